/*
 * Shows the plaza tab of recommendations. loadContent may first set, from the "show_head"
 * argument, whether PlazaPresenter shows its recommend header, and then loads the plaza. Every row
 * uses RecommendColumnPresenter, and a Recommend click opens that item through Navigator. Tab
 * selections are passed on to MainActivity.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.presenter2.RecommendColumnPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.presenter.BasePresenter;
import app.presenter.PlazaPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import app.common.Navigator;

public final class PlazaFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.title_main_plaza);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_main_plaza)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        if (obj instanceof Recommend) {
            Navigator navigator = Navigator.INSTANCE;
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            navigator.openRecommendItem(requireContext, (Recommend) obj);
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        // Without arguments, the presenter's show-recommend setting is left untouched. With
        // arguments, a missing "show_head" key counts as true, and requireArguments cannot throw
        // after this check.
        if (getArguments() != null) {
            boolean z2 = requireArguments().getBoolean("show_head", true);
            PlazaPresenter plazaPresenter = (PlazaPresenter) getPresenter();
            if (plazaPresenter != null) {
                plazaPresenter.setShowRecommend(z2);
            }
        }
        // The plaza loads in both cases, after any setting above has been applied.
        PlazaPresenter plazaPresenter2 = (PlazaPresenter) getPresenter();
        if (plazaPresenter2 != null) {
            plazaPresenter2.loadPlaza();
        }
    }

    @Override
    public void onTabSelected(int i) {
        // requireActivity throws if the fragment is not attached. Any index is forwarded, unlike
        // the personal tab, which forwards only index 1.
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        if (requireActivity instanceof MainActivity) {
            ((MainActivity) requireActivity).selectTab(i);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Records page index 2 before creating the presenter that loadContent casts to
        // PlazaPresenter.
        setPageIndex(2);
        return new PlazaPresenter();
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
                // All rows share one presenter type, whatever the item's class.
                return new RecommendColumnPresenter().withListener(PlazaFragment.this);
            }
        };
    }
}
