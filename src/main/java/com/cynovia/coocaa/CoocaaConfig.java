package com.cynovia.coocaa;

import com.coocaa.ccapi.CcApi;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.HttpURL;

/**
 * Coocaa (Skyworth) TV pay: the app's code there, the product type, the address Coocaa notifies
 * of payments, and the purchase through the Coocaa pay SDK.
 */
public class CoocaaConfig
{
    public static String PRODUCT_TYPE = "虚拟";
    public static String COOCAA_SERVER_URL = HttpURL.SERVER_URL + HttpURL.ORDER_NOTIFY_URL;
    private static String APP_CODE = "selrito_tv";

    private static CoocaaConfig instance;
    private CcApi ccApi;

    public static String getAppCode()
    {
        return APP_CODE;
    }

    public static synchronized CoocaaConfig getInstance()
    {
        if (instance == null)
        {
            instance = new CoocaaConfig();
        }
        return instance;
    }

    /**
     * Starts the Coocaa purchase of an order; its result comes back through the callback.
     */
    public void setPatamasDate(String appcode, String orderId, String productName, String desc,
                               String productType, String specialType, double price,
                               CcApi.PurchaseCallBack callBack)
    {
        if (ccApi == null)
        {
            ccApi = new CcApi(AppContext.getInstance());
        }
        ccApi.purchase(appcode, orderId, productName, desc, productType, specialType, price, callBack);
    }
}
