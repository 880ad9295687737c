/*
 * Builds one wallet list entry with a remote image, an amount, a name and a validity line that can
 * end with an expiry countdown. initView inflates the layout and gives the view a generated id.
 * bindData fills the fields from a WalletItemData and returns the same view so that creation and
 * binding can be chained. bindData also stores the list position as the tag and assigns a fresh
 * id.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CalculationUtility;
import com.selrito.androidtv.util.ViewIdGenerator;

public class AutoButtonWalletView extends CommonCustomView {


    private TextView money;
    private TextView comeType;
    private TextView validTime;

    public AutoButtonWalletView(Context context) {
        super(context);
        initView(context);
    }

    public AutoButtonWalletView bindData(WalletItemData itemData, int pos) {
        // The image is loaded through Universal Image Loader into the content image with the app's
        // rounded loading options.
        ImageLoader.getInstance().displayImage(itemData.getImage(), mContentImageView, AppContext.roundedLoadingOption);

        // show the remaining amount when it is partially used, otherwise the full amount
        if (itemData.getAmountLeft() >= 0) {
            // Example: amountLeft 30 of amount 100 shows "余30"; amountLeft 0 or 100 shows "100"; a
            // negative amountLeft also falls back to the full amount.
            if (itemData.getAmountLeft() != 0 && itemData.getAmountLeft() < itemData.getAmount()) {
                money.setText("余"+itemData.getAmountLeft());
            } else {
                money.setText(itemData.getAmount() + "");
            }
        } else {
            money.setText(itemData.getAmount() + "");
        }
        comeType.setText(itemData.getName());
        // Adding "" turns a null time string into the text "null". The replacements turn "<br>"
        // breaks into newlines and dashes into dots, so "a-b" becomes "a.b".
        String time = (itemData.getTimeStr() + "").replace("<br>", "\n").replace("-", ".");
        long getLastDay = CalculationUtility.getDay(itemData.getTime());
        // The countdown is added only when amountLeft is not -1, isUsed is not "1" and the day
        // count is not negative. A count of 0 adds the today line; 3 adds a line with 3 days.
        if (itemData.getAmountLeft() != -1 && !itemData.isUsed().equals("1") && getLastDay >= 0) {
            if (getLastDay == 0) {
                time += "\n今天过期";
            } else {
                time += "\n还有" + getLastDay + "天过期";
            }
        }
        validTime.setText(time);
        // The tag carries the list position for whoever handles the click, and the id generated in
        // initView is replaced on every bind.
        this.setTag(pos);
        this.setId(ViewIdGenerator.generateViewId());
        return this;
    }

    @Override
    public void initView(Context context) {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.wallet_list_item_layout, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        mFocusImage = (ImageView) viewRoot.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) viewRoot.findViewById(R.id.wallet_item_image_view);
        money = (TextView) viewRoot.findViewById(R.id.money);
        comeType = (TextView) viewRoot.findViewById(R.id.come_type);
        validTime = (TextView) viewRoot.findViewById(R.id.valid_time);

        // The hover listener goes on the content image rather than on the inflated root.
        setHoverListener(mContentImageView);
        setFocusable(true);
        addView(viewRoot, lp);
        setClipChildren(false);
        setClipToPadding(false);
        setId(ViewIdGenerator.generateViewId());
    }
}
