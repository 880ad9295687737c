/*
 * An image tile whose picture is loaded from a URL, with image_view_bg as its focus image. Each
 * constructor stores the context and then calls init, which inflates the layout with it.
 * loadImageResource starts the image load and, when the tile already has focus, calls zoomOut
 * again.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.R;

public class CommonSimpleItemView extends CommonCustomView {
    private static final String TAG = "ATV_CornerZoomImageView";

    /**
     * This field hides the inherited mContext. Init reads this field, which is why each
     * constructor assigns it before calling init.
     */
    private Context mContext;
    
    public CommonSimpleItemView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    public CommonSimpleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    public CommonSimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    protected void init() {
        View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.common_simple_item_layout, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The inflated root is centred horizontally within this view.
        lp.addRule(CENTER_HORIZONTAL);
        mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_bg);
        mContentImageView = (ImageView) viewRoot.findViewById(R.id.image_view_content);
        setHoverListener(viewRoot);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(viewRoot, lp);
    }

    public void loadImageResource(String imageUrl, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(imageUrl, mContentImageView, options);
        // The image request is handled by the image loader. A tile that is already focused calls
        // zoomOut again once the request has been issued.
        if (hasFocus()) {
            zoomOut();
        }
    }
}
