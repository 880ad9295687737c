/*
 * Requests the rebo list and lays it out as card rows followed by a footer taken from a string
 * resource. On success, loadRebo hands the result of buildReboItemsOf to the view's appendItems
 * and runs the callback only when fromNext is true. Before placing each Rebo, buildReboItemsOf
 * changes it: it sets a rank label, clears one image field, and gives default focus to the first.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.ReboListData;

import app.common.CommonUtil;
import item.FooterItem;
import model.SpaceItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;

import java.util.ArrayList;
import java.util.List;

public final class ReboListPresenter extends BasePresenter  {

    /**
     * 加载Rebo列表数据
     */
    public void loadRebo(boolean fromNext, Function0<Unit> callback) {

        // callback must be non-null even when fromNext is false, because checkNotNullParameter
        // throws otherwise.
        Intrinsics.checkNotNullParameter(callback, "callback");
        ApiObserver<ReboListData> observer = new ApiObserver<ReboListData>() {
            @Override
            public void onNext(ReboListData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(ReboListData data) {
                PageView view = getView();
                if (view != null) {
                    view.appendItems(buildReboItemsOf(data));
                }
                if (fromNext) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        };

        // 掩码 60：缓存键、数据类型及最后两个参数取默认值
        requestNetworkData(DataManager.instance.getReboList(), observer, null, null, true, true);
    }

    public ArrayList<Object> buildReboItemsOf(ReboListData reboListData) {
        ArrayList<Object> items = new ArrayList<>();
        ArrayList<CardItem> cards = new ArrayList<>();
        // The leading 48 spacer is always added, so an empty list yields only this spacer and the
        // footer.
        SpaceItem toolbarSpaceItem = new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(48));
        items.add(toolbarSpaceItem);

        if (!reboListData.getRebo_list().isEmpty()) {
            List<Rebo> reboList = reboListData.getRebo_list();

            int startX2 = 90;
            int position = 0;

            for (int count = reboList.size(); position < count; position++) {
                int i = position + 1;

                // Uses the same 14-slot cycle as the program list: slots 0–8 are 550×390 cards in
                // three rows of three, and slots 9–13 are 312×499 cards in one row of five.
                // isVertical is true for the 550 slots.
                boolean isVertical = position % 14 < 9;
                int cardWidth = isVertical ? 550 : 312;
                int cardHeight = isVertical ? 390 : 499;

                // Positions 0 to 9 get top labels 1 to 10; later positions get 0.
                if (position <= 9) {
                    reboList.get(position).setTop_label(i);
                } else {
                    reboList.get(position).setTop_label(0);
                }

                // Cards in the 550 slots have image_vert set to an empty string; the others have
                // image_hori cleared.
                if (isVertical) {
                    reboList.get(position).setImage_vert("");
                } else {
                    reboList.get(position).setImage_hori("");
                }

                if (position == 0) {
                    // Only the first rebo gets default focus.
                    reboList.get(position).setDefaultFocus(true);
                }

                int index = position % 14;
                boolean isNewRow = index == 0 || index == 3 || index == 6 || index == 9;
                // Unlike the program list, a spacer follows every new row, even one opened by the
                // last item.
                if (isNewRow) {
                    CardRow cardRow = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(cardHeight));
                    cards = new ArrayList<>();
                    cardRow.setItems(cards);
                    items.add(cardRow);

                    SpaceItem spaceItem = new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45));
                    items.add(spaceItem);

                    startX2 = 90;
                }

                CardItem cardItem = new CardItem();
                cardItem.setWidth(CommonUtil.INSTANCE.scaleWithPadding(cardWidth));
                // Each card's height is -1, while the row's own height comes from CardRow.
                cardItem.setHeight(-1);
                cardItem.setX(CommonUtil.INSTANCE.scaleClamped(startX2));
                cardItem.setData(reboList.get(position));
                cards.add(cardItem);

                startX2 += cardWidth + 45;
            }
        }

        FooterItem footerItem = new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.rebo_footer));
        items.add(footerItem);

        return items;
    }
}
