package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Base of the old version's item tiles: a focus frame (mFocusImage) over a content image. Focus
 * and mouse hover show the frame and enlarge the tile (zoomOut); losing them undoes it (zoomIn).
 * Subclasses inflate their own content in initView, called from their constructors.
 */
public class CommonCustomView extends RelativeLayout
{
    protected Context mContext;
    protected ImageView mFocusImage;
    protected ImageView mContentImageView;

    public CommonCustomView(Context context)
    {
        super(context);
        mContext = context;
    }

    public CommonCustomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public CommonCustomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initView(Context context)
    {
    }

    /**
     * Hovering the view focuses the tile; a click on it clicks the tile.
     */
    public void setHoverListener(View view)
    {
        view.setOnHoverListener(new OnHoverListener()
        {
            @Override
            public boolean onHover(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
                {
                    requestFocus();
                }
                return false;
            }
        });
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestFocus();
                performClick();
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus)
        {
            zoomOut();
        }
        else
        {
            zoomIn();
        }
    }

    /** The focused look: frame shown, tile enlarged. */
    public void zoomOut()
    {
        if (mFocusImage != null)
        {
            mFocusImage.setVisibility(View.VISIBLE);
        }
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
    }

    /** The normal look. */
    public void zoomIn()
    {
        if (mFocusImage != null)
        {
            mFocusImage.setVisibility(View.INVISIBLE);
        }
        animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
    }
}
