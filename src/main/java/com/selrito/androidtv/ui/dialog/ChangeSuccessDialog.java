/*
 * Shows a fixed change-success screen whose close button dismisses it; handleResult ignores any
 * data.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

public final class ChangeSuccessDialog extends BaseDialog {

    @Override
    public void setupViews() {
        View root = getView();
        // No listener is set when the view or the button is missing.
        ImageView closeButton = root == null ? null : (ImageView) root.findViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismissAllowingStateLoss());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_change_success;
    }

    @Override
    public void handleResult(Object data) {

    }
}
