/*
 * Binds TeacherInfo records into item_teacher_info rows with an avatar, a name, an HTML
 * description and up to three label images. bind hands the presenter's listener to the focus
 * layout, adds a 1.1 focus scale, and sets a click that opens the teacher page and logs an
 * analytics event. unbind reverses each step: it detaches listeners, clears images and text, and
 * releases both subscriptions. No row requests default focus here.
 */
package app.presenter2;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.TeacherInfo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import kotlin.jvm.internal.Intrinsics;

import rx.Subscription;

public final class TeacherInfoPresenter extends BaseListPresenter {

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherInfoViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_info;
    }

    public final class TeacherInfoViewHolder extends BaseViewHolder {

        /**
         * Receives the presenter listener in bind and has it reset to null in unbind, so a
         * recycled row does not keep the old listener.
         */
        @Nullable public final ListenerFocusLineFeedFrameLayout focusLayout;
        @Nullable public final ImageView avatarView;
        @Nullable public final TextView nameView;
        @Nullable public final TextView descView;
        @Nullable public final TextView titleView;
        @Nullable public final ImageView labelImage1;
        @Nullable public final ImageView labelImage2;
        @Nullable public final ImageView labelImage3;

        /**
         * Released through EventBus in unbind.
         */
        @Nullable public Subscription requestSubscription;
        /**
         * Unsubscribed directly in unbind, only when it is non-null.
         */
        @Nullable public Subscription extraSubscription;

        public TeacherInfoViewHolder(@NonNull View view) {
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
            // Rows bound with any other item type keep whatever unbind left: empty texts and no
            // listeners.
            if (!(item instanceof TeacherInfo)) {
                return;
            }

            if (focusLayout != null) {
                focusLayout.setPresenterListener(getListener());
            }

            view.setOnFocusChangeListener((view, hasFocus) -> CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));

            // Navigation runs before the "detail_teacher" event, and both use the same teacher id.
            view.setOnClickListener(view -> {
                Navigator.INSTANCE.openTeacher(view.getContext(), ((TeacherInfo)item).getId());

                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "detail_teacher", ((TeacherInfo)item).getId());
            });

            if (nameView != null) {
                nameView.setText(((TeacherInfo)item).getName());
            }
            if (descView != null) {
                // The description is first unescaped by CommonUtil and then parsed as HTML, so any
                // markup it contains renders as styled text.
                descView.setText(Html.fromHtml(CommonUtil.INSTANCE.unescapeText(((TeacherInfo)item).getDescription())));
            }

            ImageLoadHelper.INSTANCE.loadNullable(avatarView, ((TeacherInfo)item).getImage_5x_header(), 1);
            // The label image list goes to the three label views through the base-class helper.
            bindColumnLabels(((TeacherInfo)item).getLabel_images(), labelImage1, labelImage2, labelImage3);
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

            // requestSubscription is passed to EventBus even when null, while extraSubscription is
            // checked before unsubscribing.
            EventBus.Companion.getInstance().unsubscribe(requestSubscription);
            if (extraSubscription != null) {
                extraSubscription.unsubscribe();
            }
        }
    }
}
