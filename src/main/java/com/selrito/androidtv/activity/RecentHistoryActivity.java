/*
 * Shows the signed-in user's recently watched programmes as a horizontal focusable list and lets
 * each entry be opened or removed. onCreate fills the name label, wires two click paths into
 * onItemClick and starts a load; the result handler replaces recentList and initRecentData
 * switches between the list and the empty image. A menu click sends a delete request, and on
 * success the entry is dropped locally and focus moves to a neighbour. The shared
 * AppContext.clickable flag is cleared while a navigation or delete is pending and set back once
 * it settles, so repeated presses are ignored.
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
import com.selrito.androidtv.adapter.RecentItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handlers here are anonymous inner subclasses, so each one keeps a reference to this activity
 * until its message is handled; the lint warning for that is suppressed for the class.
 */
@SuppressLint("HandlerLeak")
public class RecentHistoryActivity extends CommonActivity {

    private final String TAG = "ATV_RecentHistoryActivity";
    private ZoneRecyclerView recyclerView;
    private RecentItemAdapter adapter;
    /**
     * Replaced, not refilled, on every successful load, and used for index lookups by both click
     * paths and the delete handler, so it must match the adapter's rows.
     */
    private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();
    private ImageView noRecords;
    private RelativeLayout recordsContainer;
    private TextView userNameViewRecent;

    /**
     * Opens the screen only while AppContext.clickable is true and clears it at once, so a second
     * press before onCreate resets it starts nothing.
     */
    public static void actionStart(Context context) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, RecentHistoryActivity.class);
            context.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_layout);
        setBackground();
        noRecords = (ImageView) findViewById(R.id.no_recent_history);
        recordsContainer = (RelativeLayout) findViewById(R.id.recent_history_container);
        userNameViewRecent = (TextView) findViewById(R.id.person_recent_user_name);
        // When OTT login is needed, the account name is shown only if it is exactly 11 characters
        // and the user is not anonymous; a null or 10-character name shows the fixed placeholder
        // label instead.
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewRecent.setText(AppContext.getsToken());
        } else {
            String phone = AppContext.getInstance().getAccountData().getUserName();
            String userName = AppContext.isAnon() || null == phone || phone.length() != 11 ? "匿名用户" : phone;
            userNameViewRecent.setText(userName);
        }
        recyclerView = (ZoneRecyclerView) findViewById(R.id.recent_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter gets the current list object, and later loads hand their new list over
        // through setRecentList in initRecentData.
        adapter = new RecentItemAdapter(this, recentList);
        // Container clicks carry a position, which is looked up in recentList; a stale or
        // out-of-range position throws and is only logged.
        adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
            @Override
            public void onContainerClicked(View view, int position, boolean isMenuClicked) {
                super.onContainerClicked(view, position, isMenuClicked);
                try {
                    if (AppContext.clickable) {
                        RecentItemData recentItemData = recentList.get(position);
                        if (recentItemData != null) {
                            int programId = recentItemData.getProgramID();
                            String columnId = recentItemData.getFromColumnId();
                            onItemClick(programId, columnId, isMenuClicked, view);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====adapter====" + e);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Item clicks carry no position, so the programme and column ids are read from tags on the
        // clicked view; a missing or mistyped tag is caught and logged.
        recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
            @Override
            public void onItemClicked(View view, boolean isMenuClicked) {
                super.onItemClicked(view, isMenuClicked);
                if (AppContext.clickable) {
                    try {
                        int programId = (int) view.getTag(R.id.program_id);
                        String columnId = ((String) view.getTag(R.id.from_column_id));
                        onItemClick(programId, columnId, isMenuClicked, view);
                    } catch (Exception e) {
                        Log.e(TAG, "====recyclerView====" + e);
                    }
                }
            }
        });

        getRecentHistory();
        // Re-enables clicks that actionStart disabled, once the screen is built and the load has
        // been requested.
        AppContext.clickable = true;
    }

    /**
     * Clears clickable before either path. Opening details re-enables it at once. A delete leaves
     * it cleared until the delete handler runs, so a second delete cannot start while one is in
     * flight.
     */
    private void onItemClick(int programId, String columnId, boolean isMenuClicked, final View view) {
        try {
            AppContext.clickable = false;
            int position = 0;
            if (isMenuClicked) {
                // Finds the first row whose programme id matches, for example id 42 at index 2
                // gives position 2; if no row matches, position stays 0.
                for (int i = 0; i < recentList.size(); i++) {
                    if (programId == recentList.get(i).getProgramID()) {
                        position = i;
                        break;
                    }
                }
                deleteRecentRecord(position, programId, view);
            } else {
                AppContext.clickable = true;
                ProgramDetailActivity.actionStart(RecentHistoryActivity.this, programId, columnId);
            }
        } catch (Exception e) {
            AppContext.clickable = true;
            Log.e(TAG, "====onItemClick====" + e);
        }
    }

    /**
     * Passes the list to the adapter only when it has rows; otherwise it hides the container and
     * shows the empty-history image.
     */
    protected void initRecentData() {
        if (recentList.size() > 0) {
            noRecords.setVisibility(View.GONE);
            recordsContainer.setVisibility(View.VISIBLE);
            adapter.setRecentList(recentList);
            adapter.notifyDataSetChanged();
            recyclerView.setForceFocused(false);
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handler treats what 0 as success with a RecentRecordData payload; any other value
     * carries an entity whose return message is shown in a dialog.
     */
    private void getRecentHistory() {
        showProgess();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    recentList.clear();
                    RecentRecordData recentRecordData = (RecentRecordData) msg.obj;
                    recentList = recentRecordData.getRecentList();
                    initRecentData();
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(RecentHistoryActivity.this,
                            ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        };
        sendGetRecentRecordDataRequest(handler);
    }

    /**
     * The index is fixed when the request is sent and is used as-is when the reply arrives, so the
     * list must not change in between.
     */
    private void deleteRecentRecord(final int index, int programId, final View nextFocusView) {
        showProgess();
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    dismissProgess();
                    if (msg.what == 0) {
                        recentList.remove(index);
                        // The neighbour to focus is looked up before the adapter is told about the
                        // removal, trying right first and then left, so the last entry hands focus
                        // to the one before it.
                        View nextView = nextFocusView.focusSearch(View.FOCUS_RIGHT);
                        if (null == nextView) {
                            nextView = nextFocusView.focusSearch(View.FOCUS_LEFT);
                        }
                        adapter.notifyItemRemoved(index);
                        if (null != nextView) {
                            nextView.requestFocus();
                        }
                        // Deleting the last remaining entry switches to the empty-history image
                        // without a reload.
                        if (recentList.size() <= 0) {
                            recordsContainer.setVisibility(View.GONE);
                            noRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        CommonUtility.showAnyKeyDismissFailedDialog(RecentHistoryActivity.this,
                                ((CommonResultData) msg.obj).getReturnMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====deleteRecentRecord====" + e);
                }
                // Runs after success, failure or an exception, so clicks are always re-enabled
                // once the reply is handled.
                AppContext.clickable = true;
            }
        };
        sendDeleteRecentRecordDataRequest(handler, programId);
    }

    /**
     * Refreshes the name label with the same rules as onCreate and reloads the list from the
     * server.
     */
    @Override
    public void pageRefresh() {
        super.pageRefresh();
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewRecent.setText(AppContext.getsToken());
        } else {
            String phone = AppContext.getInstance().getAccountData().getUserName();
            String userName = AppContext.isAnon() || null == phone || phone.length() != 11 ? "匿名用户" : phone;
            userNameViewRecent.setText(userName);
        }
        getRecentHistory();
    }

    private void sendGetRecentRecordDataRequest(Handler handler) {
        Map<String, String> options = new HashMap<String, String>();
        options.put("method", "get_program");
        HttpUtility.sendRequest(handler, HttpURL.RECENT_HISTORY_URL, options, new RecentRecordData());
    }

    /**
     * Sends the programme id as a decimal string; the reply is parsed into a CommonResultData,
     * which the delete handler reads on failure.
     */
    private static void sendDeleteRecentRecordDataRequest(Handler handler, int programId) {
        Map<String, String> options = new HashMap<String, String>();
        options.put("method", "delete_program");
        options.put("program_id", programId + "");
        HttpUtility.sendRequest(handler, HttpURL.RECENT_HISTORY_URL, options, new CommonResultData());
    }
}
