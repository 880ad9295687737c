/*
 * Reads a login or register reply into fields. paserjson first lets the base class take the shared
 * result, then copies the login fields and returns the same instance so that the call can be
 * chained. The copying sits in readLoginFields, which is package-visible, so other code in this
 * package can call it on its own.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of userLogin / userRegister: the session token, the user id, the available points (as
 * text) and today's sign-in reward.
 */
public class UserLoginResult extends CommonEntity
{
    private String token;
    private String userID;
    private String availablePoints;
    private int signPoint;
    private int signCount;
    private String pointMessage;

    @Override
    public UserLoginResult paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        readLoginFields(jsonObject);
        return this;
    }

    /**
     * Each value goes through its setter, so a subclass that overrides a setter also sees the
     * values read here. The defaults passed are null for token, user id and message, and 0 for
     * both sign ints.
     */
    void readLoginFields(JSONObject jsonObject)
    {
        setToken(JsonData.getString(jsonObject, "token", null));
        setUserID(JsonData.getString(jsonObject, "user_id", null));
        // Points stay as text. Unlike the null passed for the other strings, "0" is passed here as
        // the fallback, so the points are given a number-like default instead of null.
        setAvailablePoints(JsonData.getString(jsonObject, "available_points", "0"));
        setSignPoint(JsonData.getInt(jsonObject, "sign_point", 0));
        setSignCount(JsonData.getInt(jsonObject, "sign_count", 0));
        setPointMessage(JsonData.getString(jsonObject, "point_message", null));
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public String getAvailablePoints()
    {
        return availablePoints;
    }

    public void setAvailablePoints(String availablePoints)
    {
        this.availablePoints = availablePoints;
    }

    public int getSignPoint()
    {
        return signPoint;
    }

    public void setSignPoint(int signPoint)
    {
        this.signPoint = signPoint;
    }

    public int getSignCount()
    {
        return signCount;
    }

    public void setSignCount(int signCount)
    {
        this.signCount = signCount;
    }

    public String getPointMessage()
    {
        return pointMessage;
    }

    public void setPointMessage(String pointMessage)
    {
        this.pointMessage = pointMessage;
    }
}
