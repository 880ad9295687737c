package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of userPlayServlet method=point: the message telling the points earned by watching.
 */
public class WatchGetPoint extends CommonEntity
{
    private String pointMessage;

    @Override
    public WatchGetPoint paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        pointMessage = JsonData.getString(jsonObject, "point_message", null);
        return this;
    }

    public String getPointMessage()
    {
        return pointMessage;
    }
}
