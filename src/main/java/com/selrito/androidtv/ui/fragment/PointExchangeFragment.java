/*
 * Lists products that can be exchanged for gold beans, under a back title. ProductListPresenter,
 * built with true, loads the products and takes every click. The selector draws products flagged
 * by getDa_bao with ProductPresenter and all other items with PlainProductPresenter, both built
 * with true.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.PlainProductPresenter;
import app.presenter2.ProductPresenter;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Product;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.presenter.BasePresenter;
import app.presenter.ProductListPresenter;

import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

public final class PointExchangeFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.gold_exchange);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.gold_exchange)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.gold_exchange);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.gold_exchange)");
        showBackTitle(string);
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        // Every clicked item, of any class, is forwarded to the presenter after the base handling;
        // the fragment itself does no type check.
        ProductListPresenter productListPresenter = (ProductListPresenter) getPresenter();
        if (productListPresenter != null) {
            productListPresenter.onItemClick(obj);
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        ProductListPresenter productListPresenter = (ProductListPresenter) getPresenter();
        if (productListPresenter != null) {
            // Passes the flag and callback on; nothing loads if the presenter is absent.
            productListPresenter.loadProducts(z, nullaryFunction);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // ProductListFragment creates the same presenter without this argument. loadContent and
        // onItemClick cast to this type.
        return new ProductListPresenter(true);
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
                // Non-Product items fall back to PlainProductPresenter, the same as products
                // without the getDa_bao flag.
                if (obj instanceof Product) {
                    return (((Product) obj).getDa_bao() ? new ProductPresenter(PointExchangeFragment.this.getPageTag(), true) : new PlainProductPresenter(true)).withListener(PointExchangeFragment.this);
                }
                return new PlainProductPresenter(true).withListener(PointExchangeFragment.this);
            }
        };
    }
}
