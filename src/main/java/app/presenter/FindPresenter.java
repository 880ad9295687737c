/*
 * Fetches the discovery page data and turns it into a vertical list of spacers, banners, card rows
 * and a footer, which the attached view appends. Layout values are design-pixel numbers passed
 * through CommonUtil scaling. addCategory builds the fixed category grid, while the recommendation
 * and common-interest cards come from the response. The response reaches buildItems only through
 * onSuccess, and nothing is appended if the view has been detached.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.FindData;
import com.selrito.androidtv.mvp.data.Recommend;

import app.common.CommonUtil;
import model.BannerItem;
import app.model.ClickableItem;
import item.FooterItem;
import model.SpaceItem;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class FindPresenter extends BasePresenter {
    /**
     * Appends one category card, 312 by 250, at the given x. Null or blank keywords give a
     * ClickableItem of type -14, and any other text gives type 10.
     */
    public final void addCategory(ArrayList<CardItem> items, int x, int iconRes, String title, String keywords) {
        CardItem card = new CardItem();
        CommonUtil common = CommonUtil.INSTANCE;
        card.setWidth(common.scaleWithPadding(312));
        card.setHeight(common.scaleWithPadding(250));
        card.setX(common.scaleClamped(x));
        if (keywords == null || StringsKt.isBlank(keywords)) {
            card.setData(new ClickableItem(-14, null, iconRes, title, keywords));
        } else {
            card.setData(new ClickableItem(10, null, iconRes, title, keywords));
        }
        items.add(card);
    }

    public final void loadFindData() {
        // The key "FindData" and FindData.class are passed unchanged to the activity, with loading
        // and error display on.
        requestNetworkData(DataManager.instance.getFaxian(), new ApiObserver<FindData>() {
            @Override
            public void onNext(FindData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(FindData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                if (view != null) {
                    view.appendItems(FindPresenter.toItems(FindPresenter.this, t));
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, "FindData", FindData.class, true, true);
    }

    public static final ArrayList toItems(FindPresenter presenter, FindData data) {
        return presenter.buildItems(data);
    }

    public final ArrayList<Object> buildItems(FindData data) {
        ArrayList items = new ArrayList();
        CommonUtil common = CommonUtil.INSTANCE;
        items.add(new SpaceItem(-1, common.scaleToScreen(common.getPageSize())));
        // The recommendation row is added only when the list is non-empty. Each card's size and
        // position come from the item's own coordinate string, not from fixed numbers.
        if (!data.getRecommend_list().isEmpty()) {
            ArrayList recItems = new ArrayList();
            CardRow row = new CardRow(-1, common.scaleWithPadding(806));
            int index = 0;
            for (Object obj : data.getRecommend_list()) {
                int next = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                Recommend r = (Recommend) obj;
                r.setUmeng_event("find_rec");
                // Only the first item gets default focus. The flag is set before parsing, so if
                // that item's position fails to parse, no shown card carries it.
                if (index == 0) {
                    r.setDefaultFocus(true);
                }
                CommonUtil common2 = CommonUtil.INSTANCE;
                // The four parsed values are read as x, y, width and height. A null result skips
                // the card but still advances the index, and the row is added even if every card
                // was skipped.
                int[] pos = common2.parseFourInts(r.getCoordinate_position());
                if (pos != null) {
                    CardItem card = new CardItem();
                    card.setWidth(common2.scaleWithPadding(pos[2]));
                    card.setHeight(common2.scaleWithPadding(pos[3]));
                    card.setX(common2.scaleClamped(pos[0]));
                    card.setY(common2.scaleClamped(pos[1]));
                    card.setData(r);
                    recItems.add(card);
                }
                index = next;
            }
            row.setItems(recItems);
            items.add(row);
        }
        items.add(new SpaceItem(-1, common.scaleInnerWidth(81)));
        items.add(new BannerItem(Integer.valueOf(R.drawable.find_category_banner_icon), null, R.string.find_category_banner, 0, 0));
        items.add(new SpaceItem(-1, common.scaleInnerWidth(36)));
        ArrayList am1Items = new ArrayList();
        CardRow am1Row = new CardRow(-1, common.scaleWithPadding(250));
        // The five cards step by 357 design pixels, which is the 312 width plus a 45 gap: 90, 447,
        // 804, 1161, 1518.
        addCategory(am1Items, 90, R.drawable.find_category_1, "健身塑形", "健身,瑜伽,舞蹈,纤体,瘦身,减肥,塑形");
        addCategory(am1Items, 447, R.drawable.find_category_2, "文化艺术", "美术,图书馆,博物馆,音乐,电影院,博物馆,少年宫,声乐");
        addCategory(am1Items, 804, R.drawable.find_category_3, "休闲娱乐", "公园,动物园,广场,购物,采摘,温泉,ktv,酒吧");
        addCategory(am1Items, 1161, R.drawable.find_category_4, "美容美妆", "美容,美发,美甲,美睫,医美,整形,婚庆");
        addCategory(am1Items, 1518, R.drawable.find_category_5, "孕产育儿", "婴儿,母婴,妇幼,儿童,月嫂,早教,胎教,亲子");
        am1Row.setItems(am1Items);
        items.add(am1Row);
        items.add(new SpaceItem(-1, common.scaleInnerWidth(45)));
        ArrayList am2Items = new ArrayList();
        CardRow am2Row = new CardRow(-1, common.scaleWithPadding(250));
        addCategory(am2Items, 90, R.drawable.find_category_6, "体育运动", "体育馆,游泳,篮球,羽毛球,乒乓球,溜冰,跆拳道,搏击");
        addCategory(am2Items, 447, R.drawable.find_category_7, "医疗保健", "医院,保健院,中医,理疗,足疗,按摩,诊所,药店");
        addCategory(am2Items, 804, R.drawable.find_category_8, "美食佳饮", "火锅,咖啡,川菜,湖南菜,江浙菜,料理,自助餐,甜品");
        addCategory(am2Items, 1161, R.drawable.find_category_9, "家居家饰", "家纺,建材,厨具,电器,艺展,家装,装修,卫浴");
        // This last tile passes null keywords, so addCategory gives it type -14.
        addCategory(am2Items, 1518, R.drawable.find_category_more, "更多", null);
        am2Row.setItems(am2Items);
        items.add(am2Row);
        // This whole section, banner included, is left out when the list is empty, so the footer
        // then follows the category rows directly.
        if (!data.getCommon_interest_list().isEmpty()) {
            items.add(new SpaceItem(-1, common.scaleInnerWidth(86)));
            items.add(new BannerItem(Integer.valueOf(R.drawable.find_classmates_banner_icon), null, R.string.find_classmates_banner, 0, 0));
            items.add(new SpaceItem(-1, common.scaleInnerWidth(35)));
            ArrayList list = new ArrayList();
            CardRow row2 = new CardRow(-1, common.scaleWithPadding(288));
            int x = 90;
            for (CommonInterest ci : data.getCommon_interest_list()) {
                ci.setUmeng_event("find_classmate");
                // A row is flushed only when a fifth entry arrives. Rows therefore hold four
                // cards, and the last row, added after the loop, holds one to four.
                if (list.size() == 4) {
                    row2.setItems(list);
                    items.add(row2);
                    items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45)));
                    list = new ArrayList();
                    row2 = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(288));
                    x = 90;
                }
                CardItem card2 = new CardItem();
                CommonUtil common3 = CommonUtil.INSTANCE;
                card2.setWidth(common3.scaleWithPadding(401));
                card2.setHeight(common3.scaleWithPadding(288));
                card2.setX(common3.scaleClamped(x));
                // An id of "0" gets a ClickableItem of type -10, built from the head portrait, in
                // place of the entry itself.
                if (Intrinsics.areEqual(ci.getId(), "0")) {
                    card2.setData(new ClickableItem(-10, ci.getHead_portrait(), 0, null, null));
                } else {
                    card2.setData(ci);
                }
                list.add(card2);
                // Each card is 401 wide, followed by gaps of 47, 46 and 47 after cards 1 to 3,
                // giving x values 90, 538, 985 and 1433. After the fourth card, x is reset when
                // the next entry arrives.
                x += 401;
                if (list.size() == 2) {
                    x += 46;
                } else if (list.size() == 1 || list.size() == 3) {
                    x += 47;
                }
            }
            row2.setItems(list);
            items.add(row2);
        }
        items.add(new FooterItem(common.getStringRes(R.string.find_footer)));
        return items;
    }
}
