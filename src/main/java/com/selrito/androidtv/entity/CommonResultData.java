package com.selrito.androidtv.entity;

import org.json.JSONObject;

/**
 * A reply that carries only return_code and return_msg.
 */
public class CommonResultData extends CommonEntity
{
    @Override
    public CommonResultData paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        return this;
    }
}
