/*
 * Shows the user's favourite programs in a horizontal list loaded from the server, lets the user
 * open a program's detail page or remove it from favourites, and shows the current user name.
 * Clicks reach onItemClick by two paths: the adapter's container listener, which works by list
 * position, and the recycler's item listener, which works by view tags. Both are gated by the
 * global AppContext.clickable flag. favoriteList is shared by the adapter, the click handlers and
 * the server callbacks; a removal deletes from it by index and tells the adapter which row went.
 * pageRefresh repeats the name display and reloads the whole list.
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
import com.selrito.androidtv.adapter.FavoriteItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class FavoriteActivity extends CommonActivity {
    private final String TAG = FavoriteActivity.class.getSimpleName();
    private ImageView noRecords;
    private TextView userNameViewFavorite;
    private FavoriteItemAdapter adapter;
    private ZoneRecyclerView recyclerView;
    /**
     * Replaced by the list from each successful fetch; initFavorite then hands that list to the
     * adapter.
     */
    private ArrayList<FavoriteItemData> favoriteList = new ArrayList<>();
    private RelativeLayout recordsContainer;

    /**
     * Launches only while AppContext.clickable is true and clears it; onCreate restores it after
     * setup.
     */
    public static void actionStart(Context context) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, FavoriteActivity.class);
            context.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_layout);
        setBackground();

        noRecords = (ImageView) findViewById(R.id.no_favorite_history);
        recordsContainer = (RelativeLayout) findViewById(R.id.favorite_history_container);
        userNameViewFavorite = (TextView) findViewById(R.id.person_user_name);

        // Without OTT login the token itself is shown. With a token, the anonymous label replaces
        // the name when the user is anonymous or the name is empty or longer than 11 characters,
        // e.g. a 12-character name. With no token, the not-logged-in string is shown.
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewFavorite.setText(AppContext.getsToken());
        } else if (AppContext.getsToken() != null) {
            String nickName = AppContext.getInstance().getAccountData().getUserName();
            userNameViewFavorite.setText(AppContext.isAnon() || nickName == null || nickName.length() <= 0 || nickName.length() > 11 ? "匿名用户" : nickName);
        } else {
            userNameViewFavorite.setText(this.getResources().getString(R.string.person_nav_unlogin));
        }

        recyclerView = (ZoneRecyclerView) findViewById(R.id.favorite_list_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FavoriteItemAdapter(this, favoriteList);
        adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
            @Override
            public void onContainerClicked(View v, int exactPosition, boolean isDeleteBtn) {
                super.onContainerClicked(v, exactPosition, isDeleteBtn);
                try {
                    if (AppContext.clickable) {
                        // The position is read against favoriteList at click time; an out-of-range
                        // position throws and is only logged.
                        String prgId = favoriteList.get(exactPosition).getProgramID();
                        String colId = favoriteList.get(exactPosition).getFromColumnId();
                        onItemClick(prgId, colId, isDeleteBtn, v);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====adapter====" + e);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
            @Override
            public void onItemClicked(View v, boolean isDeleteBtn) {
                super.onItemClicked(v, isDeleteBtn);
                if (AppContext.clickable) {
                    try {
                        // This path reads the program and column IDs from tags set on the item
                        // view instead of using a position.
                        String prgId = (String) v.getTag(R.id.program_id);
                        String colId = (String) v.getTag(R.id.from_column_id);
                        onItemClick(prgId, colId, isDeleteBtn, v);
                    } catch (Exception e) {
                        Log.e(TAG, "====recyclerView====" + e);
                    }
                }
            }
        });

        getFavoriteData();
        AppContext.clickable = true;
    }

    private void onItemClick(String prgId, String colId, boolean isDeleteBtn, View v) {
        try {
            // Clearing the flag blocks further clicks; on the removal path it stays false until
            // the server reply in cancelFavorite resets it.
            AppContext.clickable = false;
            if (isDeleteBtn) {//取消收藏
                int index = 0;
                // Finds the first entry with the clicked program ID; if none matches, index stays
                // 0.
                for (int i = 0; i < favoriteList.size(); i++) {
                    if (prgId.equals(favoriteList.get(i).getProgramID())) {
                        index = i;
                        break;
                    }
                }
                final int finalIndex = index;
                cancelFavorite(finalIndex, prgId, v);
            } else {
                // No server call follows on this path, so the flag is restored here before the
                // detail page is launched.
                AppContext.clickable = true;
                ProgramDetailActivity.actionStart(FavoriteActivity.this, prgId, colId);
            }
        } catch (Exception e) {
            AppContext.clickable = true;
            Log.e(TAG, "====onItemClick====" + e);
        }
    }

    protected void initFavorite() {
        // Shows either the list or the empty-state image, depending on whether any entries came
        // back.
        if (favoriteList.size() > 0) {
            noRecords.setVisibility(View.GONE);//隐藏暂无内容
            recordsContainer.setVisibility(View.VISIBLE);
            adapter.setFavoriteList(favoriteList);
            adapter.notifyDataSetChanged();
            recyclerView.setForceFocused(false);
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);//显示暂无内容
        }
    }

    @SuppressLint("HandlerLeak")
    private void getFavoriteData() {
        showProgess();
        HttpUtility.sendRequest(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // what 0 means success, with obj holding the parsed FavoriteData; any other code
                // carries a CommonEntity whose message is shown in a dialog that any key
                // dismisses.
                if (msg.what == 0) {
                    favoriteList.clear();
                    favoriteList = ((FavoriteData) msg.obj).getFavoriteList();
                    initFavorite();
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(FavoriteActivity.this, ((CommonEntity) msg.obj).getReturnMsg());
                }
            }
        }, HttpURL.FAVORITE_LIST_URL, null, new FavoriteData());
    }

    @SuppressLint("HandlerLeak")
    private void cancelFavorite(final int index, final String prgId, final View delView) {
        showProgess();
        HttpUtility.updateFavoriteStatus(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    dismissProgess();
                    if (msg.what == 0) {
                        // Removes the entry at the index found in onItemClick.
                        favoriteList.remove(index);

                        // The neighbour is searched before the adapter learns of the removal,
                        // while delView is still in place; right is tried before left, so deleting
                        // the last item moves focus to its left neighbour.
                        View moveView = delView.focusSearch(View.FOCUS_RIGHT);
                        if (moveView == null) {
                            moveView = delView.focusSearch(View.FOCUS_LEFT);
                        }

                        adapter.notifyItemRemoved(index);

                        if (moveView != null) {
                            moveView.requestFocus();
                        }

                        // When the last favourite is removed, the empty-state image replaces the
                        // list without a reload.
                        if (favoriteList.size() <= 0) {
                            recordsContainer.setVisibility(View.GONE);
                            noRecords.setVisibility(View.VISIBLE);//显示暂无内容
                        }

                    } else {
                        CommonUtility.showAnyKeyDismissFailedDialog(FavoriteActivity.this, ((CommonResultData) msg.obj).getReturnMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====deleteRecentRecord====" + e);
                }
                // Runs after success, failure or a caught exception, so clicks are re-enabled
                // whatever the reply.
                AppContext.clickable = true;
            }
        }, prgId, "", "-1");
    }

    @Override
    public void pageRefresh() {
        // Updates the displayed name by the same rules as onCreate, then refetches the list, which
        // shows the progress overlay again.
        super.pageRefresh();
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewFavorite.setText(AppContext.getsToken());
        } else if (AppContext.getsToken() != null) {
            String nickName = AppContext.getInstance().getAccountData().getUserName();
            userNameViewFavorite.setText(AppContext.isAnon() || nickName == null || nickName.length() <= 0 || nickName.length() > 11 ? "匿名用户" : nickName);
        } else {
            userNameViewFavorite.setText(this.getResources().getString(R.string.person_nav_unlogin));
        }
        getFavoriteData();
    }
}
