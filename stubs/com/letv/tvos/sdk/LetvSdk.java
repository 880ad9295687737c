/*
 * Stand-in for the LeTV TV SDK's com.letv.tvos.sdk.LetvSdk (vendor SDK, no registry serves it).
 * There is no LeTV cashier here: every payment answers unpaid through OnLePayListener.onPayFailure on
 * the main thread.
 */
package com.letv.tvos.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.letv.tvos.paysdk.appmodule.pay.model.BaseParamsModel;
import com.letv.tvos.paysdk.interfaces.OnLePayListener;

public final class LetvSdk {
    /** The error code given when the payment is not made. */
    public static final int ERROR_NOT_PAID = -1;

    private static final LetvSdk INSTANCE = new LetvSdk();

    private LetvSdk() {
    }

    public static LetvSdk getLetvSDk() {
        return INSTANCE;
    }

    public void payNoSku(Activity activity, final OnLePayListener listener, String sku, String productName,
                         String price, int quantity, String orderId) {
        final BaseParamsModel params = new BaseParamsModel(sku, productName, price, quantity, orderId);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPayFailure(params, ERROR_NOT_PAID);
        });
    }
}
