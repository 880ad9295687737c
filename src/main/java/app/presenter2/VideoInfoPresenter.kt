/*
 * Shows a ProgramBaseInfo as the program info row, with like, favorite and buy buttons, a star
 * rating and an HTML description. Bind sets each button's background from the item's flags and
 * wires click and focus listeners. It also subscribes to PlayEvent2 and BuyEvent on the EventBus,
 * so favorite and purchase changes posted elsewhere update this row. Likes are counted locally on
 * each click and sent in one DataManager call when focus leaves the like button; the listener then
 * receives the item with clickType 1. Unbind clears texts and listeners, ends both subscriptions,
 * cancels a pending like upload and resets the count.
 */
package app.presenter2

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.ProgramBaseInfo
import com.selrito.androidtv.ui.widget.love.HeartLayout
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import app.model.BuyEvent
import app.model.PlayEvent2
import app.network.DataManager
import utils.AlertUtil
import log.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import rx.Subscription

class VideoInfoPresenter : BaseListPresenter() {
    class VideoInfoViewHolder(view: View) : BaseViewHolder(view) {
        private val titleView: TextView? = view.findViewById(R.id.title)
        private val starView: ImageView? = view.findViewById(R.id.starView)
        private val descriptionView: TextView? = view.findViewById(R.id.programDescription)
        private val goodView: View? = view.findViewById(R.id.applaud)
        private val favoriteView: View? = view.findViewById(R.id.collection)
        private val collectView: View? = view.findViewById(R.id.collect)
        private val heartLayout: HeartLayout? = view.findViewById(R.id.heart_layout)

        /**
         * Likes clicked since the last upload. onLikeClick adds one per click, and a finished
         * upload subtracts only the amount it sent, so clicks made during the upload remain for
         * the next one.
         */
        private var goodCount: Int = 0

        private var favoriteSubscription: Subscription? = null
        private var buySubscription: Subscription? = null
        /**
         * Tracks the running upload so that a further focus loss does not start a second one while
         * it is still active.
         */
        private var likeJob: Job? = null
        private val scope = MainScope()

        override fun bind(item: Any?) {
            if (item !is ProgramBaseInfo) return
            goodView?.setOnClickListener {
                onLikeClick(item, it)
            }
            goodView?.setOnFocusChangeListener { view, hasFocus -> onGoodFocusChange(item, view, hasFocus) }
            val programItem = item
            // The like background follows the item's is_good flag.
            if (programItem.is_good == 1) {
                goodView?.setBackgroundResource(R.drawable.selector_cai_cai_2)
            } else {
                goodView?.setBackgroundResource(R.drawable.selector_cai_cai_1)
            }
            favoriteView?.setOnClickListener { onDetailClick(item, it) }
            // Both handlers capture the item bound here, so incoming events are matched against
            // that item until unbind unsubscribes.
            favoriteSubscription = EventBus.getInstance().subscribe(PlayEvent2::class.java) { onFavoriteChanged(item, it) }
            buySubscription = EventBus.getInstance().subscribe(BuyEvent::class.java) { onBuyEvent(item, it) }

            favoriteView?.setOnFocusChangeListener { view, hasFocus -> updateFavoriteBackground(item, view, hasFocus) }
            collectView?.setOnClickListener { onCollectClick(item, it) }
            collectView?.setOnFocusChangeListener { view, hasFocus -> updateCollectBackground(view, hasFocus) }
            if (programItem.is_favorite == 1) {
                favoriteView?.setBackgroundResource(R.drawable.selector_shou_cang_2)
            } else {
                favoriteView?.setBackgroundResource(R.drawable.selector_shou_cang_5)
            }
            titleView?.text = programItem.total_visit
            // The star rating picks the drawable level of the star image
            val level = when (programItem.star.toInt()) {
                1 -> {
                    35
                }
                2 -> {
                    40
                }
                3 -> {
                    45
                }
                4 -> {
                    50
                }
                5 -> {
                    30
                }

                6 -> {
                    25
                }

                else -> {
                    20
                }
            }
            starView?.drawable?.level = level
            descriptionView?.text =
                Html.fromHtml(CommonUtil.unescapeText(programItem.description))
        }

        override fun unbind() {
            heartLayout?.release()
            titleView?.text = null
            descriptionView?.text = null
            goodView?.let {
                it.setOnFocusChangeListener(null)
                it.setOnClickListener(null)
            }
            favoriteView?.let {
                it.setOnFocusChangeListener(null)
                it.setOnClickListener(null)
            }
            collectView?.let {
                it.setOnFocusChangeListener(null)
                it.setOnClickListener(null)
            }
            favoriteSubscription?.unsubscribe()
            buySubscription?.unsubscribe()
            // Cancelling the like job drops a like upload still in flight, so its result never
            // reaches a holder that has been unbound.
            likeJob?.cancel()
            likeJob = null
            goodCount = 0
        }

        private fun onFavoriteChanged(item: Any, event: PlayEvent2) {
            val toggleEvent = event
            val programItem = item as ProgramBaseInfo
            // Events for other programs are ignored. For a match, the event's favorite value is
            // stored on the item, so later focus changes in updateFavoriteBackground pick the
            // matching background.
            if (programItem.id != toggleEvent.id) return
            programItem.is_favorite = toggleEvent.favorite
            if (programItem.is_favorite == 1) {

                // A focused button gets the focused variant and an unfocused one gets the plain
                // variant, the same pairs that updateFavoriteBackground uses.
                if (favoriteView?.isFocused == true) {
                    favoriteView.setBackgroundResource(R.drawable.selector_shou_cang_1)
                } else {
                    favoriteView?.setBackgroundResource(R.drawable.selector_shou_cang_2)
                }
                AlertUtil.showToast(view.context, view.context.resources.getString(R.string.favorite_add_success))
            } else {
                if (favoriteView?.isFocused == true) {
                    favoriteView.setBackgroundResource(R.drawable.selector_shou_cang_4)
                } else {
                    favoriteView?.setBackgroundResource(R.drawable.selector_shou_cang_5)
                }
                AlertUtil.showToast(view.context, view.context.resources.getString(R.string.favorite_cancel_success))
            }
            // The shared refresh flag is set after each matching toggle, whether the favorite was
            // added or removed.
            CommonUtil.setRefreshFlag(true)
        }

        private fun onBuyEvent(item: Any, event: BuyEvent) {
            val buyEvent = event
            val programItem = item as ProgramBaseInfo
            // column_ids holds ids separated by semicolons; for example "12;34" splits into "12"
            // and "34", so a BuyEvent with columnId "34" makes the listener resolve this item.
            val columnIds = programItem.column_ids.split(";")

            if (columnIds.any { it == buyEvent.columnId }) {
                listener?.resolveItem(item)
            }
            programItem.is_buy = 1
        }

        private fun updateFavoriteBackground(item: Any, v: View, hasFocus: Boolean) {
            val programItem = item as ProgramBaseInfo
            if (programItem.is_favorite == 1) {
                v.setBackgroundResource(if (hasFocus) R.drawable.selector_shou_cang_1 else R.drawable.selector_shou_cang_2)
            } else {
                v.setBackgroundResource(if (hasFocus) R.drawable.selector_shou_cang_4 else R.drawable.selector_shou_cang_5)
            }
        }

        private fun onCollectClick(item: Any, v: View) {
            val programItem = item as ProgramBaseInfo
            // The dialog callback posts a BuyEvent for the item's column only when it reports
            // paid. Every row subscribed to BuyEvent, this one included, then checks that column
            // against its own column_ids.
            DialogManager.showOrderDialog(v.context, null, programItem.column_id, programItem.id, null) { paid ->
                if (!paid) return@showOrderDialog

                EventBus.getInstance().post(BuyEvent(programItem.column_id))
            }
        }

        private fun updateCollectBackground(v: View, hasFocus: Boolean) {
            v.setBackgroundResource(if (hasFocus) R.drawable.selector_collect_yes else R.drawable.selector_collect_no)
        }

        /**
         * Only counts the click and marks the item liked locally; nothing reaches the server until
         * focus leaves the button in onGoodFocusChange.
         */
        private fun onLikeClick(item: Any, v: View) {
            heartLayout?.addHeart()
            goodCount++
            (item as ProgramBaseInfo).is_good = 1
        }

        private fun onGoodFocusChange(item: Any, v: View, hasFocus: Boolean) {
            val programItem = item as ProgramBaseInfo
            if (hasFocus) {
                // While focused, the button shows the same background whether or not the item is
                // already liked.
                v.setBackgroundResource(R.drawable.selector_cai_3)
            } else {
                val bg =
                    if (programItem.is_good == 1) R.drawable.selector_cai_cai_2 else R.drawable.selector_cai_cai_1
                v.setBackgroundResource(bg)
                // Send the collected likes once focus leaves the like button
                if (goodCount != 0 && likeJob?.isActive != true) {
                    likeJob = scope.launch {

                        val sentCount = goodCount
                        // await suspends this coroutine on the main thread without blocking it
                        // until the request finishes.
                        val result = DataManager.setProgramGoodCount(programItem.id, sentCount).await()

                        Logger.debug("LikeProgram", "点赞数：${result.return_msg}")
                        // The sent likes are taken off goodCount only after the server call returns.
                        goodCount -= sentCount
                        programItem.clickType = 1
                        // The listener learns of a finished like upload through onItemClick with
                        // clickType 1, while the details button reports clickType 2 from
                        // onDetailClick.
                        listener?.onItemClick(item)
                    }
                }
            }
        }

        private fun onDetailClick(item: Any, v: View) {
            (item as ProgramBaseInfo).clickType = 2
            listener?.onItemClick(item)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_program_video_info
    }

    override fun createViewHolder(view: View): BaseViewHolder {
        return VideoInfoViewHolder(view)
    }
}
