package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selrito.androidtv.activity.ProgramDetailActivity;

/**
 * Scrolls the program's video list one item height at a time so that the focused item stays in
 * view, moves the focus frame onto it while the focus is within the list, and shows the "more"
 * hint while items remain below.
 */
public class VerticalScrollView extends ScrollView
{
    private int item_height;
    private ImageView focusImage;
    private boolean within = true;

    public VerticalScrollView(Context context)
    {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setItem_height(int item_height)
    {
        this.item_height = item_height;
    }

    public void setFocusImage(ImageView focusImage)
    {
        this.focusImage = focusImage;
    }

    public void setWithin(boolean within)
    {
        this.within = within;
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        super.requestChildFocus(child, focused);
        int top = 0;
        for (View v = focused; v != null && v != this; v = (View) v.getParent())
        {
            top += v.getTop();
        }
        int scrollY = getScrollY();
        int height = getHeight();
        if (item_height > 0 && height > 0)
        {
            if (top < scrollY)
            {
                scrollY = top;
            }
            else if (top + item_height > scrollY + height)
            {
                scrollY = top + item_height - height;
            }
            scrollTo(0, scrollY);
        }
        if (focusImage != null && within)
        {
            focusImage.setTranslationY(top - scrollY);
        }
        View content = getChildAt(0);
        ProgramDetailActivity.enableMoreIconAnimation(
                content != null && content.getHeight() > scrollY + height);
    }
}
