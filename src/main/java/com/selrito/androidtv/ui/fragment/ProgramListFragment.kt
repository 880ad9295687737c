/*
 * Runs a program-list page with a small embedded video window driven by one PlayerManager. The
 * ProgramListPresenter loads rows and passes a video source to the player, and launchVideo starts
 * playback through a lazy coroutine that waits 500 ms. Playback is paused when the selected row
 * moves past scrollThreshold and stopped when the fragment is hidden or paused; it comes back when
 * the row, visibility and lifecycle allow it again. Recommend mode, read from the "is_recommend"
 * argument, lowers the threshold and holds back the first autoplay while a cached enter intercept
 * shows its dialog. A full-screen result resumes the small window at the returned position.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common.EventBus
import app.common.DialogManager
import app.common.Navigator
import rx.Subscription
import log.Logger
import item.VideoCardItem
import model.FocusRowEvent
import model.SpaceItem
import app.network.DataManager
import app.presenter.BasePresenter
import app.presenter.ProgramListPresenter
import app.presenter2.ChildLabelPresenter
import app.presenter2.ContentPresenter
import app.presenter2.ProgramCardPresenter2
import app.presenter2.ProgramListVideoPresenter
import app.presenter2.WaterfallPresenter
import app.storage.CacheStore
import com.msisuzney.tv.waterfallayout.leanback.OnChildViewHolderSelectedListener
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.ChildLabel
import com.selrito.androidtv.mvp.data.Program
import com.selrito.androidtv.ui.activity.MainActivity
import player.PlayerManager
import player.PlayerOptions
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgramListFragment : BaseFragment() {
    private val tag2: String = "ProgramListFragment"
    private val playerManager: PlayerManager = PlayerManager()
    private var busSubscription2: Subscription? = null
    /**
     * Highest row position at which the small video may keep playing: createPresenter sets 1 in
     * recommend mode and 2 otherwise.
     */
    private var scrollThreshold = 2
    /**
     * Remembers which side of scrollThreshold the selection was on, so onItemSelected acts only
     * when the threshold is crossed.
     */
    private var isScrolledPastThreshold = false
    private var isRecommend: Boolean = false
    /**
     * Read only in recommend mode, and cleared by the first startVideo call whichever branch that
     * call takes.
     */
    private var isFirstStart: Boolean = true
    private var isHidden: Boolean = false //判断页面是否处于隐藏状态
    private var columnId: String? = null
    private lateinit var fullVideoLauncher: ActivityResultLauncher<Intent>

    /**
     * 当视频创建并启动时，通过一个job来控制。当退出Fragment或者MainActivity时，这个job会被取消
     */
    private var newVideoJob: Job? = null

    /**
     * Sends nothing when the player has no current source; otherwise it builds a multi-line text
     * from the error and source and passes it with "133" and the column id to
     * DataManager.reportRecord.
     */
    private fun recordError(errorCode: Int, errorMsg: String) {
        Logger.debug(tag2, "errorRecord")
        val source = playerManager.getCurrentSource()
        if (source != null) {
            var printText = source.name
            // A null or blank source name falls back to a fixed label, so the report always names
            // the video.
            if (printText == null || printText.isBlank()) {
                printText = "节目列表小视频窗"
            }
            val log = """
                TAG::$tag2,
                errorCode=$errorCode,
                errorMsg=$errorMsg,
                videoName=$printText,
                columnId=$columnId,
                videoUrl=${source.url},
            """.trimIndent()
            // GlobalScope is not tied to the fragment lifecycle, so the report can finish after
            // the view is gone; failures are only logged.
            GlobalScope.launch {
                try {
                    DataManager.reportRecord("133", columnId.toString(), log).await()
                } catch (e: Exception) {
                    Logger.error("UpdateRecord", "Record:$e")
                }
            }
        }
    }

    /**
     * LAZY keeps the job idle until start() is called. During the 500 ms delay, cancel() stops it
     * before playerManager.start() runs, so a resume quickly followed by a hide never starts
     * playback.
     */
    private fun launchNewVideoJob(): Job {
        val job = lifecycleScope.launch(start = CoroutineStart.LAZY) {
            delay(500)
            playerManager.start()
            Logger.debug("DefaultPlay", "Scope Start")
        }
        return job
    }

    /**
     * Stops the player rather than pausing it. It is used for hiding and onPause, while scrolling
     * away uses pauseVideo.
     */
    private fun cancelVideoJob() {
        playerManager.stop()
        newVideoJob?.cancel()
    }

    /**
     * Restarts only when the selection is at or above the threshold and the fragment is shown.
     */
    private fun resumeIfVisible() {
        if (!isScrolledPastThreshold && !isHidden) {
            startVideo()
        }
    }

    private fun pauseVideo() {
        Logger.debug(tag2, "pauseVideo")
        playerManager.pause()
        newVideoJob?.cancel()
    }

    /**
     * In recommend mode the first call skips autoplay when CacheStore holds an enterIntercept; the
     * dialog callback in loadContent restarts the video later. Later calls always launch.
     */
    private fun startVideo() {
        if (isRecommend) {
            if (isFirstStart) {
                if (CacheStore.getInstance(requireContext()).enterIntercept == null) {
                    Logger.debug(tag2, "startVideo Invoke Enter")
                    launchVideo()
                } else {
                    Logger.debug(tag2, "startVideo Not Invoke")
                }
                isFirstStart = false
            } else {
                Logger.debug(tag2, "startVideo Invoke Second")
                launchVideo()
            }
        } else {
            Logger.debug(tag2, "startVideo Invoke Normal")
            launchVideo()
        }
    }

    /**
     * Example with threshold 2: moving from row 2 to 3 pauses once, moving from 3 to 4 does
     * nothing, and moving from 4 back to 1 starts the video and clears the flag.
     */
    override fun onItemSelected(position: Int) {
        if (position <= scrollThreshold) {
            if (isScrolledPastThreshold) {
                startVideo()
            }
            isScrolledPastThreshold = false
        } else {
            if (!isScrolledPastThreshold) {
                pauseVideo()
            }
            isScrolledPastThreshold = true
        }
    }

    /**
     * Cancels any pending delayed start before making a new one, so at most one start is queued.
     */
    private fun launchVideo() {
        newVideoJob?.apply {
            if(!isCancelled)
                cancel()
        }
        newVideoJob = launchNewVideoJob()
        newVideoJob?.start()
    }

    companion object {
        /**
         * It lives in the companion, so every instance shares this one value, and all three
         * getters below return it.
         */
        var focusIndex: Int = 1

        /** The id of the focused column label: up from a program card, down from the video card go there. */
        @JvmStatic
        fun getFocusDownId(): Int = focusIndex

        @JvmStatic
        fun getFocusUpId(): Int = focusIndex

        @JvmStatic
        fun getListFocusId(): Int = focusIndex

        /**
         * Changes the id that the getters return for every instance.
         */
        @JvmStatic
        fun setFocusedColumn(id: Int) {
            focusIndex = id
        }

        /**
         * Called from the intercept dialog callback after toTop().
         */
        private fun restartVideo(fragment: ProgramListFragment) {
            fragment.launchVideo()
        }

        /**
         * seekTime becomes 0 when the result has no data or no "seekTime" extra. The small player
         * is started and then seeks, so it picks up where the full-screen player stopped.
         */
        private fun onFullVideoResult(fragment: ProgramListFragment, result: ActivityResult) {
            val seekTime = result.data?.getLongExtra("seekTime", 0) ?: 0
            Logger.debug("FullVideoResult", "Receive $seekTime")
            fragment.playerManager.start()
            fragment.playerManager.seekTo(seekTime)
        }

        /**
         * The copy is marked handled, so onVideoEvent ignores it when it comes back through the
         * bus. This prevents an endless repost, while other subscribers still get the row.
         */
        private fun reemitEvent(u: FocusRowEvent) {
            val newEvent = FocusRowEvent(u.row, true)
            EventBus.instance.post(newEvent)
        }

        /**
         * Only unhandled events cause a scroll; the handled copy is posted 100 ms after scrollTo.
         * Nothing is posted when the view is null.
         */
        private fun onVideoEvent(fragment: ProgramListFragment, u: FocusRowEvent) {
            if (!u.handled) {
                fragment.scrollTo(u.row)
                fragment.view?.apply {
                    postDelayed({ reemitEvent(u) }, 100)
                }
            }
        }

        private fun onPlayerError(fragment: ProgramListFragment, errorCode: Int, errorMessage: String) {
            fragment.recordError(errorCode, errorMessage)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.title_program_list)
    }

    /**
     * The error callback routes player errors to recordError. The launcher registered here is the
     * one that onItemClick hands to Navigator.
     */
    override fun onContextReady(context: Context) {
        playerManager.init(context, PlayerOptions(1, 0, 0, 6, null))
        playerManager.setErrorCallback { errorCode: Int, errorMessage: String ->
            onPlayerError(this, errorCode, errorMessage)
        }
        fullVideoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onFullVideoResult(this, result)
        }
    }

    /**
     * A ChildLabel is forwarded to the presenter. A VideoCardItem opens full-screen playback at
     * the small player's current position, and the result comes back to onFullVideoResult.
     */
    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        when (item) {
            is ChildLabel -> {
                getPresenter<ProgramListPresenter>()?.selectChildLabel(item)
            }

            is VideoCardItem -> {
                val position = playerManager.getPosition()
                Navigator.openFullVideo(requireContext(), fullVideoLauncher, item.videoSource, null, 0, position)
            }
        }
    }

    /**
     * Reads the column, child and focus-program ids from the arguments; the column id reaches the
     * presenter only when it is not blank.
     */
    override fun loadContent(retry: Boolean, afterLoad: () -> Unit) {
        val childId = requireArguments().getString("child_column_id")
        val focusProgram = requireArguments().getString("focus_program_id")
        columnId = requireArguments().getString("column_id")
        if (!columnId.isNullOrBlank()) {
            val presenter = getPresenter<ProgramListPresenter>()
            presenter?.setColumnId(columnId!!)
        }
        val presenter = getPresenter<ProgramListPresenter>()
        presenter?.setSelectedChildId(childId)
        val presenter2 = getPresenter<ProgramListPresenter>()
        presenter2?.setFocusedProgramId(focusProgram)
        // The focus-row subscription exists only when a focus program id was given, so
        // busSubscription2 stays null otherwise.
        if (!focusProgram.isNullOrEmpty()) {
            busSubscription2 = EventBus.instance.subscribe(FocusRowEvent::class.java) { u: FocusRowEvent -> onVideoEvent(this, u) }
        }
        val presenter3 = getPresenter<ProgramListPresenter>()
        // The presenter's callback hands the item's video source to the player.
        presenter3?.loadPrograms(isRecommend) {
            playerManager.play(it.videoSource)
        }
        // When an intercept is cached, its dialog is shown. Dismissing it scrolls to the top and
        // restarts the video that startVideo held back.
        if (isRecommend) {
            val intercept = CacheStore.getInstance(requireContext()).enterIntercept
            intercept?.let {
                DialogManager.showCustomDialog(requireContext(), it.item_content) {
                    toTop()
                    restartVideo(this@ProgramListFragment)
                }
            }
        }
    }


    /**
     * Only recommend mode forwards keys, and only codes other than 1, to MainActivity.
     */
    override fun onTabSelected(keyCode: Int) {
        if (!isRecommend) return
        val currentActivity = activity
        if (currentActivity is MainActivity) {
            if (keyCode != 1) {
                currentActivity.selectTabByKeyCode(keyCode, false)
            }
        }
    }

    /**
     * Sets the mode and threshold before the presenter exists. Only non-recommend mode installs a
     * child-selection listener that feeds onItemSelected.
     */
    override fun createPresenter(): BasePresenter {
        isRecommend = requireArguments().getBoolean("is_recommend", false)
        if (isRecommend) {
            scrollThreshold = 1
            setPageIndex(1)
        } else {
            scrollThreshold = 2
            setOnChildSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(view: RecyclerView, holder: RecyclerView.ViewHolder?, position: Int, subPosition: Int) {
                    super.onChildViewHolderSelected(view, holder, position, subPosition)
                    onItemSelected(position)
                }
            })
        }
        return ProgramListPresenter()
    }

    override fun createAdapterItem(item: Any?): Presenter? {
        return null
    }

    /**
     * Maps each item type to a presenter, and any other type gets a ContentPresenter. The video
     * card presenter shares this fragment's playerManager.
     */
    override fun onDismissDialog(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter {
                when (item) {
                    is Program -> return ProgramCardPresenter2()
                    is ChildLabel -> return ChildLabelPresenter().withListener(this@ProgramListFragment)
                    is VideoCardItem -> return ProgramListVideoPresenter(getPageTag(), playerManager).withListener(this@ProgramListFragment)
                    is SpaceItem -> return WaterfallPresenter()
                }
                return ContentPresenter().withListener(this@ProgramListFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passes busSubscription2 even when it is null, because loadContent subscribes only when a
        // focus program exists.
        EventBus.instance.unsubscribe(busSubscription2)
        playerManager.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug(tag2, "onHiddenChanged")
        isHidden = hidden
        // Hiding stops the player, and showing again resumes only under the same row and
        // visibility checks as onResume.
        if (hidden) {
            cancelVideoJob()
        } else {
            resumeIfVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.debug(tag2, "onPause")
        cancelVideoJob()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(tag2, "onResume")
        resumeIfVisible()
    }
}
