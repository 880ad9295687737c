/*
 * Loads the followed teachers page by page and turns them into list items: loadFocusedTeachers
 * asks DataManager for a page, and on success buildItems makes spacers, rows of card cells and an
 * optional load-more marker that are appended to the view. The page number, the marker and the
 * count of appended items persist between calls so a later page can replace the marker and a
 * reload can cover the old rows.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.mvp.data.FavoriteTeacherData;

import java.util.ArrayList;
import java.util.List;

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
 * The teachers the user follows, five a row, 30 per page. A full page ends with a RefreshEvent
 * card that loads the next page.
 */
public final class FocusedTeacherPresenter extends BasePresenter {
    private static final int PAGE_SIZE = 30;
    private static FavoriteTeacher defaultTeacher;
    private int page = 1;
    private RefreshEvent moreItem;
    /** Rows shown below the page's back title. */
    private int itemCount;


    public final void loadFocusedTeachers(final boolean loadMore, final boolean requestFocus, final Function0<Unit> callback) {
        // page changes only once a reply arrives, so a failed load-more leaves it as it was and
        // the next try asks for the same page.
        final int requestPage = loadMore ? page + 1 : 1;
        requestNetworkData(DataManager.getFavoriteTeacherList(requestPage, PAGE_SIZE), new ApiObserver<FavoriteTeacherData>() {
            @Override
            public void onSuccess(FavoriteTeacherData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                // A detached view drops the reply without touching page or itemCount.
                if (view == null) {
                    return;
                }
                page = requestPage;
                if (!loadMore) {
                    // The appended items start at position 1, after the back title, so this range
                    // covers every one of them before the count restarts.
                    view.notifyItemRangeChanged(1, itemCount);
                    itemCount = 0;
                } else if (moreItem != null) {
                    // The marker ends the previous page, so it is taken out before the next page's
                    // items follow; itemCount drops by one to match.
                    view.remove(moreItem);
                    itemCount--;
                }
                ArrayList<Object> items = buildItems(t.getFavorite_teacher_list(), !loadMore);
                itemCount += items.size();
                view.appendItems(items);
                if (requestFocus && callback != null) {
                    callback.invoke();
                }
            }
        }, null, null, !loadMore, true);
    }

    /** The first teacher of the list, whose card takes the page's default focus. */
    public static FavoriteTeacher getDefaultTeacher() {
        return defaultTeacher;
    }

    /**
     * Example: 12 teachers on a first page give one spacer, rows of 5, 5 and 2 each followed by a
     * spacer, and no marker since 12 < 30, seven items in all. Card x runs 90, 457, 824, 1191,
     * 1558 before scaling.
     */
    public final ArrayList<Object> buildItems(List<FavoriteTeacher> teachers, boolean firstPage) {
        ArrayList<Object> items = new ArrayList<>();
        CommonUtil util = CommonUtil.INSTANCE;
        if (firstPage) {
            items.add(new SpaceItem(-1, util.scaleInnerWidth(40)));
            // Only a first page sets the default teacher, and an empty first page clears it.
            defaultTeacher = teachers.isEmpty() ? null : teachers.get(0);
        }
        for (List<FavoriteTeacher> chunk : ViewExtKt.chunked(teachers, 5)) {
            CardRow row = new CardRow(-1, util.scaleToScreen(447));
            ArrayList<CardItem> cards = new ArrayList<>();
            int x = 90;
            for (FavoriteTeacher teacher : chunk) {
                CardItem card = new CardItem();
                card.setWidth(util.scaleWithPadding(322));
                card.setHeight(-1);
                card.setX(util.scaleClamped(x));
                card.setData(teacher);
                cards.add(card);
                x += 367;
            }
            row.setItems(cards);
            items.add(row);
            items.add(new SpaceItem(-1, util.scaleInnerWidth(47)));
        }
        // A page of exactly 30 also gets a marker, so the load it triggers may bring no teachers.
        moreItem = teachers.size() >= PAGE_SIZE ? new RefreshEvent() : null;
        if (moreItem != null) {
            items.add(moreItem);
        }
        return items;
    }
}
