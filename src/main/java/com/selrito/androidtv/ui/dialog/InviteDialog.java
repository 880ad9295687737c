/*
 * Full-screen invite screen with a close button that dismisses it; handleResult ignores any data.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

public final class InviteDialog extends BaseDialog {

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void handleResult(Object data) {

    }

    @Override
    public void setupViews() {
        // Nothing is wired when the view or the close button is absent.
        View root = getView();
        if (root != null) {
            View closeButton = root.findViewById(R.id.invite_close);
            if (closeButton != null) {
                closeButton.setOnClickListener((view) -> {
                    dismissAllowingStateLoss();
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_invite;
    }
}
