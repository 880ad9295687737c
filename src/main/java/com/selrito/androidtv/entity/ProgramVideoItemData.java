/*
 * Holds one video's id, name and address, and can turn them into an org.json object so they can be
 * passed on as JSON.
 */
package com.selrito.androidtv.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a program.
 */
public class ProgramVideoItemData
{
    private String videoID;
    private String videoName;
    private String videoURL;

    public String getVideoID()
    {
        return videoID;
    }

    public void setVideoID(String videoID)
    {
        this.videoID = videoID;
    }

    public String getVideoName()
    {
        return videoName;
    }

    public void setVideoName(String videoName)
    {
        this.videoName = videoName;
    }

    public String getVideoURL()
    {
        return videoURL;
    }

    public void setVideoURL(String videoURL)
    {
        this.videoURL = videoURL;
    }

    /**
     * Builds a new object with the keys id, name and url. With org.json, a null field leaves its
     * key out rather than writing null. A JSONException is only printed, and the object built so
     * far is still returned, so callers always get a non-null object.
     */
    public JSONObject toJsonObject()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("id", videoID);
            object.put("name", videoName);
            object.put("url", videoURL);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }
}
