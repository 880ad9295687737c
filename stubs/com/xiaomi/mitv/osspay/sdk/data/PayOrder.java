/*
 * Stand-in for the Xiaomi TV pay SDK's com.xiaomi.mitv.osspay.sdk.data.PayOrder (vendor SDK, no
 * registry serves it): a paid order, the app's own order id and Xiaomi's.
 */
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
    private final String customerOrderId;
    private final String miOrderId;

    public PayOrder(String customerOrderId, String miOrderId) {
        this.customerOrderId = customerOrderId;
        this.miOrderId = miOrderId;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public String getMiOrderId() {
        return miOrderId;
    }
}
