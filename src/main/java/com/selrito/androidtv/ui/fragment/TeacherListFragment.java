/*
 * Shows a list of teachers under a back title, loaded through TeacherListPresenter from
 * loadContent. Every item is drawn by a TeacherPresenter tagged with this page. No listener is
 * attached to it, so card clicks do not come back to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.BasePresenter;
import app.presenter.TeacherListPresenter;
import app.presenter2.TeacherPresenter;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class TeacherListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        String string = getString(R.string.bylife_teacher);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.bylife_teacher)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.bylife_teacher);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.bylife_teacher)");
        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        TeacherListPresenter teacherListPresenter = (TeacherListPresenter) getPresenter();
        if (teacherListPresenter != null) {
            // z and callback are passed straight through; if no presenter exists, nothing loads
            // and the callback is never run.
            teacherListPresenter.loadTeachers(z, callback);
        }
    }


    @Override
    public BasePresenter createPresenter() {
        return new TeacherListPresenter();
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
                // Returns the same presenter type for every item, whatever its data.
                return new TeacherPresenter(TeacherListFragment.this.getPageTag());
            }
        };
    }


}
