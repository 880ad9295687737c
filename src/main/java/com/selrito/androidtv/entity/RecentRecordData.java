/*
 * Parses a recent-playback response. When the return code is 0, each entry of "play_list" becomes
 * a RecentItemData with an image, name, program ID, video index and source column. Other codes
 * store an empty list. An exception is printed and leaves recentList unchanged.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentRecordData extends CommonEntity {
	private ArrayList<RecentItemData> recentList = new ArrayList<RecentItemData>();

	@Override
	public RecentRecordData paserjson(JSONObject o) {
		try {
			setCommonResult(o);
			JSONArray jsonProgramList = new JSONArray();
			if (this.getReturnCode() == 0) {
				jsonProgramList = JsonData.getJSONArray(o, "play_list");
			}
			ArrayList<RecentItemData> list = new ArrayList<RecentItemData>();
			if (jsonProgramList != null) {
				for (int i = 0; i < jsonProgramList.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonProgramList.get(i);
					RecentItemData orderItemData = new RecentItemData();
					orderItemData.setProgramImage(JsonData.getString(itemObject, "image", null));
					orderItemData.setName(JsonData.getString(itemObject, "name", null));
					orderItemData.setProgramID(JsonData.getInt(itemObject, "program_id", 0));
					// Video indexes are treated as starting at 1. A missing key falls back to 1,
					// and an explicit 0 is rewritten to 1 below; other values, including
					// negatives, pass through unchanged.
					orderItemData.setVideoIndex(JsonData.getInt(itemObject, "video_index", 1));
					if (orderItemData.getVideoIndex() == 0) {
						orderItemData.setVideoIndex(1);
					}
					orderItemData.setFromColumnId(JsonData.getString(itemObject, "from_column_id", null));
					list.add(orderItemData);
				}
			}
			// Only reached when every entry parsed, so a failure mid-list never stores a partial
			// list.
			this.setRecentList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<RecentItemData> getRecentList() {
		return recentList;
	}

	public void setRecentList(ArrayList<RecentItemData> recentList) {
		this.recentList = recentList;
	}

}
