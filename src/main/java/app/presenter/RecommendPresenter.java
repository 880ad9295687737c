/*
 * Builds the recommend page. loadRecommend sends the recommend request and an app-update check,
 * and their results are handled independently. When the recommend request succeeds,
 * buildRecommendList turns the response into rows of positioned cards: freely placed
 * recommendations, a strip of columns, ranked rebo entries split into a top row and a rest row,
 * then one section for each zhuanlan entry. The rows are appended to the view, and the last
 * recommendation that carries a video is handed to cardCallback. When the update check succeeds, a
 * dialog opens if the server's version number is greater than the installed version code.
 */
package app.presenter;

import com.blankj.utilcode.util.AppUtils;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AppUpdateData;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.mvp.data.RecommendData;
import com.selrito.androidtv.mvp.data.Zhuanlan;
import app.common.CommonUtil;
import app.common.DialogManager;
import app.layout.CardItem;
import app.layout.CardRow;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import model.BannerItem;
import item.VideoCardItem;
import item.FooterItem;
import model.SpaceItem;
import app.network.DataManager;
import player.PlayerSource;

import java.util.ArrayList;
import java.util.List;

/**
 * lastCard is the only field: buildRecommendList resets and sets it, and the success callback in
 * loadRecommend reads it.
 */
public final class RecommendPresenter extends BasePresenter {
    // card of the last recommendation that carries a video
    public VideoCardItem lastCard;

    /**
     * Static bridges that let the anonymous observers read lastCard and call buildRecommendList.
     */
    public static final VideoCardItem access$getLastCard$p(RecommendPresenter presenter) {
        return presenter.lastCard;
    }

    public static final ArrayList access$buildRecommendList(RecommendPresenter presenter, RecommendData recommendData) {
        return presenter.buildRecommendList(recommendData);
    }

    /**
     * callback runs only when refresh is true and the recommend request succeeds; cardCallback may
     * be null and runs only if the built list contained a video card.
     */
    public final void loadRecommend(boolean refresh, Function0<Unit> callback, Function1<? super VideoCardItem, Unit> cardCallback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        DataManager apiService = DataManager.instance;
        // Unlike the update request, this request passes a name and a class to requestNetworkData.
        requestNetworkData(apiService.getRecommend(), new ApiObserver<RecommendData>() {
            @Override
            public void onNext(RecommendData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }

            @Override
            public void onSuccess(RecommendData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = RecommendPresenter.this.getView();
                if (view != null) {
                    // Items are appended to whatever the view already holds, not used to replace
                    // it.
                    view.appendItems(RecommendPresenter.access$buildRecommendList(RecommendPresenter.this, t));
                }
                if (refresh) {
                    callback.invoke();
                }
                // Read after appendItems, so the card handed to cardCallback comes from the list
                // just built.
                VideoCardItem lastCard = RecommendPresenter.access$getLastCard$p(RecommendPresenter.this);
                if (lastCard != null) {
                    Function1<? super VideoCardItem, Unit> function = cardCallback;
                    if (function != null) {
                        function.invoke(lastCard);
                    }
                }
            }
        }, "RecommendData", RecommendData.class, true, true);
        // Issued no matter how the recommend request turns out; the update dialog does not depend
        // on the list.
        requestNetworkData(apiService.getAppUpdate(), new ApiObserver<AppUpdateData>() {
            @Override
            public void onNext(AppUpdateData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }

            @Override
            public void onSuccess(AppUpdateData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                try {
                    // For example, a server version "120" against an installed code of 118 opens
                    // the dialog, while an equal or lower number does nothing.
                    if (Integer.parseInt(t.getVersion_number()) > AppUtils.getAppVersionCode()) {
                        DialogManager dialogManager = DialogManager.INSTANCE;
                        PageView view = RecommendPresenter.this.getView();
                        // If the view is missing, a null context is passed to the dialog call.
                        DialogManager.showAppUpdateDialog$default(dialogManager, view == null ? null : view.getContext(), t, null, 4, null);
                    }
                } catch (Exception e) {
                    // an unparsable version number skips the update dialog
                }
            }
        }, null, null, true, true);
    }

    public final ArrayList<Object> buildRecommendList(RecommendData recommendData) {
        ArrayList<Object> items = new ArrayList<>();
        // Only a video card of this load may autoplay.
        lastCard = null;
        CommonUtil commonUtil = CommonUtil.INSTANCE;
        // The leading spacer is sized from the page size.
        items.add(new SpaceItem(-1, commonUtil.scaleToScreen(commonUtil.getPageSize())));
        if (!recommendData.getRecommend_list().isEmpty()) {
            CardRow cardRow = new CardRow(-1, commonUtil.scaleWithPadding(754));
            ArrayList<CardItem> cells = new ArrayList<>();
            for (Recommend recommend : recommendData.getRecommend_list()) {
                recommend.setUmeng_event("recommend_rec");
                // The parsed result is read as x, y, width and height; a null result drops the
                // recommendation without creating a cell.
                int[] position = commonUtil.parseFourInts(recommend.getCoordinate_position());
                if (position != null) {
                    CardItem cell = new CardItem();
                    cell.setWidth(commonUtil.scaleWithPadding(position[2]));
                    cell.setHeight(commonUtil.scaleWithPadding(position[3]));
                    cell.setX(commonUtil.scaleClamped(position[0]));
                    cell.setY(commonUtil.scaleClamped(position[1]));
                    // A blank video url gives a plain card; otherwise the card wraps a player
                    // source and becomes lastCard, so when several recommendations have videos,
                    // the last one in list order wins.
                    if (StringsKt.isBlank(recommend.getVideo_url())) {
                        cell.setData(recommend);
                    } else {
                        PlayerSource source = new PlayerSource(recommend.getVideo_url(), recommend.getItem_name(), 0L, 0, 0L, 0L, null, null);
                        cell.setData(lastCard = new VideoCardItem(recommend.getItem_img(), true, source, recommend, false, false, null, false));
                    }
                    cells.add(cell);
                }
            }
            cardRow.setItems(cells);
            items.add(cardRow);
        }
        if (!recommendData.getColumn_list().isEmpty()) {
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(45)));
            ArrayList<CardItem> columnCells = new ArrayList<>();
            CardRow columnRow = new CardRow(-1, commonUtil.scaleWithPadding(292));
            // Each column is 253 wide, followed by a gap of 44 after the first three and 45 after
            // later ones, giving x positions 90, 387, 684, 981, 1279.
            int x = 90;
            int index = 0;
            for (Column column : recommendData.getColumn_list()) {
                int nextIndex = index + 1;
                // Index overflow guard: index can go negative only by wrapping past
                // Integer.MAX_VALUE entries.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                column.setUmeng_event("recommend_column");
                CardItem cell = new CardItem();
                cell.setWidth(commonUtil.scaleWithPadding(253));
                cell.setHeight(commonUtil.scaleWithPadding(292));
                cell.setX(commonUtil.scaleClamped(x));
                cell.setData(column);
                columnCells.add(cell);
                x += 253;
                if (index <= 2) {
                    x += 44;
                } else {
                    x += 45;
                }
                index = nextIndex;
            }
            columnRow.setItems(columnCells);
            items.add(columnRow);
        }
        if (!recommendData.getRebo_list().isEmpty()) {
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(53)));
            items.add(new BannerItem(Integer.valueOf(R.drawable.ic_banner_icon), null, R.string.recommend_title, 0, 0));
            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(34)));
            // The first three entries go into a wide top row, and every entry after them goes into
            // a single narrow row.
            int size = recommendData.getRebo_list().size();
            ArrayList<CardItem> topCells = new ArrayList<>();
            CardRow topRow = new CardRow(-1, commonUtil.scaleWithPadding(318));
            List<Rebo> rebo_list = recommendData.getRebo_list();
            // With fewer than three entries, the whole list goes into the top row.
            if (size >= 3) {
                rebo_list = rebo_list.subList(0, 3);
            }
            int x = 90;
            int rank = 0;
            // Ranks continue across both rows: with ten entries the labels are 1, 2, 3 on top and
            // 4, 5, 6, 7, 0, 0, 0 below.
            for (Rebo rebo : rebo_list) {
                CardItem cell = new CardItem();
                cell.setWidth(commonUtil.scaleWithPadding(550));
                cell.setHeight(commonUtil.scaleWithPadding(318));
                cell.setX(commonUtil.scaleClamped(x));
                // the first seven entries are labelled with their rank
                if (rank <= 6) {
                    rank++;
                    rebo.setTop_label(rank);
                } else {
                    rebo.setTop_label(0);
                }
                // Cards in the wide row clear the vertical image, while the narrow row below
                // clears the horizontal one instead.
                rebo.setImage_vert("");
                cell.setData(rebo);
                topCells.add(cell);
                x += 595;
            }
            topRow.setItems(topCells);
            items.add(topRow);
            if (size > 3) {
                items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(45)));
                ArrayList<CardItem> restCells = new ArrayList<>();
                CardRow restRow = new CardRow(-1, commonUtil.scaleWithPadding(427));
                int restX = 90;
                // All remaining entries share one row, spaced 357 apart starting at x 90.
                for (Rebo rebo : recommendData.getRebo_list().subList(3, size)) {
                    CardItem cell = new CardItem();
                    cell.setWidth(commonUtil.scaleWithPadding(312));
                    cell.setHeight(commonUtil.scaleWithPadding(427));
                    cell.setX(commonUtil.scaleClamped(restX));
                    if (rank <= 6) {
                        rank++;
                        rebo.setTop_label(rank);
                    } else {
                        rebo.setTop_label(0);
                    }
                    rebo.setImage_hori("");
                    cell.setData(rebo);
                    restCells.add(cell);
                    restX += 357;
                }
                restRow.setItems(restCells);
                items.add(restRow);
            }
        }
        if (!recommendData.getZhuanlan_list().isEmpty()) {
            for (Zhuanlan zhuanlan : recommendData.getZhuanlan_list()) {
                items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(81)));
                items.add(new BannerItem(Integer.valueOf(R.drawable.ic_banner_icon), zhuanlan.getName(), 0, 0, 0));
                items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(37)));
                // Style "6" lays out wide cards in rows of three at x 90, 685 and 1280, and style
                // "5" lays out narrow cards in rows of five; any other style gets only the banner
                // and spacers.
                if (Intrinsics.areEqual(zhuanlan.getStyle(), "6")) {
                    ArrayList<CardItem> cells = new ArrayList<>();
                    CardRow cardRow = new CardRow(-1, commonUtil.scaleWithPadding(318));
                    int x = 90;
                    for (Detail detail : zhuanlan.getDetail_list()) {
                        detail.setUmeng_event("recommend_zhuanlan");
                        // three cards per row
                        if (cells.size() == 3) {
                            // The full row is added before the fourth card is placed, and x
                            // restarts at 90 for the new row.
                            cardRow.setItems(cells);
                            items.add(cardRow);
                            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(45)));
                            cells = new ArrayList<>();
                            cardRow = new CardRow(-1, commonUtil.scaleWithPadding(318));
                            x = 90;
                        }
                        CardItem cell = new CardItem();
                        cell.setWidth(commonUtil.scaleWithPadding(550));
                        cell.setHeight(commonUtil.scaleWithPadding(318));
                        cell.setX(commonUtil.scaleClamped(x));
                        cell.setData(detail);
                        cells.add(cell);
                        x += 595;
                    }
                    // The last row is always added, even when it is partial or, with an empty
                    // detail_list, empty.
                    cardRow.setItems(cells);
                    items.add(cardRow);
                }
                if (Intrinsics.areEqual(zhuanlan.getStyle(), "5")) {
                    ArrayList<CardItem> cells = new ArrayList<>();
                    CardRow cardRow = new CardRow(-1, commonUtil.scaleWithPadding(428));
                    int x = 90;
                    for (Detail detail : zhuanlan.getDetail_list()) {
                        // five cards per row
                        if (cells.size() == 5) {
                            cardRow.setItems(cells);
                            items.add(cardRow);
                            items.add(new SpaceItem(-1, commonUtil.scaleInnerWidth(45)));
                            cells = new ArrayList<>();
                            cardRow = new CardRow(-1, commonUtil.scaleWithPadding(428));
                            x = 90;
                        }
                        CardItem cell = new CardItem();
                        cell.setWidth(commonUtil.scaleWithPadding(312));
                        cell.setHeight(commonUtil.scaleWithPadding(428));
                        cell.setX(commonUtil.scaleClamped(x));
                        cell.setData(detail);
                        cells.add(cell);
                        // With a step of 357, the five cards sit at x 90, 447, 804, 1161 and 1518.
                        x += 357;
                    }
                    cardRow.setItems(cells);
                    items.add(cardRow);
                }
            }
        }
        // The footer text comes from a string resource alone.
        items.add(new FooterItem(commonUtil.getStringRes(R.string.footer_first_title)));
        return items;
    }
}
