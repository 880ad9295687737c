package app.presenter;

import com.selrito.androidtv.mvp.data.PersonData;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtil;
import app.common.ViewExtKt;
import app.layout.CardItem;
import app.layout.CardRow;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;
import model.RefreshEvent;
import model.SpaceItem;

/**
 * A person page's program cards (favourites or play history), 30 per page, five cards a row. A
 * full page ends with a RefreshEvent card that loads the next page.
 */
public abstract class ProgramCardsPresenter<T> extends BasePresenter {
    private static final int PAGE_SIZE = 30;
    private int page = 1;
    private RefreshEvent moreItem;
    /** Rows shown after the page's back title (row 0). */
    private int itemCount;


    /** The server's list of the given page. */
    protected abstract Deferred<PersonData> request(int page);

    /** The programs of one answer. */
    protected abstract List<T> programs(PersonData data);

    protected abstract void setDefaultFocus(T program, boolean focus);

    /**
     * loadMore appends the next page after the rows already shown; otherwise the list restarts at
     * page 1. The callback runs after a successful load when requestFocus is true.
     */
    public final void loadList(final boolean loadMore, final boolean requestFocus, final Function0<Unit> callback) {
        final int requestPage = loadMore ? page + 1 : 1;
        requestNetworkData(request(requestPage), new ApiObserver<PersonData>() {
            @Override
            public void onSuccess(PersonData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                if (view == null) {
                    return;
                }
                page = requestPage;
                if (!loadMore) {
                    view.notifyItemRangeChanged(1, itemCount);
                    itemCount = 0;
                } else if (moreItem != null) {
                    view.remove(moreItem);
                    itemCount--;
                }
                ArrayList<Object> items = buildItems(programs(t), !loadMore);
                itemCount += items.size();
                view.appendItems(items);
                if (requestFocus && callback != null) {
                    callback.invoke();
                }
            }
        }, null, null, !loadMore, true);
    }

    public final ArrayList<Object> buildItems(List<T> programs, boolean firstPage) {
        ArrayList<Object> items = new ArrayList<>();
        CommonUtil util = CommonUtil.INSTANCE;
        if (firstPage) {
            items.add(new SpaceItem(-1, util.scaleInnerWidth(40)));
        }
        int index = 0;
        for (List<T> chunk : ViewExtKt.chunked(programs, 5)) {
            CardRow row = new CardRow(-1, util.scaleWithPadding(560));
            ArrayList<CardItem> cards = new ArrayList<>();
            int x = 90;
            for (T program : chunk) {
                // The first card of the first page takes the default focus.
                setDefaultFocus(program, firstPage && index == 0);
                CardItem card = new CardItem();
                card.setWidth(util.scaleWithPadding(312));
                card.setHeight(-1);
                card.setX(util.scaleClamped(x));
                card.setData(program);
                cards.add(card);
                x += 357;
                index++;
            }
            row.setItems(cards);
            items.add(row);
            items.add(new SpaceItem(-1, util.scaleInnerWidth(45)));
        }
        // A full page may have a next one.
        moreItem = programs.size() >= PAGE_SIZE ? new RefreshEvent() : null;
        if (moreItem != null) {
            items.add(moreItem);
        }
        return items;
    }
}
