/*
 * Exercises OrderActivity against the BackendServer in points-exchange mode, QR pay and a Dangbei
 * channel build. The open helper starts the page with the is_jifen_exchange extra and waits until
 * package 3 shows. The tips helper returns the text of the newest dialog that has a some_tips
 * view. Each test uses its own phone number, so users and orders on the shared server do not mix.
 * No test marks an order paid; each checks that the page keeps waiting and that the server's
 * orders stay unpaid.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.ProductPakageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.channel.AppConfig;
import backend.BackendServer;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.selrito.baselib.Channel;

/** The order page with OrderUtility: packages and prices, points pay, QR pay that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Package 3 turning visible is the sign that the package data has arrived from the server.
     */
    private static OrderActivity open(boolean pointExchange) throws Exception {
        OrderActivity activity = OldScreens.start(OrderActivity.class,
                OldScreens.intent(OrderActivity.class).putExtra("is_jifen_exchange", pointExchange));
        assertTrue(OldScreens.waitFor(() -> activity.findViewById(R.id.person_product_package_3).getVisibility() == View.VISIBLE));
        return activity;
    }

    @Test
    public void pointsPayLowersThePointsAndIsRefusedWhenShort() throws Exception {
        // The user starts with 2000 points before logging in, so the app's cached count starts
        // there too.
        BackendServer.User user = BackendServer.start().register("13900000061", OldScreens.PASSWORD_MD5);
        user.points = 2000;
        OldScreens.member(user.phone);
        OrderActivity activity = open(true);
        // In points mode, package 4 is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.person_product_package_4).getVisibility());
        ProductPakageView health = activity.findViewById(R.id.person_product_package_3);
        assertEquals("养生专区", health.getItemData().getProductName());
        // Package 3 costs 1200 points per month, so the exchange below leaves 2000 - 1200 = 800.
        assertEquals(1200, health.getPointMonth());

        OldScreens.click(health);
        // Both the server's count and the app's cached count must reach 800.
        assertTrue(OldScreens.waitFor(() -> user.points == 800 && AppContext.getAvailablePoints() == 800));
        assertEquals(activity.getString(R.string.point_exchange_success), tips());

        // With 800 points left, package 1 is refused with the dialog_exchange_score tip, and the
        // server's count stays at 800.
        OldScreens.click(activity.findViewById(R.id.person_product_package_1));
        assertEquals(activity.getString(R.string.dialog_exchange_score), tips());
        assertEquals(800, user.points);
    }

    @Test
    public void qrPayShowsBothCodesAndStaysUnpaid() throws Exception {
        BackendServer server = BackendServer.start();
        BackendServer.User user = OldScreens.member("13900000062");
        OrderActivity activity = open(false);
        // Outside points mode, package 2 opens a product dialog instead of exchanging; the wait
        // holds once that dialog shows its month button.
        OldScreens.click(activity.findViewById(R.id.person_product_package_2));
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.product_btn_column_month) != null));
        Dialog products = ShadowDialog.getLatestDialog();
        // package 2 is product 3: its own product beside the all-site one, each price with its offer
        assertEquals("舞蹈专区", ((TextView) products.findViewById(R.id.product_title_column)).getText().toString());
        assertEquals("全站会员", ((TextView) products.findViewById(R.id.product_title_all)).getText().toString());
        // The offer text sits in the item_label view inside the month button, and it must actually
        // be on screen.
        TextView offer = products.findViewById(R.id.product_btn_column_month).findViewById(R.id.item_label);
        assertTrue("the price can be seen", offer.isShown());
        assertEquals("活动价：￥15 / 1个月", offer.getText().toString());
        // Choosing the month price opens the pay dialog with the QR images.
        OldScreens.click(products.findViewById(R.id.product_btn_column_month));

        Dialog pay = ShadowDialog.getLatestDialog();
        ImageView ali = pay.findViewById(R.id.order_img_ali);
        ImageView wechat = pay.findViewById(R.id.order_img_weixin);
        assertNotNull(ali);
        assertTrue(OldScreens.waitFor(() -> ali.getVisibility() == View.VISIBLE && wechat.getVisibility() == View.VISIBLE));
        // Iterates a copy of the server's orders and keeps those for this phone; the pay dialog
        // must have created exactly two of them.
        List<BackendServer.Order> orders = new ArrayList<>();
        for (BackendServer.Order o : new ArrayList<>(server.orders.values())) {
            if (user.phone.equals(o.phone)) {
                orders.add(o);
            }
        }
        assertEquals(2, orders.size());
        // the order list is polled every 3 s; nothing pays the orders, so the QR dialog stays
        OldScreens.advance(3100);
        Thread.sleep(1000);
        OldScreens.advance(100);
        assertTrue(pay.isShowing());
        for (BackendServer.Order o : orders) {
            assertFalse(o.paid);
            // Every order is for product "3", the product behind package 2.
            assertEquals("3", o.productId);
        }
    }

    /** The app built for the Dangbei channel: its channel setting names that channel. */
    @Implements(value = AppConfig.class, isInAndroidSdk = false)
    public static class DangbeiBuild {
        /**
         * Replaces AppConfig.getChannel for this test, so the app acts as a Dangbei build.
         */
        @Implementation
        protected Channel getChannel() {
            return Channel.DANGBEI;
        }
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to AppConfig, which is not an SDK
     * class.
     */
    @Test
    @Config(shadows = DangbeiBuild.class, instrumentedPackages = "app.channel")
    public void aChannelBuildPaysAtItsChannelsCashierAndStaysUnpaid() throws Exception {
        BackendServer server = BackendServer.start();
        OldScreens.member("13900000063");
        OrderActivity activity = open(false);
        OldScreens.click(activity.findViewById(R.id.person_product_package_2));
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.product_btn_column_month) != null));
        OldScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.product_btn_column_month));

        // In this build the month price starts an activity for a result instead of showing QR
        // codes.
        assertTrue("the Dangbei cashier opens, not the QR codes",
                OldScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        Intent cashier = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DangBeiPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("1013", cashier.getStringExtra("Pchannel"));
        // The cashier intent carries the order ID, which is used to look up the order on the
        // server.
        BackendServer.Order order = server.orders.get(cashier.getStringExtra("order"));
        assertEquals("3", order.productId);
        // The cashier is finished without setting a result, and whatever result it holds is handed
        // back to the order page; the order must stay unpaid.
        ActivityController<DangBeiPayActivity> db = Robolectric.buildActivity(DangBeiPayActivity.class, cashier).setup();
        db.get().finish();
        shadowOf(activity).receiveResult(cashier, shadowOf(db.get()).getResultCode(), shadowOf(db.get()).getResultIntent());
        OldScreens.advance(100);
        assertFalse(order.paid);
    }

    /**
     * Waits for a dialog that has a some_tips view and returns that view's text.
     */
    private static String tips() throws Exception {
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.some_tips) != null));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.some_tips)).getText().toString();
    }
}
