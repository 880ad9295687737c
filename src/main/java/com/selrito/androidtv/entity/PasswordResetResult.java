/*
 * Parses the reply of a password reset into a new session token, the user id and the available
 * points. paserjson first lets CommonEntity fill the return code and message, then reads the three
 * fields and returns this same object.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of userResetPassword: the new session token, the user id and the available points.
 */
public class PasswordResetResult extends CommonEntity
{
    private String token;
    private String userID;
    private String availablePoints;

    @Override
    public PasswordResetResult paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        token = JsonData.getString(jsonObject, "token", null);
        userID = JsonData.getString(jsonObject, "user_id", null);
        // When the field is absent the points read "0"; the token and user id stay null instead.
        availablePoints = JsonData.getString(jsonObject, "available_points", "0");
        return this;
    }

    public String getToken()
    {
        return token;
    }

    public String getUserID()
    {
        return userID;
    }

    public String getAvailablePoints()
    {
        return availablePoints;
    }
}
