/*
 * A coloured tile whose icon, text, background and description all come from the colorfulItemView
 * XML attributes and are read once when the view is built. All three constructors go through init.
 * The one-argument constructor passes null attributes, so every value falls back to its default.
 * After construction, setItemText and setImageIcon can replace the text and icon.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;

public class ColorfulItemView extends CommonCustomView {

    private int backgroundColor;
    private int iconImage;
    private String textString;
    private String description;
    private TextView itemText;
    private TextView descView;
    private RelativeLayout contentContainer;
    public ColorfulItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ColorfulItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ColorfulItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressWarnings("deprecation")
    protected void init(Context context, AttributeSet attrs) {
        // With null attrs, only the default values given in the reads below apply.
        TypedArray typeList = context.obtainStyledAttributes(attrs, R.styleable.colorfulItemView);
        // attribute indices: 0 icon, 1 text, 2 background color, 3 description
        textString = context.getString(typeList.getResourceId(1, R.string.empty_string));
        description = context.getString(typeList.getResourceId(3, R.string.empty_string));
        // This stores a resource id, not a colour value, and it is applied through
        // setBackgroundResource. The default is the white colour resource.
        backgroundColor = typeList.getResourceId(2, R.color.white);
        // A missing icon attribute also falls back to the white colour resource, so the icon view
        // shows a white drawable.
        iconImage = typeList.getResourceId(0, R.color.white);
        // The TypedArray is recycled only after all four values have been read, because it cannot
        // be read once recycled.
        typeList.recycle();
        
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.colorful_item_layout, null);
        contentContainer = (RelativeLayout) viewRoot.findViewById(R.id.item_content_container);
        contentContainer.setBackgroundResource(backgroundColor);
        mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) viewRoot.findViewById(R.id.image_view_icon);
        mContentImageView.setImageResource(iconImage);
        itemText = (TextView) viewRoot.findViewById(R.id.item_text);
        itemText.setText(textString);
        descView = (TextView) viewRoot.findViewById(R.id.item_description);
        descView.setText(description);
        setHoverListener(viewRoot);
        // Both dimensions wrap content and no centring rule is added, unlike the sibling tiles.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(viewRoot, lp);
    }

    public void setItemText(String content) {
        itemText.setText(content);
    }

    public String getItemText(){
        // Returns whatever the text view now shows, so it reflects the XML text or the last
        // setItemText call.
        return itemText.getText().toString();
    }

    public void setImageIcon(int image){
        mContentImageView.setImageResource(image);
    }
}
