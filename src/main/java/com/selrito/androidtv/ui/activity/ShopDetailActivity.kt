/*
 * Shows a route on a Baidu map between two coordinates passed in the launching intent's extras.
 * initView reads the points, centres the map on the start, builds both overlays and registers a
 * listener whose callbacks go to showRouteResult. One second later, searchRoute picks driving or
 * walking by straight-line distance. The map view follows the activity lifecycle, and page
 * tracking runs from onResume to onPause.
 */
package com.selrito.androidtv.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.utils.DistanceUtil
import com.selrito.androidtv.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.common.AnalysisUtil

/**
 * 店铺详情
 */
class ShopDetailActivity : BaseActivity() {
    private val logTag: String = "ShopDetailActivity"
    /**
     * Created with the activity and destroyed in onDestroy. Both searchRoute and the listener set
     * in initView use this one instance.
     */
    private val routeSearch = RoutePlanSearch.newInstance()
    private var drivingOverlay: DrivingRouteOverlay? = null
    private var walkingOverlay: WalkingRouteOverlay? = null
    private var mapView: MapView? = null

    override fun initView(savedInstanceState: Bundle?) {
        // If any extra is missing, the method returns before the map is set up and no search runs.
        // mapView then stays null, so the lifecycle calls on it are skipped.
        val bundle = intent.extras ?: return
        val startLatLng = bundle.getDoubleArray("st_lat_lng") ?: return
        val endLatLng = bundle.getDoubleArray("ed_lat_lng") ?: return
        // Each array is read as latitude first, longitude last. A one-element array gives the same
        // value for both, and an empty array throws.
        val stLatLng = LatLng(startLatLng.first(), startLatLng.last())
        val edLatLng = LatLng(endLatLng.first(), endLatLng.last())
        val mapView =
            findViewById<MapView>(R.id.map_content).apply { showZoomControls(false) }
        this.mapView = mapView
        val bdMap = mapView.map
        bdMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(stLatLng, 18.0f))
        drivingOverlay = DrivingRouteOverlay(bdMap)
        walkingOverlay = WalkingRouteOverlay(bdMap)
        routeSearch.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener {
            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
                showRouteResult(result)
            }

            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
                showRouteResult(result)
            }
        })
        // The coroutine is tied to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed during the delay.
        lifecycleScope.launch {
            // 延迟一秒后搜索路线
            delay(1000)
            searchRoute(stLatLng, edLatLng)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_shop_detail

    override fun onResume() {
        super.onResume()
        AnalysisUtil.trackPageStart("${logTag}::店铺详情")
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        AnalysisUtil.trackPageEnd("${logTag}::店铺详情")
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
        routeSearch.destroy()
    }

    private fun showRouteResult(result: SearchResult?) {
        if (result == null) return

        if (result is DrivingRouteResult) {
            // A null or empty route list leaves the map unchanged. Otherwise only the first route
            // is drawn.
            if (result.routeLines.isNullOrEmpty()) return
            drivingOverlay?.setData(result.routeLines.first())
            drivingOverlay?.addToMap()
            drivingOverlay?.zoomToPaddingBounds(50, 50, 50, 50)
        } else if (result is WalkingRouteResult) {
            if (result.routeLines.isNullOrEmpty()) return
            walkingOverlay?.setData(result.routeLines.first())
            walkingOverlay?.addToMap()
            // Walking routes zoom to the route's span before the padded fit. Driving routes only
            // get the padded fit.
            walkingOverlay?.zoomToSpan()
            walkingOverlay?.zoomToPaddingBounds(50, 50, 50, 50)
        }
    }

    /**
     * 路线搜索
     */
    private fun searchRoute(stLatLng: LatLng, edLatLng: LatLng) {
        // Clears any previously drawn route before a new search.
        drivingOverlay?.removeFromMap()
        walkingOverlay?.removeFromMap()
        val distance = DistanceUtil.getDistance(stLatLng, edLatLng)
        val stNode = PlanNode.withLocation(stLatLng)
        val edNode = PlanNode.withLocation(edLatLng)
        // The distance is in metres. For example, 1500 runs a driving search, while exactly 1000
        // runs a walking search.
        if (distance > 1000) {
            routeSearch.drivingSearch(DrivingRoutePlanOption().from(stNode).to(edNode))
        } else {
            routeSearch.walkingSearch(WalkingRoutePlanOption().from(stNode).to(edNode))
        }
    }
}
