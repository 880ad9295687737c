/*
 * Lists the user's order records in a horizontal recycler, loaded from ORDER_LIST_URL; an empty
 * result shows a placeholder image instead. Choosing a record navigates by its item type: to a
 * detail page, to a program list, or back to the caller with result 10002. Choosing it from the
 * menu key orders that product directly. The list is reloaded after a successful order and on
 * pageRefresh. The starters clear AppContext.clickable, and onCreate sets it back to true.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.OrderItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

/**
 * Suppresses the lint warning for the anonymous Handler subclass used for the response.
 */
@SuppressLint("HandlerLeak")
public class OrderHistoryActivity extends CommonActivity {
    private final String TAG = "OrderHistoryActivity";

    private TextView usernameViewOrderHistory;
    private RelativeLayout recordsContainer;
    private ZoneRecyclerView recyclerView;
    private ImageView noRecords;

    private OrderItemAdapter adapter;

    /**
     * Each successful response replaces this reference rather than refilling it, which is why
     * initOrderHistoryList hands the new list to the adapter.
     */
    private ArrayList<OrderItemData> orderList = new ArrayList<>();

    public static final int OPEN_TOPIC_LIST = 1002;

    public static void actionStart(Context context) {
        // 阻止用户重复点击
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;

        Intent intent = new Intent(context, OrderHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * context must be a CommonActivity because of the cast; resultCode is used as the request
     * code.
     */
    public static void actionStartForResult(Context context, int resultCode) {
        // 阻止用户重复点击
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;

        Intent intent = new Intent(context, OrderHistoryActivity.class);
        ((CommonActivity) context).startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_layout);

        setBackground();

        noRecords = (ImageView) findViewById(R.id.no_order_history);
        recordsContainer = (RelativeLayout) findViewById(R.id.order_history_container);

        usernameViewOrderHistory = (TextView) findViewById(R.id.person_order_history_user_name);

        // Without OTT login the token is shown. Otherwise the user name is shown only when it is
        // non-null, exactly 11 characters and the user is not anonymous; e.g. a 10-character name
        // shows the anonymous label.
        if (!AppContext.isNeedOTTLogin()) {
            usernameViewOrderHistory.setText(AppContext.getsToken());
        } else {
            String username = AppContext.getInstance().getAccountData().getUserName();
            usernameViewOrderHistory.setText(AppContext.isAnon() || username == null || username.length() != 11 ? "匿名用户" : username);
        }

        recyclerView = (ZoneRecyclerView) findViewById(R.id.order_history_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new OrderItemAdapter(this, orderList);
        // Container clicks resolve the record by adapter position; records without an item ID are
        // ignored, and lookup errors are logged instead of propagating.
        adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
            @Override
            public void onContainerClicked(View itemView, int position, boolean onMenu) {
                super.onContainerClicked(itemView, position, onMenu);
                try {
                    if (AppContext.clickable) {/** 阻止用户重复点击 */
                        String itemId = orderList.get(position).getItemID();
                        if (itemId != null) {
                            onItemClick(itemId, onMenu);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====adapter====" + e);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Item clicks read the record ID stored on the view as a tag under R.id.item_id.
        recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
            @Override
            public void onItemClicked(View view, boolean onMenu) {
                super.onItemClicked(view, onMenu);
                if (AppContext.clickable) {/** 阻止用户重复点击 */
                    try {
                        String itemId = (String) view.getTag(R.id.item_id);
                        onItemClick(itemId, onMenu);
                    } catch (Exception e) {
                        Log.e(TAG, "====recyclerView====" + e);
                    }
                }
            }
        });

        getOrderHistory();

        // Re-enables clicks blocked by actionStart or actionStartForResult.
        AppContext.clickable = true;
    }

    /**
     * With showOrderDlg the product is ordered at once, blocking clicks first. Otherwise the
     * record's index is found by ID; with no match the index stays 0, so the first record decides
     * the navigation. Any exception is swallowed.
     */
    private void onItemClick(String itemId, boolean showOrderDlg) {
        try {
            if (showOrderDlg) {
                // 菜单键点击时直接订购该产品
                if (AppContext.clickable) {
                    AppContext.clickable = false;
                    OrderUtility.orderProduct(this, this, "", "", itemId, true);
                }
            } else {
                int position = 0;

                for (int i = 0; i < orderList.size(); i++) {
                    if (itemId.equals(orderList.get(i).getItemID())) {
                        position = i;
                        break;
                    }
                }

                doNavAction(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据订购项类型导向对应页面
     */
    protected void doNavAction(int position) {
        // Type 1 opens the detail page and type 2 opens the program list for the item ID. For type
        // 4, an ID other than "2" is looked up in productPackageIDs and the column ID becomes
        // index + 1; e.g. a match at index 2 gives column "3". Unmatched IDs, ID "2" and all other
        // types return to the caller.
        OrderItemData selectItem = orderList.get(position);
        String itemId = selectItem.getItemID();
        int itemType = selectItem.getItemType();

        if (itemType == 1) { // 图文详情页
            ProgramDetailActivity.actionStart(this, itemId);
        } else if (itemType == 2) { // 专题列表
            toTopicId(itemId);
        } else if (itemType == 4) { // 产品列表
            // ID 为 2 时返回节目列表页，否则按产品包 ID 查找对应的栏目
            String columnId = null;

            if (!itemId.equals("2")) {
                for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
                    if (itemId.equals(AppContext.productPackageIDs[i])) {
                        columnId = "" + (i + 1);
                        break;
                    }
                }
                if (columnId != null) // 不为 null 就跳转至栏目列表，null 则返回节目列表页
                    toTopicId(columnId);
                else
                    toTopicList();
            } else {
                toTopicList();
            }
        } else {
            toTopicList();
        }
    }

    /**
     * 跳转至节目列表页
     */
    private void toTopicList() {
        Intent resultIntent = new Intent();
        // Returns 10002 to whichever activity started this one for a result, then closes this
        // screen.
        setResult(10002, resultIntent);
        finish();
    }

    /**
     * 根据 ID 跳转相应的专题详情
     */
    private void toTopicId(String columnId) {
        ProgramListActivity.actionStart(this, columnId);
    }

    private void getOrderHistory() {
        showProgess();
        // On success, msg.obj is the OrderRecordData requested below; on failure it is a
        // CommonEntity whose message is shown.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    orderList.clear();

                    OrderRecordData recordData = (OrderRecordData) msg.obj;

                    orderList = recordData.getOrderList();
                    initOrderHistoryList();
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(OrderHistoryActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        };

        // No request parameters are sent; the fresh OrderRecordData is the type the handler later
        // casts msg.obj to.
        HttpUtility.sendRequest(handler, HttpURL.ORDER_LIST_URL, null, new OrderRecordData());
    }

    /**
     * Shows the list container only when records exist and the placeholder image otherwise. The
     * adapter is given the current list because the field may point to a new list after each
     * response.
     */
    protected void initOrderHistoryList() {
        if (orderList.size() > 0) {
            noRecords.setVisibility(View.GONE);
            recordsContainer.setVisibility(View.VISIBLE);

            adapter.setOrderList(orderList);
            adapter.notifyDataSetChanged();
            recyclerView.setForceFocused(false); // 设置 recyclerView 是不是强制获取焦点
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void orderSuccess(boolean isSuccess) {
        super.orderSuccess(isSuccess);
        // Only a successful order reloads the history.
        if (isSuccess)
            getOrderHistory();
    }

    @Override
    public void pageRefresh() {
        // Repeats the user-name rules from onCreate, because account state may have changed, then
        // reloads the list.
        super.pageRefresh();

        if (!AppContext.isNeedOTTLogin()) {
            usernameViewOrderHistory.setText(AppContext.getsToken());
        } else {
            String username = AppContext.getInstance().getAccountData().getUserName();
            usernameViewOrderHistory.setText(AppContext.isAnon() || username == null || username.length() != 11 ? "匿名用户" : username);
        }

        getOrderHistory();
    }

}
