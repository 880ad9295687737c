package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.activity.MainActivity;

import app.presenter.FindPresenter;
import presenter.BasePresenter;

import app.presenter2.ContentPresenter;
import app.presenter2.CommonInterestPresenter;

import l4.s_2;

import selector.PresenterSelector;

import app.internal.i_2;

/**
 * 发现页
 */
public final class FindFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_main_find);
        i_2.d( string,"getString(R.string.title_main_find)");
        return string;
    }

    /**
     * No back header is shown on this page, unlike the other list pages.
     */
    @Override
    public void onContextReady(Context context) {
        i_2.e( context,"context");

    }

    @Override
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e(callback,"callback");
        FindPresenter findPresenter = (FindPresenter) getPresenter();
        if (findPresenter != null) {
            findPresenter.loadFindData();
        }
    }

    /**
     * The selected position is forwarded to MainActivity's tab switch. In any other activity the
     * selection is ignored.
     */
    @Override
    public void onTabSelected(int position) {
        FragmentActivity requireActivity = requireActivity();
        i_2.d( requireActivity,"requireActivity()");
        if (requireActivity instanceof MainActivity) {
            MainActivity.switchTab$default((MainActivity) requireActivity, position, false, 2, null);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // The page index is fixed at 3 as a side effect of creating the presenter.
        setPageIndex(3);
        return new FindPresenter();
    }

    @Override
    public c_2 createAdapterItem(Object data) {
        return null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        return new PresenterSelector() {

            @Override
            public c_2 getItemPresenter(Object obj) {
                // CommonInterest rows use CommonInterestPresenter. Every other item gets
                // ContentPresenter with this page's tag.
                return (obj instanceof CommonInterest ? new CommonInterestPresenter() : new ContentPresenter(FindFragment.this.getPageTag()))
                        .i(FindFragment.this);
            }
        };
    }
}
