/*
 * Gives list rows a focus effect and nothing else: each bound row installs a focus listener that
 * calls CommonUtil.applyFocusScale, and unbind removes that listener. The bound item is never
 * read, so any item type gives the same result.
 */
package app.presenter2;

import android.view.View;

import androidx.annotation.NonNull;

import com.selrito.androidtv.R;

import app.common.CommonUtil;
import kotlin.jvm.internal.Intrinsics;

public final class FocusDimPresenter extends BaseListPresenter {

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new FocusDimViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_focus_dim;
    }

    public static final class FocusDimViewHolder extends BaseViewHolder {

        public FocusDimViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(Object item) {
            view.setOnFocusChangeListener((view, hasFocus) -> {
                // Passes scale 1.0, where ProductPresenter passes 1.1, together with the shared
                // item_focus_bg drawable.
                CommonUtil.applyFocusScale(view, hasFocus, 1.0F, R.drawable.item_focus_bg, 0);
            });
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
        }
    }
}
