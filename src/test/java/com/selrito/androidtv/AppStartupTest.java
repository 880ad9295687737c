package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.message.PushAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.CommonUtil;
import backend.BackendServer;

/** App start-up registers the device for push and hands the push token to the server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void startUpSendsPushTokenOfThisDeviceToServer() throws Exception {
        BackendServer server = BackendServer.start();
        String deviceId = CommonUtil.getDeviceId();
        long end = System.currentTimeMillis() + 10_000;
        while (!server.pushTokens.containsKey(deviceId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String token = PushAgent.getInstance(App.Companion.getInstance()).getRegistrationId();
        assertNotNull(token);
        assertEquals(token, server.pushTokens.get(deviceId));
    }
}
