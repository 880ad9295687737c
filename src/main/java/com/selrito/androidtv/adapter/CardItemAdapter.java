/*
 * Feeds a RecyclerView of cards in which position 0 is a fixed exchange tile and every later
 * position shows one CardInfo entry. onCreateViewHolder picks a layout by view type, looks up the
 * child views once and attaches focus, click and hover listeners. onBindViewHolder fills the
 * image, name and validity text on each bind. Focus and hover both go through zoomOut and zoomIn,
 * which scale the card and toggle its focus frame. Clicks go to a listener object that
 * setOnCardItemDapterClickListener must supply before the first click.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.entity.CardInfo;

import java.util.ArrayList;

public class CardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<CardInfo> cardList;
    private Context context;
    /**
     * Receives every item click; its default onItemClicked does nothing, so callers pass a
     * subclass that overrides it.
     */
    private OnCardItemDapterClickListener onCardItemDapterClickListener;

    /**
     * Caches the child views of one item; validTime and cardName stay null for the exchange tile
     * (type 0), because its layout is never searched for them.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView mFocusImage;
        TextView validTime;
        TextView cardName;
        ImageView mContentImageView;

        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    public CardItemAdapter(Context context, ArrayList<CardInfo> data) {
        mInflater = LayoutInflater.from(context);
        this.cardList = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The entry at index 0 is counted but occupies the tile slot, so its data is never read
        // for display: a list of 5 gives the tile plus 4 cards.
        return cardList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        if (type == 0) {
            view = mInflater.inflate(R.layout.my_card_detail_exchange, parent, false);
        } else {
            view = mInflater.inflate(R.layout.my_card_detail, parent, false);
        }
        final CardViewHolder cardHolder = new CardViewHolder(view);
        cardHolder.mContentImageView = (ImageView) view.findViewById(R.id.card_item_image_view);
        cardHolder.mFocusImage = (ImageView) view.findViewById(R.id.image_view_focus);
        if (type != 0) {
            cardHolder.validTime = (TextView) view.findViewById(R.id.valid_time);
            cardHolder.cardName = (TextView) view.findViewById(R.id.card_name);
        }
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeFocus(v, cardHolder, hasFocus);
            }
        });
        final View view1 = view;
        // Passes the whole item view so the listener can read the R.id.card_index tag set in
        // onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardItemDapterClickListener.onItemClicked(view1);
            }
        });
        view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int what = event.getAction();
                switch (what) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        zoomOut(v, cardHolder);
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        zoomIn(v, cardHolder);
                        break;
                }
                // Returning false leaves the hover event unconsumed, so the view's own hover
                // handling still runs.
                return false;
            }
        });
        return cardHolder;
    }

    public void setOnCardItemDapterClickListener(OnCardItemDapterClickListener onCardItemDapterClickListener) {
        this.onCardItemDapterClickListener = onCardItemDapterClickListener;
    }

    public static class OnCardItemDapterClickListener {
        public void onItemClicked(View view) {

        }
    }

    /**
     * On focus gain the card is moved to the end of its parent's drawing order, and the root is
     * laid out and redrawn, so the enlarged card draws over its neighbours.
     */
    private void changeFocus(View view, CardViewHolder cardHolder, boolean gainFocus) {
        if (gainFocus) {
            view.bringToFront();
            view.getRootView().requestLayout();
            view.getRootView().invalidate();
            zoomOut(view, cardHolder);
        } else {
            zoomIn(view, cardHolder);
        }
    }

    /**
     * Enlarges the card to 110% and shows its focus frame; zoomIn restores 100% and hides the
     * frame with INVISIBLE, so the frame keeps its space in the layout.
     */
    private void zoomOut(View view, CardViewHolder cardHolder) {
        cardHolder.mFocusImage.setVisibility(View.VISIBLE);
        view.setScaleX(1.1f);
        view.setScaleY(1.1f);
    }

    private void zoomIn(View view, CardViewHolder cardHolder) {
        cardHolder.mFocusImage.setVisibility(View.INVISIBLE);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so callers must call a notify
     * method afterwards.
     */
    public void setFavoriteList(ArrayList<CardInfo> cardList) {
        this.cardList = cardList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setFocusable(true);
        if (holder.getItemViewType() == 0) {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.card_exchange_tile, ((CardViewHolder) holder).mContentImageView);
        } else {
            ImageLoader.getInstance().displayImage(cardList.get(position).getImage(), ((CardViewHolder) holder).mContentImageView, AppContext.roundedLoadingOption);
            ((CardViewHolder) holder).cardName.setText(cardList.get(position).getGiftName());
            ((CardViewHolder) holder).validTime.setText(cardList.get(position).getTimeFinish());
            // Used wins over expired, so a card that is both shows the used text in white. Each
            // branch sets colour, text and filter because a recycled holder keeps its previous
            // card's values; the last branch clears the grey filter with null.
            if (cardList.get(position).isUsed()) {
                ((CardViewHolder) holder).validTime.setTextColor(Color.WHITE);
                ((CardViewHolder) holder).validTime.setText(context.getResources().getString(R.string.person_card_detail_used));
                ((CardViewHolder) holder).mContentImageView.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
            } else if (cardList.get(position).isOverTime()) {
                ((CardViewHolder) holder).validTime.setTextColor(Color.RED);
                ((CardViewHolder) holder).validTime.setText(context.getResources().getString(R.string.person_card_detail_over_time));
                ((CardViewHolder) holder).mContentImageView.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
            } else {
                ((CardViewHolder) holder).validTime.setTextColor(Color.WHITE);
                ((CardViewHolder) holder).mContentImageView.setColorFilter(null);
                ((CardViewHolder) holder).validTime.setText(cardList.get(position).getTimeFinish());
            }
        }
        // Stores the adapter position on the view, so handlers that only get the view can tell
        // which card it is.
        holder.itemView.setTag(R.id.card_index, position);
    }
}
