/*
 * Shows products in the item_product_plain layout by reusing ProductPresenter.ProductViewHolder
 * with a null focus tag, so no row ever calls setFocusView. The showPoints flag is passed through
 * to the holder. It decides whether a row shows points and reports clicks to the listener, or
 * opens the order dialog instead.
 */
package app.presenter2;

import android.view.View;

import androidx.annotation.NonNull;

import com.selrito.androidtv.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlainProductPresenter extends BaseListPresenter {

    public final boolean showPoints;

    // Default-argument constructor: bit 1 of the mask means showPoints was omitted
    public PlainProductPresenter(boolean showPoints, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 with showPoints true still passes false, and mask 0 keeps the value
        // given.
        this((mask & 1) != 0 ? false : showPoints);
    }

    public PlainProductPresenter(boolean showPoints) {
        super();
        this.showPoints = showPoints;
    }

    @Override
    public BaseViewHolder createViewHolder(@NonNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The null focus tag makes ProductViewHolder.bind skip its setFocusView call.
        return new ProductPresenter.ProductViewHolder(null, view, showPoints);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_product_plain;
    }
}
