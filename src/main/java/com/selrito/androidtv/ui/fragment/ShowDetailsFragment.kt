/*
 * Runs a TV program details screen. It loads the details through a DetailPresenter, maps each row
 * item type to a presenter, and decides on each click whether a video plays in the embedded
 * PlayerManager, opens in the full-screen player, or leads to a purchase or login prompt. The
 * program's is_buy and pay_type are folded into permissionType, and startPlayVideo uses it to
 * build the PlayerSource list. The fields episodeIndex and seekTime carry the episode and position
 * between click handlers, player callbacks and the full-screen result listener, while isFirstLoad
 * lets the saved last-play record apply only once. onContextReady wires the player callbacks and
 * event subscriptions, and onDestroyView removes them and releases the player.
 */
package com.selrito.androidtv.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.channel.StatisticsFactory
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.ProgramBaseInfo
import com.selrito.androidtv.mvp.data.RelatedProgram
import com.selrito.androidtv.mvp.data.TeacherInfo
import com.selrito.androidtv.mvp.data.Video
import com.selrito.androidtv.ui.activity.BaseActivity
import app.presenter2.ProgramCardPresenter
import app.presenter2.ShowDetailsVideoPresenter
import app.presenter2.TeacherInfoPresenter
import app.presenter2.VideoInfoPresenter
import app.presenter2.VideoPresenter
import app.presenter2.WaterfallPresenter
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import app.common.Navigator
import app.common.toPlayInfo
import item.VideoCardItem
import event.PlayEvent
import event.StopEvent
import event.UserChangeEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import app.network.DataManager
import player.PlayRecord
import player.PlayerManager
import player.PlayerSource
import app.presenter.ApiObserver
import app.presenter.BasePresenter
import app.presenter.DetailPresenter
import rx.Subscription
import com.msisuzney.tv.waterfallayout.leanback.OnChildViewHolderSelectedListener
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector
import statistics.Statistics

/**
 * Fills in BaseFragment's hooks (onContextReady, loadContent, createPresenter, onItemClick,
 * onItemSelected). episodeIndex is a zero-based position in the presenter's videos list, while the
 * saved last_play_video_index is one-based, so the code subtracts 1 wherever it compares them.
 */
class ShowDetailsFragment : BaseFragment() {

    /**
     * Log tag, also written into the error report text in uploadErrorRecord.
     */
    private val tag3 = "ShowDetailsFragment"

    /**
     * 详情页播放器
     */
    private val playerManager = PlayerManager()

    /**
     * 是否第一次进入详情
     */
    private var isFirstLoad = true

    /**
     * 点击需要播放的视频索引
     */
    private var episodeIndex = 0

    /**
     * 点击需要播放视频的播放进度
     */
    private var seekTime = 0L

    /**
     * 是否等待获取播放权限
     */
    private var permissionPending = false

    /**
     * 播放到达限制或需要更新权限时设置
     */
    private var pendingPlayRequest = false


    /**
     * 滑动焦点到达边界
     */
    private var isFocusAtEdge = false

    /**
     * 当前栏目ID
     */
    private var columnId: String? = null

    /**
     * 当前节目ID
     */
    private var programId: String? = null

    /**
     * 登录通知
     */
    private var loginSubscription: Subscription? = null

    /**
     * 刷新通知
     */
    private var refreshSubscription: Subscription? = null

    /**
     * 页面点击操作事件
     */
    private var actionsHelper: ShowDetailsVideoPresenter? = null

    override fun onContextReady(context: Context) {
        //初始化播放器
        playerManager.initPlayer(context)

        // Player errors go to uploadErrorRecord, which reports only while the player has a current
        // source.
        playerManager.setPlayErrorCallback { errorCode, errorMsg ->
            uploadErrorRecord(errorCode, errorMsg)
        }

        showBackTitle(CommonUtil.getStringRes(R.string.title_show_details))

        //请求登录后刷新详情
        loginSubscription =
            EventBus.instance.subscribe(LoginData::class.java) {
                // onLoginChanged ignores the LoginData contents and reloads details only when a
                // programId is set.
                onLoginChanged(it)
            }

        //收到刷新事件后刷新详情
        refreshSubscription =
            EventBus.instance.subscribe(UserChangeEvent::class.java) {
                // The event itself is not read; every UserChangeEvent reloads the current program
                // without force-update.
                onRefreshRequested(it)
            }

        //播放到达限制，提示购买
        playerManager.setPlayLimitCallback {
            Logger.debug("LimitDuration", "到达播放限制")
            // Resetting episodeIndex and seekTime to 0 makes the next play start at the first
            // episode from the beginning, not from where the limit was hit.
            pendingPlayRequest = true
            episodeIndex = 0
            seekTime = 0
            promptPurchase()
        }

        // Posts a PlayEvent for the video at the current episodeIndex, which the progress callback
        // or a click last set. It then records a play start through startPlayback with the stored
        // seekTime.
        playerManager.setPlayNextCallback {
            val video = getPresenter<DetailPresenter>()?.videos?.get(episodeIndex)
            if (video != null) {
                EventBus.instance.post(PlayEvent(video.rxTag))
            }
            //播放下一集
            startPlayback(true, episodeIndex, seekTime, 0)
        }
        // Storing the index and position on each progress tick lets later clicks, play-next and
        // the full-screen handoff resume at this point. Each tick is recorded as a seek-play.
        playerManager.setPlayProgressCallback { playIndex, playPos, duration ->
            episodeIndex = playIndex
            seekTime = playPos
            //播放进度跟新
            startPlayback(false, playIndex, playPos, duration)
        }
        // A seek passes the new position as both the progress and the total duration.
        playerManager.setPlaySeekCallback { playIndex, progress ->
            startPlayback(false, playIndex, progress, progress)
        }

        // Registered under the class simple name; onDestroyView removes it with the same key.
        registerActivityListener(javaClass.simpleName, detailResultListener)
    }

    /**
     * Handles the full-screen player's result, but only for RESULT_OK with request code 233.
     * Missing extras default to episode 0 and position 0. Callback 1 pauses the embedded player
     * and prompts purchase. Callback 2 resumes that video in the embedded player (playAll=false)
     * at the returned position. Any other value only updates episodeIndex and seekTime and posts
     * the PlayEvent.
     */
    private val detailResultListener = { requestCode: Int, resultCode: Int, data: Intent? ->
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            val playEpisode = data?.getIntExtra("episode", 0) ?: 0
            val playPosition = data?.getLongExtra("seekTime", 0L) ?: 0L

            val result = data?.getIntExtra("callback", 0)
            episodeIndex = playEpisode
            seekTime = playPosition
            Logger.debug("FullVideoResult", "Receive $result $episodeIndex $seekTime")
            val video = getPresenter<DetailPresenter>()?.videos?.get(episodeIndex)
            if (video != null) {
                EventBus.instance.post(PlayEvent(video.rxTag))
            }
            if (result == 1) {
                //需要更新支付状态
                pendingPlayRequest = true
                playerManager.pause()
                promptPurchase()
            } else if (result == 2) {
                //播放进度更新
                video?.let { startPlayVideo(it, seekTime, false) }
            }
        }
    }

    override fun onItemClick(item: Any?) {
        super.onItemClick(item)
        // Behavior 0 prompts purchase and 1 opens login; other values do nothing. The return keeps
        // actions from falling into the item-type branches below.
        if (item is ShowDetailsVideoPresenter.DetailsAction) {
            when (item.behavior) {
                0 -> {
                    //用户点击了购买
                    promptPurchase()
                }

                1 -> {
                    //用户需要登录
                    showLoginWindow(true, object : ApiObserver<PersonData> {
                        override fun onSuccess(t: PersonData) {
                            permissionPending = false
                        }
                    })
                }
            }
            return
        }
        // On first load, the saved record applies only if the clicked item is the recorded
        // episode. For example, a record index of 3 with time 120000 and a click on the third list
        // item (index 2) set episodeIndex 2 and seekTime 120000. A click on another item keeps the
        // previous values. After the first load, a click whose item.episode differs from
        // episodeIndex clears seekTime.
        if (item is Video) {

            //是否详情页首次加载
            if (isFirstLoad) {
                //以前播放过
                //设置播放索引
                val programBaseInfo = getPresenter<DetailPresenter>()?.programBaseInfo
                val playPosition = programBaseInfo?.last_play_video_time ?: 0L
                val playIndex = programBaseInfo?.last_play_video_index ?: 1
                val itemIndex = getPresenter<DetailPresenter>()?.videos?.indexOf(item) ?: 0
                if (itemIndex == playIndex - 1) {
                    episodeIndex = playIndex - 1
                    seekTime = playPosition
                }
                isFirstLoad = false
            } else if (episodeIndex != item.episode) {
                //播放非播放记录视频
                //直接清除播放时间
                seekTime = 0
            }
            // Uses the default playAll=true, so a list click opens the full-screen player.
            startPlayVideo(item, seekTime)
            EventBus.instance.post(PlayEvent(item.rxTag))
        } else if (item is ProgramBaseInfo) {
            // Click type 2 toggles the favorite: is_favorite 0 sends like=1 and any other value
            // sends 0. Every other click type only records an analytics event.
            if (item.clickType == 2) {
                val like = if (item.is_favorite == 0) 1 else 0
                val screen = getPresenter<DetailPresenter>()
                screen?.requestPlayback(item, like)
                val action = if (like == 1) {
                    "收藏"
                } else {
                    "取消收藏"
                }
                context?.let { AnalysisUtil.trackEvent(it, "detail_info", action) }
            } else {
                context?.let { AnalysisUtil.trackEvent(it, "detail_info", "点赞") }
            }
        } else if (item is VideoCardItem) {

            // A card click does not play the card itself; it plays the video at episodeIndex in
            // the embedded player. On first load, the saved record is adopted only when
            // isIndexPlayable accepts its index.
            if (isFirstLoad) {
                //以前播放过
                //设置播放索引
                val programBaseInfo = getPresenter<DetailPresenter>()?.programBaseInfo
                val time = programBaseInfo?.last_play_video_time ?: 0L
                val playIndex = programBaseInfo?.last_play_video_index ?: 1
                if (isIndexPlayable(playIndex)) {
                    seekTime = time
                    episodeIndex = playIndex - 1
                }
                isFirstLoad = false
            }
            val videoList = getPresenter<DetailPresenter>()?.videos
            if (!videoList.isNullOrEmpty()) {
                try {
                    // An index past the end falls back to the first episode from 0. Exceptions
                    // raised during playback are logged, not rethrown.
                    if (episodeIndex >= videoList.size) {
                        episodeIndex = 0
                        seekTime = 0
                    }
                    val videoItem = videoList[episodeIndex]
                    startPlayVideo(videoItem, seekTime, false)
                } catch (e: Exception) {
                    //播放失败
                    Logger.error(tag3, "Play failed:$e")
                }
            }

        }
    }

    /**
     * 判断当前集数的视频 是否可以播放
     */
    private fun isIndexPlayable(videoIndex: Int): Boolean {
        // Takes a one-based index. Index 0 gives false; index 1 with permissionType 1 gives false;
        // index 2 with permissionType 1 gives true.
        return when {
            //视频索引<=0，不可播放
            videoIndex <= 0 -> false
            //视频是第一集且权限类型为1，不可播放
            videoIndex == 1 && permissionType == 1 -> false
            //其他任何可播放
            else -> true
        }
    }

    /**
     * 用户没有播放权限
     */
    private fun promptPurchase() {
        // 显示购买对话框
        DialogManager.showOrderDialog(
            requireContext(),
            null,
            columnId,
            programId,
            null
        ) { success: Boolean ->
            if (success) {
                //刷新UI
                getPresenter<DetailPresenter>()?.programBaseInfo?.is_buy = 1
                // Setting is_buy to 1 makes permissionType return 0, so the next startPlayVideo
                // queues every episode. Playback is not restarted here.
                permissionPending = false
            }
        }
        // Tracked when the dialog is shown, whatever the purchase outcome.
        AnalysisUtil.trackEvent(requireContext(), "detail_play", "无播放权限")
    }


    /**
     * 应用登录成功
     */
    private fun onLoginChanged(data: LoginData) {
        // Without a programId there is nothing to reload.
        if (programId.isNullOrBlank()) {
            return
        }
        //登录成功后
        //通知页面更新
        getPresenter<DetailPresenter>()?.loadDetail(programId!!, false, null)
    }

    /**
     * 收到刷新通知，重新加载详情
     */
    private fun onRefreshRequested(event: UserChangeEvent) {
        getPresenter<DetailPresenter>()?.loadDetail(programId!!, false, null)
    }

    /**
     * 当前节目的播放权限类型
     * - 已购买 -> 0
     * - pay_type 为 "0" -> 1
     * - pay_type 为 "1" -> 2
     * - pay_type 为 "2" -> 3
     * - 其他 -> 4
     */
    private val permissionType: Int
        get() {
            // is_buy is checked first, so a bought program is 0 whatever its pay_type. The value
            // is computed afresh on each read, and a missing programBaseInfo yields 4.
            return when {
                getPresenter<DetailPresenter>()?.programBaseInfo?.is_buy == 1 -> 0
                getPresenter<DetailPresenter>()?.programBaseInfo?.pay_type == "0" -> 1
                getPresenter<DetailPresenter>()?.programBaseInfo?.pay_type == "1" -> 2
                getPresenter<DetailPresenter>()?.programBaseInfo?.pay_type == "2" -> 3
                else -> 4
            }
        }


    /**
     * 请求播放视频
     * @param videoItem 当前点击的视频节点
     * @param seekTime 开始播放的时间
     * @param playAll 是否全屏播放
     */
    private fun startPlayVideo(videoItem: Video, seekTime: Long, playAll: Boolean = true) {
        // Chooses what may play from permissionType, then hands the list to the full-screen player
        // or to playList. When nothing can be queued, it shows a prompt instead.
        Logger.debug(
            "BuyPermission",
            "IsBuy:${getPresenter<DetailPresenter>()?.programBaseInfo?.is_buy}\nFree:${videoItem.disPlayFreeLabel}"
        )
        //剧集列表
        val videos = getPresenter<DetailPresenter>()?.videos
        //当前视频专辑信息
        val programBaseInfo = getPresenter<DetailPresenter>()?.programBaseInfo
        // Without both the list and the program info, nothing plays and no prompt is shown.
        if (videos == null || programBaseInfo == null) return
        //当前视频位置
        val videoIndex = videos.indexOf(videoItem)
        //免费可播时长
        val freePlayTime = programBaseInfo.allow_time.toInt()
        //播放列表
        val playable = arrayListOf<PlayerSource>()

        // Types 0 and 2 queue every episode, 1 allows a trial, 3 requires login, and 4 always
        // prompts purchase.
        when (permissionType) {
            0 -> {
                //已经购买权限
                playable.addAll(videos.toVideoItems())
            }

            // The trial applies only to the first list item (videoIndex 0, or -1 if the item is
            // absent). When allow_time is 9999, the first two episodes are queued. Otherwise the
            // video plays capped at allow_time*1000 ms while the start position is more than 3 s
            // before the cap. With allow_time 60, seekTime 50000 plays because 57000 > 50000,
            // while seekTime 58000 prompts purchase.
            1 -> {
                //试看
                if (videoIndex < 1) {
                    //第一集免费可播
                    if (freePlayTime == 9999) {
                        //试看前两集
                        playable.addAll(videos.subList(0, minOf(2, videos.size)).mapIndexed { index, it ->
                            if (index == 0) {
                                it.toPlayInfo(0)
                            } else {
                                it.toPlayInfo(1, 1000L)
                            }
                        })
                    } else if (freePlayTime > 0 && (freePlayTime - 3) * 1000 > seekTime) {
                        //限时试看
                        playable.add(videoItem.toPlayInfo(0, freePlayTime * 1000L))
                    } else {
                        promptPurchase()
                    }
                } else {
                    //不是第一集，提示购买
                    promptPurchase()
                }
            }

            2 -> {
                playable.addAll(videos.toVideoItems())
            }

            // When the user is not logged in, nothing is queued. A successful login only clears
            // permissionPending, so playback waits for another click.
            3 -> {
                //登录后可播放
                if (CommonUtil.isLoggedIn()) {
                    playable.addAll(videos.toVideoItems())
                } else {
                    showLoginWindow(true, object : ApiObserver<PersonData> {
                        override fun onSuccess(t: PersonData) {
                            permissionPending = false
                        }
                    })
                }
            }

            4 -> {
                promptPurchase()
            }

        }
        // An empty list means a prompt or the login window was shown, so no navigation or
        // analytics happen. The full-screen path uses videoIndex and the seekTime parameter.
        // playList instead uses the episodeIndex and seekTime fields.
        if (playable.isNotEmpty()) {
            if (playAll) {
                Navigator.openFullVideo(
                    requireContext(),
                    null,
                    playable,
                    videoIndex,
                    seekTime
                )
            } else {
                playList(playable)
            }
            AnalysisUtil.trackEvent(requireContext(), "detail_play", videoItem.id)
        }
    }

    /**
     * 播放视频列表
     */
    private fun playList(playable: List<PlayerSource>) {
        Logger.debug("DetailState", "Player State:${playerManager.state}")
        // State 1, which the code treats as playing, pauses the embedded player and hands the list
        // to full screen at the stored episode and position. States 0, 2, 3 and 4 load the list
        // into the embedded player. Any other state does nothing.
        when (playerManager.state) {
            1 -> {
                //正在播放
                playerManager.pause()
                Navigator.openFullVideo(
                    requireContext(),
                    null,
                    playable,
                    episodeIndex,
                    seekTime
                )
            }

            0, 2, 3, 4 -> {
                // The saved record is applied once, and only if playable. When the list is shorter
                // than the recorded episode, playback starts at the first episode from 0. For
                // example, a two-item trial list has lastIndex 1, and 1 < 3-1 for a record index
                // of 3.
                if (isFirstLoad) {
                    val programBaseInfo = getPresenter<DetailPresenter>()?.programBaseInfo
                    val playTime = programBaseInfo?.last_play_video_time ?: 0L
                    val playIndex = programBaseInfo?.last_play_video_index ?: 1
                    if (isIndexPlayable(playIndex)) {
                        if (playable.lastIndex < playIndex - 1) {
                            //播放资源索引 < 上次播放资源索引，不使用上次播放进度
                            episodeIndex = 0
                            this.seekTime = 0
                        } else {
                            episodeIndex = playIndex - 1
                            this.seekTime = playTime
                        }
                    }
                    isFirstLoad = false
                }
                // load must precede play so the player starts at episodeIndex and seekTime.
                playerManager.load(playable, episodeIndex, seekTime)
                playerManager.play()
            }
        }

    }

    /**
     * 用于记录视频播放数据
     * @param isNext 是否开始播放
     * @param playIndex 当前播放的视频位置
     * @param playProgress 当前的播放进度
     * @param totalDuration 视频总时长
     */
    private fun startPlayback(
        isNext: Boolean,
        playIndex: Int,
        playProgress: Long,
        totalDuration: Long
    ) {
        //播放记录
        val video = getPresenter<DetailPresenter>()?.videos?.get(episodeIndex)
        // The video is looked up by the episodeIndex field. playIndex is only forwarded to
        // statistics.
        val programId: String
        val programName: String
        val videoID: String
        val videoName: String
        val videoUrl: String
        // Without a video, empty strings are recorded.
        if (video == null) {
            programId = ""
            programName = ""
            videoID = ""
            videoName = ""
            videoUrl = ""
        } else {
            programId = "${video.programID}"
            programName = "${video.programName}"
            videoID = video.id
            videoName = video.name
            videoUrl = video.play_url
        }
        // With no Statistics instance available, nothing is recorded.
        val statistics: Statistics? = StatisticsFactory.getStatistics()
        // isNext selects a play-start record; otherwise a seek-play record with the duration is
        // written.
        if (isNext) {
            statistics?.recordPlay(
                programId,
                programName,
                videoID,
                videoName,
                playIndex,
                videoUrl,
                playProgress
            )
        } else {
            statistics?.recordSeekPlay(
                programId,
                programName,
                videoID,
                videoName,
                playIndex,
                videoUrl,
                totalDuration,
                playProgress
            )
        }
    }

    /**
     * 数据异常上报
     * @param errorCode 错误编码
     * @param errorMsg 错误消息
     */
    private fun uploadErrorRecord(errorCode: Int, errorMsg: String) {
        Logger.debug(tag3, "errorRecord")
        // Reports only while the player has a current source; the text includes the page's
        // programId and columnId.
        playerManager.currentSource?.let { source ->
            val text = """
                TAG::$tag3,
                PAGE::详情页小视频,
                errorCode=$errorCode,
                errorMsg=$errorMsg,
                videoName=${source.name},
                videoId=${source.detail?.id},
                videoUrl=${source.url},
                programID=$programId,
                columnID=$columnId
            """.trimIndent()
            // Runs in GlobalScope, so the report is not cancelled with the fragment. Failures are
            // only logged.
            GlobalScope.launch {
                try {
                    DataManager.reportRecord(
                        "133",
                        "${programId}",
                        text
                    ).await()
                } catch (e: Exception) {
                    Logger.error("UpdateRecord", "Record:$e")
                }
            }
        }
    }

    /**
     * Each video is converted with its own list position.
     */
    private fun List<Video>.toVideoItems(): List<PlayerSource> {
        //播放列表
        return mapIndexed { index, it ->
            it.toPlayInfo(index)
        }
    }

    /**
     * Entering rows above 4 pauses a playing video once. isFocusAtEdge prevents repeated pauses
     * while focus stays there. Returning to row 4 or below only resets the flag and does not
     * resume playback.
     */
    override fun onItemSelected(row: Int) {
        if (row > 4) {
            //到达底部边界时暂停正在播放的视频
            if (!isFocusAtEdge && playerManager.state == 1) {
                playerManager.pause()
            }
            isFocusAtEdge = true
        } else {
            isFocusAtEdge = false
        }
    }

    override fun createAdapterItem(type: Any?): Presenter? {
        return null
    }

    /**
     * VideoCardItem rows reuse one ShowDetailsVideoPresenter bound to this fragment's player,
     * created here if loadContent has not set it. Other types get a new presenter on each call,
     * and unmatched types fall back to WaterfallPresenter.
     */
    override fun onDismissDialog(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(o: Any?): Presenter {
                return when (o) {
                    is VideoCardItem -> {
                        //创建Action菜单
                        if (actionsHelper == null) {
                            actionsHelper =
                                ShowDetailsVideoPresenter(getPageTag(), playerManager)
                        }
                        actionsHelper!!
                            .withListener(this@ShowDetailsFragment)
                    }

                    is ProgramBaseInfo -> {
                        VideoInfoPresenter().withListener(this@ShowDetailsFragment)
                    }

                    is Video -> {
                        VideoPresenter().withListener(this@ShowDetailsFragment)
                    }

                    is RelatedProgram -> {
                        ProgramCardPresenter()
                    }

                    is TeacherInfo -> {
                        TeacherInfoPresenter()
                    }

                    else -> {
                        WaterfallPresenter()
                    }
                }
            }
        }
    }

    /**
     * Without arguments, nothing loads. columnId is copied to the presenter before loading so its
     * requests carry it.
     */
    override fun loadContent(forceUpdate: Boolean, callback: () -> Unit) {
        if (arguments == null) {
            return
        }
        columnId = requireArguments().getString("column_id")
        programId = requireArguments().getString("program_id")
        requireArguments().getString("video_index")
        getPresenter<DetailPresenter>()?.columnId = columnId
        // The play-record callback is registered only when a programId exists. Each tick sends a
        // play point, but only while the host activity is a BaseActivity.
        if (!programId.isNullOrBlank()) {
            //请求网络更新视频详情
            getPresenter<DetailPresenter>()?.loadDetail(programId!!, forceUpdate, callback)
            //播放记录上报
            playerManager.setPlayRecordLoadCallback { _, _ ->
                PlayRecord.tickPlayTime(programId!!) { programID, _ ->
                    if (requireActivity() is BaseActivity) {
                        //提交播放记录
                        requestNetworkData(DataManager.sendPlayPoint(programID), null)
                    }
                }
            }
        }
        // Replaced on every loadContent, even with a blank programId, so the selector's cached
        // presenter is renewed.
        actionsHelper = ShowDetailsVideoPresenter(getPageTag(), playerManager)
    }

    override fun createPresenter(): BasePresenter {
        // Forwards each focused row to onItemSelected for the edge-pause logic.
        setOnChildSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder?,
                row: Int,
                column: Int
            ) {
                super.onChildViewHolderSelected(recyclerView, viewHolder, row, column)
                onItemSelected(row)
            }
        })
        return DetailPresenter()
    }

    override fun getTitle(): String = getString(R.string.title_show_details)

    /**
     * Removes the result listener and both subscriptions before releasing the player, so no
     * callback reaches a released player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        removeActivityListener(javaClass.simpleName)
        EventBus.instance.unsubscribe(loginSubscription)
        EventBus.instance.unsubscribe(refreshSubscription)
        playerManager.release()
    }

    override fun onPause() {
        super.onPause()
        // Posts StopEvent before pausing, so subscribers hear of the stop even when the player is
        // already paused.
        EventBus.instance.post(StopEvent())
        playerManager.pause()
    }
}
