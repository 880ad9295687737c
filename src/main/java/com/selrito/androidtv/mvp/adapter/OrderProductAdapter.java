/*
 * Shows products in a RecyclerView as cards with a title and a description. Each bound card
 * restyles itself as focus arrives or leaves. A focused card switches to the highlighted
 * backgrounds and dark text, scales up 6% and reports its product to the focus callback. A card
 * losing focus reverts. Clicks report the card's product to the click callback. The caller sets
 * the product list and both callbacks through public fields, and the list must be set before the
 * RecyclerView asks for a count. A nested decoration pads each card by the side widths
 * horizontally and by a shared padding vertically.
 */
package com.selrito.androidtv.mvp.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ProductDetail;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.ProductHolder> {

    /**
     * Read directly by getItemCount and by binding, so it must be non-null once the adapter is
     * attached.
     */
    public List<ProductDetail> products;

    /**
     * Optional; invoked only when a card gains focus, never when it loses it.
     */
    public Function1<? super ProductDetail, Unit> focusListener;

    /**
     * Optional; invoked with the bound product on each click of a card.
     */
    public Function1<? super ProductDetail, Unit> clickListener;

    public OrderProductAdapter() {
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View parentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_product, parent, false);
        return new ProductHolder(parentView);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // The index comes from the holder's absolute adapter position. The product captured here
        // is what both listeners below report until the holder is bound again.
        final ProductDetail product = products.get(holder.getAbsoluteAdapterPosition());
        holder.getTitle().setText(product.getName());
        holder.getSubtitle().setText(product.getDescription());
        // Listeners are set on every bind, so a recycled holder drops those of its previous
        // product.
        holder.getItemParent().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                holder.getLeft().setBackgroundResource(R.drawable.order_product_left_focused);
                holder.getRight().setBackgroundResource(R.drawable.order_product_right_focused);
                holder.getNewPrice().setTextColor(Color.parseColor("#372A25"));
                holder.getTitle().setTextColor(Color.parseColor("#372A25"));
                holder.getSubtitle().setTextColor(Color.parseColor("#372A25"));
                holder.getSubtitle().setBackgroundResource(R.drawable.order_product_subtitle_focused);
                // Grows the card to 106% of its size; the unfocused branch animates the scale back
                // to 1.
                holder.getItemParent()
                        .animate()
                        .scaleX(1.06f)
                        .scaleY(1.06f)
                        .start();

                if (focusListener != null) {
                    focusListener.invoke(product);
                }
            } else {
                // Each property the focused branch changes is reset here, so any new focused style
                // needs a matching reset.
                holder.getLeft().setBackgroundResource(R.drawable.order_product_left);
                holder.getRight().setBackgroundResource(R.drawable.order_product_right);
                holder.getNewPrice().setTextColor(Color.parseColor("#FFE6A4"));
                holder.getTitle().setTextColor(Color.parseColor("#FCE3BC"));
                holder.getSubtitle().setTextColor(Color.parseColor("#A6937C"));
                holder.getSubtitle().setBackgroundResource(R.drawable.order_product_subtitle);
                holder.getItemParent()
                        .animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .start();
            }
        });
        holder.getItemParent().setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.invoke(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * layout again. The casts rely on the layout's views having these types.
     */
    public final class ProductHolder extends RecyclerView.ViewHolder {

        public final LinearLayoutCompat itemParent;

        public final LinearLayoutCompat left;

        public final LinearLayoutCompat right;

        public final TextView newPrice;

        public final TextView title;

        public final TextView subtitle;

        public ProductHolder(View itemView) {
            super(itemView);
            final View parent = itemView.findViewById(R.id.item_product_parent);
            itemParent = (LinearLayoutCompat) parent;
            final View limitLeft = itemView.findViewById(R.id.item_product_left);
            left = (LinearLayoutCompat) limitLeft;
            final View limitRight = itemView.findViewById(R.id.item_product_right);
            right = (LinearLayoutCompat) limitRight;
            final View newPrice = itemView.findViewById(R.id.item_product_new_price);
            this.newPrice = (TextView) newPrice;
            final View oldPrice = itemView.findViewById(R.id.item_product_old_price);
            final TextView oldPriceText = (TextView) oldPrice;
            final View title = itemView.findViewById(R.id.item_product_title);
            this.title = (TextView) title;
            final View productSubtitle = itemView.findViewById(R.id.item_product_subtitle);
            subtitle = (TextView) productSubtitle;
        }

        public final LinearLayoutCompat getItemParent() {
            return this.itemParent;
        }

        public final LinearLayoutCompat getLeft() {
            return this.left;
        }

        public final LinearLayoutCompat getRight() {
            return this.right;
        }

        public final TextView getNewPrice() {
            return this.newPrice;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final TextView getSubtitle() {
            return this.subtitle;
        }
    }

    public static final class ItemDecoration extends RecyclerView.ItemDecoration {

        public ItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The insets are read from dimension resources on each call. Left and right match the
            // card's side widths, and top and bottom share one padding. With a padding of 8 px,
            // two stacked cards sit 16 px apart.
            final Resources resources = parent.getResources();
            final int left = resources.getDimensionPixelSize(R.dimen.order_product_left_width);
            final int right = resources.getDimensionPixelSize(R.dimen.order_product_right_width);
            final int top = resources.getDimensionPixelSize(R.dimen.order_product_padding);
            final int bottom = resources.getDimensionPixelSize(R.dimen.order_product_padding);
            outRect.set(left, top, right, bottom);
        }
    }
}
