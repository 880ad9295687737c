/*
 * An icon tile with its own focus effect. zoomOut shows the focus image, scales it so it extends
 * past the view by a dimension resource, and scales the whole tile up by 10 percent. zoomIn hides
 * the focus image and clears both animations. Both animations are built on the first zoomOut and
 * reused after that, so the background scale is fixed by the size measured at that first call.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.R;

public class FunctionItemView extends CommonCustomView {

    @SuppressWarnings("unused")
    private static final String TAG = "ATV_ColorfulItemView";

    /**
     * These are built once in zoomOut and shared by every later focus change.
     */
    private Animation bgAnimation;
    private Animation containerAnimation;

    public FunctionItemView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public FunctionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs);
    }

    public FunctionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.function_item_layout, null);
        mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) viewRoot.findViewById(R.id.image_view_icon);

        setHoverListener(viewRoot);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(viewRoot, lp);
    }

    @Override
    public void zoomIn() {
        // Both animations keep their end state (fillAfter), so the enlarged look stays until it is
        // cleared here.
        mFocusImage.clearAnimation();
        mFocusImage.setVisibility(View.INVISIBLE);
        clearAnimation();
    }

    @Override
    public void zoomOut() {
        mFocusImage.setVisibility(View.VISIBLE);
        // Example: a measured height of 200 px and a dimension of 20 px give (200 + 20) / 200 =
        // 1.1. The view has to be measured before this runs, since the measured size is the
        // divisor.
        float factorBgY = (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20)) / getMeasuredHeight();
        float factorBgX = (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20)) / getMeasuredWidth();
        // Only the first call builds the animation. Factors computed on later calls are unused,
        // even if the size has changed.
        if (bgAnimation == null) {
            // Pivots of 0.5 relative to itself make the scale grow evenly around the centre over
            // 100 ms, with no repeat.
            bgAnimation = new ScaleAnimation(1.0f, factorBgX, 1.0f, factorBgY, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnimation.setDuration(100);
            bgAnimation.setFillAfter(true);
            bgAnimation.setRepeatCount(0);
        }
        if (containerAnimation == null) {
            containerAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            containerAnimation.setDuration(100);
            containerAnimation.setFillAfter(true);
            containerAnimation.setRepeatCount(0);
        }

        // Both animations start together and have the same duration, so the background and the
        // tile grow in step.
        mFocusImage.startAnimation(bgAnimation);
        startAnimation(containerAnimation);
    }

    /**
     * Unlike CommonSimpleItemView, loading a new image here does not reapply the focus zoom.
     */
    public void loadImageResource(String imageUrl, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(imageUrl, mContentImageView, options);
    }
}
