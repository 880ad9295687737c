/*
 * Supplies a row that only inflates item_multi_screen. EmptyHolder's bind and unbind do nothing,
 * so the bound item and the listener are ignored and the row always shows the layout as inflated.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyPresenter extends BaseListPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.item_multi_screen;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new EmptyHolder(view);
    }

    public final class EmptyHolder extends BaseViewHolder {
        public EmptyHolder(View view) {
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
