/*
 * Checks AppSettings and LocaleManager against the Robolectric application context. Page
 * visibility combines a build-time flag with the stored user choice, and toolbar item state keys
 * are added and removed. Recent searches default to shown, the UI language falls back from the
 * stored choice to the device language, and MainActivity takes its theme from the stored primary
 * colour. Because AppSettings keeps a static cache, each test starts after the @After hook has
 * cleared it, and a test clears it again before writing preferences directly.
 */
package com.bravolor.mainmodel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import org.robolectric.RuntimeEnvironment;

import com.bravolor.mainmodel.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dictionary.ui.LocaleManager;
import app.resources.ArrayIds;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        // Without this, values cached by one test would carry over into the next, because the
        // cache is static and outlives each test instance.
        AppSettings.clearCache();
    }

    @Test
    public void pageVisibilityFollowsTheFlagThenTheUsersChoice() {
        // Nothing is stored for page 2 yet, so an enabled page with no stored choice counts as
        // visible.
        assertTrue(AppSettings.isPageVisible(context, 2));
        AppSettings.setPageVisibility(context, 2, false);
        assertFalse(AppSettings.isPageVisible(context, 2));
        // a page the build leaves off stays hidden whatever is stored
        AppSettings.setPageVisibility(context, 7, true);
        // The true just stored for page 7 has no effect here: isPageEnabled follows only the build
        // flag, and isPageVisible needs both the flag and the stored choice.
        assertFalse(AppSettings.isPageEnabled(context, 7));
        assertFalse(AppSettings.isPageVisible(context, 7));
        // pages without a flag count as enabled
        assertTrue(AppSettings.isPageEnabled(context, 4));
    }

    @Test
    public void aToolbarItemsStateIsStoredAndRemoved() {
        // A plain Activity is enough for these calls; MainActivity is not needed.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).get();
        AppSettings.setToolbarItemState(activity, 1, true);
        AppSettings.removeToolbarItemState(activity, 1);
        // The key is description_toolbar_item_state_ followed by the item id, here 1. After
        // removal the key must be absent, not merely set to false.
        assertFalse(PreferenceStore.getPreferences(activity).contains("description_toolbar_item_state_1"));
    }

    @Test
    public void recentSearchesShowUnlessTheUserTurnsThemOff() {
        assertTrue(AppSettings.isRecentSearchShown(context));
        // The cache is cleared before the raw write, so the next read goes to the store instead of
        // returning the true cached by the call above.
        AppSettings.clearCache();
        // commit() writes synchronously, so the read on the next line sees false.
        PreferenceStore.getAppPreferences(context).edit().putBoolean("key_recent_search_shown", false).commit();
        assertFalse(AppSettings.isRecentSearchShown(context));
    }

    @Test
    public void uiLanguageIsTheStoredChoiceElseTheDeviceLanguageElseTheDefault() {
        // This loads the list of offered languages that the stored choice is checked against. fr
        // is not in that list, so storing fr falls back to the device language.
        LocaleManager.loadLanguages(context);
        LocaleManager.setLanguage(context, "de");
        assertEquals("de", LocaleManager.getLanguage(context));
        LocaleManager.setLanguage(context, "fr");   // not listed: the device language (en) is
        assertEquals("en", LocaleManager.getLanguage(context));
        // Storing null keeps the chosen language from carrying over into later tests.
        LocaleManager.setLanguage(context, null);
    }

    @Test
    public void hostTakesTheThemeOfTheStoredPrimaryColour() {
        String[] colors = context.getResources().getStringArray(ArrayIds.primary_colors);
        // The colour is stored before the activity is built because the theme is chosen while
        // setup() runs. It is entry 3 of the primary_colors array.
        PreferenceStore.getAppPreferences(context).edit().putInt("key_primary_color", Color.parseColor(colors[3])).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.data holds the colour itself rather than a resource
        // reference, so it can be compared with the parsed entry.
        activity.getTheme().resolveAttribute(com.google.android.material.R.attr.colorPrimary, value, true);
        assertEquals(Color.parseColor(colors[3]), value.data);
        // The stored colour maps back to its position in the array, which is 3 here.
        assertEquals(3, AppSettings.getPrimaryColorIndex(context));
    }
}
