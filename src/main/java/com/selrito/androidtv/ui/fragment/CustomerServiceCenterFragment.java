package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;

import app.presenter.CustomerServicePresenter;
import presenter.BasePresenter;

import l4.s_2;

import selector.PresenterSelector;

import app.internal.i_2;

/**
 *  客服中心
 */
public final class CustomerServiceCenterFragment extends BaseFragment {


    @Override
    public String getTitle() {
        String string = getString(R.string.service_center);
        i_2.d(string,"getString(R.string.service_center)");
        return  string;
    }

    @Override
    public void onContextReady(Context context) {
        i_2.e(context,"context");
        String string = getString(R.string.service_center);
        i_2.d(string,"getString(R.string.service_center)");

        BaseFragment.showBackTitle$default(this, string, 0, false, 6, null);
    }

    /**
     * isRefresh and callback are not used. Every load calls loadCustomerService, and nothing here
     * invokes callback.
     */
    @Override
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e(callback,"callback");
        CustomerServicePresenter customerServicePresenter = (CustomerServicePresenter) getPresenter();
        if (customerServicePresenter != null) {
            customerServicePresenter.loadCustomerService();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new CustomerServicePresenter();
    }

    @Override
    public c_2 createAdapterItem(Object data) {
        // This page has no extra adapter items.
        return null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        // Row selection lives in ServiceItemPresenterSelector. Unlike the other pages, its
        // presenters are not passed through i(this).
        return new ServiceItemPresenterSelector();
    }


}
