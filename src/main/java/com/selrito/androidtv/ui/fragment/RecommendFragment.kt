/*
 * Drives the inline preview player on the recommendation page of a TV grid. Playback goes through
 * a lazily started coroutine that waits 500 ms before calling play, and each restart cancels the
 * previous job so only the latest one can fire. Lifecycle callbacks, hidden-state changes, row
 * selection and the entry dialog all lead to startVideo or pauseVideo, and isAttachedToMain
 * decides which of those triggers apply. A full-screen video is opened at the current position,
 * and its result resumes the inline player at the returned seek time. Player errors are formatted
 * into a text log and reported in the background.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.presenter.BasePresenter
import app.presenter.RecommendPresenter
import app.presenter2.ContentPresenter
import app.presenter2.RecommendVideoPresenter
import app.presenter2.ReboPresenter
import app.storage.CacheStore
import app.common.DialogManager
import app.common.EventBus
import app.common.Navigator
import app.network.DataManager
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.Rebo
import com.selrito.androidtv.ui.activity.MainActivity
import item.VideoCardItem
import event.StopEvent
import log.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager
import player.PlayerOptions
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector

class RecommendFragment : BaseFragment() {
    private val playerController = PlayerManager()
    /**
     * Set from MainActivity.isFragmentMode(); when true, onHiddenChanged pauses and starts
     * playback, otherwise onItemSelected does.
     */
    private var isAttachedToMain = false
    // True while the list is scrolled past the top rows
    private var scrolledAway = false
    /**
     * Lets the first startVideo skip autoplay while an enter-intercept dialog is cached; that
     * dialog's callback starts playback instead.
     */
    private var firstStart = true
    /**
     * Pending or running delayed-play coroutine; replaced on every restart and cancelled on pause.
     */
    private var videoJob: Job? = null
    private var videoLauncher: ActivityResultLauncher<Intent>? = null
    private val logTag = "RecommendFragment"

    fun pauseVideo() {
        Logger.i(logTag, "pauseVideo")
        playerController.pause()
        // Cancelling keeps a still-pending delayed play from resuming the player right after this
        // pause.
        videoJob?.cancel()
    }

    fun startVideo() {
        // firstStart is cleared on either branch, so every later call restarts playback
        // unconditionally.
        if (firstStart) {
            if (CacheStore.getInstance(requireContext()).enterIntercept == null) {
                Logger.i(logTag, "startVideo Invoke Enter")
                restartVideo()
            } else {
                Logger.i(logTag, "startVideo Not Invoke")
            }
            firstStart = false
        } else {
            Logger.i(logTag, "startVideo Invoke Second")
            restartVideo()
        }
    }

    fun restartVideo() {
        // The check is true only when a job exists and is not cancelled; a null job is skipped.
        if (videoJob?.isCancelled == false) {
            videoJob?.cancel()
        }
        videoJob = newVideoJob().also { it.start() }
    }

    override fun getTitle(): String = getString(R.string.title_main_rec)

    override fun onContextReady(context: Context) {
        playerController.setup(context, PlayerOptions(0, 0, 1, 3, null))
        playerController.setOnErrorListener { code, msg -> errorRecord(code, msg) }

        val activity = requireActivity()
        if (activity is MainActivity) {
            isAttachedToMain = activity.isFragmentMode()
        }
        videoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val seekTime = result.data?.getLongExtra("seekTime", 0L) ?: 0L
            Logger.i("FullVideoResult", "Receive $seekTime")
            playerController.play()
            playerController.seekTo(seekTime)
        }
    }

    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        if (item is VideoCardItem) {
            // Passes the inline player's current position so full-screen playback can continue
            // from it.
            Navigator.openFullVideo(
                requireContext(),
                videoLauncher,
                item.video,
                null,
                0,
                playerController.currentPosition()
            )
        }
    }

    override fun loadContent(refresh: Boolean, onComplete: () -> Unit) {
        // Each loaded card's video is handed to the shared inline player.
        getPresenter<RecommendPresenter>()?.loadRecommend(refresh, onComplete) { card ->
            playerController.setVideo(card.video)
        }
        // When an intercept is cached, its dialog callback scrolls to the top and starts the
        // delayed play skipped by the first startVideo.
        CacheStore.getInstance(requireContext()).enterIntercept?.let {
            DialogManager.showCustomDialog(requireContext(), it.item_content) {
                toTop()
                videoJob = newVideoJob()
                videoJob?.start()
            }
        }
    }

    /**
     * Example: moving from row 3 to row 1 with scrolledAway true starts playback; moving from row
     * 1 to row 2 pauses once; later moves among rows 2 and beyond change nothing.
     */
    override fun onItemSelected(oPosition: Int) {
        if (!isAttachedToMain) {
            val isAboveTopRow = oPosition <= 1
            if (isAboveTopRow) {
                if (scrolledAway) {
                    startVideo()
                }
            } else if (!scrolledAway) {
                pauseVideo()
            }
            scrolledAway = !isAboveTopRow
        }
    }

    override fun onTabSelected(lastKey: Int) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            // Keys other than 1, the index this page sets in createPresenter, select the matching
            // tab.
            if (lastKey != 1) {
                activity.selectTabByKeyCode(lastKey)
            }
            Logger.i(logTag, "Invoke LastKey:$lastKey")
        }
    }

    override fun createPresenter(): BasePresenter {
        setPageIndex(1)
        return RecommendPresenter()
    }

    override fun createAdapterItem(cardItem: Any?): Presenter? = null

    override fun onDismissDialog(): PresenterSelector {
        // Video cards get a presenter sharing this fragment's player; Rebo items and everything
        // else get their own presenters, all with this fragment as listener.
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter {
                val basePresenter = when (item) {
                    is VideoCardItem -> RecommendVideoPresenter(getPageTag(), playerController)
                    is Rebo -> ReboPresenter()
                    else -> ContentPresenter()
                }
                return basePresenter.withListener(this@RecommendFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.i(logTag, "onDestroyView")
        // Frees the player set up in onContextReady; it is not set up again here.
        playerController.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.i(logTag, "Hidden $hidden")
        // Outside fragment mode, visibility changes are ignored and row selection drives playback.
        if (isAttachedToMain) {
            if (hidden) {
                pauseVideo()
            } else {
                startVideo()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the player and cancels the delayed play so nothing restarts while the fragment is
        // paused.
        EventBus.getInstance().post(StopEvent())
        playerController.stop()
        videoJob?.cancel()
        Logger.i(logTag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment waits for onHiddenChanged(false) before playing.
        if (!isHidden) {
            startVideo()
        }
        Logger.i(logTag, "OnResume")
    }

    private fun errorRecord(errorCode: Int, errorMsg: String) {
        Logger.i(logTag, "errorRecord")
        // With no current item, nothing is reported.
        val playItem = playerController.currentItem() ?: return
        // A null or blank name is replaced by a fixed label.
        val videoName = playItem.name?.takeIf { !it.isBlank() } ?: "首页推荐小视频窗"
        val playLog = """
                TAG::${logTag},
                errorCode=${errorCode},
                errorMsg=${errorMsg},
                videoName=${videoName},
                videoUrl=${playItem.url},
            """.trimIndent()
        // The report runs outside the fragment's lifecycle scope, and any failure is only logged.
        GlobalScope.launch {
            try {
                val result = DataManager.reportRecord("133", "0", playLog)
                result.await()
            } catch (e: Exception) {
                Logger.d("UpdateRecord", "Record:$e")
            }
        }
    }

    private fun newVideoJob(): Job {
        videoJob?.cancel()
        // LAZY start lets callers decide when the 500 ms delay begins; restartVideo and the dialog
        // callback call start().
        return lifecycleScope.launch(start = CoroutineStart.LAZY) {
            delay(500)
            playerController.play()
        }
    }
}
