/*
 * Shows video cards in a TV program list. Each card's surface is attached to one shared player,
 * and a cover image is shown or hidden from the player's start, stop and first-frame callbacks.
 * Each bind records its holder in a companion field that all presenter instances share, and unbind
 * releases the player only for that recorded holder. Bottom-row cards send down-focus to the list,
 * then to whatever id the latest ColumnFocusEvent carries. A flagged item requests focus once, 300
 * ms after bind, through a per-holder main scope.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.EventBus
import app.common.ImageLoadHelper
import app.common.gone
import app.common.visible
import item.VideoCardItem
import app.model.ColumnFocusEvent
import com.selrito.androidtv.R
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager
import rx.Subscription

class ProgramListVideoPresenter(val focusTag: String, val playerModule: PlayerManager) :
    BaseListPresenter() {

    /**
     * Each createViewHolder call overwrites this field, so it refers only to the holder created
     * most recently.
     */
    private var viewHolder: ProgramListVideoViewHolder? = null

    companion object {
        // Shared by all instances: ProgramListFragment builds one presenter per video card.
        private var playerOwner: ProgramListVideoViewHolder? = null
    }

    override fun getLayoutId() = R.layout.item_video_row

    override fun createViewHolder(view: View): BaseViewHolder {
        viewHolder = ProgramListVideoViewHolder(view)
        return viewHolder!!
    }

    inner class ProgramListVideoViewHolder(view: View) : BaseViewHolder(view) {
        private val focusLayout: ListenerFocusLineFeedFrameLayout? = view.findViewById(R.id.focusLayout)
        private val mSurface: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val cover: ImageView = view.findViewById(R.id.focus_video_cover)
        private var columnFocusSubscription: Subscription? = null
        private val scope = MainScope()
        override fun bind(item: Any?) {
            if (item is VideoCardItem) {
                focusLayout?.setPresenterListener(listener)
                playerModule.setSurfaceView(mSurface)
                // Ownership goes to the most recent bind. If rows A then B bind, unbinding A
                // leaves the player running, and unbinding B releases it.
                playerOwner = this
                playerModule.setOnStopListener {
                    setCoverVisible(true)
                }
                playerModule.setOnStartListener {
                    setCoverVisible(false)
                }
                playerModule.setOnFirstFrameListener {
                    setCoverVisible(false)
                }
                // The cover stays visible until the player reports a start or a first frame, which
                // hides it.
                setCoverVisible(true)
                view.setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.review_watching_bg_shape)
                    } else {
                        v.background = null
                    }
                }
                ImageLoadHelper.loadImage(cover, item.getImageUrl())

                //设置焦点View
                setFocusView(view, focusTag)
                view.setOnClickListener {
                    listener?.onItemClick(item)
                }
                if (item.isBottomRow()) {
                    // This is the down target until the first ColumnFocusEvent arrives. Each later
                    // event overwrites it with that event's focusId.
                    view.nextFocusDownId = ProgramListFragment.getListFocusId()
                    columnFocusSubscription = EventBus.getInstance().subscribe(ColumnFocusEvent::class.java) {
                        view.nextFocusDownId = it.focusId

                    }
                }

                //延迟后重新请求焦点
                if (item.isNeedFocus()) {
                    // Clearing the flag before launching means a later rebind of the same item
                    // does not request focus again.
                    item.setNeedFocus(false)
                    // Launching on the holder's MainScope lets unbind cancel this 300 ms wait, so
                    // a recycled view is not focused late.
                    scope.launch {
                        delay(300)
                        view.requestFocus()
                    }
                }
            }
        }

        override fun unbind() {
            // This stops ColumnFocusEvent updates from changing the focus target of a view that is
            // no longer bound.
            columnFocusSubscription?.unsubscribe()
            view.setOnClickListener(null)
            view.setOnFocusChangeListener(null)
            // Unbinding releases the shared player only when this row is the one that last set the
            // surface.
            if (playerOwner === this) {
                playerModule.release()
                playerOwner = null
            }
            focusLayout?.setPresenterListener(null)
            // Pending delayed work is cancelled; the scope stays usable for the next bind.
            scope.coroutineContext.cancelChildren()
        }

        private fun setCoverVisible(visible: Boolean) {
            if (visible) coverGroup.visible() else coverGroup.gone()
        }
    }
}
