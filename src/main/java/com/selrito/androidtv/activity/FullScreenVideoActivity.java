/*
 * Plays a semicolon-separated list of video URLs full screen on one static MediaPlayer, then
 * finishes with a result code plus the play time and index reached. Callers launch it through the
 * static helpers, which pass the URLs, an optional maximum play time and a start index as extras.
 * The surface callback starts videoPlay, and onPrepared starts a once-per-second handler tick.
 * That tick moves the seek bar, enforces the maximum, hides the controller and shows a network
 * dialog when playback stalls. onCompletion moves on to the next URL or finishes; keys and mouse
 * pause, resume or exit, and onPause and surfaceDestroyed release the player.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

/**
 * The suppression covers the anonymous Handler assigned to progressHandler, which holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class FullScreenVideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        View.OnGenericMotionListener {

    /**
     * Used as the log tag and is also included in the error reports sent by sendPlayErrorMessage.
     */
    private static String TAG = "FullScreenVideoActivity";
    /**
     * Milliseconds the controller stays visible; each SHOW_PROGRESS tick subtracts 1000, so 2000
     * shows it for two ticks, and any other key or mouse button resets it to 5000.
     */
    private int timeout = 2000;
    /**
     * Static and shared by all instances; null means no player exists, and videoPlay creates a new
     * one on demand.
     */
    private static MediaPlayer mediaPlayer;
    private static SurfaceHolder surfaceHolder;
    private SurfaceView surface;
    private TextView vedioTiemTextView, videoTotalTextView;

    private String[] urlArray;

    /**
     * -1 means no limit; otherwise the tick compares it with getCurrentPosition, which is in
     * milliseconds.
     */
    private static int mMaxPlayTime = -1;

    private LinearLayout controller;
    private ImageButton pauseBtn;
    private SeekBar seekBar;

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private Dialog loadingDialog;
    private Dialog forceExctDialog;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Counts consecutive ticks in which the position did not move while not paused; once it passes
     * 9 (about ten seconds), a network dialog is shown.
     */
    private int loadVideoCostTime = 0;
    private int lastPlayPosition = 0;
    private boolean isOnPause = false;
    /**
     * Duration in milliseconds from getDuration; it is also the seek bar maximum, so progress
     * equals the play position.
     */
    private int videoTimeLong;
    private String videoTimeString;
    private ProgressBar mProgressBar = null;
    /**
     * If positive, onPrepared seeks to this offset once and then sets it to -1.
     */
    private int playPosition = 0;
    /**
     * Index into urlArray, taken from the start_index extra, advanced by onCompletion and returned
     * as PLAY_VIDEO_INDEX.
     */
    private int mCurrentIndex = 0;

    public static void actionStart(Context context, String videoUrl) {
        actionStart(context, videoUrl, "0");
    }

    /**
     * AppContext.clickable blocks a second launch until onCreateInit sets it back to true; only
     * the URLs are put in the intent.
     */
    public static void actionStart(Context context, String videoUrl, String videoId) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, FullScreenVideoActivity.class);
            intent.putExtra("video_urls", videoUrl);
            context.startActivity(intent);
        }
    }

    /**
     * context must be a CommonActivity, or the cast throws; the result arrives through
     * setResultCodeForFinish.
     */
    public static void startActivityForResult(Context context, String videoUrl, int requestCode, int maxPlayTime, int startIndex) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, FullScreenVideoActivity.class);
            intent.putExtra("video_urls", videoUrl);
            intent.putExtra("max_playTime", maxPlayTime);
            intent.putExtra("start_index", startIndex);
            ((CommonActivity) context).startActivityForResult(intent, requestCode);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes onCreateInit read the new extras rather than the ones from
        // the first launch.
        setIntent(intent);
        onCreateInit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInit();
    }

    /**
     * Parses the extras and rebuilds the views. For example, "a.mp4;b.mp4" becomes two entries.
     * Without the URL extra, urlArray keeps its earlier value, which is null on first creation.
     */
    private void onCreateInit() {
        setContentView(R.layout.activity_full_screen_video_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String urls = getIntent().getStringExtra("video_urls");
        if (urls != null)
            urlArray = urls.split(";");
        Intent intent = getIntent();
        mMaxPlayTime = intent.getIntExtra("max_playTime", -1);
        mCurrentIndex = intent.getIntExtra("start_index", 0);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        init();
        AppContext.clickable = true;
    }

    /**
     * Playback does not start here; it waits for surfaceCreated, because the player needs a live
     * surface to draw on.
     */
    private void init() {
        surface = (SurfaceView) findViewById(R.id.surface);
        surface.setOnGenericMotionListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        pauseBtn = (ImageButton) findViewById(R.id.pause);
        controller = (LinearLayout) findViewById(R.id.controller);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        vedioTiemTextView = (TextView) findViewById(R.id.textView_showTime);
        videoTotalTextView = (TextView) findViewById(R.id.textView_totalTime);
        surfaceHolder = surface.getHolder();
        SurfaceViewListener surfaceViewListener = new SurfaceViewListener();
        surfaceHolder.addCallback(surfaceViewListener);
    }

    private void showProgress(boolean bl) {
        if (bl) {
            controller.setVisibility(View.VISIBLE);
        } else {
            controller.setVisibility(View.GONE);
        }
    }

    /**
     * Flipped on each primary click on the surface, so every second click calls onKeyEnter.
     */
    private boolean isMouseDubleClick = false;

    /**
     * Resets the player to idle so it can take a new data source; prepareAsync then leads to
     * onPrepared. On IOException the error is reported, the player is released and the activity
     * finishes with 10006 and play time 0.
     */
    private void videoPlay(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        isOnPause = false;
        mediaPlayer.setOnPreparedListener(FullScreenVideoActivity.this);
        mediaPlayer.setOnCompletionListener(FullScreenVideoActivity.this);
        mediaPlayer.setOnErrorListener(FullScreenVideoActivity.this);
        mediaPlayer.setOnBufferingUpdateListener(FullScreenVideoActivity.this);
        // Fetched again so the display is bound to the surface that currently exists.
        surfaceHolder = surface.getHolder();
        mediaPlayer.setDisplay(surfaceHolder);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "error" + e);
            sendPlayErrorMessage("videoPlay error" + e);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setResultCodeForFinish(10006, 0);
        }
    }

    private class SurfaceViewListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // This is where playback first starts; an empty or missing URL list finishes at once
            // with 10006.
            if (urlArray != null && urlArray.length > 0) {
                videoPlay(urlArray[mCurrentIndex]);
            } else {
                setResultCodeForFinish(10006, mMaxPlayTime);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ticks are stopped first so none keeps running for a player that is about to be
            // released.
            if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
                progressHandler.removeMessages(SHOW_PROGRESS);
            }
            if (mediaPlayer != null) {
                try {
                    Log.e(TAG, "mediaplayer开始销毁");
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    Log.e(TAG, "mediaplayer销毁成功");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Example: 3725000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2 and hours 1, so the
     * result is "1:02:05". Clearing the builder first matters, because the Formatter appends to
     * it.
     */
    private String getShowTime(int milliseconds) {
        int seconds = (milliseconds / 1000) % 60;
        int minutes = (milliseconds / (1000 * 60)) % 60;
        int hours = (milliseconds / (1000 * 60 * 60));

        mFormatBuilder.setLength(0);
        return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
     * well. The error report is still sent after finish is requested.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError" + what);
        Toast.makeText(FullScreenVideoActivity.this, "视频播放失败", Toast.LENGTH_LONG).show();
        setResultCodeForFinish(10006, 0);
        sendPlayErrorMessage("onError" + what);
        return true;
    }

    /**
     * Starts playback, hides the spinner, loads the duration into the seek bar, then starts the
     * tick chain that drives all later progress updates.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.start();
        mProgressBar.setVisibility(View.GONE);
        if (playPosition > 0) {
            mp.seekTo(playPosition);
            playPosition = -1;
        }
        videoTimeLong = mp.getDuration();
        vedioTiemTextView.setText("00:00:00");
        setSeekBarProgress();
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        progressHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    private void setSeekBarProgress() {
        seekBar.setMax(videoTimeLong);
        videoTimeString = getShowTime(videoTimeLong);
        videoTotalTextView.setText(videoTimeString);
    }

    /**
     * One tick per SHOW_PROGRESS message; each tick schedules the next only while a player exists.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    int position = 0;
                    if (mediaPlayer != null) {
                        // getDuration can report -1 when the length is unknown, so it is read
                        // again each tick until it is positive.
                        if (videoTimeLong < 0) {
                            videoTimeLong = mediaPlayer.getDuration();
                            if (videoTimeLong > 0)
                                setSeekBarProgress();
                        }
                        position = mediaPlayer.getCurrentPosition();
                        // Playing past the limit finishes with 10001 and reports the limit as the
                        // play time.
                        if (mMaxPlayTime != -1 && position > mMaxPlayTime) {
                            setResultCodeForFinish(10001, mMaxPlayTime);
                        }

                        seekBar.setProgress(position);
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
                        if (timeout <= 0)
                            showProgress(false);
                        else {
                            showProgress(true);
                            timeout -= 1000;
                        }
                    }

                    // Stall check: when the position stays the same for 10 ticks, the count
                    // exceeds 9. Below 1000 ms, meaning playback never got going, the first dialog
                    // is used; otherwise a single loadingDialog is created once and shown again
                    // later. Each case resets the count.
                    if (lastPlayPosition == position && !isOnPause) {
                        loadVideoCostTime++;
                        if (loadVideoCostTime > 9) {
                            if (position < 1000) {
                                if (forceExctDialog != null && forceExctDialog.isShowing()) {
                                    if (!forceExctDialog.isShowing()) {
                                        loadVideoCostTime = 0;
                                        forceExctDialog.show();
                                    }
                                } else {
                                    loadVideoCostTime = 0;
                                    forceExctDialog = CommonUtility.showAnyKeyDismissFailedDialog(FullScreenVideoActivity.this, "当前网络较差,请稍后再试");
                                }

                            } else {
                                if (loadingDialog == null) {
                                    loadingDialog = CommonUtility.showAnyKeyDismissFailedDialog(FullScreenVideoActivity.this, "当前网络较差,暂停一会试试");
                                    loadVideoCostTime = 0;
                                } else {
                                    if (!loadingDialog.isShowing()) {
                                        loadVideoCostTime = 0;
                                        loadingDialog.show();
                                    }
                                }
                            }
                        }
                    } else {
                        // Progress moved, or playback is paused, so the stall count starts over.
                        loadVideoCostTime = 0;
                    }
                    lastPlayPosition = position;
                    break;
            }
        }
    };

    /**
     * Stops the ticks. If more URLs remain, it reuses the same player for the next one, and
     * onPrepared starts ticking again. Otherwise it releases the player and finishes with the
     * duration in seconds; for example, 125000 ms gives 125.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
            progressHandler.removeMessages(SHOW_PROGRESS);
        }
        if (mCurrentIndex < urlArray.length - 1) {
            mCurrentIndex++;
            try {
                mp.reset();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setDisplay(surfaceHolder);
                // 把视频路径装载到MedioPlayer里(Context，视频路径)
                mp.setDataSource(FullScreenVideoActivity.this, Uri.parse(urlArray[mCurrentIndex]));
                // 缓冲
                mp.prepareAsync();
            } catch (IOException e) {
                Log.e(TAG, "error" + e);
                sendPlayErrorMessage("videoPlay error" + e);
                mp.reset();
                mp.release();
                mediaPlayer = null;
                Toast.makeText(FullScreenVideoActivity.this, "视频播放失败", Toast.LENGTH_LONG).show();
                setResultCodeForFinish(10006, 0);
            }
        } else {
            mp.reset();
            mp.release();
            mediaPlayer = null;
            setResultCodeForFinish(10006, CommonUtility.toInteger(videoTimeLong / 1000));
        }

    }

    /**
     * Only ACTION_DOWN is acted on, and every event still goes to super. Keys other than Back and
     * Enter show the controller for about five ticks.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    onKeyBack();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    onKeyEnter();
                    break;
                default:
                    timeout = 5000;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports the current position in whole seconds with code 10008, or 0 if the player is already
     * gone.
     */
    private void onKeyBack() {
        int mCurrentPosition = 0;
        if (mediaPlayer != null)
            mCurrentPosition = CommonUtility.toInteger(mediaPlayer.getCurrentPosition() / 1000);
        setResultCodeForFinish(10008, mCurrentPosition);
    }

    /**
     * Toggles pause and clears the stall count so a pause does not count as a stall. If the player
     * was released, for example by onPause, playback of the current URL starts again from the
     * beginning.
     */
    private void onKeyEnter() {
        loadVideoCostTime = 0;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pauseBtn.setVisibility(View.VISIBLE);
                isOnPause = true;
            } else {
                isOnPause = false;
                mediaPlayer.start();
                pauseBtn.setVisibility(View.GONE);
            }
        } else {
            videoPlay(urlArray[mCurrentIndex]);
        }
    }

    /**
     * Set when the user drags the seek bar, so the click that caused it does not also toggle the
     * double-click state; it is cleared on the next primary-button event.
     */
    private boolean isSeekBarClick = false;

    /**
     * Returns false so the event keeps propagating after it is handled here.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        int buttonState = event.getButtonState();
        switch (buttonState) {
            case MotionEvent.BUTTON_PRIMARY:    //单击
                if (!isSeekBarClick) {
                    switch (v.getId()) {
                        case R.id.surface:
                            // Clicks toggle pause only once a duration is known; before that, the
                            // double-click state is held at false.
                            if (videoTimeLong > 0) {
                                if (isMouseDubleClick) {
                                    onKeyEnter();
                                }
                                isMouseDubleClick = !isMouseDubleClick;
                            } else {
                                isMouseDubleClick = false;
                            }
                            break;
                    }
                }
                isSeekBarClick = false;
                break;
            case MotionEvent.BUTTON_BACK:       //返回
            case MotionEvent.BUTTON_STYLUS_SECONDARY:
                onKeyBack();
                break;
            default:
                timeout = 5000;
                break;
        }

        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the activity paused, stops the ticks and releases the player without a reset, so
     * returning needs videoPlay to build a new one.
     */
    @Override
    protected void onPause() {
        isOnPause = true;
        if (progressHandler != null && progressHandler.obtainMessage(SHOW_PROGRESS) != null) {
            progressHandler.removeMessages(SHOW_PROGRESS);
        }
        if (mediaPlayer != null) {
            Log.e(TAG, "mediaplayer开始销毁");
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e(TAG, "mediaplayer销毁成功");
        }
        super.onPause();
    }

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Only changes made by the user seek the player; setProgress calls from the tick only
         * refresh the elapsed-time text.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress >= 0) {
                if (fromUser) {
                    if (mediaPlayer != null) {
                        isSeekBarClick = true;
                        mediaPlayer.seekTo(progress);
                        loadVideoCostTime = 0;
                    }
                }
                vedioTiemTextView.setText(getShowTime(progress));
                videoTotalTextView.setText(videoTimeString);
            }
        }
    }

    /**
     * Codes used here are 10001 for the limit reached, 10006 for the list ending, an error or no
     * URLs, and 10008 for Back; the PLAY_TIME extra is whatever value the caller passes.
     */
    private void setResultCodeForFinish(int resultCode, int playTime) {
        Intent intent = new Intent();
        intent.putExtra("PLAY_TIME", playTime);
        intent.putExtra("PLAY_VIDEO_INDEX", mCurrentIndex);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Sends the current URL and info through HttpUtility; urlArray must be non-null because it is
     * read without a check.
     */
    private void sendPlayErrorMessage(String info) {
        HttpUtility.sendReportRecordData(133, 0,
                "TAG::" + TAG + "URL::" + urlArray[mCurrentIndex] + "," + info);
    }

}
