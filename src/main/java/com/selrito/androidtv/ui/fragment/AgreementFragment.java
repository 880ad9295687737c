/*
 * Agreement page built on the BaseFragment list framework. The page title and the back-bar title
 * come from two different string resources. Loading asks an AgreementPresenter to show the
 * agreement. Rows are drawn by a selector that picks a presenter from each item's type.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AgreementLocalData;

import app.presenter.AgreementPresenter;
import app.presenter.BasePresenter;
import app.presenter2.ContentPresenter;

import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
/**
 * 协议条款
 */
public final class AgreementFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_agreement_policy);
        Intrinsics.checkNotNullExpressionValue( string,"getString(R.string.title_agreement_policy)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter( context,"context");
        String string = getString(R.string.title_agreement);
        Intrinsics.checkNotNullExpressionValue( string,"getString(R.string.title_agreement)");
        // The back bar uses title_agreement, while getTitle returns title_agreement_policy.
        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter( callback,"callback");
        // The cast assumes the presenter is the AgreementPresenter built by createPresenter. The
        // load does not use isRefresh, and the callback is not passed on.
        AgreementPresenter agreementPresenter = (AgreementPresenter) getPresenter();
        if (agreementPresenter != null) {
            agreementPresenter.showAgreement();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                // AgreementLocalData rows get the presenter2 AgreementPresenter; every other
                // object gets a ContentPresenter. Each new presenter reports back to this fragment
                // as its listener.
                return (obj instanceof AgreementLocalData ? new app.presenter2.AgreementPresenter() : new ContentPresenter()).withListener(AgreementFragment.this);
            }
        };
    }
}
