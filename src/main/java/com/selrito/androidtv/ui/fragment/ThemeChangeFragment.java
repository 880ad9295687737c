/*
 * Shows the skins the user can choose from, under a back title, with the list loaded through
 * app.presenter.ThemePresenter. The items are drawn by app.presenter2.ThemePresenter, a different
 * class with the same simple name.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.BasePresenter;
import app.presenter.ThemePresenter;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class ThemeChangeFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String string = getString(R.string.set_skin);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.set_skin)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.set_skin);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.set_skin)");
        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        ThemePresenter themePresenter = (ThemePresenter) getPresenter();
        if (themePresenter != null) {
            // z and callback are passed straight through; if there is no presenter, the callback
            // is not run.
            themePresenter.loadThemes(z, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ThemePresenter();
    }

    @Override
    public Presenter createAdapterItem(Object item) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object data) {
                // Written fully qualified to tell it apart from the imported ThemePresenter that
                // loads the data.
                return new app.presenter2.ThemePresenter(ThemeChangeFragment.this.getPageTag());
            }
        };
    }

}
