/*
 * Stand-in for the Konka TV pay SDK's com.konka.tvpay.data.builder.KonkaPayOrderBuilder (vendor SDK,
 * no registry serves it): collects the order fields that KKPayClient.pay hands to the Konka cashier.
 */
package com.konka.tvpay.data.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter stores its value under a fixed key in a LinkedHashMap, so getParams gives fields in
 * first-set order; setting one again replaces the value but keeps its place.
 */
public class KonkaPayOrderBuilder {
    private final Map<String, String> params = new LinkedHashMap<>();

    private KonkaPayOrderBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public KonkaPayOrderBuilder setCpId(String cpId) {
        return put("cp_id", cpId);
    }

    public KonkaPayOrderBuilder setAppId(String appId) {
        return put("app_id", appId);
    }

    public KonkaPayOrderBuilder setGoodsId(String goodsId) {
        return put("goods_id", goodsId);
    }

    public KonkaPayOrderBuilder setGoodsName(String goodsName) {
        return put("goods_name", goodsName);
    }

    public KonkaPayOrderBuilder setCpOrderId(String cpOrderId) {
        return put("cp_order_id", cpOrderId);
    }

    public KonkaPayOrderBuilder setPrice(String price) {
        return put("price", price);
    }

    public KonkaPayOrderBuilder setPayAmount(int payAmount) {
        return put("pay_amount", String.valueOf(payAmount));
    }

    public KonkaPayOrderBuilder setAppUserId(String appUserId) {
        return put("app_user_id", appUserId);
    }

    public KonkaPayOrderBuilder setDistributionChannels(String channels) {
        return put("distribution_channels", channels);
    }

    public KonkaPayOrderBuilder setCpPrivateInfo(String info) {
        return put("cp_private_info", info);
    }

    public KonkaPayOrderBuilder setNotifyUrl(String notifyUrl) {
        return put("notify_url", notifyUrl);
    }

    public KonkaPayOrderBuilder setUseKonkaUserSys(String use) {
        return put("use_konka_user_sys", use);
    }

    public KonkaPayOrderBuilder setSign(String sign) {
        return put("sign", sign);
    }

    /** The order fields in the order they were set. */
    public Map<String, String> getParams() {
        return params;
    }
}
