/*
 * Parses a product-list response. Account fields go onto this object, and the device ID and
 * available points are also pushed into AppContext. When the return code is 0, each product
 * becomes a ProductItemData that carries its own ProductPriceData list. Per-price product IDs come
 * from splitting the product's "product_id" on ";" and matching the pieces to price entries by
 * position. Exceptions are printed and swallowed, which leaves productList as it was.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListData extends CommonEntity {

	/**
	 * Passed as the fallback for "bg_color" when a product has none.
	 */
	private static final String DEFAULT_COLOR = "FF9B2F"; // product饱和背景色

	private ArrayList<ProductItemData> productList = new ArrayList<ProductItemData>();
	private int deviceID;
	private int LastPayType;
	private String token;
	private String userID;
	private int isAnon;
	private double userBalance;

	@Override
	public ProductListData paserjson(JSONObject o) {

		try {
			setCommonResult(o);
			setDeviceID(JsonData.getInt(o, "device_id", 0));
			// The same device_id is also written to the shared AppContext, so parsing has a global
			// side effect beyond this object.
			AppContext.setUserDeviceID(JsonData.getInt(o, "device_id", 0));
			setLastPayType(JsonData.getInt(o, "last_order_type", 0));
			setToken(JsonData.getString(o, "token", null));
			setUserID(JsonData.getString(o, "user_id", null));
			setIsAnon(JsonData.getInt(o, "is_anon", 0));
			setUserBalance(JsonData.getDouble(o, "balance", 0.00));
			// Checks the anonymous state held in AppContext, not the is_anon value just parsed
			// into this object.
			if (AppContext.isAnon()) {
				AppContext.setAvailablePoints(0); // 游客不使用积分
			} else {
				AppContext.setAvailablePoints(JsonData.getInt(o, "available_points", 0));
			}

			JSONArray jsonProductList = new JSONArray();
			if (this.getReturnCode() == 0) {
				jsonProductList = JsonData.getJSONArray(o, "product_list");
			}
			ArrayList<ProductItemData> list = new ArrayList<ProductItemData>();
			if (jsonProductList != null) {
				for (int i = 0; i < jsonProductList.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonProductList.get(i);
					ProductItemData productItem = new ProductItemData();
					productItem.setBgColor(JsonData.getString(itemObject, "bg_color", DEFAULT_COLOR));
					productItem.setKeyWords(JsonData.getString(itemObject, "key_words", ""));
					// Description is set only when the key is present. "<br>" markers become
					// newlines, so "Line1<br>Line2" becomes "Line1\nLine2".
					if (itemObject.has("description")) {
						String description = JsonData.getString(itemObject, "description", null);
						if (description != null) {
							description = description.replace("<br>", "\n");
						}
						productItem.setDescription(description); // HTML富文本，用 "<br>" 来表示换行
					}
					productItem.setPriceNew(JsonData.getString(itemObject, "price_new", null));
					productItem.setProductID(JsonData.getString(itemObject, "id", null));
					productItem.setProductName(JsonData.getString(itemObject, "name", null));
					productItem.setTime(JsonData.getString(itemObject, "time", null));
					String pid = JsonData.getString(itemObject, "product_id", null);
					String[] pids = null; // 新的产品ID（用数组来套）
					// A missing or blank product_id leaves pids null, and then no price entry gets
					// a product ID.
					if (pid != null && pid.trim().length() > 0) {
						pids = pid.split(";"); // 新的产品ID（用数组来套）
					}
					JSONArray jsonPriceList = new JSONArray();
					jsonPriceList = JsonData.getJSONArray(itemObject, "price_array");

					// When price_array is absent, setPriceList is skipped for this product.
					if (jsonPriceList != null) {
						ArrayList<ProductPriceData> pricelist = new ArrayList<ProductPriceData>();
						for (int j = 0; j < jsonPriceList.length(); j++) {
							JSONObject itemPriceObject = (JSONObject) jsonPriceList.get(j);
							ProductPriceData productPriceData = new ProductPriceData();
							// Pieces are matched to price entries by index. With product_id "a;b"
							// and three price entries, entries 0 and 1 get "a" and "b", and entry
							// 2 gets no product ID.
							if (pids != null && pids.length >= j + 1) {
								// 新的产品ID
								productPriceData.setProductID(pids[j]);
							}
							productPriceData.setItemPeriod(JsonData.getString(itemPriceObject, "time", null));
							productPriceData.setNewPrice(JsonData.getDouble(itemPriceObject, "new_price", 0.00));
							productPriceData.setOldPrice(JsonData.getDouble(itemPriceObject, "old_price", 0.00));
							productPriceData.setSaleDesc(JsonData.getString(itemPriceObject, "sale_description", null));
							productPriceData.setLabel(JsonData.getString(itemPriceObject, "label", ""));
							pricelist.add(productPriceData);
						}
						productItem.setPriceList(pricelist);
					}
					list.add(productItem);
				}
			}
			// Reached only if every item parsed. An exception in the loop leaves productList with
			// its previous contents.
			this.setProductList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public ArrayList<ProductItemData> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ProductItemData> productList) {
		this.productList = productList;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getLastPayType() {
		return LastPayType;
	}

	public void setLastPayType(int lastPayType) {
		LastPayType = lastPayType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getIsAnon() {
		return isAnon;
	}

	public void setIsAnon(int isAnon) {
		this.isAnon = isAnon;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

}
