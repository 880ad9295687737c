package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One row of item views of the same width: the first starts at itemLeft, the next follow one
 * divider gap apart. Once focus reaches the item at scrollStartIndex, the row scrolls so that the
 * focused item stays at that place. A click on an item is reported with the item view.
 */
public class HorizontalSingleLayout extends LinearLayout
{
    private int itemWidth;
    private int itemLeft;
    private int scrollStartIndex;
    private int dividerGap;
    private onItemClickListener mOnItemClickListener;

    public HorizontalSingleLayout(Context context)
    {
        this(context, null);
    }

    public HorizontalSingleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setItemWidth(int itemWidth)
    {
        this.itemWidth = itemWidth;
    }

    public void setItemLeft(int itemLeft)
    {
        this.itemLeft = itemLeft;
    }

    public void setScrollStartIndex(int scrollStartIndex)
    {
        this.scrollStartIndex = scrollStartIndex;
    }

    public void setDividerGap(int dividerGap)
    {
        this.dividerGap = dividerGap;
    }

    public void OnItemClickedListener(onItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public void addItemView(View itemView)
    {
        LayoutParams lp = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        lp.leftMargin = getChildCount() == 0 ? itemLeft : dividerGap;
        itemView.setFocusable(true);
        itemView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemImageClicked(v);
                }
            }
        });
        addView(itemView, lp);
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        super.requestChildFocus(child, focused);
        int index = indexOfChild(child);
        int offset = index - scrollStartIndex;
        scrollTo(offset > 0 ? offset * (itemWidth + dividerGap) : 0, 0);
    }

    /** Told of a click on an item view. */
    public static class onItemClickListener
    {
        public void onItemImageClicked(View view)
        {
        }
    }
}
