/*
 * Shared dialog shell. It creates the themed Dialog, inflates the subclass layout, dims the window
 * and can stretch it to full screen. The lifecycle order is: onCreateDialog builds the dialog;
 * onCreateView sets the dim and key listener; onViewCreated calls setupViews and then starts
 * observing results; onResume applies full-screen sizing. Values passed to postResult from any
 * thread travel through resultData. They reach handleResult on the main thread while the view
 * lifecycle is started. An optional callback runs after the framework's own dismiss handling.
 */
package com.selrito.androidtv.ui.dialog.base;

import com.selrito.androidtv.R;
import kotlin.jvm.functions.Function0;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.selrito.androidtv.App;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * Dialog基类
 */
public abstract class BaseDialog extends AbstractDialog {

    /**
     * Set through setOnDismissListener. While it is null, nothing extra runs on dismiss.
     */
    public Function0<Unit> onDismissListener;


    /** 结果数据，在 View 生命周期内观察并交给 handleResult */
    public MutableLiveData<Object> resultData = new MutableLiveData<>();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the app's dialog_theme style instead of the default dialog theme.
        return new Dialog(requireContext(), R.style.dialog_theme);
    }


    /**
     * HOME asks App to finish all activities. Returning false in every case leaves each key, HOME
     * included, to the dialog's default handling.
     */
    public static final boolean onKeyDown(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            App.Companion.getInstance().finishAll();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflate, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflate, "inflater");
        // The dialog already exists here because the DialogFragment builds it before onCreateView,
        // so its window can be changed now. Subclasses choose the dim level through getDimAmount.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(getDimAmount());
            }
        }

        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.setOnKeyListener((dialogInterface, keyCode, event) -> onKeyDown(dialogInterface, keyCode, event));
        }
        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        return layoutInflate.inflate(getLayoutId(), container, false);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // super runs first so the fragment's own dismiss handling finishes before the listener is
        // invoked.
        super.onDismiss(dialog);
        Function0<Unit> function0 = onDismissListener;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, after the dialog has been shown, so the full-screen size is
        // applied again each time the dialog returns.
        if (isFullScreen()) {

            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // Clearing the decor padding lets the content reach the screen edges once
                        // the window is sized to the screen.
                        decorView.setPadding(0, 0, 0, 0);
                    }
                }
            }

            Dialog dialog2 = getDialog();
            if (dialog2 != null) {
                Window window2 = dialog2.getWindow();
                if (window2 != null) {
                    window2.setLayout(ScreenUtils.getScreenWidth(),
                            ScreenUtils.getScreenHeight());
                }
            }
        }
    }

    /**
     * 判断是否全屏,如果是则重置大小
     */
    public boolean isFullScreen() {
        // The default keeps the window size set by the theme. Subclasses return true to fill the
        // screen.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // setupViews runs before the observer is attached, so the views are ready if a pending
        // value is delivered at once. Using the view lifecycle owner removes the observer when the
        // view is destroyed, so a recreated view does not get a second one.
        setupViews();
        BaseDialog dialog = this;
        resultData.observe(getViewLifecycleOwner(), uiResult -> deliverResult(dialog, uiResult));
    }

    /**
     * Static bridge that the observer lambda uses to call handleResult on the given dialog.
     */
    public static final void deliverResult(BaseDialog this$0, Object uiResult) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.handleResult(uiResult);
    }


    public float getDimAmount() {
        // Window dim amount, from 0 (no dimming) to 1 (fully dark). Override it to change how
        // strongly the content behind is dimmed.
        return 0.6f;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public final void setOnDismissListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        onDismissListener = listener;
    }


    /**
     * 显示dialog 防止dialog多次弹出
     * @param manager  [FragmentManager]
     */
    public final void showSafely(FragmentManager manager) {
        // If this instance is already added, it is removed in its own transaction before show
        // queues another one. Both commits are asynchronous and run in order, so the fragment is
        // not added twice. The tag is the runtime class name.
        if (isAdded()) {
            if (manager != null) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                if (fragmentTransaction != null) {
                    FragmentTransaction fragmentTransaction1 = fragmentTransaction.remove(this);
                    if (fragmentTransaction1 != null) {
                        fragmentTransaction1.commit();
                    }
                }
            }
        }

        // With a null manager the whole call does nothing.
        if (manager != null) {
            show(manager, getClass().getName());
        }
    }


    /**
     * 初始化View
     */

    public abstract void setupViews();
    public abstract int getLayoutId();

    /**
     * postValue may be called from any thread. If several values are posted before the main thread
     * runs, only the last one reaches handleResult.
     */
    public final void postResult(Object uiResult) {
        resultData.postValue(uiResult);
    }
}
