/*
 * Runs paged nearby-place searches with the Baidu map SDK around the stored location, and posts
 * each non-empty page of results on the EventBus as a NearShopPoiData list. searchNearShops checks
 * the city, location, keywords and tag, then starts a search for the current pageNum. The listener
 * set in the constructor hides the loading view, posts the results and advances pageNum.
 * showPoiList appends a header and a single full-size card to the view.
 */
package app.presenter;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.NearShopPoiData;

import app.layout.CardItem;
import app.layout.CardRow;

import app.common.CommonUtil;
import app.common.EventBus;

import item.HeaderItem;

import model.NearShopItem;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;

import app.storage.BaiduMapPreferences;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class NearShopPresenter extends BasePresenter {
    /**
     * When false, the first page keeps its keyword and tag and retries empty results.
     */
    private final boolean autoRefresh;
    private int pageNum;
    /**
     * Saved only by a first-page call while autoRefresh is false, for the retry in the listener.
     */
    private String keyword;
    private String tag;
    public final PoiSearch poiSearch = PoiSearch.newInstance();

    /**
     * Set once when the presenter is built and not updated later, so the retry window runs for 30
     * seconds from construction.
     */
    private long lastRequestTime = System.currentTimeMillis();

    public NearShopPresenter(boolean autoRefresh) {

        this.autoRefresh = autoRefresh;
        this.pageNum = 1;

        poiSearch.setOnGetPoiSearchResultListener(
                new OnGetPoiSearchResultListener() {

                    /** 获取POI检索结果 */
                    @Override
                    public void onGetPoiResult(final PoiResult result) {
                        PageView pageView = getView();
                        if (pageView != null) {
                            pageView.onDismiss();
                        }

                        // pageNum moves on after a non-empty page or a final empty one; a null
                        // result or a retry leaves it unchanged, so the next search asks for the
                        // same page. For example, results on page 1 make the next search request
                        // page 2.
                        boolean needIncrement = false;
                        if (result != null) {
                            boolean isEmpty = result.getAllPoi() == null || result.getAllPoi().isEmpty();
                            if (!isEmpty) {
                                ArrayList<NearShopItem> poiList = new ArrayList<>();
                                for (PoiInfo poi : result.getAllPoi()) {
                                    poiList.add(new NearShopItem(poi));
                                }
                                EventBus.Companion.getInstance().post(new NearShopPoiData<>(poiList, false));
                                needIncrement = true;
                            } else {
                                long now = System.currentTimeMillis();
                                // Retry the first page for up to 30 seconds while no results arrive
                                boolean needRetry = !isAutoRefresh() && pageNum == 1 && (now - lastRequestTime) <= 30 * 1000;
                                if (needRetry) {
                                    searchNearShops(keyword, tag);
                                } else {
                                    needIncrement = true;
                                }
                            }
                        }

                        if (needIncrement) {
                            pageNum++;
                        }
                    }
                });
    }

    /**
     * Needs a non-blank city, a saved location, and non-blank keywords and tag; otherwise it shows
     * the network error toast and sends no search.
     */
    public final void searchNearShops(String keywords, String tag) {
        if (!autoRefresh && pageNum == 1) {
            keyword = keywords;
            this.tag = tag;
        }

        BaiduMapPreferences preferences =
                BaiduMapPreferences.Companion.getInstance(getView() == null ? null : getView().getContext());

        String city = preferences.getCity();

        LatLng latLng = BaiduMapPreferences.Companion.getInstance(getView() == null ? null : getView().getContext()).getLatLng();

        Log.i("poiList", "==========getNearShopList==" + pageNum + "===keywords=" + keywords + "====tag=" + tag + "=");

        boolean isEmpty = city == null || StringsKt.isBlank(city);
        boolean isEmpty2 = keywords == null || StringsKt.isBlank(keywords);
        boolean isEmpty3 = tag == null || StringsKt.isBlank(tag);
        if (isEmpty || latLng == null || isEmpty2 || isEmpty3) {
            CommonUtil.INSTANCE.showToastRes(R.string.network_error_hint);
        } else {
            PageView pageView = getView();
            if (pageView != null) {
                pageView.showLoading();
            }

            // Only the tag is sent as the search keyword, with commas turned into "$", so "a,b"
            // becomes "a$b"; the keywords argument is checked but not sent. Each page holds ten
            // results and uses the current pageNum.
            poiSearch.searchNearby(
                    new PoiNearbySearchOption()
                            .location(latLng)
                            .radius(2000)
                            .radiusLimit(false)
                            .keyword(StringsKt.replace(tag, ",", "$", false))
                            .pageCapacity(10)
                            .pageNum(pageNum));
        }
    }

    public final boolean isAutoRefresh() {
        return autoRefresh;
    }

    public final void showPoiList(String listContent) {
        ArrayList<Object> header = new ArrayList<>();

        // A null or blank text falls back to the more_poi_hint string for the header.
        boolean isEmpty = listContent == null || StringsKt.isBlank(listContent);
        if (isEmpty) {
            String stringRes =
                    CommonUtil.INSTANCE.getStringRes(R.string.more_poi_hint);
            header.add(new HeaderItem(stringRes, 0, false));
        } else {
            header.add(new HeaderItem(listContent, 0, false));
        }
        CardRow nearShopRow = new CardRow(-1, -1);
        ArrayList<CardItem> nearShopCards = new ArrayList<>();

        CardItem shopItem = new CardItem();
        shopItem.setWidth(-1);
        shopItem.setHeight(-1);
        // The card's data starts with no list (null).
        shopItem.setData(new NearShopPoiData<>(null, false));
        nearShopCards.add(shopItem);
        nearShopRow.setItems(nearShopCards);

        header.add(nearShopRow);
        PageView pageView = getView();
        if (pageView != null) {
            pageView.appendItems(header);
        }
    }
}
