/*
 * Base activity that applies either a saved background image or a numbered theme, inflates the
 * subclass layout, and keeps itself in the app-wide activity list until it is destroyed. onCreate
 * calls the subclass hooks getLayoutId and initView after setContentView, so views exist when
 * initView runs. While the activity lives, a theme event subscription changes the window
 * background. requestNetworkData awaits a Deferred API call in a coroutine, drives the loading
 * dialog, caches successful results as JSON and falls back to that cache when the call throws.
 */
package com.selrito.androidtv.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import api.ApiResult
import com.selrito.androidtv.App
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.commonlib.ui.AbstractActivity
import app.presenter.ApiObserver
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import app.network.DataManager
import app.storage.UserSettings
import event.ThemeEvent
import coil.Coil
import utils.AlertUtil
import log.Logger
import com.selrito.androidtv.ui.receiver.CloseSystemDialogsReceiver
import coil.request.ImageRequest
import rx.Subscription
import com.selrito.androidtv.ui.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File

/**
 * 全局基类Activity封装
 */
abstract class BaseActivity : AbstractActivity() {

    /**
     * 加载提示框
     */
    protected lateinit var loadingDialog: Dialog
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so it
     * is registered only while the activity is in the foreground.
     */
    protected var closeDialogReceiver: CloseSystemDialogsReceiver? = null

    /**
     * 订阅事件
     */
    protected var eventSubscription: Subscription? = null

    /**
     * 布局id
     */
    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * The theme must be set before super.onCreate and setContentView so the inflated views use it.
     * A saved background path takes precedence over the theme number, and a number outside 1 to 6
     * keeps the manifest theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val bgPath = UserSettings.getInstance(this).bgPath
        if (bgPath.isNullOrBlank()) {
            when (UserSettings.getInstance(this).currentTheme) {
                1 -> setTheme(R.style.Theme_StyleBlue)
                2 -> setTheme(R.style.Theme_StyleDarkBlue)
                3 -> setTheme(R.style.Theme_StyleGreen)
                4 -> setTheme(R.style.Theme_StyleOrange)
                5 -> setTheme(R.style.Theme_StyleRed)
                6 -> setTheme(R.style.Theme_StyleYellow)
            }
        } else {
            // 使用原生协程异步加载背景图片
            val imageLoader = Coil.imageLoader(this)
            val request = ImageRequest.Builder(this)
                .data(File(bgPath))
                .build()

            // Loading suspends inside the lifecycle scope, so the background appears after the
            // layout is shown and is dropped if the activity is destroyed first.
            lifecycleScope.launch {
                window.decorView.background = imageLoader.execute(request).drawable
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        App.instance.activities.add(this)
        initView(savedInstanceState)
        // The dialog is created only after initView, so initView must not call showLoading or
        // hideLoading while this lateinit field is still unset.
        loadingDialog = LoadingDialog(this)
        // Theme events replace only the window background drawable, not the style set by setTheme,
        // and any type outside 1 to 6 is ignored.
        eventSubscription = EventBus.instance.subscribe(ThemeEvent::class.java) { themeEvent ->
            when (themeEvent.type) {
                1 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_blue)
                }

                2 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_dark_blue)
                }

                3 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_green)
                }

                4 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_orange)
                }

                5 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_red)
                }

                6 -> {
                    window.decorView.setBackgroundResource(R.drawable.ic_theme_yellow)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the entry added in onCreate and releases the theme subscription, so the
        // event bus no longer holds this activity.
        App.instance.activities.remove(this)
        EventBus.instance.unsubscribe(eventSubscription)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Logger.log("onKeyDown", "KEYCODE_HOME")
            App.instance.finishAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        closeDialogReceiver?.let { unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        closeDialogReceiver = CloseSystemDialogsReceiver()
        registerReceiver(closeDialogReceiver, intentFilter)
    }

    /**
     * 隐藏加载提示框
     */
    protected fun hideLoading() {
        // Both helpers post to the UI thread, so they can be called from coroutines or callbacks
        // on any thread.
        runOnUiThread { loadingDialog.dismiss() }
    }

    protected fun showLoading() {
        runOnUiThread { loadingDialog.show() }
    }

    /**
     * 通用网络请求方法
     */
    fun <T : ApiResult> requestNetworkData(
        dataSource: Deferred<T>?,
        observer: ApiObserver<T>?,
        coroutineScope: CoroutineScope? = null,
        cacheKey: String? = null,
        cacheClazz: Class<T>? = null,
        isShowLoading: Boolean = true,
        isShowError: Boolean = true
    ) {
        // Without an explicit scope, the request is tied to this activity and cancelled when it is
        // destroyed.
        val scope = coroutineScope ?: lifecycleScope
        scope.launch {
            // A null source only shows a message: the loading dialog is not shown and the observer
            // is never called.
            if (dataSource == null) {
                AlertUtil.showMessage(this@BaseActivity, "Deferred is Null")
                cancel()
                return@launch
            }
            if (isShowLoading) showLoading()
            try {
                val data = dataSource.await()
                // Return code "0" is success, so the result is cached under cacheKey as JSON and
                // then passed to onSuccess. Code "41002" clears the cache and sets the refresh
                // flag. onNext receives every response that arrives, whatever its code.
                if (data.return_code == "0") {
                    // 缓存数据：如果 cacheKey 有效，将最新请求到的数据缓存起来
                    if (!cacheKey.isNullOrBlank()) {
                        val jsonString = CommonUtil.toJsonString(data)
                        CommonUtil.saveJsonCache(cacheKey, jsonString)
                    }
                    observer?.onSuccess(data)
                } else {
                    if (data.return_code == "41002") {
                        CommonUtil.resetCache(false)
                        CommonUtil.setRefreshFlag(true)
                    }
                    if (isShowError) AlertUtil.showMessage(this@BaseActivity, data.return_msg)
                }
                observer?.onNext(data)
                if (isShowLoading) hideLoading()
            } catch (e: Throwable) {
                // 请求异常时，如果 cacheKey 有效，从缓存中读取数据并通知成功
                if (!cacheKey.isNullOrBlank() && cacheClazz != null) {
                    val cachedJson = CommonUtil.readJsonCache(cacheKey)
                    val cachedData = CommonUtil.parseJson(cachedJson, cacheClazz)
                    if (cachedData != null) {
                        observer?.onSuccess(cachedData)
                    }
                }
                if (isShowError) AlertUtil.showMessage(this@BaseActivity, DataManager.getErrorMessage(e))
                observer?.onError(e)
                if (isShowLoading) hideLoading()
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun requestPersonData(isShowLoading: Boolean = true, observer: ApiObserver<PersonData>?) {
        // The call is passed to DialogManager with this activity, the loading flag and the
        // observer unchanged.
        DialogManager.showLoginRegisterDialog(this, isShowLoading, observer)
    }
}
