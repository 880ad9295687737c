/*
 * Discover tab inside MainActivity. Creating the presenter also sets page index 3, and loading
 * asks FindPresenter for its data. Tab selection requests are passed up to MainActivity.
 * CommonInterest rows get their own presenter, and all other rows use a ContentPresenter tagged
 * with this page.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.activity.MainActivity;

import app.presenter.FindPresenter;
import app.presenter.BasePresenter;
import app.presenter2.ContentPresenter;
import app.presenter2.CommonInterestPresenter;

import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
/**
 * 发现页
 */
public final class FindFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_main_find);
        Intrinsics.checkNotNullExpressionValue( string,"getString(R.string.title_main_find)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        // No back title is shown here, unlike the detail pages.
        Intrinsics.checkNotNullParameter( context,"context");

    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback,"callback");
        FindPresenter findPresenter = (FindPresenter) getPresenter();
        if (findPresenter != null) {
            // The refresh flag and the callback are not passed to the presenter.
            findPresenter.loadFindData();
        }
    }

    @Override
    public void onTabSelected(int position) {
        FragmentActivity requireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue( requireActivity,"requireActivity()");
        // Outside MainActivity, tab selection requests are ignored.
        if (requireActivity instanceof MainActivity) {
            ((MainActivity) requireActivity).selectTabByKeyCode(position);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // The page index is set as a side effect of creating the presenter, so it is set again
        // whenever a presenter is created.
        setPageIndex(3);
        return new FindPresenter();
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
                // CommonInterest items get CommonInterestPresenter without a tag; other items get
                // ContentPresenter tagged with this page.
                return (obj instanceof CommonInterest ? new CommonInterestPresenter() : new ContentPresenter(FindFragment.this.getPageTag())).withListener(FindFragment.this);
            }
        };
    }
}
