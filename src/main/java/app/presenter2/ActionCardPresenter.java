/*
 * Shows an action card whose inner container gets the item listener on every bind. Only EmptyItem
 * entries also get a click handler and a focus handler. The click reports the bound item through
 * getListener(), and focus swaps the background between two selector drawables. unbind removes all
 * three from the container, so a recycled holder keeps no handlers from its previous item.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;

import app.presenter.ItemActionListener;

import model.EmptyItem;

public final class ActionCardPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_card_action;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ActionCardViewHolder(view);
    }

    public static final class ActionCardViewHolder extends BaseViewHolder {

        public final View background;// 背景
        /**
         * Either view may be missing from the inflated layout, so every use below is null-checked.
         */
        public final ListenerFocusLineFeedFrameLayout container;

        public ActionCardViewHolder(View view) {
            super(view);
            background = view.findViewById(R.id.background);
            container = view.findViewById(R.id.container);
        }

        @Override
        public void bind(Object item) {
            // Set for any item type, before the EmptyItem check, so the container always has the
            // current listener.
            if (container != null) {
                container.setPresenterListener(getListener());
            }


            if (item instanceof EmptyItem) {
                if (container != null) {
                    container.setOnClickListener(v -> {
                        // The listener is read at click time, not captured at bind, so a null
                        // listener just drops the click.
                        ItemActionListener listener = getListener();
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    });
                }

                if (container != null) {
                    container.setOnFocusChangeListener((v, hasFocus) -> {
                        // Gaining focus sets bg_action_selector2 and losing it sets
                        // bg_action_selector; no other item type changes the background here.
                        if (hasFocus) {
                            if (background != null) {
                                background.setBackgroundResource(R.drawable.bg_action_selector2);
                            }
                        } else {
                            if (background != null) {
                                background.setBackgroundResource(R.drawable.bg_action_selector);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void unbind() {

            if (container != null) {
                container.setOnFocusChangeListener(null);
            }

            if (container != null) {
                container.setOnClickListener(null);
            }
            if (container != null) {
                container.setPresenterListener(null);
            }

        }
    }
}
