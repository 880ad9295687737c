/*
 * Binds a list of FavoriteItemData to RecyclerView items made of an image area and a menu area.
 * onCreateViewHolder looks up the views once. onBindViewHolder loads the program image, sets the
 * name, tags the item view with program and column ids, and wires both areas to one shared
 * container listener. setOnItemContainerListener must supply that listener before any item is
 * clicked.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class FavoriteItemAdapter extends RecyclerView.Adapter<FavoriteItemAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private ArrayList<FavoriteItemData> favoriteList;

    /**
     * One listener serves both click areas; the boolean argument tells them apart, true for the
     * menu area and false for the image area.
     */
    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public FavoriteItemAdapter(Context context, ArrayList<FavoriteItemData> datats) {
        this.mInflater = LayoutInflater.from(context);
        this.favoriteList = datats;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener mOnItemContainerListener) {
        this.m_onItemContainerListener = mOnItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(favoriteList.get(position).getProgramImage(), holder.contentImageView, AppContext.roundedLoadingOption);
        holder.nameView.setText(favoriteList.get(position).getProgramName());
        holder.itemView.setFocusable(true);
        // The ids ride on the item view as tags, so a listener that gets only the view can read
        // which program and source column it belongs to.
        holder.itemView.setTag(R.id.program_id, favoriteList.get(position).getProgramID());
        holder.itemView.setTag(R.id.from_column_id, favoriteList.get(position).getFromColumnId());

        holder.menuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the item view together with the position captured when this holder was
                // last bound.
                m_onItemContainerListener.onContainerClicked(holder.itemView, position, true);
            }
        });

        holder.imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_onItemContainerListener.onContainerClicked(holder.itemView, position, false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View view = mInflater.inflate(R.layout.person_favorite_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.contentImageView = (ImageView) view.findViewById(R.id.favorite_item_image_view);
        holder.nameView = (TextView) view.findViewById(R.id.favorite_item_name);
        holder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        holder.menuContainer = (RelativeLayout) view.findViewById(R.id.menu_container);
        return holder;
    }

    /**
     * Replaces the list without a notify call, so the caller refreshes the RecyclerView
     * afterwards.
     */
    public void setFavoriteList(ArrayList<FavoriteItemData> favoriteList) {
        this.favoriteList = favoriteList;
    }

    /**
     * Caches child views found in onCreateViewHolder, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;
        TextView nameView;

        RelativeLayout imageContainer;

        RelativeLayout menuContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
