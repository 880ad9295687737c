/*
 * Full-screen policy consent screen: agreeing or declining saves the choice in UserSettings,
 * closes the dialog and reports the choice to resultListener.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.storage.UserSettings;

public final class PolicyDialog extends BaseDialog {

    /**
     * Optional callback that receives true on agree and false on decline; when it is null, the
     * choice is only saved.
     */
    public Function1<? super Boolean, Unit> resultListener;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {
        View root = getView();
        View agreeButton = root == null ? null : root.findViewById(R.id.agree_button);
        root = getView();
        View declineButton = root == null ? null : root.findViewById(R.id.decline_button);
        if (agreeButton != null) {
            agreeButton.setOnClickListener(v -> {
                // The choice is stored before the dialog is dismissed and the listener notified,
                // so the listener can already read the saved value.
                UserSettings.Companion.getInstance(requireContext()).setAgreePolicy(true);
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.invoke(true);
                }
            });
        }
        if (declineButton != null) {
            declineButton.setOnClickListener(v -> {
                UserSettings.Companion.getInstance(requireContext()).setAgreePolicy(false);
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.invoke(false);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_policy;
    }

    @Override
    public void handleResult(Object data) {
        // 不需要处理返回结果
    }
}
