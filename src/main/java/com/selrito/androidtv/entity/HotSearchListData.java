/*
 * Parses a hot-search response into HotSearchItem entries, one per element of the row array, each
 * with a name and a count. A nonzero return code yields an empty list.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchListData extends CommonEntity 
{
    /**
     * Starts empty from the constructor and is replaced only when a parse reaches setItemList.
     */
    private ArrayList<HotSearchItem> itemList;
    
    public HotSearchListData()
    {
        itemList = new ArrayList<HotSearchItem>();
    }
    
    @Override
    public HotSearchListData paserjson(JSONObject jsonObject)
    {
        try 
        {
            setCommonResult(jsonObject);
            JSONArray jsonList = new JSONArray();
            if (getReturnCode() == 0)
            {
                jsonList = JsonData.getJSONArray(jsonObject, "row");
            }
            // This local shadows the field of the same name; the field changes only through
            // setItemList below.
            ArrayList<HotSearchItem> itemList = new ArrayList<HotSearchItem>();
            if (jsonList != null)
            {
                for (int i = 0; i < jsonList.length(); i++)
                {
                    JSONObject jsonListItem = (JSONObject)jsonList.get(i);
                    HotSearchItem hotSearchItem = new HotSearchItem();
                    hotSearchItem.setName(JsonData.getString(jsonListItem, "name", null));
                    // The count stays a string, and an absent key becomes "0" rather than null.
                    hotSearchItem.setCount(JsonData.getString(jsonListItem, "count", "0"));
                    
                    itemList.add(hotSearchItem);
                }
            }
            setItemList(itemList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public ArrayList<HotSearchItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<HotSearchItem> itemList) {
        this.itemList = itemList;
    }
}
