/*
 * Stand-in for the TCL channel's pay handler com.selrito.tclchannel.TCLPay (a channel module of the app's vendor builds,
 * not in this repository), loaded by name through PayMethod.TCL. There is no TCL cashier here: every
 * order answers unpaid.
 */
package com.selrito.tclchannel;

import android.content.Context;

import com.selrito.baselib.PayMethod;

import pay.BasePay;
import pay.PayListener;

public class TCLPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        callback.onError(PayMethod.TCL.code, "TCL支付服务不可用，订单未支付");
    }
}
