/*
 * Tests browsing on the home screen: picking a category in the grid menu, the span layout of Top
 * Stories with a failed pull-to-refresh, and how ArticleHolder.validate lays out a feed from a
 * config. home() marks onboarding as seen so the launch goes straight to Top Stories. page()
 * reaches the fragment view currently shown in the home pager, which titles() and the lookups then
 * scan. The grid test drives the lifecycles of two separately built activities by hand, while the
 * validate test builds holders directly with the application context.
 */
package fo.vnexpress.eng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.eng.vnexpress.api.holder.ArticleHolder;
import base.eng.vnexpress.item.model.ArticleItemType;
import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.ReadUtils;
import fo.vnexpress.eng.adapter.CategoryPagerAdapter;
import server.SiteRule;

import static fo.vnexpress.eng.Start.find;
import static fo.vnexpress.eng.Start.texts;
import static fo.vnexpress.eng.Start.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: Top Stories as the feed lays it out, a category picked in the grid menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BrowseTest {
    @Rule
    public final SiteRule site = new SiteRule();
    private ActivityController<? extends Activity> main;

    /** The home of a later launch, once Top Stories has loaded. */
    private Activity home() throws Exception {
        // Writing the onboarding flag first makes this launch behave as a later one and skip the
        // tutorial; commit writes it synchronously before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_on_boarding", 0).edit().putBoolean("on_boarding_show", true).commit();
        main = site.open(Start.launch());
        Activity activity = main.get();
        until(() -> texts(activity.getWindow().getDecorView()).contains(LaunchTest.TOP_NEWS));
        return activity;
    }

    /** The page of the home pager now shown. */
    private static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.homePager);
        // The adapter keeps track of its current fragment, and that fragment's view is the page on
        // screen.
        return ((CategoryPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    private static List<String> titles(View root) {
        List<String> list = new ArrayList<>();
        // Only TextViews with the id title are collected, so the result is the article titles in
        // view order, without other labels.
        if (root.getId() == R.id.title && root instanceof TextView) list.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) list.addAll(titles(((ViewGroup) root).getChildAt(i)));
        return list;
    }

    @Test
    public void categoryPickedInTheGridShowsItsList() throws Exception {
        Activity activity = home();
        // Article 4000106 is marked read first, so the colour checks below can compare a read
        // title with an unread one.
        Article read = new Article();
        read.articleId = 4000106;
        ReadUtils.read(activity, read);
        until(() -> ReadUtils.isRead(activity, 4000106));

        activity.findViewById(R.id.topMenu).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Main is paused before the grid starts and, if it was stopped, restarted before resume,
        // so it receives the same callbacks it would on a device.
        main.pause();
        ActivityController<ActivityGridFolder> grid = Robolectric.buildActivity(ActivityGridFolder.class, intent).setup();
        // Android stops a screen that an opaque one covers, and a stopped home hears nothing
        boolean seeThrough = grid.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false);
        if (!seeThrough) main.stop();
        find(grid.get().getWindow().getDecorView(), "Economy").performClick();
        // The grid finishes itself after the pick, and it is torn down fully before main comes
        // back.
        until(() -> grid.get().isFinishing());
        grid.pause().stop().destroy();
        if (!seeThrough) main.restart();
        main.resume();

        List<String> economy = Arrays.asList("Exports rise for the fifth month in a row", "Photos: the busiest container port at night");
        until(() -> titles(page(activity)).equals(economy));
        // Economy is the page at pager index 2.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.homePager)).getCurrentItem());
        assertEquals(economy, titles(page(activity)));
        assertEquals(Color.parseColor("#333333"), ((TextView) find(page(activity), economy.get(0))).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) find(page(activity), economy.get(1))).getCurrentTextColor());

        // Choosing a sub-tab in homeTabs must swap the list on the current page.
        find(activity.findViewById(R.id.homeTabs), "Companies").performClick();
        List<String> companies = Arrays.asList("Small coffee roaster expands to twelve cities", "Photos: inside a silk weaving workshop");
        until(() -> titles(page(activity)).equals(companies));
        assertEquals(companies, titles(page(activity)));
    }

    @Test
    public void topStoriesSpansAndAFailedRefresh() throws Exception {
        Activity activity = home();
        RecyclerView list = page(activity).findViewById(R.id.recyclerView);
        // Reads the span sizes of the first six positions straight from the lookup; with two
        // columns, 2 means full width.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        int[] sizes = new int[6];
        for (int i = 0; i < sizes.length; i++) sizes[i] = spans.getSpanSize(i);
        // the top news and the rows take both columns, the grid cells one
        assertArrayEquals(new int[]{2, 1, 1, 1, 1, 2}, sizes);

        // With the server stopped, the refresh request fails.
        site.server.stop();
        View refresh = page(activity).findViewById(R.id.refresh);
        long time = SystemClock.uptimeMillis();
        // One down at y 100, moves to 400 and 1300, and an up at 1300, all at x 300 and with one
        // timestamp: a long downward pull on the refresh view.
        for (float[] touch : new float[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 1300}, {MotionEvent.ACTION_UP, 1300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, (int) touch[0], 300, touch[1], 0));
        }
        until(() -> list.getAdapter().getItemCount() == 1);
        // a refresh that fails: the list becomes one no-data cell
        assertEquals(414, ((ArticleItemView) list.getChildAt(0)).getArticle().cellTag.id);
    }

    @Test
    public void validateLaysOutTheFeed() {
        // Articles carry ids equal to their index, so the articleIds asserted below show which
        // input landed in each cell.
        ArticleHolder feed = feed(new int[]{2, 3, 43}, 48);
        List<Article> cells = feed.getData();
        assertEquals(44, cells.size());
        assertEquals(202, cells.get(0).cellTag.id);
        assertEquals(ArticleItemType.SMALL_THUMBNAIL_GRID.id, cells.get(1).cellTag.id);
        assertEquals(1, cells.get(1).cellTag.data);
        // rows keep the server's order; Most Read at online + 10, 4 a page; the list rows 31 further
        assertEquals(3, cells.get(2).articleId);
        assertFalse(cells.get(11).divider);
        // Cell 12 holds an Article[][] of pages: two pages, the second starting with article 47
        // and having an empty slot, so the last page is only partly filled.
        Article[][] pages = (Article[][]) cells.get(12).cellTag.data;
        assertEquals(300, cells.get(12).cellTag.id);
        assertEquals(2, pages.length);
        assertEquals(47, pages[1][0].articleId);
        assertNull(pages[1][1]);
        // Article 2 ends up in the last cell, a list-type cell whose data is 2.
        assertEquals(2, cells.get(43).articleId);
        assertEquals(ArticleItemType.SMALL_THUMBNAIL_LIST.id, cells.get(43).cellTag.id);
        assertEquals(2, cells.get(43).cellTag.data);
        // a config too short: every article as the server sent them
        List<Article> raw = feed(new int[]{2}, 3).getData();
        assertEquals(3, raw.size());
        assertEquals(2, raw.get(2).articleId);
        // The fallback leaves cellTag unset.
        assertNull(raw.get(0).cellTag);
    }

    /**
     * Builds a holder with the given config and count blank articles with ids 0 to count-1, then
     * validates it with the application context.
     */
    private static ArticleHolder feed(int[] config, int count) {
        ArticleHolder holder = new ArticleHolder();
        holder.config = config;
        holder.articles = new Article[count];
        for (int i = 0; i < count; i++) {
            holder.articles[i] = new Article();
            holder.articles[i].articleId = i;
        }
        holder.validate(RuntimeEnvironment.getApplication());
        return holder;
    }
}
