/*
 * Checks that StorageHelper keeps each gender's favourites as a string set under its own
 * default-preferences key, prefs_favo_male or prefs_favo_female, and that a new helper of the same
 * gender reads them back.
 */
package nl.lanvovan.babynamen.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.lanvovan.babynamen.domain.Gender;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void eachGenderKeepsItsFavoritesUnderItsOwnKey() {
        Context context = RuntimeEnvironment.getApplication();
        StorageHelper boys = new StorageHelper(context, Gender.MALE);
        StorageHelper girls = new StorageHelper(context, Gender.FEMALE);

        assertTrue(boys.switchFavorited("Noah"));
        // Setting a name that is already stored still leaves one entry, as the singleton check
        // below shows.
        boys.setFavorited("Noah", true);
        girls.setFavorited("Anna", true);
        // Clearing a name that was never stored leaves Anna alone in the girls' set.
        girls.setFavorited("Zara", false);

        assertEquals(Collections.singleton("Noah"), PreferenceManager.getDefaultSharedPreferences(context).getStringSet("prefs_favo_male", null));
        assertEquals(Collections.singleton("Anna"), PreferenceManager.getDefaultSharedPreferences(context).getStringSet("prefs_favo_female", null));
        StorageHelper boysAgain = new StorageHelper(context, Gender.MALE);
        assertEquals(Arrays.asList("Noah"), boysAgain.getFavorites());
        assertFalse(boysAgain.isFavorited("Anna"));
        // The second switch removes Noah and returns false, so a fresh helper then lists nothing.
        assertFalse(boysAgain.switchFavorited("Noah"));
        assertEquals(Collections.emptyList(), new StorageHelper(context, Gender.MALE).getFavorites());
    }
}
