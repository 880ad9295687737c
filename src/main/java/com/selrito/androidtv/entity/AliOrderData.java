package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of orderServlet method=create: the order id and the channel's sign content (kept as JSON
 * text whether the server sends an object or a string).
 */
public class AliOrderData extends CommonEntity
{
    private String orderID;
    private String signContent;

    @Override
    public AliOrderData paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        orderID = JsonData.getString(jsonObject, "order_id", null);
        JSONObject signObject = JsonData.getJSONObject(jsonObject, "sign_content");
        signContent = signObject != null ? signObject.toString()
                : JsonData.getString(jsonObject, "sign_content", null);
        return this;
    }

    public String getOrderID()
    {
        return orderID;
    }

    public String getSignContent()
    {
        return signContent;
    }
}
