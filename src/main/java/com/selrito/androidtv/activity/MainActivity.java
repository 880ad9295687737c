package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.PagerTabStrip;

/**
 * The main page of the old version: the tab strip over the topic plaza. It shows the splash
 * (StartupActivity) first and fills the page once the enter data has come back.
 */
public class MainActivity extends CommonActivity {
	private static final int REQUEST_STARTUP = 1;

	/** The tab strip of the page; the tab pages hand focus to it. */
	public static PagerTabStrip strip;

	/** The background music, when the page plays one. */
	private static MediaPlayer music;

	/**
	 * Turns the background music on or off; reset starts it again from the beginning.
	 */
	public static void setMusic(Context context, boolean isOn, boolean isReset) {
		if (music == null) {
			return;
		}
		if (isReset) {
			music.seekTo(0);
		}
		if (isOn && !music.isPlaying()) {
			music.start();
		} else if (!isOn && music.isPlaying()) {
			music.pause();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.isMainPage = true;
		setContentView(R.layout.activity_old_main_layout);
		strip = (PagerTabStrip) findViewById(R.id.main_tab_strip);
		startActivityForResult(new Intent(this, StartupActivity.class), REQUEST_STARTUP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_STARTUP) {
			return;
		}
		setBackground();
		if (resultCode == StartupActivity.DATA_REQUEST_SUCCESS) {
			strip.setViewSelection(1);
			getFragmentManager().beginTransaction()
					.replace(R.id.main_page_container, new TopicPlazaFragment())
					.commitAllowingStateLoss();
		} else {
			CommonUtility.showAnyKeyDismissFailedDialog(this, "网络不给力哦，请检查您的网络");
		}
	}

	@Override
	protected void onDestroy() {
		if (strip == findViewById(R.id.main_tab_strip)) {
			strip = null;
		}
		super.onDestroy();
	}
}
