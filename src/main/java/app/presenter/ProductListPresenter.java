/*
 * Loads a product list and lays it out as card rows, in one of two modes fixed at construction. In
 * product mode the points list is fetched and clicking a product requests an exchange. Otherwise
 * the plain product list is fetched and clicks do nothing. Both loads pass the response through
 * buildItems to the attached view and may then run a callback. A successful exchange shows a
 * message and posts a points change equal to minus the product's point cost.
 */
package app.presenter;

import com.selrito.androidtv.R;
import api.ApiResult;
import app.common.CommonUtil;
import app.common.EventBus;
import app.layout.CardItem;
import app.layout.CardRow;
import item.FooterItem;
import model.PointsChangedEvent;
import model.SpaceItem;
import app.network.DataManager;
import utils.AlertUtil;
import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.mvp.data.ProductListData;
import kotlinx.coroutines.Deferred;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ProductListPresenter extends BasePresenter {

    /**
     * Set once in the constructor; it selects the endpoint, whether clicks trigger exchanges, and
     * the footer text.
     */
    public final boolean isProductMode;

    public ProductListPresenter() {
        this(false);
    }

    public ProductListPresenter(boolean isProductMode) {
        this.isProductMode = isProductMode;
    }

    /**
     * Anything that is not a Product is ignored, as is any click outside product mode.
     */
    public final void onItemClick(java.lang.Object item) {
        if ((item instanceof Product)) {
            if (isProductMode) {
                requestExchange((Product)item);
            }
        }
    }

    /**
     *
     * @param isPost : 为true时，加载成功后调用callback
     * @param callback : 加载成功后的回调函数
     */
    public final void loadProducts(boolean isPost, Function0<Unit> callback) {
        ApiObserver<ProductListData> observer = null;
        Deferred<ProductListData> api = null;
        // The two branches differ only in the endpoint. Both observers append the built items when
        // a view is attached, then invoke callback if isPost is true, so callback must be non-null
        // whenever isPost is true.
        if (isProductMode) {
            api = DataManager.instance.getProductPointList();
            observer = new ApiObserver<ProductListData>() {
                @Override
                public void onSuccess(ProductListData t) {
                    PageView iView = ProductListPresenter.this.getView();
                    if (iView != null) {
                        iView.appendItems(buildItems(t));
                    }
                    if (isPost) {
                        callback.invoke();
                    }
                }
            };
        } else {
            api = DataManager.instance.getProductList();
            observer = new ApiObserver<ProductListData>() {
                @Override
                public void onSuccess(ProductListData t) {
                    PageView iView = ProductListPresenter.this.getView();
                    if (iView != null) {
                        iView.appendItems(buildItems(t));
                    }
                    if (isPost) {
                        callback.invoke();
                    }
                }
            };
        }

        requestNetworkData(api, observer, null, null, true, true);
    }

    public final java.util.ArrayList<java.lang.Object> buildItems(ProductListData data) {
        java.util.ArrayList<java.lang.Object> items = new java.util.ArrayList<>();
        java.util.ArrayList<CardItem> rowItems = new java.util.ArrayList<>();

        // 空间处理
        {
            int gap = CommonUtil.INSTANCE.scaleInnerWidth(48);
            items.add(new SpaceItem(-1, gap));
        }

        if (!data.getProduct_list().isEmpty()) {
            int startLeft = 90;

            // len is the last index, so the loop covers every product. The first product is
            // flagged da_bao and gets a 1740-wide card alone in its row.
            int len = data.getProduct_list().size() - 1;
            for (int i = 0; i <= len; i++) {
                int width = 848;
                data.getProduct_list().get(i).setDa_bao(i == 0);

                // A CRLF is added after each ASCII and full-width exclamation mark. The
                // description is changed in place, so building the same data twice adds the breaks
                // again.
                String desc = StringsKt.replace(data.getProduct_list().get(i).getDescription(), "!", "!\r\n", false);
                desc = StringsKt.replace(desc, "！", "！\r\n", false);
                data.getProduct_list().get(i).setDescription(desc);

                if (i == 0) {
                    width = 1740;
                }
                // A new row opens at index 0 and at each odd index, so rows hold {0}, {1,2}, {3,4}
                // and so on. Each new row is followed by a 45-unit spacer and resets x to 90.
                if (i == 0 || i % 2 == 1) {
                    CardRow row = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(240));
                    rowItems = new java.util.ArrayList<>();
                    row.setItems(rowItems);
                    items.add(row);

                    int gap = CommonUtil.INSTANCE.scaleInnerWidth(45);
                    items.add(new SpaceItem(-1, gap));

                    startLeft = 90;
                }

                {
                    CardItem item = new CardItem();
                    item.setWidth(CommonUtil.INSTANCE.scaleWithPadding(width));
                    item.setHeight(-1);
                    item.setX(CommonUtil.INSTANCE.scaleClamped(startLeft));
                    item.setData(data.getProduct_list().get(i));
                    rowItems.add(item);
                    // Cards advance by their width plus a 44 gap. In a shared row the second card
                    // sits at 90 + 848 + 44 = 982.
                    startLeft += width + 44;
                }
            }
        }

        if (isProductMode) {
            items.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.product_exchange_footer)));
        } else {
            items.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.product_order_footer)));
        }

        return items;
    }

    public final void requestExchange(Product item) {
        requestNetworkData(DataManager.instance.exchangeProduct(item.getId()), new ApiObserver<ApiResult>() {
            @Override
            public void onSuccess(ApiResult t) {
                // Only return code "0" counts as success; any other code shows the server's
                // message as a toast.
                if (Intrinsics.areEqual(t.getReturn_code(), "0")) {
                    PageView iView = ProductListPresenter.this.getView();
                    // If the view has been detached, showMessage receives a null context.
                    AlertUtil.INSTANCE.showMessage(iView == null ? null : iView.getContext(), R.string.exchange_success);
                    // The point string goes through Integer.parseInt, so it must hold a plain
                    // integer. The negated cost and -1 are the event's two values.
                    EventBus.Companion.getInstance().post(new PointsChangedEvent(-Integer.parseInt(item.getPoint()) , -1));
                } else {
                    CommonUtil.INSTANCE.showToast(t.getReturn_msg());
                }
            }
        }, null, null, true, true);
    }
}
