/*
 * Picks presenters for customer service center rows by item type: CurrentDevice gets
 * DeviceCardPresenter, ServiceConnect gets FocusDimPresenter, and any other object, null included,
 * gets ServiceQaPresenter.
 */
package com.selrito.androidtv.ui.fragment;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.selrito.androidtv.mvp.data.ServiceConnect;

import app.presenter2.FocusDimPresenter;
import app.presenter2.ServiceQaPresenter;
import app.presenter2.DeviceCardPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

/**
 * 客服中心列表项的选择
 */
public final  class ServiceItemPresenterSelector extends PresenterSelector {
    @Override
    public Presenter getPresenter(Object obj) {
        // A new presenter is created on every call; none are reused.
        return obj instanceof CurrentDevice ? new DeviceCardPresenter() : obj instanceof ServiceConnect ? new FocusDimPresenter() : new ServiceQaPresenter();
    }

}
