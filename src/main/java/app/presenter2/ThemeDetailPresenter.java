/*
 * Binds ThemeDetailObject items into item_theme_detail rows that show one of two images: norImage
 * when unfocused and focusImage when focused. bind attaches the presenter's listener to the focus
 * layout, installs the image swap, and chooses the click action from item_type. Type "8" with a
 * small video goes to the listener, and everything else goes to Navigator.openByItemType. Only
 * items whose is_default_focus is 1 call setFocusView. unbind clears listeners, both images and
 * the EventBus subscription.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.common.EventBus;
import app.common.ImageLoadHelper;
import app.common.Navigator;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.ItemActionListener;

import rx.Subscription;

public final class ThemeDetailPresenter extends BaseListPresenter {

    @NonNull public final String focusTag;

    public ThemeDetailPresenter(@NonNull String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ThemeDetailViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_theme_detail;
    }

    @NonNull
    public String getFocusTag() {
        return focusTag;
    }

    public final class ThemeDetailViewHolder extends BaseViewHolder {

        @Nullable public final ListenerFocusLineFeedFrameLayout focusLayout;
        /**
         * Visible while the row is unfocused.
         */
        @Nullable public final ImageView norImage;
        /**
         * Visible only while the row has focus.
         */
        @Nullable public final ImageView focusImage;

        @Nullable public Subscription requestSubscription;

        public ThemeDetailViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            norImage = view.findViewById(R.id.nor_image);
            focusImage = view.findViewById(R.id.focus_image);
            focusLayout = view.findViewById(R.id.focus_layout);
        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof ThemeDetailObject)) {
                return;
            }

            if (focusLayout != null) {
                focusLayout.setPresenterListener(getListener());
            }

            // Each branch sets both views, so exactly one image shows after a change. GONE also
            // removes the hidden image from layout.
            view.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    if (focusImage != null) {
                        focusImage.setVisibility(View.VISIBLE);
                    }
                    if (norImage != null) {
                        norImage.setVisibility(View.GONE);
                    }
                } else {
                    if (norImage != null) {
                        norImage.setVisibility(View.VISIBLE);
                    }
                    if (focusImage != null) {
                        focusImage.setVisibility(View.GONE);
                    }
                }
            });

            view.setOnClickListener(view -> {
                ThemeDetailObject themeDetailObject = (ThemeDetailObject) item;
                // Type "8" items with a small video are handled by the listener instead of navigation
                if (Intrinsics.areEqual(themeDetailObject.getItem_type(), "8") && themeDetailObject
                        .getHasSmallVideo()) {
                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                } else {
                    // Covers every other type, including type "8" without a small video.
                    // Navigation uses the item's type, content and ext fields.
                    Navigator.INSTANCE.openByItemType(view.getContext(), themeDetailObject.getItem_type(),
                            themeDetailObject.getItem_content(), themeDetailObject.getItem_ext());
                }
            });

            // Only the value 1 requests focus, and any other value leaves focus alone.
            if (((ThemeDetailObject)item).is_default_focus() == 1) {
                setFocusView(view, getFocusTag());
            }

            // Both images are loaded during bind, so a focus change only swaps visibility and
            // needs no new load.
            ImageLoadHelper.loadImage(norImage, ((ThemeDetailObject)item).getNor_image(), 0);
            ImageLoadHelper.loadImage(focusImage, ((ThemeDetailObject)item).getFocus_image(), 0);
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            if (focusLayout != null) {
                focusLayout.setPresenterListener(null);
            }

            ImageLoadHelper.INSTANCE.clear(norImage);
            ImageLoadHelper.INSTANCE.clear(focusImage);

            // Passes requestSubscription to EventBus even when it is null.
            EventBus.Companion.getInstance().unsubscribe(requestSubscription);
        }
    }
}
