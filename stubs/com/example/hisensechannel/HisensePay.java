/*
 * Stand-in for the Hisense channel's pay handler com.example.hisensechannel.HisensePay (a channel module of the app's vendor builds,
 * not in this repository), loaded by name through PayMethod.HISENSE. There is no Hisense cashier here: every
 * order answers unpaid.
 */
package com.example.hisensechannel;

import android.content.Context;

import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;

public class HisensePay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        callback.onError(PayMethod.HISENSE.code, "海信支付服务不可用，订单未支付");
    }
}
