/*
 * Shows the user's name and available points, with a button that opens OrderActivity. actionStart
 * uses the global AppContext.clickable flag to block a second launch until this activity's
 * onCreate sets it back to true. The display is rebuilt on every onResume and on pageRefresh.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;

public class UserPointActivity extends CommonActivity {
	private final String TAG = "UserPointActivity";
	private TextView pointCount, usernameView;
	private RelativeLayout jiFenBtn;
	private float defaultPointTextSize;

	/**
	 * A call made while clickable is false is silently ignored; onCreate of the launched activity
	 * sets the flag back.
	 */
	public static void actionStart(Context context) {
		if (AppContext.clickable) {
			AppContext.clickable = false;
			Intent intent = new Intent(context, UserPointActivity.class);
			context.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_point_layout);
		init();
		AppContext.clickable = true;
	}

	private void init() {
		pointCount = findViewById(R.id.user_point_view);
		// The layout's pixel size is saved so it can be restored after a long number shrinks the
		// text.
		defaultPointTextSize = pointCount.getTextSize();
		usernameView = findViewById(R.id.user_name_view);
		jiFenBtn = findViewById(R.id.ji_fen_duiHuan);
		jiFenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderActivity.actionStart(UserPointActivity.this, true);
			}
		});

		CommonUtility.setGenericMotionListener(jiFenBtn);

		setPointInfo();
		jiFenBtn.requestFocus();
	}

	private void setPointInfo() {
		// Anonymous users always see 0 points and the anonymous-name string.
		String userPoint = "0";
		if (AppContext.isAnon()) {
			usernameView.setText(getResources().getString(R.string.person_user_name_anonymous));
		} else {
			usernameView.setText(AppContext.getInstance().getAccountData().getUserName());
			userPoint = AppContext.getAvailablePoints() + "";
		}
		// Point strings longer than 7 characters, such as "12345678", are set to 28 in the default
		// sp unit. Shorter ones get the saved size back in px, because getTextSize returns pixels.
		if (userPoint.length() > 7) {
			pointCount.setTextSize(28);
		} else {
			pointCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPointTextSize);
		}
		pointCount.setText(userPoint);
	}

	@Override
	public void pageRefresh() {
		setPointInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageRefresh();
	}

}
