/*
 * Requests the user's order list and lays it out as rows of up to four cards for the attached view
 * to append. When there are no orders, it gives a single empty placeholder instead.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.MyOrderListData;
import com.selrito.androidtv.mvp.data.Order;

import app.common.CommonUtil;
import app.common.ViewExtKt;
import model.EmptyItem;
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

public final class OrderListPresenter extends BasePresenter {
    /**
     * The callback runs after the items are appended, and only when showLoading is true; on error
     * it never runs. No cache key or class is passed, while loading and error display are on.
     */
    public final void loadOrders(boolean showLoading, final Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        requestNetworkData(DataManager.instance.getMyOrderList(), new ApiObserver<MyOrderListData>() {
            @Override
            public void onNext(MyOrderListData data) {
                ApiObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(MyOrderListData t) {
                Intrinsics.checkNotNullParameter(t, "t");
                PageView view = getView();
                if (view != null) {
                    view.appendItems(OrderListPresenter.toItems(OrderListPresenter.this, t));
                }
                if (showLoading) {
                    callback.invoke();
                }
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    public static final ArrayList toItems(OrderListPresenter presenter, MyOrderListData data) {
        return presenter.buildItems(data);
    }

    public final ArrayList<Object> buildItems(MyOrderListData data) {
        ArrayList items = new ArrayList();
        // A 45-unit spacer comes before the first row and after every row.
        if (true ^ data.getOrder_list().isEmpty()) {
            items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleWithPadding(45)));
            // Orders are split into chunks of four, with one card row per chunk, so 9 orders give
            // rows of 4, 4 and 1.
            Iterable chunks = ViewExtKt.chunked(data.getOrder_list(), 4);
            int rowIndex = 0;
            for (Object chunkObj : chunks) {
                int nextRowIndex = rowIndex + 1;
                if (rowIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                List chunk = (List) chunkObj;
                // x restarts at 90 for every row.
                int x = 90;
                CardRow r = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(436));
                ArrayList items2 = new ArrayList();
                int column = 0;
                for (Object obj : chunk) {
                    int current = column;
                    column = column + 1;
                    if (current < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    Order order = (Order) obj;
                    CardItem cardItem = new CardItem();
                    CommonUtil common = CommonUtil.INSTANCE;
                    cardItem.setWidth(common.scaleWithPadding(401));
                    cardItem.setHeight(-1);
                    cardItem.setX(common.scaleClamped(x));
                    // The flag is written on every order: true for the first card of the first row
                    // and false elsewhere, so only one order starts focused.
                    order.setDefaultFocus(rowIndex == 0 && current == 0);
                    cardItem.setData(order);
                    // Cards are 401 wide with a 46 gap, so x runs 90, 537, 984, 1431 within a row.
                    x += 447;
                    Unit unit = Unit.INSTANCE;
                    items2.add(cardItem);
                }
                Unit rowUnit = Unit.INSTANCE;
                r.setItems(items2);
                items.add(r);
                items.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleWithPadding(45)));
                rowIndex = nextRowIndex;
            }
        } else {
            // An empty order list yields only this one item, with no spacers.
            items.add(new EmptyItem(0));
        }
        return items;
    }
}
