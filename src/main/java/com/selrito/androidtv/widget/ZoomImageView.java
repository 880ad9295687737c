/*
 * Builds a topic tile from three layers: a background image stretched over the whole tile, an icon
 * centred on top, and a single-line name along the bottom. Each image can come from a drawable
 * resource or from a URL loaded through the shared ImageLoader with display options given by the
 * caller. The tile is focusable and clickable, and CommonCustomView enlarges it while it has the
 * focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A topic tile: the topic's background image with its icon on top and its name along the bottom,
 * enlarged while focused.
 */
public class ZoomImageView extends CommonCustomView
{
    private ImageView bottomImageView;
    private TextView nameView;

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
        // FIT_XY stretches the background to fill the tile, ignoring its aspect ratio.
        bottomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bottomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentImageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // Added after the background, so the icon draws on top of it at its own size, centred.
        addView(mContentImageView, lp);
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setTextSize(18);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER);
        LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameLp.addRule(ALIGN_PARENT_BOTTOM);
        // Added last, so the name draws above both images.
        addView(nameView, nameLp);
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
        // ImageLoader loads the URL asynchronously; until it finishes, the options decide what the
        // icon shows.
        ImageLoader.getInstance().displayImage(url, mContentImageView, options);
    }

    public void setTopicName(String name)
    {
        nameView.setText(name);
    }

    public void setTopicBottom(DisplayImageOptions options, String url)
    {
        // Same as the URL icon loader, but into the background layer.
        ImageLoader.getInstance().displayImage(url, bottomImageView, options);
    }
}
