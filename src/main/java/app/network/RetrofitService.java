/*
 * Declares the server calls for Retrofit, which generates the implementation; each method hands
 * back a Deferred that completes with the reply decoded into the declared type. The methods
 * posting to apiServlet share path, encoding and parameter, so only the map's fields and the
 * declared reply type tell them apart. createOrder and getOrderPayStatus take their path from the
 * caller, and fetchRaw reads any URL with a plain GET.
 */
package app.network;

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
import com.selrito.androidtv.mvp.data.VideoSendPointData;
import com.selrito.androidtv.mvp.data.VideoThemeData;

import java.util.Map;

import api.ApiResult;

import kotlinx.coroutines.Deferred;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The main API. Every call is a form POST of DataManager's parameter map (common parameters plus
 * event/method) to apiServlet; the server answers JSON with return_code, return_msg, system_time.
 */
public interface RetrofitService {
    /**
     * The path has no leading slash, so it is resolved under the path of the base URL rather than
     * at the host root; Retrofit also requires that base URL to end in a slash.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<VideoThemeData> getVideoTheme(@FieldMap Map<String, String> map);

    /**
     * Declared as the bare envelope, so the caller learns only return_code, return_msg and
     * system_time from this reply.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> setProgramGoodCount(@FieldMap Map<String, String> map);

    /**
     * login, loginWithInfo, register and changePassword all decode into LoginData, so one handler
     * can read any of their replies.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<LoginData> login(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> getPasswordValidationCode(@FieldMap Map<String, String> map);

    /**
     * Retrofit form-encodes the map's keys and values, so characters such as & and = in a value
     * reach the server escaped. A null map, or a null key or value in it, makes Retrofit throw
     * IllegalArgumentException before any request is made.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<LoginData> loginWithInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> exchangeProduct(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ShowDetailsData> getProgramDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<HeaderUpdateData> updateHeader(@FieldMap Map<String, String> map);

    /**
     * Retrofit has no built-in support for a Deferred return type; these methods work only with a
     * coroutine call adapter registered where the service is created.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<RecommendData> getRecommend(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<PersonData> getPersonData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<PlazaData> getPlaza(@FieldMap Map<String, String> map);

    /**
     * The reply type need not follow the method name: getFaxian decodes into FindData, and
     * cashLottery below into CardChangeData.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<FindData> getFaxian(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> setProgramFavorite(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> setShopFavorite(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> setFanStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ReboListData> getReboList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> setPushToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> savePlayRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> deletePlayRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> reportCrash(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<LoginData> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<LoginData> changePassword(@FieldMap Map<String, String> map);

    /**
     * The list calls get their paging only through the map; this interface adds no page or size
     * fields of its own.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ProgramListData> getProgramList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<TeacherListData> getTeacherList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<TeacherDetailData> getTeacherDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<OrderProductData> getProductDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<PointListData> getPointList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<PersonalInfoData> getPersonalInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ProductListData> getProductList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<MyOrderListData> getMyOrderList(@FieldMap Map<String, String> map);

    /**
     * addSign and sendPlayPoint have reply types of their own, so unlike the envelope-only calls
     * their replies can carry data beyond the return code.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<SignInData> addSign(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<VideoSendPointData> sendPlayPoint(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> reportWebviewPlay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<AppUpdateData> getAppUpdate(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> reportRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<EnterAppData> getEnterAppData(@FieldMap Map<String, String> map);

    /**
     * getLoginQrInfo decodes into LoginQrResult, whereas checkLoginQr below returns only the
     * envelope, so the QR data comes from this call and the check yields just a return code.
     */
    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<LoginQrResult> getLoginQrInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<ApiResult> checkLoginQr(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<CommonInterestListData> getInterestList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<CustomDialogData> getPopupDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<FavoriteStudentData> getFocusUserList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<FavoriteTeacherData> getFavoriteTeacherList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<CardListData> getCardList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<FlipCardData> flipCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<CardChangeData> cashLottery(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("apiServlet")
    Deferred<SearchProgramData> searchProgram(@FieldMap Map<String, String> map);

    /** Orders go to the pay path of the channel's PayMethod (payName). */
    @FormUrlEncoded
    @POST("{path}")
    Deferred<String> createOrder(@Path(value = "path", encoded = true) String methodPath, @FieldMap Map<String, String> map);

    /**
     * With encoded = true the path value is inserted as given, so a value like a/b keeps its
     * slash; a value starting with a slash resolves from the host root instead of the base path,
     * and a null value makes Retrofit throw. The reply is the bare envelope, unlike createOrder,
     * whose body stays a String.
     */
    @FormUrlEncoded
    @POST("{path}")
    Deferred<ApiResult> getOrderPayStatus(@Path(value = "path", encoded = true) String methodPath, @FieldMap Map<String, String> map);

    @GET
    Deferred<ResponseBody> fetchRaw(@Url String url);
}
