/*
 * Supplies a static row from item_order_empty. PlaceholderHolder ignores the bound item and has
 * nothing to release, so the row always shows the layout unchanged. The holder is a static nested
 * class, so it keeps no reference to the presenter.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderPresenter extends BaseListPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.item_order_empty;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PlaceholderHolder(view);
    }

    public static final class PlaceholderHolder extends BaseViewHolder {
        public PlaceholderHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(Object obj) {
        }

        @Override
        public void unbind() {
        }
    }
}
