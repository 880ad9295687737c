package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;

import event.RefreshEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import mvp.BasePresenter;
import app.presenter.FocusedTeacherPresenter;
import app.presenter2.BackgroundPresenter2;
import app.presenter2.TeacherPresenter2;
import selector.PresenterSelector;

/**
 * Lists the teachers the user follows. A RefreshEvent item becomes a card that reloads the list
 * when clicked.
 */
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
        // Default mask 6 sets bits 1 and 2, so the second and third arguments take their defaults.
        // The 0 and false passed here are not used.
        showBackTitle$default(this, string, 0, false, 6, null);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        // The RefreshEvent card comes from createAdapterItem. Clicking it reloads with the first
        // flag set and no callback.
        if (item instanceof RefreshEvent) {
            FocusedTeacherPresenter focusedTeacherPresenter = (FocusedTeacherPresenter) getPresenter();
            if (focusedTeacherPresenter == null) {
                return;
            }
            focusedTeacherPresenter.loadFocusedTeachers(true, false, null);
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        FocusedTeacherPresenter focusedTeacherPresenter = (FocusedTeacherPresenter) getPresenter();
        if (focusedTeacherPresenter == null) {
            return;
        }
        // Mask 1 leaves the first argument unset, so its default applies. Only z and callback are
        // passed through.
        FocusedTeacherPresenter.loadFocusedTeachers$default(focusedTeacherPresenter, false, z, callback, 1, null);
    }

    @Override
    public BasePresenter createPresenter() {
        return new FocusedTeacherPresenter();
    }

    @Override
    public c_2 createAdapterItem(Object item) {
        if (item instanceof RefreshEvent) {
            // The card is given this fragment as listener so its click comes back to onItemClick.
            return new BackgroundPresenter2(0, 1, null).withListener(this);
        }
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public c_2 getPresenter(Object data) {
                // Every row uses the same presenter type, wired to this fragment.
                return new TeacherPresenter2(TeacherFocusFragment.this.getItemStyle()).withListener(TeacherFocusFragment.this);
            }
        };
    }

}
