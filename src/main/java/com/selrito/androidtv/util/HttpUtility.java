/*
 * Sends form-encoded POST requests to the app's server and turns every outcome into a JSONObject
 * that carries a return_code field. getJsonDataResult does the blocking work. It checks
 * connectivity, has AppendCommonParams merge device, session and caller fields into one sorted
 * body headed by a sign value, posts it, and falls back to fixed 500 or 600 JSON on failure.
 * sendRequest runs that work on a new thread and posts the result to a Handler, optionally parsed
 * into a CommonEntity first. The get and update helpers only fill endpoint-specific parameters
 * before calling one of these two paths.
 */
package com.selrito.androidtv.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.TopicInfoData;
import com.selrito.androidtv.entity.TopicListData;
import com.zhy.bylife.Sign;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpUtility
{
    private static final String TAG = "ATV_" + HttpUtility.class.getSimpleName();

    /**
     * These three keys, like PRE_DEVICE_ID, are put into the map after Sign.get has returned, so
     * they are not in the map when the signature is computed.
     */
    private static final String TV_BOX_MARK = "tv_box_mark";
    private static final String THIRD_LOGIN = "is_third_login";
    private static final String MASK_MAIN = "is_mask_main";

    // 公共参数
    private static final String TOKEN = "token";
    private static final String CHANNEL_ID = "channel_id";
    private static final String DEVICE_ID = "device_id";
    private static final String CATEGORY_ID = "category_id";
    private static final String APP_VERSION = "app_version";
    private static final String PRE_DEVICE_ID = "pre_device_id";
    private static final String MANUFACTURER = "device_manufacturer";
    private static final String MODEL = "device_model";

    /**
     * Canned replies in the server's own shape, so callers read return_code and return_msg the
     * same way for local failures. 500 is used when the device reports no network. 600 is used
     * when the body can't be built, the request throws, or the reply doesn't parse.
     */
    private static final String NETWORK_ERROR =
            "{\"return_code\":500,\"return_msg\":\"网络不给力哦，请检查您的网络\"}";
    private static final String REQUEST_ERROR =
            "{\"return_code\":600,\"return_msg\":" +
                    "\"数据请求错误\n请升级版本或联系客服人员\"}";

    /**
     * Posts to the gateway endpoint and hands the Handler the raw JSONObject.
     */
    public static void sendGatewayRequest(Handler handler, Map<String, String> params)
    {
        sendRequest(handler, HttpURL.ENTER_DATA_URL, params, null);
    }

    /**
     * Same gateway post, but the reply is parsed into the given entity, which then becomes
     * msg.obj.
     */
    public static void sendGatewayRequest(Handler handler, Map<String, String> params,
                                          CommonEntity mCommonEntity)
    {
        sendRequest(handler, HttpURL.ENTER_DATA_URL, params, mCommonEntity);
    }

    /**
     * Returns at once; each call starts its own thread, with no pooling or ordering between calls.
     * The Handler's thread receives a message whose what is the return code and whose obj is
     * either the JSONObject or the entity after paserjson. The entity is filled on the worker
     * thread, so other threads should not read it until the message arrives.
     */
    public static void sendRequest(final Handler handler, final String url,
                                   final Map<String, String> params,
                                   final CommonEntity mCommonEntity)
    {
        // Fetched on the caller's thread before the worker starts.
        final AppContext appContext = AppContext.getInstance();
        new Thread() {
            @Override
            public void run()
            {
                JSONObject result = getJsonDataResult(appContext, url, params);
                // Without a Handler nothing is delivered, but a given entity is still parsed;
                // fire-and-forget calls such as sendReportRecordData pass null for both.
                if(handler != null)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = getReturnCode(result);
                    if(mCommonEntity == null)
                    {
                        msg.obj = result;
                    }
                    else
                    {
                        mCommonEntity.paserjson(result);
                        msg.obj = mCommonEntity;
                    }
                    msg.sendToTarget();
                }
                else if(mCommonEntity != null)
                {
                    mCommonEntity.paserjson(result);
                }
            }
        }.start();
    }

    /**
     * -1000 is the fallback handed to JsonData for when return_code can't be read, so it stays
     * distinct from the 500 and 600 of the canned errors.
     */
    public static int getReturnCode(JSONObject resultObj)
    {
        return JsonData.getInt(resultObj, "return_code", -1000);
    }

    /**
     * The fixed text is the fallback used when return_msg can't be read.
     */
    public static String getReturnMsg(JSONObject resultObj)
    {
        return JsonData.getString(resultObj, "return_msg",
                "数据返回错误\n请稍后重试或联系客服人员");
    }

    /**
     * Blocks the calling thread for the whole exchange, up to 5 s to connect plus 10 s per read.
     * Any exception, from URL building to reading, ends in the 600 reply instead of propagating,
     * so callers only branch on return_code.
     */
    private static JSONObject getJsonDataResult(AppContext context, String urlRequest,
                                                Map<String, String> params)
    {
        String strResult = "";
        JSONObject object;
        // Checked first, so an offline device gets the 500 reply without building parameters or
        // opening a connection.
        if(!context.isNetworkConnected())
        {
            object = JsonData.toJSONObject(NETWORK_ERROR);
            return object;
        }

        StringBuffer buffer = AppendCommonParams(params);
        // A null buffer means URL encoding failed inside AppendCommonParams.
        if(buffer == null || buffer.length() <= 0)
        {
            object = JsonData.toJSONObject(REQUEST_ERROR);
            return object;
        }

        // urlRequest is a path appended to the server base; only that path is logged.
        String url = HttpURL.SERVER_URL + urlRequest;
        Log.i("<<服务器url请求：<<", urlRequest);
        HttpURLConnection conn = null;
        OutputStreamWriter out = null;
        BufferedReader in = null;
        try
        {
            URL realUrl = new URL(url);
            conn = (HttpURLConnection)realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");

            // Output must be enabled before getOutputStream is called; POST carries the parameters
            // as the body instead of a query string.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // 建立实际的连接
            conn.connect();

            // 写入请求参数
            out = new OutputStreamWriter(conn.getOutputStream());
            // The whole sign-first parameter string is written as the request body.
            out.write(buffer.toString());
            //发送出去
            out.flush();
            out.close();

            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"));
            String line;
            // Lines are joined with no separator, so line breaks in the reply are dropped before
            // parsing.
            while((line = in.readLine()) != null)
            {
                strResult += line;
            }
            in.close();
            conn.disconnect();

            object = JsonData.toJSONObject(strResult);
            // If parsing yields null, the caller still gets the 600 reply rather than null.
            if(object == null)
            {
                object = JsonData.toJSONObject(REQUEST_ERROR);
            }
        }
        catch(Exception e)
        {
            Log.d(TAG, e.toString());
            object = JsonData.toJSONObject(REQUEST_ERROR);
        }
        finally
        {
            // On the success path the streams and connection are already closed; closing again
            // here covers the exception path, and errors from this second close are ignored.
            try
            {
                if(out != null)
                {
                    out.close();
                }
            }
            catch(Exception e) { }
            try
            {
                if(in != null)
                {
                    in.close();
                }
            }
            catch(Exception e) { }
            if(conn != null)
            {
                conn.disconnect();
            }
        }
        return object;
    }

    /**
     * Builds the body: common fields and caller params go into a TreeMap, so keys come out in
     * ascending order after a leading sign=value. Example: with params {status=1} and no
     * pre-device id, the order is sign, app_version, category_id, channel_id, device_id,
     * device_manufacturer, device_model, is_mask_main, is_third_login, status, timestamp, token,
     * tv_box_mark. Returns null only when UTF-8 encoding is reported unsupported.
     */
    private static StringBuffer AppendCommonParams(Map<String, String> params)
    {
        StringBuffer buffer = new StringBuffer();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        try
        {
            // When CommonUtility.strNotNull rejects a value, an empty string is sent instead, so
            // the token and the device id, manufacturer and model keys are always present.
            treeMap.put(TOKEN,
                    CommonUtility.strNotNull(AppContext.getsToken()) ? AppContext.getsToken() : "");
            treeMap.put(CHANNEL_ID,
                    "" + AppContext.getChannelID());
            treeMap.put(DEVICE_ID,
                    CommonUtility.strNotNull(AppContext.getDeviceID()) ? AppContext.getDeviceID() : "");
            treeMap.put(CATEGORY_ID,
                    "" + AppContext.getCategoryID());
            treeMap.put(APP_VERSION,
                    "" + AppContext.getsAppVersion());
            treeMap.put(MANUFACTURER,
                    CommonUtility.strNotNull(AppContext.getsDeviceManufacturer()) ?
                            AppContext.getsDeviceManufacturer() : "");
            treeMap.put(MODEL,
                    CommonUtility.strNotNull(AppContext.getsDeviceModel()) ? AppContext.getsDeviceModel() : "");
            // The current time in milliseconds makes the map given to Sign.get differ on every
            // call, even for identical params.
            treeMap.put("timestamp",
                    "" + System.currentTimeMillis());
            // Sign.get receives only the eight entries put so far; every entry below, caller
            // params included, is added after it returns.
            String sign = Sign.get(treeMap, AppContext.getsSignKey());
            treeMap.put(TV_BOX_MARK,
                    "" + AppContext.getTvBoxMark());
            treeMap.put(THIRD_LOGIN,
                    (AppContext.isThirdLogin() ? 1 : 0) + "");
            treeMap.put(MASK_MAIN,
                    (AppContext.isMaskMain() ? 1 : 0) + "");
            // pre_device_id is sent only when strNotNull accepts it; otherwise the key is absent
            // from the body.
            if(CommonUtility.strNotNull(AppContext.sPreDeviceID))
            {
                treeMap.put(PRE_DEVICE_ID,
                        AppContext.sPreDeviceID);
            }

            // putAll runs last, so a caller key equal to a common key, such as token, replaces the
            // common value in the body. The signature was already computed from the earlier value.
            if(params != null && !params.isEmpty())
            {
                treeMap.putAll(params);
            }

            // sign always leads; each value after it goes through URLEncoder as UTF-8, and a null
            // value becomes the text null through the string concatenation.
            buffer.append("sign");
            buffer.append("=");
            buffer.append(sign);
            for(Map.Entry<String, String> entry : treeMap.entrySet())
            {
                buffer.append("&");
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(URLEncoder.encode("" + entry.getValue(), "utf-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            buffer = null;
        }
        return buffer;
    }

    /**
     * Unlike the Handler-based helpers, this runs getJsonDataResult on the caller's thread and
     * returns the parsed list, blocking until the request ends or times out.
     */
    public static HotspotListData getHotspotData(AppContext appContext, int pageType)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("style", "2");
        params.put("page_type", "" + pageType);
        JSONObject result =
                getJsonDataResult(appContext, HttpURL.HOTSPOT_LIST_URL, params);
        return HotspotListData.paserjson(result, true, pageType);
    }

    /**
     * Asynchronous; the Handler receives a CommonResultData parsed from the reply.
     */
    public static void updateFavoriteStatus(Handler handler, String programID, String columnId,
                                            String status)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("program_id", programID);
        params.put("status", status);
        params.put("from_column_id", columnId);

        sendRequest(handler, HttpURL.PROGRAM_FAVORITE_URL, params, new CommonResultData());
    }

    /**
     * Also blocking. It passes no extra params, so only the common fields are sent.
     */
    public static TopicListData getTopicData(AppContext appContext)
    {
        JSONObject result =
                getJsonDataResult(appContext, HttpURL.TOPIC_LIST_URL, null);
        return TopicListData.paserjson(result, true);
    }

    /**
     * columnID is sent as column_id, along with the fixed flags v2 and ignore_report, both set to
     * 1.
     */
    public static void getTopicInfoData(Handler handler, final String columnID)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("column_id", columnID);
        params.put("v2", "1");
        params.put("ignore_report", "1");

        sendRequest(handler, HttpURL.PROGRAM_LIST_URL, params, new TopicInfoData());
    }

    /**
     * The boolean is sent as ignore_report 1 or 0.
     */
    public static void getUserInfo(Handler handler, boolean isIgnoreReport)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "get");
        params.put("ignore_report", (isIgnoreReport ? 1 : 0) + "");

        sendRequest(handler, HttpURL.USER_INFO_URL, params, new MemberUserInfo());
    }

    public static void getCardInfo(Handler handler)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "get_cards");

        sendRequest(handler, HttpURL.CARD_URL, params, new CardListInfo());
    }

    /**
     * The two booleans become "1" or "0". is_anon is read from AppContext at call time rather than
     * passed in.
     */
    public static void getProductPackageData(Handler handler, String programID, String columnId,
                                             String productID, boolean isRenew, boolean isIncludeAll)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "get_product");
        params.put("program_id", programID);
        params.put("product_id", productID);
        params.put("column_id", columnId);
        params.put("include_all", isIncludeAll ? "1" : "0");
        params.put("is_renew", isRenew ? "1" : "0");
        params.put("is_anon", AppContext.isAnon() ? "1" : "0");

        sendRequest(handler, HttpURL.ORDER_URL, params, new ProductListData());
    }

    /**
     * Builds a GET URL for a QR page rather than posting anything. type picks the page: 1 login, 2
     * register, 3 and 4 find, and 3 also adds the account's user name. Then start_time and five
     * common fields are appended in insertion order, with no sign, timestamp, manufacturer or
     * model. Example: type 4 with start 0 gives SERVER_URL + URL_PAGE_SERVLET +
     * "?url=qrFind&start_time=0&token=...&channel_id=...&device_id=...&category_id=...&app_version=...".
     */
    public static String getQrUrl(int type, long qrPollingStart)
    {
        StringBuffer buffer = new StringBuffer();
        switch(type)
        {
            case 1:// 登录
                buffer.append("url=qrLogin");
                break;
            case 2:// 注册
                buffer.append("url=qrRegister");
                break;
            case 3:
                buffer.append("url=qrFind");
                try
                {
                    buffer.append("&user_name=" + URLEncoder.encode(
                            "" + AppContext.getInstance().getAccountData().getUserName(), "utf-8"));
                }
                catch(UnsupportedEncodingException e) { }
                break;
            case 4:
                buffer.append("url=qrFind");
                break;
            // Any other type adds no url field, so the query then begins with &start_time.
            default:
                break;
        }
        buffer.append("&start_time=" + qrPollingStart);
        // If anything here throws, the fields appended before it stay in the URL and the rest are
        // skipped.
        try
        {
            buffer.append("&token=" +
                    URLEncoder.encode("" + AppContext.getsToken(), "utf-8"));
            buffer.append("&channel_id=" + AppContext.getChannelID());
            buffer.append("&device_id=" +
                    URLEncoder.encode("" + AppContext.getDeviceID(), "utf-8"));
            buffer.append("&category_id=" + AppContext.getCategoryID());
            buffer.append("&app_version=" + AppContext.getsAppVersion());
        }
        catch(Exception e) { }

        String requestUrl =
                HttpURL.SERVER_URL + HttpURL.URL_PAGE_SERVLET + "?" + buffer.toString();
        return requestUrl;
    }

    /**
     * Fire-and-forget: with no Handler and no entity, the worker thread parses nothing and the
     * reply is discarded.
     */
    public static void sendReportRecordData(int reportTypeId, int dataId, String dataName)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "record");
        params.put("report_type_id", reportTypeId + "");
        params.put("data_id", dataId + "");
        params.put("data_name", dataName + "");

        sendGatewayRequest(null, params);
    }
}
