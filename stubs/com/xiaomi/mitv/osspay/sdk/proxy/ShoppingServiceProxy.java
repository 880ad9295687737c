/*
 * Stand-in for the Xiaomi TV pay SDK's service proxy in com.xiaomi.mitv.osspay.sdk.proxy (vendor
 * SDK, no registry serves it). There is no Xiaomi cashier here: every order answers unpaid through
 * PayCallback.onError on the main thread.
 */
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ShoppingServiceProxy {
    /** The error code given when the order is not paid. */
    public static final int ERROR_NOT_PAID = 4;

    private static ShoppingServiceProxy instance;

    private ShoppingServiceProxy() {
    }

    public static synchronized ShoppingServiceProxy getInstance(Context context) {
        if (instance == null) {
            instance = new ShoppingServiceProxy();
        }
        return instance;
    }

    public void createOrderAndPay(Long appId, final String customerOrderId, String productName, long priceFen,
                                  String description, String extra, final PayCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onError(ERROR_NOT_PAID, "Xiaomi payment service not available: order " + customerOrderId + " not paid");
        });
    }
}
