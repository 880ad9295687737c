package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Reply of userLogin method=get_login_info: the account the phone logged in with by the QR code
 * (the password is already MD5).
 */
public class QrResultData extends CommonEntity
{
    private String username;
    private String password;

    @Override
    public QrResultData paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        username = JsonData.getString(jsonObject, "user_name", null);
        password = JsonData.getString(jsonObject, "password", null);
        return this;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }
}
