/*
 * Stand-in for the Aliyun OS channel's pay handler com.selrito.channel.ali.AliTvPay (a channel module of the app's vendor builds,
 * not in this repository), loaded by name through PayMethod.ALIYUNOS. There is no Aliyun OS cashier here: every
 * order answers unpaid.
 */
package com.selrito.channel.ali;

import android.content.Context;

import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;

public class AliTvPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        callback.onError(PayMethod.ALIYUNOS.code, "阿里支付服务不可用，订单未支付");
    }
}
