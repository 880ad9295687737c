/*
 * Stand-in for the Xiaomi TV pay SDK's com.xiaomi.mitv.osspay.sdk.proxy.PayCallback (vendor SDK, no
 * registry serves it): the answer to ShoppingServiceProxy.createOrderAndPay.
 */
package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public interface PayCallback {
    void onSuccess(PayOrder payOrder);

    void onError(int errorCode, String errorMessage);
}
