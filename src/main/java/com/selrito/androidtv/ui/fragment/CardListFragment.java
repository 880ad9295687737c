package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.mvp.data.UserCardInputData;

import app.presenter.CardPresenter;
import presenter.BasePresenter;

import model.EmptyItem;

import app.presenter2.UserCardPresenter;
import app.presenter2.UserCardInputPresenter;
import app.presenter2.EmptyPresenter2;

import l4.s_2;

import selector.PresenterSelector;

import app.internal.i_2;

/**
 * 优惠券列表
 */
public final class CardListFragment extends BaseFragment {



    @Override
    public String getTitle() {
        String string = getString(R.string.my_coupon);
        i_2.d(string, "getString(R.string.my_coupon)");
        return string;
    }

    @Override
    public void onContextReady(Context context) {
        i_2.e(context, "context");
        String string = getString(R.string.my_coupon);
        i_2.d(string, "getString(R.string.my_coupon)");
        BaseFragment.showBackTitle$default(this, string, 0, false, 6, null);
    }

    /**
     * Base click handling always runs first. UserCard and UserCardInputData both go to reverify,
     * and other items get only the base handling.
     */
    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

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
    public void loadContent(boolean isRefresh, x4.a_2<s_2> callback) {
        i_2.e(callback, "callback");
        CardPresenter cardPresenter = (CardPresenter) getPresenter();
        if (cardPresenter != null) {
            // isRefresh and callback are passed on, so finishing the load is up to loadCards.
            cardPresenter.loadCards(isRefresh, callback);
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return new CardPresenter();
    }

    @Override
    public c_2 createAdapterItem(Object data) {
        // Only EmptyItem gets its own presenter. Any other data returns null.
        return data instanceof EmptyItem ? new EmptyPresenter2().i(this) : null;
    }

    @Override
    public PresenterSelector createItemFactory() {
        return new PresenterSelector() {

            @Override
            public c_2 getItemPresenter(Object obj) {
                // Only UserCard uses UserCardPresenter. Every other item, the input row included,
                // gets UserCardInputPresenter with this page's tag.
                return (obj instanceof UserCard ? new UserCardPresenter() : new UserCardInputPresenter(CardListFragment.this.getPageTag()))
                        .i(CardListFragment.this);
            }
        };
    }
}
