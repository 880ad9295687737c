/*
 * Binds a classmate row on the shared student card. A click passes the CommonInterest to the
 * listener, and an EventBus subscription, made per bind, rewrites that student's follow line when
 * an InterestEvent with the same id arrives. unbind clears the card and cancels the subscription.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;

import java.util.Objects;

import app.common.EventBus;
import app.presenter.ItemActionListener;
import app.presenter.StudentsPresenter;
import model.InterestEvent;
import rx.Subscription;

/**
 * A classmate row of the students pages: avatar, nickname, level, labels and the follow state.
 * OK hands the CommonInterest to the listener, which follows or unfollows; the InterestEvent that
 * follows updates the state. The student the page was opened for takes the default focus.
 */
public final class InterestPresenter extends BaseListPresenter {
    public final String focusTag;

    public InterestPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_focus_student;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new InterestViewHolder(view);
    }

    public final class InterestViewHolder extends StudentCardViewHolder {
        private Subscription interestSubscription;

        public InterestViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof CommonInterest)) {
                return;
            }
            CommonInterest student = (CommonInterest) item;
            // Objects.equals also matches when both ids are null.
            if (Objects.equals(student.getId(), StudentsPresenter.getFocusStudentId())) {
                setFocusView(view, focusTag);
            }
            view.setOnClickListener(v -> {
                ItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onItemClick(student);
                }
            });
            // The handler writes the new status into the CommonInterest itself, so the row still
            // shows the right state if it is bound again later.
            interestSubscription = EventBus.Companion.getInstance().subscribe(InterestEvent.class, event -> {
                if (Objects.equals(event.getId(), student.getId())) {
                    student.set_focus(event.getStatus());
                    showFollowState(student);
                }
            });
            // Called right after subscribing so the row shows the current state before any event
            // arrives.
            showFollowState(student);
            bindCard(1.1f, student.getNick_name(), student.getLevel(), student.getHead_portrait(), student.getLabel_images());
        }

        private void showFollowState(CommonInterest student) {
            if (secondLine != null) {
                // Any nonzero is_focus counts as followed.
                secondLine.setText(student.is_focus() != 0 ? R.string.student_followed : R.string.student_not_followed);
            }
        }

        @Override
        public void unbind() {
            // Clears the card's views first, then stops listening so that a recycled holder does
            // not react to events for the student it showed before.
            super.unbind();
            EventBus.Companion.getInstance().unsubscribe(interestSubscription);
        }
    }
}
