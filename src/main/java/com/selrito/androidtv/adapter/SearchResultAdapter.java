/*
 * Supplies search results to an AdapterView through BaseAdapter, one image tile per
 * SearchProgramData entry. getView reuses a recycled row when it gets one, reloads the row's
 * content image and attaches a hover listener. On hover enter that listener calls changeFocus to
 * enlarge the tile and show its focus image, and on exit it undoes both.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.SearchProgramData;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SearchProgramData> itemList;

    public SearchResultAdapter(Context context, ArrayList<SearchProgramData> searchListData) {
        this.context = context;
        itemList = searchListData;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with no parent and keeps its ViewHolder as its tag, which the else
        // branch reads back when the row is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item_layout, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bg_image = (ImageView) convertView.findViewById(R.id.image_view_focus);
        viewHolder.content_image = (ImageView) convertView.findViewById(R.id.image_view_content);
        ImageLoader.getInstance().displayImage(itemList.get(position).getDetailImage(), viewHolder.content_image, AppContext.roundedLoadingOption);
        final ViewHolder holder = viewHolder;
        // A fresh hover listener replaces the one from the row's previous use and captures this
        // call's holder.
        convertView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                int what = event.getAction();
                switch (what) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        changeFocus(v, holder.bg_image, true);
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        changeFocus(v, holder.bg_image, false);
                        break;
                }
                // Returning false leaves the event to the view's own hover handling.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Bringing the view to the front and re-laying out and redrawing the root lets the 1.1x tile
     * draw over its neighbours; on exit both the scale and the focus image return to their resting
     * state.
     */
    private void changeFocus(View view, ImageView bgImage, boolean gainFocus) {
        if (gainFocus) {
            view.bringToFront();
            view.getRootView().requestLayout();
            view.getRootView().invalidate();
            bgImage.setVisibility(View.VISIBLE);
            view.setScaleX(1.1f);
            view.setScaleY(1.1f);
        } else {
            bgImage.setVisibility(View.INVISIBLE);
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }
    }

    class ViewHolder {
        ImageView bg_image;
        ImageView content_image;

    }
}
