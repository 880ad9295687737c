/*
 * Runs a flip-card prize draw in a full-screen dialog that shows one focusable card per drawable
 * in cardImageIds. Tapping a card sends a flip request for that card's 1-based position. A
 * successful result opens the jackpot dialog, and that dialog's callback gives the cards their
 * gift images and flips them all. The clickable and isFlipping flags, shared by all cards, drop
 * taps while a request is pending or while a card reports that it is flipping.
 */
package com.selrito.androidtv.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import app.presenter.ApiObserver
import com.selrito.androidtv.R
import app.common.CommonUtil
import app.common.DialogManager
import app.common.EventBus
import com.selrito.androidtv.mvp.data.FlipCardData
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import model.PointsUpdatedEvent
import log.Logger
import app.network.DataManager
import com.selrito.androidtv.ui.widget.FlipCardView

/**翻牌抽奖弹窗*/
class PrizeDialog : BaseDialog() {
    private var cardContainer: LinearLayoutCompat? = null
    private var confirmButton: ImageView? = null
    /**
     * Cleared when a draw request starts, and set back in onNext or onError.
     */
    private var clickable = true
    private var isFlipping = false

    /**
     * The six drawables fill both faces of each card, and this list's size sets how many cards are
     * built and which one counts as last.
     */
    private val cardImageIds by lazy {
        listOf(
            R.drawable.flip_bad_luck_1,
            R.drawable.flip_bad_luck_2,
            R.drawable.flip_bad_luck_3,
            R.drawable.flip_bad_luck_4,
            R.drawable.flip_bad_luck_5,
            R.drawable.flip_bad_luck_6,
        )
    }

    override fun getLayoutId(): Int = R.layout.dialog_flip_card

    override fun isFullScreen(): Boolean = true

    private var resultListener: ((Boolean) -> Unit)? = null

    override fun setupViews() {
        cardContainer = view?.findViewById(R.id.card_container)
        confirmButton = view?.findViewById(R.id.submitButton)

        // The card index doubles as its position in the container, so child order matches card
        // index.
        cardImageIds.forEachIndexed { index, imageId ->
            val cardView = createCardView(index, imageId)
            cardContainer?.addView(cardView, index)
        }

        // The first card takes focus so the remote can move along the row, and the confirm button
        // stays hidden until assignGifts shows it.
        cardContainer?.getChildAt(0)?.requestFocus()
        confirmButton?.visibility = View.INVISIBLE
        confirmButton?.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun createCardView(index: Int, @DrawableRes imageRes: Int): View {
        return FlipCardView(requireContext()).apply {
            this.index = index
            val width = requireContext().resources.getDimensionPixelSize(R.dimen.prize_card_size)
            val height = requireContext().resources.getDimensionPixelSize(R.dimen.flip_card_height)
            val margin = requireContext().resources.getDimensionPixelSize(R.dimen.content_margin)
            layoutParams = LinearLayoutCompat.LayoutParams(width, height).apply {
                // Only the outer edges get no margin, so neighbouring cards are spaced by two
                // margins: card 0's end margin plus card 1's start margin.
                MarginLayoutParamsCompat.setMarginStart(this, if (index == 0) 0 else margin)
                MarginLayoutParamsCompat.setMarginEnd(
                    this,
                    if (index == cardImageIds.lastIndex) 0 else margin
                )
            }
            CommonUtil.setFocusState(this, true)
            setFrontImageResource(imageRes)
            setBackImageResource(imageRes)
            // A tap is ignored while a draw request is pending or while any card reports that it
            // is flipping.
            setOnClickListener {
                if (!clickable) return@setOnClickListener
                if (isFlipping) return@setOnClickListener
                flipCard(index)
            }
            setOnFocusChangeListener { v, f -> animateFocusScale(v, f) }
            setOnFlippingListener { _, flipping ->
                isFlipping = flipping
            }
        }
    }

    private fun animateFocusScale(v: View, f: Boolean) {
        v.animate().apply {
            // A focused card grows to 110% and shrinks back to 100% when it loses focus.
            val scale = if (f) 1.1f else 1f
            scaleX(scale)
            scaleY(scale)
        }
            .start()
    }

    /**翻牌*/
    private fun flipCard(index: Int) {
        clickable = false
        // The request numbers cards from 1, so tapping the third card (index 2) sends 3.
        val request = DataManager.flipCard(index + 1)
        requestNetworkData(request, object : ApiObserver<FlipCardData> {
            override fun onSuccess(t: FlipCardData) {
                //分配礼物
                DialogManager.showJackpotDialog(requireContext(), t) {
                    assignGifts(t, index)
                    resultListener?.invoke(true)
                }
                //更新用户信息
                EventBus.getInstance().post(PointsUpdatedEvent(t.available_points))
            }

            override fun onNext(t: FlipCardData) {
                super.onNext(t)
                clickable = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Taps are re-enabled after a failed request so the draw can be retried.
                clickable = true
            }
        })
    }

    fun setResultListener(listener: (Boolean) -> Unit) {
        this.resultListener = listener
    }

    /**分配礼物*/
    private fun assignGifts(data: FlipCardData, topIndex: Int) {
        val container = cardContainer ?: return
        val giftList = data.gift_list.toMutableList()
        Logger.log("PrizeDialog", giftList.toTypedArray().contentToString())
        //有幸运礼物，获取幸运礼物
        val luckyGift = if (giftList.any { it.is_Luck() == 1 }) {
            giftList.first { it.is_Luck() == 1 }
        } else {
            giftList.random()
        }
        // Removing it keeps the same gift off any other card.
        giftList.remove(luckyGift)

        // children is a lazy sequence, read again by each pass below.
        val childList = container.children
        //设置指定的内容
        val target = childList.first { it is FlipCardView && it.index == topIndex } as FlipCardView
        target.setBackImageUrl(luckyGift.image)
        //设置其他的图片
        childList.forEach { v1 ->
            if (v1 is FlipCardView) {
                // Each other card draws a distinct remaining gift at random; once gifts run out,
                // the remaining cards keep the drawable set at creation as their back.
                if (v1.index != topIndex && giftList.isNotEmpty()) {
                    val other = giftList.random()
                    v1.setBackImageUrl(other.image)
                    giftList.remove(other)
                }
            }
        }
        // Flipping starts only after every back has been set, and each card's focus state is
        // turned off first.
        childList.forEach { v1 ->
            if (v1 is FlipCardView) {
                CommonUtil.setFocusState(v1, false)
                v1.flip()
            }
        }
        // The now-visible button takes focus, and clicking it dismisses the dialog.
        confirmButton?.visibility = View.VISIBLE
        confirmButton?.requestFocus()
    }

    override fun handleResult(any: Any?) {

    }
}
