package item

import player.PlayerSource

/**
 * A card that plays [videoSource] in place over its cover [coverUrl]. [isFocusEntry] marks the
 * card of the bottom row whose down-focus follows the sub-column; [isPendingFocus] asks for focus
 * once on the next bind; the label fields choose the tip shown over the cover.
 */
class VideoCardItem @JvmOverloads constructor(
    val coverUrl: String?,
    val isFocusEntry: Boolean,
    val videoSource: PlayerSource?,
    val data: Any? = null,
    var isPendingFocus: Boolean = false,
    val isLabelHidden: Boolean = false,
    val labelType: String? = null,
    val isLabelEnabled: Boolean = false,
) {
    var isFocusSubColumn: Boolean = false

    val video: PlayerSource? get() = videoSource

    fun getImageUrl(): String? = coverUrl

    fun isBottomRow(): Boolean = isFocusEntry

    fun isNeedFocus(): Boolean = isPendingFocus

    fun setNeedFocus(needFocus: Boolean) {
        isPendingFocus = needFocus
    }
}
