/*
 * Parses the topic list response into TopicItemData entries, each with an id, a name and two image
 * URLs. The static overload does the work. When the code is 0 and the data came from the server,
 * it first saves the raw JSON through ConfigUtility and then reads the column array.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListData extends CommonEntity {
	
	private ArrayList<TopicItemData> itemList = new ArrayList<TopicItemData>();

	/**
	 * Returns null. The static overload with the server flag is the one that builds a result.
	 */
	@Override
	public CommonEntity paserjson(JSONObject jsonObject) {
		return null;
	}
	
	public static TopicListData paserjson(JSONObject jsonObject , boolean isServicdData) {

		TopicListData listData  = new TopicListData();
		
		try 
		{	
			// A missing return_code defaults to -1000, so only an explicit 0 enables saving and
			// list parsing.
			listData.setReturnCode( JsonData.getInt(jsonObject, "return_code", -1000) );

			listData.setReturnMsg( JsonData.getString(jsonObject, "return_msg", "数据返回错误\n请稍后重试或联系客服人员") );

			JSONArray jsonList = new JSONArray();
					
			if (listData.getReturnCode() == 0)
			{
				// 只有从服务器返回的数据才需要保持
				if(isServicdData){
					// 保存结果
					ConfigUtility.saveTopicList( AppContext.getInstance() , jsonObject.toString() );
				}
				// Saving happens before this read, so the raw response is stored even if the
				// column items later fail to parse.
				jsonList = JsonData.getJSONArray(jsonObject, "column_list");
			}
			
			ArrayList<TopicItemData> itemList = new ArrayList<TopicItemData>();
			
			if (jsonList != null) 
			{
				for (int i = 0; i < jsonList.length(); i++) 
				{
					JSONObject object = (JSONObject) jsonList.get(i);

					TopicItemData topicItemData = new TopicItemData();

					String id = JsonData.getString(object, "id", null);
					topicItemData.setId(id);
					
					String name = JsonData.getString(object, "name", null);
					topicItemData.setName(name);

					String image = JsonData.getString(object, "image_bg", null);
					topicItemData.setImageURL(image);
					
					String back = JsonData.getString(object, "image_back", null);
					topicItemData.setImageBackURL(back);
					
					itemList.add(topicItemData);
				}
			}
			
			listData.setItemList(itemList);

		} catch (Exception e) 
		{
			// Errors are only printed. On any failure, itemList stays the empty list it started
			// with. Unlike TopicInfoData, an empty result does not change the return code.
			e.printStackTrace();
		}

		return listData;
	}

	// ===========================[get set]==========================
	public ArrayList<TopicItemData> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<TopicItemData> itemList) {
		this.itemList = itemList;
	}
	
	
}
