/*
 * Runs the launch splash screen and ends by finishing with a result code that says whether the
 * "enter" gateway request succeeded. On the first pre-draw it picks the first image and sends the
 * request; the reply handler stores the enter data, saves login details, loads the second image
 * and reads whether to show the splash ad. The first image then fades out, and its end either
 * fades in the second image or opens the ad container, whose display callbacks finish the
 * activity. Every path to finish passes enterStatus to setResult, and all key events are consumed
 * so the user cannot leave early.
 */
package com.selrito.androidtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListener;
import com.dangbei.euthenia.ui.IAdContainer;
import com.lidroid.xutils.BitmapUtils;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;

import java.util.HashMap;
import java.util.Map;

public class StartupActivity extends CommonActivity {
	private final String TAG = "ATV_StartupActivity";
	// 第一张图片
	private ImageView firstImageView = null;
	private ImageView finalImageView = null;
	private IAdContainer aliDangBeiAdContainer;
	private BitmapUtils bitmapUtils;
	private Animation mAnimationFadeIn = null;
	private Animation mAnimationFadeout = null;
	/**
	 * Result code for every finish path: it stays DATA_REQUEST_FAILED unless the gateway handler
	 * receives what == 0, which sets it to DATA_REQUEST_SUCCESS.
	 */
	private int enterStatus;
	/**
	 * True only after a successful reply has queued the second image, so startSecondImage never
	 * fades in an image that was never requested.
	 */
	private boolean getFinalImage = false;
	/**
	 * Taken from the gateway reply; at the end of the fade-out it chooses between the second image
	 * and the ad.
	 */
	private boolean isShowAd = false;
	/**
	 * Stops the fade-in from starting twice, and tells adOpened(false) not to finish while the
	 * second image's timer still will.
	 */
	private boolean showSecondImage= false;
	/**
	 * Set when the ad reports it is displaying; it cancels the fade-in timer's finish and enables
	 * the report in odFinished.
	 */
	private boolean isPlayDangBeiSucc = false;
	public static final int DATA_REQUEST_SUCCESS = 10001;
	public static final int DATA_REQUEST_FAILED = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		enterStatus = DATA_REQUEST_FAILED;
		bitmapUtils = new BitmapUtils(this);
		firstImageView = findViewById(R.id.first_start_image);
		finalImageView = findViewById(R.id.second_start_image);
		// Runs once before the first frame; removing the listener first keeps it from firing on
		// every later draw, which would resend the gateway request.
		firstImageView.getViewTreeObserver().addOnPreDrawListener(
			new ViewTreeObserver.OnPreDrawListener() {

				public boolean onPreDraw() {
					firstImageView.getViewTreeObserver().removeOnPreDrawListener(this);
					// 渠道1012时按分类替换第一张动画
					if (AppContext.getChannelID() == 1012) {
						// Categories 5, 10 and 11 get their own image; any other value, including
						// the 30 passed as the fallback, uses the default.
						int cid = CommonUtility.toInteger(AppContext.getCategoryID(), 30);
						switch (cid) {
							case 5:
								firstImageView.setImageResource(R.drawable.start_animation_first_5);
								break;
							case 10:
								firstImageView.setImageResource(R.drawable.start_animation_first_10);
								break;
							case 11:
								firstImageView.setImageResource(R.drawable.start_animation_first_11);
								break;
							default:// 默认
								firstImageView.setImageResource(R.drawable.start_animation_first);
								break;
						}
					} else {
						// 其他渠道直接加载默认的动画
						firstImageView.setImageResource(R.drawable.start_animation_first);
					}
					// The gateway request is only sent here, so the network call starts after the
					// first image has been chosen.
					loadFinalAnimImage();
					// Returning false cancels this draw pass, so the view is drawn on the next
					// pass with the newly set image.
					return false;
				}
			});

		mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.start_animation_in);
		mAnimationFadeIn.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			// Ends the second image's fade-in: after getStartImageDelay milliseconds the splash
			// finishes. appEnterData is set by then, because the fade-in only starts after a
			// successful reply.
			public void onAnimationEnd(Animation arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// A displaying ad finishes the splash itself when it ends.
						if (isPlayDangBeiSucc) {
							return;
						}
						Intent intent = new Intent();
						setResult(enterStatus, intent);
						finish();
					}
				}, AppContext.appEnterData.getStartImageDelay());
			}
		});

		mAnimationFadeout = AnimationUtils.loadAnimation(this, R.anim.start_animation_out);
		mAnimationFadeout.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			// With an ad, the second image is also shown when checkFirstStart returns true. The ad
			// is opened either way and the first image is hidden.
			public void onAnimationEnd(Animation arg0) {
				Log.d(TAG, "onAnimationEnd isShowAd=" + isShowAd);
				if (!isShowAd) {
					startSecondImage();
				} else {
					if (ConfigUtility.checkFirstStart(StartupActivity.this)) {
						startSecondImage();
					}
					// If the ad fails, adOpened(false) finishes only when no second image is
					// running; otherwise the fade-in timer ends the splash.
					aliDangBeiAdContainer.open();
					firstImageView.setVisibility(View.GONE);
				}
			}
		});
		initAiDangBeiAd();
	}

	/**
	 * 初始化广告视频
	 */
	private void initAiDangBeiAd() {
		// Created in onCreate but only opened at the end of the fade-out, and only when the reply
		// enabled the ad.
		aliDangBeiAdContainer = DangbeiAdManager.getInstance().createSplashAdContainer(this);

		// Every callback except onTriggered ends in finish with the current enterStatus;
		// onDisplaying only marks the ad as playing.
		aliDangBeiAdContainer.setOnAdDisplayListener(new OnAdDisplayListener() {
			@Override
			public void onDisplaying() {
				Log.e(TAG,"onDisplaying");
				adOpened(true);
			}

			@Override
			public void onFailed(Throwable throwable) {
				Log.e(TAG,"onFailed:"+throwable.toString());
				adOpened(false);
			}

			@Override
			public void onFinished() {
				Log.e(TAG,"onFinished");
				odFinished();
			}

			@Override
			public void onClosed() {
				Log.e(TAG,"onClosed");
				odFinished();
			}

			@Override
			public void onTerminated() {
				Log.e(TAG,"onTerminated");
				adTerminated();
			}

			@Override
			public void onSkipped() {
				Log.e(TAG,"onSkipped");
				adTerminated();
			}

			@Override
			public void onTriggered() {
				Log.e(TAG,"onTriggered");
			}
		});
	}

	/**
	 * 播放完成
	 */
	private void odFinished() {
		Log.d(TAG,"odFinished isPlayDangBeiSucc="+isPlayDangBeiSucc);
		if(isPlayDangBeiSucc){
			HttpUtility.sendReportRecordData(161,0,"当贝广告");
		}
		Intent intent = new Intent();
		setResult(enterStatus, intent);
		finish();
	}

	/**
	 * 播放中断
	 */
	private void adTerminated() {
		Log.d(TAG,"adTerminated");
		Intent intent = new Intent();
		setResult(enterStatus, intent);
		finish();
	}


	/**
	 * 视频播放打开
	 */
	private void adOpened(boolean success) {
		Log.d(TAG,"adOpened success="+success);
		if(success){
			isPlayDangBeiSucc = true;
		}else{
			// With no second image running, nothing else would finish the splash, so it finishes
			// here.
			if(!showSecondImage) {
				Intent intent = new Intent();
				setResult(enterStatus, intent);
				finish();
			}
		}
	}

	/**
	 * 播放第二张图片
	 */
	private void startSecondImage() {

		// All three must hold: a successful reply, no earlier fade-in, and a drawable already in
		// the view. Otherwise it finishes at once with the current enterStatus.
		if (getFinalImage && !showSecondImage && finalImageView.getDrawable() != null) {
			showSecondImage = true;
			finalImageView.setVisibility(View.VISIBLE);
			finalImageView.startAnimation(mAnimationFadeIn);
		} else {
			Intent intent = new Intent();
			setResult(enterStatus, intent);
			finish();
		}
		// The first image is hidden in both branches, whether the splash continues or finishes.
		firstImageView.setVisibility(View.GONE);
	}

	/**
	 * 加载第二张图片
	 */
	private void loadFinalAnimImage() {

		// The handler runs for every reply: what == 0 applies the data, and any other value skips
		// straight to the fade-out.
		Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					AppEnterData appEnterData = (AppEnterData)msg.obj;
					AppContext.appEnterData = appEnterData;

					if (appEnterData.getLoginResult() != null) {
						LoginOrRegisterUtility.saveUserInfoToAccountNoPWMD5(
							StartupActivity.this,
							AppContext
								.getInstance()
								.getAccountData()
								.getUserName(),
							AppContext
								.getInstance()
								.getAccountData()
								.getPassword(),
							appEnterData.getLoginResult().getToken(),
							appEnterData.getLoginResult().getUserID(),
							appEnterData.getLoginResult().getAvailablePoints());
						// Only non-anonymous users with a positive sign-in reward see a toast; a
						// sign count above 0 picks the streak message.
						if (!AppContext.isAnon()
							&& appEnterData.getLoginResult().getSignPoint() > 0) {
							if (appEnterData.getLoginResult().getSignCount() > 0)
								Toast
									.makeText(
										getApplicationContext(),
										"恭喜你，连续登录"
											+ appEnterData.getLoginResult().getSignCount()
											+ "天，获得"
											+ appEnterData
											.getLoginResult()
											.getSignPoint()
											+ "积分",
										Toast.LENGTH_LONG)
									.show();
							else
								Toast
									.makeText(
										getApplicationContext(),
										"恭喜你，今日签到获得"
											+ appEnterData
											.getLoginResult()
											.getSignPoint()
											+ "积分",
										Toast.LENGTH_LONG)
									.show();
						}
					}

					String secondStartImage = appEnterData.getSecondStartImage();
					bitmapUtils.display(finalImageView, secondStartImage);
					getFinalImage = true;
					enterStatus = DATA_REQUEST_SUCCESS;
					isShowAd = appEnterData.isShowDangbeiAd();
				}

				// The fade-out runs even after a failed reply; then getFinalImage is false, so
				// startSecondImage finishes with DATA_REQUEST_FAILED.
				firstImageView.startAnimation(mAnimationFadeout);

				setBackground();
			}
		};

		AccountData accountData = ConfigUtility.readCurrentUserAccount(this);
		// A saved account is used only if it exists, has auto-login on and has an 11-character
		// user name. For example, a saved "user01" (6 characters) is replaced by the anonymous
		// device account.
		if (accountData == null || !accountData.isAutoLogin() || accountData.getUserName().length() != 11) {
            accountData = new AccountData();
            accountData.setUserName(AppContext.getDeviceID());
            accountData.setPassword(CommonUtility.generateMd5("1111"));
            // Stored globally with the anonymous flag, so the reply handler's getAccountData call
            // reads this device account.
            AppContext.getInstance().setAccountData(accountData);
            AppContext.setAnon(true);
        }

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("event", "enter");
		requestParams.put("user_name", accountData.getUserName());
		requestParams.put("password", accountData.getPassword());
		// AppEnterData is the parse target; the parsed reply comes back as msg.obj in mHandler.
		HttpUtility.sendGatewayRequest(mHandler, requestParams, new AppEnterData());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {

	}

	/**
	 * Returning true without calling super consumes every key, so the splash can't be navigated or
	 * left; onBackPressed is empty for the same effect.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return true;
	}

}
