package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * Base of every servlet reply: return_code (-1000 when it cannot be read) and return_msg.
 * Subclasses parse their own fields in paserjson and return themselves.
 */
public abstract class CommonEntity
{
    private int returnCode = -1000;
    private String returnMsg;

    public abstract CommonEntity paserjson(JSONObject jsonObject);

    protected void setCommonResult(JSONObject jsonObject)
    {
        setReturnCode(JsonData.getInt(jsonObject, "return_code", -1000));
        setReturnMsg(JsonData.getString(jsonObject, "return_msg", null));
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getReturnMsg()
    {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg)
    {
        this.returnMsg = returnMsg;
    }
}
