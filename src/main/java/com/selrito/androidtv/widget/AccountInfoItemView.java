/*
 * A focusable account tile that shows an icon, a count label and a count, and relies on the parent
 * CommonCustomView for the focus image and hover handling. Each constructor inflates the layout
 * into the view through initView. Callers then call bindData to choose the icon and label for a
 * data type, and setCount to show the number. bindData resets the count to "0", so setCount has to
 * come after it.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

public class AccountInfoItemView extends CommonCustomView {

	private TextView countTextView;

	private TextView countView, descView;

	public AccountInfoItemView(Context context) {
		super(context);
		initView(context);
	}

	public AccountInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public AccountInfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void initView(Context context) {
		// The layout is inflated with no parent, so its root gets its size and centring only from
		// lp when it is added below.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.activity_account_info_item, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
		mContentImageView = (ImageView) viewRoot.findViewById(R.id.item_img);
		countTextView = (TextView) viewRoot.findViewById(R.id.count_text);
		countView = (TextView) viewRoot.findViewById(R.id.count);
		descView = (TextView) viewRoot.findViewById(R.id.desc);

		setHoverListener(viewRoot);
		setFocusable(true);
		addView(viewRoot, lp);
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * Type 2 picks the point label and icon and toggles the count or description views for
	 * anonymous users; type 1 picks the card label and icon; any other value leaves the label
	 * empty and passes 0 as the image id. Case 1 does not touch visibility, so it keeps whatever
	 * an earlier call set.
	 */
	public void bindData(int dataType) {
		String countText = "";
		int imgViewId = 0;
		switch (dataType) {
		case 2:
			countText = getResources().getString(R.string.person_point_piece);
			imgViewId = R.drawable.account_info_point;
			// anonymous users see a description instead of the point count
			if (AppContext.isAnon()) {
				countTextView.setVisibility(View.GONE);
				countView.setVisibility(View.GONE);
				descView.setVisibility(View.VISIBLE);
			} else {
				countTextView.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				descView.setVisibility(View.GONE);
			}
			break;
		case 1:
			countText = getResources().getString(R.string.person_card_piece);
			imgViewId = R.drawable.account_info_card;
			break;
		default:
			break;
		}
		countTextView.setText(countText);
		// Every bind starts from "0", so a stale count from an earlier binding is never shown.
		countView.setText("0");
		mContentImageView.setImageResource(imgViewId);
	}

	public void setCount(int count) {
		// Concatenating with "" turns the int into its decimal text, so 12 becomes "12".
		countView.setText(count + "");
	}
}
