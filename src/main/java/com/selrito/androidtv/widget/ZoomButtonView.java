/*
 * Builds a focusable, clickable button as a centred horizontal row that holds an icon and a text,
 * on a background set by setViewBg. Focus enlarges the button and restores its size through
 * CommonCustomView. clearSelection removes the selected state and returns the button to its normal
 * size unless it still holds the focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu button of the program page (favourite, related, order): background, icon and text,
 * enlarged while focused; the selected one keeps its look until clearSelection.
 */
public class ZoomButtonView extends CommonCustomView
{
    private ImageView iconView;
    private TextView textView;

    public ZoomButtonView(Context context)
    {
        super(context);
        initView(context);
    }

    public ZoomButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void initView(Context context)
    {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        // Eight pixels of left padding keep the text off the icon.
        textView.setPadding(8, 0, 0, 0);
        content.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Takes a drawable resource id; the new background replaces any background set before.
     */
    public void setViewBg(int res)
    {
        setBackgroundResource(res);
    }

    public void setIcon(int res)
    {
        iconView.setImageResource(res);
    }

    public void setText(String text)
    {
        textView.setText(text);
    }

    public CharSequence getText()
    {
        return textView.getText();
    }

    public void clearSelection()
    {
        setSelected(false);
        // A focused button stays enlarged; its zoomIn then comes from onFocusChanged when the
        // focus leaves.
        if (!hasFocus())
        {
            zoomIn();
        }
    }
}
