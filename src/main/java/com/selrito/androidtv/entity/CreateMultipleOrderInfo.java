/*
 * Builds a list of SignInfo signing entries from an order-creation response. paserjson reads the
 * return code through HttpUtility and looks at order_list only when that code is 0. For each
 * element it copies price, time and type, then unpacks sign_content by type: a nested object form
 * for type 0, or a url and content pair for type 1. The finished list replaces mList in a single
 * step at the end.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateMultipleOrderInfo extends CommonEntity 
{
    /**
     * Null until a parse completes; a parse that throws keeps the previous list.
     */
    private ArrayList<SignInfo> mList;
    
    @Override
    public CreateMultipleOrderInfo paserjson(JSONObject jsonObject) 
    {
    	try 
    	{
    		int returnCode = HttpUtility.getReturnCode(jsonObject);
    		JSONArray jsonList = new JSONArray();
			
			// With any other code jsonList stays the empty array, so mList becomes an empty list
			// rather than staying null.
			if (returnCode == 0)
			{
				jsonList = JsonData.getJSONArray(jsonObject, "order_list");
			}
			
			// If JsonData.getJSONArray gives null, setmList is skipped and mList keeps its old
			// value.
			if (jsonList != null)
			{
				ArrayList<SignInfo> list = new ArrayList<SignInfo>();
	    		for (int i = 0; i < jsonList.length(); i++)
	    		{
	    			JSONObject jsonListItem = (JSONObject)jsonList.get(i);
	    			int type = JsonData.getInt(jsonListItem, "type", 0);
	    			SignInfo signInfo = new SignInfo();
	    			
	    			signInfo.setPrice(JsonData.getDouble(jsonListItem, "price", 0.0));
		    		signInfo.setTime(JsonData.getString(jsonListItem, "time", null));
		    		signInfo.setType(type);
	    			
	    			String signStr = JsonData.getString(jsonListItem, "sign_content", null);
	    			// Entries without sign_content, or whose type is neither 0 nor 1, are dropped,
	    			// so the list can be shorter than order_list.
	    			if (signStr != null)
	    			{
    					if (type == 0)
    					{
    						// For type 0, sign_content must be an object holding biz_data, which
    						// in turn holds goods_info. getJSONObject throws if any level is
    						// missing, which ends the whole parse in the catch block with no new
    						// list set.
    						JSONObject jsonSign = jsonListItem.getJSONObject("sign_content");
    						signInfo.setAliSign(JsonData.getString(jsonSign, "sign", null));
    						signInfo.setAliTimestamp(JsonData.getString(jsonSign, "timestamp", null));
    						signInfo.setAliInputCharset(JsonData.getString(jsonSign, "_input_charset", null));
    						signInfo.setAliBizType(JsonData.getString(jsonSign, "biz_type", null));
    						signInfo.setAliSignType(JsonData.getString(jsonSign, "sign_type", null));
    						signInfo.setAliService(JsonData.getString(jsonSign, "service", null));
    						signInfo.setAliPartner(JsonData.getString(jsonSign, "partner", null));
    						signInfo.setAliMethod(JsonData.getString(jsonSign, "method", null));
    						signInfo.setAliCharset(JsonData.getString(jsonSign, "charset", null));
    						signInfo.setAliUrl(JsonData.getString(jsonSign, "url", null));
    						
    						JSONObject jsonBizData = jsonSign.getJSONObject("biz_data");
    						signInfo.setAliTradeType(JsonData.getString(jsonBizData, "trade_type", null));
    						signInfo.setAliNeedAddress(JsonData.getString(jsonBizData, "need_address", null));
    						signInfo.setAliNotifyUrl(JsonData.getString(jsonBizData, "notify_url", null));
    						
    						JSONObject jsonGoodsInfo = jsonBizData.getJSONObject("goods_info");
    						signInfo.setAliId(JsonData.getString(jsonGoodsInfo, "id", null));
    						signInfo.setAliName(JsonData.getString(jsonGoodsInfo, "name", null));
    						signInfo.setAliPrice(JsonData.getDouble(jsonGoodsInfo, "price", 0.0));
    						signInfo.setAliDesc(JsonData.getString(jsonGoodsInfo, "desc", null));
    						list.add(signInfo);
    					}
    					else if (type == 1)
    					{
    						// Type 1 needs only url and content from sign_content; any other keys
    						// in it are ignored.
    						JSONObject jsonObjectWC = jsonListItem.getJSONObject("sign_content");
    						signInfo.setWCUrl(JsonData.getString(jsonObjectWC, "url", null));      
    						signInfo.setContent(JsonData.getString(jsonObjectWC, "content", null));
    						list.add(signInfo);
    					}
	    			}
	    		}
	    		setmList(list);
			}
    	}
    	catch (Exception e)
	    {
	    	e.printStackTrace();
	    }
        
        return this;
    }

	public ArrayList<SignInfo> getmList() {
		return mList;
	}

	public void setmList(ArrayList<SignInfo> mList) {
		this.mList = mList;
	}
}
