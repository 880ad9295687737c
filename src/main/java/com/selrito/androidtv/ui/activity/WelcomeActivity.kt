/*
 * Shows a splash screen that plays a bundled video on a SurfaceView, then fetches startup data,
 * stores an optional background image and opens MainActivity with any item parameters received by
 * deep link or extras. onCreate reads those parameters, and initView finds the views, starts a
 * five-second watchdog and calls setupPlayerListeners. setupPlayerListeners starts playback and
 * launches the coroutine that waits for the playlist to end, awaits the startup data, downloads
 * the background and passes everything to handleAppData. If no first frame appears within five
 * seconds, the watchdog toggles the stored player type and rebuilds the player, which cancels and
 * restarts that coroutine.
 */
package com.selrito.androidtv.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.DialogManager
import app.common.gone
import app.common.visible
import app.network.DataManager
import network.DownloadCallback
import network.Downloader
import app.storage.BaiduMapPreferences
import app.storage.CacheStore
import app.storage.UserSettings
import com.blankj.utilcode.util.AppUtils
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.EnterAppData
import files.FileHelper
import files.PathHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger
import player.PlayerModule
import player.PlayerSource
import java.io.File

class WelcomeActivity : BaseActivity() {

    /**
     * Item parameters read in parseSchemeParams and forwarded unchanged to MainActivity; each
     * stays null when it is not supplied.
     */
    private var itemType: String? = null
    private var itemContent: String? = null
    private var itemExt: String? = null

    private var backgroundView: ImageView? = null
    private var playerContainer: FrameLayout? = null
    /**
     * Set by the first-frame listener or by the watchdog; once true, the watchdog loop in initView
     * ends.
     */
    private var splashFinished = false
    /**
     * Watchdog time counted in 200 ms steps and never reset, so the watchdog can switch players at
     * most once.
     */
    private var elapsedMillis = 0L

    /**
     * Kept so setupPlayerListeners can cancel the coroutine tied to the previous player before
     * starting one for the new player.
     */
    private var handleDataJob: Job? = null

    private val tag = "WelcomeActivity"

    /**
     * Reassigned by changePlayerModule, which releases the old instance first.
     */
    private var player = PlayerModule()

    /**
     * Releases the current player and writes the other player type to UserSettings: 1 becomes 0,
     * and any other value becomes 1. It then builds a new player after the setting is written and
     * rewires the surface and listeners.
     */
    private fun changePlayerModule() {
        Logger.log(tag, "changePlayerModule")
        player.release()
        val playerType = UserSettings.getInstance(this@WelcomeActivity).getPlayerType()
        val userSettings = UserSettings.getInstance(this@WelcomeActivity)
        if (playerType == 1) userSettings.setPlayerType(0) else userSettings.setPlayerType(1)
        player = PlayerModule()
        setupPlayerListeners()
    }

    /**
     * Stores the local background path in UserSettings, or null when the URL is blank or the
     * download fails. The file name is the last segment after backslashes become slashes
     * (a\b/c.jpg gives c.jpg), so a file already saved under that name is reused. Always returns
     * true.
     */
    private suspend fun downloadBackground(backgroundUrl: String?): Boolean {
        var downloading = true
        if (backgroundUrl == null || backgroundUrl.isBlank()) {
            UserSettings.getInstance(this@WelcomeActivity).setBgPath(null)
            downloading = false
        } else {
            val fileName = backgroundUrl.replace("\\", "/")
                .split("/")
                .last()
            val bgFile = File(PathHelper.getRootDir() + File.separator + "background" + File.separator + fileName)
            Logger.log(tag, "bgFile.path ${bgFile.path}")
            if (!bgFile.exists()) {
                // The background folder is created before downloading so the target file has a
                // parent directory.
                FileHelper.createDir(File("${PathHelper.getRootDir()}${File.separator}background"))
                Downloader.download(backgroundUrl, bgFile, object : DownloadCallback {
                    override fun onStart(fileSize: Long) {
                        Logger.log(tag, "Download onStart:fileSize=$fileSize")
                    }

                    // Either onError or onFinish has to clear downloading, because that flag is
                    // the only thing that ends the polling loop below.
                    override fun onError(errorMsg: String?) {
                        UserSettings.getInstance(this@WelcomeActivity).setBgPath(null)
                        Logger.log(tag, "Download:$errorMsg")
                        downloading = false
                    }

                    override fun onProgress(progress: Int) {
                        Logger.log(tag, "Download progress:$progress")
                    }

                    override fun onFinish(file: File) {
                        UserSettings.getInstance(this@WelcomeActivity).setBgPath(file.path)
                        Logger.log(tag, "Download Finish")
                        downloading = false
                    }
                })
            } else {
                UserSettings.getInstance(this@WelcomeActivity).setBgPath(bgFile.path)
                downloading = false
            }
        }
        // Poll until the download callback reports completion
        while (downloading) {
            delay(100)
        }
        return true
    }

    /**
     * Suspends until the current player reports the end of its playlist, checking every 100 ms,
     * then returns true.
     */
    private suspend fun waitForVideo(): Boolean {
        var playing = true
        player.setPlaylistEndListener { playing = false }
        while (playing) {
            delay(100)
            Logger.log(tag, "videoJob delay")
        }
        return true
    }

    /**
     * Awaits the deferred startup data and converts any exception into null, which handleAppData
     * treats as a reason to open MainActivity directly.
     */
    private suspend fun loadEnterData(): EnterAppData? {
        val enterData = DataManager.getEnterAppData()
        return try {
            enterData.await()
        } catch (e: Exception) {
            Logger.logError(tag, "enterDataJob: $e")
            null
        }
    }

    /**
     * Passes the three item values as strings, null when absent, and finishes the splash so it is
     * removed from the back stack.
     */
    private fun enterMainActivity() {
        Logger.log(tag, "enterToMain")
        val intent = Intent()
        val bundle = Bundle().apply {
            putString("item_type", itemType)
            putString("item_content", itemContent)
            putString("item_ext", itemExt)
        }
        intent.apply {
            putExtras(bundle)
            setClass(this@WelcomeActivity, MainActivity::class.java)
            startActivity(this)
            finish()
        }
    }

    /**
     * Caches the first enter and exit intercept whose item_type is "50" (or null), and the first
     * notice (or null). It then shows the update dialog or opens MainActivity. The token step at
     * the end still runs after enterMainActivity is called, because startActivity and finish do
     * not return early from this method.
     */
    private fun handleAppData(appData: EnterAppData?, videoFinished: Boolean, bgDownloaded: Boolean) {
        Logger.log(tag, "handleAppData")
        if (appData == null) {
            enterMainActivity()
            return
        }

        if (appData.is_debug) Logger.enableDebug()
        Logger.log(tag, "${appData.return_msg} | $videoFinished")

        if (!appData.enter_intercept_list.isNullOrEmpty()) {
            val enterIntercepts = appData.enter_intercept_list.filter { it.item_type == "50" }
            if (enterIntercepts.isNotEmpty()) {
                CacheStore.getInstance(this).setEnterIntercept(enterIntercepts.first())
            } else {
                CacheStore.getInstance(this).setEnterIntercept(null)
            }
        } else {
            CacheStore.getInstance(this).setEnterIntercept(null)
        }

        if (!appData.exit_intercept_list.isNullOrEmpty()) {
            val exitIntercepts = appData.exit_intercept_list.filter { it.item_type == "50" }
            if (exitIntercepts.isNotEmpty()) {
                CacheStore.getInstance(this).setExitIntercept(exitIntercepts.first())
            } else {
                CacheStore.getInstance(this).setExitIntercept(null)
            }
        } else {
            CacheStore.getInstance(this).setExitIntercept(null)
        }

        if (!appData.notice_list.isNullOrEmpty()) {
            CacheStore.getInstance(this).setNotice(appData.notice_list.first())
        } else {
            CacheStore.getInstance(this).setNotice(null)
        }

        val versionInfo = appData.info_version
        if (versionInfo != null) {
            // The dialog appears only when the server version number, parsed as an int, is greater
            // than the installed version code, e.g. 105 against 104. MainActivity then opens from
            // the dialog callback.
            if (!versionInfo.version_number.isNullOrEmpty() &&
                versionInfo.version_number.toInt() > AppUtils.getAppVersionCode()
            ) {
                DialogManager.showAppUpdateDialog(this, versionInfo) {
                    enterMainActivity()
                }
            } else {
                enterMainActivity()
            }
        } else {
            enterMainActivity()
        }

        val loginInfo = appData.login_info
        if (loginInfo != null && loginInfo.is_login_succ) {
            Logger.log(tag, "TokenCheck Success")
            CommonUtil.saveToken(loginInfo.token)
        } else {
            Logger.log(tag, "TokenCheck Failed")
            CommonUtil.resetCache(false)
        }
    }

    /**
     * Runs the steps in sequence, so the startup data request is sent only after the splash
     * video's playlist ends, and the background download starts only after the data arrives.
     */
    private fun startHandleDataJob() {
        Logger.log(tag, "initHandleDataJob")
        handleDataJob = lifecycleScope.launch {
            val videoFinished = waitForVideo()
            val appData = loadEnterData()
            val bgDownloaded = downloadBackground(appData?.background_image)
            handleAppData(appData, videoFinished, bgDownloaded)
        }
    }

    /**
     * A data URI wins: its query parameters fill the fields. Without one, extras with the same
     * keys are read and converted with toString. A missing key leaves its field unchanged.
     */
    private fun parseSchemeParams() {
        Logger.log(tag, "parseScheme")
        val uri = intent.data
        Logger.log(tag, "parseScheme uri= $uri")
        if (uri != null) {
            val itemTypeParam = uri.getQueryParameter("item_type")
            val itemContentParam = uri.getQueryParameter("item_content")
            val itemExtParam = uri.getQueryParameter("item_ext")
            if (itemTypeParam != null) itemType = itemTypeParam
            if (itemContentParam != null) itemContent = itemContentParam
            if (itemExtParam != null) itemExt = itemExtParam
        } else {
            val itemTypeParam = intent.getSerializableExtra("item_type")
            val itemContentParam = intent.getSerializableExtra("item_content")
            val itemExtParam = intent.getSerializableExtra("item_ext")
            if (itemTypeParam != null) itemType = itemTypeParam.toString()
            if (itemContentParam != null) itemContent = itemContentParam.toString()
            if (itemExtParam != null) itemExt = itemExtParam.toString()
        }
        Logger.log(tag, "parseScheme init_itemType= $itemType")
        Logger.log(tag, "parseScheme init_itemContent= $itemContent")
        Logger.log(tag, "parseScheme init_itemExt= $itemExt")
    }

    /**
     * Replaces any old surface with a fresh full-size SurfaceView (-1 is MATCH_PARENT) and plays
     * the bundled raw video as a one-item playlist. The first frame hides the background image and
     * stops the watchdog, while buffering shows the image again.
     */
    private fun setupPlayerListeners() {
        Logger.log(tag, "setPlayerModuleListener")
        playerContainer?.removeAllViews()
        val surfaceView = SurfaceView(this)
        surfaceView.layoutParams = FrameLayout.LayoutParams(-1, -1)
        playerContainer?.addView(surfaceView)
        player.initialize(this)
        player.bindSurface(surfaceView)
        player.setPlaylist(PlayerSource("android.resource://$packageName/${R.raw.demo}", "", 0L, 0, 0L, 0L, null, null))
        player.startPlayback()
        player.setFirstFrameListener {
            backgroundView?.let { gone(it) }
            splashFinished = true
        }
        player.setProgressListener { _, isBuffering ->
            if (isBuffering) backgroundView?.let { visible(it) }
        }
        // The data coroutine waits on the playlist end of the player it started with, so it is
        // restarted whenever the player is rebuilt.
        handleDataJob?.cancel()
        startHandleDataJob()
    }

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun initView(savedInstanceState: Bundle?) {
        Logger.log(tag, "initView start")

        backgroundView = findViewById(R.id.iv_background)
        playerContainer = findViewById(R.id.fl_playerContainer)

        // Switch to the other player if the first frame has not shown within 5 seconds
        lifecycleScope.launch {
            while (!splashFinished) {
                // The counter grows before each delay and is checked after it, so it reaches 5200
                // on the 26th pass, about 5.2 seconds in, before the switch happens.
                elapsedMillis += 200
                delay(200)
                if (elapsedMillis > 5000L) {
                    // Marked finished before switching so the loop exits after this single switch.
                    splashFinished = true
                    changePlayerModule()
                }
            }
        }

        setupPlayerListeners()
        AnalysisUtil.trackProfileSignIn()
        BaiduMapPreferences.initBaiduMap()
        Logger.log(tag, "initView end")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-root instance brought to the front means the app's task already exists, so this
        // instance finishes and the process is killed.
        if (!isTaskRoot && (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0)) {
            super.finish()
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            Logger.log(tag, "onCreate")
            parseSchemeParams()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here; coroutines launched on lifecycleScope are cancelled along
        // with the activity.
        player.release()
        Logger.log(tag, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Logger.log(tag, "onResume")
        // The page name must match the one in onPause so start and end events pair up.
        AnalysisUtil.trackPageStart("$tag::启动页")
    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name as onResume so each start event has a matching end event.
        AnalysisUtil.trackPageEnd("$tag::启动页")
    }

    override fun onStop() {
        super.onStop()
        Logger.log(tag, "onStop")
    }
}
