/*
 * Shows the outcome of a card flip. handleResult passes FlipCardData to showResult, which shows
 * either the win layout or the lose layout and sets the confirm button's label. setupViews has to
 * run first so the view fields are set, and showResult skips any view that is still null. The
 * confirm button turns green while focused and closes the dialog when pressed.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.FlipCardData;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import app.common.ViewExtKt;

public final class JackpotDialog extends BaseDialog {

    public LinearLayoutCompat winLayout;
    public LinearLayoutCompat loseLayout;
    public TextView luckMsgText;
    public TextView confirmButton;

    @Override
    public void setupViews() {
        View root = getView();
        winLayout = root == null ? null : (LinearLayoutCompat) root.findViewById(R.id.win_layout);
        root = getView();
        loseLayout = root == null ? null : (LinearLayoutCompat) root.findViewById(R.id.lose_layout);
        root = getView();
        luckMsgText = root == null ? null : (TextView) root.findViewById(R.id.luck_msg);
        root = getView();
        confirmButton = root == null ? null : (TextView) root.findViewById(R.id.confirm_button);

        if (confirmButton != null) {
            // The colors are read through requireContext, so the focus change relies on the
            // fragment being attached.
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

        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> {
                dismissAllowingStateLoss();
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_jackpot;
    }

    /**
     * An is_luck of 0 means a loss; any other value, such as 1, shows the win layout. Only the win
     * path writes the luck message text.
     */
    public final void showResult(FlipCardData data) {
        if (data.is_luck() == 0) {
            if (winLayout != null) {
                winLayout.setVisibility(View.GONE);
            }
            if (loseLayout != null) {
                loseLayout.setVisibility(View.VISIBLE);
            }
            if (confirmButton != null) {
                confirmButton.setText(R.string.try_again_later);
            }
        } else {
            if (winLayout != null) {
                winLayout.setVisibility(View.VISIBLE);
            }
            if (loseLayout != null) {
                loseLayout.setVisibility(View.GONE);
            }
            if (confirmButton != null) {
                confirmButton.setText(R.string.confirm_msg);
            }
            if (luckMsgText != null) {
                luckMsgText.setText(data.getLuck_msg());
            }
        }
    }

    @Override
    public void handleResult(Object data) {
        // Other data types are ignored, which leaves both layouts as the layout file defines them.
        if (data instanceof FlipCardData) {
            showResult((FlipCardData) data);
        }
    }
}
