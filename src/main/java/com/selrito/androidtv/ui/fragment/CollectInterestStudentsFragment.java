/*
 * List of classmates the user follows. onContextReady subscribes to StudentsEvent on the app
 * EventBus. An unconsumed event scrolls the list to its position, and 100 ms later a consumed copy
 * is posted so that handlers, this one included, skip it. Loading passes the focus_student_id
 * argument to StudentsPresenter and loads the list. A click either reloads the list or toggles
 * follow state. The subscription is dropped in onDestroy.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.view.View;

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
 * 关注的同学列表
 */
public final class CollectInterestStudentsFragment extends BaseFragment {



    /**
     * Kept so onDestroy can unsubscribe. It stays null until onContextReady runs.
     */
    public Subscription eventSubscription;


    @Override
    public String getTitle() {
        String string = getString(R.string.collect_students);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.collect_students)");
        return string;
    }



    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Receives every StudentsEvent posted app-wide, including the consumed copies this page
        // re-posts.
        eventSubscription = EventBus.Companion.getInstance().subscribe(
                StudentsEvent.class, event -> onStudentEvent(this, event)
        );
    }

    /**
     * Only unconsumed events scroll the list. The consumed copy from republishEvent comes back
     * here and is ignored, which ends the cycle. If the view is gone, the scroll is still
     * requested but nothing is re-posted.
     */
    public static final void onStudentEvent(CollectInterestStudentsFragment collectInterestStudentsFragment, StudentsEvent event) {
        Intrinsics.checkNotNullParameter(collectInterestStudentsFragment, "this$0");
        if (!event.isConsumed()) {
            collectInterestStudentsFragment.scrollTo(event.getPosition());
            final View view = collectInterestStudentsFragment.getView();
            if (view != null) {
                // Re-posting waits 100 ms after the scroll request.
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
     * Posts a new event with the same position and consumed set to true; for example, position 5
     * unconsumed becomes position 5 consumed.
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
                // The second argument is true here, while CommonInterestStudentsFragment passes
                // false for the same reload.
                studentsPresenter.loadStudents(true, true);
            }
        } else if (item instanceof CommonInterest) {
            CommonInterest commonInterest = (CommonInterest) item;
            // Toggles the follow flag: is_focus 0 sends 1, and any other value, such as 1, sends
            // 0.
            int focus = commonInterest.is_focus() != 0 ? 0 : 1;
            StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
            if (studentsPresenter2 != null) {
                studentsPresenter2.changeFocus(commonInterest, focus);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");

        StudentsPresenter studentsPresenter = (StudentsPresenter) getPresenter();
        if (studentsPresenter != null) {
            // requireArguments throws if the fragment was created without arguments. A missing key
            // passes null.
            studentsPresenter.setFocusStudentId(requireArguments().getString("focus_student_id"));
        }


        String string = requireContext().getResources().getString(R.string.collect_students);
        Intrinsics.checkNotNullExpressionValue(string, "requireContext().resourc….string.collect_students)");
        // The back title is set on every load rather than in onContextReady.
        showBackTitle(string);
        StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
        if (studentsPresenter2 != null) {
            // The first load passes false for the first flag; the refresh click passes true.
            studentsPresenter2.loadStudents(false, true);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new StudentsPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        // RefreshEvent items render as a refresh_card_bg card and report clicks back to this
        // fragment.
        return data instanceof RefreshEvent ? new BackgroundPresenter2(R.drawable.refresh_card_bg).withListener(this) : null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {


            @Override
            public Presenter getPresenter(Object obj) {
                // Every row uses InterestPresenter tagged with this page, whatever the item type.
                return new InterestPresenter(CollectInterestStudentsFragment.this.getPageTag()).withListener(CollectInterestStudentsFragment.this);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed. The matching subscribe happens in
        // onContextReady.
        EventBus.Companion.getInstance().unsubscribe(eventSubscription);
    }
}
