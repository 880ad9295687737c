/*
 * Stand-in for the Xiaomi channel's pay handler com.selrito.xiaomichannel.XiaomiPay (a channel module
 * of the app's vendor builds, not in this repository), loaded by name through PayMethod.XIAOMI. It hands
 * the server's order to the Xiaomi pay SDK (its stand-in answers unpaid) and passes the answer on.
 */
package com.selrito.xiaomichannel;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selrito.baselib.PayMethod;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ShoppingServiceProxy;

import pay.BasePay;
import pay.PayListener;
import paydata.PayResult;

public class XiaomiPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        JsonObject order = new Gson().fromJson(data, JsonObject.class);
        long fen = Math.round(order.get("price").getAsDouble() * 100);
        ShoppingServiceProxy.getInstance(context).createOrderAndPay(0L, order.get("order_id").getAsString(),
                order.get("product_name").getAsString(), fen, "", "", new PayCallback() {
                    @Override
                    public void onSuccess(PayOrder payOrder) {
                        callback.onSuccess(PayMethod.XIAOMI.code, new PayResult(payOrder.getCustomerOrderId(), payOrder.getMiOrderId()));
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callback.onError(PayMethod.XIAOMI.code, errorMessage);
                    }
                });
    }
}
