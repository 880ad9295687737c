/*
 * Plays the semicolon-separated URLs from the "video_urls" intent extra in a VideoView, one after
 * another in an endless loop. onCreate splits the list, and initialVideoView wires the media
 * controller, the listeners and a status check that runs once a second. Playback then starts at
 * index 0. On completion the next URL loads, wrapping from the last back to the first. Any player
 * error ends the activity with RESULT_CODE_VIDEO_ERROR. onResume and onPause report page start and
 * end to Umeng, and to Xiaomi statistics for channel 1004 only.
 */
package com.selrito.androidtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CustomMediaController;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class DiscoveryVideoActivity extends Activity {

	/**
	 * get back with error
	 */
	public static final int RESULT_CODE_VIDEO_ERROR = 10006;
	private ImageView mBuffering = null;// 加载是浮现的动画
	private TextView mTotleMessage = null;// 播放出错
	private ProgressBar mProgressBar = null; // 进度条

	private VideoView mVideoView = null;
	private CustomMediaController mMc = null;
	/**
	 * Set true on the first buffering update after prepare and reset to false when a video
	 * completes.
	 */
	private boolean mIsReady = false;
	private String[] urlArray;
	private AnimationDrawable buffering = null;
	/**
	 * Holds the position the previous status check read, so the next check can tell whether
	 * playback advanced during the last second.
	 */
	private int old_duration = 0;
	private Handler mHandler = null;

	// 当前播放第几个视频地址
	private int mCurrentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_layout);

		MainActivity.setMusic(DiscoveryVideoActivity.this, false, false);
		this.mBuffering = (ImageView) this
				.findViewById(R.id.video_activity_bufferring);
		this.mTotleMessage = (TextView) this.findViewById(R.id.totle_message);
		this.mProgressBar = (ProgressBar) this
				.findViewById(R.id.video_activity_progressBar);
		// Without the extra, urlArray stays null and no URI is set. split drops trailing empty
		// entries, so "a;b;" gives two URLs.
		String videos = getIntent().getStringExtra("video_urls");
		if (videos != null) {
			urlArray = videos.split(";");
		}

		initialVideoView();
		if (urlArray != null && urlArray.length > 0) {
			mVideoView.setVideoURI(Uri.parse(urlArray[mCurrentIndex]));
		}
		// Called even when no URI was set.
		mVideoView.start();

	}

	private void initialVideoView() {
		this.mMc = new CustomMediaController(this,
				(ImageButton) this.findViewById(R.id.pause));
		this.mMc.setFocusable(true);

		this.mVideoView = (VideoView) this
				.findViewById(R.id.video_activity_videoView);
		this.mBuffering.setBackgroundResource(R.anim.buffer_animation);
		buffering = (AnimationDrawable) this.mBuffering.getBackground();
		buffering.start();

		if (this.mProgressBar.getVisibility() != ProgressBar.GONE) {
			this.mProgressBar.setVisibility(ProgressBar.GONE);
		}
		// The handler is created in onCreate, so the check runs on the UI thread and may touch
		// views. It is kept in mHandler so that onDestroy can cancel the self-reposting task.
		final Handler handler = new Handler();
		mHandler = handler;
		final Runnable runnable = new Runnable() // 每秒检查播放状态的任务
		{
			@Override
			public void run() {
				int duration;
				duration = mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					// While the player reports playing but the position has not moved, a position
					// of 0 shows the buffering animation and message, and any other position shows
					// the progress bar. For example, 4200 then 4200 shows the bar, and 4200 then
					// 5200 hides all three views.
					if (old_duration == duration) {
						if (duration == 0) {
							mBuffering.setVisibility(ProgressBar.VISIBLE);
							mTotleMessage.setVisibility(TextView.VISIBLE);
							mProgressBar.setVisibility(ProgressBar.GONE);
						} else {
							mBuffering.setVisibility(ProgressBar.GONE);
							mTotleMessage.setVisibility(TextView.GONE);
							mProgressBar.setVisibility(ProgressBar.VISIBLE);
						}
					} else {
						mBuffering.setVisibility(ProgressBar.GONE);
						mTotleMessage.setVisibility(TextView.GONE);
						mProgressBar.setVisibility(ProgressBar.GONE);
					}
				} else {
					// When not playing, a position above 0 means playback had already begun, so
					// the indicators are hidden; at 0 the buffering animation and message are
					// shown.
					if (mVideoView.getCurrentPosition() > 0) {
						mBuffering.setVisibility(ProgressBar.GONE);
						mTotleMessage.setVisibility(TextView.GONE);
						mProgressBar.setVisibility(ProgressBar.GONE);
					} else {
						mBuffering.setVisibility(ProgressBar.VISIBLE);
						mTotleMessage.setVisibility(TextView.VISIBLE);
						mProgressBar.setVisibility(ProgressBar.GONE);
					}
				}
				old_duration = duration;
				handler.postDelayed(this, 1000);
			}
		};
		// A delay of 0 makes the first check run as soon as the UI thread is free, rather than
		// after one second.
		handler.postDelayed(runnable, 0);
		this.mVideoView.setMediaController(this.mMc);

		this.mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					if (DiscoveryVideoActivity.this.mMc != null) {
						DiscoveryVideoActivity.this.mMc.show(5000);
					}
				} else {
					if (DiscoveryVideoActivity.this.mMc != null) {
						DiscoveryVideoActivity.this.mMc.hide();
					}
				}

			}
		});
		this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {

						if (DiscoveryVideoActivity.this.mIsReady == false) {

							DiscoveryVideoActivity.this.mIsReady = true;
							// The listener removes itself, so mIsReady flips only once per
							// prepared video.
							mp.setOnBufferingUpdateListener(null);

						}

					}

				});

			}

		});
		this.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Intent resultIntent = new Intent();
				setResult(RESULT_CODE_VIDEO_ERROR, resultIntent);
				finish();

				// Returning true marks the error as handled, so the MediaPlayer does not go on to
				// call the completion listener.
				return true;
			}
		});

		this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With three URLs, index 2 wraps to 0. With one URL, the same video replays.
				mCurrentIndex = (mCurrentIndex + 1 < urlArray.length) ? (mCurrentIndex + 1)
						: 0;
				mp.reset();
				// Shows the buffering views again until the status check sees the new video's
				// position move.
				DiscoveryVideoActivity.this.mIsReady = false;
				DiscoveryVideoActivity.this.mBuffering
						.setVisibility(ProgressBar.VISIBLE);
				DiscoveryVideoActivity.this.mTotleMessage
						.setVisibility(TextView.VISIBLE);
				DiscoveryVideoActivity.this.mVideoView
						.setVideoURI(Uri.parse(urlArray[mCurrentIndex]));
				DiscoveryVideoActivity.this.mVideoView.requestFocus();

				DiscoveryVideoActivity.this.mVideoView.start();
				if (DiscoveryVideoActivity.this.mProgressBar.getVisibility() != ProgressBar.GONE) {
					DiscoveryVideoActivity.this.mProgressBar
							.setVisibility(ProgressBar.GONE);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// A null token removes every pending callback, so the repeating check stops touching
			// views after destroy.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		// Xiaomi page tracking only for channel 1004. The same check in onResume keeps start and
		// end paired.
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageEnd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the full class name, the same value onPause passes to onPageEnd, so
		// start and end pair up.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageStart(this, this.getClass()
					.getName());
		}
	}

}
