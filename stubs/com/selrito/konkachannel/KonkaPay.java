/*
 * Stand-in for the Konka channel's pay handler com.selrito.konkachannel.KonkaPay (a channel module of
 * the app's vendor builds, not in this repository), loaded by name through PayMethod.KONKA. It hands the
 * server's order to the Konka pay SDK; with no Konka cashier installed (as here) the order stays unpaid.
 */
package com.selrito.konkachannel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.konka.tvpay.KKPayClient;
import com.konka.tvpay.data.builder.KonkaPayOrderBuilder;
import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;

public class KonkaPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        JsonObject order = new Gson().fromJson(data, JsonObject.class);
        KonkaPayOrderBuilder builder = new KonkaPayOrderBuilder().setCpOrderId(order.get("order_id").getAsString())
                .setGoodsId(order.get("product_id").getAsString()).setGoodsName(order.get("product_name").getAsString())
                .setPrice(order.get("price").getAsString()).setNotifyUrl(order.get("notify_url").getAsString());
        try {
            new KKPayClient(context).pay((Activity) context, builder);
        } catch (ActivityNotFoundException e) {
            callback.onError(PayMethod.KONKA.code, e.getMessage());
        }
    }
}
