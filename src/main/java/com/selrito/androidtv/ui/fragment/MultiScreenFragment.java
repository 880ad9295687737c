/*
 * Shows the multi-screen tab. A StatusPresenter loads a status, and the selector draws an
 * ApiResult item with EmptyPresenter and any other item with ContentPresenter, each with this
 * fragment as listener.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import api.ApiResult;

import app.presenter2.ContentPresenter;
import app.presenter2.EmptyPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.presenter.BasePresenter;
import app.presenter.StatusPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class MultiScreenFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.title_multi_screen);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_multi_screen)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        // Only checks the context; this page needs no other setup once the context is ready.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        // loadContent casts getPresenter() to StatusPresenter, so createPresenter must keep
        // returning that type or this cast fails.
        StatusPresenter statusPresenter = (StatusPresenter) getPresenter();
        if (statusPresenter != null) {
            statusPresenter.loadStatus();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Must stay a StatusPresenter to match the cast in loadContent.
        return new StatusPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                // ApiResult items get EmptyPresenter. Every other item falls through to a plain
                // ContentPresenter built without a page tag.
                return (obj instanceof ApiResult ? new EmptyPresenter() : new ContentPresenter()).withListener(MultiScreenFragment.this);
            }
        };
    }
}
