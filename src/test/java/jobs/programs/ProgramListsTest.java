package jobs.programs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.common.Navigator;
import backend.BackendServer;

import com.selrito.androidtv.R;
import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import item.VideoCardItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ProgramListsTest {

    private static void views(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static List<View> views(FragmentActivity activity, int id) {
        List<View> out = new ArrayList<>();
        views(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    @Test
    public void historyOpensAndDeletesAndFavouritesListAndRemove() {
        BackendServer server = Pages.server();
        BackendServer.User user = Pages.signIn(server);
        BackendServer.Play play = new BackendServer.Play();
        play.programId = "2003";
        play.columnId = "102";
        play.videoId = "5007";
        play.playTime = 42_000;
        play.time = java.time.LocalDateTime.now();
        user.plays.put("2003", play);
        user.favorites.add("2001");
        user.favorites.add("2004");

        FragmentActivity history = Pages.open(FragmentActivity.class, Navigator::openPage6);
        List<Play> plays = Pages.cardsOf(Pages.page(history), Play.class);
        assertEquals(1, plays.size());
        assertEquals("硬笔书法入门", plays.get(0).getName());
        // opening it resumes: the detail page gets the record (second episode at 42 s)
        views(history, R.id.action_left_view).get(0).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals("2003", opened.getStringExtra("program_id"));
        FragmentActivity detail = Pages.open(FragmentActivity.class, host -> host.startActivity(opened));
        ProgramBaseInfo info = Pages.cardsOf(Pages.page(detail), ProgramBaseInfo.class).get(0);
        assertEquals(42_000L, (long) info.getLast_play_video_time());
        assertEquals(2, (int) info.getLast_play_video_index());
        // deleting it removes it on the server and from the list
        views(history, R.id.action_right_view).get(0).performClick();
        Pages.await(history, () -> Pages.cardsOf(Pages.page(history), Play.class).isEmpty());
        assertTrue(user.plays.isEmpty());
        assertTrue(Pages.cardsOf(Pages.page(history), Play.class).isEmpty());

        FragmentActivity favourites = Pages.open(FragmentActivity.class, Navigator::openPage7);
        List<Favorite> listed = Pages.cardsOf(Pages.page(favourites), Favorite.class);
        assertEquals(List.of("2004", "2001"), List.of(listed.get(0).getId(), listed.get(1).getId()));
        views(favourites, R.id.action_left_view).get(0).performClick();
        assertEquals("2004", shadowOf(favourites).getNextStartedActivity().getStringExtra("program_id"));
        views(favourites, R.id.action_right_view).get(0).performClick();
        Pages.await(favourites, () -> Pages.cardsOf(Pages.page(favourites), Favorite.class).size() == 1);
        assertEquals(List.of("2001"), new ArrayList<>(user.favorites));
        assertEquals("2001", Pages.cardsOf(Pages.page(favourites), Favorite.class).get(0).getId());
    }

    private static <T> List<String> ids(BaseFragment page, Class<T> type, java.util.function.Function<T, String> id) {
        List<String> out = new ArrayList<>();
        for (T card : Pages.cardsOf(page, type)) out.add(id.apply(card));
        return out;
    }

    @Test
    public void themeHotListAndColumnPagesShowTheServerCards() {
        Pages.server();
        FragmentActivity theme = Pages.open(FragmentActivity.class, host -> Navigator.openTheme(host, "601"));
        assertEquals(1, Pages.cardsOf(Pages.page(theme), VideoCardItem.class).size());
        assertEquals(List.of("专题导读", "民族舞进阶"), ids(Pages.page(theme), ThemeDetailObject.class, ThemeDetailObject::getName));

        FragmentActivity hot = Pages.open(FragmentActivity.class, Navigator::openPage19);
        assertEquals(List.of("2005", "2006", "2001", "2002", "2003", "2004"), ids(Pages.page(hot), Rebo.class, Rebo::getProgram_id));

        FragmentActivity column = Pages.open(FragmentActivity.class, host -> Navigator.openColumn(host, "101", null));
        assertEquals(List.of("1010", "1011", "1012"), ids(Pages.page(column), ChildLabel.class, ChildLabel::getChild_id));
        assertEquals(List.of("2001", "2002"), ids(Pages.page(column), Program.class, Program::getProgram_id));

        // page 1: the column with the program to focus at its top
        FragmentActivity focus = Pages.open(FragmentActivity.class, host -> Navigator.openFocusProgram(host, "102", "2004"));
        assertEquals(List.of("2004"), ids(Pages.page(focus), Recommend.class, Recommend::getItem_content));
        assertEquals(List.of("2003", "2004"), ids(Pages.page(focus), Program.class, Program::getProgram_id));
    }
}
