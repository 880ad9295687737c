/*
 * Shows a phone binding message built from a title and a message string resource; a Pair passed to
 * handleResult can override either one. A close button dismisses the dialog.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import app.common.ViewExtKt;

import kotlin.Pair;

import com.blankj.utilcode.util.SpanUtils;

public final class BindPhoneDialog extends BaseDialog {

    public TextView messageText;

    @Override
    public void handleResult(Object data) {
        // Each side of the Pair that is an Integer replaces its default resource id. For example,
        // Pair(null, someId) keeps the verification title and uses someId as the message. Data
        // that is not a Pair leaves the text unchanged.
        if (data instanceof Pair) {
            int titleInt = R.string.phone_number_verification;
            if (((Pair<?, ?>) data).getFirst() instanceof Integer) {
                titleInt = Integer.parseInt(String.valueOf(((Pair<?, ?>) data).getFirst()));
            }
            int messageInt = R.string.phone_bind_success;
            if (((Pair<?, ?>) data).getSecond() instanceof Integer) {
                messageInt = Integer.parseInt(String.valueOf(((Pair<?, ?>) data).getSecond()));
            }
            // The title and message are joined into one styled text, with a background color taken
            // from dialog_background_color.
            SpanUtils.with(messageText).append(getString(titleInt)).append(getString(messageInt)).setBackgroundColor(ViewExtKt.getColorCompat(requireContext(), R.color.dialog_background_color)).create();
        }
    }

    @Override
    public void setupViews() {
        View root = getView();
        if (root != null) {
            View closeButton = root.findViewById(R.id.bind_phone_close);
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> dismissAllowingStateLoss());
            }
        }
        root = getView();
        messageText = root == null ? null : (TextView) root.findViewById(R.id.message_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_phone;
    }
}
