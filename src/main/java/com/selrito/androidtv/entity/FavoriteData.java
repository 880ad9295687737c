/*
 * Parses a favourites response into FavoriteItemData entries, one per element of favorite_list,
 * copying the program id, image, name, source column id and time as strings. The shared result
 * fields are set first, and the return code decides whether the list is read at all.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteData extends CommonEntity
{
    /**
     * Starts empty from the constructor, so callers get an empty list rather than null even before
     * parsing.
     */
    private ArrayList<FavoriteItemData> favoriteList;

    public FavoriteData()
    {
        favoriteList = new ArrayList<FavoriteItemData>();
    }

    @Override
    public FavoriteData paserjson(JSONObject jsonObject)
    {
        try
        {
            setCommonResult(jsonObject);
            JSONArray jsonList = new JSONArray();
            // Any nonzero return code leaves jsonList as the empty array, which gives an empty
            // favourites list.
            if (getReturnCode() == 0)
            {
                jsonList = JsonData.getJSONArray(jsonObject, "favorite_list");
            }
            ArrayList<FavoriteItemData> itemList = new ArrayList<FavoriteItemData>();
            if (jsonList != null)
            {
                for (int i = 0; i < jsonList.length(); i++)
                {
                    JSONObject jsonListItem = (JSONObject) jsonList.get(i);
                    FavoriteItemData favoriteItemData = new FavoriteItemData();
                    favoriteItemData.setProgramID(JsonData.getString(jsonListItem, "program_id", null));
                    favoriteItemData.setProgramImage(JsonData.getString(jsonListItem, "program_image", null));
                    favoriteItemData.setProgramName(JsonData.getString(jsonListItem, "program_name", null));
                    favoriteItemData.setFromColumnId(JsonData.getString(jsonListItem, "from_column_id", null));
                    favoriteItemData.setTime(JsonData.getString(jsonListItem, "time", null));
                    itemList.add(favoriteItemData);
                }
            }
            // Replaced only after every element has parsed; an exception in the loop keeps the
            // earlier list.
            setFavoriteList(itemList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<FavoriteItemData> getFavoriteList()
    {
        return favoriteList;
    }

    public void setFavoriteList(ArrayList<FavoriteItemData> favoriteList)
    {
        this.favoriteList = favoriteList;
    }
}
