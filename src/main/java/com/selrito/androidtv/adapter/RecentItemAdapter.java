/*
 * Binds recently watched programs to RecyclerView items that show a poster and a video index.
 * Binding loads the image, tags the item view with program and column ids, and routes clicks on
 * the menu area (true) or image area (false) to a shared container listener.
 * setOnItemContainerListener must supply that listener before the first click.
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
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class RecentItemAdapter extends RecyclerView.Adapter<RecentItemAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private ArrayList<RecentItemData> recentList;

    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public RecentItemAdapter(Context context, ArrayList<RecentItemData> datats) {
        this.mInflater = LayoutInflater.from(context);
        this.recentList = datats;
    }

    /**
     * Replaces the data source only; the RecyclerView shows the change only after the caller
     * notifies it.
     */
    public void setRecentList(ArrayList<RecentItemData> recentList) {
        this.recentList = recentList;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener mOnItemContainerListener) {
        this.m_onItemContainerListener = mOnItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return recentList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(recentList.get(position).getProgramImage(), holder.contentImageView, AppContext.roundedLoadingOption);
        // Appends a fixed suffix character to the index, so an index of 7 shows as "7集".
        holder.lastViewProgress.setText(recentList.get(position).getVideoIndex() + "集");
        holder.itemView.setFocusable(true);
        // Integer.valueOf makes the program id tag an Integer, so readers of R.id.program_id can
        // cast it to Integer.
        holder.itemView.setTag(R.id.program_id, Integer.valueOf(recentList.get(position).getProgramID()));
        holder.itemView.setTag(R.id.from_column_id, recentList.get(position).getFromColumnId());

        // The menu and image areas report the same item view and bound position; only the boolean
        // differs.
        holder.menuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        View view = mInflater.inflate(R.layout.person_recent_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.contentImageView = (ImageView) view.findViewById(R.id.recent_item_image_view);
        holder.lastViewProgress = (TextView) view.findViewById(R.id.last_view_progress);
        holder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        holder.menuContainer = (RelativeLayout) view.findViewById(R.id.menu_container);
        return holder;
    }

    /**
     * Holds views found once in onCreateViewHolder for reuse across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;
        TextView lastViewProgress;

        RelativeLayout imageContainer;

        RelativeLayout menuContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
