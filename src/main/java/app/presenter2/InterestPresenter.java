package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import java.util.Objects;

import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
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

    public final class InterestViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout itemLayout;
        public final ImageView avatar;
        public final TextView nickName;
        public final TextView followState;
        public final TextView level;
        public final ImageView labelImage1, labelImage2, labelImage3;
        private Subscription interestSubscription;

        public InterestViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.root_item);
            avatar = view.findViewById(R.id.titleimage);
            nickName = view.findViewById(R.id.user_name);
            followState = view.findViewById(R.id.interest);
            level = view.findViewById(R.id.level);
            labelImage1 = view.findViewById(R.id.label_img1);
            labelImage2 = view.findViewById(R.id.label_img2);
            labelImage3 = view.findViewById(R.id.label_img3);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof CommonInterest)) {
                return;
            }
            CommonInterest student = (CommonInterest) item;
            if (itemLayout != null) {
                itemLayout.setPresenterListener(getListener());
            }
            if (Objects.equals(student.getId(), StudentsPresenter.getFocusStudentId())) {
                setFocusView(view, focusTag);
            }
            view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            view.setOnClickListener(v -> {
                ItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onItemClick(student);
                }
            });
            interestSubscription = EventBus.Companion.getInstance().subscribe(InterestEvent.class, event -> {
                if (Objects.equals(event.getId(), student.getId())) {
                    student.set_focus(event.getStatus());
                    showFollowState(student);
                }
            });
            if (nickName != null) {
                nickName.setText(student.getNick_name());
            }
            if (level != null) {
                level.setText(student.getLevel());
            }
            showFollowState(student);
            ImageLoadHelper.INSTANCE.loadUrl(avatar, student.getHead_portrait());
            bindColumnLabels(student.getLabel_images(), labelImage1, labelImage2, labelImage3);
        }

        private void showFollowState(CommonInterest student) {
            if (followState != null) {
                followState.setText(student.is_focus() != 0 ? R.string.student_followed : R.string.student_not_followed);
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (itemLayout != null) {
                itemLayout.setPresenterListener(null);
            }
            EventBus.Companion.getInstance().unsubscribe(interestSubscription);
            ImageLoadHelper.INSTANCE.clear(avatar);
            if (nickName != null) {
                nickName.setText(null);
            }
            if (followState != null) {
                followState.setText(null);
            }
            if (level != null) {
                level.setText(null);
            }
            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);
        }
    }
}
