/*
 * Opens SearchActivity from MainActivity's menu with girls stored and checks that typing filters
 * the girls' names, that a search is logged to Answers only after the pause in typing and only
 * when it is long enough, and that tapping a result stores a favourite.
 */
package nl.lanvovan.babynamen.presentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvovan.babynamen.Launcher;
import nl.lanvovan.babynamen.R;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Launcher app = new Launcher();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void finish() {
        app.finishAll();
    }

    /** The queries that SearchActivity logged to Answers, after the one-second pause in typing. */
    private List<String> loggedSearches() throws InterruptedException {
        // Waits in real time, 300 ms beyond the one-second pause, before reading the log.
        Thread.sleep(1300);
        List<String> searches = new ArrayList<>();
        for (String message : Launcher.logged("Answers")) {
            // Keeps only search events and strips the "search " prefix that the Answers class
            // writes.
            if (message.startsWith("search ")) {
                searches.add(message.substring("search ".length()));
            }
        }
        return searches;
    }

    @Test
    public void searchFromTheMenuFiltersTheGendersNamesAsTyped() throws Exception {
        Launcher.storeGender("f");
        app.launch();

        app.menu("search");

        assertTrue(app.top() instanceof SearchActivity);
        assertEquals(context.getString(R.string.title_girlnames), app.top().getSupportActionBar().getTitle());
        List<String> all = new ArrayList<>(Arrays.asList(context.getString(R.string.girls_all).split(",")));
        Collections.sort(all);
        assertEquals(all, app.names());

        app.step("type ANN");
        // "ANN" keeps Anna and Hannah, so the filter matches a substring and ignores case.
        assertEquals(Arrays.asList("Anna", "Hannah"), app.names());
        assertEquals(Arrays.asList("ANN"), loggedSearches());

        app.tap("Hannah");
        assertEquals(Collections.singleton("Hannah"),
            PreferenceManager.getDefaultSharedPreferences(context).getStringSet("prefs_favo_female", null));
    }

    @Test
    public void aShortQueryIsNotLoggedAndOneThatMatchesNothingListsNothing() throws Exception {
        Launcher.storeGender("f");
        app.launch();
        app.menu("search");

        app.step("type an");
        // Two letters filter the list but are not logged, while three, as "ANN" shows, are.
        assertEquals(Arrays.asList("Anna", "Eleanor", "Hannah", "Megan"), app.names());
        assertEquals(Collections.emptyList(), loggedSearches());

        app.step("type xyz");
        assertEquals(Collections.emptyList(), app.names());
    }
}
