/*
 * Shows a program card for a Rebo item: a poster, a title, an optional corner badge picked from
 * top_label, a focus effect and a click that opens the program. bind installs the focus listener
 * for any item, but fills the views and sets the click handler only for Rebo items. unbind removes
 * both listeners and clears the images and title. Every holder shares the presenter's focus tag,
 * which bind passes to setFocusView for items flagged as default focus.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Rebo;

import org.jetbrains.annotations.NotNull;

import app.common.CommonUtil;
import app.common.ImageLoadHelper;
import app.common.Navigator;

/**
 * 节目列表
 */
public final class ReboPresenter2 extends BaseListPresenter {

    @NotNull
    private final String focusTag;

    /**
     * Kept for the presenter's lifetime and read by each inner ViewHolder through getFocusTag.
     */
    public ReboPresenter2(@NotNull String focusTag) {
        this.focusTag = focusTag;
    }

    @NotNull
    @Override
    public BaseViewHolder createViewHolder(@NotNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.presenter_rebo;
    }

    @NotNull
    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class ViewHolder extends BaseViewHolder {
        private final ImageView topLabelIcon;
        private final ImageView posterImage;
        private final TextView titleView;

        /**
         * Looked up once per holder. The title and badge are null-checked before most uses,
         * because findViewById yields null for an id the inflated layout lacks.
         */
        public ViewHolder(@NotNull View view) {
            super(view);
            topLabelIcon = view.findViewById(R.id.top_label_icon);
            posterImage = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.item_title_view);
        }

        /**
         * Scales the card by 1.1f with the item_focus_bg drawable. It also copies the focus state
         * into the title's selected state, so the title is selected exactly while the card has
         * focus.
         */
        public static final void applyFocusState(ViewHolder viewHolder, View view, boolean hasFocus) {
            CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0);
            if (viewHolder.titleView != null) {
                viewHolder.titleView.setSelected(hasFocus);
            }
        }

        /**
         * Opens the program by its program_id alone, passing null for the column and for the last
         * argument. The cast relies on bind attaching this click only to Rebo items.
         */
        public static final void onReboClick(ViewHolder viewHolder, Object item, View view) {
            Context context = viewHolder.view.getContext();
            Navigator.INSTANCE.openProgram(context, null, ((Rebo) item).getProgram_id(), null);
        }

        @Override
        public void bind(final Object item) {
            // Set before the type check, so a non-Rebo item still gets the focus effect but no
            // content or click handler.
            view.setOnFocusChangeListener((view, hasFocus) -> applyFocusState(ViewHolder.this, view, hasFocus));
            if (item instanceof Rebo) {
                ImageLoadHelper imageLoader;
                ImageView imageView;
                int iconRes;
                // top_label 0 hides the badge. Values 1 to 10 each load one badge drawable and
                // show the badge. Any other value leaves the badge view as it was.
                switch (((Rebo) item).getTop_label()) {
                    case 0:
                        if (topLabelIcon != null) {
                            topLabelIcon.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.vip_free_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 2:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.show_animation_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 3:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.vip_small_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 4:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.future_pay_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 5:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.new_message_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 6:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.lottery_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 7:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.reboun_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 8:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.show_reservation_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 9:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.repeat_play_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    case 10:
                        imageLoader = ImageLoadHelper.INSTANCE;
                        imageView = topLabelIcon;
                        iconRes = R.drawable.not_vip_free_icon;
                        ImageLoadHelper.loadResource$default(imageLoader, imageView, iconRes, 0, 4, null);
                        break;
                    default:
                        break;
                }
                // This range must match the switch cases above. If a badge value is added to the
                // switch without widening this bound, its badge loads but the view can stay GONE
                // from an earlier bind with value 0.
                if (topLabelIcon != null && ((Rebo) item).getTop_label() >= 1
                        && ((Rebo) item).getTop_label() <= 10) {
                    topLabelIcon.setVisibility(View.VISIBLE);
                }
                // Only an exactly empty horizontal image falls back to the vertical one. Any other
                // value, including one made of spaces, is loaded as the horizontal image.
                if ("".equals(((Rebo) item).getImage_hori())) {
                    ImageLoadHelper.loadImage(posterImage, ((Rebo) item).getImage_vert(), 0);
                } else {
                    ImageLoadHelper.loadImage(posterImage, ((Rebo) item).getImage_hori(), 0);
                }
                if (titleView != null) {
                    titleView.setText(((Rebo) item).getProgram_name());
                }
                // The click lambda captures the bound item; unbind removes it before the holder is
                // reused.
                view.setOnClickListener(view -> onReboClick(ViewHolder.this, item, view));
                // Default focus targets the whole card view rather than a child view.
                if (((Rebo) item).isDefaultFocus())
                    setFocusView(this.view, getFocusTag());
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            // Both images are passed to ImageLoadHelper.clear. For the badge, this is the only
            // reset between items when the next item's top_label is outside 0 to 10, because bind
            // then leaves the badge alone.
            ImageLoadHelper.INSTANCE.clear(posterImage);
            ImageLoadHelper.INSTANCE.clear(topLabelIcon);
            if (titleView != null) {
                titleView.setText(null);
            }
        }
    }
}
