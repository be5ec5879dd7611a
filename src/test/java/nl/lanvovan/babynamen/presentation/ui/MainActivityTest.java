/*
 * Drives MainActivity through Launcher and checks the tabs, favourites, gender switch, share and
 * leak watching against the string resources and the default SharedPreferences. There, favourites
 * sit in prefs_favo_female and prefs_favo_male. Answers events are read back from the log, where
 * the Answers class here writes "rating 1 for NAME". @After pops every activity a test opened.
 */
package nl.lanvovan.babynamen.presentation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.squareup.leakcanary.RefWatcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvovan.babynamen.Launcher;
import nl.lanvovan.babynamen.R;
import nl.lanvovan.babynamen.presentation.BabynamesApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Launcher app = new Launcher();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences favorites = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void finish() {
        app.finishAll();
    }

    /**
     * Splits a comma-separated list resource into names in resource order.
     */
    private List<String> names(int resource) {
        return Arrays.asList(context.getString(resource).split(","));
    }

    /** How often MainActivity.onFavorited logged the name to Answers. */
    private int ratings(String name) {
        // Counts exact log messages, so a removal that logs nothing leaves the count unchanged.
        return Collections.frequency(Launcher.logged("Answers"), "rating 1 for " + name);
    }

    private Menu menu() {
        return ((Toolbar) app.top().findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void allTabListsEveryNameOfTheGenderSorted() throws Exception {
        Launcher.storeGender("m");
        app.launch();

        app.step("all");

        // The all tab is expected in alphabetical order, not in resource order.
        List<String> expected = new ArrayList<>(names(R.string.boys_all));
        Collections.sort(expected);
        assertEquals(expected, app.names());
    }

    @Test
    public void popularTabListsThePopularNamesInResourceOrder() throws Exception {
        Launcher.storeGender("m");
        app.launch();
        // Switches away first, so that the popular tab is really chosen and not just left as the
        // start tab.
        app.step("all");

        app.step("popular");

        assertEquals(names(R.string.boys_popular), app.names());
    }

    @Test
    public void favoritesTabListsTheGendersStoredFavoritesSorted() throws Exception {
        Launcher.storeGender("f");
        // Seeds both genders to show that Noah, a male favourite, stays off the girls' list; a
        // HashSet has no order, so the sorted result must come from the app.
        favorites.edit().putStringSet("prefs_favo_female", new HashSet<>(Arrays.asList("Zara", "Anna", "Mia")))
            .putStringSet("prefs_favo_male", new HashSet<>(Arrays.asList("Noah"))).commit();
        app.launch();

        app.step("favorites");

        assertEquals(Arrays.asList("Anna", "Mia", "Zara"), app.names());
    }

    @Test
    public void tappingANameTogglesItsFavoriteAndReachesOnFavorited() throws Exception {
        Launcher.storeGender("f");
        app.launch();
        app.step("all");

        BabyListAdapter.ViewHolder row = app.tap("Anna");
        assertEquals(Collections.singleton("Anna"), favorites.getStringSet("prefs_favo_female", null));
        assertFalse(favorites.contains("prefs_favo_male"));
        assertEquals("ic_heart_red", Launcher.heart(row));
        assertEquals(1, ratings("Anna"));

        // The second tap leaves an empty set under the key rather than removing the key.
        app.tap("Anna");
        assertEquals(Collections.emptySet(), favorites.getStringSet("prefs_favo_female", null));
        assertEquals("ic_heart_grey", Launcher.heart(row));
        assertEquals("a removal posts no event", 1, ratings("Anna"));

        // Emma is tapped after Anna was removed, so the favourites tab then lists only Emma.
        app.tap("Emma");
        app.step("favorites");
        assertEquals(Arrays.asList("Emma"), app.names());
    }

    @Test
    public void genderSwitchStoresTheOtherGenderAndRestartsInIt() throws Exception {
        Launcher.storeGender("f");
        AppCompatActivity girls = app.launch();
        assertTrue(menu().findItem(R.id.menu_male).isVisible());
        assertFalse(menu().findItem(R.id.menu_female).isVisible());

        // menu sees that the girls' activity finished itself and destroys it, leaving the boys'
        // activity alone on the stack.
        app.menu("male");

        AppCompatActivity boys = app.top();
        assertTrue(girls.isDestroyed());
        assertEquals("m", context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("gender", null));
        assertEquals(context.getString(R.string.title_boynames), boys.getSupportActionBar().getTitle());
        int boysColor = context.getResources().getColor(R.color.boys);
        assertEquals(boysColor, ((ColorDrawable) boys.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(names(R.string.boys_popular), app.names());
        assertTrue(menu().findItem(R.id.menu_female).isVisible());
        assertFalse(menu().findItem(R.id.menu_male).isVisible());
    }

    @Test
    public void shareSendsTheFavoritesAsText() throws Exception {
        Launcher.storeGender("m");
        favorites.edit().putStringSet("prefs_favo_male", Collections.singleton("Noah")).commit();
        app.launch();
        app.step("favorites");

        Intent share = app.menu("share");

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the share_boy string, ": ", the favourites, ". " and a blank line before the
        // store link: share_boy + ": Noah. \n\n" + link.
        assertEquals(context.getString(R.string.share_boy) + ": Noah. \n\nhttps://play.google.com/store/apps/details?id=nl.lanvovan.babynamenuk",
            share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareShowsOnlyOnTheFavoritesTabAndSharesAnEmptyListWhenNoneIsStored() throws Exception {
        Launcher.storeGender("f");
        app.launch();
        assertFalse(menu().findItem(R.id.menu_share).isVisible());
        app.step("all");
        assertFalse(menu().findItem(R.id.menu_share).isVisible());

        app.step("favorites");

        assertTrue(menu().findItem(R.id.menu_share).isVisible());
        assertEquals(Collections.emptyList(), app.names());
        // With no favourites the name list is empty, so the text starts with the share_girl
        // string, ": . " and the blank line.
        assertTrue(app.menu("share").getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.share_girl) + ": . \n\n"));
    }

    @Test
    public void aReplacedListIsHandedToTheLeakWatcher() throws Exception {
        AppCompatActivity activity = app.launch();
        // RefWatcher keeps one key per watched reference in its private retainedKeys set, which is
        // read here by reflection.
        Field retainedKeys = RefWatcher.class.getDeclaredField("retainedKeys");
        retainedKeys.setAccessible(true);
        Set<?> watched = (Set<?>) retainedKeys.get(BabynamesApplication.getRefWatcher(activity));
        int before = watched.size();

        app.step("all");

        // Switching to the all tab replaces the list, and exactly one more reference is expected
        // to be watched.
        assertEquals(before + 1, watched.size());
    }
}
