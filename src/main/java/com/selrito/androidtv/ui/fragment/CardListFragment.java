/*
 * Coupon list page. Loading hands the refresh flag and callback to CardPresenter. A click on
 * either a saved UserCard or the UserCardInputData row goes to the same reverify call. EmptyItem
 * data renders through EmptyPresenter2, and rows are drawn by a selector keyed on item type. The
 * page title and the back title both use my_coupon.
 */
package com.selrito.androidtv.ui.fragment;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.mvp.data.UserCardInputData;

import app.presenter.CardPresenter;
import app.presenter.BasePresenter;
import model.EmptyItem;

import app.presenter2.UserCardPresenter;
import app.presenter2.UserCardInputPresenter;
import app.presenter2.EmptyPresenter2;

import kotlin.Unit;
import com.msisuzney.tv.waterfallayout.leanback.PresenterSelector;

import kotlin.jvm.internal.Intrinsics;
/**
 * 优惠券列表
 */
public final class CardListFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.my_coupon);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.my_coupon)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = getString(R.string.my_coupon);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.my_coupon)");
        showBackTitle(string);
    }

    @Override
    public void onItemClick(Object item) {
        // Base click handling runs before the type-specific dispatch below.
        super.onItemClick(item);

        // Both branches pass the raw item to reverify; any other item type is ignored.
        if (item instanceof UserCard) {
            CardPresenter cardPresenter = (CardPresenter) getPresenter();
            if (cardPresenter != null) {
                cardPresenter.reverify(item);

            }
        } else if (item instanceof UserCardInputData) {
            CardPresenter cardPresenter = (CardPresenter) getPresenter();
            if (cardPresenter != null) {
                cardPresenter.reverify(item);
            }
        }
    }

    @Override
    public void loadContent(boolean isRefresh, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        CardPresenter cardPresenter = (CardPresenter) getPresenter();
        if (cardPresenter != null) {
            // The callback goes to loadCards rather than being invoked here, so loadCards decides
            // whether and when it is called.
            cardPresenter.loadCards(isRefresh, callback);
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return new CardPresenter();
    }

    @Override
    public Presenter createAdapterItem(Object data) {
        // Only EmptyItem gets a presenter from this method; all other data returns null.
        return data instanceof EmptyItem ? new EmptyPresenter2().withListener(this) : null;
    }

    @Override
    public PresenterSelector onDismissDialog() {
        return new PresenterSelector() {

            @Override
            public Presenter getPresenter(Object obj) {
                // UserCard rows use UserCardPresenter. Any other object gets
                // UserCardInputPresenter, tagged with this page.
                return (obj instanceof UserCard ? new UserCardPresenter() : new UserCardInputPresenter(CardListFragment.this.getPageTag())).withListener(CardListFragment.this);
            }
        };
    }
}
