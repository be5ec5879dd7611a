/*
 * Keeps the favorite names for one gender in memory and mirrors them to the default shared
 * preferences. The constructor picks a preference key from the gender and loads the saved set;
 * every change through setFavorited or switchFavorited rewrites the whole set. Only the list
 * matching the gender given at construction is ever filled or read; the other one stays empty.
 */
package nl.lanvovan.babynamen.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.lanvovan.babynamen.domain.Gender;

public class StorageHelper {

    /**
     * Suffixed once in the constructor, so FEMALE gives the key prefs_favo_female and MALE gives
     * prefs_favo_male.
     */
    private String PREF_NAME = "prefs_favo_";
    private Gender mGender = Gender.FEMALE;
    private List<String> favorites_male = new ArrayList<>();
    private List<String> favorites_female = new ArrayList<>();
    private SharedPreferences mPrefs;

    public StorageHelper(Context context, Gender gender) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mGender = gender;

        if (mGender == Gender.FEMALE) {
            PREF_NAME += "female";
        } else {
            PREF_NAME += "male";
        }

        retrieve();
    }

    public boolean isFavorited(String name) {
        if (mGender == Gender.FEMALE) {
            return favorites_female.contains(name);
        } else {
            return favorites_male.contains(name);
        }
    }

    /**
     * Adds or removes the name only if its state differs, so the list never holds duplicates;
     * store runs either way.
     */
    public void setFavorited(String name, boolean favorited) {
        if (favorited) {
            if (!isFavorited(name)) {
                if (mGender == Gender.FEMALE) {
                    favorites_female.add(name);
                } else {
                    favorites_male.add(name);
                }
            }
        } else {
            if (isFavorited(name)) {
                if (mGender == Gender.FEMALE) {
                    favorites_female.remove(name);
                } else {
                    favorites_male.remove(name);
                }
            }
        }
        store();
    }

    public boolean switchFavorited(String name) {
        if (!isFavorited(name)) {
            setFavorited(name, true);
            return true;
        } else {
            setFavorited(name, false);
            return false;
        }
    }

    /**
     * Returns the live list, not a copy, so later changes made through this helper show up in it.
     */
    public List<String> getFavorites() {
        if (mGender == Gender.FEMALE) {
            return favorites_female;
        } else {
            return favorites_male;
        }
    }

    private void retrieve() {
        // A string set has no order, so the loaded list may differ from the order in which names
        // were added.
        Set<String> set = mPrefs.getStringSet(PREF_NAME, null);
        if (set != null) {
            if (mGender == Gender.FEMALE) {
                favorites_female = new ArrayList<>(set);
            } else {
                favorites_male = new ArrayList<>(set);
            }
        }
    }

    private void store() {
        Set<String> set;
        if(mGender == Gender.FEMALE) {
            set = new HashSet<String>(favorites_female);
        } else {
            set = new HashSet<String>(favorites_male);
        }

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(PREF_NAME, set);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
