/*
 * Page of courses already played. Loading and reloading go through CoursePlayPresenter.loadList,
 * and clicking a Play item opens it through the presenter. A RefreshEvent item is drawn as a
 * BackgroundPresenter2 card; the row presenter is shared with the favorites page.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Play;

import app.presenter.CoursePlayPresenter;
import app.presenter.BasePresenter;
import model.RefreshEvent;

import app.presenter2.BackgroundPresenter2;
import app.presenter2.FavoritePlayPresenter;

import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
import app.common.CommonUtil;

/**
 * 播映过的课程
 */
public final class CoursePlayFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.title_course_play);
        Intrinsics.checkNotNullExpressionValue(string,"getString(R.string.title_course_play)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Reads the same title_course_play string as getTitle, through CommonUtil.
        showBackTitle(CommonUtil.INSTANCE.getStringRes(R.string.title_course_play));
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        if (item instanceof RefreshEvent) {
            CoursePlayPresenter coursePlayPresenter = (CoursePlayPresenter) getPresenter();
            if (coursePlayPresenter != null) {
                // The reload click calls loadList(true, false, null) with no callback, while
                // loadContent passes (false, isRefresh, callback).
                coursePlayPresenter.loadList(true, false, null);
            }
        } else if (item instanceof Play) {
            CoursePlayPresenter coursePlayPresenter2 = (CoursePlayPresenter) getPresenter();
            if (coursePlayPresenter2 != null) {
                // Only Play items open; other item types do nothing after the base handling.
                coursePlayPresenter2.openPlay((Play) item);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter( callback,"callback");
        CoursePlayPresenter coursePlayPresenter = (CoursePlayPresenter) getPresenter();
        if (coursePlayPresenter != null) {
            // isRefresh goes in the second position, so a refresh sends (false, true, callback).
            coursePlayPresenter.loadList(false, isRefresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new CoursePlayPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        // The refresh card uses the (0, 1, null) constructor, the same as on the favorites page.
        return data instanceof RefreshEvent ? new BackgroundPresenter2(0, 1, null).withListener(this) : null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {

            @Override
            public Presenter getPresenter(Object obj) {
                // Every row uses FavoritePlayPresenter tagged with this page.
                return new FavoritePlayPresenter(CoursePlayFragment.this.getPageTag()).withListener(CoursePlayFragment.this);
            }
        };
    }
}
