/*
 * Checks the search screen against the server that SiteRule supplies. Typing words and pressing
 * Enter lists the matching titles with a result count, and tapping a result opens the detail with
 * the full result list and the tapped position. An empty query only shows a toast, and a query
 * with no match shows the empty view. ActivitySearch is opened either from the home's search
 * button or from a direct intent, in both cases through site.open, and the field is driven with a
 * key event.
 */
package extra.eng.vnexpress;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fo.vnexpress.eng.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchTest {
    @Rule
    public final SiteRule site = new SiteRule();

    @Test
    public void wordsAndEnterShowMatchingTitlesWithCountAndATapOpensOne() throws Exception {
        // The home is launched and onboarding is skipped first so the search button exists; the
        // intent it starts is captured and used to build the search screen.
        ActivityController<? extends Activity> main = site.open(Start.launch());
        main.get().findViewById(fo.vnexpress.eng.R.id.skip).performClick();
        Start.idle(500);
        main.get().findViewById(fo.vnexpress.eng.R.id.search).performClick();
        Activity search = open(shadowOf(main.get()).getNextStartedActivity());

        // "the cup" is expected to match three titles, while the rain story must not appear.
        search(search, "the cup");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Waits for both the count text and at least one bound row, since the count can show
        // before the list lays out its children.
        Start.until(() -> "3 results".equals(((TextView) search.findViewById(R.id.results_count)).getText().toString()) && list.getChildCount() > 0);
        assertEquals("3 results", ((TextView) search.findViewById(R.id.results_count)).getText().toString());
        List<String> texts = texts(list);
        assertTrue(texts.containsAll(Arrays.asList("Video: the goal that won the cup", "Home team wins the cup after a late goal",
                "Photos: fans celebrate the cup victory")));
        assertFalse(texts.contains("Heavy rain floods roads in the central provinces"));

        // Adapter position 1 is the second result. The detail intent carries all results as a JSON
        // array in data and the tapped index in position, so indexing the array with it must give
        // this title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        JsonArray articles = JsonParser.parseString(detail.getStringExtra("data")).getAsJsonArray();
        assertEquals("Home team wins the cup after a late goal",
                articles.get(detail.getIntExtra("position", -1)).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void emptyFieldAsksForWordsAndNoMatchShowsTheNoDataView() throws Exception {
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        search(search, "");
        // No request is expected, so nothing can be waited for; the fixed wait gives a wrong one the time to show.
        Start.idle(2000);
        assertEquals("What do you want to search?", ShadowToast.getTextOfLatestToast());
        // The results header stays hidden when no search ran.
        assertFalse(search.findViewById(R.id.results_header).isShown());

        // A query with no match must show the empty view while the results header stays hidden.
        search(search, "zebra crossing");
        Start.until(() -> search.findViewById(R.id.empty_view).isShown());
        assertTrue(search.findViewById(R.id.empty_view).isShown());
        assertFalse(search.findViewById(R.id.results_header).isShown());
    }

    private Activity open(Intent intent) {
        return site.open(Robolectric.buildActivity(ActivitySearch.class, intent).setup()).get();
    }

    private static void search(Activity search, String words) {
        EditText input = search.findViewById(R.id.search_input);
        input.setText(words);
        // Only an ACTION_DOWN Enter is sent, so the screen must start the search on the key press
        // alone.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Unlike the bookmarks helper, this collects every TextView, including empty and hidden
        // ones, which is enough for the containment checks here.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
