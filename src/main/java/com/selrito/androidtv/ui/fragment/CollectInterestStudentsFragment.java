package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.view.View;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;

import app.presenter.StudentsPresenter;
import presenter.BasePresenter;

import model.RefreshEvent;
import model.StudentsEvent;

import app.presenter2.BackgroundPresenter2;
import app.presenter2.InterestPresenter;

import l4.s_2;

import r5.k_2;

import selector.PresenterSelector;

import app.internal.i_2;

import util.EventBus;

/**
 * 关注的同学列表
 */
public final class CollectInterestStudentsFragment extends BaseFragment {



    public k_2 eventSubscription;


    @Override
    public String getTitle() {
        String string = getString(R.string.collect_students);
        i_2.d(string, "getString(R.string.collect_students)");
        return string;
    }



    @Override
    public void onContextReady(Context context) {
        i_2.e(context, "context");

        // Scrolls the list to the position carried by each StudentsEvent while the subscription is
        // held.
        eventSubscription = EventBus.Companion.getInstance().subscribe(
                StudentsEvent.class, event -> onStudentEvent(this, event)
        );
    }

    /**
     * Only unconsumed events act. The list scrolls, then after 100 ms the same position is
     * reposted as consumed, so this handler skips the repost and it cannot loop. With no view,
     * nothing is reposted.
     */
    public static final void onStudentEvent(CollectInterestStudentsFragment collectInterestStudentsFragment, StudentsEvent event) {
        i_2.e(collectInterestStudentsFragment, "this$0");
        if (!event.isConsumed()) {
            collectInterestStudentsFragment.scrollTo(event.getPosition());
            final View view = collectInterestStudentsFragment.getView();
            if (view != null) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        republishEvent(event);
                    }
                }, 100L);
            }
        }
    }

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
                // This list passes true as the second argument, while
                // CommonInterestStudentsFragment passes false.
                studentsPresenter.loadStudents(true, true);
            }
        } else if (item instanceof CommonInterest) {
            CommonInterest commonInterest = (CommonInterest) item;
            // Toggles follow: is_focus 0 gives 1, and any non-zero value gives 0. For example,
            // is_focus 2 gives 0.
            int focus = commonInterest.is_focus() != 0 ? 0 : 1;
            StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
            if (studentsPresenter2 != null) {
                studentsPresenter2.changeFocus(commonInterest, focus);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e(callback, "callback");

        StudentsPresenter studentsPresenter = (StudentsPresenter) getPresenter();
        if (studentsPresenter != null) {
            // requireArguments throws if the fragment has no arguments. A missing key yields a
            // null id.
            studentsPresenter.setFocusStudentId(requireArguments().getString("focus_student_id"));
        }


        String string = requireContext().getResources().getString(R.string.collect_students);
        i_2.d(string, "requireContext().resourc….string.collect_students)");
        // The header is set on every load here, not in onContextReady.
        BaseFragment.showBackTitle$default(this, string, 0, false, 6, null);
        StudentsPresenter studentsPresenter2 = (StudentsPresenter) getPresenter();
        if (studentsPresenter2 != null) {
            // The first load passes false as the first argument, and a refresh click passes true.
            studentsPresenter2.loadStudents(false, true);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new StudentsPresenter();
    }

    @Override
    public c_2 createAdapterItem(Object data) {
        return data instanceof RefreshEvent ? new BackgroundPresenter2(2131230880).i(this) : null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        return new PresenterSelector() {


            @Override
            public c_2 getItemPresenter(Object obj) {
                return new InterestPresenter(CollectInterestStudentsFragment.this.getPageTag()).i(CollectInterestStudentsFragment.this);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the bus stops calling into this fragment after it is destroyed.
        EventBus.Companion.getInstance().unsubscribe(eventSubscription);
    }
}
