package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import mvp.BasePresenter;
import mvp.ThemePresenter;
import presenter.ThemeItemPresenter;
import selector.PresenterSelector;

/**
 * Lets the user pick a skin from the themes ThemePresenter loads.
 */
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
        // Mask 6 means the second and third arguments take their defaults.
        showBackTitle$default(this, string, 0, false, 6, null);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        ThemePresenter themePresenter = (ThemePresenter) getPresenter();
        // Without a presenter nothing loads and the callback is never invoked.
        if (themePresenter != null) {
            themePresenter.loadThemes(z, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ThemePresenter();
    }

    @Override
    public c_2 createAdapterItem(Object item) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public c_2 getPresenter(Object data) {
                // No withListener call here, so item clicks are not routed to this fragment.
                return new ThemeItemPresenter(ThemeChangeFragment.this.getItemStyle());
            }
        };
    }

}
