/*
 * Shows a fixed list of NearShopItem entries as focusable cards for remote-control navigation.
 * Each bind replaces the card's focus and click listeners. Focus restyles and scales the card,
 * reports the item's location, and calls the reach-end callback when the last card gains focus.
 * Clicks go to the item-click callback, and any callback left unset is skipped. A MainScope
 * coroutine moves focus to position 0 after 500 ms, and that scope is cancelled when the adapter
 * leaves its RecyclerView.
 */
package com.selrito.androidtv.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.selrito.androidtv.R
import app.common.getColorCompat
import app.common.invisible
import app.common.visible
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.NearShopItem

class NearShopAdapter(private val data: List<NearShopItem>) :
    RecyclerView.Adapter<NearShopAdapter.NearShopHolder>() {

    /**
     * Main-thread scope used only for the delayed first-card focus request.
     */
    private val coroutineScope = MainScope()

    private var itemClickListener: ((NearShopItem) -> Unit)? = null
    private var reachEndListener: (() -> Unit)? = null
    private var locationListener: ((LatLng) -> Unit)? = null

    /**
     * Stays true until the delayed focus request has run, not merely been launched.
     */
    private var autoFocus = true

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NearShopHolder {
        // With attachToRoot false, RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_near_shop, parent, false)
        return NearShopHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(
        holder: NearShopHolder,
        position: Int
    ) {
        // The listeners below capture t, so they act on the item bound here. A recycled holder
        // gets fresh listeners with the new item on its next bind.
        val t = data[holder.adapterPosition]
        holder.parentCard.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                v as CardView
                v.cardElevation = 10f
                v.setCardBackgroundColor(
                    getColorCompat(v.context, R.color.colorHasFocus)
                )
                holder.nameView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextDark)
                )
                holder.addressView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextDark)
                )
                holder.telView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextDark)
                )
                holder.distanceView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextDark)
                )
                // The focused card grows to 115 percent, and the other branch scales it back to 1.
                v.animate().scaleX(1.15f).scaleY(1.15f).start()
                locationListener?.invoke(t.location)
                // Selected state is what a TextView needs for marquee scrolling, and it is cleared
                // again when focus leaves.
                holder.addressView.isSelected = true
                holder.nameView.isSelected = true
                holder.telView.isSelected = true
                // Fires every time the last card gains focus, not just once. For example, with 20
                // items it fires on each focus of position 19.
                if (holder.layoutPosition == itemCount - 1) {
                    reachEndListener?.invoke()
                }
            } else {
                v as CardView
                v.cardElevation = 0f
                v.setCardBackgroundColor(
                    getColorCompat(v.context, R.color.colorMain)
                )
                holder.nameView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextLight)
                )
                holder.addressView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextLight)
                )
                holder.telView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextLight)
                )
                holder.distanceView.setTextColor(
                    getColorCompat(v.context, R.color.colorTextLight)
                )
                holder.addressView.isSelected = false
                holder.nameView.isSelected = false
                holder.telView.isSelected = false
                v.animate().scaleX(1f).scaleY(1f).start()
            }
        }
        holder.parentCard.setOnClickListener {
            itemClickListener?.invoke(t)
        }
        holder.nameView.text = t.name
        holder.addressView.text = t.address
        holder.telView.text = t.tel
        // A negative distance hides the label, and INVISIBLE keeps its space in the layout. For
        // example, 850.7 becomes "850米" because toInt truncates, and 1234.0 becomes "1.23公里".
        if (t.distance >= 0) {
            visible(holder.distanceView)
            holder.distanceView.text =
                if (t.distance < 1000)
                    "${t.distance.toInt()}米"
                else
                    "${String.format("%.2f", t.distance / 1000)}公里"
        } else {
            invisible(holder.distanceView)
        }
        // Focus the first item once, shortly after it is bound
        if (autoFocus && holder.layoutPosition == 0) {
            // The flag only clears after the delay, so each bind of position 0 within those 500 ms
            // launches another focus request.
            coroutineScope.launch {
                delay(500)
                holder.parentCard.requestFocus()
                autoFocus = false
            }
        }
    }

    /**
     * Looks up the card and its four text views once per inflated item view.
     */
    inner class NearShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCard: CardView = itemView.findViewById(R.id.i_near_shop_parent)
        val nameView: TextView = itemView.findViewById(R.id.i_near_shop_name)
        val addressView: TextView = itemView.findViewById(R.id.i_near_shop_address)
        val telView: TextView = itemView.findViewById(R.id.i_near_shop_tel)
        val distanceView: TextView = itemView.findViewById(R.id.i_near_shop_distance)
    }

    /**
     * Each setter replaces any earlier callback, and only one of each kind is kept.
     */
    fun setOnItemClickListener(itemClickListener: (NearShopItem) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setOnReachEndListener(reachEndListener: () -> Unit) {
        this.reachEndListener = reachEndListener
    }

    fun setOnLocationListener(locationListener: (LatLng) -> Unit) {
        this.locationListener = locationListener
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling drops a pending focus request so it never touches views after detaching.
        coroutineScope.cancel()
    }
}
