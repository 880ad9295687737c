/*
 * Shows up to seventeen fixed product-package tiles for ordering or for exchanging points, filled
 * from a product-package request. The static starters either order the current category's product
 * at once or open this screen. When they open it, they clear AppContext.clickable, and onCreate
 * sets it back to true. A tile click starts a normal order or a point payment through
 * OrderUtility. Left/right D-pad key-downs scroll the horizontal list by one tile width when focus
 * moves near an edge.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.ProductPakageView;

import java.util.ArrayList;

public class OrderActivity extends CommonActivity implements View.OnClickListener {
    private RelativeLayout listLayout;

    /**
     * Width of one tile in pixels; it is both the scroll step and the unit for the focus
     * thresholds in dispatchKeyEvent.
     */
    private int itemWidth;
    /**
     * Leading offset in pixels added to the scroll thresholds in dispatchKeyEvent.
     */
    private int contentPadding;

    /**
     * Tiles in layout order; tile i is bound to product i of productList.
     */
    private ArrayList<ProductPakageView> productPakcgaeViews = new ArrayList<>();

    private ArrayList<ProductItemData> productList = null;
    private boolean isJiFenExchange = false;

    /**
     * Does nothing while clicks are blocked; otherwise only starts the screen when
     * getActionStartIntent returns an intent, not when it has already placed the order.
     */
    public static void actionStart(Context context, boolean isJiFenExchange) {
        // 阻止用户重复点击
        if (!AppContext.clickable) {
            return;
        }

        Intent intent = getActionStartIntent(context, isJiFenExchange);

        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as actionStart, but context must be a CommonActivity because of the cast, and
     * resultCode is passed as the request code.
     */
    public static void actionStartForResult(Context context, boolean isJiFenExchange, int resultCode) {
        // 阻止用户重复点击
        if (!AppContext.clickable) {
            return;
        }

        Intent intent = getActionStartIntent(context, isJiFenExchange);

        if (intent != null) {
            ((CommonActivity) context).startActivityForResult(intent, resultCode);
        }
    }

    /**
     * Returns null on the direct-order path, so callers start nothing. On that path context is
     * cast to CommonUtility.OnDialogMenuAction and must implement it. The other path blocks clicks
     * until onCreate finishes.
     */
    private static Intent getActionStartIntent(Context context, boolean isJiFenExchange) {
        Intent intent = null;

        // 隐藏主题列表时直接对当前栏目对应的产品发起订购，不打开订购页
        if (AppContext.isHideShowThem()) {
            // Concatenating with an empty string turns the returned product ID into a String
            // whatever its type.
            String productID = "" + OrderUtility.getProductIdByCategoryId(AppContext.getCategoryID());

            if (isJiFenExchange) {
                OrderUtility.orderProductByPointExchange(context, (CommonUtility.OnDialogMenuAction) context, productID);
            } else {
                // Direct orders pass "0" for both leading arguments, while tile clicks in onClick
                // pass empty strings.
                OrderUtility.orderProduct(context, (CommonUtility.OnDialogMenuAction) context, "0", "0", productID, true);
            }
        } else {
            AppContext.clickable = false;
            intent = new Intent(context, OrderActivity.class);
            intent.putExtra("is_jifen_exchange", isJiFenExchange);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_layout);

        setBackground();

        // Defaults to a normal order screen when the extra is absent.
        isJiFenExchange = getIntent().getBooleanExtra("is_jifen_exchange", false);

        listLayout = (RelativeLayout) findViewById(R.id.order_list_container);

        // getDimension returns pixels as a float; the casts drop the fraction.
        itemWidth = (int) getResources().getDimension(R.dimen.order_package_item_width);
        contentPadding = (int) getResources().getDimension(R.dimen.dip_720_mdpi_50);

        if (isJiFenExchange) {
            ((TextView) findViewById(R.id.menu_name)).setText(R.string.menu_point_exchange);
        }

        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_1));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_2));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_3));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_4));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_5));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_6));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_7));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_8));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_9));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_10));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_11));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_12));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_13));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_14));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_15));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_16));
        productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_17));

        // Every tile shares this activity as listener; onClick ignores views that are not tiles.
        for (ProductPakageView item : productPakcgaeViews) {
            item.setOnClickListener(this);
        }

        /** 获取产品包列表 */
        getProductPackageData();

        // Re-enables clicks that getActionStartIntent blocked before this screen was opened.
        AppContext.clickable = true;
    }

    /**
     * On a left/right key-down, finds the tile that will take focus next and scrolls the parent by
     * one tile width if that tile would sit too near an edge. The focus move itself is still done
     * by super. Example with contentPadding 50 and itemWidth 200: moving right scrolls forward
     * when the next tile's left edge, minus the scroll offset, is at least 650 and content still
     * extends past the right edge. Moving left scrolls back when that distance is under 450 and
     * scrolledX is above 0.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int direction = 0;
        View nextFocusView;

        // Relies on the list container sitting directly inside a HorizontalScrollView; the sizes
        // are read before any scroll so both branches use the same snapshot.
        HorizontalScrollView parent = (HorizontalScrollView) listLayout.getParent();
        int parentWidth = parent.getMeasuredWidth();

        int scrolledX = parent.getScrollX();
        int contentWidth = listLayout.getMeasuredWidth();

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                direction = View.FOCUS_RIGHT;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                direction = View.FOCUS_LEFT;
            }

            if (direction == 0)
                return super.dispatchKeyEvent(event);

            View currentFocusView = listLayout.findFocus();

            if (currentFocusView != null) {
                nextFocusView = currentFocusView.focusSearch(direction);
            } else {
                nextFocusView = null;
            }

            if (nextFocusView != null) {
                if (nextFocusView instanceof ProductPakageView) {
                    int nextLeft = nextFocusView.getLeft();
                    // Width of content hidden to the right; e.g. contentWidth 3000, scrolledX 400,
                    // parentWidth 1800 gives 800, so a right scroll is allowed.
                    int outWidth = contentWidth - scrolledX - parentWidth;

                    if (parentWidth < contentWidth) { // 可以滑动 scrollView
                        if (direction == View.FOCUS_RIGHT && (nextLeft - scrolledX) >= (contentPadding + itemWidth * 3) && outWidth > 0) {
                            parent.smoothScrollTo(scrolledX + itemWidth, 0);
                        }
                        if (direction == View.FOCUS_LEFT && (nextLeft - scrolledX) < (contentPadding + itemWidth * 2) && scrolledX > 0) {
                            parent.smoothScrollTo(scrolledX - itemWidth, 0);
                        }
                    }
                }
            }
        }
        // Always passed on, so focus still moves and non-D-pad keys keep their normal handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called only after a successful response has set productList; binds product i to tile i and
     * then gives the first tile focus so the D-pad starts at the left.
     */
    private void initProductPackageData() {
        for (int i = 0; i < productList.size(); i++) {
            ProductItemData item = productList.get(i);

            productPakcgaeViews.get(i).bindData(item, isJiFenExchange);
        }

        //产品包进行自动定位第一项
        productPakcgaeViews.get(0).requestFocus();
    }

    /**
     * 获取产品套餐信息
     */
    private void getProductPackageData() {
        // The progress indicator stays up until the handler receives the reply.
        showProgess();

        HttpUtility.getProductPackageData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();

                // what 0 carries a ProductListData; any other value carries a CommonEntity whose
                // message is shown in a dismissable failure dialog.
                if (msg.what == 0) {
                    productList = ((ProductListData) msg.obj).getProductList();

                    initProductPackageData();
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(OrderActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        }, "", "", "1", false, true);
    }

    /**
     * Blocks further clicks before starting any order. In point mode, the tile's getPointMonth is
     * compared with the cached available points; a shortfall shows a dialog instead. Otherwise it
     * pays by points with the product ID and the period of the first price entry, parsed as an
     * int.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof ProductPakageView) {
            // 阻止用户重复点击
            if (!AppContext.clickable) {
                return;
            }
            AppContext.clickable = false;

            if (isJiFenExchange) {
                int needPoint = ((ProductPakageView) view).getPointMonth();
                // The cached points come from AppContext, which PersonInfoActivity updates after
                // each user-info reply.
                int userPoint = CommonUtility.toInteger(Integer.valueOf(AppContext.getAvailablePoints()));
                if (userPoint < needPoint) {
                    CommonUtility.showAnyKeyDismissFailedDialog(this, getResources().getString(R.string.dialog_exchange_score));
                    // No order flow starts on this path, so the flag is reset here to keep the
                    // tiles responsive.
                    AppContext.clickable = true;
                } else {
                    OrderUtility.orderPayByScore(this, this, ((ProductPakageView) view).getItemData().getProductID(), Integer.parseInt(((ProductPriceData) ((ProductPakageView) view).getItemData().getPriceList().get(0)).getItemPeriod()));
                }
            } else {
                String productID = ((ProductPakageView) view).getItemData().getProductID();
                OrderUtility.orderProduct(this, this, "", "", productID, true);
            }
        }
    }

}
