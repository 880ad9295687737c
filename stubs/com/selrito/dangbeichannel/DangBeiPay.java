/*
 * Stand-in for the Dangbei channel's pay handler com.selrito.dangbeichannel.DangBeiPay (a channel module
 * of the app's vendor builds, not in this repository), loaded by name through PayMethod.DANGBEI. It
 * starts the Dangbei cashier with the server's order (DangBeiOrderData) and passes its answer on; the
 * cashier's stand-in answers unpaid.
 */
package com.selrito.dangbeichannel;

import android.content.Context;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.google.gson.Gson;
import com.selrito.baselib.PayMethod;
import com.selrito.commonlib.ui.AbstractActivity;

import kotlin.Unit;
import pay.BasePay;
import pay.PayListener;
import paydata.PayResult;

public class DangBeiPay extends BasePay {
    @Override
    public void pay(Context context, String data, PayListener callback) {
        super.pay(context, data, callback);
        DangBeiOrderData order = new Gson().fromJson(data, DangBeiOrderData.class);
        AbstractActivity activity = (AbstractActivity) context;
        activity.setActivityResultCallback(result -> {
            Intent answer = result.getData();
            if (answer != null && answer.getIntExtra("back", 0) == 1) {
                callback.onSuccess(PayMethod.DANGBEI.code, new PayResult(order.getOrder(), answer.getStringExtra("Out_trade_no")));
            } else {
                callback.onError(PayMethod.DANGBEI.code, "当贝支付未完成，订单未支付");
            }
            return Unit.INSTANCE;
        });
        activity.getActivityResultLauncher().launch(new Intent(context, DangBeiPayActivity.class)
                .putExtra("PID", order.getPID()).putExtra("Pname", order.getPname()).putExtra("Pprice", order.getPprice())
                .putExtra("Pdesc", order.getPdesc()).putExtra("Pchannel", order.getPchannel())
                .putExtra("order", order.getOrder()).putExtra("extra", order.getExtra()).putExtra("isContract", order.isContract()));
    }
}
