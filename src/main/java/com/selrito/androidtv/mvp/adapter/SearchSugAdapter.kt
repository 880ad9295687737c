/*
 * Shows a fixed list of PoiSuggestion items as rows of name and address, and hands the picked item
 * to one optional click callback. Rows are read from the list by position on each bind, and the
 * adapter never changes the list, so the count and the rows stay in step only while the caller
 * leaves the passed list alone. ItemDecoration adds the search_key_spacing dimension below every
 * row.
 */
package com.selrito.androidtv.mvp.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.R
import poi.PoiSuggestion

/**
 * The places suggested while typing a map search; a click picks one.
 */
class SearchSugAdapter(private val items: List<PoiSuggestion>) : RecyclerView.Adapter<SearchSugAdapter.ViewHolder>() {

    private var itemClickListener: ((PoiSuggestion) -> Unit)? = null

    fun setOnItemClickListener(listener: (PoiSuggestion) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_sug, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.getName()
        holder.address.text = item.getAddress()
        // The click lambda looks up the listener when the row is clicked, so a listener set after
        // binding still gets clicks on rows already shown; with no listener set, clicks do
        // nothing.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.search_sug_name)
        val address: TextView = view.findViewById(R.id.search_sug_address)
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(0, 0, 0, parent.resources.getDimensionPixelSize(R.dimen.search_key_spacing))
        }
    }
}
