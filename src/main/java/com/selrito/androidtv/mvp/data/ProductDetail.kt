package com.selrito.androidtv.mvp.data

/**
 * A product of the order dialog with its prices.
 */
data class ProductDetail(
    val id: String,
    val name: String,
    val description: String,
    val circle_image: String,
    val price_list: List<Price>
)
