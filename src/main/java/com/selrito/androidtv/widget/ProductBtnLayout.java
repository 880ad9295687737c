/*
 * Shows a product price option with an enlarge-on-focus effect. initView inflates the item layout,
 * keeps its label, price and focus-decoration views, enables focus and hover handling, and adds
 * the layout to fill this view. bindData turns a price record into month-based price text and
 * marks whether the item is discounted. zoomOut shows the focus decorations and starts an
 * enlarging animation, while zoomIn hides them, restores colours according to the discount flag,
 * and clears the animation.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;

/**
 * 自定义套餐选项，提供放大、获取焦点效果。
 */
public class ProductBtnLayout extends CommonCustomView
{
	public Context mContext;
	private Animation scaleBigAnimation;

	private TextView priceView;
	private TextView labelView;
	private TextView focusBgView;
	private ImageView selectedImage;
	private ImageView bgFocusImage;
	
	/**
	 * Set by bindData and read by zoomIn to choose the unfocused label colour.
	 */
	private boolean isDiscount;

	public ProductBtnLayout(Context context)
	{
		super(context);
		this.initView(context);
	}

	public ProductBtnLayout(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		this.initView(context);
	}

	public ProductBtnLayout(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.initView(context);
	}

	@Override
	public void initView(Context context)
	{
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.dialog_common_product_btn_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


		focusBgView = (TextView) viewRoot.findViewById(R.id.item_bg_color);
		labelView = (TextView) viewRoot.findViewById(R.id.item_label);
		priceView = (TextView) viewRoot.findViewById(R.id.item_price);
		bgFocusImage = (ImageView) viewRoot.findViewById(R.id.item_bg_focus);
		selectedImage = (ImageView) viewRoot.findViewById(R.id.item_selected_view);

		setFocusable(true);
		// Clipping is turned off so the 1.1x enlargement from zoomOut can draw past this view's
		// bounds.
		setClipChildren(false);
		setClipToPadding(false);

		CommonUtility.setGenericMotionListener(this);
		this.setHoverListener(viewRoot);

		addView(viewRoot, lp);
	}

	public void bindData(ProductPriceData productPrice)
	{
		// The period is in days and is converted to whole months by integer division, with a
		// minimum of one; for example, 90 gives 3, 45 gives 1, and 10 gives 1.
		int used = CommonUtility.toInteger(productPrice.getItemPeriod());//以天为单位，按30天折算成月
		int month = 1;
		if (used>= 30)
		{
			month = used / 30;
		}
		String oldPrice = "" + productPrice.getOldPrice();
		// Removes a trailing ".0" from the number's string form, so 25.0 shows as 25, while 25.5
		// is left unchanged.
		if (oldPrice.endsWith(".0"))
		{
			oldPrice  = oldPrice.substring(0, oldPrice.indexOf(".0"));
		}
		
		String newPrice = "" + productPrice.getNewPrice();
		if (newPrice.endsWith(".0"))
		{
			newPrice  = newPrice.substring(0, newPrice.indexOf(".0"));
		}
		
		priceView.setText("￥" + oldPrice + " / " + month + "个月");

		// When the old price is higher, the label shows the new price, the old price is struck
		// through, and the item is flagged as a discount.
		if (productPrice.getOldPrice() > productPrice.getNewPrice())
		{
			labelView.setText("活动价：￥" + newPrice + " / " + month+ "个月");
			labelView.setTextColor(this.getResources().getColor(R.color.black));
			labelView.setTextSize(20f);
			
			// 设置价格带划线
			priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			isDiscount = true;
		}
		else
		{
			isDiscount = false;
			// Clears any strike-through left from an earlier bindData on the same view.
			priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			labelView.setText(productPrice.getLabel());
		}
	}

	@Override
	public void zoomIn()
	{
		bgFocusImage.setVisibility(View.INVISIBLE);
		selectedImage.setVisibility(View.INVISIBLE);
		focusBgView.setVisibility(View.INVISIBLE);
		// Unfocused, a discounted item keeps a black label and other items use white; the price is
		// white in both cases.
		if (isDiscount)
		{
			labelView.setTextColor(Color.BLACK);
			priceView.setTextColor(Color.WHITE);
		}
		else
		{
			labelView.setTextColor(Color.WHITE);
			priceView.setTextColor(Color.WHITE);
		}

		clearAnimation();
	}

	@Override
	public void zoomOut()
	{
		// Built once on first focus and reused. It scales to 1.1x around the centre in 100 ms and
		// stays enlarged until zoomIn clears it.
		if (scaleBigAnimation == null)
		{
			scaleBigAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			scaleBigAnimation.setDuration(100);
			scaleBigAnimation.setFillAfter(true);
			scaleBigAnimation.setRepeatCount(0);
		}
		
		bgFocusImage.setVisibility(View.VISIBLE);
		selectedImage.setVisibility(View.VISIBLE);
		focusBgView.setVisibility(View.VISIBLE);
		labelView.setTextColor(this.getResources().getColor(R.color.black));
		priceView.setTextColor(this.getResources().getColor(R.color.black));

		startAnimation(scaleBigAnimation);
	}
}
