package base.eng.vnexpress.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import detail.eng.vnexpress.ActivityArticleDetailVideo;
import fo.vnexpress.eng.Start;
import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.find;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

/**
 * Video playback as a reader meets it: the video cells of the lists, the video screen opened from
 * a cell and its controller. The media player is Robolectric's: every /video/ URL is a 20 s video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class VideoPlaybackTest {
    @Rule
    public final SiteRule site = new SiteRule();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 200));
    }

    @After
    public void tearDown() {
        // The home's fragments are kept in static fields until its activity is destroyed.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // The auto-play setting is kept in a static field across tests.
        VideoSettings.autoPlayDisable(RuntimeEnvironment.getApplication());
    }

    @Test
    public void videoCellOpensTheVideoScreenWhichPlaysAndPausesFromTheController() throws Exception {
        Activity main = home();
        Start.until(() -> find(main.getWindow().getDecorView(), "Video: how fish sauce is made") != null);
        View cell = find(main.getWindow().getDecorView(), "Video: how fish sauce is made");
        while (!(cell instanceof ArticleItemView)) cell = (View) cell.getParent();
        cell.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityArticleDetailVideo.class.getName(), intent.getComponent().getClassName());

        VideoPlayer player = openVideoScreen(intent);
        assertTrue(player.isPlaying());
        assertEquals(4000201, player.getVideo().videoId);

        long position = player.getCurrentPosition();
        player.getVideoController().performClick();
        player.getVideoController().getPlayButton().performClick();
        play(1000);
        assertFalse(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= position && player.getCurrentPosition() < position + 300);
    }

    @Test
    public void qualityChoiceKeepsThePositionSubtitlesShowAtTheirTimesAndTheNextVideoFollows() throws Exception {
        VideoSettings.autoPlayAllConnection(RuntimeEnvironment.getApplication());
        VideoPlayer player = openVideoScreen(videoIntent());
        // On a mobile network the 360p file is chosen.
        assertTrue(player.getMediaUrl().endsWith("/video/4000201.mp4?q=360"));
        TextView subtitle = player.getSubTitleView();
        playUntil(player, 5800);
        assertEquals(View.GONE, subtitle.getVisibility());
        playUntil(player, 6200);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Anchovies go into the barrel", subtitle.getText().toString());
        playUntil(player, 8200);
        assertEquals(View.GONE, subtitle.getVisibility());

        long position = player.getCurrentPosition();
        player.getVideoController().performClick();
        player.getVideoController().findViewById(R.id.quality).performClick();
        play(100);
        clickRow(ShadowDialog.getLatestDialog(), "720p (HD)");
        play(500);
        assertTrue(player.getMediaUrl().endsWith("/video/4000201.mp4?q=720"));
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= position);
        assertEquals(View.VISIBLE, player.getVideoController().findViewById(R.id.hdBanner).getVisibility());
        playUntil(player, 9200);
        assertEquals("Then a layer of salt", subtitle.getText().toString());

        // At the end, with auto-play on, the list moves on to the next video.
        playUntil(player, 19900);
        play(2000);
        VideoPlayer next = ((BaseActivity) opened.get(0).get()).getVideoPlayer();
        assertEquals(4000202, next.getVideo().videoId);
        assertTrue(next.isPlaying());
        assertFalse(player.isPlaying());
    }

    @Test
    public void inTheVideoCategoryOneCellPlaysAtATimeWithAutoPlayOnAndAFailureIsShownAndLogged() throws Exception {
        String broken = site.server.getUrl() + "/video/4000203.mp4?q=360";
        ShadowMediaPlayer.addException(toDataSource(broken), new IOException("Connection reset"));
        Activity main = home();
        RecyclerView list = videoTab(main);

        // Off by default: scrolling starts nothing.
        scroll(list, 400);
        assertEquals(new ArrayList<>(), playing(list));

        VideoSettings.autoPlayAllConnection(main);
        // Back at the top the first two cells show whole: one of them plays, not both.
        scroll(list, -400);
        assertEquals(1, playing(list).size());
        scroll(list, 400);
        // The first cell shows a sliver, the second all of it, the third most of it.
        List<VideoPlayer> players = players(list);
        assertEquals(List.of(players.get(1)), playing(list));
        assertTrue(players.get(1).isMute());
        assertEquals(players.get(1), ((BaseActivity) main).getVideoPlayer());

        // The third cell becomes the most visible: it takes over, and its failure is shown and logged.
        scroll(list, 500);
        assertEquals(new ArrayList<>(), playing(list));
        assertFalse(players.get(1).isPlaying());
        assertEquals(VideoThumb.DisplayType.ERROR, players.get(2).getVideoController().getThumbnailView().getDisplayType());
        Start.until(() -> site.server.hits.toString().contains("&vid=4000203&m=360"));
        assertTrue(site.server.hits.toString().contains("/errorlog?env=102&pid="));
        assertTrue(site.server.hits.toString().contains("&vid=4000203&m=360"));
    }

    @Test
    public void withAutoPlayOnTheVideoTabOpensWithItsFirstCellPlayingAlone() throws Exception {
        Activity main = home();
        VideoSettings.autoPlayAllConnection(main);
        RecyclerView list = videoTab(main);
        Start.until(() -> !playing(list).isEmpty());
        play(1000);
        assertEquals(List.of(players(list).get(0)), playing(list));
        assertEquals(players(list).get(0), ((BaseActivity) main).getVideoPlayer());
    }

    /** Opens the home's Video tab at its top; returns its list once the server's videos fill it. */
    private static RecyclerView videoTab(Activity main) throws Exception {
        ViewPager pager = main.findViewById(fo.vnexpress.eng.R.id.homePager);
        List<Category> tabs = Category.getDefaults(main);
        int video = 0;
        while (tabs.get(video).categoryId != Category.C_VIDEO_ID) video++;
        // The first tab is Top Stories.
        pager.setCurrentItem(video + 1, false);
        RecyclerView[] list = new RecyclerView[1];
        Start.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getScrollX()) list[0] = page.findViewById(fo.vnexpress.eng.R.id.recyclerView);
            }
            return list[0] != null && list[0].getChildCount() >= 3;
        });
        return list[0];
    }

    /** Opens the app for the first time and skips its onboarding. */
    private Activity home() throws Exception {
        opened.add(Start.launch());
        Activity main = opened.get(0).get();
        main.findViewById(fo.vnexpress.eng.R.id.skip).performClick();
        return main;
    }

    /** The intent a video cell of the video category sends for the first video there. */
    private static Intent videoIntent() throws Exception {
        List<Article> found = new ArrayList<>();
        ApiAdapter.getCategoryArticles(RuntimeEnvironment.getApplication(), Category.C_VIDEO_ID, 10, 0, true, (articles, message) -> found.add(articles[0]));
        Start.until(() -> !found.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityArticleDetailVideo.class);
        intent.putExtra("article", AppUtils.GSON.toJson(found.get(0)));
        intent.putExtra("category", Category.getCategory(RuntimeEnvironment.getApplication(), Category.C_VIDEO_ID));
        intent.putExtra("position", 0);
        return intent;
    }

    private VideoPlayer openVideoScreen(Intent intent) throws Exception {
        ActivityController<ActivityArticleDetailVideo> screen = Robolectric.buildActivity(ActivityArticleDetailVideo.class, intent).setup();
        opened.add(screen);
        // The screen's list comes from the server; the clock stands still until it is there, so
        // that a headline already started does not play on meanwhile. Then the headline plays.
        View decor = screen.get().getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            RecyclerView list = find(decor, RecyclerView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1) break;
            shadowOf(Looper.getMainLooper()).idle();
        }
        BaseActivity activity = screen.get();
        playUntil(() -> activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying() && activity.getVideoPlayer().getDuration() > 0);
        if (!activity.getVideoPlayer().isPlaying()) {
            // The list came after the headline had started, and its new rows paused it (the app's
            // own behaviour on a slow network): the reader taps play.
            activity.getVideoPlayer().getVideoController().performClick();
            activity.getVideoPlayer().getVideoController().getPlayButton().performClick();
            playUntil(() -> activity.getVideoPlayer().isPlaying() && activity.getVideoPlayer().getDuration() > 0);
        }
        play(1000);
        return activity.getVideoPlayer();
    }

    /** Runs the main looper for the given playing time, letting background answers come back. */
    private static void play(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    private static void playUntil(VideoPlayer player, long position) throws InterruptedException {
        for (int i = 0; i < 400 && player.getCurrentPosition() < position; i++) play(50);
    }

    /** Plays on for at most 5 s of playing time until done. */
    private static void playUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) play(50);
    }

    private static void scroll(RecyclerView list, int dy) throws InterruptedException {
        list.smoothScrollBy(0, dy);
        play(1500);
    }

    private static List<VideoPlayer> players(RecyclerView list) {
        List<VideoPlayer> players = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            players.add(((ArticleItemView) list.getChildAt(i)).getVideoPlayer());
        }
        return players;
    }

    private static List<VideoPlayer> playing(RecyclerView list) {
        List<VideoPlayer> playing = new ArrayList<>();
        for (VideoPlayer player : players(list)) {
            if (player.isPlaying()) playing.add(player);
        }
        return playing;
    }

    private static void clickRow(Dialog sheet, String text) {
        ListView rows = find(sheet.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), text) != null) rows.getChildAt(i).performClick();
        }
    }
}
