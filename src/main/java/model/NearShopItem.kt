package model

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo

/**
 * A shop found near the user on the map: what the shop card shows, and where it lies.
 * distance is in metres, below 0 when unknown.
 */
class NearShopItem(poi: PoiInfo) {
    val name: String = poi.name ?: ""
    val address: String = poi.address ?: ""
    val tel: String = poi.phoneNum ?: ""
    val distance: Double = poi.distance.toDouble()
    val location: LatLng = poi.location
}
