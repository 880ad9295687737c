/*
 * Stand-in for the LeTV pay SDK's com.letv.tvos.paysdk.appmodule.pay.model.BaseParamsModel (vendor
 * SDK, no registry serves it): the parameters of one payment request.
 */
package com.letv.tvos.paysdk.appmodule.pay.model;

public class BaseParamsModel {
    private final String sku;
    private final String productName;
    private final String price;
    private final int quantity;
    private final String orderId;

    public BaseParamsModel(String sku, String productName, String price, int quantity, String orderId) {
        this.sku = sku;
        this.productName = productName;
        this.price = price;
        this.quantity = quantity;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getOrderId() {
        return orderId;
    }
}
