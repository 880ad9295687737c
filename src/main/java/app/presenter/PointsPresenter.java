/*
 * Builds the points page: a header, the user's point summary with an exchange tile, two rows of
 * three task cards, and a paged list of point records followed by a click-event row. loadFirstPage
 * fetches page 1 and appends the layout built in the items field. loadNextPage fetches later
 * pages, and appendPoints inserts their rows just after the last record row, using dataIndex to
 * find that position. pageNumber and dataIndex are shared between these calls, so the positions
 * line up only when pages arrive in order.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ClickEventData;
import com.selrito.androidtv.mvp.data.PointListData;
import com.selrito.androidtv.mvp.data.PointListItem;
import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.mvp.data.PointTaskData;

import app.common.CommonUtil;
import app.common.EventBus;
import model.BannerItem;
import item.HeaderItem;
import model.IconItem;
import app.event.PointEvent;
import model.SpaceItem;
import app.layout.CardItem;
import app.layout.CardRow;
import app.network.DataManager;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public final class PointsPresenter extends BasePresenter {
    /**
     * The page last requested; loadFirstPage sets it to 1 and loadNextPage advances it.
     */
    public int pageNumber = 1;
    /**
     * Position of the last point-record row. buildItems sets it to each record row's index just
     * before adding that row, and appendPoints advances it by one per new record.
     */
    public int dataIndex;
    /**
     * Layout list handed to the view for the first page. buildItems appends to it and never clears
     * it, and appendPoints does not add its rows here.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    /**
     * The page number is advanced before the request and is rolled back if the request fails.
     */
    public final void loadNextPage() {
        // For example, after page 1 a call requests page 2; if that fails, pageNumber goes back to
        // 1, so the next call asks for page 2 again.
        pageNumber++;
        requestNetworkData(DataManager.instance.getPointList(String.valueOf(pageNumber)), new ApiObserver<PointListData>() {
            @Override
            public void onNext(PointListData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PointListData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // Unlike the first page, success here goes to appendPoints, which inserts rows
                // rather than appending them.
                appendPoints(t);
            }

            @Override
            public void onError(Throwable e) {
                pageNumber--;
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    public final void loadFirstPage(boolean postDelayed, final Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Resets paging only; the items field and dataIndex keep their values.
        pageNumber = 1;
        requestNetworkData(DataManager.instance.getPointList(String.valueOf(pageNumber)), new ApiObserver<PointListData>() {
            @Override
            public void onNext(PointListData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(PointListData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                if (view != null) {
                    view.appendItems(PointsPresenter.toItems(PointsPresenter.this, t));
                }
                // The callback runs only when postDelayed is true and the request succeeded.
                if (postDelayed) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    public static final ArrayList toItems(PointsPresenter presenter, PointListData data) {
        return presenter.buildItems(data);
    }

    public final ArrayList<Object> buildItems(PointListData data) {
        PointObject pObj;
        PointObject pObj2 = null;
        // A null response, or one without a point object, shows a PointObject(0, 0) summary. With
        // a null response the record rows are skipped, but the rest of the layout is still built.
        if (data != null) {
            pObj = data.getUser_point_obj();
        } else {
            pObj = null;
        }
        if (pObj == null) {
            pObj2 = new PointObject(0, 0);
        } else {
            pObj2 = data.getUser_point_obj();
        }
        PointObject pObj3 = pObj2;
        items.add(new HeaderItem(CommonUtil.INSTANCE.getStringRes(R.string.points_header), 0, false));
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(48)));
        CardRow r = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(320));
        ArrayList list = new ArrayList();
        CardItem c1 = new CardItem();
        c1.setWidth(CommonUtil.INSTANCE.scaleWithPadding(1249));
        c1.setHeight(-1);
        // The summary card spans 1249 from x 90, and the exchange card starts at 1384, leaving a
        // 45 gap.
        c1.setX(CommonUtil.INSTANCE.scaleClamped(90));
        c1.setY(CommonUtil.INSTANCE.scaleClamped(0));
        c1.setData(pObj3);
        Unit statusUnit = Unit.INSTANCE;
        list.add(c1);
        CardItem c2 = new CardItem();
        c2.setWidth(CommonUtil.INSTANCE.scaleWithPadding(460));
        c2.setHeight(-1);
        c2.setX(CommonUtil.INSTANCE.scaleClamped(1384));
        c2.setY(CommonUtil.INSTANCE.scaleClamped(0));
        c2.setData(new IconItem(-13, null, R.drawable.points_exchange_icon, null, null));
        list.add(c2);
        r.setItems(list);
        items.add(r);
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(80)));
        items.add(new BannerItem(Integer.valueOf(R.drawable.points_task_banner_icon), null, R.string.point_task_banner, 0, 0));
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(38)));
        CardRow row = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(214));
        ArrayList list2 = new ArrayList();
        // Task cards are 550 wide at x 90, 685 and 1280, each 595 apart. The first argument of
        // PointTaskData runs 0 to 5 across the two rows, and the second is always 1.
        CardItem c3 = new CardItem();
        c3.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c3.setHeight(-1);
        c3.setX(CommonUtil.INSTANCE.scaleClamped(90));
        c3.setData(new PointTaskData(0, 1));
        list2.add(c3);
        CardItem c1_cls = new CardItem();
        c1_cls.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c1_cls.setHeight(-1);
        c1_cls.setX(CommonUtil.INSTANCE.scaleClamped(685));
        c1_cls.setData(new PointTaskData(1, 1));
        list2.add(c1_cls);
        CardItem c1_attend = new CardItem();
        c1_attend.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c1_attend.setHeight(-1);
        c1_attend.setX(CommonUtil.INSTANCE.scaleClamped(1280));
        c1_attend.setData(new PointTaskData(2, 1));
        list2.add(c1_attend);
        row.setItems(list2);
        items.add(row);
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45)));
        CardRow row2 = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(214));
        ArrayList list3 = new ArrayList();
        CardItem c2_daily = new CardItem();
        c2_daily.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c2_daily.setHeight(-1);
        c2_daily.setX(CommonUtil.INSTANCE.scaleClamped(90));
        c2_daily.setData(new PointTaskData(3, 1));
        list3.add(c2_daily);
        CardItem c2_writeFix = new CardItem();
        c2_writeFix.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c2_writeFix.setHeight(-1);
        c2_writeFix.setX(CommonUtil.INSTANCE.scaleClamped(685));
        c2_writeFix.setData(new PointTaskData(4, 1));
        list3.add(c2_writeFix);
        CardItem c2_writeCls = new CardItem();
        c2_writeCls.setWidth(CommonUtil.INSTANCE.scaleWithPadding(550));
        c2_writeCls.setHeight(-1);
        c2_writeCls.setX(CommonUtil.INSTANCE.scaleClamped(1280));
        c2_writeCls.setData(new PointTaskData(5, 1));
        list3.add(c2_writeCls);
        row2.setItems(list3);
        items.add(row2);
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(79)));
        items.add(new BannerItem(Integer.valueOf(R.drawable.points_record_banner_icon), null, R.string.point_record_banner, 0, 0));
        items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(35)));
        // Each record gets its own one-card row. The local list named items holds that card;
        // this.items is the page list.
        if (data != null) {
            Iterable pointList = data.getPoint_list();
            if (pointList != null) {
                int index = 0;
                for (Object obj : pointList) {
                    int next = index + 1;
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    PointListItem point = (PointListItem) obj;
                    CardRow col = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(123));
                    ArrayList items = new ArrayList();
                    // The record's index and dataIndex both take this.items.size() before the row
                    // is added, which is the position the row then takes in this.items.
                    point.setDataIndex(this.items.size());
                    // Only the first record of the page is marked as head.
                    point.setHead(index == 0);
                    this.dataIndex = this.items.size();
                    CardItem cardItem = new CardItem();
                    CommonUtil common = CommonUtil.INSTANCE;
                    cardItem.setWidth(common.scaleWithPadding(1740));
                    cardItem.setHeight(-1);
                    cardItem.setX(common.scaleClamped(90));
                    cardItem.setData(point);
                    Unit unit = Unit.INSTANCE;
                    items.add(cardItem);
                    col.setItems(items);
                    this.items.add(col);
                    index = next;
                }
                Unit listUnit = Unit.INSTANCE;
            }
        }
        CardRow row3 = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(138));
        ArrayList list4 = new ArrayList();
        CardItem cardItem2 = new CardItem();
        cardItem2.setWidth(CommonUtil.INSTANCE.scaleWithPadding(1740));
        cardItem2.setHeight(-1);
        cardItem2.setX(CommonUtil.INSTANCE.scaleClamped(90));
        // This row closes the record list. Appended pages are inserted before it, since their
        // start is one past dataIndex.
        cardItem2.setData(new ClickEventData(1));
        Unit unit2 = Unit.INSTANCE;
        list4.add(cardItem2);
        row3.setItems(list4);
        this.items.add(row3);
        this.items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(114)));
        // Searches backwards for the row holding the click-event card; the found index is not used.
        List<Object> allItems = this.items;
        ListIterator<Object> iterator = allItems.listIterator(allItems.size());
        while (iterator.hasPrevious()) {
            Object entry = iterator.previous();
            boolean hasClickEvent = false;
            // Only CardRow entries are inspected. A row matches if any of its cards holds
            // ClickEventData, and the scan stops at the first match from the end.
            if (entry instanceof CardRow) {
                List<CardItem> rowCards = ((CardRow) entry).getItems();
                for (CardItem rowCard : rowCards) {
                    if (rowCard.getData() instanceof ClickEventData) {
                        hasClickEvent = true;
                        break;
                    }
                }
            }
            if (hasClickEvent) {
                iterator.nextIndex();
                break;
            }
        }
        // The field itself is returned, so the list passed to appendItems is this.items.
        return this.items;
    }

    public final void appendPoints(PointListData data) {
        // A null, absent or empty record list only shows a toast, and only when a view is
        // attached; dataIndex is left unchanged.
        if (data == null || data.getPoint_list() == null || data.getPoint_list().isEmpty()) {
            PageView view = getView();
            if (view != null) {
                view.showToast("没有更多数据");
                return;
            }
            return;
        }
        ArrayList additional = new ArrayList();
        for (PointListItem point : data.getPoint_list()) {
            CardRow col = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(123));
            ArrayList items = new ArrayList();
            // dataIndex is advanced before use, so new records take the positions right after the
            // last existing record.
            this.dataIndex++;
            point.setDataIndex(this.dataIndex);
            CardItem cardItem = new CardItem();
            CommonUtil common = CommonUtil.INSTANCE;
            cardItem.setWidth(common.scaleWithPadding(1740));
            cardItem.setHeight(-1);
            cardItem.setX(common.scaleClamped(90));
            cardItem.setData(point);
            Unit unit = Unit.INSTANCE;
            items.add(cardItem);
            col.setItems(items);
            additional.add(col);
        }
        // The insert position is the old dataIndex plus one. Example: with the last record row at
        // 10, three new records set dataIndex to 13 and their indexes to 11, 12 and 13. size is
        // then 13 - 3 + 1 = 11, the rows go in at 11, and the event carries 10.
        int size = (this.dataIndex - additional.size()) + 1;
        PageView view2 = getView();
        if (view2 != null) {
            view2.insertItems(size, additional);
        }
        // The event is posted even when no view is attached.
        EventBus.Companion.getInstance().post(new PointEvent(size - 1));
    }
}
