/*
 * Lets the user type an address, shows map-service place suggestions for it, and opens a route
 * from the saved location to the geocoded result. initView reads the saved location and city from
 * BaiduMapPreferences; if either is missing, the screen shows a message and closes. Typing feeds
 * SuggestionSearch, whose results refill the shared suggestions list behind SearchSugAdapter. The
 * search button, Enter and a suggestion click all end in geoCoder.geocode, and its result listener
 * passes the stored start point and the found point to launchNavigation. Both search objects are
 * created with the activity and released in onDestroy.
 */
package com.selrito.androidtv.ui.activity;

import com.selrito.androidtv.R;
import suggestion.SuggestionItem;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.selrito.androidtv.mvp.adapter.SearchSugAdapter;

import poi.PoiSuggestion;

import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import utils.AlertUtil;
import log.Logger;
import kotlin.Unit;
import app.storage.BaiduMapPreferences;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.common.AnalysisUtil;
import app.common.ViewExtKt;
import app.common.CommonUtil;
import app.common.Navigator;

public final class SearchPOIActivity extends BaseActivity {
    
    /**
     * Prefix for the analytics page name. The same string goes to both start and end, so the two
     * events pair up.
     */
    public String tag = "SearchPOIActivity";
    /**
     * Start point of every route. It is read once in initView and not refreshed while the screen
     * is open.
     */
    public LatLng location;
    /**
     * City that scopes both the suggestion requests and the geocode requests for typed text.
     */
    public String city;
    public SearchSugAdapter adapter;

    /**
     * Created at construction, before initView checks the location, so onDestroy can destroy these
     * even when the screen closed early.
     */
    public final SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();;
    public final GeoCoder geoCoder = GeoCoder.newInstance();;
    /**
     * Backing list handed to the adapter. It is changed in place and the adapter is then notified;
     * the field is never reassigned.
     */
    public final List<PoiSuggestion> suggestions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_poi;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BaiduMapPreferences.Companion companion = BaiduMapPreferences.Companion;
        location = companion.getInstance(this).getLatLng();
        city = companion.getInstance(this).getCity();
        
        // Both values are needed: city scopes every request and location is the route start.
        if (location != null && city != null) {
            EditText editInput = findViewById(R.id.search_poi_input);
            
            TextView searchButton = findViewById(R.id.search_poi_button);
            
            searchButton.setOnClickListener(new View.OnClickListener() {
                
                    public final void onClick(View it) {
                        // Sends the text as it is, even when blank. Unlike Enter, this path shows
                        // no empty-input message.
                        SearchPOIActivity.this.search(editInput.getText().toString());
                    }
                });
            searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    
                    public final void onFocusChange(View view, boolean hasFocus) {
                        searchButton.setTextColor(ViewExtKt.getColorCompatOf(
                                SearchPOIActivity.this,
                                hasFocus ? R.color.search_poi_focused : R.color.search_poi_normal
                        ));
                    }
                });
            
            searchButton.setOnKeyListener(new View.OnKeyListener() {
                
                    public final boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // 21 is Android's KEYCODE_DPAD_LEFT, so pressing left on the button
                            // moves focus back to the input.
                            if (keyCode == 21) {
                                editInput.requestFocus();
                                return true;
                            }
                        }
                        
                        return false;
                    }
                });
            
            RecyclerView recyclerView = findViewById(R.id.search_poi_list);
            recyclerView.addItemDecoration(new SearchSugAdapter.ItemDecoration());
            // The click listener is passed as a Kotlin Function1, which SuggestionClickListener
            // implements.
            adapter = new SearchSugAdapter(suggestions);
            adapter.setOnItemClickListener(new SuggestionClickListener());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            NewlineFilter newlineFilter = new NewlineFilter();
            // Removes newlines from typed or pasted text so the keyword stays on one line.
            editInput.setFilters(new NewlineFilter[]{newlineFilter});
            TextWatcher editWatcher = new TextWatcher() {
                
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Blank text, such as all spaces, clears the list at once and sends no
                        // query. Any other change sends its own request, and the results arrive
                        // asynchronously at the listener set below.
                        if (s == null || StringsKt.isBlank(s)) {
                            suggestions.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(s.toString()));
                        }
                    }
                    
                    public void afterTextChanged(Editable s) {
                    }
                };
            editInput.addTextChangedListener(editWatcher);
            
            editInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                   
                    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Actions that come without a key event are not handled here and return
                        // false.
                        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                CharSequence text = v.getText();
                                if (text == null || StringsKt.isBlank(text)) {
                                    AlertUtil.INSTANCE.show(SearchPOIActivity.this, R.string.search_poi_empty);
                                } else {
                                    SearchPOIActivity.this.search(text.toString());
                                }
                                // Returning true consumes Enter so the input does not also receive
                                // it.
                                return true;
                            }
                        }
                        
                        return false;
                    }
                });
                editInput.setOnKeyListener(new View.OnKeyListener() {
                    
                        public final boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Back while the input has focus closes the screen from here, before
                            // the activity's own onKeyDown sees it.
                            if (KeyEvent.ACTION_DOWN == event.getAction()) {
                                switch (keyCode) {
                                    case 4:
                                        Logger.debug("SearchPOIActivity", "KEYCODE_BACK");
                                        finish();
                                        return true;
                                }
                            }
                            
                            return false;
                        }
                    });
                suggestionSearch.setOnGetSuggestionResultListener((new OnGetSuggestionResultListener() {
                        
                        public final void onGetSuggestionResult(SuggestionResult it) {
                            Collection allSuggestions = it.getAllSuggestions();
                            // An empty or missing list of suggestions leaves the previous ones on
                            // screen.
                            if (allSuggestions != null && !allSuggestions.isEmpty()) {
                                showSuggestions(it.getAllSuggestions());
                            }
                        }
                    }));
                    geoCoder.setOnGetGeoCodeResultListener((OnGetGeoCoderResultListener) (new OnGetGeoCoderResultListener() {
                       
                        public void onGetGeoCodeResult(GeoCodeResult p0) {
                            // A null result or any error code shows a toast and starts no
                            // navigation.
                            if (p0 == null || p0.error != SearchResult.ERRORNO.NO_ERROR) {
                                CommonUtil.INSTANCE.showToast("没有查询到结果");
                                return;
                            }

                            // The route starts at the location saved when the screen opened,
                            // whatever city the destination is in.
                            LatLng start = location;
                            LatLng destination = p0.getLocation();
                            launchNavigation(start, destination);
                        }

                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult p0) {
                        }
                    }));
                    // Focus starts in the input so the user can type without moving focus first.
                    editInput.requestFocus();
        } else {
            // Reached when either value is missing. No listeners are set up, and the activity
            // finishes.
            CommonUtil.INSTANCE.showToastRes(R.string.search_poi_no_location);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Map SDK setup runs before super.onCreate, so it comes before anything the base class
        // does during creation.
        BaiduMapPreferences.Companion.initBaiduMap();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisUtil.INSTANCE.trackPageStart(Intrinsics.stringPlus(tag, "::场馆搜索"));
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalysisUtil.INSTANCE.trackPageEnd(Intrinsics.stringPlus(tag, "::场馆搜索"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK search objects created with the fields.
        suggestionSearch.destroy();
        geoCoder.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A null event skips the action check and goes to the default handling.
        if (event == null) {
            return super.onKeyDown(keyCode, event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;

                default:
                    return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Rebuilds the list from scratch: each SuggestionInfo becomes one SuggestionItem in the same
     * order, and then the adapter redraws everything.
     */
    public final void showSuggestions(List<? extends SuggestionResult.SuggestionInfo> it) {
        suggestions.clear();
        Iterator<? extends SuggestionResult.SuggestionInfo> iterator = it.iterator();

        while (iterator.hasNext()) {
            SuggestionResult.SuggestionInfo info = iterator.next();
            suggestions.add(new SuggestionItem(info));
        }

        // Guards against the adapter not yet being created by initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The result is delivered asynchronously to the listener set in initView, which then launches
     * navigation.
     */
    public final void geocode(String city, String address) {
        geoCoder.geocode(
                new GeoCodeOption()
                .city(city)
                .address(address)
        );
    }

    public final void launchNavigation(LatLng start, LatLng destination) {
        Navigator.INSTANCE.openShopRoute(this, start, destination);
    }

    public final void search(String keyword) {
        // city is checked again here, which also catches a blank stored value that passed the null
        // check in initView.
        if (city == null || StringsKt.isBlank(city)) {
            CommonUtil.INSTANCE.showToastRes(R.string.search_poi_no_location);
        } else {
            geocode(city, keyword);
        }
    }

    // Geocodes the address of the picked suggestion within its city.
    private final class SuggestionClickListener extends Lambda implements Function1 {

        /**
         * super(1) gives the Kotlin lambda an arity of one parameter.
         */
        SuggestionClickListener() {
            super(1);
        }
        
        public final void onItemClick(PoiSuggestion it) {
            // Uses the suggestion's own city and address, not the typed text and stored city.
            geocode(it.getCity(), it.getAddress());
        }
        
        @Override
        public Object invoke(Object p1) {
            // Casts the argument, so the adapter must pass a PoiSuggestion.
            onItemClick((PoiSuggestion) p1);
            return Unit.INSTANCE;
        }
    }
}
