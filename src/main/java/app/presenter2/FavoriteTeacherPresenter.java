/*
 * Binds a followed teacher's card: name, avatar, up to three label images, a 1.1 focus scale, and
 * a click that opens either the teacher or the followed-teachers page and then logs the click. The
 * presenter's optional focusTag decides whether a card may claim default focus. unbind clears
 * every listener and image set in bind so that recycled cards carry nothing over.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import app.presenter.FocusedTeacherPresenter;

/**
 * A teacher the user follows (person page and the followed-teachers page). OK opens the teacher;
 * an id of "" or "0" is the "more" card, which opens the followed-teachers page. With a focus tag,
 * the first teacher of the followed-teachers list takes the page's default focus.
 */
public final class FavoriteTeacherPresenter extends BaseListPresenter {
    /**
     * Null when built with the no-argument constructor, in which case no card ever claims the
     * default focus.
     */
    public final String focusTag;

    public FavoriteTeacherPresenter() {
        this(null);
    }

    public FavoriteTeacherPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new FavoriteTeacherViewHolder(view);
    }

    /**
     * Not static, because bind reads the outer presenter's focusTag.
     */
    public final class FavoriteTeacherViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout focusLayout;
        public final ImageView avatarView;
        public final TextView nameView;
        public final ImageView labelImage1;
        public final ImageView labelImage2;
        public final ImageView labelImage3;

        public FavoriteTeacherViewHolder(View view) {
            super(view);
            focusLayout = view.findViewById(R.id.focus_layout);
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
            labelImage1 = view.findViewById(R.id.label_image_1);
            labelImage2 = view.findViewById(R.id.label_image_2);
            labelImage3 = view.findViewById(R.id.label_image_3);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof FavoriteTeacher)) {
                return;
            }
            FavoriteTeacher teacher = (FavoriteTeacher) item;
            if (focusLayout != null) {
                focusLayout.setPresenterListener(getListener());
            }
            // This is a reference comparison, so only the very object FocusedTeacherPresenter
            // returns claims focus. An equal copy of it does not.
            if (focusTag != null && teacher == FocusedTeacherPresenter.getDefaultTeacher()) {
                setFocusView(view, focusTag);
            }
            view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            if (nameView != null) {
                nameView.setText(teacher.getName());
            }
            ImageLoadHelper.INSTANCE.loadNullable(avatarView, teacher.getImg_header(), 1);
            bindColumnLabels(teacher.getLabel_images(), labelImage1, labelImage2, labelImage3);
            view.setOnClickListener(v -> {
                // An id of "" or "0" means the more card. Any other id opens that teacher.
                if (teacher.getId().length() == 0 || "0".equals(teacher.getId())) {
                    Navigator.INSTANCE.openPageMinus7(v.getContext());
                } else {
                    Navigator.INSTANCE.openTeacher(v.getContext(), teacher.getId());
                }
                // The event is logged for every click, including the more card, whose id is logged
                // as "" or "0".
                AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "person_teacher", teacher.getId());
            });
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (focusLayout != null) {
                focusLayout.setPresenterListener(null);
            }
            // The avatar and all three label images are cleared even when bind returned early, so
            // no stale picture survives reuse.
            ImageLoadHelper.INSTANCE.clear(avatarView);
            if (nameView != null) {
                nameView.setText(null);
            }
            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);
        }
    }
}
