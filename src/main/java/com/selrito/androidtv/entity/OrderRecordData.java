/*
 * Parses an order-history response into a list of OrderItemData, one per entry of the "order_list"
 * array. paserjson records the common result fields first and reads the array only when the return
 * code is 0, so any other code yields an empty list. Each entry's add and finish times are
 * reformatted through CommonUtility.dateTimeFormat, and the formatted finish time also sets the
 * out-of-date flag. Any exception is printed and swallowed, and the method still returns this.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRecordData extends CommonEntity {
	/**
	 * Starts empty, so getOrderList does not return null before a parse. A parse that throws
	 * inside the loop never reaches setOrderList, so the previous list stays in place.
	 */
	private ArrayList<OrderItemData> orderList = new ArrayList<OrderItemData>();

	@Override
	public OrderRecordData paserjson(JSONObject o) {
		try {
			setCommonResult(o);
			JSONArray jsonProgramList = new JSONArray();
			// setCommonResult runs first so that getReturnCode reflects this response. A nonzero
			// code keeps the empty array, which skips the loop and stores an empty list.
			if (this.getReturnCode() == 0) {
				jsonProgramList = JsonData.getJSONArray(o, "order_list");
			}
			ArrayList<OrderItemData> list = new ArrayList<OrderItemData>();
			if (jsonProgramList != null) {
				for (int i = 0; i < jsonProgramList.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonProgramList.get(i);
					OrderItemData orderItemData = new OrderItemData();
					orderItemData.setComment(JsonData.getString(itemObject, "comment", null));
					orderItemData.setContent(JsonData.getString(itemObject, "content", null));
					orderItemData.setId(JsonData.getString(itemObject, "id", null));
					orderItemData.setImage(JsonData.getString(itemObject, "image", null));
					orderItemData.setItemID(JsonData.getString(itemObject, "item_id", null));
					orderItemData.setItemTime(JsonData.getInt(itemObject, "item_time", 0));
					orderItemData.setItemType(JsonData.getInt(itemObject, "item_type", 0));
					orderItemData.setOrderType(JsonData.getInt(itemObject, "order_type", 0));
					orderItemData.setPrice(JsonData.getString(itemObject, "price", null));
					orderItemData.setStatus(JsonData.getInt(itemObject, "status", 0));
					String timeAdd = JsonData.getString(itemObject, "time_add", null);
					timeAdd = CommonUtility.dateTimeFormat(timeAdd);
					orderItemData.setTimeAdded(timeAdd);
					String timeFinish = JsonData.getString(itemObject, "time_finish", null);
					timeFinish = CommonUtility.dateTimeFormat(timeFinish);
					orderItemData.setTimeFinish(timeFinish);
					// Takes the already formatted timeFinish, so this call must stay after the
					// dateTimeFormat line above it.
					orderItemData.setOutofDate(CommonUtility.isOutOfDate(timeFinish));
					// Unlike the other fields, these fall back to channel "1999" and channel type
					// 1 rather than null or 0.
					orderItemData.setChannelID(JsonData.getString(itemObject, "channel_id", "1999"));
					orderItemData.setChannelType(JsonData.getInt(itemObject, "channel_type", 1));
					orderItemData.setSalesDesc(JsonData.getString(itemObject, "sale_description", null));
					
					list.add(orderItemData);
				}
			}
			this.setOrderList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<OrderItemData> getOrderList() {
		return orderList;
	}

	public void setOrderList(ArrayList<OrderItemData> orderList) {
		this.orderList = orderList;
	}

}
