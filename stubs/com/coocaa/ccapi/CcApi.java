/*
 * Stand-in for the Coocaa (Skyworth) TV pay SDK's com.coocaa.ccapi.CcApi (vendor SDK, no registry
 * serves it). There is no Coocaa cashier here: every purchase answers unpaid through
 * PurchaseCallBack.pBack with result status 1 on the main thread.
 */
package com.coocaa.ccapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CcApi {
    /** Result status of a paid purchase; anything else is unpaid. */
    public static final int STATUS_PAID = 0;
    public static final int STATUS_NOT_PAID = 1;

    public interface PurchaseCallBack {
        void pBack(int resultstatus, String tradeid, String uslever, String resultmsg, double balance,
                   String purchWay, String order_Adress);
    }

    public CcApi(Context context) {
    }

    public void purchase(String appcode, final String tradeId, String productName, String productSubName,
                         String productType, String specialType, final double amount,
                         final PurchaseCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.pBack(STATUS_NOT_PAID, null, null,
                    "Coocaa payment service not available: order " + tradeId + " not paid", 0, null, null);
        });
    }
}
