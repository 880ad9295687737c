package jobs.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import app.common.DialogManager;
import app.common.EventBus;
import app.network.DataManager;
import backend.BackendServer;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.dialog.InviteDialog;
import com.selrito.androidtv.ui.dialog.JackpotDialog;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import com.selrito.androidtv.ui.dialog.PrizeDialog;
import com.selrito.androidtv.ui.dialog.SignInDialog;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import java.util.ArrayList;
import java.util.List;
import model.PointsChangedEvent;
import model.PointsUpdatedEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Products, orders, points, the daily sign-in, cards and the invite, each from its page as a new user finds it. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndCardsTest {

    /**
     * Waits until the host's fragment manager holds a fragment tagged with the dialog's class
     * name, fails if none appears within Shop.await's tries, and then lets Shop.settle run what
     * the dialog posted, such as its first server reply, before the caller reads its views. A
     * dialog added under any other tag is never found here.
     */
    private static <D extends BaseDialog> D shown(FragmentActivity host, Class<D> type) {
        Shop.await(() -> host.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        D dialog = type.cast(host.getSupportFragmentManager().findFragmentByTag(type.getName()));
        assertNotNull(type.getSimpleName() + " shows", dialog);
        // Without this pause, the dialog's views could still be empty when the caller's assertions
        // read them.
        Shop.settle();
        return dialog;
    }

    /**
     * findViewWithTag compares with equals, so the tab must carry the boxed Integer 4, not the
     * string "4". The tests read this tab's child count as whether its red point is shown.
     */
    private static android.view.ViewGroup personTab(android.view.ViewGroup tabs) {
        return (android.view.ViewGroup) tabs.findViewWithTag(4);
    }

    @Test
    public void productsPageOpensTheOrderDialogOfTheProductClicked() {
        Shop.newUser();
        // Page ids travel as the page_id extra: these tests open 15 as products, -13 as point
        // exchange, -2 as points, 14 as orders and 17 as cards.
        FragmentActivity products = Shop.page(15);
        // The assertion message is everything the screen shows, so a failure prints the actual
        // texts rather than just false.
        assertTrue(Shop.texts(products).toString(), Shop.shows(products, "全站会员"));
        Shop.click(products, "全站会员");
        OrderDialog dialog = shown(products, OrderDialog.class);
        // product 2: 1 month (no renewal on this channel) and 12 months
        assertTrue(Shop.await(() -> Shop.texts(dialog.requireView()).contains("¥ 298 元/12个月")));
    }

    @Test
    public void pointExchangeSpendsPointsIsRefusedWhenShortAndShowsInPointsAndOrders() {
        BackendServer.User user = Shop.newUser(); // 100 points for registering
        user.points += 900; // no shipped data gives what the product costs: test code does
        List<Integer> changes = new ArrayList<>();
        // Subscribed before the page opens so that the exchange's event cannot be missed; each
        // event is stored by its getPoints value.
        EventBus.Companion.getInstance().subscribe(PointsChangedEvent.class, e -> changes.add(e.getPoints()));
        FragmentActivity exchange = Shop.page(-13);
        assertTrue(Shop.texts(exchange).toString(), Shop.shows(exchange, "会员7天体验"));
        Shop.click(exchange, "会员7天体验");
        // The balance of 100 + 900 = 1000 is spent in full, so the server-side balance must drop
        // to exactly 0.
        assertTrue(Shop.await(() -> user.points == 0));
        // The change event carries the delta, so spending 1000 arrives as -1000 and not as the new
        // total.
        assertTrue(Shop.await(() -> changes.contains(-1000)));
        Shop.click(exchange, "会员7天体验");
        assertTrue(Shop.await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, user.points);

        FragmentActivity points = Shop.page(-2);
        assertTrue(Shop.texts(points).toString(), Shop.shows(points, "兑换：会员7天体验"));
        assertTrue(Shop.texts(points).contains("-1000"));
        List<String> shown = Shop.texts(points);
        // Shop.texts lists texts in screen order, so the balance is the text right after its
        // label.
        assertEquals("the points shown went down", "0", shown.get(shown.indexOf("我的金豆") + 1));
        FragmentActivity orders = Shop.page(14);
        assertTrue(Shop.texts(orders).toString(), Shop.shows(orders, "电视端"));
    }

    @Test
    public void dailySignInAddsPointsOnceAndTheCardShowsThem() {
        BackendServer.User user = Shop.newUser();
        // A separate MainActivity supplies the tab bar; it is built before the sign-in because the
        // test expects the sign-in in another host to remove its red point.
        android.view.ViewGroup tabs = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mainTabLayout);
        // Page 999 gives a bare host, into which the PersonFragment is added by hand; commitNow
        // attaches it at once so its texts can be read.
        FragmentActivity host = Shop.page(999);
        PersonFragment person = new PersonFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, person).commitNow();
        // 100 is the registration reward, the only points a new user has.
        assertTrue(Shop.texts(host).toString(), Shop.shows(host, "100"));
        assertTrue("not signed today: the person tab has a red point", Shop.await(() -> personTab(tabs).getChildCount() == 1));
        // With an id and null text, Shop.click takes the first view with that id and climbs to the
        // nearest parent that has a click listener.
        Shop.click(host.getWindow().getDecorView(), R.id.sign_in_image, null);
        SignInDialog dialog = shown(host, SignInDialog.class);
        assertTrue(Shop.texts(dialog.requireView()).toString(), Shop.texts(dialog.requireView()).get(0).startsWith("签到成功，获得10积分"));
        // 100 for registering plus the 10 the sign-in reports.
        assertEquals(110, user.points);
        assertTrue("the person tab's card follows the points", Shop.shows(host, "110"));
        assertEquals("signed: the red point goes", 0, personTab(tabs).getChildCount());
        // the same day again: the card opens the points page instead, and the server refuses a second sign-in
        shadowOf(host).getNextStartedActivity();
        Shop.click(host.getWindow().getDecorView(), R.id.sign_in_image, null);
        Shop.settle();
        // The getNextStartedActivity call just before the second click drained any activity
        // started earlier, so this reads the one started by the second click: the points page, -2.
        assertEquals(-2, shadowOf(host).getNextStartedActivity().getIntExtra("page_id", 0));
        // Asked directly, the server refuses a second sign-in on the same day of its clock with
        // 41080, so the points stay at 110.
        assertEquals("41080", Shop.call(DataManager.addSign()).getReturn_code());
        assertEquals(110, user.points);
    }

    @Test
    public void cardsPageCashesCodesAndFlippingACardShowsTheWin() {
        BackendServer.User user = Shop.newUser();
        FragmentActivity cards = Shop.page(17);
        // A new user has no cards, so the page shows its empty text.
        assertTrue(Shop.texts(cards).toString(), Shop.shows(cards, "暂无卡券"));
        EditText input = (EditText) Shop.views(cards.getWindow().getDecorView(), R.id.input, null).get(0);
        input.setText("NOSUCH");
        Shop.click(cards.getWindow().getDecorView(), R.id.confirm_btn, null);
        assertTrue(Shop.await(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
        input.setText("TV2026");
        Shop.click(cards.getWindow().getDecorView(), R.id.confirm_btn, null);
        assertTrue(Shop.await(() -> user.cards.size() == 1));
        // the new card shows on the page; using it cashes its code and marks it used
        FragmentActivity again = Shop.page(17);
        // The card's finish date is 30 days after the server's today, and the page prints it in
        // the same day format.
        assertTrue(Shop.shows(again, "使用期限：" + user.cards.get(0).finish));
        // Clicking the status cashes the card's own verify code, which marks the card used and
        // gives its days and points.
        Shop.click(again.getWindow().getDecorView(), R.id.user_card_status, null);
        assertTrue(Shop.await(() -> user.cards.get(0).used));
        assertTrue(Shop.shows(again, "不可用"));

        List<Integer> totals = new ArrayList<>();
        // PointsUpdatedEvent carries the new total, unlike the delta in PointsChangedEvent, so the
        // expected value is the balance after the flip.
        EventBus.Companion.getInstance().subscribe(PointsUpdatedEvent.class, e -> totals.add(e.getPoints()));
        int flipped = user.points - 10; // the card cashed above gave points; a flip costs 10
        DialogManager.showPrizeDialog(cards, won -> kotlin.Unit.INSTANCE);
        PrizeDialog prize = shown(cards, PrizeDialog.class);
        android.view.ViewGroup row = prize.requireView().findViewById(R.id.card_container);
        row.getChildAt(0).performClick();
        JackpotDialog jackpot = shown(cards, JackpotDialog.class);
        // The flip charges its cost before the prize is chosen, whatever it wins.
        assertEquals(flipped, user.points);
        assertTrue(Shop.await(() -> totals.contains(flipped)));
        // what the server's flip gave: a card and its name, or nothing
        boolean won = user.cards.size() == 2;
        assertEquals(won, jackpot.winLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals(!won, jackpot.loseLayout.getVisibility() == android.view.View.VISIBLE);
        if (won) assertTrue(jackpot.luckMsgText.getText().toString().startsWith("恭喜获得"));
    }

    @Test
    public void inviteTaskOfThePointsPageShowsTheInviteTextAndCodePlaceholder() {
        Shop.newUser();
        FragmentActivity points = Shop.page(-2);
        assertTrue(Shop.texts(points).toString(), Shop.shows(points, "注册奖励"));
        assertTrue("the history shows signed points", Shop.texts(points).contains("+100"));
        // the fourth task (type 3) is the invite
        Shop.click(Shop.views(points.getWindow().getDecorView(), R.id.point_task_label, null).get(3), 0, null);
        InviteDialog invite = shown(points, InviteDialog.class);
        assertTrue(Shop.texts(invite.requireView()).contains("邀请好友扫码下载，双方均可获得金豆"));
        // nothing builds the invite code: its place holds a plain placeholder, no code of a fixed address
        android.widget.ImageView code = invite.requireView().findViewById(R.id.invite_qr);
        assertTrue(code.isShown());
        // The cast assumes the view holds a BitmapDrawable; any other drawable fails here with a
        // ClassCastException.
        android.graphics.Bitmap art = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        // Every pixel is compared with the top-left one, so any drawn pattern, such as a real
        // code, fails the test.
        for (int x = 0; x < art.getWidth(); x++) {
            for (int y = 0; y < art.getHeight(); y++) assertEquals("one plain colour", art.getPixel(0, 0), art.getPixel(x, y));
        }
    }
}
