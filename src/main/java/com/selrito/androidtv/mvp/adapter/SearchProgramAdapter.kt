/*
 * Shows search results in a RecyclerView. setItems replaces the list and redraws it all, while
 * addItems appends a page and notifies only the new range. Each bind fills a card, ties its click
 * to that row and calls the load-more listener for positions in the last COLUMNS places. Nothing
 * here remembers that a request is already pending.
 */
package com.selrito.androidtv.mvp.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.SearchProgramRow

/**
 * The programs found by the search, four a row; asks for the next page when the last row is
 * reached.
 */
class SearchProgramAdapter : RecyclerView.Adapter<SearchProgramAdapter.ViewHolder>() {

    private val items = ArrayList<SearchProgramRow>()
    private var itemClickListener: ((SearchProgramRow) -> Unit)? = null
    private var loadMoreListener: (() -> Unit)? = null

    fun setOnItemClickListener(listener: (SearchProgramRow) -> Unit) {
        itemClickListener = listener
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun setItems(rows: List<SearchProgramRow>) {
        items.clear()
        items.addAll(rows)
        notifyDataSetChanged()
    }

    /**
     * Notifies from the old size: with 8 rows held and 4 added, positions 8 to 11 are announced as
     * inserted.
     */
    fun addItems(rows: List<SearchProgramRow>) {
        val start = items.size
        items.addAll(rows)
        notifyItemRangeInserted(start, rows.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_program, parent, false))
    }

    /**
     * Binding position p asks for more when p >= size - 4. With 12 rows, binding 8, 9, 10 or 11
     * each calls the listener, so reaching the end can fire it up to four times. With fewer than 4
     * rows, every bind fires it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = items[position]
        holder.name.text = row.name
        holder.cover.load(row.image_thumb)
        holder.itemView.setOnClickListener { itemClickListener?.invoke(row) }
        // The last row of cards asks for more.
        if (position >= items.size - COLUMNS) loadMoreListener?.invoke()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.search_program_cover)
        val name: TextView = view.findViewById(R.id.search_program_name)
    }

    class ItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Every side gets the spacing, so two neighbouring cards end up 2 × space apart while the
         * outer edges get one space.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = parent.resources.getDimensionPixelSize(R.dimen.search_key_spacing)
            outRect.set(space, space, space, space)
        }
    }

    companion object {
        private const val COLUMNS = 4
    }
}
