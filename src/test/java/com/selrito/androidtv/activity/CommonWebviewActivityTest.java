/*
 * A member opens the web host at a servlet address. The test checks the loaded URL, then calls
 * each bridge method the page can call, checking the activity, toast or address that results. Key
 * forwarding only starts after onPageFinished; the last check sends one remote key through the
 * page.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.selrito.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The old web page host: its address, its JavaScript bridge and the keys it hands to the page. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {

    @Test
    public void loadsTheAddressWithTheUsersParametersAndDoesWhatThePageAsks() throws Exception {
        BackendServer.User user = OldScreens.member("13900000002");
        Intent intent = OldScreens.intent(CommonWebviewActivity.class)
                .putExtra("web_url", BackendServer.BASE + "5x/pageServlet?url=qrLogin");
        CommonWebviewActivity activity = OldScreens.start(CommonWebviewActivity.class, intent);
        WebView web = activity.findViewById(R.id.theme_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The given address keeps its own query; the member's token is appended right after it,
        // and further parameters follow it.
        assertTrue(url, url.startsWith(BackendServer.BASE + "5x/pageServlet?url=qrLogin&token=" + user.token + "&"));
        // The parameter list ends with the member's user name.
        assertTrue(url, url.endsWith("&user_name=13900000002"));

        // The bridge is looked up under the name the page calls it by.
        Object bridge = shadowOf(web).getJavascriptInterface("BestinWebView");
        OldScreens.callFromPage(bridge, "onProgramItemClicked", "2001");
        Intent detail = OldScreens.next(activity);
        assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("program_id"));
        OldScreens.callFromPage(bridge, "userFavorite");
        assertEquals(FavoriteActivity.class.getName(), OldScreens.next(activity).getComponent().getClassName());
        OldScreens.callFromPage(bridge, "userOrderHistory");
        assertEquals(OrderHistoryActivity.class.getName(), OldScreens.next(activity).getComponent().getClassName());
        // With arguments "1", "101" and "", the bridge opens the program list of column 101.
        OldScreens.callFromPage(bridge, "commonRecClick", "1", "101", "");
        Intent list = OldScreens.next(activity);
        assertEquals(ProgramListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("101", list.getStringExtra("column_id"));
        OldScreens.callFromPage(bridge, "showToast", "页面提示");
        assertEquals("页面提示", ShadowToast.getTextOfLatestToast());
        OldScreens.callFromPage(bridge, "loadUrl", BackendServer.BASE + "5x/other");
        // A loadUrl from the page opens a new web host with that address, rather than loading it
        // in place.
        assertEquals(BackendServer.BASE + "5x/other", OldScreens.next(activity).getStringExtra("web_url"));

        // once the page has loaded, the remote's keys go to its onKeyPress
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // true means the activity consumed the key instead of passing it on.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // KEYCODE_DPAD_RIGHT is 22, so the page receives the key code as a string.
        assertEquals("javascript:onKeyPress('22')", shadowOf(web).getLastLoadedUrl());
    }
}
