/*
 * Full-screen sign-in result screen. handleResult writes the lucky info message from SignInData.
 * The confirm button closes the dialog and then runs the listener set through setDismissListener.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import app.common.ViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SignInDialog extends BaseDialog {

    public TextView infoText;
    public TextView confirmButton;
    /**
     * Run only from the confirm button; closing the dialog any other way does not invoke it.
     */
    public Function0<Unit> dismissListener;

    public final void setDismissListener(@NonNull Function0<Unit> listener) {
        dismissListener = listener;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {
        View root = getView();
        infoText = root == null ? null : (TextView) root.findViewById(R.id.info_text);
        root = getView();
        confirmButton = root == null ? null : (TextView) root.findViewById(R.id.sign_in_confirm);
        if (confirmButton != null) {
            // The dismissal is requested before the listener runs, so the listener cannot stop the
            // dialog from closing.
            confirmButton.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (dismissListener != null) {
                    dismissListener.invoke();
                }
            });
        }
        if (confirmButton != null) {
            // Gaining focus turns the confirm text green, and losing it turns the text white.
            confirmButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (confirmButton == null) return;
                    confirmButton.setTextColor(ViewExtKt.getColorCompat(requireContext(), R.color.green));
                } else {
                    if (confirmButton == null) return;
                    confirmButton.setTextColor(ViewExtKt.getColorCompat(requireContext(), R.color.white));
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_in;
    }

    @Override
    public void handleResult(Object data) {
        // Other data types are ignored. If setupViews has not run yet, infoText is null and no
        // message is shown.
        if (data instanceof SignInData) {
            if (infoText != null) {
                infoText.setText(((SignInData) data).getLucky_info_message());
            }
        }
    }
}
