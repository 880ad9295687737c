/*
 * Parses a member account response into profile fields and a wallet. paserjson sets the shared
 * result fields and requires a user_info object. It copies the profile from user_info only when
 * the return code is 0, and pushes the available points into AppContext. The wallet total and the
 * user_wallet_list entries are then read from the top level whatever the return code was.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberUserInfo extends CommonEntity
{
    /**
     * Profile fields filled from user_info; they stay at null or 0 unless a parse sees return code
     * 0.
     */
    private String nikeName;
    private int gender;
    private String address;
    private String birthday;
    private String email;
    /**
     * From available_points; the same value is copied into AppContext during a successful parse.
     */
    private int availableScore;
    private String deviceID;
    private String headImage;
    
    /**
     * From user_wallet_amount at the top level, defaulting to 0.0.
     */
    private double userWalletAmount;
    /**
     * Starts empty from the constructor and is replaced as a whole after the wallet loop
     * completes.
     */
    private ArrayList<WalletItemData> walletItemDatas;
    
    public MemberUserInfo()
    {
        walletItemDatas = new ArrayList<WalletItemData>();
    }

    @Override
    public MemberUserInfo paserjson(JSONObject jsonObject)
    {
        try
        {
            // The return code comes first. If user_info is absent, getJSONObject throws, so the
            // profile and wallet are left unset.
            setCommonResult(jsonObject);
            JSONObject userInfoObject = jsonObject.getJSONObject("user_info");
            // With a nonzero code, user_info is still fetched above but nothing from it is copied,
            // and the wallet below is still parsed.
            if (getReturnCode() == 0)
            {
                setNikeName(JsonData.getString(userInfoObject, "nike_name", null));
                setAddress(JsonData.getString(userInfoObject, "address", null));
                setBirthday(JsonData.getString(userInfoObject, "birthday", null));
                setDeviceID(JsonData.getString(userInfoObject, "device_id", null));
                setEmail(JsonData.getString(userInfoObject, "email", null));
                setGender(JsonData.getInt(userInfoObject, "gender", 0));
                setAvailableScore(JsonData.getInt(userInfoObject, "available_points", 0));
                // 更新积分到内存中
                AppContext.setAvailablePoints(getAvailableScore());
                setHeadImage(JsonData.getString(userInfoObject, "head_portrait", null));
            }

            setUserWalletAmount(JsonData.getDouble(jsonObject, "user_wallet_amount", 0.0));
            JSONArray jsonList = new JSONArray();
            jsonList = JsonData.getJSONArray(jsonObject, "user_wallet_list");
            // This local shadows the field; the field changes only through setWalletItemDatas
            // below.
            ArrayList<WalletItemData> walletItemDatas = new ArrayList<WalletItemData>();
            if (jsonList != null)
            {
                for (int i = 0; i < jsonList.length(); i++)
                {
                    JSONObject jsonListItem = (JSONObject) jsonList.get(i);
                    WalletItemData walletItemData = new WalletItemData();
                    walletItemData.setAmount(JsonData.getDouble(jsonListItem, "amount", 0.0));
                    // An absent amount_left reads as -1.0, unlike amount, which becomes 0.0, so a
                    // missing value can be told apart from zero.
                    walletItemData.setAmountLeft(JsonData.getDouble(jsonListItem, "amount_left", -1.0));
                    walletItemData.setName(JsonData.getString(jsonListItem, "name", null));
                    walletItemData.setTime(JsonData.getString(jsonListItem, "time", null));
                    walletItemData.setTimeStr(JsonData.getString(jsonListItem, "time_str", null));
                    // is_used is kept as a string here, not turned into a boolean.
                    walletItemData.setUsed(JsonData.getString(jsonListItem, "is_used", null));
                    walletItemData.setImage(JsonData.getString(jsonListItem, "image", null));
                    walletItemDatas.add(walletItemData);
                }
            }
            // Skipped if any element throws, leaving the earlier wallet list in place.
            setWalletItemDatas(walletItemDatas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }

    public String getNikeName()
    {
        return nikeName;
    }

    public void setNikeName(String nikeName)
    {
        this.nikeName = nikeName;
    }

    public int getGender()
    {
        return gender;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public int getAvailableScore()
    {
        return availableScore;
    }

    public void setAvailableScore(int availableScore)
    {
        this.availableScore = availableScore;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public double getUserWalletAmount()
    {
        return userWalletAmount;
    }

    public void setUserWalletAmount(double userWalletAmount)
    {
        this.userWalletAmount = userWalletAmount;
    }

    public ArrayList<WalletItemData> getWalletItemDatas()
    {
        return walletItemDatas;
    }

    public void setWalletItemDatas(ArrayList<WalletItemData> mWalletItemDatas)
    {
        this.walletItemDatas = mWalletItemDatas;
    }

    public String getHeadImage()
    {
        return headImage;
    }

    public void setHeadImage(String headImage)
    {
        this.headImage = headImage;
    }
}
