/*
 * Renders one entry of a program's video list: a numbered single-line name and, aligned right, a
 * preview label that is shown only for preview videos. bindData fills the entry and sets padding
 * from the screen density, and setPlayingStatus switches the name colour for the video being
 * played. Gaining focus reports the item to the hosting ProgramDetailActivity. The zoom overrides
 * do nothing, so focus neither scales the row nor shows a frame.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.util.ViewIdGenerator;

/**
 * One video of the program page's list: its number and name, a "试看" (free preview) label, and
 * the playing look. The program page is told which item had the focus last.
 */
public class VideoListItemView extends CommonCustomView
{
    private TextView nameView;
    private TextView previewView;

    public VideoListItemView(Context context)
    {
        super(context);
        initView(context);
    }

    @Override
    public void initView(Context context)
    {
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextColor(0xFFDDDDDD);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        previewView = new TextView(context);
        previewView.setText("试看");
        previewView.setTextColor(0xFFFFC107);
        previewView.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(previewView, lp);
        setFocusable(true);
        setClickable(true);
        // Each item gets its own id when built, so focus handling can refer to it.
        setId(ViewIdGenerator.generateViewId());
    }

    public VideoListItemView bindData(ProgramVideoItemData itemData, boolean preview, int index,
                                      float density)
    {
        // Padding scales with density: at density 2 it is 20 pixels left and right and 10 pixels
        // top and bottom.
        int padding = (int) (10 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        // The shown number is one-based, so index 0 reads as 1 followed by the video name.
        nameView.setText((index + 1) + "  " + itemData.getVideoName());
        showPreviewIcon(preview);
        return this;
    }

    public void showPreviewIcon(boolean show)
    {
        previewView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPlayingStatus(boolean playing)
    {
        // The playing entry turns light blue; any other entry goes back to the normal grey.
        nameView.setTextColor(playing ? 0xFF4FC3F7 : 0xFFDDDDDD);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Because of the context check, items hosted anywhere but ProgramDetailActivity report
        // nothing.
        if (gainFocus && getContext() instanceof ProgramDetailActivity)
        {
            ((ProgramDetailActivity) getContext()).setLastFocusVideo(this);
        }
    }

    /**
     * Left empty, so when the base onFocusChanged calls this and zoomIn, nothing happens: the row
     * is not enlarged and no frame is shown.
     */
    @Override
    public void zoomOut()
    {
    }

    @Override
    public void zoomIn()
    {
    }
}
