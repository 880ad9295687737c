/*
 * Shows the user's order list under a back title. OrderListPresenter loads the orders, and every
 * row is drawn by an OrderPresenter tagged with this page. An EmptyItem is instead given a
 * PlaceholderPresenter, with this fragment as listener.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.OrderPresenter;
import app.presenter2.PlaceholderPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import model.EmptyItem;

import app.presenter.BasePresenter;
import app.presenter.OrderListPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class MyOrderListFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.my_order);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.my_order)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.my_order);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.my_order)");
        // The back title repeats the text that getTitle returns.
        showBackTitle(string);
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        OrderListPresenter orderListPresenter = (OrderListPresenter) getPresenter();
        // Passes the flag and callback on unchanged; nothing loads while no presenter exists.
        if (orderListPresenter != null) {
            orderListPresenter.loadOrders(z, nullaryFunction);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // loadContent casts getPresenter() to OrderListPresenter, so both must stay the same type.
        return new OrderListPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object obj) {
        // Only an EmptyItem gets a placeholder; null is returned for every other item.
        if (obj instanceof EmptyItem) {
            return new PlaceholderPresenter().withListener(this);
        }
        return null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object obj) {
                // The selector does not look at the item's class; every call builds a new
                // page-tagged OrderPresenter.
                return new OrderPresenter(MyOrderListFragment.this.getPageTag());
            }
        };
    }
}
