/*
 * Shows one product package as a focusable tile with its name, description and price stacked
 * vertically. initView builds the text views and hides the tile. bindData fills them from a
 * ProductItemData and makes the tile visible. It also records the item and a point price, which
 * callers read back through getItemData and getPointMonth.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;

/**
 * A product package on the order page: name, description and price (in points for the point
 * exchange: 100 points a yuan of the first price). Hidden until a package is bound to it.
 */
public class ProductPakageView extends CommonCustomView
{
    private TextView nameView;
    private TextView descView;
    private TextView priceView;
    private ProductItemData itemData;
    /**
     * Point cost set by the last bindData; zero when the package has no price list.
     */
    private int pointMonth;

    public ProductPakageView(Context context)
    {
        super(context);
        initView(context);
    }

    public ProductPakageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void initView(Context context)
    {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(16, 16, 16, 16);
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setTextSize(22);
        descView = new TextView(context);
        descView.setTextColor(0xFFDDDDDD);
        priceView = new TextView(context);
        priceView.setTextColor(0xFFFFC107);
        priceView.setTextSize(20);
        content.addView(nameView);
        content.addView(descView);
        content.addView(priceView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setClickable(true);
        // Stays hidden until bindData, so a slot with no package takes no space.
        setVisibility(View.GONE);
    }

    public void bindData(ProductItemData itemData, boolean isPointExchange)
    {
        this.itemData = itemData;
        nameView.setText(itemData.getProductName());
        // Appending an empty string lets a null description through without an exception; each
        // <br> tag becomes a line break.
        descView.setText((itemData.getDescription() + "").replace("<br>", "\n"));
        // Reset here so that rebinding to a package without prices does not keep the previous
        // point cost.
        pointMonth = 0;
        if (itemData.getPriceList() != null && itemData.getPriceList().size() > 0)
        {
            ProductPriceData price = itemData.getPriceList().get(0);
            // Only the first price entry counts; a new price of 12 gives 1200 points.
            pointMonth = CommonUtility.toInteger(price.getNewPrice() * 100);
            // Point exchange shows only the points; otherwise the price and its period in days are
            // shown.
            priceView.setText(isPointExchange ? pointMonth + "积分"
                    : "￥" + price.getNewPrice() + "/" + price.getItemPeriod() + "天");
        }
        else
        {
            // Without a price list the flat new price is shown, even in point exchange mode, and
            // pointMonth stays 0.
            priceView.setText("￥" + itemData.getPriceNew());
        }
        setVisibility(View.VISIBLE);
    }

    public int getPointMonth()
    {
        return pointMonth;
    }

    public ProductItemData getItemData()
    {
        return itemData;
    }
}
