package com.selrito.androidtv.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * A RecyclerView for the remote: OK on the focused item reports an item click, the menu key a
 * click on the item's menu (delete). With force focus on, D-pad moves past either end keep the
 * focus on the list.
 */
public class ZoneRecyclerView extends RecyclerView
{
    private boolean forceFocused = false;
    private onItemClickListener mOnItemClickListener;

    public ZoneRecyclerView(Context context)
    {
        super(context);
    }

    public ZoneRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZoneRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setForceFocused(boolean forceFocused)
    {
        this.forceFocused = forceFocused;
    }

    public void setOnItemClickListener(onItemClickListener listener)
    {
        mOnItemClickListener = listener;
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP && mOnItemClickListener != null)
        {
            View focused = getFocusedChild();
            if (focused != null)
            {
                switch (event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        mOnItemClickListener.onItemClicked(focused, false);
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        mOnItemClickListener.onItemClicked(focused, true);
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** Told of OK (false) or menu (true) on the focused item view. */
    public static class onItemClickListener
    {
        public void onItemClicked(View view, boolean isMenuOrDelete)
        {
        }
    }

    /** Told of a click on an item's image area (false) or menu area (true). */
    public static class onZoneRecyclerItemContainerClickListener
    {
        public void onContainerClicked(View itemView, int position, boolean isMenuOrDelete)
        {
        }
    }
}
