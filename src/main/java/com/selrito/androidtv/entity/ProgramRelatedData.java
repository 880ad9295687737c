/*
 * Parses a related-programs response. When the return code is 0, each entry of the top-level
 * "related_list" becomes a ProgramRelatedItemData with a fee type, new and hot flags, a horizontal
 * image and visit counts. Any other return code stores an empty list. An exception is printed and
 * leaves relatedList unchanged.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramRelatedData extends CommonEntity {
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

	@Override
	public ProgramRelatedData paserjson(JSONObject o) {
		try {
			setCommonResult(o);
			JSONArray jsonRelateList = new JSONArray();
			if (this.getReturnCode() == 0) {
				jsonRelateList = JsonData.getJSONArray(o, "related_list");
			}
			ArrayList<ProgramRelatedItemData> relatedlist = new ArrayList<ProgramRelatedItemData>();
			if (jsonRelateList != null) {
				for (int i = 0; i < jsonRelateList.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonRelateList.get(i);
					ProgramRelatedItemData programRelatedItemData = new ProgramRelatedItemData();
					programRelatedItemData.setRelatedID(JsonData.getString(itemObject, "id", null));
					programRelatedItemData.setRelatedName(JsonData
							.getString(itemObject, "name", null));
					programRelatedItemData.setRelatedImageURL(JsonData.getString(itemObject,
							"image", null));
					programRelatedItemData.setFeeType(JsonData.getInt(itemObject, "type", 0));
					// A flag is true only when its string value equals "1". "0", any other text or
					// a missing key gives false.
					programRelatedItemData.setNew(JsonData.getString(itemObject, "is_new", "0").equals("1"));
					programRelatedItemData.setHot(JsonData.getString(itemObject, "is_hot", "0").equals("1"));
					programRelatedItemData.setImageHorizontal(JsonData.getString(itemObject, "detail_image", null)); //横向图

					// Counts are read as strings and converted with Integer.parseInt. A
					// non-numeric value such as "" throws NumberFormatException, which the catch
					// swallows, so relatedList keeps its previous contents.
					programRelatedItemData.setVisitNum(Integer.parseInt(JsonData.getString(itemObject, "total_visit", "0"))); //用户观看数
					programRelatedItemData.setVisitNumBase(Integer.parseInt(JsonData.getString(itemObject, "total_visit_add", "0")));
					
					relatedlist.add(programRelatedItemData);
				}
			}
			// Reached only after every entry parsed, so the list is replaced all at once or not at
			// all.
			this.setRelatedList(relatedlist);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	public ArrayList<ProgramRelatedItemData> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
		this.relatedList = relatedList;
	}
}
