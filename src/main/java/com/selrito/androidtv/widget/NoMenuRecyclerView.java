package com.selrito.androidtv.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grid RecyclerView (four columns) without the menu key handling of ZoneRecyclerView. With force
 * focus on, D-pad moves past its edges keep the focus on the grid.
 */
public class NoMenuRecyclerView extends RecyclerView
{
    private boolean forceFocused = false;

    public NoMenuRecyclerView(Context context)
    {
        this(context, null);
    }

    public NoMenuRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 4));
    }

    public void setForceFocused(boolean forceFocused)
    {
        this.forceFocused = forceFocused;
    }

    @Override
    public View focusSearch(View focused, int direction)
    {
        View next = super.focusSearch(focused, direction);
        if (forceFocused && (next == null || findContainingItemView(next) == null))
        {
            return focused;
        }
        return next;
    }
}
