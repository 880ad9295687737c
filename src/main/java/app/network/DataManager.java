/*
 * Builds the parameter maps for most calls to the main app server and hands each to the matching
 * RetrofitService method, returning its Deferred so callers can await the result in a coroutine.
 * Each request starts from baseParams(), the common parameters from CommonUtil. It then adds an
 * "event" and a "method" key that name the server action, followed by that action's own arguments.
 * A few calls send no event or no method key, and createOrder and getOrderPayStatus pass the
 * action as a separate path instead. All methods share the one static service set up when the
 * class loads, and none writes any field.
 */
package app.network;

import com.selrito.androidtv.App;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.AppUpdateData;
import com.selrito.androidtv.mvp.data.CardChangeData;
import com.selrito.androidtv.mvp.data.CardListData;
import com.selrito.androidtv.mvp.data.CommonInterestListData;
import com.selrito.androidtv.mvp.data.CustomDialogData;
import com.selrito.androidtv.mvp.data.EnterAppData;
import com.selrito.androidtv.mvp.data.FavoriteStudentData;
import com.selrito.androidtv.mvp.data.FavoriteTeacherData;
import com.selrito.androidtv.mvp.data.FindData;
import com.selrito.androidtv.mvp.data.FlipCardData;
import com.selrito.androidtv.mvp.data.HeaderUpdateData;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.LoginQrResult;
import com.selrito.androidtv.mvp.data.MyOrderListData;
import com.selrito.androidtv.mvp.data.OrderProductData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.PersonalInfoData;
import com.selrito.androidtv.mvp.data.PlazaData;
import com.selrito.androidtv.mvp.data.PointListData;
import com.selrito.androidtv.mvp.data.ProductListData;
import com.selrito.androidtv.mvp.data.ProgramListData;
import com.selrito.androidtv.mvp.data.ReboListData;
import com.selrito.androidtv.mvp.data.RecommendData;
import com.selrito.androidtv.mvp.data.SearchProgramData;
import com.selrito.androidtv.mvp.data.ShowDetailsData;
import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.selrito.androidtv.mvp.data.TeacherListData;
import com.selrito.androidtv.mvp.data.VideoOjb5x;
import com.selrito.androidtv.mvp.data.VideoSendPointData;
import com.selrito.androidtv.mvp.data.VideoThemeData;

import log.Logger;

import java.util.Map;
import java.util.TreeMap;

import kotlinx.coroutines.Deferred;

import api.ApiResult;

import okhttp3.ResponseBody;

import pay.PayManager;

import app.storage.AccountStore;

import app.common.CommonUtil;

public final class DataManager {
    /**
     * Both instance and INSTANCE refer to the same object; the methods themselves are static, and
     * the $default helpers at the end take this object as their first argument.
     */
    public static final DataManager instance = new DataManager();
    public static final DataManager INSTANCE = instance;
    /**
     * Set once, when DataManager is first used. If nothing has built RetrofitClient yet, this
     * triggers it, so the base URL read from FeatureFlags at that moment is fixed for every
     * request sent through this service.
     */
    public static final RetrofitService service = RetrofitClient.Companion.getInstance().getRetrofitService();

    /**
     * themeId is put as given, with no null check, under the program_theme_5x event.
     */
    public static final Deferred<VideoThemeData> getVideoTheme(String themeId) {
        Map<String, String> map = baseParams();
        map.put("event", "program_theme_5x");
        map.put("method", "get_detail_id_5x");
        map.put("id", themeId);
        return service.getVideoTheme(map);
    }

    /**
     * num goes out as decimal text, e.g. 5 becomes "5" under good_count.
     */
    public static final Deferred<ApiResult> setProgramGoodCount(String id, int num) {
        Map<String, String> map = baseParams();
        map.put("event", "search_comments");
        map.put("method", "good_type_program_5x");
        map.put("program_id", id);
        map.put("good_count", String.valueOf(num));
        return service.setProgramGoodCount(map);
    }

    /**
     * Sends no event key of its own, only the method. The password key is left out entirely when
     * pwd is null, so that request carries only the user name.
     */
    public static final Deferred<LoginData> login(String id, String pwd) {
        Map<String, String> map = baseParams();
        map.put("method", "user_login_5x");
        map.put("user_name", id);
        if (pwd != null) {
            map.put("password", pwd);
        }
        return service.login(map);
    }

    /**
     * The phone number is sent under user_name, the same key login and register use for the
     * account.
     */
    public static final Deferred<ApiResult> getPasswordValidationCode(String phone) {
        Map<String, String> map = baseParams();
        map.put("event", "user");
        map.put("method", "get_pw_validation_code_5x");
        map.put("user_name", phone);
        return service.getPasswordValidationCode(map);
    }

    /**
     * The caller chooses the server action through method, and loginInfo passes through unchanged
     * as login_info; like login, no event key is added.
     */
    public static final Deferred<LoginData> loginWithInfo(String method, String loginInfo) {
        Map<String, String> map = baseParams();
        map.put("method", method);
        map.put("login_info", loginInfo);
        return service.loginWithInfo(map);
    }

    /**
     * Turns a request failure into text for the user. A null throwable yields the literal "e is
     * null"; any other throwable is logged and replaced by the localized api_request_error string,
     * so the exception's own message never reaches the returned text.
     */
    public static final String getErrorMessage(Throwable e) {
        String message;
        if (e == null) {
            message = "e is null";
        } else {
            // Only getCause() is logged, so an exception with no cause logs "null" after the
            // prefix.
            Logger.log("DataManager:请求异常:" + e.getCause());
            message = CommonUtil.INSTANCE.getStringRes(R.string.api_request_error);
        }
        return message;
    }

    public static final Deferred<ApiResult> exchangeProduct(String product_id) {
        Map<String, String> map = baseParams();
        map.put("event", "user_order");
        map.put("method", "exchange_product_5x");
        map.put("product_id", product_id);
        return service.exchangeProduct(map);
    }

    public static final Deferred<ShowDetailsData> getProgramDetail(String id) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_program_detail");
        map.put("program_id", id);
        return service.getProgramDetail(map);
    }

    /**
     * The header index goes out as decimal text, e.g. 4 becomes "4".
     */
    public static final Deferred<HeaderUpdateData> updateHeader(int header) {
        Map<String, String> map = baseParams();
        map.put("event", "user");
        map.put("method", "update_header_5x");
        map.put("header_index", String.valueOf(header));
        return service.updateHeader(map);
    }

    /**
     * getRecommend, getPersonalPageInfo, getPlaza, getFaxian and getReboList all use the
     * recommend_5x event and differ only in the method value.
     */
    public static final Deferred<RecommendData> getRecommend() {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_recommend");
        return service.getRecommend(map);
    }

    /**
     * Shares service.getPersonData with getUserPlayList and getFavoriteList; the three differ only
     * in their event/method values and paging keys, and all parse into PersonData.
     */
    public static final Deferred<PersonData> getPersonalPageInfo() {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_geren_page_info");
        return service.getPersonData(map);
    }

    public static final Deferred<PlazaData> getPlaza() {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_guangchang");
        return service.getPlaza(map);
    }

    public static final Deferred<FindData> getFaxian() {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_faxian");
        return service.getFaxian(map);
    }

    /**
     * fromColumnId is optional and sent only when non-null. isFavorite picks the action: true
     * gives add_program_favorite and false gives delete_program_favorite.
     */
    public static final Deferred<ApiResult> setProgramFavorite(String programId, String fromColumnId, boolean isFavorite) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("program_id", programId);
        if (fromColumnId != null) {
            map.put("from_column_id", fromColumnId);
        }
        map.put("method", isFavorite ? "add_program_favorite" : "delete_program_favorite");
        return service.setProgramFavorite(map);
    }

    /**
     * status goes out as decimal text, and teacherId is sent under the shop_id key.
     */
    public static final Deferred<ApiResult> setShopFavorite(String teacherId, int status) {
        Map<String, String> map = baseParams();
        map.put("event", "shop");
        map.put("method", "favorite_set");
        map.put("shop_id", teacherId);
        map.put("status", String.valueOf(status));
        return service.setShopFavorite(map);
    }

    public static final Deferred<ApiResult> setFanStatus(String studentID, int status) {
        Map<String, String> map = baseParams();
        // Only status 0 sends remove_fans; any other value, negative ones included, sends
        // set_fans. No event key is added.
        map.put("method", status == 0 ? "remove_fans" : "set_fans");
        map.put("author_id", studentID);
        return service.setFanStatus(map);
    }

    public static final Deferred<ReboListData> getReboList() {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_rebo_list");
        return service.getReboList(map);
    }

    public static final Deferred<ApiResult> setPushToken(String token) {
        Map<String, String> map = baseParams();
        map.put("event", "enter");
        map.put("method", "set_umeng_push_token");
        map.put("push_token", token);
        return service.setPushToken(map);
    }

    /**
     * isAdd selects add_play_program_record or update_play_program_record. videoId and videoIndex
     * are optional and left out when null, while columnId is put as given even when null.
     */
    public static final Deferred<ApiResult> savePlayRecord(String programID, String columnId, long playTime, boolean isAdd, String videoId, Integer videoIndex) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", isAdd ? "add_play_program_record" : "update_play_program_record");
        map.put("program_id", programID);
        map.put("from_column_id", columnId);
        map.put("play_time", String.valueOf(playTime));
        if (videoId != null) {
            map.put("video_id", videoId);
        }
        if (videoIndex != null) {
            // Unboxes the index before formatting, e.g. Integer 3 becomes "3".
            map.put("video_index", String.valueOf(videoIndex.intValue()));
        }
        return service.savePlayRecord(map);
    }

    public static final Deferred<ApiResult> deletePlayRecord(String programId) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "delete_play_program_record");
        map.put("program_id", programId);
        return service.deletePlayRecord(map);
    }

    /**
     * errorMsg is put as given under error_msg, with no trimming or length limit applied here.
     */
    public static final Deferred<ApiResult> reportCrash(String errorMsg) {
        Map<String, String> map = baseParams();
        map.put("event", "user_report");
        map.put("method", "app_crash");
        map.put("error_msg", errorMsg);
        return service.reportCrash(map);
    }

    /**
     * Unlike login, the password is put even when pwd is null.
     */
    public static final Deferred<LoginData> register(String id, String pwd) {
        Map<String, String> map = baseParams();
        map.put("event", "user");
        map.put("method", "user_register_5x");
        map.put("user_name", id);
        map.put("password", pwd);
        return service.register(map);
    }

    /**
     * The validation code is sent under validate_code together with the new password;
     * getPasswordValidationCode is the call that asks the server for it.
     */
    public static final Deferred<LoginData> changePassword(String id, String pwd, String code) {
        Map<String, String> map = baseParams();
        map.put("event", "user");
        map.put("method", "change_pw_5x");
        map.put("user_name", id);
        map.put("password", pwd);
        map.put("validate_code", code);
        return service.changePassword(map);
    }

    public static final Deferred<ProgramListData> getProgramList(String columnId) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_program_list");
        map.put("column_id", columnId);
        return service.getProgramList(map);
    }

    public static final Deferred<TeacherListData> getTeacherList() {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_teacher_list");
        return service.getTeacherList(map);
    }

    public static final Deferred<TeacherDetailData> getTeacherDetail(String teacherId) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_teacher_detail");
        map.put("teacher_id", teacherId);
        return service.getTeacherDetail(map);
    }

    /**
     * page arrives as text from the caller, while page_size is fixed at "30"; getFavoriteList and
     * getPointList use the same fixed size.
     */
    public static final Deferred<PersonData> getUserPlayList(String page) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_user_play_list");
        map.put("page", page);
        map.put("page_size", "30");
        return service.getPersonData(map);
    }

    public static final Deferred<PersonData> getFavoriteList(String page) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "get_user_favorite_list");
        map.put("page", page);
        map.put("page_size", "30");
        return service.getPersonData(map);
    }

    /**
     * Each of the four ids is optional and added only when non-null, so any combination of them
     * can be sent. pay_type is read from PayManager on every call, so it reflects the pay type at
     * the time of the request.
     */
    public static final Deferred<OrderProductData> getProductDetail(String productId, String columnId, String programId, String productIds) {
        Map<String, String> map = baseParams();
        map.put("event", "user_order");
        map.put("method", "get_5x_product_detail");
        if (productId != null) {
            map.put("product_id", productId);
        }
        if (columnId != null) {
            map.put("column_id", columnId);
        }
        if (programId != null) {
            map.put("program_id", programId);
        }
        if (productIds != null) {
            map.put("product_ids", productIds);
        }
        map.put("pay_type", String.valueOf(PayManager.INSTANCE.getPayType()));
        return service.getProductDetail(map);
    }

    /**
     * The action is not in the map: methodPath goes to the service separately, and no event or
     * method keys are added. isRenew goes out as decimal text, e.g. 1 becomes "1". The String
     * result works because RetrofitClient registers the scalars converter ahead of Gson.
     */
    public static final Deferred<String> createOrder(String methodPath, String productID, String orderTime, int isRenew) {
        Map<String, String> map = baseParams();
        map.put("product_id", productID);
        map.put("order_time", orderTime);
        map.put("is_renew", String.valueOf(isRenew));
        return service.createOrder(methodPath, map);
    }

    /**
     * Uses methodPath the same way createOrder does; out_trade_no is added only when non-null.
     */
    public static final Deferred<ApiResult> getOrderPayStatus(String methodPath, String orderID, String outTradeNo) {
        Map<String, String> map = baseParams();
        map.put("order_id", orderID);
        if (outTradeNo != null) {
            map.put("out_trade_no", outTradeNo);
        }
        return service.getOrderPayStatus(methodPath, map);
    }

    public static final Deferred<PointListData> getPointList(String page) {
        Map<String, String> map = baseParams();
        map.put("event", "point");
        map.put("method", "get_point_list_5x");
        map.put("page", page);
        map.put("page_size", "30");
        return service.getPointList(map);
    }

    public static final Deferred<PersonalInfoData> getPersonalInfo() {
        Map<String, String> map = baseParams();
        map.put("event", "user");
        map.put("method", "get_user_info_5x");
        return service.getPersonalInfo(map);
    }

    public static final Deferred<ProductListData> getProductList() {
        Map<String, String> map = baseParams();
        map.put("event", "user_order");
        map.put("method", "get_5x_product_list");
        return service.getProductList(map);
    }

    /**
     * Calls the same service.getProductList as getProductList and also parses into
     * ProductListData; only the method value differs.
     */
    public static final Deferred<ProductListData> getProductPointList() {
        Map<String, String> map = baseParams();
        map.put("event", "user_order");
        map.put("method", "get_5x_product_point_exchange_list");
        return service.getProductList(map);
    }

    public static final Deferred<MyOrderListData> getMyOrderList() {
        Map<String, String> map = baseParams();
        map.put("event", "user_order");
        map.put("method", "get_5x_user_order_list");
        return service.getMyOrderList(map);
    }

    public static final Deferred<SignInData> addSign() {
        Map<String, String> map = baseParams();
        map.put("event", "user_sign");
        map.put("method", "add_sign_5x");
        return service.addSign(map);
    }

    /**
     * programID is put as given under the program_5x event; the response parses into
     * VideoSendPointData.
     */
    public static final Deferred<VideoSendPointData> sendPlayPoint(String programID) {
        Map<String, String> map = baseParams();
        map.put("event", "program_5x");
        map.put("method", "play_send_point");
        map.put("program_id", programID);
        return service.sendPlayPoint(map);
    }

    /**
     * videoOjb5x must be non-null, because its getters are called directly. url, name and item_id
     * are put as returned; item_name, video_id, program_id and column_id are added only when
     * non-null; item_type is converted with String.valueOf.
     */
    public static final Deferred<ApiResult> reportWebviewPlay(VideoOjb5x videoOjb5x, long playTime, String playStatus) {
        Map<String, String> map = baseParams();
        map.put("event", "user_report");
        map.put("method", "webview_play_record_5x");
        map.put("url", videoOjb5x.getUrl());
        map.put("name", videoOjb5x.getName());
        map.put("item_type", String.valueOf(videoOjb5x.getItem_type()));
        map.put("item_id", videoOjb5x.getItem_id());
        String itemName = videoOjb5x.getItem_name();
        if (itemName != null) {
            map.put("item_name", itemName);
        }
        String videoId = videoOjb5x.getVideo_id();
        if (videoId != null) {
            map.put("video_id", videoId);
        }
        String programId = videoOjb5x.getProgram_id();
        if (programId != null) {
            map.put("program_id", programId);
        }
        String columnId = videoOjb5x.getColumn_id();
        if (columnId != null) {
            map.put("column_id", columnId);
        }
        map.put("play_time", String.valueOf(playTime));
        map.put("play_status", playStatus);
        return service.reportWebviewPlay(map);
    }

    /**
     * Sends only the common parameters, with no event or method key.
     */
    public static final Deferred<AppUpdateData> getAppUpdate() {
        return service.getAppUpdate(baseParams());
    }

    /**
     * Adds an event but no method key; typeId goes out as report_type_id.
     */
    public static final Deferred<ApiResult> reportRecord(String typeId, String dataId, String dataName) {
        Map<String, String> map = baseParams();
        map.put("event", "record");
        map.put("report_type_id", typeId);
        map.put("data_id", dataId);
        map.put("data_name", dataName);
        return service.reportRecord(map);
    }

    public static final Deferred<EnterAppData> getEnterAppData() {
        Map<String, String> map = baseParams();
        map.put("event", "enter");
        map.put("method", "get_enter_atv5");
        // Logged-in users send their stored credentials along
        if (CommonUtil.INSTANCE.isLoggedIn()) {
            // The account store is looked up again for each of the four fields, and each field is
            // added only when non-null. An account with only third-party login data therefore
            // sends just third_login_method and third_login_info.
            AccountStore.Companion accountStore = AccountStore.Companion;
            App.Companion app = App.Companion;
            String account = accountStore.getInstance(app.getInstance()).getAccount();
            if (account != null) {
                map.put("user_name", account);
            }
            String password = accountStore.getInstance(app.getInstance()).getPassword();
            if (password != null) {
                map.put("password", password);
            }
            String thirdLoginMethod = accountStore.getInstance(app.getInstance()).getThirdLoginMethod();
            if (thirdLoginMethod != null) {
                map.put("third_login_method", thirdLoginMethod);
            }
            String thirdLoginInfo = accountStore.getInstance(app.getInstance()).getThirdLoginInfo();
            if (thirdLoginInfo != null) {
                map.put("third_login_info", thirdLoginInfo);
            }
        }
        return service.getEnterAppData(map);
    }

    /**
     * Adds only a method, with no event key, like checkLoginQr below.
     */
    public static final Deferred<LoginQrResult> getLoginQrInfo() {
        Map<String, String> map = baseParams();
        map.put("method", "get_login_info");
        return service.getLoginQrInfo(map);
    }

    /**
     * A null key sends the request without qr_key rather than failing here.
     */
    public static final Deferred<ApiResult> checkLoginQr(String key) {
        Map<String, String> map = baseParams();
        if (key != null) {
            map.put("qr_key", key);
        }
        return service.checkLoginQr(map);
    }

    /**
     * Here page and pageSize arrive as ints and are formatted, e.g. page 2 with pageSize 20
     * becomes "2" and "20"; getFocusUserList, getFavoriteTeacherList and searchProgram do the
     * same.
     */
    public static final Deferred<CommonInterestListData> getInterestList(int page, int pageSize) {
        Map<String, String> map = baseParams();
        map.put("event", "common_interest");
        map.put("method", "get_atv_5x");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));
        return service.getInterestList(map);
    }

    public static final Deferred<CustomDialogData> getPopupDetail(String id) {
        Map<String, String> map = baseParams();
        map.put("event", "pop_up_window");
        map.put("method", "get_detail_id_5x");
        map.put("id", id);
        return service.getPopupDetail(map);
    }

    public static final Deferred<FavoriteStudentData> getFocusUserList(int page, int pageSize) {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_focus_user_list");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));
        return service.getFocusUserList(map);
    }

    public static final Deferred<FavoriteTeacherData> getFavoriteTeacherList(int page, int pageSize) {
        Map<String, String> map = baseParams();
        map.put("event", "recommend_5x");
        map.put("method", "get_favorite_teacher_list");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));
        return service.getFavoriteTeacherList(map);
    }

    public static final Deferred<CardListData> getCardList() {
        Map<String, String> map = baseParams();
        map.put("event", "lottery");
        map.put("method", "get_card_list_5x");
        return service.getCardList(map);
    }

    /**
     * position is sent as decimal text under the lottery event; no range check is done here, so
     * the server receives any int the caller passes.
     */
    public static final Deferred<FlipCardData> flipCard(int position) {
        Map<String, String> map = baseParams();
        map.put("event", "lottery");
        map.put("method", "activity_fanpai_5x");
        map.put("position", String.valueOf(position));
        return service.flipCard(map);
    }

    /**
     * The code is put as given under the lottery event with method cash.
     */
    public static final Deferred<CardChangeData> cashLottery(String code) {
        Map<String, String> map = baseParams();
        map.put("event", "lottery");
        map.put("method", "cash");
        map.put("code", code);
        return service.cashLottery(map);
    }

    /**
     * Bypasses baseParams entirely: url goes straight to the service with no common parameters.
     */
    public static final Deferred<ResponseBody> fetchRaw(String url) {
        return service.fetchRaw(url);
    }

    /**
     * Every request map starts here. Callers put their own keys into the returned map, so each
     * call relies on receiving a map it may modify. Being a TreeMap with String keys, it iterates
     * in sorted order, e.g. event before method before page.
     */
    public static final TreeMap<String, String> baseParams() {
        return CommonUtil.INSTANCE.getCommonParams();
    }

    /**
     * keywords is sent as query_term, and the paging values as decimal text.
     */
    public static final Deferred<SearchProgramData> searchProgram(String keywords, int page, int pageSize) {
        Map<String, String> map = baseParams();
        map.put("event", "search");
        map.put("method", "search_program_5x");
        map.put("page", String.valueOf(page));
        map.put("page_size", String.valueOf(pageSize));
        map.put("query_term", keywords);
        return service.searchProgram(map);
    }

    // Bit 2 of mask marks fromColumnId as omitted
    public static Deferred setProgramFavorite$default(DataManager dataManager, String programId, String fromColumnId, boolean isFavorite, int mask, Object marker) {
        // Example: mask 2 with fromColumnId "7" still sends no from_column_id, because null is
        // substituted; mask 0 passes "7" through.
        return dataManager.setProgramFavorite(programId, (mask & 2) != 0 ? null : fromColumnId, isFavorite);
    }

    // Bits 8, 0x10 and 0x20 of mask mark isAdd, videoId and videoIndex as omitted
    public static Deferred savePlayRecord$default(DataManager dataManager, String programID, String columnId, long playTime, boolean isAdd, String videoId, Integer videoIndex, int mask, Object marker) {
        // Example: mask 0x38 turns any call into an update_play_program_record request without
        // video_id or video_index, since isAdd becomes false and both optional values become null;
        // mask 0x30 keeps the isAdd that was passed.
        return dataManager.savePlayRecord(programID, columnId, playTime, (mask & 8) != 0 ? false : isAdd,
                (mask & 0x10) != 0 ? null : videoId,
                (mask & 0x20) != 0 ? null : videoIndex);
    }
}
