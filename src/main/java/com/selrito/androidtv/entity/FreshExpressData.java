/*
 * Parses a fresh-content response into FreshExpressItemData entries plus a single string that
 * joins each entry's content. Each element of fresh_list gives one item with content, id and
 * image. Its content is appended to a running string followed by a semicolon, and the final
 * semicolon is trimmed before the string is stored as videoUrls.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreshExpressData extends CommonEntity 
{
    private ArrayList<FreshExpressItemData> freshList;
    /**
     * Not filled by paserjson; it is set only through setFreshContent.
     */
    private String freshContent;
    /**
     * Stays null when a parse finds no elements, because urls remains empty and its setter is
     * skipped.
     */
    private String videoUrls;
    
    public FreshExpressData()
    {
        this.freshList = new ArrayList<FreshExpressItemData>();
    }
    
    @Override
    public FreshExpressData paserjson(JSONObject jsonObject)
    {
        try 
        {
            setCommonResult(jsonObject);
            JSONArray jsonList = new JSONArray();
            if (getReturnCode() == 0)
            {
                jsonList = JsonData.getJSONArray(jsonObject, "fresh_list");
            }
            ArrayList<FreshExpressItemData> itemList = new ArrayList<FreshExpressItemData>();
            // Example: contents a and b build "a;b;", which the trim below turns into "a;b".
            String urls = "";
            if (jsonList != null)
            {
                for (int i = 0; i < jsonList.length(); i++)
                {
                    JSONObject jsonListItem = (JSONObject)jsonList.get(i);
                    FreshExpressItemData freshExpressItemData = new FreshExpressItemData();
                    freshExpressItemData.setContent(JsonData.getString(jsonListItem, "content", null));
                    freshExpressItemData.setId(JsonData.getString(jsonListItem, "id", null));
                    freshExpressItemData.setImage(JsonData.getString(jsonListItem, "image", null));
                    urls += freshExpressItemData.getContent() + ";";
                    itemList.add(freshExpressItemData);
                }
            }
            // 去掉末尾的分号
            if (urls.length() > 0)
            {
                setVideoUrls(urls.substring(0, urls.length() - 1));
            }
            // Stored after videoUrls; an exception inside the loop skips both, so each keeps its
            // earlier value.
            setFreshList(itemList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public String getFreshContent() {
        return freshContent;
    }

    public void setFreshContent(String freshContent) {
        this.freshContent = freshContent;
    }

    public ArrayList<FreshExpressItemData> getFreshList() {
        return freshList;
    }

    public void setFreshList(ArrayList<FreshExpressItemData> freshList) {
        this.freshList = freshList;
    }

    public String getVideoUrls() {
        return videoUrls;
    }

    public void setVideoUrls(String videoUrls) {
        this.videoUrls = videoUrls;
    }
    
}
