/*
 * Stand-in for the Umeng push SDK's com.umeng.message.entity.UMessage (vendor SDK, no registry serves
 * it): one push message, read from the push JSON {"msg_id", "display_type", "body": {"title",
 * "text", "custom"}}.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            custom = body.optString("custom");
        }
    }
}
