/*
 * Drives the TV app's account dialogs: QR and form-based login, direct registration, password
 * reset with an SMS-style validation code, forced-logout relogin, and logout back to a
 * device-bound anonymous account. The static mContext and mOnMenuAction are overwritten by each
 * public entry point and then read by later network handlers, so callbacks always report to
 * whichever caller opened a dialog most recently. Each request goes through HttpUtility with a
 * one-off Handler whose msg.what of 0 means success. The global AppContext.clickable flag is
 * cleared before a request and set again when the response or a dialog dismissal arrives, which
 * blocks double submits. QR login runs a 3-second polling loop on qrPollingHanlder, and password
 * reset runs a per-second countdown on a java.util.Timer; dismissing the main dialog stops both.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.QrResultData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.widget.CustomEditTextView;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Holds only static state and methods, so at most one QR polling loop and one validation-code
 * countdown exist at a time across the whole app.
 */
public class LoginOrRegisterUtility {
    private static final String TAG = "LoginOrRegisterUtility";

    /**
     * Context that the most recent entry point supplied; dialog construction and the toasts in
     * later handlers use it instead of their own parameters.
     */
    private static Context mContext;
    /**
     * Listener that receives setLoginOrRegisterResult and pageRefresh calls; replaced by every
     * public entry point and by autoLogin.
     */
    private static CommonUtility.OnDialogMenuAction mOnMenuAction;
    /**
     * Seconds left on the resend countdown; it is set to 180 when a code is requested and
     * decremented once per timer tick.
     */
    private static int sendValidationCodeTime = 0;
    /**
     * Milliseconds of QR polling accumulated so far, in steps of 3000; reset to 0 each time a new
     * QR dialog is prepared.
     */
    private static long qrPollingTime = 0;
    /**
     * Dialog that the QR poller closes on success or timeout; it can be null if
     * showLoginRegisterDialog failed.
     */
    private static Dialog qrAcountDialog;
    /**
     * Timer and task behind the validation-code countdown; clearSendValidationCodeTimerTask
     * cancels and nulls both together.
     */
    private static Timer timer = null;
    private static TimerTask sendValidationCodeTimerTask = null;
    /**
     * Panel shown in the dialog (1 login, 2 register, 3 or 4 password reset); the dismiss listener
     * reads it to decide whether a countdown must be stopped.
     */
    private static int currentPageType = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * initializes this class.
     */
    private static Handler qrPollingHanlder = new Handler();

    private static Runnable qrAcountRunnable = new Runnable() { //定时查看二维码登录结果
        @Override
        public void run() {
            // The result query is asynchronous, so this tick only fires a request; a success reply
            // stops the loop from inside findQrResult.
            findQrResult();
            // The counter is checked before it grows, so the first run sees 0 and run n sees
            // 3000*(n-1). The limit is first exceeded on run 102 (303000 ms), about 306 seconds
            // after the first post, and that run still fires one last query.
            if (qrPollingTime > 5 * 60 * 1000) {
                qrPollingHanlder.removeCallbacks(qrAcountRunnable);
                if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
                    qrAcountDialog.dismiss();
                    AppContext.clickable = true;
                }
                CommonUtility.showAnyKeyDismissFailedDialog(mContext, "二维码已失效，请重新进入获取新的二维码");
            } else {
                // The counter approximates elapsed time from the post delays alone; network time
                // is not counted.
                qrPollingTime = qrPollingTime + 3000;
                qrPollingHanlder.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Lets code outside this class stop the QR poller, for example when the hosting screen goes
     * away while the dialog is open.
     */
    public static void removeRunnabel() {
        if (qrPollingHanlder != null && qrAcountRunnable != null)
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
    }

    /**
     * Logs a gateway record event first, and only builds the dialog once that response arrives,
     * because the QR image URLs need the server's system_time. The type value selects the starting
     * panel as handled in showLoginRegisterDialog; message, if non-empty, replaces the tips text.
     */
    public static void showAccountOptDialog(Context context, final CommonUtility.OnDialogMenuAction OnLoginMenuAction, final int type, final String message) {
        mContext = context;
        mOnMenuAction = OnLoginMenuAction;

        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is not checked; the response object is assumed to be a JSONObject that
                // may or may not carry system_time.
                JSONObject result = (JSONObject) msg.obj;
                // The counter is reset before the runnable is posted, so a dialog reopened after a
                // timeout gets the full five minutes again.
                qrPollingTime = 0;
                qrPollingHanlder.postDelayed(qrAcountRunnable, 3 * 1000);
                // A missing system_time yields null here; whatever getSystemTime returns for that
                // becomes the timestamp embedded in the QR URLs.
                String systemTime = JsonData.getString(result, "system_time", null);
                long qrPollingStart = CommonUtility.getSystemTime(systemTime);
                // The poller is already scheduled at this point; if dialog creation fails this
                // stores null, and the poller then skips dismissing anything.
                qrAcountDialog = showLoginRegisterDialog(type, qrPollingStart, message);
            }
        };
        // Event parameters for the gateway log; data_id carries the requested panel type as a
        // string, e.g. type 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("event", "record");
        params.put("report_type_id", "129");
        params.put("data_id", "" + type);
        params.put("data_name", "生成登录注册二维码");

        // The response arrives later on the handler above; until then no dialog is visible.
        HttpUtility.sendGatewayRequest(handler, params);
    }

    /**
     * Replaces the signed-in account with the device's anonymous account and logs in with it so
     * the server session follows.
     */
    public static void accountLogout(Context context, final CommonUtility.OnDialogMenuAction onLoginMenuAction) {
        mContext = context;
        mOnMenuAction = onLoginMenuAction;

        // Mutates the shared AccountData instance in place, so every holder of that reference sees
        // the device credentials immediately.
        AccountData accountData = AppContext.getInstance().getAccountData();
        accountData.setAutoLogin(false);
        accountData.setUserName(AppContext.getDeviceID());
        // The stored password is already the generateMd5 output, matching what autoLogin sends
        // unchanged.
        accountData.setPassword(CommonUtility.generateMd5("1111"));

        ConfigUtility.saveCurrentUserAccount(context, accountData);
        // Asynchronous; the anonymous flag set two lines below is in effect until the login reply
        // re-derives it in saveUserInfoToAccountNoPWMD5.
        autoLogin(context, onLoginMenuAction, accountData.getUserName(), accountData.getPassword(), false);
        AppContext.getInstance().setAccountData(accountData);
        // A device-ID username always makes the later save step set anon true as well, so the
        // reply cannot flip this back.
        AppContext.setAnon(true);
    }

    /**
     * Logs in with credentials that are already in stored form and so are sent without
     * generateMd5. It is shared by logout, forced relogin and QR login; isQrAccount marks the path
     * whose caller must be told that login succeeded.
     */
    private static void autoLogin(final Context context, final CommonUtility.OnDialogMenuAction onLoginMenuAction, final String userName, final String password, final boolean isQrAccount) {
        try {
            mContext = context;
            mOnMenuAction = onLoginMenuAction;
            @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Failures are ignored silently here: no message, no listener call, and
                    // clickable is not touched.
                    if (msg.what == 0) {
                        UserLoginResult loginResult = (UserLoginResult) msg.obj;
                        // The NoPWMD5 variant is used because the password was never hashed here
                        // by the caller; hashing again would store a value the server would not
                        // accept next time.
                        saveUserInfoToAccountNoPWMD5(context, userName, password, loginResult.getToken(), loginResult.getUserID(), loginResult.getAvailablePoints());
                        // isAnon is re-derived by the save call just above, so this branch runs
                        // only for an 11-character non-device username with a non-empty token.
                        if (!AppContext.isAnon()) {
                            AppContext.setAnon(false);
                            // Sign-in bonus toast: with signPoint 5 and signCount 3 it reports 3
                            // consecutive login days and 5 points; with signCount 0 it reports
                            // today's check-in points only.
                            if (loginResult.getSignPoint() > 0) {
                                if (loginResult.getSignCount() > 0) {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，连续登录" + loginResult.getSignCount() + "天，获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext.getApplicationContext(), "恭喜你，今日签到获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Only the QR path reports a login result, because that caller opened
                            // a login dialog; logout and relogin only need the refresh below.
                            if (isQrAccount) {
                                mOnMenuAction.setLoginOrRegisterResult(true);
                            }
                        }
                        // Runs for every successful reply, anonymous or not, so the screen
                        // reflects the new account state.
                        mOnMenuAction.pageRefresh();
                    }
                }
            };
            sendLoginRequest(handler, userName, password);
        } catch (Exception e) {
            Log.e(TAG, "autoLogin error:" + e);
        }
    }

    /**
     * Offers a relogin with the saved account after the session was ended elsewhere, or just
     * closes.
     */
    public static void showForceLogoutDialog(Context context, final CommonUtility.OnDialogMenuAction onLoginMenuAction) {
        mContext = context;
        mOnMenuAction = onLoginMenuAction;

        // Full-screen dialog; the window attributes must be set after setContentView so the layout
        // fills the screen.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_logout_notify_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        TextView reloginBtn = ((TextView) dialog.findViewById(R.id.dialog_logout_login_btn));
        TextView logoutConfirmBtn = ((TextView) dialog.findViewById(R.id.dialog_logout_cancel_btn));

        // The dialog is dismissed before the request so the UI is free while autoLogin runs
        // asynchronously.
        reloginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
                // Reads the persisted account rather than the in-memory one, whose password is
                // already in the stored form that autoLogin sends unchanged.
                AccountData accountData = ConfigUtility.readCurrentUserAccount(context);
                // The isQrAccount value of false means only pageRefresh is called on success.
                autoLogin(context, onLoginMenuAction, accountData.getUserName(), accountData.getPassword(), false);
                AppContext.getInstance().setAccountData(accountData);
                ConfigUtility.saveCurrentUserAccount(context, accountData);
            }
        });
        CommonUtility.setGenericMotionListener(reloginBtn);

        logoutConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
            }
        });
        CommonUtility.setGenericMotionListener(logoutConfirmBtn);
        // Back is consumed (returns true), so the dialog stays open; it only re-enables clicks,
        // and the buttons remain the only way to close it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any other key, or the key-up of Back, is left to the default handling.
                boolean isValid = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            AppContext.clickable = true;
                            isValid = true;
                            break;
                    }
                }
                return isValid;
            }
        });
        dialog.show();

    }

    /**
     * Shown when registration reports that the phone number is already registered; it offers to go
     * to the password-reset flow or to give up.
     */
    private static void showPhoneExistsDialog(final Context context, final CommonUtility.OnDialogMenuAction onLoginMenuAction) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_appeal_notify_layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        TextView appealConfirmBtn = dialog.findViewById(R.id.dialog_appeal_confirm_btn);
        TextView appealCancelBtn = dialog.findViewById(R.id.dialog_appeal_cancel_btn);

        // Confirm dismisses this dialog and opens the account dialog directly on the
        // password-reset panel.
        appealConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appealConfirmBtnClick(context, onLoginMenuAction, dialog);
            }
        });
        CommonUtility.setGenericMotionListener(appealConfirmBtn);

        appealCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppContext.clickable = true;
                onLoginMenuAction.setLoginOrRegisterResult(false);
            }
        });
        CommonUtility.setGenericMotionListener(appealCancelBtn);

        // Back is swallowed on key-down so this dialog cannot be cancelled by the remote; the user
        // has to choose a button.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isInvalid = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:
                            isInvalid = true;
                            break;
                    }
                }
                return isInvalid;
            }
        });
        // Any cancellation still reports failure to the caller, the same as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onLoginMenuAction.setLoginOrRegisterResult(false);
            }
        });
        dialog.show();
    }

    /**
     * Ignores its context and listener arguments and reopens with the shared mContext and
     * mOnMenuAction, which are the values the register flow was using.
     */
    private static void appealConfirmBtnClick(Context context, CommonUtility.OnDialogMenuAction OnLoginMenuAction, Dialog dialog) {
        Log.d(TAG, "appealConfirmBtnClick");
        dialog.dismiss();
        AppContext.clickable = true;
        // Type 4 opens the reset panel with an editable phone field, and a fresh gateway
        // round-trip supplies the QR timestamp.
        showAccountOptDialog(mContext, mOnMenuAction, 4, null);
    }


    /**
     * Fetches a QR image whose URL encodes the panel type and the server timestamp, so login,
     * register and reset each get their own code.
     */
    private static void qrAccountImageLoaded(final ImageView imageView, int type, int width, long qrPollingStart) {
        try {
            // The image is requested as a width-by-width square, e.g. 600 by 600 for every call in
            // this class; the 1 is passed through to ImageUtility unchanged.
            ImageUtility.onLoadImage(HttpUtility.getQrUrl(type, qrPollingStart), 1, width, width, new ImageUtility.OnLoadImageListener() {
                @Override
                public void OnLoadImage(Bitmap bitmap, String imagePath) {
                    // A null bitmap leaves whatever the ImageView already shows.
                    if (bitmap != null)
                        imageView.setImageBitmap(bitmap);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the login fields from the dialog each time, validates them, and sends the request
     * only if validation passed.
     */
    private static void userLoginBtnClick(Dialog dialog) {
        Log.d(TAG, "userLoginBtnClick");
        final CustomEditTextView usernameInputView = dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView passwordInputView = dialog.findViewById(R.id.et_user_psw);
        final TextView errorTextView = dialog.findViewById(R.id.login_user_pwd_error_notify);
        // Validation errors are shown inside the dialog by checkIsInpurtFormatCorrect itself;
        // nothing more is done here on failure.
        boolean inputCheckRt = checkIsInpurtFormatCorrect(usernameInputView, passwordInputView, errorTextView);
        if (inputCheckRt) {
            sendUserLoginReq(mContext, mOnMenuAction, dialog, usernameInputView, passwordInputView, errorTextView);
        }
    }

    /**
     * Sends a form login; the clickable gate makes a second press while a request is in flight do
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private static void sendUserLoginReq(final Context context, final CommonUtility.OnDialogMenuAction onLoginMenuAction, final Dialog dialog, final CustomEditTextView usernameInputView, final CustomEditTextView passwordInputView, final TextView errorTextView) {
        // Cleared here and restored in both handler branches; if the handler never runs, clicks
        // stay blocked until the dialog is dismissed.
        if (AppContext.clickable) {
            AppContext.clickable = false;
            final String userName = usernameInputView.getText().toString();
            final String password = passwordInputView.getText().toString();
            // Captures the raw typed password so the save step can run generateMd5 on it once,
            // producing the same value that was sent.
            @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Success order: save the account, notify the caller, close the dialog, then
                    // show the sign-in bonus toast on the app context.
                    if (msg.what == 0) {
                        AppContext.clickable = true;
                        UserLoginResult loginResult = (UserLoginResult) msg.obj;
                        // saveUserInfoToAccount applies generateMd5, so the stored password equals
                        // the value sent to the server.
                        saveUserInfoToAccount(context, userName, password, loginResult.getToken(), loginResult.getUserID(), loginResult.getAvailablePoints());
                        onLoginMenuAction.setLoginOrRegisterResult(true);
                        dialog.dismiss();
                        AppContext.clickable = true;
                        if (loginResult.getSignPoint() > 0) {
                            if (loginResult.getSignCount() > 0) {
                                Toast.makeText(context, "恭喜你，连续登录" + loginResult.getSignCount() + "天，获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, "恭喜你，今日签到获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // The server's returnMsg is shown as given, and focus goes back to the
                        // username so the user can retype it.
                        AppContext.clickable = true;
                        usernameInputView.requestFocus();
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(((UserLoginResult) msg.obj).getReturnMsg());
                    }
                }
            };
            // Only the generateMd5 value leaves the device; the raw password stays in this
            // method's locals.
            sendLoginRequest(handler, userName, CommonUtility.generateMd5(password));
        }
    }


    /**
     * Builds the full-screen dialog holding three panels (login, register, password reset) and the
     * QR images for each. It wires every button, and its listeners tie dialog closing to stopping
     * QR polling and any countdown. Returns null if anything throws.
     */
    private static Dialog showLoginRegisterDialog(int type, long qrPollingStart, String message) {
        try {
            final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_login_register_layout);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);

            // Recorded before the listeners are attached so the dismiss listener knows which panel
            // was last shown.
            currentPageType = type;
            final TextView account_opt_tips = dialog.findViewById(R.id.account_opt_tips);
            final TextView recommond_text_view = dialog.findViewById(R.id.recommond_desc_text_view);
            final RelativeLayout lr_title_container = dialog.findViewById(R.id.login_register_title_container);
            final RelativeLayout psw_title_container = dialog.findViewById(R.id.psw_forgot_title_container);
            final LinearLayout loginContainer = dialog.findViewById(R.id.login_container);
            final LinearLayout registerContainer = dialog.findViewById(R.id.register_container);
            final LinearLayout pswForgotContainer = dialog.findViewById(R.id.psw_forgot_container);
            final TextView tabLogin = dialog.findViewById(R.id.dialog_tab_login);
            final TextView tabRegister = dialog.findViewById(R.id.dialog_tab_register);
            final ImageView loginQrImage = dialog.findViewById(R.id.login_qr_image_view);
            final ImageView registerQrImage = dialog.findViewById(R.id.register_qr_image_view);
            final ImageView pswQrImage = dialog.findViewById(R.id.psw_qr_image_view);
            final CustomEditTextView lgUsernameView = dialog.findViewById(R.id.et_user_name);
            final CustomEditTextView lgPasswordView = dialog.findViewById(R.id.et_user_psw);
            final CustomEditTextView rgUsernameView = dialog.findViewById(R.id.rg_et_user_name);
            final CustomEditTextView rgPasswordView = dialog.findViewById(R.id.rg_et_user_psw);
            final CustomEditTextView psUsernameView = dialog.findViewById(R.id.ps_et_user_name);
            final CustomEditTextView psPasswordView = dialog.findViewById(R.id.ps_et_user_psw);
            final CustomEditTextView psValicodeView = dialog.findViewById(R.id.ps_et_valid_code);
            final ImageView lgUsernameFocus = dialog.findViewById(R.id.user_name_focus);
            final ImageView lgPasswordFocus = dialog.findViewById(R.id.user_psw_focus);
            final ImageView lgUsernameTipsImage = dialog.findViewById(R.id.user_name_tip_icon);
            final ImageView lgPasswordTipsImage = dialog.findViewById(R.id.user_psw_tip_icon);
            final ImageView rgUusernameFocus = dialog.findViewById(R.id.rg_user_name_focus);
            final ImageView rgPasswordFocus = dialog.findViewById(R.id.rg_user_psw_focus);
            final ImageView rgUsernameTipsImage = dialog.findViewById(R.id.rg_user_name_tip_icon);
            final ImageView rgPasswordTipsImage = dialog.findViewById(R.id.rg_user_psw_tip_icon);
            final ImageView psUsernameFocus = dialog.findViewById(R.id.ps_user_name_focus);
            final ImageView psPasswordFocus = dialog.findViewById(R.id.ps_user_psw_focus);
            final ImageView validCodeFocus = dialog.findViewById(R.id.ps_valid_code_focus);
            final ImageView psUsernameTipsImage = dialog.findViewById(R.id.ps_user_name_tip_icon);
            final ImageView psPasswordTipsImage = dialog.findViewById(R.id.ps_user_psw_tip_icon);
            final ImageView validCodeTipsImage = dialog.findViewById(R.id.ps_valid_code_tip_icon);

            final Button lgLoginBtn = dialog.findViewById(R.id.new_login_btn);
            final Button lgForgetPwd = dialog.findViewById(R.id.login_forget_btn);
            final Button registerBtn = dialog.findViewById(R.id.rg_new_register_btn);
            final Button psValicodeBtn = dialog.findViewById(R.id.ps_forget_valid_send);
            final Button psConfirmBtn = dialog.findViewById(R.id.ps_new_forget_confrim_btn);

            // The two tabs overlap, and bringing the focused one to the front plus relayout makes
            // its highlight draw above the other.
            tabLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tabLogin.bringToFront();
                        lr_title_container.requestLayout();
                        lr_title_container.invalidate();
                    }
                }
            });

            tabRegister.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        tabRegister.bringToFront();
                        lr_title_container.requestLayout();
                        lr_title_container.invalidate();
                    }
                }
            });

            // A null or empty message keeps the tips text from the layout.
            if (CommonUtility.strNotNull(message)) {
                account_opt_tips.setText(message);
            }

            // Each custom field gets its focus-highlight and tip images; usernames get input type
            // 0, passwords 1 and the validation code 2.
            lgUsernameView.setFocusImage(lgUsernameFocus);
            lgUsernameView.setTipsImage(lgUsernameTipsImage);
            lgUsernameView.setInputType(0);

            lgPasswordView.setFocusImage(lgPasswordFocus);
            lgPasswordView.setTipsImage(lgPasswordTipsImage);
            lgPasswordView.setInputType(1);

            rgUsernameView.setFocusImage(rgUusernameFocus);
            rgUsernameView.setTipsImage(rgUsernameTipsImage);
            rgUsernameView.setInputType(0);

            rgPasswordView.setFocusImage(rgPasswordFocus);
            rgPasswordView.setTipsImage(rgPasswordTipsImage);
            rgPasswordView.setInputType(1);

            psUsernameView.setFocusImage(psUsernameFocus);
            psUsernameView.setTipsImage(psUsernameTipsImage);
            psUsernameView.setInputType(0);

            psPasswordView.setFocusImage(psPasswordFocus);
            psPasswordView.setTipsImage(psPasswordTipsImage);
            psPasswordView.setInputType(1);

            psValicodeView.setFocusImage(validCodeFocus);
            psValicodeView.setTipsImage(validCodeTipsImage);
            psValicodeView.setInputType(2);

            // Each button delegates to a handler that looks its fields up again through the
            // dialog, so these closures capture only the dialog.
            lgLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLoginBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(lgLoginBtn);

            // Switches the same dialog to the reset panel instead of opening a new one;
            // currentPageType 4 makes the dismiss listener stop a countdown started there.
            lgForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommond_text_view.setText("手机扫码快捷方式");
                    currentPageType = 4;
                    lr_title_container.setVisibility(View.GONE);
                    psw_title_container.setVisibility(View.VISIBLE);
                    registerContainer.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.GONE);
                    pswForgotContainer.setVisibility(View.VISIBLE);
                    // Uses the same qrPollingStart as the rest of the dialog, so this code belongs
                    // to the same polling window.
                    qrAccountImageLoaded(pswQrImage, 4, 600, qrPollingStart);
                    psUsernameView.requestFocus();
                }
            });
            CommonUtility.setGenericMotionListener(lgForgetPwd);

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRegisterBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(registerBtn);

            psValicodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetValidSendBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(psValicodeBtn);

            psConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgetConfrimBtnClick(dialog);
                }
            });
            CommonUtility.setGenericMotionListener(psConfirmBtn);

            // Type 1 opens on the login tab and type 2 on the register tab. Both load the login
            // and register QR images so a tab switch needs no new fetch, and down-navigation from
            // either tab points at the visible panel's first field.
            if (type == 1) {
                recommond_text_view.setText("手机扫码快捷登录");
                psw_title_container.setVisibility(View.GONE);
                lr_title_container.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.GONE);
                tabLogin.requestFocus();
                tabRegister.setSelected(false);
                tabLogin.setSelected(true);
                qrAccountImageLoaded(loginQrImage, 1, 600, qrPollingStart);
                qrAccountImageLoaded(registerQrImage, 2, 600, qrPollingStart);
                tabLogin.setNextFocusDownId(R.id.et_user_name);
                tabRegister.setNextFocusDownId(R.id.et_user_name);
            } else if (type == 2) {
                recommond_text_view.setText("手机扫码快捷注册");
                psw_title_container.setVisibility(View.GONE);
                lr_title_container.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.GONE);
                tabRegister.requestFocus();
                tabLogin.setSelected(false);
                tabRegister.setSelected(true);
                qrAccountImageLoaded(loginQrImage, 1, 600, qrPollingStart);
                qrAccountImageLoaded(registerQrImage, 2, 600, qrPollingStart);
                tabLogin.setNextFocusDownId(R.id.rg_et_user_name);
                tabRegister.setNextFocusDownId(R.id.rg_et_user_name);
            } else if (type == 3 || type == 4) {
                recommond_text_view.setText("手机扫码快捷方式");
                lr_title_container.setVisibility(View.GONE);
                psw_title_container.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                pswForgotContainer.setVisibility(View.VISIBLE);
                // Type 3 resets the signed-in user's own password: the phone is prefilled from the
                // current account and locked, so focus starts on the send-code button.
                if (type == 3) {
                    psUsernameView.setText(AppContext.getInstance().getAccountData().getUserName());
                    psUsernameView.setEnabled(false);
                    psValicodeBtn.requestFocus();

                    // Pointing up-navigation at the view itself stops focus from moving up into
                    // the disabled phone field.
                    psValicodeBtn.setNextFocusUpId(R.id.ps_forget_valid_send);
                    psValicodeView.setNextFocusUpId(R.id.ps_et_valid_code);

                    qrAccountImageLoaded(pswQrImage, 3, 600, qrPollingStart);
                } else {
                    psUsernameView.requestFocus();
                    qrAccountImageLoaded(pswQrImage, 4, 600, qrPollingStart);
                }
            }
            // Tab clicks swap only the login and register containers, and retarget down-navigation
            // from both tabs and up-navigation from the first field so the D-pad stays within the
            // visible panel.
            tabLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommond_text_view.setText("手机扫码快捷登录");
                    tabRegister.setSelected(false);
                    tabLogin.setSelected(true);
                    registerContainer.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.VISIBLE);

                    tabLogin.setNextFocusDownId(R.id.et_user_name);
                    tabRegister.setNextFocusDownId(R.id.et_user_name);

                    lgUsernameView.setNextFocusUpId(R.id.dialog_tab_login);
                }
            });
            CommonUtility.setGenericMotionListener(tabLogin);
            tabRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommond_text_view.setText("手机扫码快捷注册");
                    tabLogin.setSelected(false);
                    tabRegister.setSelected(true);
                    loginContainer.setVisibility(View.GONE);
                    registerContainer.setVisibility(View.VISIBLE);

                    tabLogin.setNextFocusDownId(R.id.rg_et_user_name);
                    tabRegister.setNextFocusDownId(R.id.rg_et_user_name);

                    rgUsernameView.setNextFocusUpId(R.id.dialog_tab_register);
                }
            });
            CommonUtility.setGenericMotionListener(tabRegister);
            // Cancel (e.g. Back) reports failure; Android also dismisses on cancel, so the dismiss
            // listener below runs too.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mOnMenuAction.setLoginOrRegisterResult(false);
                }
            });
            // Runs on every close path (success, cancel or the QR poller), so it re-enables clicks
            // and stops polling in one place.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AppContext.clickable = true;
                    // The countdown only exists on the reset panels; cancelling it keeps the timer
                    // from updating a closed dialog.
                    if (currentPageType == 3 || currentPageType == 4) {
                        clearSendValidationCodeTimerTask();
                    }
                    onQrDialogDissmiss();
                }
            });
            dialog.show();
            // The caller stores this as qrAcountDialog so the poller can close it.
            return dialog;
        } catch (Exception e) {
            Log.e(TAG, "showLoginRegisterDialog error:" + e);
        }
        // Reached only after an exception; the dialog may not have been shown.
        return null;
    }

    /**
     * Registers directly without a validation code, using the same phone and 4-character password
     * rules as login.
     */
    private static void onRegisterBtnClick(Dialog dialog) {
        // sendUserDirRegisterRequest clears the gate; every handler branch sets it again first.
        if (AppContext.clickable) {
            try {
                final CustomEditTextView registerUserNameView = dialog.findViewById(R.id.rg_et_user_name);
                final CustomEditTextView registerPassWordView = dialog.findViewById(R.id.rg_et_user_psw);
                final String username = registerUserNameView.getText().toString();
                final String password = registerPassWordView.getText().toString();
                final TextView registerErrorView = dialog.findViewById(R.id.register_phone_error_notify);
                // An invalid form returns here with the message already shown and clickable
                // unchanged.
                boolean inputCheckRt = checkIsInpurtFormatCorrect(registerUserNameView, registerPassWordView, registerErrorView);
                if (inputCheckRt) {
                    // Three outcomes: 0 saves the account and reports success, 41008 swaps to the
                    // phone-exists dialog, and anything else shows the server's message under the
                    // form.
                    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            AppContext.clickable = true;
                            if (msg.what == 0) {
                                dialog.dismiss();
                                UserLoginResult loginResult = (UserLoginResult) msg.obj;
                                // The raw password goes through saveUserInfoToAccount, which
                                // applies generateMd5 once, matching the value sent below.
                                saveUserInfoToAccount(mContext, username, password, loginResult.getToken(), loginResult.getUserID(), loginResult.getAvailablePoints());
                                mOnMenuAction.setLoginOrRegisterResult(true);
                                // The point message is optional; a null or empty value shows no
                                // toast.
                                if (CommonUtility.strNotNull(loginResult.getPointMessage())) {
                                    Toast.makeText(mContext, loginResult.getPointMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else if (msg.what == 41008) {//手机号码已经注册过
                                dialog.dismiss();
                                showPhoneExistsDialog(mContext, mOnMenuAction);
                            } else {
                                registerUserNameView.requestFocus();
                                registerErrorView.setVisibility(View.VISIBLE);
                                registerErrorView.setText(((UserLoginResult) msg.obj).getReturnMsg());
                            }
                        }
                    };
                    // The request is sent only after validation passes; the handler above then
                    // owns restoring clickable.
                    sendUserDirRegisterRequest(handler, username, CommonUtility.generateMd5(password));
                }
            } catch (Exception e) {
                Log.e(TAG, "onRegisterBtnClick error:" + e);
            }
        }
    }

    /**
     * Validates a phone and password pair and shows the first failing reason. It returns true only
     * when both custom fields report isInputCorrect, and the branches below just pick an error
     * message.
     */
    private static boolean checkIsInpurtFormatCorrect(final CustomEditTextView usernameInputView, final CustomEditTextView passwordInputView, final TextView errorTextView) {
        final String userName = usernameInputView.getText().toString();
        final String password = passwordInputView.getText().toString();
        boolean returnRt = false;
        // Checked first, so fields that pass their own check skip the explicit rules below.
        if (usernameInputView.isInputCorrect() && passwordInputView.isInputCorrect()) {
            errorTextView.setVisibility(View.INVISIBLE);
            returnRt = true;
        } else if (!(CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(password))) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.login_error_name_pw_not_null);
            usernameInputView.requestFocus();
        } else if (!userName.matches("[1][3-8]\\d{9}")) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.login_error_name_format);
            usernameInputView.requestFocus();
        } else if (password.length() != 4) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.login_error_pw_format);
            passwordInputView.requestFocus();
        }
        // If every explicit rule passes but isInputCorrect was false, false is returned with the
        // error view left as it was.
        return returnRt;
    }

    /**
     * Submits phone, validation code and new password, and on success signs in with the returned
     * token.
     */
    private static void forgetConfrimBtnClick(Dialog dialog) {
        if(AppContext.clickable) {
            try {
                final TextView forgetErrorNotifyTv = dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);
                final CustomEditTextView forgetUserNameView = dialog.findViewById(R.id.ps_et_user_name);
                final Button validcodeSendBtn = dialog.findViewById(R.id.ps_forget_valid_send);
                final CustomEditTextView forgetValidCodeView = dialog.findViewById(R.id.ps_et_valid_code);
                final CustomEditTextView forgetPasswordView = dialog.findViewById(R.id.ps_et_user_psw);
                final String userName = forgetUserNameView.getText().toString();
                final String password = forgetPasswordView.getText().toString();
                final String validCode = forgetValidCodeView.getText().toString();
                // Checks run in a fixed order (all non-empty, phone format, 4-character password,
                // 3-character code) and stop at the first failure.
                if (!(CommonUtility.strNotNull(userName) && CommonUtility.strNotNull(password) && CommonUtility.strNotNull(validCode))) {
                    forgetErrorNotifyTv.setText(R.string.login_error_name_pw_validCode_not_null);
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                    forgetUserNameView.requestFocus();
                } else if (!userName.matches("[1][3-8]\\d{9}")) {
                    forgetErrorNotifyTv.setText(R.string.login_error_name_format);
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                    forgetUserNameView.requestFocus();
                } else if (password.length() != 4) {
                    forgetErrorNotifyTv.setText(R.string.login_error_pw_format);
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                    forgetPasswordView.requestFocus();
                } else if (validCode.length() != 3) {
                    forgetErrorNotifyTv.setText(R.string.login_error_validCode_format);
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                    forgetValidCodeView.requestFocus();
                } else {
                    forgetErrorNotifyTv.setVisibility(View.INVISIBLE);
                    // Both outcomes stop the countdown. Success saves and closes; failure
                    // re-enables the send button so a new code can be requested at once.
                    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            AppContext.clickable = true;
                            if (msg.what == 0) {
                                clearSendValidationCodeTimerTask();
                                PasswordResetResult pwRResult = (PasswordResetResult) msg.obj;
                                // Logs in with the new password: saveUserInfoToAccount applies
                                // generateMd5 so the stored value matches what was sent as
                                // new_password.
                                saveUserInfoToAccount(mContext, userName, password, pwRResult.getToken(), pwRResult.getUserID(), pwRResult.getAvailablePoints());
                                dialog.dismiss();
                                CommonUtility.showAnyKeyDismissSuccessDialog(mContext, mContext.getResources().getString(R.string.person_new_password_success));
                                mOnMenuAction.setLoginOrRegisterResult(true);
                            } else {
                                clearSendValidationCodeTimerTask();
                                validcodeSendBtn.setClickable(true);
                                validcodeSendBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                                // The failure object is read through CommonEntity, which the reset
                                // result type is expected to extend.
                                forgetErrorNotifyTv.setText(((CommonEntity) msg.obj).getReturnMsg());
                                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                                forgetUserNameView.requestFocus();
                            }
                        }
                    };
                    // Only the generateMd5 value of the new password is sent.
                    sendPasswordResetRequest(handler, userName, validCode, CommonUtility.generateMd5(password));
                }
            } catch (Exception e) {
                Log.e(TAG, "forgetConfrimBtnClick error:" + e);
            }
        }
    }

    /**
     * Requests a validation code for the entered phone and starts a 180-second countdown on the
     * send button, shared with the request's result handler.
     */
    private static void forgetValidSendBtnClick(Dialog dialog) {
        if (AppContext.clickable) {
            try {
                final CustomEditTextView forgetUserNameView = dialog.findViewById(R.id.ps_et_user_name);
                final Button validcodeSendBtn = dialog.findViewById(R.id.ps_forget_valid_send);
                final CustomEditTextView forgetValidcodeView = dialog.findViewById(R.id.ps_et_valid_code);
                final TextView forgetErrorNotifyTv = dialog.findViewById(R.id.ps_forget_user_pwd_error_notify);
                final String forgetPhoneNum = forgetUserNameView.getText().toString();
                // Only the phone format is checked here; the password and code fields may still be
                // empty.
                if (!CommonUtility.strNotNull(forgetPhoneNum) || !forgetPhoneNum.matches("[1][3-8]\\d{9}")) {
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                    forgetErrorNotifyTv.setText(R.string.login_error_name_format);
                    forgetUserNameView.requestFocus();
                } else {
                    forgetErrorNotifyTv.setVisibility(View.INVISIBLE);
                    // Disabling the button blocks resends until the countdown ends or the request
                    // fails.
                    validcodeSendBtn.setClickable(false);
                    sendValidationCodeTime = 180;
                    // Cancels any earlier countdown first, so at most one timer ticks and each
                    // tick decrements the shared counter once.
                    clearSendValidationCodeTimerTask();
                    // One handler serves both the network reply and the timer ticks; tick messages
                    // use what 1000 and so must not re-enable clicks.
                    @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only the request reply ends the in-flight state; ticks arrive every
                            // second and would otherwise reopen the gate early.
                            if (msg.what != 1000)
                                AppContext.clickable = true;
                            if (msg.what == 0) {
                                forgetValidcodeView.requestFocus();
                            } else if (msg.what == 1000) {
                                // On a tick the text shows the remaining seconds, e.g. "179S"
                                // after the first tick; once the counter reaches 0 the timer stops
                                // and the button offers a resend.
                                if (sendValidationCodeTime <= 0) {
                                    clearSendValidationCodeTimerTask();
                                    validcodeSendBtn.setClickable(true);
                                    validcodeSendBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                                } else {
                                    validcodeSendBtn.setText("" + sendValidationCodeTime + "S");
                                }
                            } else {
                                sendValidationCodeTime = 0;
                                clearSendValidationCodeTimerTask();
                                validcodeSendBtn.setClickable(true);
                                validcodeSendBtn.setText(mContext.getResources().getString(R.string.person_valid_code_again));
                                forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                                forgetErrorNotifyTv.setText(((CommonResultData) msg.obj).getReturnMsg());
                                forgetUserNameView.requestFocus();
                            }
                        }
                    };
                    // Runs on the timer's own thread, so it only decrements the counter and posts
                    // to the handler, which touches the views on the handler's thread.
                    sendValidationCodeTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The decrement happens before the message is posted, so the handler
                            // always sees the post-tick value.
                            sendValidationCodeTime--;
                            Message message = new Message();
                            message.what = 1000;
                            handler.sendMessage(message);
                            Log.d(TAG, "sendValidationCodeTimerTask run " + sendValidationCodeTime);
                        }
                    };
                    timer = new Timer();
                    // First tick after 10 ms, then every 1000 ms; the countdown starts whether or
                    // not the request later succeeds.
                    timer.schedule(sendValidationCodeTimerTask, 10, 1000);
                    // Sent after the timer starts; this call also clears clickable until the
                    // reply.
                    sendValidationCodeRequest(handler, forgetPhoneNum);
                }
            } catch (Exception e) {
                Log.e(TAG, "forgetValidSendBtnClick error:" + e);
            }
        }
    }

    /**
     * Stops the countdown and restores the counter to 180 so the next request starts from full.
     */
    private static void clearSendValidationCodeTimerTask() {
        // This overwrites any value a caller set just before, so after this call the counter is
        // always 180.
        sendValidationCodeTime = 180;
        // cancel stops future ticks and purge drops the cancelled task from the queue; nulling the
        // reference lets the next request create a fresh Timer, since a cancelled one cannot be
        // rescheduled.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // The task is cancelled separately as well, so it cannot run again even if it was
        // scheduled elsewhere.
        if (sendValidationCodeTimerTask != null) {
            sendValidationCodeTimerTask.cancel();
            sendValidationCodeTimerTask = null;
        }
    }

    /**
     * Asks the server whether a phone has completed the QR step; on success it stops polling,
     * closes the dialog and logs in with the credentials the server returned.
     */
    private static void findQrResult() {
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any non-zero reply is ignored, so polling simply continues until success or the
                // timeout in the runnable.
                if (msg.what == 0) {
                    qrPollingHanlder.removeCallbacks(qrAcountRunnable);
                    if (qrAcountDialog != null && qrAcountDialog.isShowing()) {
                        qrAcountDialog.dismiss();
                        AppContext.clickable = true;
                    }
                    QrResultData qrResultData = (QrResultData) msg.obj;
                    // The returned password is passed unchanged into autoLogin, which sends it
                    // without generateMd5, and isQrAccount true makes the caller receive a login
                    // result.
                    autoLogin(mContext, mOnMenuAction, qrResultData.getUsername(), qrResultData.getPassword(), true);
                }
            }
        };
        // The response is delivered to this tick's handler; each tick creates a new one.
        sendGetQrResultRequest(handler);
    }

    /**
     * Called from the dismiss listener so closing the dialog by any path stops the poller.
     */
    private static void onQrDialogDissmiss() {
        try {
            qrPollingHanlder.removeCallbacks(qrAcountRunnable);
        } catch (Exception e) {
            Log.e(TAG, "onQrDialogDissmiss error:" + e);
        }
    }

    /**
     * For passwords the user typed: applies generateMd5 once so the stored value is the same form
     * the requests send.
     */
    private static void saveUserInfoToAccount(Context context, String username, String password, String token, String userID, String availablePoints) {
        saveUserInfoToAccountNoPWMD5(context, username, CommonUtility.generateMd5(password), token, userID, availablePoints);
    }

    /**
     * Stores credentials as given, updates the session token and derives the anonymous flag and
     * points. The password must already be in stored form; availablePoints may be any object that
     * toInteger accepts.
     */
    public static void saveUserInfoToAccountNoPWMD5(Context context, String username, String password, String token, String userID, Object availablePoints) {
        try {
            AccountData accountData = AppContext.getInstance().getAccountData();
            // Reuses the existing AccountData when present so other fields on it are kept.
            if (accountData == null) {
                accountData = new AccountData();
            }
            accountData.setUserName(username);
            accountData.setPassword(password);
            accountData.setAutoLogin(true);
            AppContext.getInstance().setAccountData(accountData);
            ConfigUtility.saveCurrentUserAccount(context, accountData);
            // A null or empty token keeps the previous session token.
            if (CommonUtility.strNotNull(token)) {
                AppContext.setsToken(token);
            }
            // A real account needs an 11-character username that is not the device ID and a
            // non-empty token. "13812345678" with token "abc" sets points and anon false; the
            // device ID as username, or an empty token, sets points 0 and anon true.
            if (CommonUtility.strNotNull(username) && username.length() == 11 && !username.equals(AppContext.getDeviceID()) && CommonUtility.strNotNull(token)) {
                AppContext.setAvailablePoints(CommonUtility.toInteger(availablePoints));
                AppContext.setAnon(false);
            } else {
                AppContext.setAvailablePoints(0);
                AppContext.setAnon(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveUserInfoToAccountNoPWMD5 error:" + e);
        }
    }

    /**
     * Leaves AppContext.clickable alone; callers that gate on it set it themselves.
     */
    private static void sendLoginRequest(Handler handler, String username, String password) {
        UserLoginResult loginResult = new UserLoginResult();
        Map<String, String> params = new HashMap<>();
        params.put("user_name", username);
        params.put("password", password);
        HttpUtility.sendRequest(handler, HttpURL.LOGIN_URL, params, loginResult);
    }

    /**
     * Unlike sendLoginRequest, this sender clears clickable itself, so the caller's handler must
     * restore it on every branch.
     */
    private static void sendUserDirRegisterRequest(Handler handler, String username, String password) {
        AppContext.clickable = false;
        UserLoginResult registerResult = new UserLoginResult();
        Map<String, String> params = new HashMap<>();
        params.put("user_name", username);
        params.put("password", password);
        // Asks the server to register without a validation code step.
        params.put("ignore_validation", "1");
        HttpUtility.sendRequest(handler, HttpURL.REGISTER_URL, params, registerResult);
    }

    /**
     * Clears clickable; the reply, not the timer ticks, sets it again.
     */
    private static void sendValidationCodeRequest(Handler handler, String username) {
        AppContext.clickable = false;
        CommonResultData commonResultData = new CommonResultData();
        Map<String, String> params = new HashMap<>();
        params.put("user_name", username);
        HttpUtility.sendRequest(handler, HttpURL.VALIDATION_CODE, params, commonResultData);
    }

    /**
     * Sends phone, code and the already-processed new password; the reply is parsed into a
     * PasswordResetResult.
     */
    private static void sendPasswordResetRequest(Handler handler, String username, String validcode, String password) {
        AppContext.clickable = false;
        PasswordResetResult pwrResultData = new PasswordResetResult();
        Map<String, String> params = new HashMap<>();
        params.put("user_name", username);
        params.put("validation_code", validcode);
        params.put("new_password", password);
        HttpUtility.sendRequest(handler, HttpURL.RESET_PASSWORD, params, pwrResultData);
    }

    /**
     * Polls through the login endpoint; the method parameter selects the QR result lookup rather
     * than a password login, and the reply is parsed into a QrResultData.
     */
    private static void sendGetQrResultRequest(Handler handler) {
        QrResultData qrResultData = new QrResultData();
        Map<String, String> params = new HashMap<>();
        params.put("method", "get_login_info");
        HttpUtility.sendRequest(handler, HttpURL.LOGIN_URL, params, qrResultData);
    }

}
