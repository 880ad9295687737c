/*
 * Turns one topic's JSON response into two lists: recommended hotspot items and program items. The
 * shared result fields are filled first, and the two arrays are read only when the return code is
 * 0, so any other code leaves both lists empty. Any parse failure is caught and printed. The
 * method then still checks the lists, and when both are empty it overwrites the result with code 1
 * and a fixed error message, so callers can rely on the return code alone.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfoData extends CommonEntity
{	
	/**
	 * paserjson replaces this list with a freshly built one rather than adding to it, as it does
	 * with programList.
	 */
	private ArrayList<HotspotItemData> recommendList = new ArrayList<HotspotItemData>();
	
	private ArrayList<ProgramItemData> programList = new ArrayList<ProgramItemData>();
	
	/**
	 * Fills and returns this same instance, so the caller gets the receiver back.
	 */
	@Override
	public TopicInfoData paserjson(JSONObject jsonObject)
	{
		try
		{
			setCommonResult(jsonObject);
			
			// These empty defaults make both loops run zero times when the return code is not 0.
			JSONArray programJsonList = new JSONArray();
			JSONArray recommondJsonList = new JSONArray();
			
			if (getReturnCode() == 0)
			{
				programJsonList = JsonData.getJSONArray(jsonObject, "program_list");
				recommondJsonList = JsonData.getJSONArray(jsonObject, "recommend_list");
			}
			
			//----------------------[推荐列表]----------------------------------
			ArrayList<HotspotItemData> recommondItemList = new ArrayList<HotspotItemData>();
			
			// The array helper's result is null-checked here, so a null array yields an empty list
			// instead of an exception.
			if (recommondJsonList != null) {
				for (int i = 0; i < recommondJsonList.length(); i++) 
				{
					// An element that is not a JSON object throws here, and the catch below
					// abandons the rest of parsing. setRecommendList is then never reached, so the
					// recommend list keeps its earlier value.
					JSONObject object = (JSONObject) recommondJsonList.get(i);

					HotspotItemData hotspotItem = new HotspotItemData();

					hotspotItem.setHotspotID(JsonData.getString(object, "item_id", null));

					hotspotItem.setHotspotType(JsonData.getInt(object, "item_type", 0));

					String imageUrl = JsonData.getString(object, "image", null);
					
					hotspotItem.setImageURL(imageUrl);
					
					// 如果不是图片 即为video
					if(!CommonUtility.checkIsImage(imageUrl)){
						hotspotItem.setVideo(true);
					}
					
					hotspotItem.setImageVertURL(JsonData.getString(object, "image_vert", null));
					
					hotspotItem.setExtName(JsonData.getString(object, "ext_name", null));
					
					hotspotItem.setRecommandUrl(JsonData.getString(object, "recommend_link", null));
					
					recommondItemList.add(hotspotItem);
				}
			}
			this.setRecommendList(recommondItemList);
			
			//----------------------[节目列表]----------------------------------
			ArrayList<ProgramItemData> programItemList = new ArrayList<ProgramItemData>();
			
			if (programJsonList != null)
			{
				for (int j = 0; j < programJsonList.length(); j++) {
					JSONObject object = (JSONObject) programJsonList.get(j);

					ProgramItemData programItemData = new ProgramItemData();

					String id = JsonData.getString(object, "item_id", null);
					programItemData.setId(id);

					String name = JsonData.getString(object, "ext_name", null);
					programItemData.setName( name );
					
					int itemType = JsonData.getInt(object, "item_type", 0);
					programItemData.setItemType(itemType);

					String visitNum = JsonData.getString(object, "total_visit", "0");
					
					// Counts arrive as strings defaulting to "0". A non-numeric value such as
					// "12k" makes parseInt throw, which skips setProgramList and leaves the
					// earlier program list in place.
					programItemData.setVisitNum(Integer.parseInt(visitNum) );

					String visitNumbase = JsonData.getString(object, "total_visit_add", "0");
					programItemData.setVisitNumBase( Integer.parseInt(visitNumbase) );

					String des = JsonData.getString(object, "description", null);
					programItemData.setDescription(des);

					String column_name = JsonData.getString(object, "column_name", null);
					programItemData.setColumnName(column_name);
					
					int fee = JsonData.getInt(object, "type", 0);
					programItemData.setFeeType( fee );

					String image = JsonData.getString(object, "image", null);
					programItemData.setImage(image);

					String imageWeb = JsonData.getString(object, "image_web", null);
					programItemData.setImageWeb(imageWeb);
					
					int type = JsonData.getInt(object, "order_type", 0);
					programItemData.setPositionType(type);
					
					int index = JsonData.getInt(object, "order_index", 0);
					programItemData.setArrayIndex(index);
					
					// New
					programItemData.setNew( JsonData.getString(object, "is_new", "0").equals("1") );
					
					// Hot
					programItemData.setHot( JsonData.getString(object, "is_hot", "0").equals("1") );

					programItemList.add(programItemData);
				}
			}
			this.setProgramList(programItemList);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		

		// For example, a non-zero server code gives two empty lists, so the code becomes 1 and the
		// message is replaced. A response with at least one non-empty list keeps its own code and
		// message.
		if (this.getRecommendList().size() <= 0 && this.getProgramList().size() <= 0) 
		{
			this.setReturnCode(1);

			this.setReturnMsg("数据返回错误\n请稍后重试或联系客服人员");
		}

		return this;
	}
	
	//========================[get set]======================================
	public ArrayList<HotspotItemData> getRecommendList()
	{
		return recommendList;
	}

	public void setRecommendList(ArrayList<HotspotItemData> recommendList)
	{
		this.recommendList = recommendList;
	}

	public ArrayList<ProgramItemData> getProgramList() 
	{
		return programList;
	}

	public void setProgramList(ArrayList<ProgramItemData> programList) 
	{
		this.programList = programList;
	}
	
	
	
}
