/*
 * Reads "available_points" from a points-order response into the global AppContext, and forces the
 * value to zero whenever AppContext.isAnon() is true; the entity itself keeps only the common
 * result.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class PointOrderResultData extends CommonEntity {

	@Override
	public PointOrderResultData paserjson(JSONObject o) {
		setCommonResult(o);
		int points = JsonData.getInt(o, "available_points", 0);
		if (AppContext.isAnon()) {
			AppContext.setAvailablePoints(0);
		} else {
			AppContext.setAvailablePoints(points);
		}
		return this;
	}

}
