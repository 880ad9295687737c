/*
 * Presenters are driven either against the backend server through a recording page or by calling
 * their list builders directly. The tests then read the resulting item lists. RecordingPage
 * mirrors the insert, append, remove and clear calls into one list and counts the appends.
 * awaitAppends polls that count while letting the main looper run, because replies arrive on other
 * threads.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.RecommendData;
import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.layout.CardItem;
import app.layout.CardRow;
import backend.BackendServer;
import item.FooterItem;
import model.BannerItem;
import model.RefreshEvent;

@RunWith(RobolectricTestRunner.class)
public class PresenterPagesTest {

    /** Records what a presenter hands to its page. */
    static final class RecordingPage implements PageView {
        final Context context;
        final ArrayList<Object> items = new ArrayList<>();
        /**
         * Counts appendItems calls; awaitAppends waits on this, not on the item count.
         */
        int appends;

        RecordingPage(Context context) {
            this.context = context;
        }

        /**
         * Calls that do not change the item list are accepted and ignored.
         */
        @Override public void showToast(String message) { }
        @Override public void notifyItemRangeChanged(int positionStart, int itemCount) { }
        @Override public BaseFragment getFragment() { return null; }
        @Override public void showLoading() { }
        @Override public void onDismiss() { }
        @Override public void remove(Object item) { items.remove(item); }
        @Override public void clear() { items.clear(); }
        @Override public void insertItems(int position, ArrayList<Object> list) { items.addAll(position, list); }
        @Override public Context getContext() { return context; }
        @Override public void appendItems(ArrayList<Object> list) { items.addAll(list); appends++; }
    }

    /**
     * Flattens the data of every CardItem in each CardRow, in page order, and skips all other
     * items such as banners and footers.
     */
    private static List<Object> cardsOf(List<Object> items) {
        List<Object> cards = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof CardRow) {
                for (CardItem card : ((CardRow) item).getItems()) {
                    cards.add(card.getData());
                }
            }
        }
        return cards;
    }

    /** A FragmentActivity with no page is a bare BaseActivity, the host requests run on. */
    private static RecordingPage pageOnBackend() {
        // The server must be up before the host activity is built, because requests go out through
        // it.
        BackendServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("page_id", 999)).setup().get();
        // The page's context is the host activity, which is what the presenter gets from
        // getContext.
        return new RecordingPage(host);
    }

    private static void awaitAppends(RecordingPage page, int appends) throws InterruptedException {
        // Polls at most 100 times. Each round sleeps 50 ms of real time and runs 50 ms of looper
        // time, so the wait is about 5 s at most. It returns quietly when the count is not
        // reached, leaving the failure to the asserts that follow.
        for (int i = 0; i < 100 && page.appends < appends; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void teacherListPageIsBuiltFromTheServerColumns() throws Exception {
        RecordingPage page = pageOnBackend();
        TeacherListPresenter presenter = new TeacherListPresenter();
        presenter.setView(page);
        boolean[] focused = {false};
        // The callback only sets a flag, which is checked after the page is built.
        presenter.loadTeachers(true, () -> {
            focused[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        awaitAppends(page, 1);
        // Column titles are collected from the BannerItems in page order.
        List<String> columns = new ArrayList<>();
        for (Object item : page.items) {
            if (item instanceof BannerItem) {
                columns.add(((BannerItem) item).getTitle());
            }
        }
        assertEquals(List.of("舞蹈", "书画", "养生"), columns);
        List<Object> cards = cardsOf(page.items);
        assertEquals(3, cards.size());
        for (Object card : cards) {
            // Each column has one teacher, the first of its column, so each is a default.
            assertTrue(((Teacher) card).isDefaultTeacher());
        }
        // The page ends with a footer item after all columns.
        assertTrue(page.items.get(page.items.size() - 1) instanceof FooterItem);
        assertTrue(focused[0]);
    }

    @Test
    public void programListReloadKeepsOneCopyOfEachProgram() throws Exception {
        RecordingPage page = pageOnBackend();
        ProgramListPresenter presenter = new ProgramListPresenter();
        presenter.setView(page);
        presenter.setColumnId("101");
        presenter.loadPrograms(false, null);
        awaitAppends(page, 1);
        // Loading the same column a second time checks that programsByChildId does not gain
        // duplicates on reload.
        presenter.loadPrograms(false, null);
        awaitAppends(page, 2);
        assertTrue(page.appends >= 2);
        // Label 1011 holds one program, label 1010 ("all") both of column 101.
        assertEquals(1, presenter.programsByChildId.get("1011").size());
        assertEquals(2, presenter.programsByChildId.get("1010").size());
    }

    @Test
    public void threeHotEntriesFillOneRowAndLeaveNoEmptyRow() {
        List<Rebo> hot = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            hot.add(new Rebo(String.valueOf(i), "p" + i, "h" + i, "v" + i, 0, null, false));
        }
        // Only the third list, the hot entries, is filled; the other lists are empty.
        List<Object> items = new RecommendPresenter().buildRecommendList(
                new RecommendData(List.of(), List.of(), hot, List.of()));
        assertEquals(3, cardsOf(items).size());
        for (Object item : items) {
            if (item instanceof CardRow) {
                // A CardRow built for a hot entry count that does not fill a further row must not
                // appear empty.
                assertFalse("a hot row with no cards", ((CardRow) item).getItems().isEmpty());
            }
        }
    }

    @Test
    public void onlyAFullHistoryPageOffersTheNextPage() {
        CoursePlayPresenter presenter = new CoursePlayPresenter();
        List<Play> full = new ArrayList<>();
        // Thirty plays make the full page in this test.
        for (int i = 0; i < 30; i++) {
            full.add(new Play(String.valueOf(i), "p" + i, "", null, false));
        }
        // With the flag true and 30 plays, the list ends with a RefreshEvent. The first play is
        // marked as the default focus.
        List<Object> items = presenter.buildItems(full, true);
        assertTrue(items.get(items.size() - 1) instanceof RefreshEvent);
        assertTrue(full.get(0).isDefaultFocus());
        assertEquals(30, cardsOf(items).size());

        // A three-play slice with the flag false must produce no RefreshEvent anywhere in the
        // list.
        List<Object> last = presenter.buildItems(full.subList(0, 3), false);
        assertTrue(last.stream().noneMatch(item -> item instanceof RefreshEvent));
    }
}
