/*
 * Each test logs a member or guest into the backend and starts the old account activities in turn.
 * It checks what they show against the member record on the server, which it also reads back after
 * the exchange. Several checks go through OldScreens.waitFor, because the values arrive from the
 * server after the activity starts.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.NoMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Account info, person info, points, wallet and cards of a member, from the servlet API. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Reads the text of a TextView by id; the cast fails if the id is a different view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showTheMembersInfoPointsWalletAndExchangedCard() throws Exception {
        // The returned user record is the server's own, so it can be inspected later as it
        // changes.
        BackendServer.User user = OldScreens.member("13900000081");

        // a TV's window is never in touch mode: the first tile takes the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Before any exchange, the list holds one child: the exchange tile.
        CardListActivity cards = OldScreens.start(CardListActivity.class, OldScreens.intent(CardListActivity.class));
        NoMenuRecyclerView list = cards.findViewById(R.id.card_list_view);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() == 1));
        OldScreens.click(list.getChildAt(0));
        // Clicking the tile opens the exchange dialog, the latest one shown.
        Dialog exchange = ShadowDialog.getLatestDialog();
        ((EditText) exchange.findViewById(R.id.card_input)).setText("TV2026");
        OldScreens.click(exchange.findViewById(R.id.exchange_btn));
        // Waits for the server to record the card and for the list to show both tiles with one of
        // them focused.
        assertTrue(OldScreens.waitFor(() -> user.cards.size() == 1 && list.getAdapter().getItemCount() == 2
                && list.getChildCount() == 2 && list.findFocus() != null));
        // the card shows its name, and the focused (enlarged) exchange tile leaves it uncovered
        View exchangeTile = list.findFocus();
        // The card is whichever child is not the focused exchange tile.
        View card = list.getChildAt(0) == exchangeTile ? list.getChildAt(1) : list.getChildAt(0);
        // The exchange tile keeps index 0 after the card is added.
        assertEquals(0, exchangeTile.getTag(R.id.card_index));
        assertTrue(jobs.Host.find(card, "30积分卡") != null);
        Rect exchangeBounds = new Rect();
        Rect cardBounds = new Rect();
        exchangeTile.getHitRect(exchangeBounds);
        card.getHitRect(cardBounds);
        // The focused tile is enlarged, yet the hit rectangles of the two children must not
        // overlap.
        assertTrue(!Rect.intersects(exchangeBounds, cardBounds));

        AccountInfoActivity account = OldScreens.start(AccountInfoActivity.class, OldScreens.intent(AccountInfoActivity.class));
        assertEquals("13900000081", text(account, R.id.user_name_view));
        // Waits until the card count reads "1" and the point count matches the member's points on
        // the server.
        assertTrue(OldScreens.waitFor(() -> "1".equals(((TextView) account.findViewById(R.id.card_layout).findViewById(R.id.count)).getText().toString())
                && ("" + user.points).equals(((TextView) account.findViewById(R.id.point_layout).findViewById(R.id.count)).getText().toString())));
        // the number comes before its label: "1张卡券"
        View cardCount = account.findViewById(R.id.card_layout).findViewById(R.id.count);
        assertTrue(cardCount.getRight() <= account.findViewById(R.id.card_layout).findViewById(R.id.count_text).getLeft());

        PersonInfoActivity person = OldScreens.start(PersonInfoActivity.class, OldScreens.intent(PersonInfoActivity.class));
        assertTrue(OldScreens.waitFor(() -> ("积分：" + user.points).equals(text(person, R.id.point_number))));

        UserPointActivity points = OldScreens.start(UserPointActivity.class, OldScreens.intent(UserPointActivity.class));
        // Read without waiting, so the points must already be in the view when start returns.
        assertEquals("" + user.points, text(points, R.id.user_point_view));

        WalletListActivity wallet = OldScreens.start(WalletListActivity.class, OldScreens.intent(WalletListActivity.class));
        assertTrue(OldScreens.waitFor(() -> text(wallet, R.id.current_yu_e).equals("余额：0.0")));
    }

    @Test
    public void theWalletOfAGuestShowsTheServersMessage() throws Exception {
        // No member is logged in here, so the wallet request is made as a guest.
        OldScreens.start(WalletListActivity.class, OldScreens.intent(WalletListActivity.class));
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.some_tips)).getText().toString());
    }
}
