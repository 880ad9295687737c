/*
 * Renders a card pairing a map with a scrolling list of nearby shops, and draws a walking or
 * driving route on that map. Binding wires a list adapter, starts a pulsing mask animation,
 * centres the map on the location saved in map preferences and subscribes to event-bus shop data,
 * which appendShops adds to the shared shops list. When the adapter reports a location, drawRoute
 * clears old overlays and starts a route search; the result comes back through the listener set in
 * initRouteSearch, and handleRouteResult draws it. Unbind tears down the search, map view,
 * subscription and animator.
 */
package app.presenter2;

import com.selrito.androidtv.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selrito.androidtv.mvp.adapter.NearShopAdapter;
import com.selrito.androidtv.mvp.data.NearShopPoiData;

import model.NearShopItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

import rx.Subscription;


import app.common.EventBus;
import app.common.Navigator;
import app.presenter.ItemActionListener;
import app.storage.BaiduMapPreferences;

public final class NearShopPresenter extends BaseListPresenter {
   @Override
   public BaseViewHolder createViewHolder(View view) {
      return this.new NearShopViewHolder(view);
   }

   @Override
   public int getLayoutId() {
      return R.layout.item_near_shop_map;
   }

   /**
    * State lives per holder: shops is the single list every adapter made in bind reads, so it
    * should grow only through appendShops to keep adapter notifications in step, and
    * currentLocation is the last point the adapter reported, null until the first report.
    */
   public final class NearShopViewHolder extends BaseViewHolder {
      public Subscription subscription;
      public final RecyclerView recyclerView;
      public final MapView mapView;
      public final ArrayList<NearShopItem> shops;
      public final ImageView maskView;
      public ValueAnimator animator;
      public final RoutePlanSearch routeSearch;
      public DrivingRouteOverlay drivingOverlay;
      public WalkingRouteOverlay walkingOverlay;
      public LatLng currentLocation;

      public NearShopViewHolder(View view) {
         super(view);
         this.recyclerView = view.findViewById(R.id.near_shop_list);
         this.mapView = view.findViewById(R.id.near_shop_map);
         this.shops = new ArrayList<>();
         this.maskView = view.findViewById(R.id.near_shop_mask);
         // The route search is made once per holder, here rather than in bind, and unbind destroys
         // it.
         this.routeSearch = RoutePlanSearch.newInstance();
      }

      @Override
      public void bind(Object item) {
         // Each bind builds a fresh adapter over the same shops list, so shops appended earlier in
         // this holder stay listed.
         NearShopAdapter adapter = new NearShopAdapter(this.shops);
         this.recyclerView.setLayoutManager(new LinearLayoutManager(this.view.getContext()));
         this.recyclerView.setAdapter(adapter);
         // Repeat mode 2 is ValueAnimator.REVERSE and count -1 is INFINITE, so the fraction runs 0
         // to 1 and back, each leg taking 2000 ms, and updateMaskAlpha copies it to the mask's
         // alpha; a new animator replaces the old one on each bind.
         this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
         ValueAnimator animator = this.animator;
         if (animator != null) {
            animator.setRepeatMode(2);
         }

         animator = this.animator;
         if (animator != null) {
            animator.setRepeatCount(-1);
         }

         animator = this.animator;
         if (animator != null) {
            animator.setDuration(2000L);
         }

         animator = this.animator;
         if (animator != null) {
            animator.addUpdateListener(animation -> updateMaskAlpha(this, animation));
         }

         animator = this.animator;
         if (animator != null) {
            animator.start();
         }

         // The saved location is the fixed start for routes and shop navigation; when it is null,
         // no adapter callbacks are registered, so no route is ever drawn and shop clicks do
         // nothing.
         BaiduMapPreferences preferences = BaiduMapPreferences.Companion.getInstance(this.view.getContext());
         LatLng location = preferences.getLatLng();
         if (location != null) {
            final class LocationCallback extends Lambda implements Function1 {
               LocationCallback() {
                  super(1);
               }

               /**
                * Keeps the reported point, which shop clicks later pass to navigation as the
                * second point.
                */
               public final void onLocation(LatLng it) {
                  NearShopViewHolder.this.currentLocation = it;
                  // no distance is known here, so a walking route is planned
                  NearShopViewHolder.this.drawRoute(location, it, -1);
               }

               @Override
               public Object invoke(Object value) {
                  onLocation((LatLng) value);
                  return Unit.INSTANCE;
               }
            }
            adapter.setOnLocationListener(new LocationCallback());

            final class ReachEndCallback extends Lambda implements Function0 {
               ReachEndCallback() {
                  super(0);
               }

               /**
                * Reports the bound item to the listener as a click, the same call bind makes once
                * at its end, each time the adapter's reach-end callback fires.
                */
               public final void onReachEnd() {
                  ItemActionListener listener = NearShopViewHolder.this.getListener();
                  if (listener != null) {
                     listener.onItemClick(item);
                  }
               }

               @Override
               public Object invoke() {
                  onReachEnd();
                  return Unit.INSTANCE;
               }
            }
            adapter.setOnReachEndListener(new ReachEndCallback());

            final class ShopClickCallback extends Lambda implements Function1 {
               ShopClickCallback() {
                  super(1);
               }

               /**
                * The clicked shop argument is not read: navigation runs from the saved location to
                * the last reported point, and nothing happens until a point has been reported.
                */
               public final void onShopClick(NearShopItem it) {
                  if (NearShopViewHolder.this.currentLocation != null) {
                     Context context = NearShopViewHolder.this.view.getContext();
                     LatLng destination = NearShopViewHolder.this.currentLocation;
                     Intrinsics.checkNotNull(destination);
                     Navigator.INSTANCE.openShopRoute(context, location, destination);
                  }
               }

               @Override
               public Object invoke(Object value) {
                  onShopClick((NearShopItem) value);
                  return Unit.INSTANCE;
               }
            }
            adapter.setOnItemClickListener(new ShopClickCallback());
         }

         // Zoom level 18 frames the saved location closely, with the zoom buttons hidden.
         this.mapView.showZoomControls(false);
         BaiduMap baiduMap = this.mapView.getMap();
         baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, 18.0F));
         // Overlays must exist before any search starts, since handleRouteResult draws into them.
         this.initRouteSearch(baiduMap);
         // Each NearShopPoiData posted on the event bus appends its shops to this card's list
         // until unbind unsubscribes.
         this.subscription = EventBus.Companion.getInstance().subscribe(NearShopPoiData.class, data -> onPoiDataReceived(this, data));
         ItemActionListener listener = this.getListener();
         if (listener != null) {
            listener.onItemClick(item);
         }
      }

      @Override
      public void unbind() {
         // Stops everything the constructor and bind started: route search, map view, bus
         // subscription and the repeating animator, which would otherwise keep updating the mask.
         this.routeSearch.destroy();
         this.mapView.onDestroy();
         Subscription subscription = this.subscription;
         if (subscription != null) {
            subscription.unsubscribe();
         }

         ValueAnimator animator = this.animator;
         if (animator != null) {
            animator.cancel();
         }
      }

      /**
       * A result with null or empty route lines is ignored, leaving the map without a route
       * because drawRoute already removed the old overlays; otherwise only the first route line is
       * drawn and the camera fits it with padding of 50 on each side. Null results and other
       * SearchResult types are ignored.
       */
      public final void handleRouteResult(SearchResult result) {
         if (result != null) {
            if (result instanceof DrivingRouteResult) {
               DrivingRouteResult routeResult = (DrivingRouteResult)result;
               Collection routeLines = routeResult.getRouteLines();
               if (routeLines == null || routeLines.isEmpty()) {
                  return;
               }

               DrivingRouteOverlay drivingOverlay = this.drivingOverlay;
               if (drivingOverlay != null) {
                  List<DrivingRouteLine> lines = routeResult.getRouteLines();
                  drivingOverlay.setData(lines.get(0));
               }

               OverlayManager overlay = this.drivingOverlay;
               if (overlay != null) {
                  overlay.addToMap();
               }

               overlay = this.drivingOverlay;
               if (overlay != null) {
                  overlay.zoomToPaddingBounds(50, 50, 50, 50);
               }
            } else if (result instanceof WalkingRouteResult) {
               WalkingRouteResult routeResult = (WalkingRouteResult)result;
               Collection routeLines = routeResult.getRouteLines();
               if (routeLines == null || routeLines.isEmpty()) {
                  return;
               }

               WalkingRouteOverlay walkingOverlay = this.walkingOverlay;
               if (walkingOverlay != null) {
                  List<WalkingRouteLine> lines = routeResult.getRouteLines();
                  walkingOverlay.setData(lines.get(0));
               }

               OverlayManager overlay = this.walkingOverlay;
               if (overlay != null) {
                  overlay.addToMap();
               }

               overlay = this.walkingOverlay;
               if (overlay != null) {
                  overlay.zoomToPaddingBounds(50, 50, 50, 50);
               }
            }
         }
      }

      /**
       * Makes one overlay per route kind on this map, replacing any from an earlier bind, and
       * sends both kinds of result to handleRouteResult.
       */
      public final void initRouteSearch(BaiduMap baiduMap) {
         this.drivingOverlay = new DrivingRouteOverlay(baiduMap);
         this.walkingOverlay = new WalkingRouteOverlay(baiduMap);
         // Route results arrive later, through this listener.
         this.routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
               NearShopPresenter.NearShopViewHolder.this.handleRouteResult(result);
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
               NearShopPresenter.NearShopViewHolder.this.handleRouteResult(result);
            }
         });
      }

      /**
       * Notifies only the new range: with 3 shops and 5 new ones the list grows to 8 and the
       * insert is reported at position 8 - 5 = 3 for 5 items. An empty list notifies a zero-size
       * range, and a null list makes addAll throw a NullPointerException.
       */
      public final void appendShops(List<NearShopItem> poiList) {
         this.shops.addAll(poiList);
         RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
         if (adapter != null) {
            adapter.notifyItemRangeInserted(this.shops.size() - poiList.size(), poiList.size());
         }
      }

      /**
       * The animated fraction, from 0 to 1, is used as alpha as it is, so the mask fades fully in
       * and out.
       */
      public static final void updateMaskAlpha(NearShopViewHolder holder, ValueAnimator animation) {
         holder.maskView.setAlpha(animation.getAnimatedFraction());
      }

      public static final void onPoiDataReceived(NearShopViewHolder holder, NearShopPoiData data) {
         holder.appendShops(data.getPoiList());
      }

      /**
       * Removes both overlays first so at most one route shows. The distance test is strict: 1000
       * plans a walking route, 1001 a driving one, and the -1 passed from the location callback
       * walks.
       */
      public final void drawRoute(LatLng start, LatLng end, int distance) {
         OverlayManager overlay = this.drivingOverlay;
         if (overlay != null) {
            overlay.removeFromMap();
         }

         overlay = this.walkingOverlay;
         if (overlay != null) {
            overlay.removeFromMap();
         }

         PlanNode startNode = PlanNode.withLocation(start);
         PlanNode endNode = PlanNode.withLocation(end);
         // drive for distances over 1000, walk otherwise
         if (distance > 1000) {
            this.routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));
         } else {
            this.routeSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
         }
      }
   }
}
