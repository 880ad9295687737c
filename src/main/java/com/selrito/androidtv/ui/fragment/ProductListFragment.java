/*
 * Lists products to order, under a back title. ProductListPresenter loads the list, and a Product
 * click opens the order dialog for that product's id. The selector draws flagged products
 * (getDa_bao) with a page-tagged ProductPresenter and everything else with PlainProductPresenter.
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

import app.common.DialogManager;

public final class ProductListFragment extends BaseFragment {
    @Override
    public String getTitle() {
        String string = getString(R.string.i_want_order);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.i_want_order)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.i_want_order);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.i_want_order)");
        showBackTitle(string);
    }

    @Override
    public void onItemClick(Object obj) {
        super.onItemClick(obj);
        if (obj instanceof Product) {
            // Only the product id is given, and the other four dialog arguments are null. Clicks
            // on other item types do nothing here.
            DialogManager.INSTANCE.showOrderDialog(requireContext(), ((Product) obj).getId(), null, null, null, null);
        }
    }

    @Override
    public void loadContent(boolean z, Function0<Unit> nullaryFunction) {
        Intrinsics.checkNotNullParameter(nullaryFunction, "callback");
        ProductListPresenter productListPresenter = (ProductListPresenter) getPresenter();
        if (productListPresenter != null) {
            // The flag and callback go straight to loadProducts.
            productListPresenter.loadProducts(z, nullaryFunction);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Built without arguments, unlike the exchange page's ProductListPresenter(true);
        // loadContent casts to this type.
        return new ProductListPresenter();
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
                // Non-Product items and unflagged products both get PlainProductPresenter;
                // whichever is chosen gets this fragment as listener.
                return (obj instanceof Product ? ((Product) obj).getDa_bao() ? new ProductPresenter(ProductListFragment.this.getPageTag(), false, 2, null) : new PlainProductPresenter(false, 1, null) : new PlainProductPresenter(false, 1, null)).withListener(ProductListFragment.this);
            }
        };
    }
}
