package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Play;

import app.presenter.CoursePlayPresenter;
import presenter.BasePresenter;

import model.RefreshEvent;

import app.presenter2.BackgroundPresenter2;
import app.presenter2.FavoritePlayPresenter;

import l4.s_2;

import selector.PresenterSelector;

import app.internal.i_2;

import app.common.CommonUtil;

/**
 * 播映过的课程
 */
public final class CoursePlayFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_course_play);
        i_2.d(string,"getString(R.string.title_course_play)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        i_2.e(context, "context");
        BaseFragment.showBackTitle$default(this, CommonUtil.INSTANCE.getStringRes(R.string.title_course_play), 0, false, 6, null);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        // A RefreshEvent reloads with true as the first argument, and a Play opens through the
        // presenter. Other items get only the base handling.
        if (item instanceof RefreshEvent) {
            CoursePlayPresenter coursePlayPresenter = (CoursePlayPresenter) getPresenter();
            if (coursePlayPresenter != null) {
                CoursePlayPresenter.loadList$default(coursePlayPresenter, true, false, null, 6, null);
            }
        } else if (item instanceof Play) {
            CoursePlayPresenter coursePlayPresenter2 = (CoursePlayPresenter) getPresenter();
            if (coursePlayPresenter2 != null) {
                coursePlayPresenter2.openPlay((Play) item);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e( callback,"callback");
        CoursePlayPresenter coursePlayPresenter = (CoursePlayPresenter) getPresenter();
        if (coursePlayPresenter != null) {
            // The first argument here is false, while a refresh click passes true. isRefresh and
            // callback go on to loadList.
            CoursePlayPresenter.loadList$default(coursePlayPresenter, false, isRefresh, callback, 1, null);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new CoursePlayPresenter();
    }

    @Override
    public c_2 createAdapterItem(Object data) {
        // Only RefreshEvent gets a dedicated presenter. Everything else returns null.
        return data instanceof RefreshEvent ? new BackgroundPresenter2(0, 1, null).i(this) : null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        return new PresenterSelector() {

            @Override
            public c_2 getItemPresenter(Object obj) {
                // All items share FavoritePlayPresenter tagged with this page, the same presenter
                // class the course collection list uses.
                return new FavoritePlayPresenter(CoursePlayFragment.this.getPageTag()).i(CoursePlayFragment.this);
            }
        };
    }
}
