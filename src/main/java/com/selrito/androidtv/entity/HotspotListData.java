/*
 * Parses recommended-program responses into one of three HotspotItemData lists, chosen by page
 * type. The static paserjson builds a fresh instance and sets the return code and message itself.
 * When the data came from the server and the code is 0, it also caches the raw JSON through
 * ConfigUtility, then passes rec_program_list to addItemList. That helper builds the items and
 * stores them in the list matching pageType, leaving the other two empty.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotspotListData extends CommonEntity
{
    /**
     * One list per page type; each starts empty, and a parse fills at most one of them.
     */
    private ArrayList<HotspotItemData> hotItemList;
    private ArrayList<HotspotItemData> personItemList;
    private ArrayList<HotspotItemData> discoverItemList;
    
    public HotspotListData()
    {
        hotItemList = new ArrayList<HotspotItemData>();
        personItemList = new ArrayList<HotspotItemData>();
        discoverItemList = new ArrayList<HotspotItemData>();
    }

    /**
     * Inherited entry point that parses nothing and returns this unchanged; parsing goes through
     * the static overload below.
     */
    @Override
    public CommonEntity paserjson(JSONObject jsonObject)
    {
        return this;
    }
    
    /**
     * 
     * @param jsonObject
     * @param fromServer 是否为服务器返回的数据（需要缓存）
     * @param pageType
     */
    public static HotspotListData paserjson(JSONObject jsonObject, boolean fromServer, int pageType)
    {
        HotspotListData hotspotListData = new HotspotListData();
        try
        {
            // A missing return_code becomes -1000 and a missing message becomes a built-in error
            // text, so a malformed body is treated as a failure.
            hotspotListData.setReturnCode(JsonData.getInt(jsonObject, "return_code", -1000));
            hotspotListData.setReturnMsg(JsonData.getString(jsonObject, "return_msg", "数据返回错误\n请稍后重试或联系客服人员"));
            JSONArray jsonList = new JSONArray();
            if (hotspotListData.getReturnCode() == 0)
            {
                // 成功获取热点数据缓存
                if (fromServer)
                {
                    // The whole response body is stored, keyed by pageType, before the list is
                    // read. Only server data is saved, so parsing a cached copy with fromServer
                    // false does not write it back.
                    ConfigUtility.saveHotspotList(AppContext.getInstance(), pageType, jsonObject.toString());
                }
                jsonList = JsonData.getJSONArray(jsonObject, "rec_program_list");
            }
            // Also called on failure with the empty array, so the list for pageType is replaced
            // with an empty one.
            addItemList(hotspotListData, jsonList, pageType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hotspotListData;
    }
    
    /**
     * Exceptions are caught here, so a bad element leaves every list of the new instance empty and
     * the static paserjson still returns that instance.
     */
    private static void addItemList(HotspotListData hotspotListData, JSONArray jsonList, int pageType)
    {
        try
        {
            ArrayList<HotspotItemData> itemList = new ArrayList<HotspotItemData>();
            if (jsonList != null)
            {
                for (int i = 0; i < jsonList.length(); i++)
                {
                    JSONObject jsonListItem = (JSONObject) jsonList.get(i);
                    HotspotItemData hotspotItemData = new HotspotItemData();
                    hotspotItemData.setHotspotID(JsonData.getString(jsonListItem, "item_id", null));
                    hotspotItemData.setHotspotType(JsonData.getInt(jsonListItem, "item_type", 0));
                    String imageURL = JsonData.getString(jsonListItem, "image", null);
                    hotspotItemData.setImageURL(imageURL);
                    // An image string that CommonUtility.checkIsImage rejects marks the item as
                    // video; otherwise setVideo is not called and the flag keeps its default.
                    if (!CommonUtility.checkIsImage(imageURL)) 
                    {
                        hotspotItemData.setVideo(true);
                    }
                    hotspotItemData.setImageVertURL(JsonData.getString(jsonListItem, "image_vert", null));
                    hotspotItemData.setExtName(JsonData.getString(jsonListItem, "ext_name", null));
                    hotspotItemData.setRecommandUrl(JsonData.getString(jsonListItem, "recommend_link", null));
                    // These two fields default to an empty string rather than null, unlike the
                    // other string fields.
                    hotspotItemData.setNextFocusIds(JsonData.getString(jsonListItem, "next_focus_ids", ""));
                    hotspotItemData.setCoordinatePosition(JsonData.getString(jsonListItem, "coordinate_position", ""));
                    hotspotItemData.setPriority(JsonData.getInt(jsonListItem, "priority", 0));
                    hotspotItemData.setExt2(JsonData.getString(jsonListItem, "ext2", null));
                    itemList.add(hotspotItemData);
                }
            }
            // Example: pageType 3 puts the items in personItemList. Types other than 0, 3 and 4
            // build the list and then discard it.
            switch (pageType) 
            {
                case 0:
                    hotspotListData.setHotItemList(itemList);
                    break;
                case 3:
                    hotspotListData.setPersonItemList(itemList);
                    break;
                case 4:
                    hotspotListData.setDiscoverItemList(itemList);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<HotspotItemData> getHotItemList() {
        return hotItemList;
    }

    public void setHotItemList(ArrayList<HotspotItemData> hotItemList) {
        this.hotItemList = hotItemList;
    }

    public ArrayList<HotspotItemData> getDiscoverItemList() {
        return discoverItemList;
    }

    public void setDiscoverItemList(ArrayList<HotspotItemData> discoverItemList) {
        this.discoverItemList = discoverItemList;
    }

    public ArrayList<HotspotItemData> getPersonItemList() {
        return personItemList;
    }

    public void setPersonItemList(ArrayList<HotspotItemData> personItemList) {
        this.personItemList = personItemList;
    }
}
