/*
 * Shows one program's detail page on a TV. It fetches the program over HTTP, builds a focusable
 * episode list, and plays episodes either in an embedded SurfaceView through a MediaPlayer that
 * can be enlarged in place, or, when AppContext.isVideoSupportScreenChange is false, in
 * FullScreenVideoActivity. The fields mCurrentIndex, playerPauseType, hasPermission and
 * timeForFree together decide whether a click starts, resumes or restarts playback, or opens the
 * order dialog. A new player is only prepared asynchronously; onPrepared starts it and begins a
 * once-per-second progressHandler tick that drives the seek bar, the loading spinner, the
 * free-preview cut-off and the watch-point reward. onPause and the surface callbacks release the
 * player and keep pausePosion, so that the next preparation can seek back to it.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.entity.WatchGetPoint;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.VerticalFlowLayout;
import com.selrito.androidtv.widget.VerticalScrollView;
import com.selrito.androidtv.widget.VideoListItemView;
import com.selrito.androidtv.widget.ZoomButtonView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because progressHandler and the request callbacks are anonymous
 * Handler subclasses that keep a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ProgramDetailActivity extends CommonActivity implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, View.OnGenericMotionListener {

	private static final String TAG = "ProgramDetailActivity";
	/**
	 * Stays null until the first detail response arrives, so onClick checks it before opening the
	 * related page.
	 */
	private ProgramDetailData programDetailData = null;

	private TextView programNameView;
	private ImageView popstarView = null;
	private TextView programDescView;
	private TextView columnNameView;
	private TextView watchHot;
	public ZoomButtonView favoriteMenu;
	public ZoomButtonView relatedMenu;
	public ZoomButtonView orderMenu;
	private RelativeLayout detailContent;
	/**
	 * Set through setLastFocusVideo; a left press on the player returns focus to this item when
	 * focus came from the list.
	 */
	private VideoListItemView lastFocusVideoItem = null;

	private VerticalScrollView videoListScroller;
	private VerticalFlowLayout videoListView;
	private ImageView videoListFocus;
	private RelativeLayout playListContainer;

	private RelativeLayout qrCodeContainer;
	private ImageView qrImage;
	/**
	 * Becomes true only when the QR image finishes loading; zoomPlayer uses it to decide whether
	 * to show the QR container again after leaving enlarged mode.
	 */
	private boolean qrLoaded = false;

	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	/**
	 * Comes from the server, but is forced to false for fee type 1 when the user is anonymous and
	 * has not ordered; without it only episode 0 can play, and only for timeForFree.
	 */
	public boolean hasPermission = false;
	private boolean favorited = false;
	/**
	 * Set to false when focus reached the player by a right press from the order menu, so that a
	 * left press from the player goes back to that menu instead of the list.
	 */
	private boolean videoFocusFromList = true;
	/**
	 * 是否为全屏播放
	 */
	private boolean isVideoFullScreen = false;
	/**
	 * Compared directly with MediaPlayer positions and seek-bar progress, so it is in
	 * milliseconds; zero or less means episode 0 has no preview.
	 */
	private int timeForFree;
	/**
	 * Position saved when the player is released; onPrepared seeks to it when it is positive and
	 * then sets it to -1, and an episode switch sets it to -1 so the new episode starts at zero.
	 */
	private int pausePosion;

	/**
	 * Milliseconds the controller stays visible; each progress tick subtracts 1000, so it shows
	 * for five ticks after the last key press.
	 */
	private static final int TIMT_OUT = 5000;

	private RelativeLayout playerContainer;
	private ImageView videoPlayerFocus;
	private RelativeLayout videoCoverContainer;
	private ImageView videoCoverImage;
	private ImageView fullscreenIcon;
	private TextView fullscreenTips;
	private TextView playTips;
	private ImageView playerPauseIcon;
	private static ImageView moreIcon;
	/**
	 * A value of -1 means no episode has been chosen yet; several paths clamp it to 0 before
	 * indexing videoList.
	 */
	private int mCurrentIndex = -1;
	private VideoListItemView currentPlayView = null;
	private MediaPlayer mediaPlayer;
	private SurfaceView videoView;
	private LinearLayout controller;
	private SurfaceHolder surfaceHolder;
	/**
	 * One shared callback instance, registered again after each resize so the player is rebound
	 * when the surface changes.
	 */
	private final SurfaceViewListener surfaceViewListener = new SurfaceViewListener();
	/**
	 * Episode duration in ms from getDuration; the progress tick reads it again while it is
	 * negative.
	 */
	private int videoTimeLong;
	private String videoTimeString;
	private TextView vedioTiemTextView;// 当前时间
	private TextView videoTotalTextView;// 总时长
	private SeekBar positionSeekBar;
	private final int SHOW_PROGRESS = 2;
	/**
	 * Remaining controller time in ms, reset to TIMT_OUT by key presses and mouse buttons.
	 */
	private int timeout = TIMT_OUT;
	/**
	 * getShowTime reuses this builder and formatter and clears the builder before each format.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private ProgressBar mProgressBar = null;
	/**
	 * Flips on every tick, so a stalled position shows the spinner at most every other second.
	 */
	private boolean willCheckLoading = false;
	/** 播放状态：-1.正常播放；0.暂停；1.试看结束未授权；2.已播完 */
	private int playerPauseType = -1;
	/**
	 * Records whether playback was running when the player was released, so onResume or
	 * surfaceCreated knows to rebuild and restart it.
	 */
	private boolean playingOnPause = false;
	/**
	 * startVideoPlayer does nothing while this is false, which includes releasing the player.
	 */
	public boolean surfaceCreated = false;
	private String currentProgramID;
	private int curColumnId;
	private String curColumnName;
	/**
	 * Last position in ms written to the seek bar; used for stall detection, the preview cut-off
	 * and the play-history time.
	 */
	private int old_duration;
	/**
	 * Set when the user moves the seek bar, so the click that follows on the enlarged player does
	 * not also toggle pause.
	 */
	private boolean isSeekBarClick = false;
	private static final int REQUEST_CODE_PLAY = 2000;

	/**
	 * AppContext.clickable blocks a second launch until the new activity's onCreate sets it back
	 * to true; context must be a CommonActivity for the cast, and the id is turned into a string
	 * with + "".
	 */
	public static void actionStartForResult(Context context, int requestCode, Object id, String columnID) {
		if (AppContext.clickable) {
			AppContext.clickable = false;
			Intent intent = new Intent(context, ProgramDetailActivity.class);
			intent.putExtra("program_id", id + "");
			intent.putExtra("column_id", columnID);
			((CommonActivity) context).startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Passes an empty column id; when it converts to 0, the column is taken from the program data
	 * after loading.
	 */
	public static void actionStart(Context context, Object id) {
		actionStart(context, id, "");
	}

	public static void actionStart(Context context, Object id, Object columnId) {
		if (AppContext.clickable) {
			AppContext.clickable = false;
			Intent intent = new Intent(context, ProgramDetailActivity.class);
			intent.putExtra("program_id", id + "");
			intent.putExtra("column_id", columnId + "");
			context.startActivity(intent);
		}
	}

	/**
	 * The views must exist before the detail request, because its handler writes to them;
	 * clickable is reset here so the next launch is allowed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_detail_layout);
		setApplicationLogo();
		setBackground();
		currentProgramID = getIntent().getStringExtra("program_id");
		curColumnId = CommonUtility.toInteger(getIntent().getStringExtra("column_id"));
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		initView();
		getCurrentProgramDetailData(true);
		AppContext.clickable = true;
	}

	private void initView() {
		lastFocusVideoItem = null;
		detailContent = (RelativeLayout) findViewById(R.id.details_content);
		programNameView = (TextView) findViewById(R.id.program_name_view);
		popstarView = (ImageView) findViewById(R.id.program_pop_star_view);
		programNameView.getPaint().setFakeBoldText(true);
		programDescView = (TextView) findViewById(R.id.program_desc_view);

		favoriteMenu = (ZoomButtonView) findViewById(R.id.program_favorite_menu);
		favoriteMenu.setViewBg(R.drawable.menu_bg_favorite);
		favoriteMenu.setIcon(R.drawable.favorite_normal);
		favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
		favoriteMenu.setOnClickListener(this);
		favoriteMenu.setOnKeyListener(this);

		relatedMenu = (ZoomButtonView) findViewById(R.id.program_related_menu);
		relatedMenu.setViewBg(R.drawable.menu_bg_related);
		relatedMenu.setIcon(R.drawable.related_normal);
		relatedMenu.setText(getResources().getString(R.string.program_detail_menu_related));
		relatedMenu.setOnClickListener(this);
		relatedMenu.setOnKeyListener(this);

		orderMenu = (ZoomButtonView) findViewById(R.id.program_order_menu);
		orderMenu.setViewBg(R.drawable.menu_bg_order);
		orderMenu.setIcon(R.drawable.order_normal);
		orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
		orderMenu.setOnClickListener(this);
		orderMenu.setOnKeyListener(this);

		columnNameView = (TextView) findViewById(R.id.column_name);
		watchHot = (TextView) findViewById(R.id.watch_hot);

		playListContainer = (RelativeLayout) findViewById(R.id.program_play_list_container);
		videoListFocus = (ImageView) findViewById(R.id.list_item_focus_view);
		videoListView = (VerticalFlowLayout) findViewById(R.id.program_video_list);
		// In embedded mode with permission, a different episode logs the current play time and
		// switches, while the same episode resumes or restarts. Without permission, only episode 0
		// can play as a preview; any other choice pauses and opens the order dialog. In
		// non-embedded mode, every click opens full-screen play.
		videoListView.OnItemClickedListener(new VerticalFlowLayout.onItemClickListener() {
			@Override
			public void onItemClicked(VideoListItemView view) {
				// The tag is the list position set in initContentList.
				int selectedIndex = (Integer) view.getTag();
				if (AppContext.isVideoSupportScreenChange) {
					if (hasPermission) {
						playTips.setVisibility(View.GONE);
						if (selectedIndex != mCurrentIndex) {
							// Clears the saved position so onPrepared does not seek the new
							// episode to where the old one stopped.
							pausePosion = -1;
							// Positive only when something has actually played, so nothing is
							// logged for an idle player.
							if (old_duration > 0) {
								savePlayHistoryLog(old_duration, mCurrentIndex);
							}
							// Reuses the existing player through reset; a new player is built only
							// when none exists.
							if (mediaPlayer != null) {
								videoPlayerLoop(true, selectedIndex);
							} else {
								startVideoPlayer(true, selectedIndex);
							}
						} else {
							// Type 0 (paused) resumes the existing player, while type 1 (preview
							// ended) or type 2 (finished) reloads the episode from the beginning.
							if (playerPauseType != -1) {
								if (playerPauseType == 0) {
									playerPauseIcon.setVisibility(View.GONE);
									startVideoPlayer(true, selectedIndex);
								} else {
									videoPlayerLoop(true, selectedIndex);
								}
								playerPauseType = -1;
							}
						}

					} else {
						// The preview plays only for episode 0, with a positive free time, and
						// only if the preview has not already ended (type 1).
						if (selectedIndex == 0 && timeForFree > 0 && playerPauseType != 1) {
							// Avoids restarting a preview that is already playing.
							if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
								mCurrentIndex = selectedIndex;
								startVideoPlayer(true, mCurrentIndex);
							}
						} else {
							fullscreenIcon.setVisibility(View.GONE);
							fullscreenTips.setVisibility(View.GONE);
							playerPauseIcon.setVisibility(View.VISIBLE);
							if (mediaPlayer != null && mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
								playerPauseType = 0;
							}
							showOrderProductdialog();
						}
					}
				} else {
					startFullScreenPlay(selectedIndex);
				}
			}
		});

		videoListScroller = (VerticalScrollView) findViewById(R.id.video_list_scroller);
		videoListScroller.setItem_height((int) getResources().getDimension(R.dimen.video_list_item_height));
		videoListScroller.setFocusImage(videoListFocus);

		moreIcon = (ImageView) findViewById(R.id.more_image_icon);

		playerContainer = (RelativeLayout) findViewById(R.id.video_player_container);
		playerContainer.setOnKeyListener(this);
		playerContainer.setOnFocusChangeListener(this);
		playerContainer.setOnClickListener(this);
		playerContainer.setOnGenericMotionListener(this);
		videoPlayerFocus = (ImageView) findViewById(R.id.video_player_focus);
		videoCoverContainer = (RelativeLayout) findViewById(R.id.detail_video_cover_container);
		videoCoverImage = (ImageView) findViewById(R.id.detail_video_cover_image);
		fullscreenIcon = (ImageView) findViewById(R.id.full_screen_icon);
		fullscreenTips = (TextView) findViewById(R.id.pause_tips_text);
		playTips = (TextView) findViewById(R.id.paly_tips_text);
		playerPauseIcon = (ImageView) findViewById(R.id.player_pause_icon);

		videoView = (SurfaceView) findViewById(R.id.program_detail_video_view);
		// 获得容器管理器
		surfaceHolder = videoView.getHolder();
		// The callback is registered here only in embedded mode, and surfaceCreated gates
		// startVideoPlayer; videoPlayerLoop and zoomPlayer also register it.
		if (AppContext.isVideoSupportScreenChange) {
			surfaceHolder.addCallback(surfaceViewListener);
		}
		// 获取各组件id
		vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
		videoTotalTextView = (TextView) findViewById(R.id.textView_totalTime);
		positionSeekBar = (SeekBar) findViewById(R.id.seekbar);
		positionSeekBar.setOnKeyListener(this);
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		controller = (LinearLayout) findViewById(R.id.controller);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		qrCodeContainer = (RelativeLayout) findViewById(R.id.qr_code_container);
		qrImage = (ImageView) findViewById(R.id.qr_image_view);
		setNavigationScheme();
	}

	/**
	 * Links favorite, related and order left to right, and a right press from order enters the
	 * player; a down press on the player keeps focus on the player.
	 */
	private void setNavigationScheme() {
		favoriteMenu.setNextFocusRightId(R.id.program_related_menu);

		relatedMenu.setNextFocusRightId(R.id.program_order_menu);
		relatedMenu.setNextFocusLeftId(R.id.program_favorite_menu);

		orderMenu.setNextFocusLeftId(R.id.program_related_menu);

		orderMenu.setNextFocusRightId(R.id.video_player_container);
		playerContainer.setNextFocusDownId(R.id.video_player_container);
		
	}

	/**
	 * The controller is shown only while enlarged and when asked to; the seek bar takes focus so
	 * that left and right presses seek.
	 */
	private void showProgress(boolean self) {
		if (isVideoFullScreen && self) {
			controller.setVisibility(View.VISIBLE);
			positionSeekBar.requestFocus();
		} else {
			controller.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏“更多”图标的动画
	 */
	@SuppressLint("NewApi")
	public static void enableMoreIconAnimation(boolean enable) {
		if (enable && moreIcon.getVisibility() != View.VISIBLE) {
			moreIcon.setVisibility(View.VISIBLE);
			TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, -10.0f, 10.0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			AlphaAnimation ap = new AlphaAnimation(0.1f, 1.0f);
			ap.setDuration(1000);
			ap.setRepeatCount(Animation.INFINITE);
			ap.setRepeatMode(Animation.REVERSE);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(alphaAnimation);
			set.addAnimation(ap);
			moreIcon.setAnimation(set);
			set.startNow();
		} else if (!enable && moreIcon.getVisibility() == View.VISIBLE) {
			moreIcon.clearAnimation();
			moreIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Wraps each item's JSON under "video_list"; a JSONException is printed, and whatever was
	 * built so far is still returned.
	 */
	public JSONObject arrayToJson(ArrayList<ProgramVideoItemData> list) {
		JSONObject object = new JSONObject();
		try {
			JSONArray videoArrayObject = new JSONArray();
			JSONObject item = null;
			for (ProgramVideoItemData videoItem : list) {
				item = videoItem.toJsonObject();
				videoArrayObject.put(item);
			}
			object.put("video_list", videoArrayObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void setCurrentProgramID(String programID) {
		this.currentProgramID = programID;
	}

	/**
	 * 人气等级1-4分别显示2-5星，其余等级显示5星
	 */
	public void loadPopstarImage(int popstage) {
		int resId;
		switch (popstage) {
		case 1:
			resId = R.drawable.xing_2;
			break;
		case 2:
			resId = R.drawable.xing_3;
			break;
		case 3:
			resId = R.drawable.xing_4;
			break;
		case 4:
			resId = R.drawable.xing_5;
			break;
		default:
			resId = R.drawable.xing_5;
			break;
		}
		popstarView.setImageResource(resId);
	}

	/**
	 * Needs programDetailData to be set. It shows the animated "more" arrow for more than five
	 * episodes, rebuilds the list, loads the QR code and the cover, and gives focus to the first
	 * episode.
	 */
	protected void initContentList() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (videoList.size() > 5) {
			enableMoreIconAnimation(true);
		} else {
			moreIcon.setVisibility(View.INVISIBLE);
		}
		videoListView.clearContent();
		VideoListItemView itemView = null;
		VideoListItemView firstItem = null;
		for (int index = 0; index < videoList.size(); index++) {
			// Passes the item's data, whether this is episode 0 for a user without permission, the
			// index, and the screen density.
			itemView = new VideoListItemView(this).bindData(videoList.get(index), index == 0 && !hasPermission, index, dm.density);
			itemView.setTag(index);
			videoListView.addItemView(itemView);
			if (index == 0) {
				firstItem = itemView;
				itemView.setNextFocusUpId(R.id.program_favorite_menu);
				// Marks the first episode as a preview only when a free preview exists and the
				// user lacks permission.
				if (timeForFree > 0 && !hasPermission) {
					itemView.showPreviewIcon(true);
				}
			}
			// A right press from any episode moves focus to the player.
			itemView.setNextFocusRightId(R.id.video_player_container);
		}

		// A trimmed URL that ends with "null" is treated as absent, the same as an empty one.
		if (CommonUtility.strNotNull(programDetailData.getQrcImageURL()) && !programDetailData.getQrcImageURL().trim().endsWith("null")) {
			qrCodeContainer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(programDetailData.getQrcImageURL(), qrImage, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure the container is hidden, and qrLoaded stays false so zoomPlayer
					// will not show the container again.
					qrLoaded = false;
					qrCodeContainer.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					qrLoaded = true;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					qrLoaded = false;
					qrCodeContainer.setVisibility(View.GONE);
				}

			});
		} else {
			qrCodeContainer.setVisibility(View.GONE);
		}

		// The cover uses the video image first and the web detail image second; if neither is
		// usable, the cover is left unchanged.
		if (CommonUtility.strNotNull(programDetailData.getImageVideo()) && !programDetailData.getImageVideo().trim().endsWith("null")) {
			ImageLoader.getInstance().displayImage(programDetailData.getImageVideo(), videoCoverImage);
		} else if (CommonUtility.strNotNull(programDetailData.getDetailImageWeb()) && !programDetailData.getDetailImageWeb().trim().endsWith("null")) {
			ImageLoader.getInstance().displayImage(programDetailData.getDetailImageWeb(), videoCoverImage);
		}
		// firstItem is non-null whenever the list has at least one entry, because index 0 sets it.
		if (videoList.size() > 0) {
			firstItem.requestFocus();
			videoListFocus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Favoriting needs a token, otherwise the login dialog opens in mode 1. A click on the
	 * enlarged player toggles pause only when a duration is known and the click did not come from
	 * the seek bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_favorite_menu:
			if (AppContext.getsToken() != null) {
				favoriteMenu.setSelected(true);
				relatedMenu.setSelected(false);
				relatedMenu.clearSelection();

				orderMenu.setSelected(false);
				orderMenu.clearSelection();
				updateFavoriteStatus();
			} else {
				LoginOrRegisterUtility.showAccountOptDialog(this, this, 1,
						null);

			}
			break;
		case R.id.program_related_menu:
			if (programDetailData != null) {
				RelatedActivity.actionStart(this, programDetailData.getProgramID(), curColumnId, curColumnName);
			}
			break;
		case R.id.program_order_menu:
			OrderActivity.actionStart(this, false);
			break;
		case R.id.video_player_container:
			if (isVideoFullScreen()) {
				if (!isSeekBarClick && videoTimeLong > 0) {
					onFullScreenKeyEnter();
				}
				// Cleared after every enlarged click, so only the click right after a seek is
				// ignored.
				isSeekBarClick = false;
			} else {
				onSmellScreenKeyEnter();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onGenericMotion(View arg0, MotionEvent arg1) {
		int what = arg1.getButtonState();
		if (isVideoFullScreen) {
			switch (what) {
			case MotionEvent.BUTTON_PRIMARY:
				break;
			case MotionEvent.BUTTON_BACK:
			case MotionEvent.BUTTON_STYLUS_PRIMARY:
				zoomPlayer(false);
				break;
			default:
				timeout = TIMT_OUT;
				break;
			}

		}

		return false;
	}

	/**
	 * Enter on the small player, chosen by playerPauseType: 1 opens the order dialog, 0 resumes or
	 * starts, 2 restarts from episode 0, and -1 enlarges an existing player or starts episode 0
	 * when allowed.
	 */
	private void onSmellScreenKeyEnter() {
		if (AppContext.isVideoSupportScreenChange) {
			if (playerPauseType == 1) {
				showOrderProductdialog();
			} else if (playerPauseType == 0) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
					videoCoverContainer.setVisibility(View.INVISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
					playerPauseType = -1;
					// Restarts the progress tick one second after resuming, so ticks never run
					// twice.
					progressHandler.removeMessages(SHOW_PROGRESS);
					if (progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
						progressHandler.sendMessageDelayed(progressHandler.obtainMessage(SHOW_PROGRESS), 1000);
					} else {
						progressHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				} else {
					startVideoPlayer(true, mCurrentIndex);
				}
			} else if (playerPauseType == 2) {
				playTips.setVisibility(View.GONE);
				if (mediaPlayer != null) {
					videoPlayerLoop(true, 0);
				} else {
					mCurrentIndex = 0;
					startVideoPlayer(true, mCurrentIndex);
				}
			} else {
				if (mediaPlayer != null) {
					// Within this class, zoomPlayer(true) is called only here, after this null
					// check, because enlarging binds the display to mediaPlayer.
					zoomPlayer(true);
				} else if (mCurrentIndex < 0) {
					if (hasPermission || timeForFree > 0) {
						mCurrentIndex = 0;
						startVideoPlayer(true, mCurrentIndex);
					} else {
						if (programDetailData != null) {
							showOrderProductdialog();
						}
					}
				}
			}
		} else {
			// In non-embedded mode, Enter always opens full-screen play, at the current episode or
			// at episode 0.
			if (mCurrentIndex < 0) {
				mCurrentIndex = 0;
			}
			startFullScreenPlay(mCurrentIndex);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isVideoFullScreen) {
				int keycode = event.getKeyCode();
				if (keycode == KeyEvent.KEYCODE_BACK) {
					zoomPlayer(false);
					return true;
				} else if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
					onFullScreenKeyEnter();
					return true;
				} else {
					onFullScreenKeyRight(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Toggles pause on the enlarged player; type 0 set here is what later decides between resuming
	 * and restarting.
	 */
	private void onFullScreenKeyEnter() {
		fullscreenIcon.setVisibility(View.GONE);
		fullscreenTips.setVisibility(View.GONE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playerPauseType = 0;
				playerPauseIcon.setVisibility(View.VISIBLE);
			} else {
				playerPauseIcon.setVisibility(View.GONE);
				mediaPlayer.start();
				playerPauseType = -1;
			}
		} else {
			// With no player yet, starts the current episode, or episode 0 when none is chosen.
			startVideoPlayer(true, mCurrentIndex >= 0 ? mCurrentIndex : 0);
		}
	}

	/**
	 * Once true, getWatchPoint sends no further reward request for the rest of this activity's
	 * life.
	 */
	private boolean memberScoreGot = false;

	private void onFullScreenKeyRight(boolean rightDown) {
		if (rightDown) {
			memberScoreGot = true;
		}
		controller.setVisibility(View.VISIBLE);
		positionSeekBar.requestFocus();
		timeout = TIMT_OUT;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (!isVideoFullScreen) {
			switch (v.getId()) {
			case R.id.program_favorite_menu:
			case R.id.program_related_menu:
				break;
			case R.id.program_order_menu:
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					videoFocusFromList = false;
				} else {
					videoFocusFromList = true;
				}
				break;
			case R.id.video_player_container:
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
					// Goes to the order menu when focus arrived from it, or when no list item has
					// been focused yet.
					if (!videoFocusFromList || lastFocusVideoItem == null) {
						orderMenu.requestFocus();
					} else {
						videoListScroller.setWithin(true);
						lastFocusVideoItem.requestFocus();
						videoListFocus.setVisibility(View.VISIBLE);
					}
					return true;
				} else {
					return false;
				}
			default:
				return false;
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				videoListFocus.bringToFront();
				playListContainer.bringToFront();
			}
		}
		return false;
	}

	public void setLastFocusVideo(VideoListItemView itemView) {
		lastFocusVideoItem = itemView;
	}

	@Override
	public void orderSuccess(boolean status) {
		super.orderSuccess(status);
		if (status) {
			hasPermission = true;
			orderMenu.setText(getResources().getString(R.string.program_detail_menu_ordered));
			((VideoListItemView) videoListView.getChildAt(0)).showPreviewIcon(false);
			if (playerPauseType != -1) {
				mCurrentIndex = 0;
				playerPauseType = 0;
			} else {
				mCurrentIndex = -1;
			}
		}
	}

	@Override
	public void pageRefresh() {
		super.pageRefresh();
		getCurrentProgramDetailData(false);
	}

	@Override
	public void setLoginOrRegisterResult(boolean status) {
		if (status) {
			getCurrentProgramDetailData(false);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view.getId() == R.id.video_player_container) {
			if (hasFocus) {
				videoPlayerContainerZoomOut();
			} else {
				videoPlayerContainerZoomIn();
			}
		}
	}

	private void videoPlayerContainerZoomOut() {
		videoListFocus.setVisibility(View.INVISIBLE);
		videoPlayerFocus.setVisibility(View.VISIBLE);
		if (playerPauseType == -1) {
			fullscreenIcon.setVisibility(View.VISIBLE);
			fullscreenTips.setVisibility(View.VISIBLE);
		}
	}

	private void videoPlayerContainerZoomIn() {
		videoPlayerFocus.setVisibility(View.GONE);
		fullscreenIcon.setVisibility(View.INVISIBLE);
		fullscreenTips.setVisibility(View.INVISIBLE);
	}

	/**
	 * With isReset, plays the given index; without it, advances by one, which onCompletion uses
	 * for auto-next. The existing player is reset and reused. On an IOException, the cover is
	 * shown, the player is released, and the error is reported.
	 */
	public void videoPlayerLoop(boolean isReset, int index) {
		if (currentPlayView != null) {
			currentPlayView.setSelected(false);
			currentPlayView.setPlayingStatus(false);
		}
		// 开始播放
		if (isReset) {
			Log.e(TAG, "循环播放" + index + "  reset");
			mCurrentIndex = index;
		} else {
			Log.e(TAG, "循环播放" + index);
			mCurrentIndex++;
		}
		// The target index must be in range; onCompletion checks mCurrentIndex + 1 <
		// videoList.size() before advancing.
		currentPlayView = (VideoListItemView) videoListView.getChildAt(mCurrentIndex);
		currentPlayView.setSelected(true);
		currentPlayView.setPlayingStatus(true);

		try {
			// Shows the spinner and hides the cover and icons until a progress tick sees the
			// position move.
			onLoading(false);
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// 重置多媒体
			mediaPlayer.reset();
			// Pins the surface's layout params to its current measured size before binding the
			// display.
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.width = videoView.getWidth();
			params.height = videoView.getHeight();
			videoView.setLayoutParams(params);
			surfaceHolder = videoView.getHolder();
			surfaceHolder.addCallback(surfaceViewListener);

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频类型
			mediaPlayer.setOnPreparedListener(this);// 设置准备好的OnPreparedListener监听器
			mediaPlayer.setOnCompletionListener(this);// 设置播放完成的OnCompletionListener监听器
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(videoList.get(mCurrentIndex).getVideoURL());
			// Preparation is asynchronous; onPrepared starts playback and the progress tick.
			mediaPlayer.prepareAsync();// 准备播放资源（异步）

		} catch (IOException e1) {
			Log.e(TAG, "error" + e1);
			// 显示封面
			videoCoverContainer.setVisibility(View.VISIBLE);
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			sendPlayErrorMessage("videoPlayerLoop error" + e1);
		}
	}

	/**
	 * Does nothing until the surface exists. With isStart, it creates and prepares a player, or
	 * resumes a paused one; without it, it resets and releases the player. Callers save
	 * pausePosion first, because releasing loses the position.
	 */
	private void startVideoPlayer(boolean isStart, int selectedIndex) {
		if (surfaceCreated) {
			if (isStart) {
				Log.e(TAG, "开始播放");
				if (mediaPlayer == null) {
					onLoading(false);
					if (currentPlayView != null) {
						currentPlayView.setSelected(false);
						currentPlayView.setPlayingStatus(false);
					}
					currentPlayView = (VideoListItemView) videoListView.getChildAt(selectedIndex);
					currentPlayView.setSelected(true);
					currentPlayView.setPlayingStatus(true);

					// 开始播放
					mCurrentIndex = selectedIndex;
					mediaPlayer = new MediaPlayer();
					// 重置多媒体
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频类型
					mediaPlayer.setOnPreparedListener(this);// 设置准备好的OnPreparedListener监听器
					mediaPlayer.setOnCompletionListener(this);// 设置播放完成的OnCompletionListener监听器
					mediaPlayer.setOnErrorListener(this);

					mediaPlayer.setDisplay(surfaceHolder);
					try {
						mediaPlayer.setDataSource(videoList.get(selectedIndex).getVideoURL());
						mediaPlayer.prepareAsync();// 准备播放资源（异步）

					} catch (IOException e) {
						Log.e(TAG, "error" + e);

						videoCoverContainer.setVisibility(View.VISIBLE);
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
						sendPlayErrorMessage("startVideoPlayer error" + e);
					}
				} else {
					// The existing player is bound to the current holder again before it resumes.
					mediaPlayer.setDisplay(surfaceHolder);
					if (!mediaPlayer.isPlaying()) {
						Log.e(TAG, "暂停后开始播放");
						mediaPlayer.start();
						videoCoverContainer.setVisibility(View.INVISIBLE);
						playerPauseType = -1;
						progressHandler.removeMessages(SHOW_PROGRESS);
						if (progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
							progressHandler.sendMessageDelayed(progressHandler.obtainMessage(SHOW_PROGRESS), 1000);
						} else {
							progressHandler.sendEmptyMessage(SHOW_PROGRESS);
						}
					}
				}
			} else {
				if (mediaPlayer != null) {
					// 重置多媒体
					Log.e(TAG, "mediaplayer开始销毁");
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					Log.e(TAG, "mediaplayer销毁成功");
				}
			}
		}
	}

	/**
	 * Enlarging hides the details and the QR code, centers the player at the 1280 by 720 dimension
	 * resources, shows the controller and focuses the seek bar. Shrinking restores the 687 by 386
	 * size and margins, shows the hint or the pause icon, and focuses the player. Both branches
	 * resize the SurfaceView and bind the display again.
	 */
	public void zoomPlayer(boolean larger) {
		detailContent.setVisibility(larger ? View.GONE : View.VISIBLE);
		qrCodeContainer.setVisibility(qrLoaded && !larger ? View.VISIBLE : View.GONE);
		if (larger) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			lp.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_1280);
			lp.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_720);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerContainer.setLayoutParams(lp);
			isVideoFullScreen = true;
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			controller.setVisibility(View.VISIBLE);
			timeout = TIMT_OUT;
			positionSeekBar.requestFocus();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_1280);
			params.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_720);
			videoView.setLayoutParams(params);
			surfaceHolder = videoView.getHolder();
			surfaceHolder.addCallback(surfaceViewListener);

			mediaPlayer.setDisplay(surfaceHolder);
		} else {
			controller.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
			lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_163), getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_50), 0);
			lp.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_687);
			lp.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_386);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerContainer.setLayoutParams(lp);
			isVideoFullScreen = false;
			if (playerPauseType == -1) {
				fullscreenIcon.setVisibility(View.VISIBLE);
				fullscreenTips.setVisibility(View.VISIBLE);
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
				playerPauseIcon.setVisibility(View.VISIBLE);
			}
			playerContainer.requestFocus();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			params.width = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_687);
			params.height = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_386);
			videoView.setLayoutParams(params);
			surfaceHolder = videoView.getHolder();
			surfaceHolder.addCallback(surfaceViewListener);

			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
		}
	}

	/**
	 * Runs once per second while a player exists. In this order it shows or hides the controller,
	 * reads a missing duration, detects stalls, updates the seek bar, applies the preview cut-off,
	 * schedules the next tick, and checks the watch-point reward. With no player, control falls
	 * through to default, and the loop ends.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				if (mediaPlayer != null) {
					// With timeout at 5000, ticks show the controller at 5000, 4000, 3000, 2000
					// and 1000, and hide it once timeout reaches 0.
					if (timeout <= 0) {
						showProgress(false);
					} else {
						showProgress(true);
						timeout -= 1000;
					}
					// getDuration can return -1 when the length is unknown, so it is read again on
					// each tick until it becomes positive.
					if (videoTimeLong < 0) {
						videoTimeLong = mediaPlayer.getDuration();
						if (videoTimeLong > 0) {
							setSeekBarProgress();
						}
					}
					int duration = mediaPlayer.getCurrentPosition();
					// On a checked tick, a position that has not changed while the player reports
					// playing shows the spinner; any movement hides it again below.
					if (willCheckLoading && old_duration == duration) {
						if (mediaPlayer.isPlaying()) {
							onLoading(false);
						}
					}
					if (old_duration != duration) {
						onLoading(true);
					}
					// In small mode, forward jumps of more than 5s are not applied. For example,
					// going from 10000 to 20000 leaves old_duration at 10000, while in enlarged
					// mode the seek bar takes 20000.
					if (duration - old_duration <= 5000 || duration - old_duration > 5000 && isVideoFullScreen) {
						positionSeekBar.setProgress(duration);
						old_duration = duration;
					}

					willCheckLoading = !willCheckLoading;
					// For a preview, ticks stop once old_duration reaches timeForFree; the pause
					// and the order dialog come from the seek-bar listener.
					if (!hasPermission && mCurrentIndex == 0) {
						if (old_duration >= timeForFree) {
							removeMessages(SHOW_PROGRESS);
							showProgress(false);
							break;
						}
					}
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
					getWatchPoint(duration);
					break;
				}
			default:
				break;
			}
		}
	};

	/**
	 * The maximum is the duration in ms, so seek-bar progress maps directly to player positions.
	 */
	private void setSeekBarProgress() {
		positionSeekBar.setMax(videoTimeLong);
		videoTimeString = getShowTime(videoTimeLong);
		videoTotalTextView.setText(videoTimeString);
	}

	/**
	 * Turns ms into h:mm:ss; 3725000 becomes 3725 s, which gives 1 hour, 2 minutes and 5 seconds,
	 * shown as "1:02:05".
	 */
	private String getShowTime(int time) {
		time /= 1000;
		int seconds = time % 60;
		int minutes = (time / 60) % 60;
		int hours = time / 3600;
		mFormatBuilder.setLength(0);
		return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
	}

	/**
	 * true means loading has ended and hides the spinner: in small mode it shows the hint while
	 * playing, or the cover and pause icon otherwise, and in enlarged mode it hides the hint.
	 * false shows the spinner and hides the hint, cover and pause icon.
	 */
	public void onLoading(boolean isLoading) {
		if (isLoading) {
			mProgressBar.setVisibility(View.GONE);
			if (!isVideoFullScreen) {
				if (playerPauseType == -1) {
					fullscreenIcon.setVisibility(View.VISIBLE);
					fullscreenTips.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.GONE);
				} else {
					fullscreenIcon.setVisibility(View.GONE);
					fullscreenTips.setVisibility(View.GONE);

					videoCoverContainer.setVisibility(View.VISIBLE);
					playerPauseIcon.setVisibility(View.VISIBLE);
				}
			} else {
				fullscreenIcon.setVisibility(View.GONE);
				fullscreenTips.setVisibility(View.GONE);
			}
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			fullscreenIcon.setVisibility(View.GONE);
			fullscreenTips.setVisibility(View.GONE);
			videoCoverContainer.setVisibility(View.GONE);
			playerPauseIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayer.stop();
		if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		old_duration = 0;
		savePlayHistoryLog(videoTimeLong, mCurrentIndex);
		getWatchPoint(300 * 1000);
		if (mCurrentIndex + 1 < videoList.size()) {
			if (hasPermission) {
				videoPlayerLoop(false, 0);
			}
		} else {
			playTips.setVisibility(View.VISIBLE);
			playerPauseType = 2;
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
			onLoading(true);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		positionSeekBar.setProgress(0);
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
		playerPauseType = -1;
		videoCoverContainer.setVisibility(View.GONE);
		if (pausePosion > 0) {
			mediaPlayer.seekTo(pausePosion);
			pausePosion = -1;
		}
		videoTimeLong = mediaPlayer.getDuration();
		vedioTiemTextView.setText("00:00:00");
		setSeekBarProgress();
		positionSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
		// 开始更新进度
		if (progressHandler != null) {
			if (progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
				progressHandler.removeMessages(SHOW_PROGRESS);
			}
			progressHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError" + what);
		videoCoverContainer.setVisibility(View.VISIBLE);
		onLoading(true);
		if (isVideoFullScreen) {
			zoomPlayer(false);
			videoCoverContainer.setVisibility(View.VISIBLE);
		}
		sendPlayErrorMessage("onError" + what);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private boolean resumed = false;

	@Override
	protected void onPause() {
		resumed = false;
		if (old_duration > 0) {
			savePlayHistoryLog(old_duration, mCurrentIndex);
		}
		if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
			progressHandler.removeMessages(SHOW_PROGRESS);
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playingOnPause = true;
			} else {
				playingOnPause = false;
			}
			pausePosion = mediaPlayer.getCurrentPosition();
		}
		startVideoPlayer(false, mCurrentIndex);
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		if (playingOnPause) {
			if (surfaceCreated) {
				startVideoPlayer(true, mCurrentIndex);
				playingOnPause = false;
			}
		}
		super.onResume();
	}

	/**
	 * Nothing is sent for a time of zero or less. An index of -1 is clamped to 0, and video_index
	 * is 1-based, so index 2 is sent as "3". The request is sent with a null handler, so no
	 * response is handled.
	 */
	private void savePlayHistoryLog(long vedioTime, int index) {
		if (vedioTime > 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "create");
			params.put("program_id", currentProgramID);
			params.put("from_column_id", curColumnId + "");
			params.put("video_id", videoList.get(index > 0 ? index : 0).getVideoID());
			params.put("video_index", (index > 0 ? index : 0) + 1 + "");
			params.put("play_time", vedioTime + "");
			params.put("ext", videoList.get(index > 0 ? index : 0) == null ? "" : videoList.get(index > 0 ? index : 0).getVideoURL());
			HttpUtility.sendRequest(null, HttpURL.SAVE_PLAY_LOG, params, null);
		}
	}

	/**
	 * showVideoList true is the first load and fills every view and the list. false is a refresh
	 * that only updates permission, favorite and order state and the first item's preview mark. A
	 * message with what equal to 0 means success; otherwise the returned message is shown in a
	 * failure dialog.
	 */
	private void getCurrentProgramDetailData(final boolean showVideoList) {
		showProgess();
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				dismissProgess();
				programDetailData = (ProgramDetailData) msg.obj;
				if (msg.what == 0) {
					timeForFree = programDetailData.getTimeForFree();
					hasPermission = programDetailData.isHasPermisson();
					watchHot.setText(programDetailData.getTotalVisit() + programDetailData.getTotalVisitAdd() + "");
					// Permission is taken away for fee type 1 when the user is anonymous and has
					// not ordered the program.
					if (hasPermission && programDetailData.getFeeType() == 1 && (AppContext.isAnon() && !programDetailData.isOrdered())) {
						hasPermission = false;
					}
					favorited = programDetailData.isFavorite();
					if (programDetailData.isFavorite()) {
						favoriteMenu.setIcon(R.drawable.favorited_normal);
						favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
					}

					if (programDetailData.isOrdered()) {
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_ordered));
					} else {
						orderMenu.setText(getResources().getString(R.string.program_detail_menu_order));
					}
					if (showVideoList) {
						videoList = programDetailData.getVideoList();
						programNameView.setText(programDetailData.getProgramName());
						loadPopstarImage(programDetailData.getPopStar());
						programDescView.setText(programDetailData.getProgramDes());
						if (curColumnId == 0) {
							curColumnId = CommonUtility.toInteger(programDetailData.getColumnID());
						}
						// Column ids are 1-based indexes into AppContext.topicNames, so
						// curColumnId must be at least 1 here.
						curColumnName = AppContext.topicNames[curColumnId - 1];
						columnNameView.setText(curColumnName);
						initContentList();
					} else {
						if (hasPermission) {
							((VideoListItemView) videoListView.getChildAt(0)).showPreviewIcon(false);
							if (playerPauseType != -1) {
								mCurrentIndex = 0;
								playerPauseType = 0;
							} else {
								mCurrentIndex = -1;
							}
						}
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(ProgramDetailActivity.this, programDetailData.getReturnMsg());
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("program_id", currentProgramID);
		HttpUtility.sendRequest(handler, HttpURL.PROGRAM_DETAIL_URL, params, new ProgramDetailData());
	}

	/**
	 * Sends "-1" when the program is already a favorite and "0" otherwise. The local flag flips
	 * only when the server reports success, and each result shows a dialog.
	 */
	private void updateFavoriteStatus() {
		if (programDetailData != null) {
			showProgess();
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					dismissProgess();
					if (msg.what == 0) {
						favorited = !favorited;
						programDetailData.setFavorite(favorited);
						if (programDetailData.isFavorite()) {
							favoriteMenu.setIcon(R.drawable.favorited_normal);
							favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorited));
							CommonUtility.showAnyKeyDismissSuccessDialog(ProgramDetailActivity.this, getResources().getString(R.string.program_favorite_added));
						} else {
							favoriteMenu.setIcon(R.drawable.favorite_normal);
							favoriteMenu.setText(getResources().getString(R.string.program_detail_menu_favorite));
							CommonUtility.showAnyKeyDismissSuccessDialog(ProgramDetailActivity.this, getResources().getString(R.string.program_favorite_cancel));
						}
					} else {
						CommonResultData result = (CommonResultData) msg.obj;
						CommonUtility.showAnyKeyDismissFailedDialog(ProgramDetailActivity.this, result.getReturnMsg());
					}
				}
			};
			HttpUtility.updateFavoriteStatus(handler, currentProgramID, curColumnId + "", favorited ? "-1" : "0");
		}
	}

	/**
	 * Requests the reward once, after at least 300000 ms (5 minutes) of play and only for
	 * non-anonymous users. The flag is set right after sending, so a failed response does not
	 * cause a second request.
	 */
	private void getWatchPoint(int pastTime) {
		if (!memberScoreGot && pastTime >= 300 * 1000 && !AppContext.isAnon()) {
			Log.e(TAG, "积分奖励");
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						watchGetPoint = (WatchGetPoint) msg.obj;
						Toast.makeText(ProgramDetailActivity.this, watchGetPoint.getPointMessage(), Toast.LENGTH_LONG).show();
					}
				}

			};
			sendGetWatchPointRequest(handler, currentProgramID);
			memberScoreGot = true;
		}
	}

	/**
	 * Needs programDetailData. Anonymous users on fee type 1 get the login dialog in mode 2;
	 * otherwise an order opens, by the category's product id when AppContext.isHideShowThem() is
	 * true, else by program and column.
	 */
	private void showOrderProductdialog() {
			if (AppContext.isAnon() && programDetailData.getFeeType() == 1) {
				LoginOrRegisterUtility.showAccountOptDialog(this, this, 2, getResources().getString(R.string.dialog_login_register_tips_programDetial));
			} else {
				if (AppContext.isHideShowThem()) {
					OrderUtility.orderProduct(this, this, "", "", OrderUtility.getProductIdByCategoryId(AppContext.getCategoryID()) + "", true);
				} else {
					OrderUtility.orderProduct(this, this, programDetailData.getProgramID(), curColumnId + "", "", true);
				}
			}
	}

	public boolean isVideoFullScreen() {
		return isVideoFullScreen;
	}

	private WatchGetPoint watchGetPoint;

	/**
	 * Each progress change updates the time label. A change made by the user also seeks the player
	 * and sets isSeekBarClick. For a preview, any progress at or past timeForFree shrinks the
	 * player, pauses, sets type 1 and opens the order dialog; for example, with timeForFree at
	 * 60000, a tick writing 61000 does this.
	 */
	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (progress > 0) {
				if (fromUser) {
					// 当进度条改变时
					isSeekBarClick = true;
					mediaPlayer.seekTo(progress);
				}
				vedioTiemTextView.setText(getShowTime(progress));
				videoTotalTextView.setText(videoTimeString);
			}
			if (!hasPermission && mCurrentIndex == 0) {
				if (progress >= timeForFree) {
					if (isVideoFullScreen) {
						zoomPlayer(false);
					}
					fullscreenIcon.setVisibility(View.GONE);
					fullscreenTips.setVisibility(View.GONE);
					playerPauseIcon.setVisibility(View.VISIBLE);
					mediaPlayer.pause();
					playerPauseType = 1;
					showOrderProductdialog();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// 追踪被触摸滚动条
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 跟踪释放滚动条
		}
	};

	/**
	 * Keeps surfaceCreated in step with the surface; when the surface is lost, the player is
	 * released, and when it returns, the player is rebuilt.
	 */
	private class SurfaceViewListener implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true;
			if (playingOnPause && resumed) {
				startVideoPlayer(true, mCurrentIndex);
				playingOnPause = false;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
				progressHandler.removeMessages(SHOW_PROGRESS);
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playingOnPause = true;
				} else {
					playingOnPause = false;
				}
				pausePosion = mediaPlayer.getCurrentPosition();
			}
			startVideoPlayer(false, mCurrentIndex);
			surfaceCreated = false;
		}
	}

	/**
	 * The point request goes to the history URL with method "point"; the handler receives a
	 * WatchGetPoint.
	 */
	private void sendGetWatchPointRequest(Handler handler, String programID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "point");
		params.put("program_id", programID);
		HttpUtility.sendRequest(handler, HttpURL.RECENT_HISTORY_URL, params, new WatchGetPoint());
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PLAY) {
			int LAST_PALY_TIME = data.getIntExtra("PLAY_TIME", 0);
			int PLAY_LAST_INDEX = data.getIntExtra("PLAY_VIDEO_INDEX", 0);
			savePlayHistoryLog(LAST_PALY_TIME, PLAY_LAST_INDEX);
			getWatchPoint(LAST_PALY_TIME);
			if (currentPlayView != null) {
				currentPlayView.setSelected(false);
				currentPlayView.setPlayingStatus(false);
			}
			mCurrentIndex = PLAY_LAST_INDEX;
			currentPlayView = (VideoListItemView) videoListView.getChildAt(mCurrentIndex);
			currentPlayView.setSelected(true);
			currentPlayView.setPlayingStatus(true);
			currentPlayView.requestFocus();
			if (resultCode == 10001) {
				showOrderProductdialog();
			}
		}
	}

	/**
	 * Joins every episode URL with ';'; for URLs a and b this builds ";a;b" and then drops the
	 * first character, giving "a;b". With permission, -1 is passed instead of timeForFree; without
	 * it, only episode 0 with a free preview opens, and any other case shows the order dialog.
	 */
	private void startFullScreenPlay(int selectedIndex) {
		String urls = "";
		for (int index = 0; index < videoList.size(); index++) {
			urls += ";" + videoList.get(index).getVideoURL();
		}
		if (urls.length() > 0) {
			urls = urls.substring(1);
		}
		if (hasPermission) {
			FullScreenVideoActivity.startActivityForResult(this, urls, REQUEST_CODE_PLAY, -1, selectedIndex);
		} else {
			if (selectedIndex == 0 && timeForFree > 0) {
				FullScreenVideoActivity.startActivityForResult(this, urls, REQUEST_CODE_PLAY, timeForFree, selectedIndex);
			} else {
				showOrderProductdialog();
			}
		}
	}

	/**
	 * Reports the current episode's id, name and URL together with the error text; the index is
	 * clamped to 0, and the id is -1 when there is no item.
	 */
	private void sendPlayErrorMessage(String error) {
		ProgramVideoItemData item = videoList.get(mCurrentIndex > 0 ? mCurrentIndex : 0);
		int videoId = -1;
		if (item != null) {
			videoId = CommonUtility.toInteger(item.getVideoID());
			error = "Name::" + item.getVideoName() + ",URL::" + item.getVideoURL() + "," + error;
		}
		error = "TAG::" + TAG + error;
		HttpUtility.sendReportRecordData(133, videoId, error);
	}
}
