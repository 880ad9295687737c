/*
 * Tests ProgramDetailActivity as it is reached after OldScreens.enter. The show helper starts the
 * page and waits until its episode list has items. The playingTheFirstVideo helper gives the demo
 * video a ten-minute duration for ShadowMediaPlayer, creates the view surfaces through jobs.Host,
 * clicks the first episode and moves the looper clock. The tests cover the favourite toggle on the
 * server, the related-programs page and tile layout, the column named from a topic recommendation,
 * the register prompt for an anonymous user's second episode, the play log and points after an
 * episode ends, and full-screen play.
 */
package com.selrito.androidtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.selrito.androidtv.widget.VerticalFlowLayout;
import com.selrito.androidtv.widget.VideoListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** The program page: detail, episodes, favourite, related programs, and the preview of a paid one. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailActivityTest {

    /** The program page as a user reaches it: the old version started, then the page with its column. */
    private static ProgramDetailActivity open(String programId) throws Exception {
        // The main page and splash run first, so the topic list is loaded before the detail page
        // opens.
        OldScreens.enter();
        // The column ID is passed empty.
        return show(OldScreens.intent(ProgramDetailActivity.class).putExtra("program_id", programId).putExtra("column_id", ""));
    }

    /** Opens program 2001 with a ten-minute video and plays its first episode for the given time. */
    private static ProgramDetailActivity playingTheFirstVideo(long millis) throws Exception {
        // MediaInfo(600000, 0) makes the demo video last 600000 ms, which is ten minutes, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.selrito.androidtv/raw/demo"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ProgramDetailActivity activity = open("2001");
        // Surfaces are created before the click so the player has something to draw on.
        jobs.Host.createSurfaces(activity.getWindow().getDecorView());
        VerticalFlowLayout videos = activity.findViewById(R.id.program_video_list);
        OldScreens.click(videos.getChildAt(0));
        // Advancing the looper clock plays the video for that many milliseconds.
        OldScreens.advance(millis);
        return activity;
    }

    private static ProgramDetailActivity show(Intent intent) throws Exception {
        ProgramDetailActivity activity = OldScreens.start(ProgramDetailActivity.class, intent);
        VerticalFlowLayout videos = activity.findViewById(R.id.program_video_list);
        // Episodes showing in the list are the sign that the program detail has loaded.
        assertTrue(OldScreens.waitFor(() -> videos.getChildCount() > 0));
        return activity;
    }

    @Test
    public void showsTheProgramTogglesTheFavouriteAndOpensTheRelatedPrograms() throws Exception {
        BackendServer.User user = OldScreens.member("13900000091");
        ProgramDetailActivity activity = open("2001");
        assertEquals("少儿舞蹈基础第一课", ((TextView) activity.findViewById(R.id.program_name_view)).getText().toString());
        assertEquals("少儿舞蹈", ((TextView) activity.findViewById(R.id.column_name)).getText().toString());
        // Program 2001 has two episodes.
        assertEquals(2, ((VerticalFlowLayout) activity.findViewById(R.id.program_video_list)).getChildCount());

        // The first press adds the favourite; the wait requires both the server's set and the menu
        // text before the second press removes it.
        OldScreens.click(activity.findViewById(R.id.program_favorite_menu));
        String favorited = activity.getString(R.string.program_detail_menu_favorited);
        // the server keeps it and the page took the reply (the menu shows it) before the second press
        assertTrue(OldScreens.waitFor(() -> user.favorites.contains("2001")
                && favorited.contentEquals(activity.favoriteMenu.getText())));
        OldScreens.click(activity.findViewById(R.id.program_favorite_menu));
        assertTrue(OldScreens.waitFor(() -> !user.favorites.contains("2001")));

        OldScreens.click(activity.findViewById(R.id.program_related_menu));
        Intent related = OldScreens.next(activity);
        assertEquals(RelatedActivity.class.getName(), related.getComponent().getClassName());
        RelatedActivity relatedActivity = OldScreens.start(RelatedActivity.class, related);
        HorizontalSingleLayout row = relatedActivity.findViewById(R.id.program_related_list);
        // The wait needs one tile that has also been laid out, since the checks below compare
        // heights and positions.
        assertTrue(OldScreens.waitFor(() -> row.getChildCount() == 1 && row.getChildAt(0).getHeight() > 0));
        // the tile shows its image with the program's name below it, inside the tile
        ViewGroup tile = (ViewGroup) row.getChildAt(0);
        // Takes the ImageView and the TextView among the tile's direct children; if there are
        // several of a kind, the last one is kept.
        View image = null;
        View name = null;
        for (int i = 0; i < tile.getChildCount(); i++) {
            if (tile.getChildAt(i) instanceof ImageView) image = tile.getChildAt(i);
            if (tile.getChildAt(i) instanceof TextView) name = tile.getChildAt(i);
        }
        assertEquals("民族舞进阶", ((TextView) name).getText().toString());
        // The image must take more than half the tile's height, and the name must sit below the
        // image within the tile's bottom edge.
        assertTrue(image.getHeight() > tile.getHeight() / 2);
        assertTrue(name.getTop() >= image.getBottom() && name.getBottom() <= tile.getHeight());
        OldScreens.click(row.getChildAt(0));
        // The related tile opens program "2002".
        assertEquals("2002", OldScreens.next(relatedActivity).getStringExtra("program_id"));
    }

    @Test
    public void aProgramOpenedFromATopicsRecommendationNamesThatTopic() throws Exception {
        MainActivity plaza = OldScreens.enter();
        // an item of type 0 (program) with the topic it is recommended in as its column
        plaza.onRecItemClick(plaza, 0, "2001", "102", null, null);
        // A recommendation of type 0 with column "102" must show that topic's name, "书法绘画", as the
        // column name.
        ProgramDetailActivity activity = show(OldScreens.next(plaza));
        assertEquals("少儿舞蹈基础第一课", ((TextView) activity.findViewById(R.id.program_name_view)).getText().toString());
        assertEquals("书法绘画", ((TextView) activity.findViewById(R.id.column_name)).getText().toString());
    }

    @Test
    public void aPaidProgramPreviewsTheFirstVideoAndAsksToRegisterForTheOthers() throws Exception {
        BackendServer.start();
        // An anonymous user opens program 2002, which has three episodes.
        AppContext.setAnon(true);
        ProgramDetailActivity activity = open("2002");
        VerticalFlowLayout videos = activity.findViewById(R.id.program_video_list);
        assertEquals(3, videos.getChildCount());
        VideoListItemView first = (VideoListItemView) videos.getChildAt(0);
        // The first episode item's child at index 1 must be visible.
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());

        // Clicking the second episode must show a dialog whose register_container is visible and
        // that holds the registration phone field.
        OldScreens.click(videos.getChildAt(1));
        assertTrue(OldScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.register_container) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.register_container).getVisibility() == View.VISIBLE));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rg_et_user_name));
    }

    @Test
    public void playingAnEpisodeToItsEndSavesThePlayLogAndEarnsTheWatchPoints() throws Exception {
        BackendServer server = BackendServer.start();
        BackendServer.User user = OldScreens.member("13900000093");
        // The video lasts 2000 ms, so advancing 2500 ms plays it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.selrito.androidtv/raw/demo"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ProgramDetailActivity activity = open("2001");
        int points = user.points;
        jobs.Host.createSurfaces(activity.getWindow().getDecorView());
        VerticalFlowLayout videos = activity.findViewById(R.id.program_video_list);
        OldScreens.click(videos.getChildAt(0));
        OldScreens.advance(2500);

        // Ending the episode must store a play log for 2001 with videoIndex 1, raise the user's
        // points above where they started, and show a toast.
        assertTrue(OldScreens.waitFor(() -> user.plays.containsKey("2001") && user.points > points));
        assertEquals("1", user.plays.get("2001").videoIndex + "");
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void choosingAnotherVideoAfterAnOrderWhilePlayingSavesThePlayLog() throws Exception {
        BackendServer.User user = OldScreens.member("13900000094");
        ProgramDetailActivity activity = playingTheFirstVideo(4000);

        // An order reported as successful during 4 s of play, followed by a switch to episode 2,
        // must also store a play log.
        activity.orderSuccess(true);
        OldScreens.click(((VerticalFlowLayout) activity.findViewById(R.id.program_video_list)).getChildAt(1));
        assertTrue(OldScreens.waitFor(() -> user.plays.containsKey("2001")));
    }

    /**
     * A 960x540 landscape television screen at mdpi gives the full-screen size check below a real
     * screen to fill.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void okOnThePlayerPlaysFullScreenWithItsSeekBarAndTime() throws Exception {
        ProgramDetailActivity activity = playingTheFirstVideo(8000);

        View player = activity.findViewById(R.id.video_player_container);
        // After the click and 1.5 s, the player must cover the whole window and hide the play
        // list, while the seek bar shows.
        OldScreens.click(player);
        OldScreens.advance(1500);
        View page = activity.getWindow().getDecorView();
        assertTrue(player.getWidth() >= page.getWidth() && player.getHeight() >= page.getHeight());
        assertTrue(!activity.findViewById(R.id.program_play_list_container).isShown());
        assertTrue(activity.findViewById(R.id.seekbar).isShown());
        // "0:10:00" matches the ten-minute duration set in playingTheFirstVideo.
        assertTrue(jobs.Host.find(activity.findViewById(R.id.controller), "0:10:00") != null);
    }
}
