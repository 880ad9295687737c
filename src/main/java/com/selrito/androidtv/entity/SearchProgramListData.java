/*
 * Parses a search result whose "program_list" object holds a total "count" and a "row" array. Each
 * row becomes a SearchProgramData with only an ID and a thumbnail image. The count and the rows
 * are read only when the return code is 0.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchProgramListData extends CommonEntity {
	/**
	 * Taken from the response's "count" field, not from row.size().
	 */
	private int count;
	private ArrayList<SearchProgramData> row = new ArrayList<SearchProgramData>();

	@Override
	public SearchProgramListData paserjson(JSONObject o) {
		try {
			setCommonResult(o);
			// Uses org.json's getJSONObject directly, which throws JSONException when
			// "program_list" is missing. The catch then leaves count and row as they were,
			// whatever the return code.
			JSONObject jsonProgramList = o.getJSONObject("program_list");
			JSONArray jsonRows = new JSONArray();
			if (this.getReturnCode() == 0) {
				this.setCount(JsonData.getInt(jsonProgramList, "count", 0));
				jsonRows = JsonData.getJSONArray(jsonProgramList, "row");
			}
			ArrayList<SearchProgramData> rowlist = new ArrayList<SearchProgramData>();
			if (jsonRows != null) {
				for (int i = 0; i < jsonRows.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonRows.get(i);
					SearchProgramData relatedItemData = new SearchProgramData();
					relatedItemData.setProgramID(JsonData.getString(itemObject, "id", null));
					relatedItemData
							.setDetailImage(JsonData.getString(itemObject, "image_thumb", null));

					rowlist.add(relatedItemData);
				}
			}
			// A nonzero return code reaches here with the empty array, so row becomes an empty
			// list while count keeps its previous value.
			this.setRow(rowlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<SearchProgramData> getRow() {
		return row;
	}

	public void setRow(ArrayList<SearchProgramData> row) {
		this.row = row;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
