/*
 * Stand-in for the Coocaa channel's pay handler com.selrito.coocaachannel.CoocaaPay (a channel module
 * of the app's vendor builds, not in this repository), loaded by name through PayMethod.COOCAA. It hands
 * the server's order to the Coocaa pay SDK (its stand-in answers unpaid) and passes the answer on.
 */
package com.selrito.coocaachannel;

import android.content.Context;

import com.coocaa.ccapi.CcApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;
import paydata.PayResult;

public class CoocaaPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        JsonObject order = new Gson().fromJson(data, JsonObject.class);
        String orderId = order.get("order_id").getAsString();
        new CcApi(context).purchase("", orderId, order.get("product_name").getAsString(), "", "", "",
                order.get("price").getAsDouble(), (status, tradeId, level, msg, balance, way, address) -> {
                    if (status == CcApi.STATUS_PAID) {
                        callback.onSuccess(PayMethod.COOCAA.code, new PayResult(orderId, tradeId));
                    } else {
                        callback.onError(PayMethod.COOCAA.code, msg);
                    }
                });
    }
}
