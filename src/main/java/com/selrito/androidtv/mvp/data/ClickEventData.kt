package com.selrito.androidtv.mvp.data

/**
 * A clickable card of the points page (flag 1 = load more).
 */
data class ClickEventData(
    val flag: Int
)
