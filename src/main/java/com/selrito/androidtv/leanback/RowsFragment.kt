package com.selrito.androidtv.leanback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.layout.CardRow
import com.msisuzney.tv.waterfallayout.leanback.OnChildViewHolderSelectedListener
import com.msisuzney.tv.waterfallayout.leanback.Presenter
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector
import com.selrito.androidtv.R

/**
 * A vertical list of rows for a TV page. A CardRow is laid out as a box of its own size holding its
 * cards at their places; the cards get their presenters from [onDismissDialog]. Any other item
 * is a row of its own and gets its presenter from [createItemFactory].
 */
abstract class RowsFragment : Fragment() {

    private val handler = Handler(Looper.getMainLooper())
    private var gridView: VerticalGridView? = null
    private var childSelectedListener: OnChildViewHolderSelectedListener? = null
    private val scrollListeners = ArrayList<RecyclerView.OnScrollListener>()
    private var pager: ViewPager2? = null
    private var pagerPage: View? = null
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = takeFocusIfShown()
    }
    private val rowsAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(object : androidx.leanback.widget.PresenterSelector() {
            private val rowPresenter = CardRowPresenter()
            override fun getPresenter(item: Any?): androidx.leanback.widget.Presenter {
                if (item is CardRow) return rowPresenter
                return createItemFactory().getPresenter(item) ?: EmptyPresenter
            }

            override fun getPresenters(): Array<androidx.leanback.widget.Presenter> = arrayOf(rowPresenter)
        })
    }

    /** The presenters of the cards inside a CardRow. */
    abstract fun onDismissDialog(): PresenterSelector

    /** The presenters of the items that are rows of their own. */
    open fun createItemFactory(): PresenterSelector {
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter? = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rows, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grid = view.findViewById<VerticalGridView>(R.id.rows_grid)
        gridView = grid
        // rows come in while earlier ones still animate in: without item animations no half-added
        // row is taken up again in the middle of a layout
        grid.itemAnimator = null
        grid.adapter = ItemBridgeAdapter(rowsAdapter)
        grid.setOnChildViewHolderSelectedListener(childSelectedListener)
        for (listener in scrollListeners) grid.addOnScrollListener(listener)
    }

    override fun onStart() {
        super.onStart()
        // A tab page in a pager: only the shown page's cards take focus, as only they are on screen
        var page = view
        while (page != null && (page.parent as? View)?.parent !is ViewPager2) page = page.parent as? View
        pagerPage = page
        pager = (page?.parent as? View)?.parent as? ViewPager2
        pager?.registerOnPageChangeCallback(pageCallback)
        takeFocusIfShown()
    }

    override fun onStop() {
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = null
        super.onStop()
    }

    private fun takeFocusIfShown() {
        val page = pagerPage ?: return
        val shown = (page.parent as? RecyclerView)?.getChildAdapterPosition(page) == pager?.currentItem
        (view as? ViewGroup)?.descendantFocusability =
            if (shown) ViewGroup.FOCUS_AFTER_DESCENDANTS else ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    override fun onDestroyView() {
        gridView?.adapter = null
        gridView = null
        super.onDestroyView()
    }

    fun runOnUiThread(body: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) body() else handler.post { body() }
    }

    fun addRows(position: Int, rows: ArrayList<Any>) {
        rowsAdapter.addAll(position.coerceIn(0, rowsAdapter.size()), rows)
    }

    fun addRow(row: Any) {
        rowsAdapter.add(row)
    }

    fun getRowCount(): Int = rowsAdapter.size()

    fun removeRows(start: Int, count: Int) {
        rowsAdapter.removeItems(start, count)
    }

    open fun clear() {
        rowsAdapter.clear()
    }

    open fun remove(item: Any?) {
        rowsAdapter.remove(item)
    }

    fun scrollToPosition(position: Int) {
        gridView?.selectedPosition = position
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        scrollListeners.add(listener)
        gridView?.addOnScrollListener(listener)
    }

    fun setOnChildSelectedListener(listener: OnChildViewHolderSelectedListener?) {
        childSelectedListener = listener
        gridView?.setOnChildViewHolderSelectedListener(listener)
    }

    /** Draws a CardRow: a box of the row's size with each card at its place. */
    private inner class CardRowPresenter : androidx.leanback.widget.Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val box = FrameLayout(parent.context)
            box.clipChildren = false
            box.clipToPadding = false
            return ViewHolder(box)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val row = item as CardRow
            val box = viewHolder.view as FrameLayout
            val params = box.layoutParams ?: ViewGroup.LayoutParams(row.width, row.height)
            params.width = row.width
            params.height = row.height
            box.layoutParams = params
            val selector = onDismissDialog()
            val bound = ArrayList<Pair<androidx.leanback.widget.Presenter, ViewHolder>>()
            // A row as wide as its cells holds them one after another at the row's height.
            val inLine = row.width == ViewGroup.LayoutParams.WRAP_CONTENT
            var nextX = 0
            for (card in row.items) {
                val x = if (inLine) nextX else card.x
                nextX += card.width
                val data = card.data ?: continue
                val presenter = selector.getPresenter(data) ?: continue
                val holder = presenter.onCreateViewHolder(box)
                presenter.onBindViewHolder(holder, data)
                val params = FrameLayout.LayoutParams(card.width, if (inLine) row.height else card.height)
                params.leftMargin = x
                params.topMargin = card.y
                box.addView(holder.view, params)
                bound.add(Pair(presenter, holder))
            }
            box.tag = bound
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val box = viewHolder.view as FrameLayout
            @Suppress("UNCHECKED_CAST")
            (box.tag as? List<Pair<androidx.leanback.widget.Presenter, ViewHolder>>)?.forEach {
                it.first.onUnbindViewHolder(it.second)
            }
            box.tag = null
            box.removeAllViews()
        }
    }

    /** Stands for an item no presenter was found for: an empty, unfocusable view. */
    private object EmptyPresenter : androidx.leanback.widget.Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(View(parent.context))
        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {}
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
    }
}
