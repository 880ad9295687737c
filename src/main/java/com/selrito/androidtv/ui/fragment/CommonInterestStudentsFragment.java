/*
 * List of classmates who share interests with the user. It works like the followed-students page:
 * it subscribes to StudentsEvent, scrolls to the event's position, and re-posts a consumed copy
 * after 100 ms so the event stops there. Loads pass false as the second flag to StudentsPresenter.
 * A follow toggle also shows a short toast. The subscription is released in onDestroy.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;

import app.presenter.StudentsPresenter;
import app.presenter.BasePresenter;
import model.RefreshEvent;
import model.StudentsEvent;

import app.presenter2.BackgroundPresenter2;
import app.presenter2.InterestPresenter;

import kotlin.Unit;
import rx.Subscription;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
import app.common.EventBus;
/**
 * 共同兴趣的同学列表
 */
public final class CommonInterestStudentsFragment extends BaseFragment {



    /**
     * Kept for the unsubscribe in onDestroy. It stays null until onContextReady runs.
     */
    public Subscription eventSubscription;

    @Override
    public String getTitle() {
        String string = getString(R.string.title_common_interest_students);
        Intrinsics.checkNotNullExpressionValue(string,"getString(R.string.title_common_interest_students)");
        return string;
    }


    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter( context,"context");
        // Also receives the consumed copies this page re-posts; onStudentEvent filters them out.
        eventSubscription = EventBus.Companion.getInstance().subscribe(
                StudentsEvent.class, event -> onStudentEvent(this, event)
        );
    }

    public static final void onStudentEvent(CommonInterestStudentsFragment commonInterestStudentsFragment, StudentsEvent event) {
        Intrinsics.checkNotNullParameter(commonInterestStudentsFragment, "this$0");
        // Consumed events are ignored, so each original event causes one scroll and one re-post.
        if (!event.isConsumed()) {
            commonInterestStudentsFragment.scrollTo(event.getPosition());
            final View view = commonInterestStudentsFragment.getView();
            if (view != null) {
                // Nothing is re-posted if the view no longer exists.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        republishEvent(event);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Copies the position and marks the new event as consumed.
     */
    public static final void republishEvent(StudentsEvent event) {
        EventBus.Companion.getInstance().post(
                new StudentsEvent(event.getPosition(), true)
        );
    }

     @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

         if (item instanceof RefreshEvent) {
             StudentsPresenter studentsPresenter = (StudentsPresenter) getPresenter();
             if (studentsPresenter != null) {
                 // The second argument is false here, while the followed-students page passes
                 // true.
                 studentsPresenter.loadStudents(true, false);
             }
         } else if (item instanceof CommonInterest) {
             CommonInterest commonInterest = (CommonInterest) item;
             // is_focus 0 becomes 1 (follow); any other value becomes 0 (unfollow).
             int focus = commonInterest.is_focus() == 0 ? 1 : 0;
             StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
             if (studentsPresenter2 != null) {
                 studentsPresenter2.changeFocus(commonInterest, focus);
             }

             // Empty format arguments, because both messages are plain text.
             Object[] arrayOfObjects = {};
             // The toast follows the requested state, not the presenter's outcome: for example,
             // with is_focus 0 the follow toast is shown straight after changeFocus(item, 1) is
             // called.
             if (focus == 1) {
                 ToastUtils.showShort("已关注这位同学", arrayOfObjects);
             } else {
                 ToastUtils.showShort("取消关注", arrayOfObjects);
             }
         }

    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        StudentsPresenter studentsPresenter = (StudentsPresenter) getPresenter();
        if (studentsPresenter != null) {
            // requireArguments throws when there are no arguments. A missing focus_student_id is
            // passed as null.
            studentsPresenter.setFocusStudentId(requireArguments().getString("focus_student_id"));
        }

        String string = requireContext().getResources().getString(R.string.title_common_interest_students);
        Intrinsics.checkNotNullExpressionValue(string, "requireContext().resourc…common_interest_students)");
        // The back title is set on every load.
        showBackTitle(string);
        StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
        if (studentsPresenter2 != null) {
            studentsPresenter2.loadStudents(false, false);
        }
    }

    @Override
    public Presenter createAdapterItem(Object item) {
        // RefreshEvent items render as a refresh_card_bg card that calls back into onItemClick.
        return item instanceof RefreshEvent ? new BackgroundPresenter2(R.drawable.refresh_card_bg).withListener(this) : null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {

            @Override
            public Presenter getPresenter(Object obj) {
                // Every row uses InterestPresenter tagged with this page.
                return new InterestPresenter(CommonInterestStudentsFragment.this.getPageTag()).withListener(CommonInterestStudentsFragment.this);
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the subscription made in onContextReady.
        EventBus.Companion.getInstance().unsubscribe(eventSubscription);
    }

    @Override
    public BasePresenter createPresenter() {
        return new StudentsPresenter();
    }
}
