/*
 * Shows a full-screen sign-in dialog offering QR-code login, account and password login or
 * registration, a verification-code flow and third-party login. Three views share one container,
 * and switchUI swaps them in response to the listeners wired in setupViews. The Chronograph runs
 * only while the QR login view is shown and polls the server for a QR login result. Every
 * successful path ends in loginSucc, which checks return_code, stores credentials and profile
 * data, dismisses the dialog and reports the fetched PersonData to loginCallback. The focusLogin
 * flag is shared state that is pushed into both the login and account views whenever they are
 * refreshed.
 */
package com.selrito.androidtv.ui.dialog

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import app.channel.ThirdLoginUtil
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.LoginQrResult
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import app.common.CommonUtil
import app.common.EventBus
import api.ApiResult
import model.ThirdLoginType
import event.PointEvent
import qrcode.QrCodeGenerator
import kotlinx.coroutines.launch
import app.network.DataManager
import app.presenter.ApiObserver
import app.storage.AccountStore
import commonlib.timer.Chronograph
import commonlib.timer.TickListener
import commonlib.timer.CountDownTimer
import utils.AlertUtil
import log.Logger
import app.auth.view.LoginView2
import app.auth.view.LoginView3
import app.auth.view.RegisterView

class LoginRegisterDialog : BaseDialog() {


    companion object {

    }

    /**
     * Found in setupViews from the layout given by getLayoutId; the three views below stay null
     * until setupViews creates them, so switchUI must not run before that.
     */
    private var container: FrameLayout? = null
    private var loginView: LoginView3? = null
    private var accountView: LoginView2? = null
    private var verifyView: RegisterView? = null

    /**
     * Each create method builds its view to fill the container, because only one view is shown at
     * a time.
     */
    private fun createVerifyView(): RegisterView {
        val view = RegisterView(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return view
    }

    private fun createAccountView(): LoginView2 {
        val view = LoginView2(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return view
    }

    private fun createLoginView(): LoginView3 {
        val view = LoginView3(requireContext())
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return view
    }

    // ui: 0 = login, 1 = account, 2 = phone verification
    private fun switchUI(ui: Int) {
        // Any value other than 0, 1 or 2 falls back to the same handling as 0 and shows the login
        // view.
        val v = when (ui) {
            0 -> {
                loginView?.setFocusLogin(focusLogin)
                loginView?.refreshLoginMode()
                loginView?.requestTabFocus()
                loginView
            }

            1 -> {
                accountView?.setFocusLogin(focusLogin)
                accountView?.updateUi()
                accountView?.focusPhoneInput()
                accountView
            }

            2 -> {
                verifyView?.focusPhoneInput()
                verifyView
            }

            else -> {
                loginView?.setFocusLogin(focusLogin)
                loginView?.refreshLoginMode()
                loginView?.requestTabFocus()
                loginView
            }
        }
        // The old view has to be removed first: Android throws if a view that already has a parent
        // is added again, and switching back to a view would otherwise stack children.
        container?.removeAllViews()
        container?.addView(v)

        // Polling runs only while the QR login view is visible, so it stops on the account and
        // verification views and starts again on return.
        if (ui == 0) {
            countdownTimer.start()
        } else {
            countdownTimer.stop()
        }
    }

    /**
     * Defaults to true; the login view's focus listener and handleResult update it, and switchUI
     * and handleResult pass it into the views.
     */
    private var focusLogin = true

    /**
     * Only Boolean results are handled and anything else is ignored. The account view is refreshed
     * but gets no new focus, and the visible view stays the same.
     */
    override fun handleResult(result: Any?) {
        if (result is Boolean) {
            focusLogin = result
            loginView?.setFocusLogin(result)
            loginView?.refreshLoginMode()
            loginView?.requestTabFocus()
            accountView?.setFocusLogin(result)
            accountView?.updateUi()
        }
    }

    private val countdownTimer = Chronograph()

    /**
     * The views are created and wired before switchUI(0) because switchUI uses them and adds one
     * of them to the container.
     */
    override fun setupViews() {

        container = view?.findViewById(R.id.container)
        loginView = createLoginView()
        loginView?.setOnSwitchUIListener {
            switchUI(it)
        }
        // A fresh QR code also restarts the timer, so the five-minute window is timed again from
        // the new code.
        loginView?.setOnNeedQRCodeListener {
            createQRImage()
            countdownTimer.start()
        }
        loginView?.setOnLoginFocusListener {
            focusLogin = it
        }
        loginView?.setOnDismissListener {
            dismissAllowingStateLoss()
        }
        loginView?.setOnThirdLoginListener {
            loginWithThirdParty(it)
        }

        accountView = createAccountView()
        accountView?.setOnSwitchUIListener {
            switchUI(it)
        }
        accountView?.setOnLoginListener { account, password ->
            login(
                account, password, true
            )
        }
        accountView?.setOnRegisterListener { account, password ->
            register(account, password)
        }

        verifyView = createVerifyView()
        verifyView?.setOnSwitchUIListener {
            switchUI(it)
        }
        verifyView?.setOnEditListener { id, pwd, code ->
            loginWithCode(id, pwd, code)
        }
        verifyView?.setOnVerifyListener {
            checkQrLogin(it)
        }

        // Both branches depend on the elapsed value that the Chronograph reports to onTick.
        countdownTimer.setTickListener(object : TickListener {
            override fun onTick(timeMillis: Long) {
                // After five minutes the QR code expires; until then poll the QR login result
                if (timeMillis >= 5 * 60 * 1000L) {
                    loginView?.showAgreement()
                    countdownTimer.stop()
                } else if (timeMillis % 3L == 0L) {
                    loginByQrResult()
                }
            }
        })

        // Showing the login view first starts the timer; the QR code is then fetched in the
        // background.
        switchUI(0)
        createQRImage()
    }

    /**
     * The password is MD5-hashed before sending, and the same hash goes to loginSucc, so
     * AccountStore keeps the hash rather than the plain text.
     */
    private fun register(account: String, password: String) {
        val pw = CommonUtil.md5(password)
        val observable = DataManager.register(account, pw)
        requestNetworkData(observable, object : ApiObserver<LoginData> {
            override fun onSuccess(loginResult: LoginData) {
                loginSucc(loginResult, account, pw)
            }
        })
    }

    /**
     * The returned password is passed on unhashed, because login defaults encryption to false.
     */
    private fun loginByQrResult() {
        val observable = DataManager.getLoginQrInfo()
        requestNetworkData(
            observable,
            object : ApiObserver<LoginQrResult> {
                override fun onSuccess(result: LoginQrResult) {
                    login(result.user_name, result.password)
                }
            },
            null,
            null,
            false,
            false
        )
    }

    private val hint = CountDownTimer(180)
    /**
     * The server's system_time goes into both QR URLs, of kinds 1 and 2, so the codes match server
     * time rather than device time. Both 450x450 bitmaps are built in lifecycleScope and passed
     * together to the login view.
     */
    private fun createQRImage() {
        val observable = DataManager.reportRecord("129", "1", "生成登录注册二维码")
        requestNetworkData(observable, object : ApiObserver<ApiResult> {
            override fun onSuccess(result: ApiResult) {
                val time = CommonUtil.parseSystemTime(result.system_time)
                lifecycleScope.launch {
                    val bmp1 =
                        QrCodeGenerator.generate(CommonUtil.buildQrUrl(1, time, null), 450, 450)
                    val bmp2 =
                        QrCodeGenerator.generate(CommonUtil.buildQrUrl(2, time, null), 450, 450)
                    loginView!!.setQRCodeBitmaps(bmp1, bmp2)
                }

            }
        })
    }

    /**
     * A non-blank key asks the server for a password validation code. Return code "0" moves focus
     * to the code input and shows a hint, and any other code shows the server's message. A blank
     * key sends nothing and only cancels hint.
     */
    private fun checkQrLogin(qrKey: String) {
        if (!qrKey.isBlank()) {
            val observable = DataManager.getPasswordValidationCode(qrKey)
            requestNetworkData(observable, object : ApiObserver<ApiResult> {
                override fun onSuccess(result: ApiResult) {
                    if (result.return_code == "0") {
                        verifyView?.focusCodeInput()
                        CommonUtil.showToast(resources.getString(R.string.no_setting_pwd_send_hint))
                    } else {
                        CommonUtil.showToast(result.return_msg)
                    }
                }
            })
        } else {
            hint.cancel()
        }
    }

    /**
     * Receives the profile fetched by loginSucc once login succeeds; it is never called on
     * failure.
     */
    private var loginCallback: ApiObserver<PersonData>? = null

    fun setLoginCallback(callback: ApiObserver<PersonData>?) {
        this.loginCallback = callback
    }

    /**
     * Hashes the password, sends it with the verification code through changePassword, and then
     * finishes as a normal login.
     */
    private fun loginWithCode(account: String, password: String, code: String) {
        val pw = CommonUtil.md5(password)
        val login = DataManager.changePassword(account, pw, code)
        requestNetworkData(login, object : ApiObserver<LoginData> {
            override fun onSuccess(result: LoginData) {
                loginSucc(result, account, pw)
            }
        })
    }

    /**
     * encryption is true only for the account view, which passes a plain password; the QR path
     * already receives a value to send as is. A failed request shows an error dialog and returns
     * before loginSucc runs.
     */
    private fun login(account: String, password: String, encryption: Boolean = false) {
        lifecycleScope.launch {
            val pw = if (encryption) CommonUtil.md5(password) else password
            val result = try { DataManager.login(account, pw).await() } catch (e: Exception) {
                return@launch AlertUtil.showMessage(requireContext(), DataManager.getErrorMessage(e)) }
            loginSucc(result, account, pw)
        }
    }

    /**
     * Any non-zero return_code only shows return_msg, so nothing is stored and the dialog stays
     * open. Null account or password leaves the stored value unchanged.
     */
    private fun loginSucc(result: LoginData, account: String?, password: String?) {
        lifecycleScope.launch {
            if (result.return_code.toInt() == 0) {
                CommonUtil.saveLogin(result)
                account?.let {
                    AccountStore.getInstance(requireContext()).account = it
                }

                password?.let {
                    AccountStore.getInstance(requireContext()).password = it
                }
                // If this profile request fails, the login data and credentials saved above remain
                // stored, but the dialog stays open and loginCallback is not called.
                val personalPageInfo = try { DataManager.getPersonalPageInfo().await() } catch (e: Exception) {
                    return@launch AlertUtil.showMessage(requireContext(), DataManager.getErrorMessage(e)) }
                // This overwrites the account stored just above with the server's user_name, so
                // the stored name comes from the server even when the user typed it differently.
                AccountStore.getInstance(requireContext()).account =
                    personalPageInfo.user_info.user_name
                AccountStore.getInstance(requireContext()).nickname =
                    personalPageInfo.user_info.nick_name
                AccountStore.getInstance(requireContext()).points =
                    personalPageInfo.current_point
                EventBus.getInstance()
                    .post(PointEvent(3, personalPageInfo.is_sign == 0))
                CommonUtil.setRefreshFlag(true)
                // Dismissal is posted to the UI thread; the callback and the optional reg_msg
                // alert below still run in this coroutine.
                CommonUtil.runOnUiThread2 {
                    dismissAllowingStateLoss()
                }
                Logger.info("LoginUser", "登录结果：" + result.return_msg)
                loginCallback?.onSuccess(personalPageInfo)
                result.reg_msg?.let {
                    AlertUtil.showAlert(requireContext(), result.reg_msg)
                }
            } else {
                AlertUtil.showAlert(requireContext(), result.return_msg)
            }
        }
    }

    /**
     * The third-party profile is stored before loginSucc runs. Null account and password are
     * passed, so only the server's user_name at the profile step replaces the stored account.
     */
    private fun loginWithThirdParty(info: ThirdLoginType) {
        val observable = DataManager.loginWithInfo(info.openId(), info.info())
        requestNetworkData(observable, object : ApiObserver<LoginData> {
            override fun onSuccess(data: LoginData) {
                AccountStore.getInstance(context).thirdNickname = info.nickname()
                AccountStore.getInstance(context).thirdAvatar = info.avatar()
                AccountStore.getInstance(context)
                    .thirdLoginMethod = ThirdLoginUtil.loginChannelName
                AccountStore.getInstance(context)
                    .thirdLoginInfo = info.info()
                loginSucc(data, null, null)
            }
        })
    }

    override fun getDimAmount(): Float {
        return 0.75f
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Stopping the timer here ends QR polling once the dialog closes, whichever path closed it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countdownTimer.stop()
    }

    /**
     * This layout must contain R.id.container, which setupViews looks up to host the three views.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_login2
    }
}
