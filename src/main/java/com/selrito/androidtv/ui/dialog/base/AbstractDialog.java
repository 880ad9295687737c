/*
 * Base class for dialog fragments that make network calls. requestNetworkData passes a Deferred
 * result and its ApiObserver to the hosting BaseActivity, together with this fragment's lifecycle
 * coroutine scope. A static mask-driven variant fills any omitted arguments with defaults.
 * Subclasses receive UI results through handleResult.
 */
package com.selrito.androidtv.ui.dialog.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.selrito.androidtv.ui.activity.BaseActivity;

import app.presenter.ApiObserver;

import api.ApiResult;

import kotlinx.coroutines.Deferred;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public abstract class AbstractDialog extends DialogFragment {

    static {
        new Companion(null);
    }

    public AbstractDialog() {
    }

    /**
     * Fills defaulted arguments from the bit mask. Bit 4 clears str, bit 8 clears cls, and bits 16
     * and 32 force showLoading and showErrorToast to true. For example, mask 12 sends null str and
     * cls but keeps the given flags. Bits 1 and 2 are not checked, so deferred and the observer
     * always pass through unchanged.
     */
    public static void requestNetworkData$default(AbstractDialog schemeDialog, Deferred deferred, ApiObserver lifecycleResultObserver, String str, Class cls, boolean showLoading, boolean showErrorToast, int mask, Object marker) {

        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestNetworkData");
        }
        schemeDialog.requestNetworkData(deferred, lifecycleResultObserver, (mask & 4) != 0 ? null : str, (mask & 8) != 0 ? null : cls, (mask & 16) != 0 ? true : showLoading, (mask & 32) != 0 ? true : showErrorToast);
    }



    /**
     * Shorthand with null str and cls that turns on both the loading indicator and error toasts.
     */
    public final <T extends ApiResult> void requestNetworkData(Deferred<? extends T> deferred, ApiObserver<T> apiObserver) {
        requestNetworkData(deferred, apiObserver, null, null, true, true);
    }

    /**
     * requireActivity throws if the dialog is not attached, so call this only while the dialog is
     * added. If the host is not a BaseActivity, nothing is requested and the observer is never
     * called.
     */
    public final <T extends ApiResult> void requestNetworkData(Deferred<? extends T> deferred, ApiObserver<T> apiObserver, String str, Class<T> cls, boolean showLoading, boolean showErrorToast) {
        FragmentActivity fragmentActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "requireActivity()");
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).requestNetworkData(deferred, apiObserver, LifecycleOwnerKt.getLifecycleScope(this), str, cls, showLoading, showErrorToast);
        }
    }

    /**
     * BaseDialog calls this from its LiveData observer, so it runs on the main thread while the
     * dialog's view exists.
     */
    public abstract void handleResult(Object uiResult);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
