/*
 * Holds one lottery activity read from a JSON object, as a plain bean with a getter and setter per
 * field. It does not extend CommonEntity. Instead, the static paserjson creates the instance,
 * copies each key through JsonData with a default, and returns the object even when reading fails
 * partway.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

public class LotteryInfo
{
    /**
     * Identity and state fields: id, status and type fall back to 0 when their keys are absent.
     */
    private int id;
    private String name;
    private int status;
    private int type;
    /**
     * The four time fields hold the raw strings from start_time, end_time, gift_limit_time and
     * activity_time with no parsing, and each is null when absent.
     */
    private String startTime;
    private String endTime;
    private String giftLimitTime;
    private String activityTime;
    /**
     * Read from lottery_percent as a string, not a number, so any numeric use needs a conversion.
     */
    private String lotteryPercent;
    private String description;
    /**
     * Fields from channel_id, city, device and member_level; the ints default to 0 and the strings
     * to null.
     */
    private int channelId;
    private String city;
    private String device;
    private int memberLevel;
    /**
     * Read with JsonData.getBoolean from is_create_rule, defaulting to false, and exposed as
     * getIsCreateRule rather than an is-prefixed getter.
     */
    private boolean isCreateRule;
    /**
     * From lottery_number, defaulting to 0.
     */
    private int lotteryNumber;
    
    /**
     * Fields are set in declaration order. If JsonData throws on one key, the catch ends the
     * sequence: every later field keeps its Java default of 0, null or false, while the earlier
     * ones stay filled. The returned object is never null.
     */
    public static LotteryInfo paserjson(JSONObject jsonObject) 
    {
        LotteryInfo lotteryInfo = new LotteryInfo();
        try 
        {
            lotteryInfo.setId(JsonData.getInt(jsonObject, "id", 0));
            lotteryInfo.setName(JsonData.getString(jsonObject, "name", null));
            lotteryInfo.setStatus(JsonData.getInt(jsonObject, "status", 0));
            lotteryInfo.setType(JsonData.getInt(jsonObject, "type", 0));
            lotteryInfo.setStartTime(JsonData.getString(jsonObject, "start_time", null));
            lotteryInfo.setEndTime(JsonData.getString(jsonObject, "end_time", null));
            lotteryInfo.setGiftLimitTime(JsonData.getString(jsonObject, "gift_limit_time", null));
            lotteryInfo.setActivityTime(JsonData.getString(jsonObject, "activity_time", null));
            lotteryInfo.setLotteryPercent(JsonData.getString(jsonObject, "lottery_percent", null));
            lotteryInfo.setDescription(JsonData.getString(jsonObject, "description", null));
            lotteryInfo.setChannelId(JsonData.getInt(jsonObject, "channel_id", 0));
            lotteryInfo.setCity(JsonData.getString(jsonObject, "city", null));
            lotteryInfo.setDevice(JsonData.getString(jsonObject, "device", null));
            lotteryInfo.setMemberLevel(JsonData.getInt(jsonObject, "member_level", 0));
            lotteryInfo.setIsCreateRule(JsonData.getBoolean(jsonObject, "is_create_rule", false));
            lotteryInfo.setLotteryNumber(JsonData.getInt(jsonObject, "lottery_number", 0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return lotteryInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGiftLimitTime() {
        return giftLimitTime;
    }

    public void setGiftLimitTime(String giftLimitTime) {
        this.giftLimitTime = giftLimitTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getLotteryPercent() {
        return lotteryPercent;
    }

    public void setLotteryPercent(String lotteryPercent) {
        this.lotteryPercent = lotteryPercent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public boolean getIsCreateRule() {
        return isCreateRule;
    }

    public void setIsCreateRule(boolean isCreateRule) {
        this.isCreateRule = isCreateRule;
    }

    public int getLotteryNumber() {
        return lotteryNumber;
    }

    public void setLotteryNumber(int lotteryNumber) {
        this.lotteryNumber = lotteryNumber;
    }
    
}
