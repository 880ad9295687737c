/*
 * Page of favorited courses. Loading and reloading go through CourseCollectionPresenter.loadList,
 * and clicking a Favorite opens it through the presenter. A RefreshEvent item is drawn as a
 * BackgroundPresenter2 card, and every row is drawn by FavoritePlayPresenter tagged with this
 * page.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Favorite;

import app.presenter.CourseCollectionPresenter;
import app.presenter.BasePresenter;
import model.RefreshEvent;

import app.presenter2.BackgroundPresenter2;
import app.presenter2.FavoritePlayPresenter;

import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
import app.common.CommonUtil;

/**
 * 课程收藏
 */
public final class CourseCollectionFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.course_collection_title);
        Intrinsics.checkNotNullExpressionValue(string,"getString(R.string.course_collection_title)");

        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context,"context");
       // Reads the same course_collection_title string that getTitle returns, through CommonUtil.
       showBackTitle(CommonUtil.INSTANCE.getStringRes(R.string.course_collection_title));
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        if (item instanceof RefreshEvent) {
            CourseCollectionPresenter courseCollectionPresenter = (CourseCollectionPresenter) getPresenter();
            if (courseCollectionPresenter != null) {
                // The refresh click calls loadList(true, false, null) with no callback.
                // loadContent passes (false, isRefresh, callback) instead.
                courseCollectionPresenter.loadList(true, false, null);
            }
        } else if (item instanceof Favorite) {
            CourseCollectionPresenter courseCollectionPresenter2 = (CourseCollectionPresenter) getPresenter();
            if (courseCollectionPresenter2 != null) {
                courseCollectionPresenter2.openFavorite((Favorite) item);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        CourseCollectionPresenter courseCollectionPresenter = (CourseCollectionPresenter) getPresenter();
        if (courseCollectionPresenter != null) {
            // isRefresh goes in the second position, so a refresh sends (false, true, callback)
            // and a first load sends (false, false, callback).
            courseCollectionPresenter.loadList(false, isRefresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new CourseCollectionPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        // Built with (0, 1, null) instead of the explicit drawable the students pages pass; it
        // reports clicks back here.
        return data instanceof RefreshEvent ? new BackgroundPresenter2(0, 1, null).withListener(this) : null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {

            @Override
            public Presenter getPresenter(Object obj) {
                // Every row uses FavoritePlayPresenter tagged with this page, whatever the item
                // type.
                return new FavoritePlayPresenter(CourseCollectionFragment.this.getPageTag()).withListener(CourseCollectionFragment.this);
            }
        };
    }

}
