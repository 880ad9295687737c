/*
 * Lists nearby shops for the venue named in the fragment arguments. onViewCreated records whether
 * the map SDK was initialised before it initialises the SDK. loadContent reads "venue_type" and
 * "venue_tag" and asks NearShopPresenter for the POI list. Clicking a NearShopPoiData row searches
 * shops using the stored venue values.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.presenter2.ContentPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.NearShopPoiData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.storage.BaiduMapPreferences;

import app.presenter.BasePresenter;
import app.presenter.NearShopPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class NearShopFragment extends BaseFragment {
    /**
     * Read by createPresenter; it is set in onViewCreated before the base view setup runs.
     */
    public boolean useCompactLayout;
    /**
     * Both venue fields stay null until loadContent has read the arguments.
     */
    public String venueTag;
    public String venueType;

    @Override
    public String getTitle() {
        String string = getString(R.string.title_near_shop);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_near_shop)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        if (obj instanceof NearShopPoiData) {
            NearShopPresenter nearShopPresenter = (NearShopPresenter) getPresenter();
            if (nearShopPresenter != null) {
                // Uses the venue values saved by loadContent, not data from the clicked row.
                nearShopPresenter.searchNearShops(this.venueType, this.venueTag);
            }
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        // requireArguments throws if the fragment was created without arguments; a missing key
        // yields null.
        this.venueType = requireArguments().getString("venue_type");
        this.venueTag = requireArguments().getString("venue_tag");
        NearShopPresenter nearShopPresenter = (NearShopPresenter) getPresenter();
        if (nearShopPresenter != null) {
            nearShopPresenter.showPoiList(this.venueType);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // The layout flag is read when this runs, so its value depends on whether onViewCreated
        // has already set it.
        return new NearShopPresenter(this.useCompactLayout);
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                // The row presenter here is the app.presenter2 NearShopPresenter, a different
                // class from the page presenter of the same name.
                return (obj instanceof NearShopPoiData ? new app.presenter2.NearShopPresenter() : new ContentPresenter()).withListener(NearShopFragment.this);
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        BaiduMapPreferences.Companion companion = BaiduMapPreferences.Companion;
        // The flag is sampled before initBaiduMap, so it reflects whether the SDK was initialised
        // before this view. super.onViewCreated runs only after both steps.
        this.useCompactLayout = companion.isSdkInitialized();
        companion.initBaiduMap();
        super.onViewCreated(view, bundle);
    }
}
