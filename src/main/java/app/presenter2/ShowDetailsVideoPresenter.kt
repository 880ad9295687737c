/*
 * Shows a VideoCardItem as a cover over a SurfaceView driven by a shared PlayerManager. bind
 * attaches the surface and player callbacks, which hide or show the cover and report play
 * positions. It also chooses the label text from the item's flags and registers the view for
 * tag-based focus restoring. updateRecord reads the player's current media and saves a play record
 * in a coroutine. unbind undoes the listeners, detaches the player, clears the images and cancels
 * pending saves.
 */
package app.presenter2

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import api.ApiResult
import app.common.CommonUtil
import app.common.ImageLoadHelper
import app.common.gone
import app.common.visible
import log.Logger
import item.VideoCardItem
import app.network.DataManager
import player.PlayRecord
import player.PlayerManager
import com.selrito.androidtv.R
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import rx.Subscription

/**
 * tag becomes the focus tag of every holder's view, so a FocusEvent carrying it refocuses the
 * card.
 */
class ShowDetailsVideoPresenter(private val tag:String,private val playerModule: PlayerManager) : BaseListPresenter(){

    /**
     * Each createViewHolder call overwrites this field, so it holds only the most recently created
     * holder.
     */
    private var holder:MyViewHolder?=null

    override fun getLayoutId(): Int  = R.layout.view_show_detail_video

    // 创建 ViewHolder 的代码（根据你的布局创建）
    override fun createViewHolder(view: View): BaseViewHolder {
        holder = MyViewHolder(view)
        return holder!!
    }

    /**
     * An inner class, so it can reach tag and playerModule.
     */
    inner class MyViewHolder(view: View) : BaseViewHolder(view) {

        private val focusLayout: ListenerFocusLineFeedFrameLayout? =
            view.findViewById(R.id.constraint_layout)

        private val videoSurface: SurfaceView = view.findViewById(R.id.focus_video_surface)
        private val coverImage: ImageView = view.findViewById(R.id.focus_video_cover)
        private val coverGroup: FrameLayout = view.findViewById(R.id.cover_group)
        private val detailLabel: TextView = view.findViewById(R.id.detail_video_label)
        private val fullScreenTip: ImageView = view.findViewById(R.id.full_screen_tip)

        private val scope = MainScope()

        // ===== 事件订阅 =====
        private var progressSubscription: Subscription? = null
        private var recordSubscription: Subscription? = null

        override fun bind(item: Any?) {
            // Items of any other type are ignored, and no player callbacks are attached for them.
            if (item !is VideoCardItem) return

            focusLayout?.setPresenterListener(listener)
            // 绑定 Surface
            playerModule.setSurfaceView(videoSurface)

            // 绑定播放器事件
            playerModule.setOnProgressListener { position ->
                setCoverVisible(false)
                // Every progress callback starts its own save request.
                updateRecord(position)
            }
            playerModule.setOnInfoListener { _, position, _ ->
                setCoverVisible(false)
                updateRecord(position)
            }
            // On completion the cover is shown and the record is reported at position 0.
            playerModule.setOnCompletionListener {
                setCoverVisible(true)
                updateRecord(0L)
            }
            playerModule.setOnStopListener {
                setCoverVisible(true)
            }
            playerModule.setOnStartListener {
                setCoverVisible(false)
            }


            // The cover starts out shown and stays that way until the player reports start or
            // progress.
            setCoverVisible(true)

            view.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) v.setBackgroundResource(R.drawable.shape_focus_listener)
                else v.background = null
            }

            // isLabelHidden wins over labelType. For example, labelType "0" with the label enabled
            // shows the non-member tip, and labelType "1" shows on_shelf.
            item.let {
                when {
                    it.isLabelHidden -> gone(detailLabel)
                    // When labelType is "0" but the label is disabled, the label is hidden.
                    it.labelType == "0" -> if (it.isLabelEnabled) {
                        visible(detailLabel)
                        detailLabel.setText(R.string.non_member_video_tip)
                    } else {
                        gone(detailLabel)
                    }
                    else ->{
                        visible(detailLabel)
                        detailLabel.setText(R.string.on_shelf)
                    }
                }
            }

            ImageLoadHelper.loadStringFitCenter(coverImage, item.coverUrl)

            // The root view is registered under the presenter's tag for refocusing after
            // FocusEvent.
            setFocusView(view, tag)

            view.setOnClickListener {
                listener?.onItemClick(item)
            }
        }

        /**
         * Cancelling the scope's children also cancels any play-record report still in flight.
         * The scope stays usable for a later bind.
         */
        override fun unbind() {
            recordSubscription?.unsubscribe()
            progressSubscription?.unsubscribe()

            // 移除点击监听和焦点变化监听
            view.setOnClickListener(null)
            view.setOnFocusChangeListener(null)

            focusLayout?.setPresenterListener(null)
            // 解绑播放器事件
            playerModule.detach()

            // 清空封面图片
            ImageLoadHelper.clear(coverImage)
            ImageLoadHelper.clear(fullScreenTip)

            // 取消协程作用域
            scope.coroutineContext.cancelChildren()
        }

        /**
         * true shows the cover group with the full_screen tip image. false hides the cover and
         * shows back_win instead.
         */
        private fun setCoverVisible(show: Boolean) {
            if (show) {
                visible(coverGroup)
                fullScreenTip.setImageResource(R.drawable.full_screen)
            } else {
                gone(coverGroup)
                fullScreenTip.setImageResource(R.drawable.back_win)
            }
        }

        private fun updateRecord(position: Long) {
            // Nothing is reported when there is no current media, or when programID or columnID is
            // null.
            val detail = playerModule.currentMedia()?.detail ?: return
            val programID = detail.programID ?: return
            val dvbId = detail.columnID ?: return
            // The fourth argument passed to savePlayRecord is true when PlayRecord holds no stored
            // position for this program.
            val localPosition = PlayRecord.getPosition(programID)

            scope.launch {
                try {
                    val record = DataManager.savePlayRecord(
                        programID, dvbId, position, localPosition == null, detail.id, null
                    )
                    // await suspends this coroutine. Any exception from await or from
                    // savePlayRecord is caught below and dropped.
                    val result: ApiResult = record.await()
                    // The refresh flag is set only after a save returns without throwing.
                    CommonUtil.setRefreshFlag(true)
                    Logger.log("Record", result.return_msg)
                } catch (e: Exception) {
                    // 上报失败时忽略
                }
            }
        }
    }


    data class DetailsAction(val behavior: Int) {
        companion object
    }

}
