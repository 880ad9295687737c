/*
 * Binds the footer row: it sets the FooterItem's tag as text and wires the button to pass that
 * item to the presenter's listener. unbind undoes both for view reuse.
 */
package app.presenter2;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.R;

import app.presenter.ItemActionListener;
import item.FooterItem;

/**
 * The last row of a list: the footer text and a "back to top" button that hands the FooterItem to
 * the listener.
 */
public final class ClickablePresenter extends BaseListPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.item_footer;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ClickableViewHolder(view);
    }

    public static final class ClickableViewHolder extends BaseViewHolder {
        public final TextView footerText;
        public final View topButton;

        public ClickableViewHolder(View view) {
            super(view);
            footerText = view.findViewById(R.id.footer_text);
            topButton = view.findViewById(R.id.footer_button);
        }

        @Override
        public void bind(Object item) {
            // Any other item type leaves the holder exactly as it was.
            if (!(item instanceof FooterItem)) {
                return;
            }
            if (footerText != null) {
                footerText.setText(((FooterItem) item).getTag());
            }
            if (topButton != null) {
                topButton.setOnClickListener(v -> {
                    // The listener is read at click time, not at bind time, so a listener attached
                    // after binding still receives the click.
                    ItemActionListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            if (footerText != null) {
                footerText.setText(null);
            }
            if (topButton != null) {
                // Dropping the click listener keeps a recycled holder from handing out the footer
                // item it was last bound to.
                topButton.setOnClickListener(null);
            }
        }
    }
}
