/*
 * Builds a related-program tile: a single-line name pinned to the bottom, and an image filling the
 * space above it, with the focus behaviour of CommonCustomView. bindData loads the image through
 * the shared ImageLoader, sets the name, stores the list index as the tag and gives the tile a
 * fresh id. It returns the tile, so binding and adding can happen in one expression.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.ViewIdGenerator;

/**
 * A related program tile: its image filling the tile above its name. The tag holds its index in
 * the list.
 */
public class ProgramItemView extends CommonCustomView
{
    private TextView nameView;

    public ProgramItemView(Context context)
    {
        super(context);
        initView(context);
    }

    @Override
    public void initView(Context context)
    {
        nameView = new TextView(context);
        // The name needs an id before the image is added, because the image's ABOVE rule refers to
        // it.
        nameView.setId(ViewIdGenerator.generateViewId());
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(nameView, lp);
        mContentImageView = new ImageView(context);
        mContentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams imageLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageLp.addRule(ABOVE, nameView.getId());
        addView(mContentImageView, imageLp);
        setFocusable(true);
        setClickable(true);
        // Hovering the tile with a pointer moves the focus onto it.
        setHoverListener(this);
    }

    public ProgramItemView bindData(ProgramRelatedItemData itemData, int index)
    {
        ImageLoader.getInstance().displayImage(itemData.getRelatedImageURL(), mContentImageView,
                AppContext.roundedLoadingOption);
        nameView.setText(itemData.getRelatedName());
        setTag(index);
        // A new id is made on every bind, so binding the same tile twice changes its id.
        setId(ViewIdGenerator.generateViewId());
        return this;
    }
}
