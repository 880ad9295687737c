package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AgreementLocalData;

import presenter.AgreementPresenter;
import presenter.BasePresenter;

import item.AgreementItemPresenter;
import app.presenter2.ContentPresenter;

import l4.s_2;

import selector.PresenterSelector;

import app.internal.i_2;

/**
 * 协议条款
 */
public final class AgreementFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_agreement_policy);
        i_2.d( string,"getString(R.string.title_agreement_policy)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        i_2.e( context,"context");
        // The header shows title_agreement, which is a different string from the
        // title_agreement_policy returned by getTitle.
        String string = getString(R.string.title_agreement);
        i_2.d( string,"getString(R.string.title_agreement)");
        BaseFragment.showBackTitle$default(this, string, 0, false, 6, null);
    }

    /**
     * isRefresh and callback are not used. Every load calls showAgreement, and nothing here
     * invokes callback.
     */
    @Override
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e( callback,"callback");
        AgreementPresenter agreementPresenter = (AgreementPresenter) getPresenter();
        if (agreementPresenter != null) {
            agreementPresenter.showAgreement();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new AgreementPresenter();
    }

    /**
     * This page adds no extra adapter items.
     */
    @Override
    public c_2 createAdapterItem(Object data) {
        return null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        return new PresenterSelector() {
            @Override
            public c_2 getItemPresenter(Object obj) {
                // AgreementLocalData rows get the agreement presenter, and every other item falls
                // back to ContentPresenter. A new presenter is built on each call.
                return (obj instanceof AgreementLocalData ? new AgreementItemPresenter() : new ContentPresenter(null, 1, null))
                        .i(AgreementFragment.this);
            }
        };
    }
}
