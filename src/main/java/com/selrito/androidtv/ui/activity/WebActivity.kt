/*
 * Shows a web page in a WebView, gives it a JavaScript bridge named BestinWebView, and plays a
 * small video on a SurfaceView that the page places on screen. initView reads the web_url extra
 * and rewrites it for the app's own host. For that host it also appends signed common parameters,
 * then loads the page. The page drives login, ordering, navigation and video through bridge calls,
 * and the activity answers by calling page functions such as setVideoPlayStatus, onKeyPress,
 * userLoginSuccess and orderProductSuccess. trustedPage is recomputed on every page start and
 * gates the signing and ordering bridge calls, so only pages on the configured host get them. Key
 * presses go to the page once it has finished loading, and player events are reported as play
 * records for programs that carry a program ID.
 */
package com.selrito.androidtv.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.channel.AppConfig
import app.common.AnalysisUtil
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import app.common.Navigator
import app.common.invisible
import app.common.visible
import rx.Subscription
import files.PathHelper
import app.network.DataManager
import network.DownloadCallback
import network.Downloader
import app.storage.AccountStore
import app.ui.CompatWebView
import app.util.HostConfig
import log.Logger
import com.google.gson.Gson
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.Detail
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.VideoOjb5x
import com.zhy.bylife.Sign
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import player.PlayerModule
import player.PlayerSource
import java.io.File
import java.net.URLDecoder

/**
 * WebView 承载页，JsBridge 名为 BestinWebView。
 */
class WebActivity : BaseActivity() {

    /**
     * Used as the analytics event key for every tracked bridge call and passed as the last field
     * of the Detail built in commonRecClick.
     */
    private val eventKey = "webview_event"

    private var webView: WebView? = null
    private var containerLayout: FrameLayout? = null
    private var videoSurface: SurfaceView? = null

    /**
     * Set by rewriteUrl: true for pages off the app host, where BACK closes the activity instead
     * of being sent to the page.
     */
    private var exitOnBack = false
    /**
     * Gates key forwarding in dispatchKeyEvent. onPageStarted clears it and onPageFinished sets
     * it.
     */
    private var pageLoaded = false
    private var cachedToken = ""
    private var video: VideoOjb5x? = null
    private var loginSubscription: Subscription? = null
    /**
     * Volatile because it is written on the UI thread (initView, onPageStarted) and read by bridge
     * methods such as getSignKey, which the page calls on the WebView's own thread.
     */
    @Volatile private var trustedPage = false

    private val player = PlayerModule()

    override fun initView(savedInstanceState: Bundle?) {
        // With no URL extra, the activity stays up with nothing set up, since every later step is
        // skipped.
        val url = intent.getStringExtra("web_url") ?: return

        containerLayout = findViewById(R.id.r13_root_layout)
        videoSurface = findViewById(R.id.r13_video_surface)

        player.initialize(this)
        player.bindSurface(videoSurface)
        // The listeners read webView when they fire, not when they are registered, so creating the
        // WebView after them is fine. Playback end sends status '5' to the page and a player error
        // sends '2'.
        player.setEndListener { webView?.loadUrl("javascript:setVideoPlayStatus('5')") }
        player.setErrorListener { _, _ -> webView?.loadUrl("javascript:setVideoPlayStatus('2')") }

        webView = createWebView()
        containerLayout?.addView(webView, 0)

        // rewriteUrl also sets exitOnBack as a side effect, so it must run before any key
        // handling.
        val loadUrl = rewriteUrl(url)
        trustedPage = isAppHost(loadUrl)

        webView?.settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            useWideViewPort = true
            allowContentAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            // Every load goes to the network, so pages never come from the WebView cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        webView?.addJavascriptInterface(JsBridge(), "BestinWebView")
        webView?.isHorizontalScrollBarEnabled = false
        webView?.isVerticalScrollBarEnabled = false

        // 把公共参数拼到 URL 的 query 上
        val signed = StringBuilder(loadUrl)
        val sep = if (loadUrl.contains("?")) "&" else "?"
        signed.append(sep)

        CommonUtil.getCommonParams()
        cachedToken = if (cachedToken.isBlank()) CommonUtil.getDeviceId()
                        else AccountStore.getInstance(this).account ?: ""

        AccountStore.getInstance(this).points

        try {
            // Only app-host pages get the common parameters. If buildSignQuery throws here, the
            // URL keeps only the trailing separator.
            if (trustedPage) signed.append(buildSignQuery())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        webView?.loadUrl(signed.toString())
        // The client, chrome client and download listener are attached right after loadUrl is
        // queued.
        webView?.webViewClient = PageWebViewClient()
        webView?.webChromeClient = WebChromeClient()
        webView?.setDownloadListener(DownloadHandler())

        // When a LoginData event arrives, the page is told about the login first and then about
        // the token update. The subscription is kept so onDestroy can remove it.
        loginSubscription = EventBus.instance.subscribe(LoginData::class.java) { loginData ->
            notifyLoginSuccess(loginData)
            notifyTokenUpdated()
        }

        // Preparing a source reports position 0. Pause and stop report the player's current
        // position at the moment they fire.
        player.setPreparedListener { updateRecord(0L, "播放") }
        player.setPauseListener { updateRecord(player.currentPosition, "暂停") }
        player.setStopListener { updateRecord(player.currentPosition, "停止") }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    /**
     * Only ACTION_UP is handled here. Key-down events go to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event ?: return false
        if (event.action == KeyEvent.ACTION_UP) {
            // On off-host pages BACK finishes the activity before the page sees it.
            if (exitOnBack && event.keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                return false
            }
            // Once loaded, every released key goes to the page as its key code and is consumed.
            // For example, DPAD_CENTER becomes onKeyPress('23'). Before the page loads, only BACK
            // does anything, and it closes the activity.
            return if (pageLoaded) {
                webView?.loadUrl("javascript:onKeyPress('${event.keyCode}')")
                true
            } else {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) finish()
                false
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        AnalysisUtil.trackPageStart("WebActivity::web页面")
    }

    override fun onPause() {
        super.onPause()
        AnalysisUtil.trackPageEnd("WebActivity::web页面")
    }

    /**
     * Teardown order: drop the login subscription, release the player, then detach the WebView
     * from its parent before destroying it. Nulling the field turns any later webView?. call from
     * a callback into a no-op.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.instance.unsubscribe(loginSubscription)
        player.release()
        containerLayout?.removeView(webView)
        webView?.destroy()
        webView = null
    }

    // ----- WebViewClient / DownloadListener -----

    inner class PageWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            pageLoaded = true
            hideLoading()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Recomputed for each navigation, so the bridge's trust checks follow the page
            // currently loading rather than the first URL.
            trustedPage = isAppHost(url)
            showLoading()
            Logger.logDebug("WebActivity", if (url.isNullOrBlank()) " NUll" else url!!)
            pageLoaded = false
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            // Records the rewritten URL in history. Through rewriteUrl, this also resets
            // exitOnBack for the new page.
            super.doUpdateVisitedHistory(view, rewriteUrl(url), isReload)
        }

        /**
         * Any page load error shows a toast and closes the activity.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            CommonUtil.showToast("页面打开失败，请稍后再试！")
            finish()
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // 证书无效时不继续加载
            handler?.cancel()
        }

        /**
         * On API 26 and later, every navigation is reloaded in this same WebView and reported as
         * handled, so links never leave the activity.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.logDebug("WebActivity", "WebViewUrl:${request?.url}")
                request?.let { view?.loadUrl(it.url.toString()) }
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * On API 24 and earlier, the string overload does the same in-view reload. A blank URL is
         * consumed without loading anything.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                Logger.logDebug("WebActivity", "WebViewUrl:$url")
                if (!url.isNullOrBlank()) view?.loadUrl(url)
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class DownloadHandler : DownloadListener {
        override fun onDownloadStart(
            url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long
        ) {
            // Builds the target name from the text after the last "/", URL-decoded, then keeps
            // only its final path element. For example, ".../docs/a%20b.pdf" is saved as "a b.pdf"
            // in the download directory.
            if (url.isNullOrBlank()) return
            val start = url.lastIndexOf("/") + 1
            val fileName = url.substring(start)
            val fileName2 = URLDecoder.decode(fileName, "UTF-8")
            val destFile = File(PathHelper.getDownloadDir() + "/" + File(fileName2).name)
            Downloader.download(url, destFile, object : DownloadCallback {
                override fun onStart(fileSize: Long) {
                    CommonUtil.showToast("开始下载，请耐心等待")
                }
                override fun onProgress(progress: Int) {}
                override fun onError(message: String?) {
                    CommonUtil.showToast("下载失败，请稍后再试")
                    Logger.logMessage(message)
                }
                override fun onFinish(file: File) {
                    CommonUtil.showToast("下载完成")
                    // When the download finishes, the file is opened with whatever app handles its
                    // guessed MIME type.
                    startActivity(createViewIntent(file))
                }
            })
        }

        private fun getMimeType(file: File): String {
            val name = file.name
            val dotIndex = name.lastIndexOf(".")
            val extension = name.substring(dotIndex + 1).lowercase()
            // 扩展名→MIME 映射
            return when (extension) {
                "apk" -> "application/vnd.android.package-archive"
                "pdf" -> "application/pdf"
                "bmp", "gif", "jpeg", "jpg", "png" -> "image/*"
                "mp3", "m4a", "mid", "xmf", "ogg", "wav" -> "audio/*"
                "3gp", "mp4" -> "video/*"
                else -> "*/*"
            }
        }

        private fun createViewIntent(file: File): Intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK lets the viewer start in its own task, separate from this activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setDataAndType(Uri.fromFile(file), getMimeType(file))
        }
    }

    // ----- JsBridge -----
    // The page calls the bridge on the WebView's own thread: what touches views, dialogs or the player runs on the UI thread.

    inner class JsBridge {
        @JavascriptInterface
        fun userLogin() = runOnUiThread {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转用户登录")
            requestPersonData(true, null)
        }

        @JavascriptInterface
        fun userRegister() = runOnUiThread {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转用户注册")
            requestPersonData(false, null)
        }

        @JavascriptInterface
        fun userLoginRegister() = runOnUiThread {
            requestPersonData(true, null)
        }

        @JavascriptInterface
        fun userAccountInfo() {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转个人信息")
            Navigator.openPage13(this@WebActivity)
        }

        @JavascriptInterface
        fun userInfo() {
            Navigator.openPage13(this@WebActivity)
        }

        @JavascriptInterface
        fun userOrderHistory() {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转用户订购记录")
            Navigator.openMyOrders(this@WebActivity)
        }

        @JavascriptInterface
        fun userFavorite() {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转用户收藏记录")
            Navigator.openPage7(this@WebActivity)
        }

        @JavascriptInterface
        fun userPlay() {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "跳转用户播放记录")
            Navigator.openPage7(this@WebActivity)
        }

        @JavascriptInterface
        fun userToOrder() {
            Navigator.openOrder(this@WebActivity)
        }

        @JavascriptInterface
        fun getSignKey(timestamp: String): String {
            if (!trustedPage) return ""
            val common = CommonUtil.getCommonParams()
            common["timestamp"] = timestamp
            val appKey = AppConfig.appKey
            val sign = Sign.get(common, appKey)
            Logger.logDebug("WebActivity", sign)
            return sign
        }

        @JavascriptInterface
        fun showToast(message: String) {
            CommonUtil.showToast(message)
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "展示提示tip")
        }

        @JavascriptInterface
        fun showProgessBar(show: Boolean) = runOnUiThread {
            if (show) showLoading() else hideLoading()
        }

        @JavascriptInterface
        fun getSignString(): String {
            if (!trustedPage) return ""
            return buildSignQuery()
        }

        @JavascriptInterface
        fun onVideoUrlItemClicked(videoUrl: String) {
            Navigator.openFullVideo(this@WebActivity, PlayerSource(videoUrl, "", 0L, 0, 0L, 0L, null, null), null, 0, 0L)
        }

        @JavascriptInterface
        fun commonRecClick(itemType: String, itemContent: String, itemExt: String) = runOnUiThread {
            Navigator.openDetailItem(
                this@WebActivity,
                Detail(itemContent, itemExt, "", itemType, "commonRecClick", eventKey))
        }

        @JavascriptInterface
        fun Exit() {
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "退出应用")
            finish()
        }

        @JavascriptInterface
        fun playFullVideo(videoObj: String) {
            // Gson maps the page's JSON into VideoOjb5x. Its url, name and allow_time become the
            // full-screen PlayerSource, and the whole object rides along as the source's web
            // object.
            val content = Gson().fromJson(videoObj, VideoOjb5x::class.java)
            val source = PlayerSource(content.url, content.name, content.allow_time, 0, 0L, 0L, null, content)
            Navigator.openFullVideo(this@WebActivity, source, null, 0, 0L)
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "全屏播放视频")
        }

        @JavascriptInterface
        fun playSmallVideo(videoObj: String) = runOnUiThread {
            val content = Gson().fromJson(videoObj, VideoOjb5x::class.java)
            // 比较前去掉 query
            val newUrl = CommonUtil.stripQuery(content.url)
            val oldUrl = CommonUtil.stripQuery(player.currentSource?.url)
            if (newUrl != oldUrl) {
                video = content
                player.currentSource = PlayerSource(content.url, content.name, content.allow_time, 0, 0L, 0L, null, content)
            }
            player.startPlayback()
            // Tells the page that playback has started, as status '1'.
            webView?.loadUrl("javascript:setVideoPlayStatus('1')")
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "播放小视频")
        }

        @JavascriptInterface
        fun pauseSmallVideo() = runOnUiThread {
            player.pause()
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "小视频暂停")
        }

        @JavascriptInterface
        fun stopSmallVideo() = runOnUiThread {
            player.stopPlayback()
            // Stopping is reported to the page as status '4'.
            webView?.loadUrl("javascript:setVideoPlayStatus('4')")
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "关闭小视频")
        }

        @JavascriptInterface
        fun onContactClicked() {
            CommonUtil.showToast("")
        }

        @JavascriptInterface
        fun onProgramListClicked(columnId: String) {
            Navigator.openColumn(this@WebActivity, columnId, columnId)
        }

        @JavascriptInterface
        fun orderProduct(productId: String, columnId: String, programId: String) = runOnUiThread {
            // Ordering is refused silently for pages off the app host.
            if (!trustedPage) return@runOnUiThread
            // The dialog callback sends back the user's points, account name and token, with
            // return_code 0 when ordered and 1 otherwise. JSONObject.quote turns the JSON into a
            // JavaScript string literal, so the page receives it as one string argument.
            DialogManager.showOrderDialog(this@WebActivity, productId, null, null, null) { isOrder: Boolean ->
                val returnInfo = JSONObject()
                returnInfo.put("user_available_points", AccountStore.getInstance(this@WebActivity).points)
                returnInfo.put("user_name", AccountStore.getInstance(this@WebActivity).account)
                returnInfo.put("token", AccountStore.getInstance(this@WebActivity).token)
                returnInfo.put("return_code", if (isOrder) 0 else 1)
                webView?.loadUrl("javascript:orderProductSuccess(${JSONObject.quote(returnInfo.toString())})")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "订购产品包")
        }

        @JavascriptInterface
        fun orderProduct(productId: String, showDialog: Boolean) = runOnUiThread {
            if (!trustedPage) return@runOnUiThread
            DialogManager.showOrderDialog(this@WebActivity, productId, null, null, null) { isOrder: Boolean ->
                val returnInfo = JSONObject()
                returnInfo.put("user_available_points", AccountStore.getInstance(this@WebActivity).points)
                returnInfo.put("user_name", AccountStore.getInstance(this@WebActivity).account)
                returnInfo.put("token", AccountStore.getInstance(this@WebActivity).token)
                returnInfo.put("return_code", if (isOrder) 0 else 1)
                webView?.loadUrl("javascript:orderProductSuccess(${JSONObject.quote(returnInfo.toString())})")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "订购产品包")
        }

        @JavascriptInterface
        fun orderProductByIds(productIds: String) = runOnUiThread {
            if (!trustedPage) return@runOnUiThread
            // Same reply as orderProduct, but the dialog is driven by a list of product IDs
            // instead of a single product ID.
            DialogManager.showOrderDialog(this@WebActivity, null, null, null, productIds) { isOrder: Boolean ->
                val resultObj = JSONObject()
                resultObj.put("user_available_points", AccountStore.getInstance(this@WebActivity).points)
                resultObj.put("user_name", AccountStore.getInstance(this@WebActivity).account)
                resultObj.put("token", AccountStore.getInstance(this@WebActivity).token)
                resultObj.put("return_code", if (isOrder) 0 else 1)
                webView?.loadUrl("javascript:orderProductSuccess(${JSONObject.quote(resultObj.toString())})")
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "订购产品包")
        }

        @JavascriptInterface
        fun onProgramItemClicked(programID: String) {
            Navigator.openProgram(this@WebActivity, null, programID, null)
        }

        @JavascriptInterface
        fun deploySmallVideo(left: String, top: String, with: String, height: String) = runOnUiThread {
            // 宽或高为 0 时隐藏小视频
            if (with.toInt() != 0 && height.toInt() != 0) {
                videoSurface?.visible()
                val lp = FrameLayout.LayoutParams(with.toInt(), height.toInt())
                videoSurface?.layoutParams = lp
                videoSurface?.translationX = left.toFloat()
                videoSurface?.translationY = top.toFloat()
            } else {
                videoSurface?.invisible()
            }
            AnalysisUtil.trackEvent(this@WebActivity, eventKey, "布局小视频")
        }
    }

    // ----- helpers -----

    // 本站地址换成 https，返回键交给页面处理；其他地址返回键直接退出
    private fun rewriteUrl(url: String?): String {
        if (url == null) return ""
        var result: String = url
        val parts = url.split("/")
        if ((if (parts.size > 2) parts[2] else url).indexOf(HostConfig.host()) != -1) {
            result = url.replace("http://tvhost", "https://www.tvhost")
            exitOnBack = false
        } else {
            exitOnBack = true
        }
        return result
    }

    private fun isAppHost(url: String?): Boolean {
        // A null URL or an unparsable host counts as off-host. The match is a substring test on
        // the host only.
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host.indexOf(HostConfig.host()) != -1
    }

    // Android 5.x 使用 CompatWebView
    private fun createWebView(): WebView {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val sdk = Build.VERSION.SDK_INT
        // CompatWebView is used only on API 21 and 22.
        val view = if (sdk >= 21 && sdk < 23) CompatWebView(this) else WebView(this)
        view.layoutParams = params
        return view
    }

    /**
     * Each pair is written with a leading "&" and the first character is dropped at the end. For
     * example, {a:"1", b:"x y"} becomes "&a=1&b=x%20y", then "a=1&b=x%20y". With no parameters,
     * substring(1) on an empty string throws.
     */
    fun buildSignQuery(): String {
        val common = CommonUtil.getCommonParams()
        val sb = StringBuilder()
        for (key in common.keys) {
            sb.append("&").append(key).append("=")
                .append(Uri.encode(common[key]))
        }
        return sb.toString().substring(1)
    }


    /**
     * Sends return_code and return_msg to the page's userLoginSuccess as one quoted JSON string.
     * Failures are only logged.
     */
    private fun notifyLoginSuccess(loginData: LoginData) {
        try {
            val loginResult = JSONObject()
            loginResult.put("return_code", loginData.return_code)
            loginResult.put("return_msg", loginData.return_msg)
            webView?.loadUrl("javascript:userLoginSuccess(${JSONObject.quote(loginResult.toString())})")
        } catch (e: Exception) {
            Logger.logMessage(e.message)
        }
    }

    private fun notifyTokenUpdated() {
        try {
            val updateResult = JSONObject()
            updateResult.put("return_code", "0")
            updateResult.put("return_msg", "用户token有更新")
            webView?.loadUrl("javascript:userTokenUpdateSucc('$updateResult')")
        } catch (e: Exception) {
            throw e
        }
    }

    private fun updateRecord(position: Long, action: String) {
        // 只有带 programID 的节目才上报播放记录
        Logger.logEvent("UpdateRecord", "Record")
        // A play record is sent only when the current source carries a web object with a
        // program_id and playSmallVideo has stored a video. Otherwise the call stops after the log
        // line.
        val detail = player.currentSource?.webObject ?: return
        if (detail.program_id == null) return
        val video = video ?: return
        // The report runs off the UI thread and is not tied to the activity's lifetime. Failures
        // and results are only logged.
        GlobalScope.launch {
            try {
                val result = DataManager.reportWebviewPlay(video, position, action).await()
                Logger.logInfo("UpdateRecord", "Record:${Gson().toJson(result)}")
            } catch (e: Exception) {
                Logger.logInfo("UpdateRecord", "Record:$e")
            }
        }
    }

    companion object {
        fun launch(context: Context?, url: String?) {
            // A null context does nothing. A null URL still starts the activity, which then skips
            // setup in initView.
            context ?: return
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("web_url", url)
            })
        }
    }
}
