/*
 * Shows a clickable tile that, when pressed, swaps its content for a loading view and reports the
 * bound item to the holder's listener. The presenter supplies only the layout and an optional
 * background drawable id, and BackgroundHolder does the rest. bind resets the tile to its idle
 * state and handleClick moves it to the loading state. Holders are reused, so each bind has to
 * undo whatever a previous click changed.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;

import app.presenter.ItemActionListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundPresenter2 extends BaseListPresenter {

    /**
     * Drawable resource id for the click area, where 0 means the click area keeps its current
     * background.
     */
    public final int backgroundRes;

    public BackgroundPresenter2(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public final class BackgroundHolder extends BaseViewHolder {
        public final View clickView;
        public final View primaryView;
        public final View secondaryView;

        public BackgroundHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Any of these lookups may return null if the layout lacks the id, so bind and unbind
            // check each view before using it.
            this.clickView = view.findViewById(R.id.refresh_click);
            this.primaryView = view.findViewById(R.id.refresh_content);
            this.secondaryView = view.findViewById(R.id.refresh_loading);
        }

        /**
         * Runs only from the listener that bind sets on a non-null clickView, so clickView is
         * present here. It hides the click area and the content, shows the loading view, and then
         * passes the item captured at bind to the listener.
         */
        public static final void handleClick(BackgroundHolder backgroundHolder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(backgroundHolder, "this$0");
            backgroundHolder.clickView.setVisibility(View.GONE);
            View view2 = backgroundHolder.primaryView;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            View view3 = backgroundHolder.secondaryView;
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
            }
            ItemActionListener listener = backgroundHolder.getListener();
            if (listener != null) {
                listener.onItemClick(obj);
            }
        }

        @Override
        public void bind(final Object obj) {
            // A nonzero backgroundRes replaces clickView's background. A value of 0 leaves
            // whatever background the view already has, which may be one set by an earlier bind.
            if (BackgroundPresenter2.this.getBackgroundRes() != 0) {
                View view = this.clickView;
                if (view != null) {
                    view.setBackgroundResource(BackgroundPresenter2.this.getBackgroundRes());
                }
            }
            View view2 = this.clickView;
            if (this.primaryView != null) {
                this.primaryView.setVisibility(View.VISIBLE);
            }
            if (this.secondaryView != null) {
                this.secondaryView.setVisibility(View.GONE);
            }
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view3) {
                        BackgroundPresenter2.BackgroundHolder.handleClick(BackgroundPresenter2.BackgroundHolder.this, obj, view3);
                    }
                });
            }
        }

        @Override
        public void unbind() {
            View view = this.clickView;
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_refresh_background;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new BackgroundHolder(view);
    }

    public final int getBackgroundRes() {
        return this.backgroundRes;
    }

    /**
     * When bit 0 of i is set, the given backgroundRes is ignored and 0 is used. For example, i = 1
     * gives 0, while i = 0 passes the value through.
     */
    public BackgroundPresenter2(int backgroundRes, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? 0 : backgroundRes);
    }
}
