/*
 * Binds Product records into item_product rows with a thumbnail, a hot badge, a name, a
 * description and an optional points line. The presenter holds a focus tag and a showPoints flag
 * and hands both to each ProductViewHolder it creates. In bind, showPoints chooses the click
 * behaviour: rows with points forward the clicked item to the presenter's listener, and rows
 * without points open the order dialog for the product id. unbind clears listeners, images and
 * text so recycled rows start empty.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Product;

import app.common.CommonUtil;
import app.common.DialogManager;
import app.common.ImageLoadHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.presenter.ItemActionListener;

public final class ProductPresenter extends BaseListPresenter {

    @NonNull public final String focusTag;
    /**
     * True shows "<point><points suffix>" and routes clicks to the listener. False routes clicks
     * to the order dialog.
     */
    public final boolean showPoints;

    public ProductPresenter(@NonNull String focusTag, boolean showPoints){
        super();
        Intrinsics.checkNotNullParameter(focusTag,"focusTag");
        this.focusTag = focusTag;
        this.showPoints = showPoints;
    }

    // Default-argument constructor: bit 2 of the mask means showPoints was omitted
    public ProductPresenter(String focusTag, boolean showPoints, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 forces showPoints to false, and mask 0 passes the given value through.
        this(focusTag, (mask & 2) != 0 ? false : showPoints);
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ProductViewHolder(focusTag, view, showPoints);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product;
    }

    /**
     * Static, and its state comes only from constructor arguments, so PlainProductPresenter can
     * build it with its own null tag and flag.
     */
    public static final class ProductViewHolder extends BaseViewHolder {

        @Nullable public final ImageView thumbnailView;
        @Nullable public final ImageView hotBadgeView;
        @Nullable public final TextView nameView;
        @Nullable public final TextView descView;
        @Nullable public final TextView pointsView;

        /**
         * When null, bind never calls setFocusView for this row.
         */
        @Nullable public final String focusTag;
        public final boolean showPoints;

        public ProductViewHolder(@Nullable String focusTag, @NonNull View view, boolean showPoints) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.showPoints = showPoints;
            thumbnailView = view.findViewById(R.id.thumbnail);
            hotBadgeView = view.findViewById(R.id.hot_badge);
            nameView = view.findViewById(R.id.name);
            descView = view.findViewById(R.id.desc);
            pointsView = view.findViewById(R.id.points);
            this.focusTag = focusTag;
        }

        @Override
        public void bind(Object item) {
            // Focus scales the row by 1.1 with the item_focus_bg drawable.
            view.setOnFocusChangeListener((view, hasFocus) -> CommonUtil.applyFocusScale(view, hasFocus, 1.1f, R.drawable.item_focus_bg, 0));

            // Unlike the order and teacher holders, every row with a non-null tag calls
            // setFocusView, not only one flagged item.
            if (focusTag != null) {
                setFocusView(view, focusTag);
            }

            // Non-Product items still get the focus listener and the focus tag, but no content and
            // no click handler.
            if (item instanceof Product) {
                // The badge is hidden only when flag_hot equals "0". Any other value, null
                // included, falls to the else branch and shows it.
                if (Intrinsics.areEqual(((Product)item).getFlag_hot(), "0") && hotBadgeView != null) {
                    hotBadgeView.setVisibility(View.GONE);
                } else {
                    if (hotBadgeView != null) {
                        hotBadgeView.setVisibility(View.VISIBLE);
                    }
                }

                ImageLoadHelper.INSTANCE.loadStringFitCenter(thumbnailView, ((Product)item).getImage());
                if (nameView != null) {
                    nameView.setText(((Product)item).getName());
                }
                if (descView != null) {
                    descView.setText(((Product)item).getDescription());
                }
                if (showPoints) {
                    // Point value followed by the points string resource, e.g. point 100 and
                    // suffix S give "100S".
                    String points = ((Product)item).getPoint() +
                            view.getContext().getString(R.string.points);
                    if (pointsView != null) {
                        pointsView.setText(points);
                    }
                    if (pointsView != null) {
                        pointsView.setVisibility(View.VISIBLE);
                    }
                    // The listener is looked up when the click happens, so a listener set after
                    // bind is still used.
                    view.setOnClickListener(view -> {
                        ItemActionListener listener = getListener();
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    });
                } else {
                    view.setOnClickListener(view -> DialogManager
                            .showOrderDialog$default(DialogManager.INSTANCE, view.getContext(), ((Product)item).getId(), null,null, null, null, 60, null));
                    // Only for id "2", the points view gets the login_begin_now text. Its
                    // visibility is not changed in this branch.
                    if (Intrinsics.areEqual(((Product)item).getId(), "2")) {
                        if (pointsView != null) {
                            pointsView.setText(R.string.login_begin_now);
                        }
                    }
                }
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            // Both image views are released, although bind only loads the thumbnail.
            ImageLoadHelper.INSTANCE.clear(thumbnailView);
            ImageLoadHelper.INSTANCE.clear(hotBadgeView);
            if (nameView != null) {
                nameView.setText(null);
            }
            if (descView != null) {
                descView.setText(null);
            }
            if (pointsView != null) {
                pointsView.setText(null);
            }
        }
    }
}
