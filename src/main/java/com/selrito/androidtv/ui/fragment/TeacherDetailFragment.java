/*
 * Shows one teacher's detail page, loaded by the "teacher_id" fragment argument, and lets a
 * logged-in user toggle that teacher as a favorite. TeacherDetailPresenter does the loading and
 * the favorite change. This fragment gives it the id, sends clicks on the detail card to it, and
 * reloads the detail when a LoginData event arrives on the EventBus. The login subscription is
 * opened in onContextReady and closed in onDestroy, so a reload can only be triggered between
 * those two calls.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.TeacherDetailData;

import app.common.CommonUtil;
import app.common.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.presenter.BasePresenter;
import app.presenter.TeacherDetailPresenter;
import app.presenter2.ProgramCardPresenter2;
import rx.Subscription;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class TeacherDetailFragment extends BaseFragment {

    /**
     * Held so onDestroy can end the EventBus subscription that onContextReady opened.
     */
    public Subscription loginSubscription;

    @Override
    public String getTitle() {
        String string = getString(R.string.title_teacher_detail);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_teacher_detail)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        setBackgroundRes(R.drawable.teacher_detail_page_bg);
        this.loginSubscription = EventBus.Companion.getInstance().subscribe(LoginData.class, data -> onLoginChanged(this, data));
    }

    @Override
    public void onDestroy() {
        Subscription subscription = this.loginSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
            this.loginSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        if (item instanceof TeacherDetailData) {
            if (CommonUtil.INSTANCE.isLoggedIn()) {
                // Flips the stored flag: a current value of 0 requests 1, and any other value, for
                // example 1, requests 0.
                int i = ((TeacherDetailData) item).is_favorite_teacher() == 0 ? 1 : 0;
                TeacherDetailPresenter teacherDetailPresenter = (TeacherDetailPresenter) getPresenter();
                if (teacherDetailPresenter == null) {
                    return;
                }
                teacherDetailPresenter.changeFavorite(i);
                return;
            }
            // A click from a user who is not logged in opens the login window, and the favorite is
            // left unchanged.
            showLoginWindow();
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        String string = requireArguments().getString("teacher_id");
        // A missing or whitespace-only id returns at once, so neither the presenter nor the
        // callback is called.
        if ((string != null && !StringsKt.isBlank(string) ? 0 : 1) != 0) {
            return;
        }
        TeacherDetailPresenter teacherDetailPresenter = (TeacherDetailPresenter) getPresenter();
        if (teacherDetailPresenter != null) {
            // The id is set first because loadTeacherDetail, called next, is not given the id
            // directly.
            teacherDetailPresenter.setTeacherId(string);
        }
        TeacherDetailPresenter teacherDetailPresenter2 = (TeacherDetailPresenter) getPresenter();
        if (teacherDetailPresenter2 != null) {
            teacherDetailPresenter2.loadTeacherDetail(z, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new TeacherDetailPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object item) {
        // No item gets an extra presenter here; the presenters come from the selector built in
        // onDismissDialog.
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object data) {
                // The detail card gets a presenter with this fragment as its listener, so its
                // clicks reach onItemClick; every other item is drawn as a program card.
                if (data instanceof TeacherDetailData) {
                    return new app.presenter2.TeacherDetailPresenter(TeacherDetailFragment.this.getPageTag()).withListener(TeacherDetailFragment.this);
                }
                return new ProgramCardPresenter2();
            }
        };
    }

    public static final void onLoginChanged(TeacherDetailFragment this$0, LoginData it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TeacherDetailPresenter teacherDetailPresenter = (TeacherDetailPresenter) this$0.getPresenter();
        if (teacherDetailPresenter != null) {
            // Reloads with false and no callback, so nothing is notified when this reload
            // finishes.
            teacherDetailPresenter.loadTeacherDetail(false, null);
        }
    }
}
