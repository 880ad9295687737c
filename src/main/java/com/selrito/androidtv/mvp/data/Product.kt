package com.selrito.androidtv.mvp.data

/**
 * A product to order or to exchange for points.
 */
data class Product(
    val id: String,
    val name: String,
    var description: String,
    val image: String,
    val point: String,
    val flag_hot: String,
    var da_bao: Boolean
)
