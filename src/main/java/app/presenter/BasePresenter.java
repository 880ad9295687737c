/*
 * Gives presenters a main-thread coroutine scope and an attachable PageView, and sends their
 * network requests through the view's hosting activity. Subclasses call requestNetworkData while a
 * view is attached; detach drops the view and cancels the scope that every request runs in.
 */
package app.presenter;

import android.content.Context;

import com.selrito.androidtv.ui.activity.BaseActivity;

import api.ApiResult;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Deferred;

public abstract class BasePresenter {
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();
    public PageView view;

    /**
     * Fills defaults from the bit mask: 4 makes key null, 8 makes clazz null, and 0x10 and 0x20
     * force showLoading and showError to true. For example, mask 0x30 keeps key and clazz but
     * turns both flags on. A non-null marker always throws.
     */
    public static void requestNetworkData$default(BasePresenter presenter, Deferred request, ApiObserver resultObserver, String key, Class clazz, boolean showLoading, boolean showError, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestNetworkData");
        }
        presenter.requestNetworkData(request, resultObserver, (mask & 4) != 0 ? null : key, (mask & 8) != 0 ? null : clazz,
                (mask & 0x10) != 0 ? true : showLoading, (mask & 0x20) != 0 ? true : showError);
    }

    public final PageView getView() {
        return this.view;
    }

    public final void setView(PageView view) {
        Intrinsics.checkNotNullParameter(view, "iView");
        this.view = view;
    }

    public final <T extends ApiResult> void requestNetworkData(Deferred<? extends T> request, ApiObserver<T> resultObserver, String key, Class<T> clazz, boolean showLoading, boolean showError) {
        PageView pageView = this.view;
        // With no view, or with a context that is not a BaseActivity, the request is dropped and
        // the observer never hears back.
        Context context = pageView != null ? pageView.getContext() : null;
        BaseActivity ba = context instanceof BaseActivity ? (BaseActivity) context : null;
        if (ba != null) {
            ba.requestNetworkData(request, resultObserver, scope, key, clazz, showLoading, showError);
        }
    }

    public final void detach() {
        this.view = null;
        CoroutineScopeKt.cancel(this.scope, null);
    }
}
