/*
 * Loads the user's card list, lays it out as page items, and verifies a card code that the user
 * typed or picked. loadCards fetches the list, and buildCardItems turns it into spacers, a
 * code-input row, a banner, two-card rows and a footer, which are appended to the view. verifyCard
 * sends the code through cashLottery, and the reply goes through onNext to applyCardChange, which
 * updates a picked UserCard and broadcasts a CardChangeEvent. The verifying flag and
 * lastVerifyCode persist between calls so that a repeat is held back while a request is open.
 */
package app.presenter;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.CardChangeData;
import com.selrito.androidtv.mvp.data.CardListData;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.mvp.data.UserCardInputData;

import app.common.CommonUtil;
import app.common.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.layout.CardItem;
import app.layout.CardRow;

import log.Logger;

import model.BannerItem;
import event.CardChangeEvent;
import model.EmptyItem;
import item.FooterItem;
import model.SpaceItem;

import app.network.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券页面
 */
public final class CardPresenter extends BasePresenter {
    /**
     * True from the moment a verification is sent until onNext or onError runs for it.
     */
    public boolean verifying;
    /**
     * Code of the most recent request sent; together with verifying it decides whether a new call
     * is a repeat.
     */
    public String lastVerifyCode ="";

    /**
     * 验证卡券
     */
    public final void verifyCard(Object data) {
        Logger.d("ChangeCard","Invoke");
        if (data==null) return;
        String cardId;
        if (data instanceof UserCard) {
            cardId = ((UserCard)data).getVerify_code();
        } else if (data instanceof UserCardInputData) {
            cardId = ((UserCardInputData)data).getInput_content();
        } else {
            return;
        }
        // A call is dropped only while a request for the same code is in flight; with code A
        // pending, entering code B sends B at once and makes B the last code.
        if (!this.verifying || !Intrinsics.areEqual(this.lastVerifyCode,cardId)) {
            this.verifying = true;
            this.lastVerifyCode = cardId;
            requestNetworkData(DataManager.instance.cashLottery(cardId), new ApiObserver<CardChangeData>() {
                // Nothing happens on this path; the reply is handled in onNext, which clears the
                // flag and forwards the data.
                @Override
                public void onSuccess(CardChangeData t) {
                    Intrinsics.checkNotNullParameter(t,"t");
                }

                @Override
                public void onNext(CardChangeData t) {
                    Intrinsics.checkNotNullParameter(t,"t");
                    ApiObserver.DefaultImpls.onNext(this, t);
                    verifying = false;
                    // The original data is forwarded, so a typed input reaches applyCardChange and
                    // is ignored there, while a picked card gets updated.
                    forwardCardChange(CardPresenter.this, data, t);
                }

                @Override
                public void onError(Throwable e) {
                    ApiObserver.DefaultImpls.onError(this, e);
                    // Clearing the flag lets the same code be retried; if it stayed set, that code
                    // would be held back on every later call.
                    verifying = false;
                }
            }, null, null, true, true);
        }
    }

    /**
     * 处理兑换结果
     */
    public final void applyCardChange(Object card, CardChangeData t) {
        // Typed input has no card object to update, so no event is posted for it.
        if (!(card instanceof UserCard)) {
            return;
        }
        // Return code "0" or "43014" sets the card's used value to "1", and "43005" sets
        // over_time; any other code leaves the card as it was.
        if (Intrinsics.areEqual(t.getReturn_code(), "0") || Intrinsics.areEqual(t.getReturn_code(), "43014")) {
            ((UserCard)card).set_used("1");
        } else if (Intrinsics.areEqual(t.getReturn_code(), "43005")) {
            ((UserCard)card).setOver_time(true);
        }
        // The event is posted for every UserCard reply, whether or not the card changed.
        EventBus.Companion.getInstance().post(new CardChangeEvent((UserCard)card));
    }

    //region Presenter

    /**
     * 加载卡券数据
     */
    public final void loadCards(boolean requestFocus, Function0<Unit> callback) {
        // The callback runs only after a successful load and only when requestFocus is true; on
        // failure it is never invoked.
        Intrinsics.checkNotNullParameter(callback,"callback");
        requestNetworkData(DataManager.instance.getCardList(), new ApiObserver<CardListData>() {
            @Override
            public void onSuccess(CardListData t) {
                Intrinsics.checkNotNullParameter(t,"t");
                PageView pageView = getView();
                if (pageView!=null) {
                    pageView.appendItems(cardItemsOf(CardPresenter.this,t));
                }
                if (requestFocus) {
                    callback.invoke();
                }
            }

            @Override
            public void onNext(CardListData t) {
                ApiObserver.DefaultImpls.onNext(this, t);
            }

            @Override
            public void onError(Throwable e) {
                ApiObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, true, true);
    }

    /**
    * 重新验证
     */
    public final void reverify(Object data) {
        // Passes through the same repeat check, so it does nothing while the same code is still in
        // flight.
        verifyCard(data);
    }

    /**
     * 处理卡列表
     */
    public final ArrayList<Object> buildCardItems(CardListData t) {
        ArrayList<Object> result = new ArrayList<>();
        ArrayList<CardItem> rowChildren;
        // Page order is a top spacer, a full-width row holding the code-input card, a spacer, the
        // card banner and a spacer, then the cards or an empty state, and finally a footer.
        result.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleToScreen(64)));
        CardRow row = new CardRow(-1, CommonUtil.INSTANCE.scaleToScreen(358));
        rowChildren = new ArrayList<>();
        row.setItems(rowChildren);
        result.add(row);
        CardItem cardItem1 = new CardItem();
        cardItem1.setWidth(CommonUtil.INSTANCE.scaleToScreen(1740));
        cardItem1.setHeight(-1);
        cardItem1.setX(CommonUtil.INSTANCE.scaleToScreen(90));
        cardItem1.setData(new UserCardInputData(""));
        rowChildren.add(cardItem1);
        result.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleToScreen(80)));
        result.add(new BannerItem(R.drawable.page_item_leading, null, R.string.header_card, 0, 0));
        result.add(new SpaceItem(-1, CommonUtil.INSTANCE.scaleInnerWidth(45)));
        if (!t.getUser_card_list().isEmpty()) {
            List<UserCard> cards = t.getUser_card_list();
            int count = cards.size();
            int left = 90;
            for (int index = 0; index < count; index++) {
                UserCard model = cards.get(index);
                // Each card records its index in the list.
                model.setNumber(index);
                // 每行两张卡券
                if (index % 2 == 0) {
                    // Even indexes open a new row and reset x; the row's spacer is added straight
                    // away, so every card row, the last one included, is followed by a spacer.
                    left = 90;
                    row = new CardRow(-1, CommonUtil.INSTANCE.scaleWithPadding(340));
                    rowChildren = new ArrayList<>();
                    row.setItems(rowChildren);
                    result.add(row);
                    result.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleInnerWidth(45)));
                }
                CardItem cursor = new CardItem();
                cardItem1 = cursor;
                cursor.setWidth(CommonUtil.INSTANCE.scaleWithPadding(847));
                cardItem1.setHeight(-1);
                cardItem1.setX(CommonUtil.INSTANCE.scaleClamped(left));
                cardItem1.setData(model);
                rowChildren.add(cardItem1);
                // Before scaleClamped, x is 90 for the first card in a row and 983 for the second.
                left += 893;
            }
        } else {
            // An empty list gets a spacer and an EmptyItem in place of card rows.
            result.add(new SpaceItem(-1,CommonUtil.INSTANCE.scaleToScreen(113)));
            result.add(new EmptyItem(0));
        }
        result.add(new FooterItem(CommonUtil.INSTANCE.getStringRes(R.string.header_card_error)));
        return result;
    }
    // endregion

    public static final void forwardCardChange(CardPresenter presenter, Object obj, CardChangeData t) {
        // These static bridges let the anonymous observers reach the instance builders and
        // handlers.
        presenter.applyCardChange(obj,t);
    }

    public static final ArrayList cardItemsOf(CardPresenter presenter, CardListData data) {
        return presenter.buildCardItems(data);
    }
}
