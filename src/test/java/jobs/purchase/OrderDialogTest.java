/*
 * Exercises buying against the in-memory BackendServer held by Shop, from the order dialog through
 * the QR pay screen and each channel's pay handler. A test opens OrderDialog on a Shop host page
 * and waits for the prices. It then clicks one to get the DefaultPayActivity intent, builds that
 * screen itself, and hands the screen's result back to the host with returnResult. Time is driven
 * by idling Robolectric's main looper, which runs the QR screen's polling and its expiry. Each
 * test starts from Shop.newUser().
 */
package jobs.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.common.DialogManager;
import app.common.Navigator;
import app.network.DataManager;
import backend.BackendServer;
import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.Price;
import com.selrito.androidtv.ui.activity.DefaultPayActivity;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.selrito.baselib.PayMethod;
import pay.BasePay;
import pay.PayListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Buying: the order dialog lists the server's prices, a price starts the QR pay, which polls the server's order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogTest {

    /**
     * Waits for a fragment tagged with OrderDialog's class name and returns it; if it never
     * appears, the assertion fails.
     */
    private static OrderDialog dialogOn(FragmentActivity host) {
        Shop.await(() -> host.getSupportFragmentManager().findFragmentByTag(OrderDialog.class.getName()) != null);
        OrderDialog dialog = (OrderDialog) host.getSupportFragmentManager().findFragmentByTag(OrderDialog.class.getName());
        assertNotNull("the order dialog shows", dialog);
        return dialog;
    }

    /**
     * Waits until the server's prices fill the container, then checks that the first one is on
     * screen, so a filled but hidden list still fails.
     */
    private static ViewGroup prices(OrderDialog dialog, int container) {
        ViewGroup list = dialog.requireView().findViewById(container);
        assertTrue("prices come from the server", Shop.await(() -> list.getChildCount() > 0));
        assertTrue("the prices can be seen", list.getChildAt(0).isShown());
        return list;
    }

    /** Clicks a price and opens the QR pay screen it asks for. */
    private static ActivityController<DefaultPayActivity> pay(FragmentActivity host, ViewGroup prices, int index) {
        prices.getChildAt(index).performClick();
        // The click starts the pay screen for a result. Robolectric does not launch it, so the
        // test takes the intent from the shadow and builds the activity from it.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DefaultPayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DefaultPayActivity.class, started).setup();
    }

    /**
     * The pay screen must already be finishing. Its result code and intent are then delivered to
     * the host as an activity result, and idling the main looper lets the host's handling and
     * toast run.
     */
    private static void returnResult(FragmentActivity host, ActivityController<DefaultPayActivity> qr) {
        assertTrue(qr.get().isFinishing());
        shadowOf(host).receiveResult(qr.getIntent(), shadowOf(qr.get()).getResultCode(), shadowOf(qr.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemType9ShowsServerPricesAndQrPayStaysUnpaidUntilItExpires() {
        Shop.newUser();
        FragmentActivity host = Shop.page(999);
        Navigator.openByItemType(host, "9", "3", null);
        OrderDialog dialog = dialogOn(host);
        ViewGroup list = prices(dialog, R.id.dialogPriceContainer1);
        TextView name = dialog.requireView().findViewById(R.id.dialogProductName1);
        assertTrue("the one product shows", name.isShown() && "舞蹈专区".contentEquals(name.getText()));
        // product 3: 1 month (no renewal on this channel) and 12 months
        assertEquals(2, list.getChildCount());
        assertEquals("¥ 15 元/1个月", ((TextView) list.getChildAt(0).findViewById(R.id.priceText)).getText().toString());

        ActivityController<DefaultPayActivity> qr = pay(host, list, 0);
        list.getChildAt(0).performClick();
        assertNull("a second click within ten seconds starts no second payment", shadowOf(host).getNextStartedActivityForResult());
        Price price = (Price) qr.getIntent().getSerializableExtra("product");
        // A price's qr_key is the key of its order in the server's orders map.
        BackendServer.Order order = Shop.server.orders.get(price.getQr_key());
        assertNotNull("the price's order is on the server", order);
        assertEquals("3", order.productId);
        ImageView code = qr.get().findViewById(R.id.iv_qrcode);
        assertTrue("the QR code shows", Shop.await(() -> code.getDrawable() != null));
        assertEquals("the phone opens the pay page of this order",
                BackendServer.BASE + "5x/ali_wx_js_pay/scan_ott5x/" + order.orderId, Shop.scan(code));

        // polled every two seconds: still unpaid, the screen stays
        for (int i = 0; i < 3; i++) {
            // Each 2 s step gives the screen one poll; after three polls the order is still
            // unpaid.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Shop.settle();
        }
        assertFalse(qr.get().isFinishing());
        // after five minutes the QR pay gives up; the user is told, nothing is paid
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Shop.await(qr.get()::isFinishing);
        returnResult(host, qr);
        assertEquals("支付超时", ShadowToast.getTextOfLatestToast());
        assertFalse(order.paid);
        // Expiry also removes the order dialog from the host.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void buyPromptOfAProgramUnlocksItOnceTheServerOrderIsPaid() {
        Shop.newUser();
        FragmentActivity host = Shop.page(999);
        // A one-element array lets the lambda record the callback's answer.
        boolean[] paid = {false};
        // as a locked program's buy prompt opens it: column 101, program 2002 (product 3) and the all-site product
        DialogManager.showOrderDialog(host, null, "101", "2002", null, result -> {
            paid[0] = result;
            return kotlin.Unit.INSTANCE;
        });
        OrderDialog dialog = dialogOn(host);
        ViewGroup first = prices(dialog, R.id.dialogPriceContainer1);
        // The second container is only checked for prices; both payments below use the first.
        prices(dialog, R.id.dialogPriceContainer2);
        // leaving the QR screen by back cancels: the user is told, the dialog stays for another try
        ActivityController<DefaultPayActivity> cancelled = pay(host, first, 0);
        // finish() without setResult leaves the result at RESULT_CANCELED, which the host reports
        // as a cancel.
        cancelled.get().finish();
        returnResult(host, cancelled);
        assertEquals("用户已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertFalse(paid[0]);
        ActivityController<DefaultPayActivity> qr = pay(host, first, 0);
        BackendServer.Order order = Shop.server.orders.get(((Price) qr.getIntent().getSerializableExtra("product")).getQr_key());
        // Before payment, the program still reads as unbought when fetched straight through
        // DataManager.
        assertEquals(0, Shop.call(DataManager.getProgramDetail("2002")).getProgram_info().getProgram_base_info().is_buy());

        order.paid = true; // the phone side paid: only a test does this
        // One 2 s poll is enough for the screen to see the paid order and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Shop.await(qr.get()::isFinishing));
        returnResult(host, qr);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid[0]);
        assertEquals("3", order.productId);
        assertEquals("the program is unlocked", 1, Shop.call(DataManager.getProgramDetail("2002")).getProgram_info().getProgram_base_info().is_buy());
    }

    @Test
    public void everyChannelPayHandlerLoadsByNameAndLeavesTheServerOrderUnpaid() throws Exception {
        Shop.newUser();
        FragmentActivity host = Shop.page(999);
        List<String> answers = new ArrayList<>();
        PayListener listener = new PayListener() {
            @Override public void onSuccess(int payType, Object payData) { answers.add("paid " + payType); }
            @Override public void onCancel(int payType, String msg) { answers.add("cancel " + payType); }
            @Override public void onError(int payType, String error) { answers.add("unpaid " + payType); }
        };
        int handlers = 0;
        for (PayMethod method : PayMethod.getSupportedMethods()) {
            // Methods without a handler class name are skipped and do not count toward the total.
            if (method.getHandlerClassName() == null) continue;
            handlers++;
            // as OrderDialog does on that channel: the server's order first, then the channel's handler
            String order = Shop.call(DataManager.createOrder(method.getPayName(), "3", "30", 0));
            // Each handler is created from its class name through a no-argument constructor and
            // must extend BasePay; a missing class or constructor fails the test here.
            BasePay handler = (BasePay) Class.forName(method.getHandlerClassName()).getDeclaredConstructor().newInstance();
            handler.pay(host, order, listener);
            shadowOf(Looper.getMainLooper()).idle();
            // For DANGBEI the handler starts a cashier screen for a result. The test builds it,
            // closes it at once and returns its result, so the handler can answer.
            if (method == PayMethod.DANGBEI) {
                Intent cashier = shadowOf(host).getNextStartedActivityForResult().intent;
                ActivityController<DangBeiPayActivity> db = Robolectric.buildActivity(DangBeiPayActivity.class, cashier).setup();
                db.get().finish();
                shadowOf(host).receiveResult(db.getIntent(), shadowOf(db.get()).getResultCode(), shadowOf(db.get()).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
            // answers accumulates across methods, so only the newest entry is checked: it must be
            // an onError carrying this method's code.
            assertEquals(method.name(), "unpaid " + method.getCode(), answers.get(answers.size() - 1));
            // The order id is read from the order_id field of the JSON that createOrder returned,
            // and that server order must still be unpaid.
            String orderId = new com.google.gson.Gson().fromJson(order, com.google.gson.JsonObject.class).get("order_id").getAsString();
            assertFalse(Shop.server.orders.get(orderId).paid);
        }
        // Eight handlers must have run, and the number of answers must equal that count.
        assertEquals(8, handlers);
        assertEquals(8, answers.size());
    }
}
