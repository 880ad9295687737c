/*
 * Stacks VideoListItemViews vertically, each full width and as tall as its content. addItemView
 * sets each item's click listener to one that hands the item to the listener registered through
 * OnItemClickedListener. clearContent removes every item before a new list is added.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The video list of a program: VideoListItemViews one under another; a click on one is reported
 * with the item.
 */
public class VerticalFlowLayout extends LinearLayout
{
    private onItemClickListener mOnItemClickListener;

    public VerticalFlowLayout(Context context)
    {
        this(context, null);
    }

    public VerticalFlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void OnItemClickedListener(onItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public void clearContent()
    {
        removeAllViews();
    }

    public void addItemView(final VideoListItemView itemView)
    {
        // Any click listener already set on the item is replaced here.
        itemView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is read at click time, so one registered after the items were added
                // still gets their clicks; with none set, clicks are dropped.
                if (mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClicked(itemView);
                }
            }
        });
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Told of a click on a video item. */
    public static class onItemClickListener
    {
        /**
         * Does nothing by default; callers subclass and override it.
         */
        public void onItemClicked(VideoListItemView view)
        {
        }
    }
}
