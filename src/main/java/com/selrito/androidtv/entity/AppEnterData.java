package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply of gatewayAction event=enter: how long the second start image stays (start_image_delay, in
 * seconds), the second start image, whether the splash ad is shown, the login result of the
 * account sent (login_result, absent when that login failed) and the product package of each
 * column (product_package_list {column_id, product_id}), which goes to AppContext.productPackageIDs.
 */
public class AppEnterData extends CommonEntity
{
    private long startImageDelay = 3000;
    private String secondStartImage;
    private boolean showDangbeiAd;
    private UserLoginResult loginResult;

    @Override
    public AppEnterData paserjson(JSONObject jsonObject)
    {
        setCommonResult(jsonObject);
        startImageDelay = JsonData.getInt(jsonObject, "start_image_delay", 3) * 1000L;
        secondStartImage = JsonData.getString(jsonObject, "second_start_image", null);
        showDangbeiAd = JsonData.getBoolean(jsonObject, "is_show_dangbei_ad", false);
        JSONObject loginObject = JsonData.getJSONObject(jsonObject, "login_result");
        if (loginObject != null)
        {
            loginResult = new UserLoginResult();
            loginResult.readLoginFields(loginObject);
        }
        JSONArray packageList = JsonData.getJSONArray(jsonObject, "product_package_list");
        if (packageList != null)
        {
            Map<Integer, String> ids = new LinkedHashMap<>();
            for (int i = 0; i < packageList.length(); i++)
            {
                JSONObject entry = packageList.optJSONObject(i);
                ids.put(JsonData.getInt(entry, "column_id", 0), JsonData.getString(entry, "product_id", ""));
            }
            AppContext.productPackageIDs = AppContext.byColumnId(ids);
        }
        return this;
    }

    /** In milliseconds. */
    public long getStartImageDelay()
    {
        return startImageDelay;
    }

    public String getSecondStartImage()
    {
        return secondStartImage;
    }

    public boolean isShowDangbeiAd()
    {
        return showDangbeiAd;
    }

    public UserLoginResult getLoginResult()
    {
        return loginResult;
    }
}
