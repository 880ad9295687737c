/*
 * Holds the server base address and the endpoint names used for requests as public static fields.
 * None of them is final, so any code can reassign them at runtime, and several share one endpoint
 * value, such as CAT_LIST_URL and TOPIC_LIST_URL.
 */
package com.selrito.androidtv.util;

public class HttpURL {
    /**
     * Has no initial value, so it stays null until it is assigned.
     */
    public static String SERVER_URL;
    
    public static String ENTER_DATA_URL = "gatewayAction";
    
    public static String LOGIN_URL = "userLogin";
    
    public static String REGISTER_URL = "userRegister";
    
    public static String SYSTEM_URL = "getSystemById";
    
    public static String APP_VERSION_URL = "getLastAppVersion";
    
    public static String CAT_LIST_URL = "getColumnList";
    
    public static String RECOMMEND_LIST_URL = "getRecommendProgramList";
    
    public static String FAVORITE_LIST_URL = "getFavoriteList";

    public static String FAVORITE_STATUS_URL = "setFavoriteStatus";
    
    public static String ORDER_LIST_URL = "getOrderList";

    public static String HOTSPOT_LIST_URL = "getRecommendProgramList";
    
    public static String TOPIC_LIST_URL = "getColumnList";
    
    public static String PROGRAM_LIST_URL = "getProgramListByColumnId";
    
    public static String PROGRAM_DETAIL_URL = "getProgramById";
    
    public static String PROGRAM_FAVORITE_URL = "setFavoriteStatus";
    
    public static String FRESH_EXPRESS_URL = "getFreshExpressList";

    public static String USER_INFO_URL = "userInfoServlet";
    
    public static String RECENT_HISTORY_URL = "userPlayServlet";
    
    public static String ORDER_URL = "orderServlet";
    
    public static String SAVE_PLAY_LOG = "userPlayServlet";
    
    public static String VALIDATION_CODE = "userValidation";
    
    public static String RESET_PASSWORD = "userResetPassword";
    
    public static String CREATE_ORDER = "orderServlet";
    
    public static String CARD_URL = "userInfoServlet";
    
    public static String URL_PAGE_SERVLET = "pageServlet";
    
    public static String ORDER_NOTIFY_URL = "orderNotify";

    /**
     * Unlike the other values, this one carries a query string that selects a method on
     * orderServlet.
     */
    public static String YUNOS_ORDER_NOTIFY_URL = "orderServlet?method=notify_ali_new";
}
