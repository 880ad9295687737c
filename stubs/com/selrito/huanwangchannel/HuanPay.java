/*
 * Stand-in for the Huan channel's pay handler com.selrito.huanwangchannel.HuanPay (a channel module of the app's vendor builds,
 * not in this repository), loaded by name through PayMethod.HUAN. There is no Huan cashier here: every
 * order answers unpaid.
 */
package com.selrito.huanwangchannel;

import android.content.Context;

import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;

public class HuanPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        callback.onError(PayMethod.HUAN.code, "欢网支付服务不可用，订单未支付");
    }
}
