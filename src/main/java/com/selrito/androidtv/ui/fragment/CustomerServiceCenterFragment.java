/*
 * Customer service center page. It shows the service_center title in the back bar, asks
 * CustomerServicePresenter to load the service content, and leaves row presenters to
 * ServiceItemPresenterSelector.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import app.presenter.CustomerServicePresenter;
import app.presenter.BasePresenter;
import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
/**
 *  客服中心
 */
public final class CustomerServiceCenterFragment extends BaseFragment {


    @Override
    public String getTitle() {
        String string = getString(R.string.service_center);
        Intrinsics.checkNotNullExpressionValue(string,"getString(R.string.service_center)");
        return  string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context,"context");
        String string = getString(R.string.service_center);
        Intrinsics.checkNotNullExpressionValue(string,"getString(R.string.service_center)");

        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback,"callback");
        CustomerServicePresenter customerServicePresenter = (CustomerServicePresenter) getPresenter();
        if (customerServicePresenter != null) {
            // The refresh flag and the callback are not passed to the presenter.
            customerServicePresenter.loadCustomerService();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new CustomerServicePresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        // No extra presenter is provided for any data.
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        // A new selector is built on every call.
        return new ServiceItemPresenterSelector();
    }


}
