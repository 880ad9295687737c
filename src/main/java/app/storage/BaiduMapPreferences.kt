/*
 * Stores a map location (latitude, longitude, city, address) in the "baidu_preferences" store and
 * fills it from an IP-based lookup. getInstance lazily creates one shared instance, and locationIP
 * writes its results through that instance from a coroutine on the main scope. Coordinate reads
 * fall back to fixed defaults when nothing is stored, so callers get a usable location before any
 * lookup completes. SDK initialization is guarded by a flag so that calls after one success return
 * early.
 */
package app.storage

import android.content.Context
import app.network.OtherApiClient
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.selrito.androidtv.App
import com.selrito.androidtv.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import log.Logger

class BaiduMapPreferences private constructor(context: Context) : PreferenceStore(context, "baidu_preferences") {
    var latitude: Double?
        get() = if (getString("latitude", null).isNullOrBlank()) defaultLatitude else getString("latitude", null)!!.toDouble()
        set(value) {
            putString("latitude", value?.toString())
        }

    var longitude: Double?
        get() = if (getString("longitude", null).isNullOrBlank()) defaultLongitude else getString("longitude", null)!!.toDouble()
        set(value) {
            putString("longitude", value?.toString())
        }

    var city: String?
        get() = getString("city", defaultCity)
        set(city) {
            putString("city", city)
        }

    fun setAddress(address: String?) {
        putString("address", address)
    }

    fun setLocation(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude
    }

    val latLng: LatLng?
        get() {
            // Both getters fall back to non-null defaults, so this builds a LatLng unless parsing
            // throws.
            return if (latitude != null && longitude != null) LatLng(latitude!!, longitude!!) else null
        }

    companion object {
        @Volatile
        private var instance: BaiduMapPreferences? = null
        fun getInstance(context: Context?): BaiduMapPreferences {
            if (context == null) {
                throw RuntimeException("Context must not be null")
            }
            // Double-checked locking: the @Volatile field lets the unsynchronized first check see
            // a completed write. The first non-null context creates the instance, and later
            // contexts are ignored.
            if (instance == null) {
                synchronized(BaiduMapPreferences::class) {
                    if (instance == null) {
                        instance = BaiduMapPreferences(context)
                    }
                }
            }
            return instance!!
        }

        var isSdkInitialized: Boolean = false
        fun initBaiduMap() {
            Logger.info("BaiduMapPreferences", "initBaiduMap isInit=$isSdkInitialized")
            // The flag is set only after initialize returns normally, so a call that threw is
            // retried on the next invocation.
            if (isSdkInitialized) return

            try {
                SDKInitializer.initialize(App.instance)
                isSdkInitialized = true
            }catch (e: Exception){
                Logger.d("BaiduMapPreferences" , "initBaiduMap e:$e")
            }
        }

        fun requestLocation(context: Context?) {
            context?.let { locationIP(it) }
        }

        // Fallback location used when nothing is stored or the IP lookup fails
        private var defaultLatitude = 39.56
        private var defaultLongitude = 116.2
        private var defaultCity = "北京市"
        private var defaultAddress = "北京市东城区长安街天安门广场"

        // Looks up the location by IP and stores coordinates, city and address
        fun locationIP(context: Context) {
            MainScope().launch {
                try {
                    val apiResponse = OtherApiClient.getLazyInstance().value
                        .otherService
                        .baiduLocAsync(App.instance.getString(R.string.location_path))
                        .await()

                    var latitude = defaultLatitude
                    var longitude = defaultLongitude
                    // A bad point keeps the default coordinates while the city and address from
                    // the response are still stored.
                    try {
                        latitude = apiResponse.content.point.y.toDouble()
                        longitude = apiResponse.content.point.x.toDouble()
                    } catch (e: Exception) {
                        Logger.d("BaiduMapPreferences", "locationIP e：：$e")
                    }

                    getInstance(context).setLocation(latitude, longitude)
                    getInstance(context).city = apiResponse.content.address_detail.city
                    getInstance(context).setAddress(apiResponse.content.address)
                } catch (e: Exception) {
                    getInstance(context).setLocation(defaultLatitude, defaultLongitude)
                    getInstance(context).city = defaultCity
                    getInstance(context).setAddress(defaultAddress)
                }
            }
        }
    }
}
