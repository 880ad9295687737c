/*
 * Checks that OrderHistoryActivity lists the user's orders from the BackendServer. The
 * addPointOrder helper puts a points-paid order for product "3" straight into the server's order
 * map, so no pay flow is needed. The text helper reads one field of the first list row. One test
 * checks the row's date and state; the other checks that the row opens its column's programs.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

import backend.BackendServer;

/** The user's orders from the servlet API, with their dates and states. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest {

    @Test
    public void listsTheOrdersWithTheirDatesAndStates() throws Exception {
        BackendServer.User user = OldScreens.member("13900000005");
        BackendServer server = BackendServer.start();
        // The order is dated 2020-01-01, so the row must show "2020.01.01" and the state text
        // "失效".
        addPointOrder(server, user, "O-old-1", LocalDateTime.of(2020, 1, 1, 10, 0));
        OrderHistoryActivity activity = OldScreens.start(OrderHistoryActivity.class, OldScreens.intent(OrderHistoryActivity.class));
        ZoneRecyclerView list = activity.findViewById(R.id.order_history_list_view);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() == 1));
        assertEquals("积分兑换", text(list, R.id.order_standard_fee));
        assertEquals("2020.01.01", text(list, R.id.order_date_text));
        assertEquals("失效", text(list, R.id.order_valid_period));
    }

    @Test
    public void okOnAColumnsPackageOpensThatColumnsPrograms() throws Exception {
        BackendServer.User user = OldScreens.member("13900000006");
        // OldScreens.enter runs the main page and its splash first, filling AppContext.topicList
        // the way a user's visit does.
        OldScreens.enter();
        // the dance package (3) is column 101's own package
        addPointOrder(BackendServer.start(), user, "O-dance-1", LocalDateTime.now());
        OrderHistoryActivity activity = OldScreens.start(OrderHistoryActivity.class, OldScreens.intent(OrderHistoryActivity.class));
        ZoneRecyclerView list = activity.findViewById(R.id.order_history_list_view);
        assertTrue(OldScreens.waitFor(() -> list.getChildCount() == 1));
        OldScreens.click(list.getChildAt(0).findViewById(R.id.image_container));
        // The click must open the program list and not close the history page.
        assertTrue(!activity.isFinishing());
        Intent programs = OldScreens.next(activity);
        assertEquals(ProgramListActivity.class.getName(), programs.getComponent().getClassName());
        // Product "3" must lead to column "101".
        assertEquals("101", programs.getStringExtra("column_id"));
    }

    /**
     * Builds an order for product "3" paid with points and puts it into the server's map under the
     * given ID.
     */
    private static void addPointOrder(BackendServer server, BackendServer.User user, String id, LocalDateTime created) {
        BackendServer.Order order = new BackendServer.Order();
        order.orderId = id;
        order.phone = user.phone;
        order.productId = "3";
        order.productName = "舞蹈专区";
        order.price = "1500";
        order.time = "30";
        order.payPath = "point";
        order.created = created;
        server.orders.put(id, order);
    }

    /**
     * Reads the text of the view with the given ID in the first row.
     */
    private static String text(ZoneRecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
