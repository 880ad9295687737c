package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A topic tile: the topic's background image with its icon on top, enlarged while focused.
 */
public class ZoomImageView extends CommonCustomView
{
    private ImageView bottomImageView;

    public ZoomImageView(Context context)
    {
        super(context);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void initView(Context context)
    {
        bottomImageView = new ImageView(context);
        bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentImageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mContentImageView, lp);
        setFocusable(true);
        setClickable(true);
        setHoverListener(this);
    }

    public void setTopicIcon(int res)
    {
        mContentImageView.setImageResource(res);
    }

    public void setTopicBottom(int res)
    {
        bottomImageView.setImageResource(res);
    }

    public void setTopicIcon(DisplayImageOptions options, String url)
    {
        ImageLoader.getInstance().displayImage(url, mContentImageView, options);
    }

    public void setTopicBottom(DisplayImageOptions options, String url)
    {
        ImageLoader.getInstance().displayImage(url, bottomImageView, options);
    }
}
