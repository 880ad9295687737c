/*
 * Shows an on-screen keyboard of 36 keys: the letters A to Z, then the digits 1 to 9 and 0. Each
 * key is one RecyclerView item, in the order of the string. Tapping a key passes its one-character
 * string to the listener, which can be set directly or through setOnLetterListener. A nested
 * decoration spaces the keys in a six-column grid and leaves out the outer gap at each row's
 * edges.
 */
package com.selrito.androidtv.mvp.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchKeyAdapter extends RecyclerView.Adapter<SearchKeyAdapter.ViewHolder> {

    /**
     * Both the item count and each key's label come from this string, so position 0 is "A", 25 is
     * "Z" and 26 is "1".
     */
    public final String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    public Function1<? super String, Unit> listener;

    public SearchKeyAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_key, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label is the character at the holder's absolute position; for example, position 35
        // gives "0".
        final String letter = String.valueOf(letters.charAt(holder.getAbsoluteAdapterPosition()));
        holder.getTextView().setText(letter);
        // The click listener is replaced on each bind, so a recycled holder reports its new
        // letter. With a null listener, clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.invoke(letter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return letters.length();
    }

    /**
     * Passing null clears the listener, and clicks are then ignored.
     */
    public final void setOnLetterListener(Function1<? super String, Unit> listener) {
        this.listener = listener;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created; the cast relies on the layout's view being a
         * TextView.
         */
        public final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            final View textView = itemView.findViewById(R.id.item_search_key_tv);
            this.textView = (TextView) textView;
        }

        public final TextView getTextView() {
            return this.textView;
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
            // The layout position picks the column. Position 12 gives 12 % 6 == 0, the first
            // column, so it has no left inset. Position 17 gives 18 % 6 == 0, the last column, so
            // it has no right inset. A child with no position (-1) lands in the last-column
            // branch, since (-1 + 1) % 6 == 0. Every other side gets the same spacing dimension.
            final int position = parent.getChildLayoutPosition(view);
            // Six keys per row: no left gap on the first column, no right gap on the last.
            if (position % 6 == 0) {
                outRect.set(0,
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing));
            } else if ((position + 1) % 6 == 0) {
                outRect.set(
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        0,
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing));
            } else {
                outRect.set(
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing),
                        parent.getContext().getResources().getDimensionPixelSize(R.dimen.search_key_spacing));
            }
        }
    }
}
