/*
 * Walks a new user through following and then unfollowing a classmate. Navigator item type "-10"
 * with id "402" opens the page of classmates with shared interests. Clicking that classmate must
 * put "402" into the user's focus set and change the button text; item type "-8" then opens the
 * followed page, where a second click empties the set. Screens starts each page from the intent
 * Navigator sent, and the test waits for each result.
 */
package jobs.places;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selrito.androidtv.ui.activity.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import app.common.Navigator;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClassmatesTest {

    @Test
    public void aUserFollowsAClassmateAndUnfollowsHimOnTheFollowedPage() {
        BackendServer.User user = Screens.newUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        Navigator.openByItemType(host, "-10", "402", "");
        FragmentActivity common = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(common).contains("墨香"));
        // After the back text and the title, each classmate adds three texts: a name, a number and
        // the follow button.
        assertEquals(List.of("返回", "共同兴趣的同学", "小舞者", "3", "+ 关注", "墨香", "2", "+ 关注", "晨练达人", "5", "+ 关注"),
                Screens.texts(common));
        Screens.click(common, "墨香");
        Screens.waitFor(() -> !user.focus.isEmpty());
        assertEquals(Set.of("402"), user.focus);
        Screens.waitFor(() -> Screens.texts(common).contains("已关注"));
        // Indices 5 to 7 are the second classmate's three texts: 0 and 1 are the header, and 2 to
        // 4 belong to the first classmate.
        assertEquals(List.of("墨香", "2", "已关注"), Screens.texts(common).subList(5, 8));

        Navigator.openByItemType(host, "-8", "", "");
        FragmentActivity followed = Screens.<FragmentActivity>startNext().get();
        Screens.waitFor(() -> Screens.texts(followed).contains("墨香"));
        assertEquals(List.of("返回", "我关注的同学", "墨香", "2", "已关注"), Screens.texts(followed));
        Screens.click(followed, "墨香");
        Screens.waitFor(() -> user.focus.isEmpty());
        Screens.waitFor(() -> Screens.texts(followed).contains("+ 关注"));
        // Indices 2 to 4 are the single classmate listed below the header, now offered to follow
        // again.
        assertEquals(List.of("墨香", "2", "+ 关注"), Screens.texts(followed).subList(2, 5));
    }
}
