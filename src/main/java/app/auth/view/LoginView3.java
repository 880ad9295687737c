/*
 * Builds a login panel from the player_login_view layout and switches it between two modes held in
 * focusLogin: phone (true) and password (false). Focusing the phone or password tab sets the mode
 * and calls refreshLoginMode, which swaps the title, the shown bitmap and the switch button
 * background, then reports the mode to loginFocusListener. Bitmaps arrive later through
 * setQRCodeBitmaps and are kept, so each mode change can redraw the image. The agreement check box
 * toggles qrCodeShown, which gates the switch button. The other controls forward clicks to
 * listener fields set by the setter methods, and each call is skipped while its listener is null.
 */
package app.auth.view;

import static app.common.ViewExtKt.getColorCompat;
import static app.common.ViewExtKt.gone;
import static app.common.ViewExtKt.invisible;
import static app.common.ViewExtKt.visible;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.channel.AppConfig;
import app.channel.ThirdLoginUtil;
import app.common.CommonUtil;
import app.common.Navigator;

import com.selrito.androidtv.R;
import com.selrito.baselib.Channel;

import model.ThirdLoginType;

import auth.BaseLogin;
import auth.LoginCallback;

import functions.NullaryFunction;
import functions.UnaryFunction;

import config.FeatureFlags;

import kotlin.Unit;

public final class LoginView3 extends FrameLayout {

    /**
     * Stored by setQRCodeBitmaps so refreshLoginMode can show the right image after a mode change:
     * qrCodeBitmap belongs to phone mode (focusLogin true) and phoneBitmap to password mode.
     */
    public Bitmap qrCodeBitmap;
    public Bitmap phoneBitmap;
    public TextView titleText;
    public ImageView qrCodeImage;
    public LinearLayout agreementLayout;
    public View qrCodeEntry;
    public View switchButton;
    public ImageView agreementCheckBox;
    public TextView phoneTab;
    public TextView passwordTab;
    public TextView oneClickLoginText;
    public FrameLayout thirdLoginLayout;
    /**
     * Current mode, true for the phone tab and false for the password tab. It is read by
     * refreshLoginMode, setQRCodeBitmaps and requestTabFocus, and written when either tab gains
     * focus.
     */
    public boolean focusLogin = true;
    /**
     * Flipped by each agreement check box click; while it is false, the switch button shows a
     * toast instead of calling switchUIListener.
     */
    public boolean qrCodeShown;
    public NullaryFunction<Unit> dismissListener;
    public NullaryFunction<Unit> needQRCodeListener;
    public UnaryFunction<? super Integer, Unit> switchUIListener;
    public UnaryFunction<? super Boolean, Unit> loginFocusListener;
    public UnaryFunction<? super ThirdLoginType, Unit> thirdLoginListener;

    /**
     * The layout must be inflated into this view before initViews, because every child is looked
     * up by id and findViewById finds nothing in an empty view.
     */
    public LoginView3(Context context) {
        super(context);
        inflate(getContext(), R.layout.player_login_view, this);
        initViews(context);
    }

    public void initViews(final Context context) {
        qrCodeImage = findViewById(R.id.iv_login_qr_code);
        LinearLayout userAgreementLayout = findViewById(R.id.login_user_agreement_layout);
        titleText = findViewById(R.id.tv_login_method);
        agreementCheckBox = findViewById(R.id.iv_login_check);
        switchButton = findViewById(R.id.tv_login_switch);
        if (switchButton != null) {
            // Asks the listener for UI 1 only after the box has been ticked; otherwise it shows a
            // hint and moves focus to the check box so the user can tick it.
            switchButton.setOnClickListener((v) -> {
                if (qrCodeShown) {
                    if (switchUIListener != null)
                        switchUIListener.invoke(1);
                } else {
                    CommonUtil.INSTANCE.showToastRes(R.string.login_hint_input_number_first);
                    if (agreementCheckBox != null)
                        agreementCheckBox.requestFocus();
                }
            });
        }
        phoneTab = findViewById(R.id.tv_log_phone);
        passwordTab = findViewById(R.id.tv_log_passwd);
        oneClickLoginText = findViewById(R.id.tv_one_click_login);
        // The one-click entry is made visible only on the ALIYUNOS channel with the flag enabled;
        // elsewhere it keeps the visibility set by the layout.
        if (AppConfig.INSTANCE.getChannel() == Channel.ALIYUNOS && FeatureFlags.INSTANCE.isEnabled()) {
            if (oneClickLoginText != null)
                oneClickLoginText.setVisibility(VISIBLE);
        }
        if (oneClickLoginText != null) {
            oneClickLoginText.setOnClickListener((v) -> {
                // When the channel has no login, the click does nothing; on success the returned
                // ThirdLoginType is passed to thirdLoginListener, which is read at callback time.
                final BaseLogin login = ThirdLoginUtil.INSTANCE.getLoginForChannel(getContext());
                if (login != null) {
                    login.login(getContext(), null, new LoginCallback() {
                        @Override
                        public void onSuccess(ThirdLoginType info) {
                            if (thirdLoginListener != null)
                                thirdLoginListener.invoke(info);
                        }
                    });
                }
            });
        }
        findViewById(R.id.iv_login_dismiss).setOnClickListener(v -> {
            // Reads the field once into a local, so the null check and the call use the same
            // listener.
            final NullaryFunction<Unit> listener = dismissListener;
            if (listener != null)
                listener.invoke();
        });

        agreementLayout = findViewById(R.id.ll_login_agreement);
        qrCodeEntry = findViewById(R.id.tv_login_qr_entry);
        if (qrCodeEntry != null) {
            qrCodeEntry.setOnClickListener(v -> {
                final NullaryFunction<Unit> requestCallback = needQRCodeListener;
                if (requestCallback != null)
                    requestCallback.invoke();
            });
        }

        if (oneClickLoginText != null) {
            oneClickLoginText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (oneClickLoginText != null)
                        oneClickLoginText.setTextColor(getColorCompat(context, R.color.main_color_ff3925));
                } else {
                    if (oneClickLoginText != null)
                        oneClickLoginText.setTextColor(getColorCompat(context, R.color.color_ffffff));
                }
            });
        }
        if (phoneTab != null) {
            phoneTab.setOnFocusChangeListener((v, hasFocus) -> {
                final int colorWhileFocused = R.color.color_ffffff;
                final int colorMain = R.color.main_color_ff3925;
                final int colorActive = R.color.search_poi_normal;

                if (hasFocus) {
                    if (phoneTab != null)
                        phoneTab.setTextColor(getColorCompat(context, colorMain));
                    if (passwordTab != null)
                        passwordTab.setTextColor(getColorCompat(context, colorWhileFocused));
                    // The one-click text is recolored only while it is visible, so a hidden entry
                    // keeps its color.
                    if (oneClickLoginText != null && oneClickLoginText.getVisibility() == View.VISIBLE)
                        oneClickLoginText.setTextColor(getColorCompat(context, colorWhileFocused));
                    // The mode is set before refreshLoginMode runs, so the refresh shows the phone
                    // title, the stored bitmap and the switch background, and reports true to
                    // loginFocusListener.
                    setFocusLogin(true);
                    refreshLoginMode();
                } else {
                    // On losing focus, the tab keeps the search_poi_normal color while phone mode
                    // is still selected, marking it as the chosen tab. When the password tab takes
                    // over, its gain handler sets this tab to color_ffffff anyway, so the final
                    // colors do not depend on which callback runs first.
                    if (isFocusLogin()) {
                        if (phoneTab != null)
                            phoneTab.setTextColor(getColorCompat(context, colorActive));
                    } else {
                        if (phoneTab != null)
                            phoneTab.setTextColor(getColorCompat(context, colorWhileFocused));
                    }
                }
            });
        }
        if (passwordTab != null) {
            passwordTab.setOnFocusChangeListener((v, hasFocus) -> {
                final int colorWhileFocused = R.color.color_ffffff;
                final int colorMain = R.color.main_color_ff3925;
                final int colorActive = R.color.search_poi_normal;

                if (hasFocus) {
                    if (passwordTab != null)
                        passwordTab.setTextColor(getColorCompat(context, colorMain));
                    if (phoneTab != null)
                        phoneTab.setTextColor(getColorCompat(context, colorWhileFocused));
                    // Mirrors the phone tab: password mode is set before the refresh, so focusing
                    // this tab shows phoneBitmap and reports false.
                    setFocusLogin(false);
                    refreshLoginMode();
                } else {
                    if (isFocusLogin()) {
                        if (passwordTab != null)
                            passwordTab.setTextColor(getColorCompat(context, colorWhileFocused));
                    } else {
                        if (passwordTab != null)
                            passwordTab.setTextColor(getColorCompat(context, colorActive));
                    }
                }
            });
        }
        if (agreementCheckBox != null) {
            agreementCheckBox.setOnFocusChangeListener((v, hasFocus) -> {
                // scale 1.0F; no focused or normal background (0 clears it)
                CommonUtil.applyFocusScale(v, hasFocus, 1.0F, 0, 0);
            });
        }
        if (agreementCheckBox != null) {
            agreementCheckBox.setOnClickListener((v) -> {
                // Each click flips the flag. Ticking the box moves focus straight to the switch
                // button; unticking it leaves focus on the box.
                qrCodeShown = !qrCodeShown;
                if (qrCodeShown) {
                    if (agreementCheckBox != null)
                        agreementCheckBox.setImageResource(R.drawable.ic_login_selected);
                    if (switchButton != null)
                        switchButton.requestFocus();
                } else {
                    if (agreementCheckBox != null)
                        agreementCheckBox.setImageResource(R.drawable.ic_login_unselect);
                }
            });
        }
        // Applies the initial phone mode. When called from the constructor, both bitmaps and
        // loginFocusListener are still null, so the image gets a null bitmap and no callback
        // fires.
        refreshLoginMode();

        thirdLoginLayout = findViewById(R.id.fl_third_login);
        TextView tvThirdLogin = findViewById(R.id.tv_third_login_card);
        final ImageView imgAgreement = findViewById(R.id.iv_third_login_card);

        if (thirdLoginLayout != null) {
            // Focus gives the card text the login_third_focused color and shows the card image;
            // losing focus restores text_color_999999 and hides the image again.
            thirdLoginLayout.setOnFocusChangeListener((v, hasFocus) -> {
                Context viewContext = v.getContext();
                if (hasFocus) {
                    tvThirdLogin.setTextColor(getColorCompat(viewContext, R.color.login_third_focused));
                    visible(imgAgreement);
                } else {
                    tvThirdLogin.setTextColor(getColorCompat(viewContext, R.color.text_color_999999));
                    invisible(imgAgreement);
                }
            });
        }
        if (thirdLoginLayout != null) {
            thirdLoginLayout.setOnClickListener((v) -> {
                Navigator.INSTANCE.openAgreement(context);
            });
        }
    }

    /**
     * Shows the agreement layout again after setQRCodeBitmaps has hidden it.
     */
    public void showAgreement() {
        if (agreementLayout != null)
            visible(agreementLayout);
    }

    public void setFocusLogin(boolean focusLogin) {
        this.focusLogin = focusLogin;
    }

    public void setOnDismissListener(NullaryFunction<Unit> listener) {
        dismissListener = listener;
    }

    public void setOnLoginFocusListener(UnaryFunction<? super Boolean, Unit> listener) {
        loginFocusListener = listener;
    }

    public void setOnNeedQRCodeListener(NullaryFunction<Unit> listener) {
        needQRCodeListener = listener;
    }

    public void setOnSwitchUIListener(UnaryFunction<? super Integer, Unit> listener) {
        switchUIListener = listener;
    }

    public void setOnThirdLoginListener(UnaryFunction<? super ThirdLoginType, Unit> listener) {
        thirdLoginListener = listener;
    }

    public boolean isFocusLogin() {
        return focusLogin;
    }

    /**
     * Stores both bitmaps, shows the one for the current mode at once and hides the agreement
     * layout; later mode changes take the image from the stored fields. Example: with focusLogin
     * false, phonePwdBmp is shown and codeBmp waits until the phone tab gains focus.
     */
    public void setQRCodeBitmaps(Bitmap codeBmp, Bitmap phonePwdBmp) {
        qrCodeBitmap = codeBmp;
        phoneBitmap = phonePwdBmp;
        if (focusLogin) {
            if (qrCodeImage != null)
                qrCodeImage.setImageBitmap(codeBmp);
        } else {
            if (qrCodeImage != null)
                qrCodeImage.setImageBitmap(phonePwdBmp);
        }
        if (agreementLayout != null)
            gone(agreementLayout);
    }

    /**
     * Applies the current mode to the title, the image and the switch background, then reports it.
     * It does not move focus; requestTabFocus does that.
     */
    public void refreshLoginMode() {
        if (focusLogin) {
            if (titleText != null)
                titleText.setText(R.string.login_hint_input_phone_number);
            if (qrCodeImage != null)
                qrCodeImage.setImageBitmap(qrCodeBitmap);
            if (switchButton != null)
                switchButton.setBackgroundResource(R.drawable.login_switch_qr_code);
            if (loginFocusListener != null)
                loginFocusListener.invoke(true);

        } else {
            if (titleText != null)
                titleText.setText(R.string.login_hint_password_option);
            if (qrCodeImage != null)
                qrCodeImage.setImageBitmap(phoneBitmap);
            if (switchButton != null)
                switchButton.setBackgroundResource(R.drawable.login_switch_pwd);
            if (loginFocusListener != null)
                loginFocusListener.invoke(false);
        }
    }

    /**
     * Focusing a tab triggers its focus listener, which sets the same mode again and calls
     * refreshLoginMode.
     */
    public void requestTabFocus() {
        if (focusLogin) {
            if (phoneTab != null)
                phoneTab.requestFocus();
        } else {
            if (passwordTab != null)
                passwordTab.requestFocus();
        }
    }
}
