/*
 * Binds Order records into item_order rows with a thumbnail, label-prefixed creation, payment and
 * finish lines, a channel line and an action button. Each holder looks up its child views once in
 * its constructor. bind fills them and wires focus colouring and a click handler onto the action
 * view. unbind clears images and text so a recycled row shows no data from the previous order. The
 * presenter's focusTag reaches every holder through the inner class and is passed to setFocusView
 * only for the order flagged as default focus.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Order;

import app.common.DialogManager;
import app.common.ImageLoadHelper;
import app.common.ViewExtKt;
import kotlin.jvm.internal.Intrinsics;

public final class OrderPresenter extends BaseListPresenter {

    /**
     * Tag handed to setFocusView for the order flagged as default focus. Holders read it through
     * getFocusTag.
     */
    @NonNull public final String focusTag;

    public OrderPresenter(@NonNull String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new OrderViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order;
    }

    @NonNull
    public String getFocusTag() {
        return focusTag;
    }

    /**
     * Non-static so that bind can reach the enclosing presenter's getFocusTag.
     */
    public final class OrderViewHolder extends BaseViewHolder {

        @Nullable public final ImageView imageView;
        @Nullable public final TextView timeAddView;
        @Nullable public final TextView payTypeView;
        @Nullable public final TextView timeFinishView;
        @Nullable public final TextView channelView;
        @Nullable public final TextView actionView;
        /**
         * Action text from the inflated layout, kept so that bind can restore it after unbind has
         * set the view's text to null.
         */
        @Nullable private final CharSequence actionLabel;

        public OrderViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            imageView = view.findViewById(R.id.thumbnail);
            timeAddView = view.findViewById(R.id.time_add);
            payTypeView = view.findViewById(R.id.pay_type);
            timeFinishView = view.findViewById(R.id.time_finish);
            channelView = view.findViewById(R.id.channel);
            actionView = view.findViewById(R.id.action);
            // Read here, before any unbind has run, because this is the only point where the
            // layout's own label is still on the view.
            actionLabel = actionView != null ? actionView.getText() : null;
        }

        @Override
        public void bind(Object item) {
            // For a non-Order item, bind changes nothing, so the views keep whatever the last bind
            // or unbind left.
            if (!(item instanceof Order)) {
                return;
            }

            if (actionView != null) {
                actionView.setText(actionLabel);
                // On each focus change the action text switches between pink (focused) and white.
                // The colours are resolved from the view's context every time.
                actionView.setOnFocusChangeListener((view, hasFocus) -> {
                    if (hasFocus) {
                        actionView.setTextColor(ViewExtKt.getColorCompat(view.getContext(), R.color.pink_ff50a0));
                    } else {
                        actionView.setTextColor(ViewExtKt.getColorCompat(view.getContext(), R.color.white));
                    }
                });
            }

            ImageLoadHelper.loadImage(imageView, ((Order)item).getImage(), 0);

            // Each line is a string resource prefix with the raw field appended and no separator,
            // so prefix P and value V give "PV". A null field appears as "null" through string
            // concatenation.
            String orderCreateTime = view.getContext().getString(R.string.order_create_time) +
                    ((Order)item).getTime_add();
            String payTypeText = view.getContext().getString(R.string.order_pay_type) +
                    ((Order)item).getPay_type_desc();
            String orderFinishTime = view.getContext().getString(R.string.order_finish_time) +
                    ((Order)item).getTime_finish();
            if (timeAddView != null) {
                timeAddView.setText(orderCreateTime);
            }
            if (payTypeView != null) {
                payTypeView.setText(payTypeText);
            }
            if (timeFinishView != null) {
                timeFinishView.setText(orderFinishTime);
            }
            if (channelView != null) {
                channelView.setText(((Order)item).getChannel_desc());
            }

            if (actionView != null) {
                // A click opens the order dialog for this order's product_id. The trailing nulls
                // and 60 are passed to the default-argument form of showOrderDialog.
                actionView.setOnClickListener(view -> DialogManager
                        .showOrderDialog$default(DialogManager.INSTANCE, view.getContext(), ((Order) item).getProduct_id(), null, null, null, null, 60, null));
            }

            // Only a flagged order requests focus, and it requests it for the action button, not
            // for the whole row.
            if (((Order)item).isDefaultFocus()) {
                setFocusView(actionView, getFocusTag());
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);

            // Releases the thumbnail through ImageLoadHelper before the text fields are cleared.
            ImageLoadHelper.INSTANCE.clear(imageView);

            if (timeAddView != null) {
                timeAddView.setText(null);
            }
            if (payTypeView != null) {
                payTypeView.setText(null);
            }
            if (timeFinishView != null) {
                timeFinishView.setText(null);
            }
            if (channelView != null) {
                channelView.setText(null);
            }
            if (actionView != null) {
                // Leaves the action text null until the next bind restores actionLabel.
                actionView.setText(null);
            }
        }
    }
}
