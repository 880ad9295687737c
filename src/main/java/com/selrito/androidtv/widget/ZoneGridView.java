package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that keeps its selected item when it gets the focus back, instead of jumping to the
 * first one.
 */
public class ZoneGridView extends GridView
{
    public ZoneGridView(Context context)
    {
        super(context);
    }

    public ZoneGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZoneGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        int position = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && position >= 0)
        {
            setSelection(position);
        }
    }
}
