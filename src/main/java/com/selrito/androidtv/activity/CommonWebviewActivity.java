/*
 * Hosts a full-screen WebView for a URL given in the launch intent, and links the page to the
 * native app. onCreate classifies the URL's host with checkUrlHostIsThird. For portal hosts it
 * attaches the BestinWebView JavaScript bridge, appends session and device query parameters, and
 * forwards remote keys to the page's onKeyPress. For any other host the bridge is left off and
 * Back simply closes the screen. The isBrokeBack flag set by that check is shared by onCreate,
 * CustomWebViewClient and dispatchKeyEvent, and it is re-evaluated as the page navigates. Native
 * events such as login results, order results, token changes and network changes are pushed back
 * to the page by calling named JavaScript functions on the UI thread.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebviewActivity extends CommonActivity {
    private final String TAG = CommonWebviewActivity.class.getSimpleName();

    // 没有获取到URL时返回给上一页的结果码
    private final int THEME_RESULT_CODE_FAIL = 10007;

    // 为true时后退键直接关闭页面，否则按键交给网页处理
    private boolean isBrokeBack = false;

    private WebView pageContainer;
    /**
     * Snapshot of the session taken in onCreate; pageRefresh compares userToken, userName and
     * userAvailablePoints against AppContext to decide whether the page must be told about a new
     * token, user name or points balance.
     */
    private String userToken = null;
    private String userName = null;
    private int userAvailablePoints = 0;
    /**
     * Set to false by onPageStarted and back to true by onPageFinished; while it is false,
     * dispatchKeyEvent lets Back close the screen instead of sending keys to a page still loading.
     */
    private boolean isLoadFinish =false;
    /**
     * Starts the screen only while the global AppContext.clickable flag is true, and clears the
     * flag at once so a repeated click cannot launch a second copy; onCreate sets it back to true
     * at its end, on both the success and the failure branch.
     */
    public static void actionStart(Context context, String url) {
        if (AppContext.clickable) {
            AppContext.clickable = false;
            Intent intent = new Intent(context, CommonWebviewActivity.class);
            intent.putExtra("web_url", url);
            context.startActivity(intent);
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);

        pageContainer = (WebView) findViewById(R.id.theme_webview);
        // Colour 0 is fully transparent ARGB, so the activity background shows through until the
        // page paints.
        pageContainer.setBackgroundColor(0);
        // 获得传递的URL地址
        String webUrl = getIntent().getStringExtra("web_url");
        // When the intent carries no usable URL, falls back to a URL kept in the saved state
        // bundle.
        if(!CommonUtility.strNotNull(webUrl) && savedInstanceState != null) {
            webUrl = savedInstanceState.getString("web_url");
            Log.d(TAG, "savedInstanceState " + webUrl);
        }

        if(CommonUtility.strNotNull(webUrl)) {

            showProgess();
            // Must run before the bridge and parameter steps below, because it sets isBrokeBack
            // from the host and may rewrite the URL's scheme prefix.
            webUrl = checkUrlHostIsThird(webUrl);
            WebSettings webSettings = pageContainer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);//设置可以访问文件
            webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
            webSettings.getJavaScriptCanOpenWindowsAutomatically();
            webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局,一共有四种方式,默认的是NARROW_COLUMNS

            webSettings.setLoadWithOverviewMode(true);
            // 设置webview推荐使用的缓存模式(取消所有缓存不用)
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Mixed-content settings exist only from API 21; compatibility mode lets an HTTPS page
            // load some HTTP subresources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置 混合内容模式
                webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The native bridge is exposed only to portal hosts; pages on other hosts get no
            // BestinWebView object.
            if (!isBrokeBack) {
                pageContainer.addJavascriptInterface(new BestinJsInterface(), "BestinWebView");
            }
            pageContainer.setHorizontalScrollBarEnabled(false);//不显示横向滚动条
            pageContainer.setVerticalScrollBarEnabled(false);//不显示纵向滚动条
            // 添加参数
            if (!isBrokeBack) {
                if(webUrl.indexOf("?") > -1) {
                    webUrl += "&";
                } else {
                    webUrl +="?";
                }
            }
            // The cached values are taken even for external hosts, so pageRefresh still has a
            // baseline to compare against.
            userToken = AppContext.getsToken();
            if (AppContext.getInstance().getAccountData() != null) {
                userName = AppContext.getInstance().getAccountData().getUserName();
            } else {
                userName = AppContext.getDeviceID();
            }

            userAvailablePoints = AppContext.getAvailablePoints();

            if (!isBrokeBack) {
                // The user name sent is the device ID for anonymous users and the account user
                // name otherwise; app_version is the versionCode entry from
                // CommonUtility.getMapVersion.
                webUrl += "token=" + AppContext.getsToken() + "&channel_id=" + AppContext.getChannelID()
                        + "&device_id=" + AppContext.getDeviceID() + "&category_id=" + AppContext.getCategoryID()
                        +"&device_manufacturer=" + AppContext.getsDeviceManufacturer() + "&device_model=" + AppContext.getsDeviceModel()
                        +"&app_version=" + CommonUtility.getMapVersion(CommonWebviewActivity.this).get("versionCode")
                        + "&user_name=" + (AppContext.isAnon() ? AppContext.getDeviceID() : AppContext.getInstance().getAccountData().getUserName());  // 获取用户登录信息
            }
            // 加载URL界面
            pageContainer.loadUrl(webUrl);
            Log.d(TAG, webUrl);
            // 添加WebView事件监听
            pageContainer.setWebViewClient(new CustomWebViewClient());
            pageContainer.setWebChromeClient(new WebChromeClient());
        } else {
            // 告知上一页没有获取到数据
            this.setResult(THEME_RESULT_CODE_FAIL);
            // Reports result code 10007 to the caller and closes immediately when no URL was found
            // in the intent or the saved state.
            this.finish();
        }
        // Re-enables launches through actionStart whichever branch ran.
        AppContext.clickable = true;
    }

    /**
     * 检查url的host是否包含第三方域名
     * 包含第三方域名则不替换protocol
     * @param webUrl
     */
    private String checkUrlHostIsThird(String webUrl) {
        String[] splits = webUrl.split("/");
        String host = webUrl;
        if(splits.length > 2) {
            host = splits[2];
        }
        // A host counts as the portal if it contains one of the two listed names or equals the
        // host part of HttpURL.SERVER_URL; every call therefore also sets isBrokeBack, and some
        // callers ignore the return value and rely on that side effect alone.
        if(host.indexOf("203.0.113.44") > -1 || host.indexOf("tvportal.example") > -1 || host.equals(HttpURL.SERVER_URL.split("/")[2])) {
            // 默认不允许后退
            isBrokeBack = false;
            // Only portal URLs have the plain-http portal prefix upgraded to its https www form;
            // all other URLs are returned unchanged.
            webUrl = webUrl.replace("http://tvportal","https://www.tvportal");
        } else {
            isBrokeBack = true;
        }
        return webUrl;
    }

    /**
     * Acts only on key-down events: Back closes the screen for external hosts or while a page is
     * still loading, and once a portal page has loaded, every key code including Back is sent to
     * the page's onKeyPress and consumed. Unconsumed keys and all key-up events go to the default
     * handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isBrokeBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                this.finish();
            }else if(!isLoadFinish){
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    this.finish();
                }
            } else if (!isBrokeBack) {
                // Keys reach the page as Android key codes in string form, e.g. KEYCODE_BACK
                // arrives as onKeyPress('4').
                pageContainer.loadUrl("javascript:onKeyPress('" + event.getKeyCode() + "')");
                result = true;
            }
        }

        return result || super.dispatchKeyEvent(event);
    }

    @Override
    public void setLoginOrRegisterResult(final boolean success) {
        // Posting to the WebView runs the script call on the UI thread, whichever thread reports
        // the result.
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // return_code is the string 0 on success and -1 on failure.
                    json.put("return_code", "" + (success?0:-1));
                    json.put("return_msg", success?"登录/注册成功":"失败");
                } catch(JSONException e) {
                    Log.e(TAG, ""+e);
                }

                // Adds user_name, user_available_points and token, so the page can refresh its
                // session view along with the result.
                json = sendToWebJSON(json);

                Log.d(TAG, "setLoginOrRegisterResult == " + json);
                // The JSON text sits inside single quotes, so the page receives it as one string
                // argument to parse.
                pageContainer.loadUrl("javascript:userLoginSuccess('" + json + "')");
            }
        });
    }

    @Override
    public void onResume() {
        // Runs the change check before the base class resume, so coming back from another screen,
        // such as a login or order screen, lets the page learn of any session change.
        pageRefresh();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the base class teardown.
        pageContainer.destroy();
        super.onDestroy();
    }

    @Override
    public void orderSuccess(boolean succ) {
        super.orderSuccess(succ);
        // Forwards the order outcome to the page's orderProductSuccess after the base class has
        // handled it.
        setOrderSuccessResult(succ);
    }

    @Override
    public void pageRefresh() {

            pageContainer.post(new Runnable() {
           @Override
           public void run() {
               // With a null cached token nothing is ever sent from here, since the cache is
               // updated only inside this branch; a later login reaches the page through
               // setLoginOrRegisterResult instead.
               if(userToken != null) {
                   // Any one change triggers the update: a different token, a different account
                   // user name (checked only when both names exist), or a different points
                   // balance, e.g. 120 cached and 80 now.
                   if (!userToken.equals(AppContext.getsToken())
                           || (userName != null && AppContext.getInstance().getAccountData() != null && !userName.equals(AppContext.getInstance().getAccountData().getUserName()))
                           || (userAvailablePoints != AppContext.getAvailablePoints())) {
                       // The cache is refreshed before the call so the same change is not reported
                       // twice.
                       userToken = AppContext.getsToken();
                       userAvailablePoints = AppContext.getAvailablePoints();
                       userName = AppContext.getInstance().getAccountData() != null ? AppContext.getInstance().getAccountData().getUserName() : AppContext.getDeviceID();
                       JSONObject json = new JSONObject();
                       // Here the session fields go in first and return_code and return_msg after;
                       // JSONObject keys are unordered, so the page sees the same fields as in the
                       // other callbacks.
                       json = sendToWebJSON(json);

                       try {
                           json.put("return_code", "" + 0);
                           json.put("return_msg", "用户token有更新");
                       } catch (JSONException e) {
                           Log.e(TAG, "" + e);
                       }

                       pageContainer.loadUrl("javascript:userTokenUpdateSucc('" + json + "')");
                   }
               }
           }
       });
   }

    /**
     * Builds the order result the same way as setLoginOrRegisterResult, with return_code 0 for
     * success and -1 for failure or cancellation, and calls orderProductSuccess on the UI thread.
     */
    private void setOrderSuccessResult(final boolean succ) {
        Log.i(TAG, "setOrderSuccessResult = " + succ);
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("return_code", "" + (succ?0:-1));
                    json.put("return_msg", succ?"订购成功":"失败或取消订购");
                } catch(JSONException e) {
                    Log.e(TAG, ""+e);
                }

                json = sendToWebJSON(json);

                pageContainer.loadUrl("javascript:orderProductSuccess('" + json + "')");
            }
        });
    }

    /**
     * Adds the current session fields to json in place and returns the same object; the user name
     * falls back to the device ID when there is no account data, and a failed put is only logged,
     * which leaves the keys after it unset.
     */
    private JSONObject sendToWebJSON(JSONObject json) {
        try {
            json.put("user_name", AppContext.getInstance().getAccountData() != null ? AppContext.getInstance().getAccountData().getUserName() : AppContext.getDeviceID());
            json.put("user_available_points", AppContext.getAvailablePoints());
            json.put("token", AppContext.getsToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void onConnectionChanged() {
        super.onConnectionChanged();
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                // Sends 1 when connected and 0 otherwise, as a quoted string argument.
                int isConnected = AppContext.getInstance().isNetworkConnected() ? 1 : 0;
                pageContainer.loadUrl("javascript:connectionChanged('" + isConnected + "')");
            }
        });
    }

    // 自定义WebViewClient监听URL的变化
    private class CustomWebViewClient extends WebViewClient {
        /**
         * Handles navigations inside this WebView: it re-checks the host, removes the bridge for
         * external hosts, re-adds it for portal hosts, and loads the URL itself, returning true so
         * WebView does not load it a second time.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            checkUrlHostIsThird(url);
            if (isBrokeBack) {
                view.removeJavascriptInterface("BestinWebView");
            } else {
                view.addJavascriptInterface(new BestinJsInterface(), "BestinWebView");
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // 加载页面失败，直接退出
            Toast.makeText(getApplicationContext(), "页面打开失败，请稍后再试！", Toast.LENGTH_LONG).show();
            // Any reported load error shows a long toast and closes the screen, rather than
            // leaving the WebView's error page on screen.
            finish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation shows the progress overlay and marks the page as loading until
            // onPageFinished.
            showProgess();
            isLoadFinish = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isLoadFinish = true;
            dismissProgess();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            // Every certificate error cancels the request, so a page with a certificate error is
            // not shown.
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Re-checks the host on history updates, including back and forward moves inside the
            // page, so isBrokeBack follows the page now shown; the bridge itself is not changed
            // here.
            super.doUpdateVisitedHistory(view, checkUrlHostIsThird(url), isReload);
        }
    }

    /**
     * javascript和java交互
     * 参数的顺序必须和传递过来的一致。
     */
    private class BestinJsInterface {
        /**
         * 节目详情点击事件
         * @param prgId 节目id
         */
        @android.webkit.JavascriptInterface
        public void onProgramItemClicked(String prgId) {
            // Bridge methods run on a WebView background thread, not the UI thread; launches like
            // this one go straight to the target's actionStart, while methods that show dialogs,
            // toasts or progress wrap their work in runOnUiThread.
            ProgramDetailActivity.actionStart(CommonWebviewActivity.this, prgId);
        }

        /**
         * 节目列表点击事件
         * @param colId 节目列表id
         */
        @android.webkit.JavascriptInterface
        public void onProgramListClicked(String colId) {
            ProgramListActivity.actionStart(CommonWebviewActivity.this, colId);
        }

        /**
         * 全屏播放视频点击事件
         * @param vodId 节目id
         */
        @android.webkit.JavascriptInterface
        public void onProgramVideoItemClicked(String vodId) {
            // Passes the program ID in the second slot with an empty string in the first;
            // onVideoUrlItemClicked uses the opposite arrangement.
            FullScreenVideoActivity.actionStart(CommonWebviewActivity.this, "", vodId);
        }

        /**
         * 全屏播放视频点击事件
         * @param vodUrl 视频地址URL
         */
        @android.webkit.JavascriptInterface
        public void onVideoUrlItemClicked(String vodUrl) {
            FullScreenVideoActivity.actionStart(CommonWebviewActivity.this, vodUrl, "");
        }

        /**
         * 登录
         */
        @android.webkit.JavascriptInterface
        public void userLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 opens the login form; userRegister passes 2 and userLoginRegister
                    // passes the page's own type and reason.
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, 1, null);
                }
            });
        }

        /**
         * 注册
         */
        @android.webkit.JavascriptInterface
        public void userRegister() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, 2, null);
                }
            });
        }

        /**
         * 登录/注册用户入口
         * @param type 1为登录，2为注册
         * @param message 需要登录/注册的原因
         */
        @android.webkit.JavascriptInterface
        public void userLoginRegister(final int type, final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginOrRegisterUtility.showAccountOptDialog(CommonWebviewActivity.this, CommonWebviewActivity.this, type, message);
                }
            });
        }

        /**
         * 联系我们
         */
        @android.webkit.JavascriptInterface
        public void onContactClicked() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonWebviewActivity.this, "", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * 用户账号信息
         */
        @android.webkit.JavascriptInterface
        public void userAccountInfo() {
            // 修改账号信息
            AccountInfoActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 关闭当前页面
         */
        @android.webkit.JavascriptInterface
        public void Exit() {
            // The page calls this by its exact capitalised name, Exit.
            CommonWebviewActivity.this.finish();
        }

        /**
         * 收藏界面
         */
        @android.webkit.JavascriptInterface
        public void userFavorite() {
            FavoriteActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 播放记录界面
         */
        @android.webkit.JavascriptInterface
        public void userPlay() {
            RecentHistoryActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 订购历史界面
         */
        @android.webkit.JavascriptInterface
        public void userOrderHistory() {
            OrderHistoryActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 用户订购界面
         */
        @android.webkit.JavascriptInterface
        public void userToOrder() {
            OrderActivity.actionStart(CommonWebviewActivity.this, false);
        }

        /**
         * 用户订购产品包
         * @param prdtId 产品包ID
         */
        @android.webkit.JavascriptInterface
        public void orderProduct(final String prdtId, final String colName, final String prgName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The three-argument form from the page is passed to OrderUtility as program
                    // name, column name, product ID and auto set to true.
                    OrderUtility.orderProduct(CommonWebviewActivity.this, CommonWebviewActivity.this, prgName, colName, prdtId, true);
                }
            });
        }

        /**
         * 用户订购产品包
         * @param prdtId 产品包ID
         */
        @android.webkit.JavascriptInterface
        public void orderProduct(final String prdtId, final boolean auto) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Names are empty here, and the page chooses the auto flag itself.
                    OrderUtility.orderProduct(CommonWebviewActivity.this, CommonWebviewActivity.this, "", "", prdtId, auto);
                }
            });
        }

        /**
         * 个人信息界面
         */
        @android.webkit.JavascriptInterface
        public void userInfo() {
            PersonInfoActivity.actionStart(CommonWebviewActivity.this);
        }

        /**
         * 加载其它URL
         * @param url 其它URL
         */
        @android.webkit.JavascriptInterface
        public void loadUrl(String url) {
            // Opens the URL in a new instance of this screen rather than in the current WebView,
            // subject to the same clickable guard in actionStart.
            CommonWebviewActivity.actionStart(CommonWebviewActivity.this, url);
        }

        /**
         * 显示/隐藏Loading画面
         * @param show true为显示，false为隐藏
         */
        @android.webkit.JavascriptInterface
        public void showProgessBar(final boolean show) {
            // Lets the page drive the same overlay that onPageStarted and onPageFinished use.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(show) {
                        showProgess();
                    } else {
                        dismissProgess();
                    }
                }
            });
        }

        /**
         * 显示Toast提示
         * @param msg 提示内容
         */
        @android.webkit.JavascriptInterface
        public void showToast(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommonWebviewActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }


        /**
         * 点击推荐事件的公共接口
         *
         * @param item_type
         * @param item_content
         * @param item_ext
         */
        @android.webkit.JavascriptInterface
        public void commonRecClick(final String item_type, final String item_content, final String item_ext){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // item_type is converted with CommonUtility.toInteger, and item_content and
                    // item_ext are each passed in two argument slots.
                    onRecItemClick(CommonWebviewActivity.this, CommonUtility.toInteger(item_type), item_content, item_ext, item_content, item_ext);
                }
            });
        }

    }
}
