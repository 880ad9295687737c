/*
 * Shows the hot-play list under a back title. ReboListPresenter loads the list, receiving the
 * refresh flag and callback, and every row is drawn by a ReboPresenter2 tagged with this page.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.ReboPresenter2;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.presenter.BasePresenter;
import app.presenter.ReboListPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class ReboListFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.hot_play_30);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.hot_play_30)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.hot_play_30);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.hot_play_30)");
        // The back title uses the same string as getTitle.
        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        ReboListPresenter reboListPresenter = (ReboListPresenter) getPresenter();
        if (reboListPresenter != null) {
            // When no presenter exists yet, nothing loads and the callback is not run here.
            reboListPresenter.loadRebo(z, nullaryFunction);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // loadContent casts getPresenter() to ReboListPresenter, so the two must match.
        return new ReboListPresenter();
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
                // The item's class is not checked; each call builds a new presenter.
                return new ReboPresenter2(ReboListFragment.this.getPageTag());
            }
        };
    }
}
