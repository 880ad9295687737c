/*
 * Shows the user's wallet balance and wallet items in a horizontal row. onCreate sets up the
 * layout and requests user info. On success the handler stores the balance and item list and
 * builds one view per item, chaining left and right focus; on failure it shows a dialog with the
 * server's message. pageRefresh finishes with result 4444 when the user is anonymous.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.AutoButtonWalletView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class WalletListActivity extends CommonActivity {
	private static final String TAG = "WalletListActivity";
	private HorizontalSingleLayout walletListLayout;
	private AutoButtonWalletView firstFocus;

	/**
	 * Both fields are filled only from a successful user-info reply; before that the list is
	 * empty.
	 */
	private double g_lefMoney = 0;
	private ArrayList<WalletItemData> g_walletList = new ArrayList<WalletItemData>();

	public static void actionStart(Context context) {
		if (AppContext.clickable) {
			AppContext.clickable = false;
			Intent intent = new Intent(context, WalletListActivity.class);
			context.startActivity(intent);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_list_layout);

		CommonUtility.setUserName(this, ((TextView) findViewById(R.id.user_name_view)));
		setBackground();

		walletListLayout = findViewById(R.id.wallet_list);
		walletListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
		walletListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
		walletListLayout.setScrollStartIndex(3);
		walletListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));

		getWalletList();
		AppContext.clickable = true;
	}

	private void getWalletList() {
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {

				// msg.obj is cast before the what check because the failure branch also reads the
				// return message from it.
				MemberUserInfo mUserInfo = (MemberUserInfo) msg.obj;
				if (msg.what == 0) {
					g_lefMoney = mUserInfo.getUserWalletAmount();
					g_walletList = mUserInfo.getWalletItemDatas();
					initView();
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(WalletListActivity.this, mUserInfo.getReturnMsg());
				}
			}
		};

		HttpUtility.getUserInfo(mHandler,true);
	}

	private void initView() {
		Log.v(TAG, "g_walletList = " + g_walletList);
		((TextView) findViewById(R.id.current_yu_e)).setText(getResources().getString(R.string.person_user_left_money)
			+ g_lefMoney);
		// Focus target and chain are reset on each build; only the item at index 0 becomes
		// firstFocus.
		firstFocus = null;
		AutoButtonWalletView preView = null;

		for (int i = 0; i < g_walletList.size(); i++) {
			AutoButtonWalletView walletView = new AutoButtonWalletView(this).bindData(g_walletList.get(i), i);

			// Links neighbours in pairs: item i's right goes to item i+1 and item i+1's left back
			// to i. The first item's left and the last item's right are left unset.
			if (preView != null) {
				preView.setNextFocusRightId(walletView.getId());
				walletView.setNextFocusLeftId(preView.getId());
			}
			preView = walletView;
			walletListLayout.addItemView(walletView);
			if (i == 0) {
				firstFocus = walletView;
			}
		}

		// With an empty list firstFocus stays null and nothing is focused; otherwise the first
		// item is focused 100 ms later rather than at once.
		if (firstFocus != null)
			new Handler().postDelayed(new Runnable() {
				public void run() {
					firstFocus.requestFocus();
				}
			}, 100);
	}

	@Override
	public void pageRefresh() {
		super.pageRefresh();
		// An anonymous user is sent back with result code 4444; a logged-in user keeps the page
		// open.
		if (AppContext.isAnon()) {
			Intent intent = new Intent();
			setResult(4444, intent);
			finish();
		}
	}
}
