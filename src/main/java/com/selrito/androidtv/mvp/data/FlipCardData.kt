package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * Card-flip lottery result: whether it won, the message, the points left and the gifts on the cards.
 */
data class FlipCardData(
    val is_luck: Int,
    val luck_msg: String,
    val available_points: Int,
    val gift_list: List<Gift>
) : ApiResult()
