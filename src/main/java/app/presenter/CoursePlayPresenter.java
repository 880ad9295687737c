package app.presenter;

import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;

import java.util.ArrayList;
import java.util.List;

import api.ApiResult;
import app.common.CommonUtil;
import app.common.ViewExtKt;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import model.RefreshEvent;
import model.SpaceItem;

/**
 * 播映过的课程: the play history, 30 per page, five cards a row. A full page ends with a
 * RefreshEvent card that loads the next page; openPlay deletes one record.
 */
public final class CoursePlayPresenter extends BasePresenter {
    private static final int PAGE_SIZE = 30;
    private int page = 1;
    private RefreshEvent moreItem;

    /**
     * Bit 1 defaults loadMore to false, bit 2 requestFocus to false and bit 4 the callback to null.
     */
    public static void loadList$default(CoursePlayPresenter presenter, boolean loadMore, boolean requestFocus, Function0<Unit> callback, int mask, Object marker) {
        presenter.loadList((mask & 1) == 0 && loadMore, (mask & 2) == 0 && requestFocus, (mask & 4) != 0 ? null : callback);
    }

    /**
     * loadMore appends the next page after the rows already shown; otherwise the list restarts at
     * page 1. The callback runs after a successful load when requestFocus is true.
     */
    public final void loadList(final boolean loadMore, final boolean requestFocus, final Function0<Unit> callback) {
        final int requestPage = loadMore ? page + 1 : 1;
        requestNetworkData(DataManager.getUserPlayList(String.valueOf(requestPage)), new ApiObserver<PersonData>() {
            @Override
            public void onSuccess(PersonData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                if (view == null) {
                    return;
                }
                page = requestPage;
                if (!loadMore) {
                    view.clear();
                } else if (moreItem != null) {
                    view.remove(moreItem);
                }
                view.appendItems(buildItems(t.getPlay_list(), !loadMore));
                if (requestFocus && callback != null) {
                    callback.invoke();
                }
            }
        }, null, null, !loadMore, true);
    }

    public final ArrayList<Object> buildItems(List<Play> plays, boolean firstPage) {
        ArrayList<Object> items = new ArrayList<>();
        CommonUtil util = CommonUtil.INSTANCE;
        if (firstPage) {
            items.add(new SpaceItem(-1, util.scaleInnerWidth(40)));
        }
        int index = 0;
        for (List<Play> chunk : ViewExtKt.chunked(plays, 5)) {
            CardRow row = new CardRow(-1, util.scaleWithPadding(560));
            ArrayList<CardItem> cards = new ArrayList<>();
            int x = 90;
            for (Play play : chunk) {
                // The first card of the first page takes the default focus.
                play.setDefaultFocus(firstPage && index == 0);
                CardItem card = new CardItem();
                card.setWidth(util.scaleWithPadding(312));
                card.setHeight(-1);
                card.setX(util.scaleClamped(x));
                card.setData(play);
                cards.add(card);
                x += 357;
                index++;
            }
            row.setItems(cards);
            items.add(row);
            items.add(new SpaceItem(-1, util.scaleInnerWidth(45)));
        }
        // A full page may have a next one.
        moreItem = plays.size() >= PAGE_SIZE ? new RefreshEvent() : null;
        if (moreItem != null) {
            items.add(moreItem);
        }
        return items;
    }

    /**
     * The delete button of a play card: removes the record on the server, then reloads the list.
     */
    public final void openPlay(Play play) {
        Intrinsics.checkNotNullParameter(play, "play");
        requestNetworkData(DataManager.deletePlayRecord(play.getId()), new ApiObserver<ApiResult>() {
            @Override
            public void onSuccess(ApiResult t) {
                CommonUtil.INSTANCE.setRefreshFlag(true);
                loadList(false, false, null);
            }
        }, null, null, true, true);
    }
}
