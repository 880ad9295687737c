/*
 * Shows a VideoCardItem as a recommended-video card that plays live video from the PlayerManager
 * passed in. Bind attaches the card's surface to the player, ties player callbacks to a cover
 * image over the video and loads that cover. It also wires the focus background, clicks and
 * down-navigation. A card marked as the focus entry follows ColumnFocusEvent posts to change where
 * down navigation goes. Unbind reverses these steps, detaching the surface and cancelling any
 * delayed focus request still running in the holder's scope.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.selrito.androidtv.R
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import app.common.EventBus
import app.common.ImageLoadHelper
import app.common.gone
import app.common.visible
import item.VideoCardItem
import app.model.ColumnFocusEvent
import log.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlayerManager
import rx.Subscription

class RecommendVideoPresenter(
    val tag: String,
    val playerModule: PlayerManager,
) : BaseListPresenter() {

    /**
     * Holds the most recently created holder; each createViewHolder call overwrites it.
     */
    private var viewHolder: RecommendVideoViewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.item_recommend_video_program
    }

    override fun createViewHolder(view: View): BaseViewHolder {
        viewHolder = RecommendVideoViewHolder(view)
        return viewHolder!!
    }

    inner class RecommendVideoViewHolder(view: View)
        : BaseViewHolder(view) {
        private val focusLayout: ListenerFocusLineFeedFrameLayout? = view.findViewById(R.id.list_program_layout)
        private val surfaceView: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val coverImage: ImageView = view.findViewById(R.id.focus_video_cover)

        private var subscription3: Subscription? = null
        /**
         * Scope for the delayed focus request; unbind cancels only its children, so the scope
         * stays usable when the same holder is bound again.
         */
        private val scope = MainScope()

        override fun bind(item: Any?) {
            if (item !is VideoCardItem) return
            Logger.debug("RecommendVideo", "Bind")
            focusLayout?.setPresenterListener(listener)
            playerModule.attachSurface(surfaceView)
            // Cover visibility follows the player: shown at bind, hidden on the first frame, and
            // shown again when playback ends or fails.
            playerModule.setOnFirstFrame { setCoverVisible(false) }
            playerModule.setOnPlayEnd { setCoverVisible(true) }
            playerModule.setOnError { setCoverVisible(true) }
            setCoverVisible(true)
            view.setOnFocusChangeListener { v, hasFocus -> onFocusBackground(v, hasFocus) }
            ImageLoadHelper.loadImage(coverImage, item.coverUrl)
            setFocusView(view, tag)
            view.setOnClickListener { onItemClick(item, it) }
            // Only the entry card takes the fragment's focus-down id and subscribes to
            // ColumnFocusEvent, which later replaces nextFocusDownId with the event's id.
            if (item.isFocusEntry) {
                view.nextFocusDownId =
                    ProgramListFragment.getFocusDownId()

                subscription3 = EventBus.getInstance().subscribe(ColumnFocusEvent::class.java) { onNextFocusChanged(it) }
            }

            if (item.isPendingFocus) {
                // The flag is cleared before launching, so a rebind during the 300 ms wait does
                // not schedule a second focus request for the same item.
                item.isPendingFocus = false
                scope.launch {
                    delay(300)
                    view.requestFocus()
                }
            }
        }

        override fun unbind() {
            Logger.debug("RecommendVideo", "Unbind")
            // The subscription exists only for focus-entry items, and the null-safe call covers
            // the others.
            subscription3?.unsubscribe()
            view.setOnClickListener(null)
            view.onFocusChangeListener = null
            playerModule.detachSurface()
            focusLayout?.setPresenterListener(null)
            // cancelChildren rather than cancel leaves the MainScope active for later binds while
            // stopping a pending requestFocus on a view that now shows another item.
            scope.coroutineContext.cancelChildren()
        }

        private fun onItemClick(item: Any, v: View) {
            listener?.onItemClick(item)
        }

        private fun onNextFocusChanged(t: ColumnFocusEvent) {
            view.nextFocusDownId = t.id
        }

        /**
         * Draws the focus shape while the card has focus and clears the background when focus
         * leaves.
         */
        private fun onFocusBackground(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.shape_program_focus)
            } else {
                v.background = null
            }
        }

        fun setCoverVisible(visible: Boolean) {
            if (visible) {
                coverGroup.visible()
            } else {
                coverGroup.gone()
            }
        }
    }
}
