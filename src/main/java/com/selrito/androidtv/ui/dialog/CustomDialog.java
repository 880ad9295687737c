/*
 * Full-screen host that shows, in R.id.container, a CustomFragment for the id string passed to
 * handleResult.
 */
package com.selrito.androidtv.ui.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.ui.fragment.CustomFragment;

public final class CustomDialog extends BaseDialog {

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_custom;
    }

    @Override
    public void handleResult(Object data) {
        // Data that is not a String is ignored. The id reaches the fragment under the "dialog_id"
        // argument key.
        if (data instanceof String) {
            Fragment fragment = new CustomFragment();
            Bundle bundle = new Bundle();
            bundle.putString("dialog_id", (String) data);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replace whatever child fragments are currently shown
            for (Fragment childFragment : getChildFragmentManager().getFragments()) {
                transaction.remove(childFragment);
            }
            transaction.add(R.id.container, fragment);
            // The removals and the add share one transaction, so repeated calls leave only the
            // newest fragment. commit applies the change asynchronously.
            transaction.commit();
        }
    }
}
