package app.network

import app.channel.AppConfig
import app.common.CommonUtil
import app.storage.AccountStore
import config.FeatureFlags
import backend.BackendServer
import com.google.gson.JsonParser
import com.selrito.androidtv.App
import com.selrito.androidtv.R
import com.selrito.androidtv.mvp.data.VideoOjb5x
import com.zhy.bylife.Sign
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each job of the main API through DataManager against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        CommonUtil.resetCache(true)
    }

    private val payPath get() = AppConfig.getChannel().payMethod.payName

    private fun newPhone() = "13" + (100000000 + (System.nanoTime() / 1000 % 900000000)).toString()

    /** Registers a new user and keeps the token as the app does; returns the phone. */
    private fun loginNewUser(password: String = "secret"): String = runBlocking {
        val phone = newPhone()
        val data = DataManager.register(phone, CommonUtil.md5(password)).await()
        assertEquals(data.return_msg, "0", data.return_code)
        CommonUtil.saveToken(data.token!!)
        phone
    }

    @Test
    fun enterDataChecksStoredLogin() = runBlocking {
        val anonymous = DataManager.getEnterAppData().await()
        assertEquals("0", anonymous.return_code)
        assertFalse(anonymous.notice_list.isNullOrEmpty())
        assertFalse(anonymous.info_version!!.version_number.isEmpty())
        assertFalse(anonymous.login_info!!.is_login_succ)

        val phone = loginNewUser()
        val store = AccountStore.getInstance(App.instance)
        store.account = phone
        store.password = CommonUtil.md5("secret")
        val known = DataManager.getEnterAppData().await()
        assertTrue(known.login_info!!.is_login_succ)
        assertEquals(store.token, known.login_info!!.token)
    }

    @Test
    fun homePages() = runBlocking {
        assertFalse(DataManager.getRecommend().await().recommend_list.isEmpty())
        assertFalse(DataManager.getPlaza().await().column_list[0].isEmpty())
        assertFalse(DataManager.getFaxian().await().common_interest_list.isEmpty())
        assertFalse(DataManager.getReboList().await().rebo_list.isEmpty())
        val phone = loginNewUser()
        val person = DataManager.getPersonalPageInfo().await()
        assertEquals(phone, person.user_info.user_name)
        assertEquals(0, person.is_sign)
    }

    @Test
    fun programListDetailAndLike() = runBlocking {
        val list = DataManager.getProgramList("101").await()
        assertFalse(list.child_label_list.isEmpty())
        val id = list.program_list[0].program_id
        val detail = DataManager.getProgramDetail(id).await()
        assertEquals(id, detail.program_info.program_base_info.id)
        assertFalse(detail.program_info.video_list.isEmpty())
        loginNewUser()
        assertEquals("0", DataManager.setProgramGoodCount(id, 1).await().return_code)
        assertEquals(1, DataManager.getProgramDetail(id).await().program_info.program_base_info.is_good)
    }

    @Test
    fun favouritesAddListDelete() = runBlocking {
        loginNewUser()
        assertEquals("0", DataManager.setProgramFavorite("2001", "101", true).await().return_code)
        assertEquals(listOf("2001"), DataManager.getFavoriteList("1").await().favorite_list.map { it.id })
        assertEquals(1, DataManager.getProgramDetail("2001").await().program_info.program_base_info.is_favorite)
        assertEquals("0", DataManager.setProgramFavorite("2001", null, false).await().return_code)
        assertTrue(DataManager.getFavoriteList("1").await().favorite_list.isEmpty())
    }

    @Test
    fun playRecordsAndPlayPoints() = runBlocking {
        loginNewUser()
        DataManager.savePlayRecord("2002", "101", 1000L, true, null, null).await()
        assertEquals("0", DataManager.savePlayRecord("2002", "101", 65000L, false, null, 1).await().return_code)
        assertEquals(listOf("2002"), DataManager.getUserPlayList("1").await().play_list.map { it.id })
        assertEquals(65000L, DataManager.getProgramDetail("2002").await().program_info.program_base_info.last_play_video_time)
        assertEquals("0", DataManager.deletePlayRecord("2002").await().return_code)
        assertTrue(DataManager.getUserPlayList("1").await().play_list.isEmpty())

        val before = DataManager.getPointList("1").await().user_point_obj!!.point
        assertEquals("0", DataManager.sendPlayPoint("2002").await().return_code)
        assertTrue(DataManager.getPointList("1").await().user_point_obj!!.point > before)
    }

    @Test
    fun teachersAndFollowing() = runBlocking {
        assertFalse(DataManager.getTeacherList().await().teacher_array[0].teacher_list.isEmpty())
        loginNewUser()
        assertEquals(0, DataManager.getTeacherDetail("301").await().is_favorite_teacher)
        assertEquals("0", DataManager.setShopFavorite("301", 1).await().return_code)
        assertEquals(1, DataManager.getTeacherDetail("301").await().is_favorite_teacher)
        assertEquals(listOf("301"), DataManager.getFavoriteTeacherList(1, 10).await().favorite_teacher_list.map { it.id })
    }

    @Test
    fun fansFocusAndCommonInterest() = runBlocking {
        loginNewUser()
        val student = DataManager.getInterestList(1, 10).await().common_interest_list[0]
        assertEquals(0, student.is_focus)
        assertEquals("0", DataManager.setFanStatus(student.id, 1).await().return_code)
        assertEquals(listOf(student.id), DataManager.getFocusUserList(1, 10).await().focus_user_list.map { it.id })
        DataManager.setFanStatus(student.id, 0).await()
        assertTrue(DataManager.getFocusUserList(1, 10).await().focus_user_list.isEmpty())
    }

    @Test
    fun popupsAndThemes() = runBlocking {
        assertFalse(DataManager.getPopupDetail("1").await().pop_up_window_obj.detail_arr.isEmpty())
        val theme = DataManager.getVideoTheme("601").await().theme_detail
        assertFalse(theme.detail_arr.isNullOrEmpty())
        assertFalse(theme.has_permission)
    }

    @Test
    fun signInOnceADayShowsInPointList() = runBlocking {
        loginNewUser()
        val sign = DataManager.addSign().await()
        assertEquals("0", sign.return_code)
        assertTrue(sign.sign_point > 0)
        assertNotEquals("0", DataManager.addSign().await().return_code)
        val points = DataManager.getPointList("1").await()
        assertEquals(sign.sign_point.toString(), points.point_list!![0].give_point)
        assertEquals(1, DataManager.getPersonalPageInfo().await().is_sign)
    }

    @Test
    fun productsAndPointExchange() = runBlocking {
        assertFalse(DataManager.getProductList().await().product_list.isEmpty())
        val offers = DataManager.getProductPointList().await().product_list
        loginNewUser()
        val have = DataManager.getPointList("1").await().user_point_obj!!.point
        val affordable = offers.first { it.point.toInt() <= have }
        assertEquals("0", DataManager.exchangeProduct(affordable.id).await().return_code)
        assertEquals(have - affordable.point.toInt(), DataManager.getPointList("1").await().user_point_obj!!.point)
        assertFalse(DataManager.getMyOrderList().await().order_list.isEmpty())
    }

    @Test
    fun orderIsCreatedUnpaid() = runBlocking {
        loginNewUser()
        val product = DataManager.getProductDetail("2", null, null, null).await().product_detail_list!![0]
        val price = product.price_list[0]
        assertEquals("0", DataManager.checkLoginQr(price.qr_key).await().return_code)
        val created = DataManager.createOrder(payPath, product.id, price.time, if (price.is_renew) 1 else 0).await()
        val order = JsonParser.parseString(created).asJsonObject
        assertEquals("0", order.get("return_code").asString)
        val status = DataManager.getOrderPayStatus(payPath, order.get("order_id").asString, null).await()
        assertNotEquals("0", status.return_code)
    }

    @Test
    fun cardsCashAndFlip() = runBlocking {
        loginNewUser()
        assertEquals("0", DataManager.cashLottery("TV2026").await().return_code)
        val flip = DataManager.flipCard(1).await()
        assertEquals("0", flip.return_code)
        assertFalse(flip.gift_list.isEmpty())
        assertTrue(DataManager.getCardList().await().return_code == "0")
    }

    @Test
    fun searchFindsProgramByName() = runBlocking {
        val name = DataManager.getProgramDetail("2003").await().program_info.program_base_info.name
        val rows = DataManager.searchProgram(name.take(2), 1, 20).await().list.row!!
        assertTrue(rows.any { it.id == "2003" })
    }

    @Test
    fun headerChange() = runBlocking {
        loginNewUser()
        assertFalse(DataManager.updateHeader(2).await().head_portrait.isEmpty())
        assertEquals(2, DataManager.getPersonalInfo().await().user_info.header_index)
    }

    @Test
    fun loginRegisterAndPasswordChangeWithIssuedCode() = runBlocking {
        val phone = loginNewUser("first")
        assertEquals("0", DataManager.login(phone, CommonUtil.md5("first")).await().return_code)
        assertEquals("0", DataManager.getPasswordValidationCode(phone).await().return_code)
        val code = server.validationCodes[phone]!!
        val changed = DataManager.changePassword(phone, CommonUtil.md5("second"), code).await()
        assertEquals("0", changed.return_code)
        assertEquals("0", DataManager.login(phone, CommonUtil.md5("second")).await().return_code)
    }

    @Test
    fun qrLoginConfirmedByPhone() = runBlocking {
        val phone = loginNewUser("qrpass")
        CommonUtil.resetCache(true)
        val time = CommonUtil.parseSystemTime(DataManager.reportRecord("129", "1", "生成登录注册二维码").await().system_time)
        val page = DataManager.fetchRaw(CommonUtil.buildQrUrl(1, time, null)).await().string()
        assertTrue(page.contains("qrLoginConfirm"))
        assertNotEquals("0", DataManager.getLoginQrInfo().await().return_code)

        val confirm = FeatureFlags.baseUrl + "pageServlet?url=qrLoginConfirm&device_id=" + CommonUtil.getDeviceId() +
            "&user_name=" + phone + "&password=qrpass"
        DataManager.fetchRaw(confirm).await().close()
        val qr = DataManager.getLoginQrInfo().await()
        assertEquals(phone, qr.user_name)
        assertEquals("0", DataManager.login(qr.user_name, qr.password).await().return_code)
    }

    @Test
    fun pushTokenAppUpdateAndReports() = runBlocking {
        assertEquals("0", DataManager.setPushToken("push-1").await().return_code)
        assertEquals("push-1", server.pushTokens[CommonUtil.getDeviceId()])
        assertFalse(DataManager.getAppUpdate().await().version_number.isEmpty())

        DataManager.reportCrash("boom").await()
        assertEquals("boom", server.crashReports.last()["error_msg"])
        val video = VideoOjb5x("http://127.0.0.1/v.mp4", "v", 10L, 8, "9", null, null, "2001", "101")
        DataManager.reportWebviewPlay(video, 5000L, "1").await()
        assertEquals("2001", server.webPlayReports.last()["program_id"])
        DataManager.reportRecord("133", "2001", "errorCode=1").await()
        val record = server.records.last()
        assertEquals("errorCode=1", record["data_name"])
        // the sign covers the common parameters put before it, with the configured key
        val signed = record.filterKeys { it in listOf("channel_id", "device_id", "category_id", "app_version", "build_version", "timestamp") }
        assertEquals(Sign.get(signed, AppConfig.appKey), record["sign"])
    }

    @Test
    fun ipLocationFromSetting() = runBlocking {
        val path = App.instance.getString(R.string.location_path)
        val location = OtherApiClient.instance.otherService.baiduLocAsync(path).await()
        assertEquals(0, location.status)
        assertFalse(location.content.address_detail.city.isEmpty())
        assertTrue(location.content.point.y.toDouble() != 0.0)
    }

    // ---- error paths the callers handle

    @Test
    fun wrongPasswordAndWrongCodeAreRefused() = runBlocking {
        val phone = loginNewUser("right")
        val wrong = DataManager.login(phone, CommonUtil.md5("wrong")).await()
        assertNotEquals("0", wrong.return_code)
        assertTrue(wrong.return_msg.isNotEmpty())
        DataManager.getPasswordValidationCode(phone).await()
        val code = server.validationCodes[phone]!!
        val badCode = if (code == "000000") "111111" else "000000"
        assertNotEquals("0", DataManager.changePassword(phone, CommonUtil.md5("new"), badCode).await().return_code)
        assertEquals("0", DataManager.login(phone, CommonUtil.md5("right")).await().return_code)
    }

    @Test
    fun pointsShortAndUnpaidOrderAreRefused() = runBlocking {
        loginNewUser()
        val have = DataManager.getPointList("1").await().user_point_obj!!.point
        val tooDear = DataManager.getProductPointList().await().product_list.first { it.point.toInt() > have }
        assertNotEquals("0", DataManager.exchangeProduct(tooDear.id).await().return_code)
        assertEquals(have, DataManager.getPointList("1").await().user_point_obj!!.point)

        val price = DataManager.getProductDetail("2", null, null, null).await().product_detail_list!![0].price_list[0]
        val order = JsonParser.parseString(DataManager.createOrder(payPath, "2", price.time, 0).await()).asJsonObject
        assertEquals("41055", DataManager.getOrderPayStatus(payPath, order.get("order_id").asString, null).await().return_code)
        assertTrue(DataManager.getMyOrderList().await().order_list.isEmpty())
    }

    @Test
    fun unknownIdsAreRefused() = runBlocking {
        assertNotEquals("0", DataManager.getProgramDetail("no-such").await().return_code)
        assertNotEquals("0", DataManager.getTeacherDetail("no-such").await().return_code)
        assertNotEquals("0", DataManager.getVideoTheme("no-such").await().return_code)
        assertNotEquals("0", DataManager.getProgramList("no-such").await().return_code)
    }
}
