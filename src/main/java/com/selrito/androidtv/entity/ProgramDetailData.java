/*
 * Parses a program-detail response. The scalar fields come from the nested "program" object, and
 * that object's "video_list" and "related_list" arrays become lists of ProgramVideoItemData and
 * ProgramRelatedItemData. When "program" is missing, only the common result is set and both lists
 * keep their initial empty values. The two arrays are read only when the return code is 0.
 * Exceptions are printed and swallowed, so fields set before the failure keep their new values
 * while later ones keep their old values.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramDetailData extends CommonEntity {
	private String programID;
	private String programName;
	private String time;
	private String columnName;
	private String columnID;
	/**
	 * Holds the description with each "<br>" already turned into a newline.
	 */
	private String programDes;
	private String price;
	private String priceReal;
	private boolean isFavorite;
	/**
	 * Read from the "type" key of the program object.
	 */
	private int feeType;
	private String detailImageURL;
	private String detailImageWeb;
	/**
	 * Read from "image_video_tv".
	 */
	private String imageVideo;
	private String chooseUrl;
	private int teacherIds;
	private int popStar;
	private int totalVisit;
	private int totalVisitAdd;
	private int totalFavorite;
	private String smallDescription;
	/**
	 * Free viewing time in milliseconds: the server's "allow_time" multiplied by 1000. A product
	 * above Integer.MAX_VALUE wraps around.
	 */
	private int timeForFree;
	private String qrcImageURL;
	/**
	 * Read from "has_permission"; it is false when the key is absent.
	 */
	private boolean hasPermisson;
	/**
	 * Read from "is_buy"; it is false when the key is absent.
	 */
	private boolean ordered;
	/**
	 * Both lists start empty, so their getters return a list even when "program" is missing.
	 */
	private ArrayList<ProgramVideoItemData> videoList = new ArrayList<ProgramVideoItemData>();
	private ArrayList<ProgramRelatedItemData> relatedList = new ArrayList<ProgramRelatedItemData>();

	@Override
	public ProgramDetailData paserjson(JSONObject o) {
		try {
			setCommonResult(o);
			JSONObject program = JsonData.getJSONObject(o, "program");
			// When the program object is absent, every field below keeps its current value.
			if (program != null) {
				setColumnName(JsonData.getString(program, "column_name", null));
				setProgramName(JsonData.getString(program, "name", null));
				// A null description stays null; otherwise "<br>" becomes "\n", as in "a<br>b" to
				// "a\nb".
				String description = JsonData.getString(program, "description", null);
				if (description != null) {
					description = description.replace("<br>", "\n");
				}
				setProgramDes(description);
				setColumnID(JsonData.getString(program, "column_id", null));
				setDetailImageURL(JsonData.getString(program, "detail_image", null));
				setFavorite(JsonData.getBoolean(program, "is_favorite", false));
				setFeeType(JsonData.getInt(program, "type", 0));
				setHasPermisson(JsonData.getBoolean(program, "has_permission", false));
				setOrdered(JsonData.getBoolean(program, "is_buy", false));
				setPopStar(JsonData.getInt(program, "star", 0));
				setProgramID(JsonData.getString(program, "id", null));
				setQrcImageURL(JsonData.getString(program, "qrc_image", null));
				setPrice(JsonData.getString(program, "price", null));
				setPriceReal(JsonData.getString(program, "price_real", null));
				setTime(JsonData.getString(program, "time", null));
				setImageVideo(JsonData.getString(program, "image_video_tv", null));
				setDetailImageWeb(JsonData.getString(program, "detail_image_web", null));
				setChooseUrl(JsonData.getString(program, "choose_url", null));
				setTeacherIds(JsonData.getInt(program, "teacher_ids", 0));
				setTotalVisit(JsonData.getInt(program, "total_visit", 0));
				setTotalVisitAdd(JsonData.getInt(program, "total_visit_add", 0));
				setTotalFavorite(JsonData.getInt(program, "total_favorite", 0));
				setSmallDescription(JsonData.getString(program, "small_description", null));
				// For example, an allow_time of 30 is stored as 30000.
				setTimeForFree(JsonData.getInt(program, "allow_time", 0) * 1000); // ms转换

				JSONArray jsonVideoList = new JSONArray();
				// A nonzero return code keeps the empty array, so an empty video list replaces the
				// previous one.
				if (this.getReturnCode() == 0) {
					jsonVideoList = JsonData.getJSONArray(program, "video_list");
				}
				ArrayList<ProgramVideoItemData> videolist = new ArrayList<ProgramVideoItemData>();
				if (jsonVideoList != null) {
					for (int i = 0; i < jsonVideoList.length(); i++) {
						JSONObject itemObject = (JSONObject) jsonVideoList.get(i);
						ProgramVideoItemData programVideoItemData = new ProgramVideoItemData();
						programVideoItemData.setVideoID(JsonData.getString(itemObject, "id", null));
						programVideoItemData.setVideoName(JsonData.getString(itemObject, "name", null));
						programVideoItemData.setVideoURL(JsonData.getString(itemObject, "url", null));
						videolist.add(programVideoItemData);
					}
				}
				// Always replaces the stored list, even with an empty one, once the program object
				// exists.
				this.setVideoList(videolist);

				JSONArray jsonRelateList = new JSONArray();
				if (this.getReturnCode() == 0) {
					jsonRelateList = JsonData.getJSONArray(program, "related_list");
				}
				// Only id, name and image are read here. ProgramRelatedData also reads type,
				// flags, horizontal image and visit counts for the same kind of item.
				ArrayList<ProgramRelatedItemData> relatedlist = new ArrayList<ProgramRelatedItemData>();
				if (jsonRelateList != null && jsonRelateList != null) {
					for (int i = 0; i < jsonRelateList.length(); i++) {
						JSONObject itemObject = (JSONObject) jsonRelateList.get(i);
						ProgramRelatedItemData programRelatedItemData = new ProgramRelatedItemData();
						programRelatedItemData.setRelatedID(JsonData.getString(itemObject, "id", null));
						programRelatedItemData
								.setRelatedName(JsonData.getString(itemObject, "name", null));
						programRelatedItemData.setRelatedImageURL(JsonData.getString(itemObject,
								"image", null));
						relatedlist.add(programRelatedItemData);
					}
				}
				// Like the video list, this replaces the stored list whenever "program" was
				// present and no exception occurred.
				this.setRelatedList(relatedlist);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public String getDetailImageURL() {
		return detailImageURL;
	}

	public void setDetailImageURL(String detailImageURL) {
		this.detailImageURL = detailImageURL;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ArrayList<ProgramVideoItemData> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<ProgramVideoItemData> videoList) {
		this.videoList = videoList;
	}

	public ArrayList<ProgramRelatedItemData> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(ArrayList<ProgramRelatedItemData> relatedList) {
		this.relatedList = relatedList;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getPopStar() {
		return popStar;
	}

	public void setPopStar(int popStar) {
		this.popStar = popStar;
	}

	public String getQrcImageURL() {
		return qrcImageURL;
	}

	public void setQrcImageURL(String qrcImageURL) {
		this.qrcImageURL = qrcImageURL;
	}

	/**
	 * Reflects "has_permission" from the last parse.
	 */
	public boolean isHasPermisson() {
		return hasPermisson;
	}

	public void setHasPermisson(boolean hasPermisson) {
		this.hasPermisson = hasPermisson;
	}

	/**
	 * Reflects "is_buy" from the last parse.
	 */
	public boolean isOrdered() {
		return ordered;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	/**
	 * Already in milliseconds; paserjson scales the raw value.
	 */
	public int getTimeForFree() {
		return timeForFree;
	}

	public void setTimeForFree(int timeForFree) {
		this.timeForFree = timeForFree;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceReal() {
		return priceReal;
	}

	public void setPriceReal(String priceReal) {
		this.priceReal = priceReal;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImageVideo() {
		return imageVideo;
	}

	public void setImageVideo(String imageVideo) {
		this.imageVideo = imageVideo;
	}

	public String getDetailImageWeb() {
		return detailImageWeb;
	}

	public void setDetailImageWeb(String detailImageWeb) {
		this.detailImageWeb = detailImageWeb;
	}

	public String getChooseUrl() {
		return chooseUrl;
	}

	public void setChooseUrl(String chooseUrl) {
		this.chooseUrl = chooseUrl;
	}

	public int getTeacherIds() {
		return teacherIds;
	}

	public void setTeacherIds(int teacherIds) {
		this.teacherIds = teacherIds;
	}

	public int getTotalVisit() {
		return totalVisit;
	}

	public void setTotalVisit(int totalVisit) {
		this.totalVisit = totalVisit;
	}

	public int getTotalVisitAdd() {
		return totalVisitAdd;
	}

	public void setTotalVisitAdd(int totalVisitAdd) {
		this.totalVisitAdd = totalVisitAdd;
	}

	public int getTotalFavorite() {
		return totalFavorite;
	}

	public void setTotalFavorite(int totalFavorite) {
		this.totalFavorite = totalFavorite;
	}

	public String getSmallDescription() {
		return smallDescription;
	}

	public void setSmallDescription(String smallDescription) {
		this.smallDescription = smallDescription;
	}

}
