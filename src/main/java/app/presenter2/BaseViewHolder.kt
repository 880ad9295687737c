/*
 * Binds an item to a Leanback view holder after the listener has had a chance to swap it for a
 * resolved one, and restores focus on request. Each bind subscribes to FocusEvent on the shared
 * EventBus. When an event's tag matches the tag set through setFocusView, the stored view asks for
 * focus a moment later on the main thread. Subclasses supply bind and unbind, and may use
 * bindColumnLabels to fill up to three label image slots.
 */
package app.presenter2

import android.view.View
import android.widget.ImageView
import app.common.EventBus
import app.common.ImageLoadHelper
import app.model.FocusEvent
import app.presenter.ItemActionListener
import androidx.leanback.widget.Presenter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Subscription

/**
 * 基础 ViewHolder：提供焦点和点击事件处理
 */
abstract class BaseViewHolder(view: View) : Presenter.ViewHolder(view) {


    /**
     * Used to resolve items before binding, and by subclasses to report clicks.
     */
    var listener: ItemActionListener? = null

    private var focusView: View? = null

    var subscription: Subscription? = null
        private set

    /**
     * Returns null when no listener is set or the listener resolves nothing, and onBindViewHolder
     * then binds the raw item.
     */
    fun dispatchItemClick(item: Any?): Any? {
        return listener?.resolveItem(item)
    }

    fun onBindViewHolder(item: Any?) {
        val clickItem = dispatchItemClick(item)

        // 监听焦点事件，恢复焦点
        subscription = EventBus.instance.subscribe(FocusEvent::class.java) { event ->
            val eventTag = event.tag
            // Tags are compared as strings, against the String tag that setFocusView stored on the
            // view.
            if (eventTag == focusView?.tag.toString()) {
                MainScope().launch {
                    // The focus request runs on the main thread 10 ms after the matching event
                    // arrives.
                    delay(10)
                    focusView?.requestFocus()
                }
            }
        }

        // For example, if resolveItem returns null for item A, bind receives A itself.
        if(clickItem==null)
            bind(item)
        else
            bind(clickItem)
    }

    /**
     * Both the view and its tag must be set before a FocusEvent can refocus it.
     */
    fun setFocusView(view: View?, focusTag: String) {
        focusView = view
        focusView?.setTag(focusTag)
    }

    abstract fun bind(item: Any?)

    abstract fun unbind()

    fun bindColumnLabels(
        column_label_images: List<String>,
        firstLabel: ImageView?,
        secondLabel: ImageView?,
        thirdLabel: ImageView?
    ) {
        // At most three labels are used, and extra entries are ignored. Empty slots are hidden,
        // and loaded slots are made visible.
        val size = column_label_images.size

        // Example: with two URLs, the first two slots load images and the third slot is set to
        // GONE.
        if(size>=1) {
            firstLabel?.visibility = View.VISIBLE
            ImageLoadHelper.loadUrl(firstLabel, column_label_images[0])
        } else
            firstLabel?.visibility = View.GONE

        if(size>=2) {
            secondLabel?.visibility = View.VISIBLE
            ImageLoadHelper.loadUrl(secondLabel, column_label_images[1])
        } else
            secondLabel?.visibility = View.GONE

        if(size>=3) {
            thirdLabel?.visibility = View.VISIBLE
            ImageLoadHelper.loadUrl(thirdLabel, column_label_images[2])
        } else
            thirdLabel?.visibility = View.GONE

    }
}
