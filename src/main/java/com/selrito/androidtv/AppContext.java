package com.selrito.androidtv;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.channel.AppConfig;
import com.cynovia.xiaomi.XiaoMiConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.utils.DeviceId;
import com.selrito.baselib.Channel;
import com.selrito.baselib.PayMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import config.FeatureFlags;

/**
 * The Application of the older servlet version. The manifest names App, which extends this class,
 * so getInstance() answers the running App. Holds the session (account, token, points), the topic
 * lists and the flags that version reads, as statics.
 */
public class AppContext extends Application
{
    private static AppContext sInstance;

    /** Guards against double clicks: actionStart sets it false, the started screen sets it back. */
    public static boolean clickable = true;
    public static AppEnterData appEnterData = new AppEnterData();
    /** The product package of each column, by column id: column 1 reads [0]; from the enter data. */
    public static String[] productPackageIDs = new String[0];
    public static ArrayList<TopicItemData> topicList = new ArrayList<TopicItemData>();
    /** The topics' names by column id, from the topic list: column 1 reads topicNames[0]. */
    public static String[] topicNames = new String[0];
    public static boolean isVideoSupportScreenChange = true;
    public static boolean isMainPage = false;
    public static boolean isSupportThirdPay = false;
    public static boolean isSupportMiPay = false;
    public static double orderBalance = 0;
    public static String sPreDeviceID;
    public static DisplayImageOptions simpleOption;
    public static DisplayImageOptions roundedLoadingOption;

    private static boolean isAnon = true;
    private static String sToken;
    private static int availablePoints;
    private static int channelID = 1000;
    private static String categoryID;
    private static String deviceID;
    private static int userDeviceID;
    private static int sAppVersion;
    private static String sSignKey;
    private static boolean needOTTLogin = true;
    private static boolean hideShowThem = false;
    private static boolean thirdLogin = false;
    private static boolean maskMain = false;

    private AccountData accountData;

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;
        // a new process starts anonymous, without enter data or topics
        isAnon = true;
        sToken = null;
        availablePoints = 0;
        clickable = true;
        appEnterData = new AppEnterData();
        productPackageIDs = new String[0];
        topicList = new ArrayList<TopicItemData>();
        topicNames = new String[0];
        HttpURL.SERVER_URL = getString(R.string.server_url);
        categoryID = "" + getResources().getInteger(R.integer.app_category_id);
        sAppVersion = getResources().getInteger(R.integer.app_version_code);
        sSignKey = getString(R.string.app_key);
        // the build's channel, and its own pay when the main version would use it (OrderDialog)
        Channel channel = AppConfig.INSTANCE.getChannel();
        channelID = channel.getId();
        isSupportThirdPay = FeatureFlags.INSTANCE.isPayEnabled() && channel.getPayMethod() != PayMethod.COMMON;
        isSupportMiPay = channel.getPayMethod() == PayMethod.XIAOMI;
        deviceID = DeviceId.getDeviceId(this);
        sPreDeviceID = DeviceId.storedInstallationId;
        accountData = ConfigUtility.readCurrentUserAccount(this);
        initImageLoader();
        XiaoMiConfig.initXiaoMiData();
    }

    private void initImageLoader()
    {
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        simpleOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        roundedLoadingOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(8)).build();
    }

    public static AppContext getInstance()
    {
        return sInstance;
    }

    public AccountData getAccountData()
    {
        return accountData;
    }

    public void setAccountData(AccountData accountData)
    {
        this.accountData = accountData;
    }

    public boolean isNetworkConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The colon-joined ids of the topics, kept for when the topic list cannot be loaded. */
    public String getTopicIDs()
    {
        return getSharedPreferences("atv_config", MODE_PRIVATE)
                .getString("topic_ids", "1:2:3:4:5:6:7:8:9:10:11:12:13:14:15:16");
    }

    public void setTopicIDs(String topicIDs)
    {
        getSharedPreferences("atv_config", MODE_PRIVATE).edit().putString("topic_ids", topicIDs).apply();
    }

    /** Fills topicNames from topicList; a column id that names no topic reads "". */
    public static void updateTopicNames()
    {
        Map<Integer, String> names = new LinkedHashMap<>();
        for (TopicItemData item : topicList)
        {
            names.put(CommonUtility.toInteger(item.getId()), item.getName());
        }
        topicNames = byColumnId(names);
    }

    /** Each value at its column id - 1 (column 1 reads [0]); a column without one reads "". */
    public static String[] byColumnId(Map<Integer, String> byId)
    {
        int size = 0;
        for (int id : byId.keySet())
        {
            size = Math.max(size, id);
        }
        String[] values = new String[size];
        Arrays.fill(values, "");
        for (Map.Entry<Integer, String> entry : byId.entrySet())
        {
            if (entry.getKey() > 0)
            {
                values[entry.getKey() - 1] = entry.getValue();
            }
        }
        return values;
    }

    /** Blocking: asks the server for the topic list, so call it off the main thread. */
    public TopicListData getTopicList()
    {
        return HttpUtility.getTopicData(this);
    }

    public static boolean isAnon()
    {
        return isAnon;
    }

    public static void setAnon(boolean anon)
    {
        isAnon = anon;
    }

    public static String getsToken()
    {
        return sToken;
    }

    public static void setsToken(String token)
    {
        sToken = token;
    }

    public static int getAvailablePoints()
    {
        return availablePoints;
    }

    public static void setAvailablePoints(int points)
    {
        availablePoints = points;
    }

    public static int getChannelID()
    {
        return channelID;
    }

    public static String getCategoryID()
    {
        return categoryID;
    }

    public static String getDeviceID()
    {
        return deviceID;
    }

    /** The numeric id the server gave this device. */
    public static void setUserDeviceID(int id)
    {
        userDeviceID = id;
    }

    public static int getsAppVersion()
    {
        return sAppVersion;
    }

    public static String getsSignKey()
    {
        return sSignKey;
    }

    public static String getsDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getsDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getTvBoxMark()
    {
        return Build.BRAND;
    }

    public static boolean isNeedOTTLogin()
    {
        return needOTTLogin;
    }

    public static boolean isHideShowThem()
    {
        return hideShowThem;
    }

    public static boolean isThirdLogin()
    {
        return thirdLogin;
    }

    public static boolean isMaskMain()
    {
        return maskMain;
    }
}
