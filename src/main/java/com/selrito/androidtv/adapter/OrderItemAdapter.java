/*
 * Shows order history entries as RecyclerView items with an image, the order date, a price line, a
 * validity period, a menu label and a mobile-channel flag. onBindViewHolder derives the price and
 * validity text from each OrderItemData. It reports clicks on the menu area (true) or image area
 * (false) to one container listener, which setOnItemContainerListener must set before the first
 * click.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private ArrayList<OrderItemData> orderList;

    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public OrderItemAdapter(Context context, ArrayList<OrderItemData> datats) {
        this.mInflater = LayoutInflater.from(context);
        this.orderList = datats;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener mOnItemContainerListener) {
        this.m_onItemContainerListener = mOnItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OrderItemData itemData = orderList.get(position);
        ImageLoader.getInstance().displayImage(itemData.getImage(), holder.contentImageView, AppContext.roundedLoadingOption);
        holder.orderDate.setText(orderList.get(position).getTimeAdded());
        // The pattern ".00" prints no leading zero below one, which the check below adds: 0.5
        // formats as ".50" and becomes "0.50", while 12.3 gives "12.30" unchanged.
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        // The price arrives as a string and is parsed here; zero or a negative value takes the
        // free label in the else branch.
        Float pricef = Float.parseFloat(itemData.getPrice());
        if (pricef > 0) {
            // Orders of type 101 show a fixed label instead of an amount, even when the price is
            // above zero.
            if (itemData.getOrderType() == 101) {
                holder.stantardFee.setText("积分兑换");
            } else {
                String price = decimalFormat.format(pricef);
                if (price.indexOf(".") == 0) {
                    price = "0" + price;
                }
                // Joins currency sign, two-decimal price, a slash, the item time and a day suffix:
                // price 12.3 with time 30 gives "￥12.30/30天".
                holder.stantardFee.setText("￥" + price + "/" + itemData.getItemTime() + "天");
            }
        } else {
            holder.stantardFee.setText("免费/" + itemData.getItemTime() + "天");
        }
        // Both branches set text and colour, so a recycled holder does not keep the red of an
        // expired order.
        if (itemData.isOutofDate()) {
            holder.validPeriod.setText("失效");
            holder.validPeriod.setTextColor(Color.RED);
        } else {
            holder.validPeriod.setText("至" + itemData.getTimeFinish());
            holder.validPeriod.setTextColor(Color.WHITE);
        }
        // The menu label follows the same expiry flag, with one label for expired orders and
        // another for current ones.
        holder.orderMenu.setText(itemData.isOutofDate() ? "订  购" : "续  订");
        // Channel type 2 shows the mobile flag; INVISIBLE rather than GONE keeps the item layout
        // the same either way.
        if (orderList.get(position).getChannelType() == 2) {
            holder.fromMobile.setVisibility(TextView.VISIBLE);
        } else {
            holder.fromMobile.setVisibility(TextView.INVISIBLE);
        }
        holder.itemView.setFocusable(true);
        // The item id tag lets the container listener identify the order from the view alone.
        holder.itemView.setTag(R.id.item_id, orderList.get(position).getItemID());

        holder.menuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_onItemContainerListener.onContainerClicked(holder.itemView, position, true);
            }
        });

        holder.imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_onItemContainerListener.onContainerClicked(holder.itemView, position, false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        View view = mInflater.inflate(R.layout.person_order_history_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.contentImageView = (ImageView) view.findViewById(R.id.order_history_item_image_bottom);
        holder.orderDate = (TextView) view.findViewById(R.id.order_date_text);
        holder.stantardFee = (TextView) view.findViewById(R.id.order_standard_fee);
        holder.validPeriod = (TextView) view.findViewById(R.id.order_valid_period);
        holder.orderMenu = (TextView) view.findViewById(R.id.item_inner_menu);
        holder.fromMobile = (TextView) view.findViewById(R.id.flag_order_from_mobile);
        holder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        holder.menuContainer = (RelativeLayout) view.findViewById(R.id.menu_container);
        return holder;
    }

    /**
     * Swaps the backing list without notifying; callers refresh the view afterwards.
     */
    public void setOrderList(ArrayList<OrderItemData> orderList) {
        this.orderList = orderList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;

        RelativeLayout imageContainer;

        RelativeLayout menuContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        TextView orderDate;
        TextView stantardFee;
        TextView validPeriod;
        TextView orderMenu;
        TextView fromMobile;
    }
}
