/*
 * Shows a HeaderItem as a back-title row. Bind puts the item's text into the title and routes
 * clicks on the focus view to the presenter listener. Style 1 moves the title to the top-right,
 * and any other style restores the layout's own params. A pending-focus flag on the item makes
 * bind request focus shortly afterwards and then clear the flag. Unbind drops the text and the
 * click listener.
 */
package app.presenter2

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.selrito.androidtv.R
import app.common.CommonUtil
import item.HeaderItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BackTitlePresenter : BaseListPresenter() {

    override fun getLayoutId(): Int {
        return R.layout.item_back_title
    }

    override fun createViewHolder(view: View): BaseViewHolder {
        return BackTitleViewHolder(view)
    }

    inner class BackTitleViewHolder(view: View) : BaseViewHolder(view) {
        private val focusView2: View? = view.findViewById(R.id.focus_view2)
        private val titleView: TextView? = view.findViewById(R.id.title_view)
        /**
         * Captured once when the holder is built, so a holder that was given style-1 params can
         * return to the inflated layout when it is rebound with another style.
         */
        private val defaultTitleParams: ViewGroup.LayoutParams? = titleView?.layoutParams

        private fun onItemClick(item: Any, v: View) {
            listener?.onItemClick(item)
        }

        override fun bind(item: Any?) {
            // Anything that is not a HeaderItem leaves the holder as it was.
            if (item !is HeaderItem) return
            focusView2?.setOnClickListener { onItemClick(item, it) }
            titleView?.text = item.text
            // Style 1 builds fresh wrap-content params with a screen-scaled top margin and END
            // gravity instead of changing the shared default params.
            if (item.style == 1) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = CommonUtil.scaleToScreen(64)
                layoutParams.gravity = Gravity.END
                titleView?.layoutParams = layoutParams
            } else {
                titleView?.layoutParams = defaultTitleParams
            }
            // Focus is requested after a 100 ms delay on the main thread, and the flag is cleared
            // only after that runs, so a rebind inside the delay launches another request.
            if (item.isFocusPending) {
                MainScope().launch {
                    delay(100)
                    focusView2?.requestFocus()
                    item.isFocusPending = false
                }
            }
        }

        override fun unbind() {
            titleView?.text = null
            focusView2?.setOnClickListener(null)
        }
    }
}
