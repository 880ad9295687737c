package app.network

import app.channel.AppConfig
import app.common.CommonUtil
import backend.BackendServer
import com.zhy.bylife.Sign
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the network layer puts in a request, where no job test reads it: report fields and the sign. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    @Test
    fun reportFieldsAndSign() = runBlocking {
        val server = BackendServer.start()
        CommonUtil.resetCache(true)
        DataManager.reportCrash("boom").await()
        assertEquals("boom", server.crashReports.last()["error_msg"])
        DataManager.reportRecord("133", "2001", "errorCode=1").await()
        val record = server.records.last()
        assertEquals("errorCode=1", record["data_name"])
        // the sign covers the common parameters put before it, with the configured key
        val signed = record.filterKeys { it in listOf("channel_id", "device_id", "category_id", "app_version", "build_version", "timestamp") }
        assertEquals(Sign.get(signed, AppConfig.appKey), record["sign"])
    }
}
