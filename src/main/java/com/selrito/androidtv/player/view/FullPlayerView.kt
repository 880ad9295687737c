/*
 * A full-screen TV video view that inflates its layout, connects a PlayerManager to a SurfaceView,
 * and registers listener objects that each receive this view. start stores a list of PlayerSource
 * entries and calls startVideo, which sets the source, plays, seeks if asked, and reports a play
 * record. D-pad left and right step the seek bar by one while playback is paused, and releasing
 * the key applies that position and resumes. Center or enter toggles pause and play. Error reports
 * and play-record saves go to DataManager in GlobalScope coroutines, skipped when they repeat the
 * last source and value.
 */
package com.selrito.androidtv.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import app.channel.StatisticsFactory
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.TextFormatter
import app.common.gone
import log.Logger
import app.network.DataManager
import com.google.gson.Gson
import com.selrito.androidtv.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager
import player.PlayerSource
import player.listener.BufferingListener
import player.listener.CompletedListener
import player.listener.ErrorListener
import player.listener.PausedListener
import player.listener.PlayRecordListener
import player.listener.PlayerErrorLogger
import player.listener.PlayingListener
import player.listener.PreparedListener
import player.listener.ProgressListener
import player.listener.RecordUpdateListener
import player.listener.SeekBarListener

class FullPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val tag = "FullPlayerView"

    private val autoHideDelay = 5 * 1000L

    /**
     * Internal so that the listener objects registered in init, which hold this view, can drive
     * the same player.
     */
    internal val playerController = PlayerManager()
    internal val sourceList = arrayListOf<PlayerSource>()
    private var controlsVisible = true
    private var surfaceView: SurfaceView? = null
    private var coverView: ImageView? = null
    private var controlBar: LinearLayoutCompat? = null
    private var currentTimeView: TextView? = null
    internal var durationView: TextView? = null
    internal var seekBar: AppCompatSeekBar? = null
    internal var loadingView: ProgressBar? = null
    private var infoView: TextView? = null
    var currentEpisode: Int = 0
    private var pendingSeekTime: Long = 0

    /**
     * Set from outside and only read when reportPlayRecord is called with isClick true, where it
     * is passed to recordSeekPlay.
     */
    var seekPosition: Long = 0
    internal var playerViewStopListener: ((episode: Int, playTime: Long) -> Unit)? = null
    internal var limitListener: (() -> Unit)? = null
    /**
     * updateRecord returns at once while this is false, so no play record is saved until a caller
     * turns it on.
     */
    var recordEnabled = false

    /**
     * This source and time form the last saved pair; updateRecord skips a call that matches both.
     */
    private var lastRecordSource: PlayerSource? = null
    private var lastRecordTime: Long = 0

    /**
     * This source and action form the last tracked pair; applyPlayInfo ignores a call that repeats
     * them.
     */
    private var lastPlaySource: PlayerSource? = null
    private var lastPlayTag: String? = null

    /**
     * The pending one-second job that clears progressFlag; each left or right press cancels it and
     * starts a new one.
     */
    private var progressJob: Job? = null

    // 快进快退中的标记，停止按键1秒后复位
    internal var progressFlag = false

    /**
     * Reads the player's playback position on every access; nothing is cached.
     */
    val currentDuration: Long
        get() = playerController.getPosition()

    internal fun setCurrentDurationText(value: Long) {
        currentTimeView?.text = TextFormatter.formatDuration(value)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.player_view_full, this)

        surfaceView = findViewById(R.id.sv_fullscreen)
        coverView = findViewById(R.id.player_view_cover)
        controlBar = findViewById(R.id.control_bar)
        currentTimeView = findViewById(R.id.exo_position)
        durationView = findViewById(R.id.exo_duration)
        seekBar = findViewById(R.id.exo_progress)
        loadingView = findViewById(R.id.loading_view)
        infoView = findViewById(R.id.info_view)

        // Keeps the video surface below the window, so the control bar and other views in the
        // layout draw over the video.
        surfaceView?.setZOrderOnTop(false)

        // The player is initialised before the surface and listeners are attached to it.
        playerController.init(context)
        playerController.setSurfaceView(surfaceView)
        playerController.setOnPrepared(PreparedListener(this))
        playerController.setOnPlay(PlayingListener(this))
        playerController.setOnBuffering(BufferingListener(this))
        playerController.setOnPause(PausedListener(this))
        playerController.setOnCompletionListener(CompletedListener(this))
        playerController.setOnErrorListener(ErrorListener(this))
        playerController.setOnProgress(ProgressListener(this))
        playerController.setOnRecordUpdate(RecordUpdateListener(this))
        playerController.setOnPlayRecord(PlayRecordListener(this))
        playerController.setOnError(PlayerErrorLogger)

        loadingView?.gone()

        seekBar?.setOnSeekBarChangeListener(SeekBarListener(this))

        // A click on the view fades the control bar back in and clears the pending seek time.
        setOnClickListener {
            controlsVisible = true
            pendingSeekTime = 0L
            showControls()
        }
    }

    /**
     * The job runs in the activity's lifecycleScope, so it is cancelled with the activity; if the
     * context is not an AppCompatActivity, nothing is scheduled.
     */
    private fun initProgressJob() {
        Logger.info(tag,"initProgressJob progressFlag=$progressFlag")
        if (context !is AppCompatActivity) {
            return
        }
        progressJob = (context as AppCompatActivity).lifecycleScope.launch {
            delay(1000L)
            progressFlag = false
        }
    }

    fun pause() {
        Logger.info(tag, "pause")
        playerController.pause()
    }

    /**
     * Sends one analytics event for each new pair of current source and action; calling with
     * "pause" twice on the same source tracks it once. With no current source, the pair is still
     * stored but no event is sent.
     */
    fun applyPlayInfo(action: String?) {
        val current = playerController.currentSource
        if (current == lastPlaySource && lastPlayTag == action) {
            return
        }

        lastPlaySource = current
        lastPlayTag = action
        current?.let {
            AnalysisUtil.trackEvent(context, "video_play_opt", "全屏-$action-${it.name}")
        }
    }

    fun release() {
        Logger.info(tag, "release")
        playerController.release()
    }

    private fun hideControls() {
        controlBar?.animate()?.alpha(0f)?.start()
    }

    internal fun showControls() {
        controlBar?.animate()?.alpha(1f)?.start()
    }

    /**
     * The old list is replaced, so episode indexes the new list and must be in 0 until
     * playerSources.size.
     */
    fun start(playerSources: List<PlayerSource>, episode: Int, seekTime: Long) {
        Logger.info(tag, "start")
        coverView?.gone()

        sourceList.clear()
        sourceList.addAll(playerSources)
        startVideo(episode, seekTime)
    }

    internal fun startVideo(episode: Int, seekTime: Long) {
        Logger.info(tag, "startVideo episode=$episode,seekTime=$seekTime")
        // Throws IndexOutOfBoundsException if episode is outside the list.
        val url = sourceList[episode]

        currentEpisode = episode

        playerController.setSource(url)
        playerController.play()
        // With a seekTime of 0 or below, playback starts from the beginning; otherwise the seek is
        // issued right after play.
        if (seekTime > 0) {
            playerController.seekTo(seekTime)
        }

        reportPlayRecord(false, seekTime)
    }

    // 上报播放日志
    fun reportPlayRecord(isClick: Boolean, seekTime: Long) {
        // The string templates turn null fields into the text "null", for example a null programID
        // gives "null", while a missing detail gives four empty strings.
        var (programId, programName, columnId, columnName) = sourceList[currentEpisode].detail?.run {
            listOf("$programID", "$programName", "$id", "$name")
        } ?: listOf("", "", "", "")

        val recorder = StatisticsFactory.getStatistics()
        // A click report uses recordSeekPlay, which also takes seekPosition; if getStatistics
        // returns null, neither report is sent.
        if (isClick) {
            recorder?.recordSeekPlay(
                programId,
                programName,
                columnId,
                columnName,
                currentEpisode,
                sourceList[currentEpisode].url,
                seekTime,
                seekPosition,
            )
        } else {
            recorder?.recordPlay(
                programId,
                programName,
                columnId,
                columnName,
                currentEpisode,
                sourceList[currentEpisode].url,
                seekTime,
            )
        }
    }

    // 上报播放错误
    fun errorRecord(code: Int, msg: String?) {
        Logger.info(tag,"errorRecord code=$code,msg=$msg")
        // With no current source, nothing is logged to the server.
        playerController.currentSource?.let {
            var columnId = "0"
            var programId = "0"
            var videoId: String? = "0"

            // Null programID or columnID keep the default "0"; videoId takes id as is, and the
            // check below turns null or blank, such as "", back into "0".
            it.detail?.run {
                programId = programID ?: programId
                columnId = columnID ?: columnId
                videoId = id
            }

            if (videoId.isNullOrBlank()) {
                videoId = "0"
            }

            // trimIndent removes the shared leading indentation, so each field starts its own line
            // with no indentation.
            val errorLog = """
                TAG::$tag,
                PAGE:全屏播放,
                errorCode=$code,
                errorMsg=$msg,
                videoName=${it.name},
                videoId=$videoId,
                videoUrl=${it.url},
                programID=$programId,
                columnID=$columnId
            """.trimIndent()

            // GlobalScope lets the upload outlive this view; any failure is only logged.
            GlobalScope.launch {
                try {
                    DataManager.reportRecord("133", "$videoId", errorLog).await()
                } catch (e: Exception) {
                    Logger.debug(tag,"errorRecord Record:${e}")
                }
            }
        }
    }

    // 播放记录更新
    fun updateRecord(progress: Long) {
        Logger.info(tag,"UpdateRecord")
        if (!recordEnabled) {
            return
        }
        val current = playerController.currentSource
        // Repeated calls with the same source and progress, such as two 30000 values in a row,
        // send only the first.
        if (current == lastRecordSource && progress == lastRecordTime) {
            return
        }
        // Compared before lastRecordSource is overwritten, so !isSame below is true for the first
        // save after the source changes.
        val isSame = current == lastRecordSource
        lastRecordSource = current
        lastRecordTime = progress
        current?.let {
            val detail = it.detail

            if (detail != null) {
                val programId = detail.programID
                val columnId = detail.columnID

                // A save needs both ids; if either is null, the progress is remembered but nothing
                // is sent.
                if (programId != null && columnId != null) {
                    GlobalScope.launch {
                        try {
                            val response = DataManager.savePlayRecord(
                                    programId,
                                    columnId,
                                    progress,
                                    !isSame,
                                    detail.id,
                                    null
                            ).await()
                            // The refresh flag is set only after the save call returns without an
                            // exception.
                            CommonUtil.setRefreshFlag(true)
                            Logger.debug(tag,"UpdateRecord Record:${Gson().toJson(response)}")
                        } catch (e: Exception) {
                            Logger.debug(tag,"UpdateRecord Record:${e}")
                        }
                    }
                }

            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Every key press first clears controlsVisible; the left and right branch sets it
            // back.
            this.controlsVisible = false
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    progressFlag = true
                    controlsVisible = true
                    pendingSeekTime = 0L
                    showControls()
                    // Playback stays paused while the user steps the bar; the key-up branch
                    // resumes it.
                    playerController.pause()
                    progressJob?.cancel()
                    initProgressJob()
                    // With the bar at 40, left writes 39 and right writes 41; SeekBar clamps the
                    // value to its own 0..max range.
                    var progress = seekBar?.progress ?: 0
                    progress = if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) --progress else ++progress
                    Logger.info(tag, "PlayerSeek Down " + progress)
                    seekBar?.progress = progress
                }

                // These keys return true, so super never sees them, even when the play state
                // matches neither case.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // 按播放状态切换暂停/播放
                    when (playerController.getPlayState()) {
                        // State 1 pauses and shows the controls, state 2 resumes, and any other
                        // value leaves playback unchanged.
                        1 -> {
                            playerController.pause()
                            controlsVisible = false
                            showControls()
                        }

                        2 -> {
                            playerController.play()
                            controlsVisible = true
                            pendingSeekTime = 0
                        }
                    }
                    return true
                }

                else -> return super.dispatchKeyEvent(event)
            }

        }
        else if (event.action == KeyEvent.ACTION_UP) {
            // On release, the bar's current progress is handed to the player as the new position
            // before playback resumes.
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val progress = seekBar?.progress ?: 0
                    Logger.info(tag, "PlayerSeek Up " + progress)
                    playerController.setProgress(progress)
                    playerController.play()
                }
            }
            // Every key release sets controlsVisible, whatever the key.
            controlsVisible = true
        }
        // Left and right presses and all key releases also reach the default dispatch after the
        // handling above.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Detaching from the window releases the player, as release() does.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.info(tag, "onDetachedFromWindow")
        playerController.release()
    }

    fun setLimitListener(listener: () -> Unit) {
        limitListener = listener
    }

    fun setPlayerViewStopListener(listener: (episode: Int, playTime: Long) -> Unit) {
        playerViewStopListener = listener
    }
}
