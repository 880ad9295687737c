/*
 * Lists the teachers the user follows under a back title, loaded through FocusedTeacherPresenter.
 * loadFocusedTeachers is reached in three ways: from loadContent with the caller's flag and
 * callback, from a click on a RefreshEvent card, and from onResume when CommonUtil's refresh flag
 * is set. Teacher cards and the RefreshEvent card both send their clicks back to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import model.RefreshEvent;
import app.common.CommonUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.BasePresenter;
import app.presenter.FocusedTeacherPresenter;
import app.presenter2.BackgroundPresenter2;
import app.presenter2.FavoriteTeacherPresenter;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class TeacherFocusFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String string = getString(R.string.focused_teacher);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.focused_teacher)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.focused_teacher);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.focused_teacher)");
        showBackTitle(string);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        if (item instanceof RefreshEvent) {
            FocusedTeacherPresenter focusedTeacherPresenter = (FocusedTeacherPresenter) getPresenter();
            if (focusedTeacherPresenter == null) {
                return;
            }
            // The click is the only path that passes true as the first argument; onResume and
            // loadContent pass false.
            focusedTeacherPresenter.loadFocusedTeachers(true, false, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A teacher followed or unfollowed elsewhere sets the refresh flag; the list starts over.
        FocusedTeacherPresenter focusedTeacherPresenter = (FocusedTeacherPresenter) getPresenter();
        if (CommonUtil.INSTANCE.getRefreshFlag() && focusedTeacherPresenter != null) {
            // Passes no callback, so nothing is told when this reload finishes.
            focusedTeacherPresenter.loadFocusedTeachers(false, false, null);
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        FocusedTeacherPresenter focusedTeacherPresenter = (FocusedTeacherPresenter) getPresenter();
        if (focusedTeacherPresenter == null) {
            return;
        }
        // Forwards z as the second argument together with the caller's callback; with no presenter
        // the callback is never run.
        focusedTeacherPresenter.loadFocusedTeachers(false, z, callback);
    }

    @Override
    public BasePresenter createPresenter() {
        return new FocusedTeacherPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object item) {
        if (item instanceof RefreshEvent) {
            // Only a RefreshEvent gets its own presenter, with this fragment as listener, so
            // clicking it reaches onItemClick and reloads; other items get null.
            return new BackgroundPresenter2(0, 1, null).withListener(this);
        }
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object data) {
                // Every item is drawn as a favorite-teacher card whose clicks come back to this
                // fragment.
                return new FavoriteTeacherPresenter(TeacherFocusFragment.this.getPageTag()).withListener(TeacherFocusFragment.this);
            }
        };
    }

}
