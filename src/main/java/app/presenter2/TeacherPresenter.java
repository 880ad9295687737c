/*
 * Binds Teacher records into item_teacher rows with an avatar, a name and up to three label
 * images. Only the teacher flagged as default calls setFocusView with the presenter's focusTag. A
 * click either opens that teacher's page or, for the "more" entry identified by an empty or "0"
 * id, opens a separate page. Both click paths log a "person_teacher" analytics event. unbind
 * detaches listeners, clears images and text, and releases the two subscriptions so a recycled row
 * starts clean.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import log.Logger;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;

public final class TeacherPresenter extends BaseListPresenter {

    /**
     * Tag used by the single default teacher when it calls setFocusView.
     */
    @NonNull public final String focusTag;

    public TeacherPresenter(@NonNull String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher;
    }

    @NonNull
    public String getFocusTag() {
        return focusTag;
    }

    /**
     * Inner class so that bind can call the enclosing presenter's getFocusTag.
     */
    public final class TeacherViewHolder extends BaseViewHolder {

        @Nullable public final ListenerFocusLineFeedFrameLayout focusLayout;
        @Nullable public final ImageView avatarView;
        @Nullable public final TextView nameView;
        @Nullable public final TextView descView;
        @Nullable public final TextView titleView;
        @Nullable public final ImageView labelImage1;
        @Nullable public final ImageView labelImage2;
        @Nullable public final ImageView labelImage3;

        @Nullable public Subscription requestSubscription;
        @Nullable public Subscription extraSubscription;

        public TeacherViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            focusLayout = view.findViewById(R.id.focus_layout);
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.name);
            descView = view.findViewById(R.id.desc);
            titleView = view.findViewById(R.id.title);
            labelImage1 = view.findViewById(R.id.label_image_1);
            labelImage2 = view.findViewById(R.id.label_image_2);
            labelImage3 = view.findViewById(R.id.label_image_3);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof Teacher)) {
                return;
            }

            if (focusLayout != null) {
                focusLayout.setPresenterListener(getListener());
            }

            view.setOnFocusChangeListener((view, hasFocus) -> CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));

            // Only a teacher flagged as default requests focus, so at most the flagged rows
            // register the tag.
            if (((Teacher)item).isDefaultTeacher()) {
                setFocusView(view, getFocusTag());
            }

            if (focusLayout != null) {
                focusLayout.setPresenterListener(getListener());
            }
            view.setOnFocusChangeListener((view, hasFocus) -> CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            if (nameView != null) {
                nameView.setText(((Teacher)item).getName());
            }
            // The avatar comes from img_header. The label list fills up to the three label views
            // through the base-class helper.
            ImageLoadHelper.INSTANCE.loadNullable(avatarView, ((Teacher)item).getImg_header(), 1);
            bindColumnLabels(((Teacher)item).getLabel_images(), labelImage1, labelImage2, labelImage3);

            view.setOnClickListener(view -> {
                // Logs the whole item before the branch, so both click paths are recorded.
                Logger.log("TeacherInfo", String.valueOf(item));
                // An empty or "0" id stands for the "more collected teachers" entry
                boolean isMoreTeacher = ((Teacher)item).getId().length() == 0 || Intrinsics.areEqual(((Teacher)item).getId(), "0");
                // Example: id "15" opens the teacher page for "15", while id "" or "0" opens the
                // page reached through openPageMinus7.
                if (!isMoreTeacher) {
                    Navigator.INSTANCE.openTeacher(view.getContext(), ((Teacher)item).getId());

                    AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_teacher", ((Teacher)item).getId());
                } else {
                    Navigator.INSTANCE.openPageMinus7(view.getContext());

                    // The event name stays "person_teacher", but a fixed label replaces the
                    // teacher id as its value.
                    AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_teacher", "\u66f4\u591a\u6536\u85cf\u7684\u8001\u5e08");
                }
            });
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            if (focusLayout != null) {
                focusLayout.setPresenterListener(null);
            }

            ImageLoadHelper.INSTANCE.clear(avatarView);

            if (nameView != null) {
                nameView.setText(null);
            }
            if (descView != null) {
                descView.setText(null);
            }
            if (titleView != null) {
                titleView.setText(null);
            }

            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);

            // requestSubscription goes to EventBus as is, while extraSubscription is null-checked
            // first.
            EventBus.Companion.getInstance().unsubscribe(requestSubscription);
            if (extraSubscription != null) {
                extraSubscription.unsubscribe();
            }
        }
    }
}
