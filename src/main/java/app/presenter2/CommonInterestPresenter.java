/*
 * Shows a CommonInterest entry as a focusable student card with avatar, nickname, level and up to
 * three label images. bind fills the views and installs focus and click handlers. unbind clears
 * every view, handler and image load, so a recycled holder shows nothing from its previous entry.
 * A click opens one of two student screens, chosen by the entry's event name, and then records an
 * analytics event with that name and the entry id.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;

import rx.Subscription;
import app.common.AnalysisUtil;
import app.common.CommonUtil;
import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

public final class CommonInterestPresenter extends BaseListPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.list_item_focus_student;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new CommonInterestViewHolder(view);
    }


    /**
     * This is an inner class, so each holder keeps a reference to its presenter and can call
     * getListener. Views are looked up once here. The layout and text views are null-checked
     * before use, since findViewById returns null when the layout lacks the id.
     */
    public final class CommonInterestViewHolder extends BaseViewHolder {
        public Subscription busSubscription;
        public Subscription extraSubscription;
        public final ListenerFocusLineFeedFrameLayout itemLayout;
        public final ImageView avatar;
        public final TextView nickName;
        public final TextView description;
        public final TextView level;
        public final ImageView labelImage1, labelImage2, labelImage3;

        public CommonInterestViewHolder(android.view.View view) {
            super(view);
            this.itemLayout = view.findViewById(R.id.root_item);
            this.avatar = view.findViewById(R.id.titleimage);
            this.nickName = view.findViewById(R.id.user_name);
            this.description = view.findViewById(R.id.interest);
            this.level = view.findViewById(R.id.level);
            this.labelImage1 = view.findViewById(R.id.label_img1);
            this.labelImage2 = view.findViewById(R.id.label_img2);
            this.labelImage3 = view.findViewById(R.id.label_img3);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof CommonInterest)) {
                return;
            }

            if (itemLayout != null) {
                // Hands the presenter's listener to the layout. unbind resets it to null so the
                // layout does not keep it after the holder is recycled.
                itemLayout.setPresenterListener(getListener());
            }

            // Focus scales the card to 1.1 with the item_focus_bg background and does nothing
            // else.
            view.setOnFocusChangeListener((v, hasFocus) -> CommonUtil.applyFocusScale(v, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));
            view.setOnClickListener(v -> {
                // Objects.equals accepts a null event name. Only the exact string "find_classmate"
                // opens the focus-student screen, and every other value, null included, opens the
                // plain student screen.
                if (Objects.equals(((CommonInterest) item).getUmeng_event(), "find_classmate")) {
                    Navigator.INSTANCE.openFocusStudent(view.getContext(), ((CommonInterest) item).getId());
                } else {
                    Navigator.INSTANCE.openStudent(view.getContext(), ((CommonInterest) item).getId());
                }

                // Tracking runs after navigation, using the same event name that chose the screen
                // as the analytics event name.
                AnalysisUtil.INSTANCE.trackEvent(v.getContext(), ((CommonInterest) item).getUmeng_event(), ((CommonInterest) item).getId());
            });

            if (nickName != null) {
                nickName.setText(((CommonInterest) item).getNick_name());
            }
            if (description != null) {
                // The description is always cleared here and never filled from the entry.
                description.setText(null);
            }
            if (level != null) {
                level.setText(((CommonInterest) item).getLevel());
            }
            ImageLoadHelper.INSTANCE.loadUrl(avatar, ((CommonInterest) item).getHead_portrait());

            // The entry's label images and the three image slots are handed together to
            // bindColumnLabels in the base class.
            bindColumnLabels(
                    ((CommonInterest)item).getLabel_images(),
                    labelImage1,
                    labelImage2,
                    labelImage3
            );
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (itemLayout != null) {
                itemLayout.setPresenterListener(null);
            }
            ImageLoadHelper.INSTANCE.clear(avatar);
            if (nickName != null) {
                nickName.setText(null);
            }
            if (description != null) {
                description.setText(null);
            }
            if (level != null) {
                level.setText(null);
            }
            ImageLoadHelper.INSTANCE.clear(labelImage1);
            ImageLoadHelper.INSTANCE.clear(labelImage2);
            ImageLoadHelper.INSTANCE.clear(labelImage3);

            EventBus.getInstance().unsubscribe(busSubscription);
            // The bus subscription is passed to EventBus for release, while this one is released
            // directly, and only when it has been set.
            if (extraSubscription != null) {
                extraSubscription.unsubscribe();
            }
        }
    }
}
