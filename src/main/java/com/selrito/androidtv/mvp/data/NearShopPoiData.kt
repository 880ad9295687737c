package com.selrito.androidtv.mvp.data

/**
 * Shops found near the user, posted to the shop card; T is the shop item type of the map search.
 */
data class NearShopPoiData<T>(
    val poiList: List<T>? = null,
    val refresh: Boolean = false
)
