package com.selrito.androidtv.mvp.data

/**
 * A gift on a flipped card; is_Luck() is 1 for the one won.
 */
data class Gift(
    private val is_luck: Int,
    val image: String
) {
    fun is_Luck(): Int = is_luck
}
