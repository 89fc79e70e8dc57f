/*
 * Holds the app's settings, drawn from two sources: fixed build configuration read through
 * DictionaryConfiguration.getResource(), and user choices kept in SharedPreferences. Configuration
 * getters go through getStringCached, getBooleanCached, getIntCached or getStringArrayCached into
 * getCachedValueOrDefault and getOrLoadCached. Each key is resolved once by its private resolve
 * method or lambda, then served from the static memoryCache until clearCache runs. User settings
 * are read and written on every call, and most fall back to a configuration default when nothing
 * is stored. Derived values build on others, such as language codes and titles parsed from the
 * cached text-to-speech tags, page visibility gated by each page's enabled flag, and the activity
 * theme picked from the stored primary color.
 */
package com.bravolor.mainmodel.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import config.BooleanPreferenceReader;
import app.dictionary.ui.LocaleManager;
import app.resources.ArrayIds;
import app.resources.AuthTheme;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import resources.FeatureIds;
import resources.IntegerIds;
import app.resources.StringIds;
import tts.TtsSettings;

import com.bravolor.mainmodel.helper.dictionarymanager.DictionaryConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSettings {
    /**
     * Relative path joined with the platform separator, so on Android it reads wordvault/backup;
     * the directory it is resolved against is left to whoever uses it.
     */
    public static final String BACKUP_DIRECTORY = "wordvault" + File.separator + "backup";
    /**
     * Public mutable statics shared by every caller in the process. Only MODE_DEFAULT has an
     * explicit initializer, but selectedPosition and sortMode also start at 0, as every static int
     * does.
     */
    public static int selectedPosition, sortMode, MODE_DEFAULT = 0;
    public static int MAX_RETRY_COUNT = 3;
    /**
     * Process-wide cache of configuration values keyed by setting name. Values of different types
     * share this one map, so a key must always be read through the same typed getter. Entries are
     * only removed by clearCache, which empties the map, and by clearSdCache, which drops the "sd"
     * key.
     */
    private static final Map<String, Object> memoryCache = new HashMap<>();
    /**
     * Built lazily by getCharacterMap from the character_replacements array and reset to null by
     * clearCache, so the next call rebuilds it from configuration.
     */
    private static Map<Character, Character> characterMap = null;
    /**
     * Result of isRecentSearchShown, kept outside memoryCache; null means not computed yet. Both
     * clearCache and clearSdCache reset it.
     */
    private static Boolean recentSearchCache = null;
    /**
     * Filled by the first is24HourFormat call and kept for the life of the process, since neither
     * clear method resets it.
     */
    private static Boolean is24HourCache = null;
    /**
     * Created once, under the class lock, by isEspressoTest; it stays null until the first call.
     */
    private static AtomicBoolean espressoTestFlag;
    /**
     * MODE_SECOND (2) is also the value getCopyingType returns when it has no context.
     */
    public static int MODE_NONE = 0, MODE_FIRST = 1, MODE_SECOND = 2;
    private static AppType cachedAppType = null;

    // Returns the cached value for the key, or loads and caches it when a context is given.
    private static <T> T getOrLoadCached(Context context, String key, T def, ValueLoader<T> loader) {
        // Presence of the key, not its value, decides a hit, so a null returned by a loader is
        // stored and handed back on later calls without the loader running again. A hit is served
        // even when context is null.
        if (memoryCache.containsKey(key)) { return (T) memoryCache.get(key); }
        // A miss without a context returns def and caches nothing, so a later call that does have
        // a context still loads and stores the real value.
        if (context == null) { return def; }
        // The context given here is the one passed to the loader. Lambdas in this class call that
        // parameter loader or ctx and mostly pass it as an ignored second argument, using the
        // outer context instead.
        T value = loader.load(context);
        // Stored only after the loader returns. If the loader throws, nothing is cached and the
        // exception reaches getCachedValueOrDefault, which returns the default instead.
        memoryCache.put(key, value);
        return value;
    }
    /**
     * Loads one configuration value from a context. It is implemented by the method references and
     * lambdas that the getters pass to the typed cache helpers.
     */
    interface ValueLoader<T> { T load(Context context); }

    public static Boolean shouldShowInterstitialOnDescriptionClose(Context context) {
        // Cached under its own key. The first call with a null context returns false without
        // loading, and a later call with a context still loads.
        return getBooleanCached(context, "show_interstitial_ad_on_description_close", false, AppSettings::resolveDescriptionCloseAdFlag);
    }

    public static String getDefaultColorIndex(Context context) {
        // Kept as text because it is configured as a string. getPrimaryColorIndex parses the same
        // resource itself instead of using this cached copy.
        return getStringCached(context, "defaultColorIndex", "0", AppSettings::resolveDefaultColorIndex);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return getStringCached(context, "interstitial_ad_unit_id", "", AppSettings::resolveInterstitialAdUnitId);
    }

    public static String getAdUnitId(Context context) {
        return getStringCached(context, "ad_unit_id", "", AppSettings::resolveAdUnitId);
    }

    public static boolean isMonolingual(Activity activity) {
        // True when the two text-to-speech tags are equal ignoring case, e.g. "en-GB" and "en-gb".
        // With a null activity the loader never runs and false is returned.
        return getBooleanCached(activity, "is_monolingual", false, loader -> isMonolingualLanguage(activity, loader));
    }

    public static boolean isAlphabetShown(Context context) {
        // False whenever category mode is on, regardless of the show_alphabet flag. The category
        // mode result is cached under its own key before this one is stored.
        return getBooleanCached(context, "show_alphabet", false, AppSettings::resolveAlphabetSupport);
    }

    public static boolean isSearchSettingsSupported(Context context) {
        // True when either the search keyboard or the search filter is supported. Each of those is
        // cached under its own key, and then the combined result is cached as well.
        return getBooleanCached(context, "is_support_search_settings", false, loader -> resolveSearchSupportEnabled(context, loader));
    }

    public static boolean isInterstitialAdsSupported(Context context) {
        return getBooleanCached(context, "interstitial_ads_support", false, AppSettings::resolveInterstitialFlag);
    }

    public static <T> void setPreferenceValue(Context context, String key, T value) {
        // Without a context nothing is written.
        if (context == null) { return; }
        // Opens the private "filter_mode_preferences" file directly through the context.
        SharedPreferences.Editor editor = context
                .getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        // The runtime type of value picks the put method. A null value or any other type, such as
        // Float, matches no branch.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean)value);
        else if (value instanceof Integer) editor.putInt(key, (Integer)value);
        else if (value instanceof String) editor.putString(key, (String)value);
        else if (value instanceof Long) editor.putLong(key, (Long)value);
        // Runs even when no branch matched, so an unsupported value commits an empty edit and
        // stores nothing. apply() updates the in-memory preferences at once and writes to disk in
        // the background.
        editor.apply();
    }

    public static <T> T getFilterModePreference(Context context, String key, T defaultValue) {
        // Without a context the default is returned and storage is never touched.
        if (context == null) { return defaultValue; }
        // The type of defaultValue picks the getter. A value stored under the same key with a
        // different type makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return (T) (Boolean) context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) (Integer) context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof String) {
            return (T) context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Long) {
            return (T) (Long) context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getLong(key, (Long) defaultValue);
        }
        // Reached for a null default or an unsupported type, e.g. a Float; the default comes back
        // without a read.
        return defaultValue;
    }

    /**
     * Same type dispatch as setPreferenceValue, but the file is obtained through
     * PreferenceStore.getNamedPreferences. Values written here are read back with
     * getPreferenceValueFromStore.
     */
    public static <T> void setStoredPreferenceValue(Context context, String key, T value) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getNamedPreferences("filter_mode_preferences", context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean)value);
        else if (value instanceof Integer) editor.putInt(key, (Integer)value);
        else if (value instanceof String) editor.putString(key, (String)value);
        else if (value instanceof Long) editor.putLong(key, (Long)value);
        editor.apply();
    }

    /**
     * Reader counterpart of setStoredPreferenceValue. It checks the type of def in the same order,
     * Boolean, Integer, String, Long, and falls through to def for anything else, including null.
     */
    public static <T> T getPreferenceValueFromStore(Context context, String key, T def) {
        if (context == null) return def;

        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(
                    PreferenceStore.getNamedPreferences("filter_mode_preferences", context)
                            .getBoolean(key, (Boolean) def)
            );
        }
        if (def instanceof Integer) {
            return (T) Integer.valueOf(
                    PreferenceStore.getNamedPreferences("filter_mode_preferences", context)
                            .getInt(key, (Integer) def)
            );
        }
        if (def instanceof String) {
            return (T) PreferenceStore.getNamedPreferences("filter_mode_preferences", context)
                    .getString(key, (String) def);
        }
        if (def instanceof Long) {
            return (T) Long.valueOf(
                    PreferenceStore.getNamedPreferences("filter_mode_preferences", context)
                            .getLong(key, (Long) def)
            );
        }
        return def;
    }

    /**
     * Read-and-reset: returns the stored flag and writes false. A flag set to true is therefore
     * reported true only once; e.g. after a true is stored, the first call gives true and the next
     * gives false. A missing key gives false.
     */
    public static boolean consumeBooleanFlag(Activity context, String key) {
        if (context == null) { return false; }
        SharedPreferences prefs = PreferenceStore.getAppPreferences(context);
        boolean value = prefs.getBoolean(key, false);
        // Resets even when the flag was already false, so every call ends with the key present and
        // false.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, false);
        editor.apply();
        return value;
    }

    public static boolean isAppOpenAdSupported(Context context) {
        // Cached after the first load, so a change to the configuration is seen only after
        // clearCache.
        return getBooleanCached(context, "app_open_ad_support", false, AppSettings::resolveAppOpenAdFlag);
    }

    public static long getAppOpenAdShowInterval(Context context) {
        // The configured interval is an int that is widened to the long return type. 60 is used
        // when no context was ever given or the resource lookup failed.
        return getIntCached(context, "app_open_ad_show_interval", 60, loader -> resolveAppOpenAdInterval(loader));
    }

    public static String[] getAlphaList(Context context) {
        // Arrays are cached by reference, so every later caller receives the same array object the
        // loader returned. Writing into it changes what other callers see until clearCache. The
        // default is a new empty array on each call.
        return getStringArrayCached(context, "alpha_list", new String[0], loader -> resolveAlphaList(context, loader));
    }

    public static String[] getSearchKeyboardCharacters(Context context) {
        // Same caching as getAlphaList: the same array instance is shared by all callers once
        // loaded.
        return getStringArrayCached(context, "search_keyboard_characters", new String[0], loader -> resolveSearchKeyboardCharacters(context, loader));
    }

    public static String[] getUiLanguageTitles(Context context) {
        // Titles, countries and available languages are three separately cached arrays. The code
        // shown does not check that they have matching lengths.
        return getStringArrayCached(context, "ui_language_titles", new String[0], loader -> resolveUiLanguageTitles(context, loader));
    }

    public static String[] getUiLanguageCountries(Context context) {
        return getStringArrayCached(context, "ui_language_country", new String[0], loader -> resolveUiLanguageCountries(context, loader));
    }

    public static String[] getUiAvailableLanguages(Context context) {
        return getStringArrayCached(context, "ui_available_languages_list", new String[0], loader -> resolveUiLanguagesList(context, loader));
    }

    public static String[] getAlphaListBothLanguages(Context context) {
        // Cached under its own key, independent of the single-language alpha_list.
        return getStringArrayCached(context, "alpha_list_both_lang", new String[0], loader -> resolveAlphaListBoth(context, loader));
    }

    public static String[] getAlphaListSecondLanguage(Context context) {
        return getStringArrayCached(context, "alpha_list_second_lang", new String[0], loader -> resolveAlphaListSecond(context, loader));
    }

    public static String getReplacerJson(Context context) {
        // Returned as stored; any JSON parsing happens in the caller.
        return getStringCached(context, "replacer_json", "", loader -> resolveReplacerJson(loader));
    }

    public static boolean isWriteStoragePermissionAdded(Context context) {
        // Reflects a build configuration flag only; no runtime permission state is checked here.
        return getBooleanCached(context, "added_write_external_storage_permission", false, loader -> resolveAddedWriteStoragePermission(context, loader));
    }

    public static boolean shouldShowWhatsNewOnUpdate(Context context) {
        return getBooleanCached(context, "show_whatsnew_dialog_on_startup_update", false, loader -> resolveWhatsNewUpdateFlag(context, loader));
    }

    public static boolean isPageEnabled(Context context, int page) {
        // -1 marks a page number without a feature id.
        int featureId = -1;
        // Maps page numbers to their page_enabled ids. Numbers outside the switch, for instance 4,
        // 6 or 13, keep -1.
        switch (page) {
            case 1: featureId = FeatureIds.page_enabled_1; break;
            case 2: featureId = FeatureIds.page_enabled_2; break;
            case 3: featureId = FeatureIds.page_enabled_3; break;
            case 5: featureId = FeatureIds.page_enabled_5; break;
            case 7: featureId = FeatureIds.page_enabled_7; break;
            case 8: featureId = FeatureIds.page_enabled_8; break;
            case 9: featureId = FeatureIds.page_enabled_9; break;
            case 10: featureId = FeatureIds.page_enabled_10; break;
            case 11: featureId = FeatureIds.page_enabled_11; break;
            case 12: featureId = FeatureIds.page_enabled_12; break;
            case 14: featureId = FeatureIds.page_enabled_14; break;
            case 15: featureId = FeatureIds.page_enabled_15; break;
        }
        // An unmapped page or a null context counts as enabled. Mapped pages are read from
        // configuration on every call, not cached.
        if (featureId != -1 && context != null) {
            return DictionaryConfiguration.getResource().getBoolean(context, featureId);
        }
        return true;
    }

    /**
     * Same page numbers as isPageEnabled but mapped to the page_available ids. Unmapped numbers
     * and a null context also count as available.
     */
    public static boolean isPageAvailable(Context context, int page) {
        int featureId = -1;
        switch (page) {
            case 1: featureId = FeatureIds.page_available_1; break;
            case 2: featureId = FeatureIds.page_available_2; break;
            case 3: featureId = FeatureIds.page_available_3; break;
            case 5: featureId = FeatureIds.page_available_5; break;
            case 7: featureId = FeatureIds.page_available_7; break;
            case 8: featureId = FeatureIds.page_available_8; break;
            case 9: featureId = FeatureIds.page_available_9; break;
            case 10: featureId = FeatureIds.page_available_10; break;
            case 11: featureId = FeatureIds.page_available_11; break;
            case 12: featureId = FeatureIds.page_available_12; break;
            case 14: featureId = FeatureIds.page_available_14; break;
            case 15: featureId = FeatureIds.page_available_15; break;
        }
        if (featureId != -1 && context != null) {
            return DictionaryConfiguration.getResource().getBoolean(context, featureId);
        }
        return true;
    }

    public static String getTtsFirstLang(Context context) {
        // "en-GB" applies only when no value could be loaded. The first-language code, country,
        // short title and title resolvers all parse this tag.
        return getStringCached(context, "tts_first_lang", "en-GB", loader -> resolveTtsFirstLang(loader));
    }

    public static String getTtsSecondLanguage(Context context) {
        // Parsed by the second-language code, country, short title and title resolvers; it is
        // compared with the first tag by isMonolingual.
        return getStringCached(context, "tts_second_lang", "en-GB", loader -> resolveTtsSecondLang(loader));
    }

    public static boolean shouldShowWhatsNewOnStartup(Context context) {
        // Cached like the other flags. isMonolingual and the language resolvers do not read it.
        return getBooleanCached(context, "show_whatsnew_dialog_on_startup", false, loader -> resolveWhatsNewStartupFlag(context, loader));
    }

    public static TtsSettings.TtsSpeed getTtsDialogSpeed(Context context) {
        // NORMAL is used both without a context and when nothing was stored.
        if (context == null) { return TtsSettings.TtsSpeed.NORMAL; }
        // The stored text must equal a TtsSpeed constant name, because valueOf throws
        // IllegalArgumentException for any other text.
        return TtsSettings.TtsSpeed.valueOf(context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getString("tts_dialog_speed", TtsSettings.TtsSpeed.NORMAL.toString()));
    }

    public static void setTtsDialogSpeed(Activity context, TtsSettings.TtsSpeed speed) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        // Stores speed.toString(), which getTtsDialogSpeed feeds to valueOf when it reads the
        // value back.
        editor.putString("tts_dialog_speed", speed.toString());
        editor.apply();
    }

    public static String getFacebookPageId(Context context) {
        // Loaded from configuration once; "" until then.
        return getStringCached(context, "facebook_page_id", "", loader -> resolveFacebookPageId(context, loader));
    }

    public static boolean isEspressoTest() {
        // The class lock makes the one-time class lookup happen at most once even with concurrent
        // first calls.
        synchronized (AppSettings.class) {
            if (espressoTestFlag == null) {
                boolean detected;
                try {
                    // Loading succeeds only when the Espresso test library is on the classpath,
                    // which normally means an instrumentation test run.
                    Class.forName("androidx.test.espresso.Espresso");
                    detected = true;
                } catch (ClassNotFoundException ex) {
                    detected = false;
                }
                espressoTestFlag = new AtomicBoolean(detected);
            }
            return espressoTestFlag.get();
        }
    }

    public static Boolean isFacebookLinkSupported(Context context) {
        // Returns a Boolean object; it is false without a context until first loaded.
        return getBooleanCached(context, "support_facebook_link", false, AppSettings::resolveFacebookFlag);
    }

    public static boolean isAuthenticationSupported(Context context) {
        // Cached on first load like the other feature flags.
        return getBooleanCached(context, "support_authentication", false, AppSettings::resolveAuthFlag);
    }

    public static boolean wasAppRestored(Activity context) {
        if (context == null) { return false; }
        // False when nothing was stored; setAppRestored writes the same key in the same store.
        return PreferenceStore.getAppPreferences(context)
                .getBoolean("app_restored", false);
    }

    public static void setAppRestored(Activity context, boolean status) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean("app_restored", status);
        editor.apply();
    }

    /**
     * The saved page is honored by getDefaultStartPage only while that page is visible.
     */
    public static void setDefaultStartPage(Context context, final int position) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt("default_start_page", position);
        editor.apply();
    }

    public static int getDefaultStartPage(Context context) {
        if (context == null) { return 1; }
        // Configured fallback page; it is read on every call, not cached.
        final int defaultPage = DictionaryConfiguration.getResource().getInteger(context, IntegerIds.default_start_page);
        final int savedPage = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getInt("default_start_page", defaultPage);
        // Example: page 5 saved but hidden through setPageVisibility gives the configured default
        // instead. The default page itself is returned without a visibility check.
        return isPageVisible(context, savedPage) ? savedPage : defaultPage;
    }

    public static void setLastCategorySource(Context context, final int position) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        editor.putInt("last_category_source", position);
        editor.apply();
    }

    public static int getLastCategorySource(Context context) {
        // -1 means no source was saved, for category as well as for bookmark below.
        if (context == null) { return -1; }
        return PreferenceStore.getPreferences(context)
                .getInt("last_category_source", -1);
    }

    public static void setLastDescriptionSource(Context context, final int position) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        editor.putInt("last_description_source", position);
        editor.apply();
    }

    public static int getLastDescriptionSource(Context context) {
        // Unlike the category and bookmark sources, the description source defaults to 1, both
        // without a context and when nothing is stored.
        if (context == null) { return 1; }
        return PreferenceStore.getPreferences(context)
                .getInt("last_description_source", 1);
    }

    public static void setLastBookmarkSource(Context context, final int position) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        editor.putInt("last_bookmark_source", position);
        editor.apply();
    }

    public static int getLastBookmarkSource(Context context) {
        if (context == null) { return -1; }
        return PreferenceStore.getPreferences(context)
                .getInt("last_bookmark_source", -1);
    }

    /**
     * A null keyword is accepted by SharedPreferences and removes the entry.
     */
    public static void setLastSearchKeyword(Context context, final String keyword) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        editor.putString("last_search_keyword", keyword);
        editor.apply();
    }

    public static void clearFavoriteListPosition(Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        // Removes both halves, so getFavoriteListPosition returns null until a new position is
        // saved.
        editor.remove("favorite_list_first_visible_position");
        editor.remove("favorite_list_startoffset");
        editor.apply();
    }

    public static void setFavoriteListPosition(Context context, int[] position) {
        // Writes only for a two-element array, first visible position then offset; other lengths
        // are ignored. With a null context the length is not checked.
        if (context != null && position.length == 2) {
            SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
            editor.putInt("favorite_list_first_visible_position", position[0]);
            editor.putInt("favorite_list_startoffset", position[1]);
            editor.apply();
        }
    }

    // Returns the saved first visible position and offset, or null when none is stored.
    public static int[] getFavoriteListPosition(Context context) {
        int[] position = {-1, -1};
        // Returns before the prepared {-1, -1} is used, so callers without a context get null, the
        // same answer as "nothing saved".
        if (context == null) { return null; }
        SharedPreferences prefs = PreferenceStore.getPreferences(context);
        position[0] = prefs.getInt("favorite_list_first_visible_position", -1);
        position[1] = prefs.getInt("favorite_list_startoffset", -1);
        // Either value negative counts as missing; e.g. {12, -1} gives null, while {12, 0} is
        // returned as is.
        return position[0] < 0 || position[1] < 0 ? null : position;
    }

    public static void incrementCounter(Context context) {
        if (context == null) { return; }
        SharedPreferences prefs = PreferenceStore.getAppPreferences(context);
        // Read-add-write on "i_c": missing or 0 becomes 1, and 1 becomes 2.
        int count = prefs.getInt("i_c", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("i_c", count);
        editor.apply();
    }

    public static void resetCounter(Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        // Sets the count to 0 instead of removing the key; getCounter gives 0 either way.
        editor.putInt("i_c", 0);
        editor.apply();
    }

    public static int getCounter(Context context) {
        if (context == null) { return 0; }
        return PreferenceStore.getAppPreferences(context).getInt("i_c", 0);
    }

    public static void saveTimestamp(Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        // Stores wall-clock milliseconds under "i_t".
        editor.putLong("i_t", System.currentTimeMillis());
        editor.apply();
    }

    // Stores the current time first if no timestamp was saved yet.
    public static long getTimestamp(Context context) {
        // Without a context the current time is returned and nothing is stored.
        if (context == null) { return System.currentTimeMillis(); }
        SharedPreferences prefs = PreferenceStore.getAppPreferences(context);
        // 0 means nothing is stored. Because apply() updates the in-memory map before returning,
        // the read on the next line already sees the time just saved.
        if (prefs.getLong("i_t", 0L) == 0L) {
            saveTimestamp(context);
        }
        // The fallback here is a second clock read and only matters if the entry is missing after
        // the save above.
        return prefs.getLong("i_t", System.currentTimeMillis());
    }

    /**
     * Returns the new number, so the first call on an empty store gives 1. Without a context it
     * returns 0 and stores nothing.
     */
    public static int incrementExportVersion(Context context) {
        if (context == null) { return 0; }
        // The export counter lives in PreferenceStore.getExportPreferences, separate from the
        // other counters here.
        SharedPreferences prefs = PreferenceStore.getExportPreferences(context);
        int version = prefs.getInt("export_ver", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("export_ver", version);
        editor.apply();
        return version;
    }

    public static boolean isSharedDateChanged(Activity context) {
        // A null activity and a missing entry both count as changed (true).
        if (context == null) { return true; }
        return context.getSharedPreferences("shared_date", Context.MODE_PRIVATE)
                .getBoolean("is_changed", true);
    }

    public static void setSharedDateChanged(Activity context, boolean status) {
        if (context == null) { return; }
        // Uses its own "shared_date" file, not the filter mode or app preferences.
        SharedPreferences.Editor editor = context.getSharedPreferences("shared_date", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_changed", status);
        editor.apply();
    }

    public static long getAvailableStorageBytes() {
        // Free space of the data partition available to the app, read fresh on each call and not
        // tied to any context.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static boolean is24HourFormat(Context context) {
        // The context of the first call decides the answer; a later change to the system 24-hour
        // setting is not seen.
        if (is24HourCache == null) {
            is24HourCache = DateFormat.is24HourFormat(context);
        }
        return is24HourCache;
    }

    public static boolean isAnyRestrictedPageVisible(Context context) {
        // Checks pages 5, 3, 8 and 2. Using |= rather than || evaluates all four even after one is
        // visible; the result is true if any is.
        boolean isVisible = false;

        isVisible |= isPageVisible(context, 5);
        isVisible |= isPageVisible(context, 3);
        isVisible |= isPageVisible(context, 8);
        isVisible |= isPageVisible(context, 2);

        return isVisible;
    }

    public static boolean isPageVisible(Context context, int page) {
        // A disabled page is never visible, whatever was saved for it.
        if (!isPageEnabled(context, page)) { return false; }
        // With no context isPageEnabled has already returned true, so every page counts as
        // visible.
        if (context == null) { return true; }
        SharedPreferences prefs = PreferenceStore.getNamedPreferences("filter_mode_preferences", context);
        // The saved page_visibility_N flag wins; when none is saved the page's enabled flag, read
        // again, is the default.
        return prefs.getBoolean("page_visibility_" + page, isPageEnabled(context, page));
    }

    public static void setPageVisibility(Context context, int page, boolean status) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getNamedPreferences("filter_mode_preferences", context).edit();
        // Stores the flag for one page number. isPageVisible ignores it when the page is disabled
        // in configuration.
        editor.putBoolean("page_visibility_" + page, status);
        editor.apply();
    }

    public static void setCopyingType(final int type, Activity context) {
        // Writes the value read back by getCopyingType.
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putInt("description_toolbar_copying_type", type);
        editor.apply();
    }

    public static boolean isSearchFilterSupported(Context context) {
        // Also part of isSearchSettingsSupported's combined check.
        return getBooleanCached(context, "search_filter_support", false, AppSettings::resolveSearchFilterEnabled);
    }

    public static int getMaxHistoryCount(Context context) {
        // Fixed at 10; the context is not read.
        return 10;
    }

    public static long getIntervalMillis(Context context) {
        // Fixed at 300000 ms, that is 5 minutes; the context is not read.
        return 300000L;
    }

    public static int getCopyingType(Context context) {
        if (context == null) { return MODE_SECOND; }
        // Stored choice first, otherwise the configured description_toolbar_copying_type, which is
        // read on every call.
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getInt("description_toolbar_copying_type", 
                    DictionaryConfiguration.getResource().getInteger(context, IntegerIds.description_toolbar_copying_type));
    }

    public static float getDescriptionTextSize(Activity context) {
        // -1f means no size was saved; the same value comes back without a context.
        if (context == null) { return -1f; }
        return PreferenceStore.getAppPreferences(context).getFloat("description_text_size", -1f);
    }

    public static void setDescriptionTextSize(Activity context, final float size) {
        if (context == null) { return; }
        // Any exception while writing is caught and dropped, so a failed save reports nothing to
        // the caller.
        try {
            SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
            editor.putFloat("description_text_size", size);
            editor.apply();
        } catch (Exception ignored) {
        }
    }


    public static boolean isStatusFlagEnabled(Context context) {
        // Both the preference key and its default come from configuration: the key text from
        // key_status_flag, the default from status_flag_default. Without a context the answer is
        // true.
        if (context == null) { return true; }
        return PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_status_flag),
                        DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.status_flag_default));
    }

    public static void setStatusFlag(boolean status, Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean(context.getString(StringIds.key_status_flag), status);
        editor.apply();
    }

    /**
     * Same pattern as isStatusFlagEnabled, with key_setting_one and setting_one_default.
     */
    public static boolean isSettingOneEnabled(Context context) {
        if (context == null) { return true; }
        return PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_setting_one),
                        DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.setting_one_default));
    }

    /**
     * Unlike the other settings here, the stored default is a fixed false, yet a null context
     * still returns true.
     */
    public static boolean isSettingTwoEnabled(Context context) {
        if (context == null) { return true; }
        return PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_setting_two),
                        false);
    }

    /**
     * Same pattern with key_setting_three and setting_three_default.
     */
    public static boolean isSettingThreeEnabled(Context context) {
        if (context == null) { return true; }
        return PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_setting_three),
                        DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.setting_three_default));
    }

    /**
     * Same pattern with key_setting_four and setting_four_default.
     */
    public static boolean isSettingFourEnabled(Context context) {
        if (context == null) { return true; }
        return PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_setting_four),
                        DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.setting_four_default));
    }



    /**
     * Writes the key that isSettingTwoEnabled reads, in the same app preferences store.
     */
    public static void setStoredBoolean(Boolean status, Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean(context.getString(StringIds.key_setting_two), status);
        editor.apply();
    }

    public static boolean isKeyboardStatus(Context context) {
        // False both without a context and before anything is stored.
        if (context == null) { return false; }
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getBoolean("keyboard_status", false);
    }

    public static void setKeyboardStatus(Context context, boolean status) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("keyboard_status", status);
        editor.apply();
    }

    public static int getLanguageState(String language, Context context) {
        // Kept per language under "key_language_state_" plus the given language string; 0 when
        // absent or without a context.
        if (context == null) { return 0; }
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getInt("key_language_state_" + language, 0);
    }

    public static boolean isHistoryEnabled(Context context) {
        // History is off until setHistoryStatus stores true.
        if (context == null) { return false; }
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getBoolean("history_status", false);
    }

    public static void setHistoryStatus(Context context, boolean status) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("history_status", status);
        editor.apply();
    }

    public static int getPrimaryLanguage(Context context) {
        // 2 is the default both without a context and when nothing was saved.
        if (context == null) {
            return 2;
        }

        // Read from PreferenceStore.getPreferences, the same store setPrimaryLanguage writes to.
        return PreferenceStore.getPreferences(context).getInt("primary_language", 2);
    }

    public static void setPrimaryLanguage(Context context, int status) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        editor.putInt("primary_language", status);
        editor.apply();
    }

    public static boolean isQuizHintShown(Context context) {
        // False until markQuizHintShown runs.
        if (context == null) { return false; }
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getBoolean("is_showed_quiz_next_question_hint", false);
    }

    /**
     * One-way: it only ever sets the hint flag to true.
     */
    public static void markQuizHintShown(Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_showed_quiz_next_question_hint", true);
        editor.apply();
    }

    public static String getSecondLanguageCountryCode(Context context) {
        // Parsed from the second text-to-speech tag and cached under its own key, so clearCache is
        // needed for it to follow a changed tag.
        return getStringCached(context, "second_language_country_code", "", loader -> resolveSecondLanguageCountry(context, loader));
    }

    public static String getSpecialCharacterBeginning(Context context) {
        // Loaded from configuration text as is, cached like the other strings.
        return getStringCached(context, "special_character_begining", "", loader -> resolveSpecialCharacterBeginning(context, loader));
    }

    public static String getFirstLanguageCountryCode(Context context) {
        // Country part of the first tag, e.g. "gb" for "en-GB", cached after the first load.
        return getStringCached(context, "first_language_country_code", "", loader -> resolveFirstLanguageCountry(context, loader));
    }

    public static String getSecondLanguageCode(Context context) {
        return getStringCached(context, "second_language_code", "", loader -> resolveSecondLanguageCode(context, loader));
    }

    public static String getFirstLanguageShortTitle(Context context) {
        // Upper-case language part of the first tag, e.g. "EN" for "en-GB".
        return getStringCached(context, "first_language_short_title", "", loader -> resolveFirstLanguageShortCode(context, loader));
    }

    public static String getFirstLanguageTitle(Context context) {
        // Display name of the first language in the app's UI locale, cached after first load; a
        // later UI locale change is seen only after clearCache.
        return getStringCached(context, "first_language_title", "", loader -> resolveFirstLanguageTitle(context, loader));
    }

    public static String getFirstLanguageCode(Context context) {
        return getStringCached(context, "first_language_code", "", loader -> resolveFirstLanguageCode(context, loader));
    }

    public static String getSecondLanguageShortTitle(Context context) {
        return getStringCached(context, "second_language_short_title", "", loader -> resolveSecondLanguageShortCode(context, loader));
    }

    public static String getSecondLanguageTitle(Context context) {
        return getStringCached(context, "second_language_title", "", loader -> resolveSecondLanguageTitle(context, loader));
    }

    public static String getFirstLanguageShortName(Context context) {
        // Alias that returns the same cached short title.
        return getFirstLanguageShortTitle(context);
    }

    public static String getSecondLanguageShortName(Context context) {
        return getSecondLanguageShortTitle(context);
    }

    public static boolean isTwoLanguageSupported(Context context) {
        // Cached once per process like the other feature flags.
        return getBooleanCached(context, "support_two_language", false, AppSettings::resolveTwoLanguageSupport);
    }

    public static String getSpecialCharacter(Context context) {
        return getStringCached(context, "special_character", "", loader -> resolveSpecialCharacter(context, loader));
    }

    public static boolean isIapPermanentlyDisabled(Context context) {

        // The cache key and the loader both refer to the iap_support_permanently_disabled feature
        // flag; its value only supplies the default for the reader below.
        boolean isSupportLocalIAP = AppSettings.getBooleanCached(context, "iap_support_permanently_disabled", false, AppSettings::resolveInterstitialAdsFlag);
        // BooleanPreferenceReader.read decides the result, falling back to the configured flag;
        // with a null context the && short-circuits to false.
        return context != null && BooleanPreferenceReader.read("iap_support_permanently_disabled", isSupportLocalIAP, context);
    }

    public static boolean isIapSupported(Context context) {
        return getBooleanCached(context, "iap_support", false, AppSettings::resolveIapFlag);
    }

    public static String getAppAdProvider(Context context) {
        // "admob" applies only before a value is loaded or when loading fails.
        return getStringCached(context, "app_ad_provider", "admob", AppSettings::resolveAppAdProvider);
    }

    public static boolean isAdsSupported(Context context) {
        return getBooleanCached(context, "ads_support", false, AppSettings::resolveAdsFlag);
    }

    public static boolean isExportSupported(Context context) {
        return getBooleanCached(context, "export_support", false, AppSettings::resolveExportFlag);
    }

    public static String getAppUnitsListVersionUrl(Context context) {
        return getStringCached(context, "app_units_list_version_url", "", AppSettings::resolveAppUnitsListVersionUrl);
    }

    public static String getAppUnitsFileUrl(Context context) {
        return getStringCached(context, "app_units_file_url", "", AppSettings::resolveAppUnitsFileUrl);
    }

    public static String getAppUnitsListDataUrl(Context context) {
        return getStringCached(context, "app_units_list_data_url", "", AppSettings::resolveAppUnitsListDataUrl);
    }

    public static String getAppStoreUrl(Context context) {
        return getStringCached(context, "app_store_app_url", "", AppSettings::resolveAppStoreUrl);
    }

    public static boolean isBackupSupported(Context context) {
        return getBooleanCached(context, "backup_support", false, AppSettings::resolveBackupFlag);
    }

    public static boolean isDropboxBackupSupported(Context context) {
        return getBooleanCached(context, "support_dropbox_backup", false, AppSettings::resolveDropboxBackupFlag);
    }

    public static boolean isAddNewWordSupported(Context context) {
        return getBooleanCached(context, "support_add_new_word", false, AppSettings::resolveAddNewWordFlag);
    }

    public static boolean isEditWordSupported(Context context) {
        return getBooleanCached(context, "support_edit_word", false, AppSettings::resolveEditWordFlag);
    }

    public static boolean isCompressorSupported(Context context) {
        // Defaults to true, unlike most flags here, so callers without a context see the
        // compressor as supported.
        return getBooleanCached(context, "compressor_support", true, loader -> resolveCompressorFlag(context, loader));
    }

    public static boolean isRecentSearchShown(Context context) {
        // A computed answer is returned even without a context.
        if (recentSearchCache != null) { return recentSearchCache; }
        // With a null context before the first computation, false is returned and nothing is
        // cached.
        if (context == null) { return false; }
        boolean value = false;
        // The key text comes from key_recent_search_shown, and the default when the user never
        // chose comes from recent_search_shown_default.
        boolean isShownSetting = PreferenceStore.getAppPreferences(context)
                .getBoolean(context.getString(StringIds.key_recent_search_shown),
                        DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.recent_search_shown_default));
        // All three must hold: the cached configuration flag, category mode off, and the user
        // setting.
        if (isRecentSearchesShown(context) && !isCategoryModeEnabled(context)
                && isShownSetting) {
            value = true;
        }
        // Cached in recentSearchCache, so a later change to the user setting is not seen until
        // clearCache or clearSdCache.
        recentSearchCache = value;
        return value;
    }

    public static boolean isRecentSearchesShown(Context context) {
        // The loader already returns false in category mode, before isRecentSearchShown applies
        // its own checks.
        return getBooleanCached(context, "show_recent_searches", false, loader -> resolveShowRecentSearches(context, loader));
    }

    public static Boolean isCategoryModeEnabled(Context context) {
        // Read by the alphabet, recent search and recent searches resolvers, which all turn false
        // in category mode.
        return getBooleanCached(context, "is_category_mode_enabled", false, AppSettings::resolveCategoryModeFlag);
    }

    public static Boolean isFulltextSearchEnabled(Context context) {
        return getBooleanCached(context, "is_fulltext_search_enabled", false, AppSettings::resolveFulltextSearchFlag);
    }

    public static Boolean isAdditionalTitleShown(Context context) {
        return getBooleanCached(context, "settings_show_additional_title", false, loader -> resolveAdditionalTitleFlag(context, loader));
    }

    public static boolean isNormalizeTextEnabled(Context context) {
        return getBooleanCached(context, "normalize_text", false, AppSettings::resolveNormalizeTextFlag);
    }

    public static Boolean shouldIncludeAppNameOnShare(Context context) {
        // Defaults to true without a context, as does the title-on-share flag below.
        return getBooleanCached(context, "include_app_name_on_share", true, AppSettings::resolveIncludeAppNameOnShare);
    }

    public static Boolean shouldIncludeTitleOnShare(Context context) {
        return getBooleanCached(context, "include_title_on_share", true, AppSettings::resolveIncludeTitleOnShare);
    }

    public static boolean isSrSupported(Context context) {
        // Speech-recognition flags for the whole app and for each language are cached under
        // separate keys.
        return getBooleanCached(context, "sr_support", false, loader -> resolveSrSupportFlag(context, loader));
    }

    public static boolean isSrLang1Supported(Activity context) {
        return getBooleanCached(context, "sr_support_lang_1", false, AppSettings::resolveSrLang1Flag);
    }

    public static boolean isSrLang2Supported(Activity context) {
        return getBooleanCached(context, "sr_support_lang_2", false, AppSettings::resolveSrLang2Flag);
    }

    public static boolean isRandomSupported(Activity context) {
        return getBooleanCached(context, "random_support", false, AppSettings::resolveRandomSupportFlag);
    }

    public static boolean isTtsSupported(Context context) {
        return getBooleanCached(context, "tts_support", false, AppSettings::resolveTtsSupport);
    }

    public static boolean isTtsFirstLangSupported(Context context) {
        return getBooleanCached(context, "tts_support_first_lang", false, AppSettings::resolveTtsFirstLangSupport);
    }

    public static boolean isTtsSecondLangSupported(Context context) {
        return getBooleanCached(context, "tts_support_second_lang", false, AppSettings::resolveTtsSecondLangSupport);
    }

    public static boolean isSearchKeyboardSupported(Context context) {
        return getBooleanCached(context, "search_keyboard_support", false, AppSettings::resolveSearchKeyboardEnabled);
    }

    public static boolean isWidgetSupported(Activity context) {
        return getBooleanCached(context, "widget_support", false, AppSettings::resolveWidgetFlag);
    }

    public static Boolean isVkLinkSupported(Context context) {
        return getBooleanCached(context, "support_vk_link", false, AppSettings::resolveVkLinkFlag);
    }

    public static String getVkPageId(Context context) {
        // "" until loaded; cached after the first call with a context.
        return getStringCached(context, "vk_page_id", "", loader -> resolveVkPageId(context, loader));
    }

    public static String getApplicationLanguage(Context context) {
        // null means no language was chosen, both without a context and when nothing is stored.
        if (context == null) { return null; }
        return context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).getString("application_language", null);
    }

    public static void setApplicationLanguage(Context context, String language) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.putString("application_language", language);
        editor.apply();
    }

    public static int getCurrentThemeColor(Context context) {
        // -1 is what callers get without a context; as an ARGB int it is opaque white.
        int color = -1;
        if (context == null) { return color; }
        String[] colorsList = DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.primary_colors);
        try {
            // Picks the primary_colors entry at the stored color's index. An index past the end of
            // the list gives Color.DKGRAY.
            color = Color.parseColor(colorsList[getPrimaryColorIndex(context)]);
        } catch (ArrayIndexOutOfBoundsException exception) {
            color = Color.DKGRAY;
        }
        return color;
    }

    public static int getToolbarAccentColor(Activity context) {
        // Color.GREEN is used without a context and when the index is out of range.
        int color = Color.GREEN;
        if (context == null) { return color; }
        String[] colorsList = DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.accent_colors);
        try {
            // accent_colors is indexed with the primary color index, so the two arrays must line
            // up entry by entry; e.g. index 3 picks accent_colors[3].
            color = Color.parseColor(colorsList[getPrimaryColorIndex(context)]);
        } catch (ArrayIndexOutOfBoundsException exception) {
            color = Color.GREEN;
        }
        return color;
    }

    /**
     * The preference holds a color value, not an index, so the index is recovered by scanning
     * primary_colors for an entry that parses to the same color. Example: a stored value equal to
     * Color.parseColor(colorsList[4]) gives 4.
     */
    public static int getPrimaryColorIndex(Context context) {

        int colorIndex = 0;
        if (context == null) { return colorIndex; }
        SharedPreferences preferences = PreferenceStore.getAppPreferences(context);
        final String[] colorsList = DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.primary_colors);
        // The default color is the primary_colors entry at default_color_index, parsed with
        // Integer.parseInt and read directly from configuration. Non-numeric text there throws
        // NumberFormatException.
        final int defaultColor = Color.parseColor(colorsList[Integer.parseInt(DictionaryConfiguration.getResource().getString(context, StringIds.default_color_index))]);
        final int colorCode = preferences.getInt("key_primary_color", defaultColor);

        // The first match wins; a stored color absent from the list leaves the index at 0.
        for (int i = 0; i < colorsList.length; i++) {
            final int currentColorCode = Color.parseColor(colorsList[i]);
            if (currentColorCode == colorCode) {
                colorIndex = i;
                break;
            }
        }
        return colorIndex;
    }

    public static AppType getAppType(Context context) {
        // Cached under "app_type"; without a context before the first load the answer is
        // Separated.
        return getCachedValueOrDefault(context, "app_type", AppType.Separated, AppType.class, AppSettings::resolveAppType);
    }

    public static String getAppodealApiKey(Context context) {
        // "" until loaded, cached like the other ad identifiers.
        return getStringCached(context, "appodeal_api_key", "", AppSettings::resolveAppodealApiKey);
    }

    public static String getContactDeveloperEmail(Context context) {
        // Loaded through a lambda that passes the outer context to the resolver.
        return getStringCached(context, "contact_developer_email", "", loader -> resolveContactEmail(context, loader));
    }

    public static String getAppsListDataUrl(Context context) {
        return getStringCached(context, "apps_list_data_url", "", AppSettings::resolveAppsListDataUrl);
    }

    public static String getAppsListVersionUrl(Context context) {
        return getStringCached(context, "apps_list_version_url", "", AppSettings::resolveAppsListVersionUrl);
    }

    public static String getRewardedAdUnitId(Context context) {
        return getStringCached(context, "rewarded_ad_unit_id", "", AppSettings::resolveRewardedAdUnitId);
    }

    public static boolean isWordleFirstLanguageSupported(Context context) {
        // Each language has its own cached flag.
        return getBooleanCached(context, "wordle_support_first_language", false, AppSettings::resolveWordleFirstLanguageSupport);
    }

    public static boolean isWordleSecondLanguageSupported(Context context) {
        return getBooleanCached(context, "wordle_support_second_language", false, AppSettings::resolveWordleSecondLanguageSupport);
    }

    public static int getToolbarItemOrderId(Activity context, int itemId) {

        if (context == null) {
            return 0;
        }

        // The configured order comes from an integer resource named
        // description_toolbar_item_order_id_ plus the item id, looked up by name in the app
        // package. getIdentifier returns 0 when no such resource exists.
        int orderId = DictionaryConfiguration.getResource().getInteger(context, context.getResources()
                .getIdentifier("description_toolbar_item_order_id_" + itemId, "integer", context.getPackageName()));
        // A value saved under the same name in getAppPreferences overrides the configured order.
        orderId = PreferenceStore.getAppPreferences(context)
                .getInt("description_toolbar_item_order_id_" + itemId, orderId);
        return orderId;
    }

    public static boolean getToolbarItemState(Activity context, int itemId) {

        if (context == null) { return false; }

        // Same lookup scheme as the order, using the bool resource description_toolbar_item_state_
        // plus the item id.
        boolean currentValue = DictionaryConfiguration.getResource().getBoolean(context, context.getResources()
                .getIdentifier("description_toolbar_item_state_" + itemId, "bool", context.getPackageName()));

        // The state override lives in getPreferences, while order and tooltip overrides use
        // getAppPreferences; setToolbarItemState and removeToolbarItemState use the same store as
        // this read.
        currentValue = PreferenceStore.getPreferences(context)
                .getBoolean("description_toolbar_item_state_" + itemId, currentValue);
        return currentValue;
    }

    public static boolean isToolbarItemStatus(Activity context, int itemId) {

        if (context == null) {
            return false;
        }

        // Configuration only: there is no saved override for the status, unlike state and order.
        boolean currentValue = DictionaryConfiguration.getResource().getBoolean(context, context.getResources()
                .getIdentifier("description_toolbar_item_status_" + itemId, "bool", context.getPackageName()));

        return currentValue;
    }

    public static boolean isToolbarItemTooltipShown(Activity context, int itemId) {
        if (context == null) { return false; }
        // False until setToolbarItemTooltipShown stores true for this item.
        boolean currentValue = PreferenceStore.getAppPreferences(context)
                .getBoolean("description_toolbar_item_tooltip_showed_status_" + itemId, false);

        return currentValue;
    }

    public static void setToolbarItemOrder(Activity context, int itemId, int orderId) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        // Written to the same store and key that getToolbarItemOrderId reads.
        editor.putInt("description_toolbar_item_order_id_" + itemId, orderId);
        editor.apply();
    }

    public static void setToolbarItemState(Activity context, int itemId, boolean currentStatus) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        // Written to getPreferences, matching getToolbarItemState.
        editor.putBoolean("description_toolbar_item_state_" + itemId, currentStatus);
        editor.apply();
    }

    public static void setToolbarItemTooltipShown(Activity context, int itemId, boolean currentStatus) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean("description_toolbar_item_tooltip_showed_status_" + itemId, currentStatus);
        editor.apply();
    }

    public static void removeToolbarItemOrder(Activity context, int itemId) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        // Removing the saved order makes getToolbarItemOrderId fall back to the configured
        // resource again.
        editor.remove("description_toolbar_item_order_id_" + itemId);
        editor.apply();
    }

    public static void removeToolbarItemState(Activity context, int itemId) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(context).edit();
        // Removing the saved state makes getToolbarItemState fall back to its bool resource.
        editor.remove("description_toolbar_item_state_" + itemId);
        editor.apply();
    }

    /**
     * Same scheme as the toolbar order: the resource page_order_id_N gives the default and a value
     * saved in getAppPreferences overrides it.
     */
    public static int getPageOrderId(Context context, int page) {

        if (context == null) {
            return 0;
        }

        //Order ID
        int orderId = DictionaryConfiguration.getResource().getInteger(context, context.getResources()
                .getIdentifier("page_order_id_" + page, "integer", context.getPackageName()));
        orderId = PreferenceStore.getAppPreferences(context)
                .getInt("page_order_id_" + page, orderId);
        return orderId;
    }

    public static void setPageOrderId(Context context, int page, int orderId) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        // Read back by getPageOrderId from the same store.
        editor.putInt("page_order_id_" + page, orderId);
        editor.apply();
    }

    private static String resolveInterstitialAdUnitId(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.interstitial_ad_unit_id);
    }

    private static String resolveAdUnitId(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.ad_unit_id);
    }

    private static String resolveDefaultColorIndex(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.default_color_index);
    }

    /**
     * The data parameter is ignored; both tags come from their own cached getters.
     */
    private static Boolean isMonolingualLanguage(Activity context, Context data) {
        return getTtsFirstLang(context).equalsIgnoreCase(getTtsSecondLanguage(context));
    }

    private static Boolean resolveAlphabetSupport(Context context) {
        // The && short-circuit means show_alphabet is not read at all while category mode is on.
        return !isCategoryModeEnabled(context)
                && DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.show_alphabet);
    }

    private static Boolean resolveDescriptionCloseAdFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.show_interstitial_ad_on_description_close);
    }

    private static Boolean resolveSearchSupportEnabled(Context context, Context data) {
        // The || short-circuit means the search filter flag is only read when the keyboard is not
        // supported.
        return isSearchKeyboardSupported(context) || isSearchFilterSupported(context);
    }

    private static Boolean resolveInterstitialFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.interstitial_ads_support);
    }

    private static Boolean resolveAppOpenAdFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.app_open_ad_support);
    }

    private static Integer resolveAppOpenAdInterval(Context context) {
        return DictionaryConfiguration.getResource().getInteger(context, IntegerIds.app_open_ad_show_interval);
    }

    private static String[] resolveAlphaList(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.alpha_list);
    }

    private static String[] resolveSearchKeyboardCharacters(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.search_keyboard_characters);
    }

    private static String[] resolveUiLanguageTitles(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.ui_language_titles);
    }

    private static String[] resolveUiLanguageCountries(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.ui_language_country);
    }

    private static String[] resolveUiLanguagesList(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.ui_available_languages_list);
    }

    private static String[] resolveAlphaListBoth(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.alpha_list_both_lang);
    }

    private static String[] resolveAlphaListSecond(Context context, Context data) {
        return DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.alpha_list_second_lang);
    }

    private static String resolveReplacerJson(Context context) {
        String value = DictionaryConfiguration.getResource().getString(context, StringIds.replacer_json);
        return value;
    }

    private static Boolean resolveAddedWriteStoragePermission(Context context, Context data) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.added_write_external_storage_permission);
    }

    private static Boolean resolveWhatsNewUpdateFlag(Context context, Context value) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.show_whatsnew_dialog_on_startup_update);
    }

    private static String resolveTtsFirstLang(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.tts_first_lang);
    }

    private static String resolveTtsSecondLang(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.tts_second_lang);
    }

    private static Boolean resolveWhatsNewStartupFlag(Context context, Context data) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.show_whatsnew_dialog_on_startup);
    }

    private static String resolveFacebookPageId(Context context, Context data) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.facebook_page_id);
    }

    private static Boolean resolveFacebookFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_facebook_link);
    }

    private static Boolean resolveAuthFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_authentication);
    }

    private static Boolean resolveTwoLanguageSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_two_language);
    }

    private static Boolean resolveInterstitialAdsFlag(Context context) {
        // Reads the iap_support_permanently_disabled feature flag; isIapPermanentlyDisabled uses
        // it as its default.
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.iap_support_permanently_disabled);
    }

    private static Boolean resolveIapFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.iap_support);
    }

    private static String resolveAppAdProvider(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.app_ad_provider);
    }

    private static Boolean resolveAdsFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.ads_support);
    }

    private static Boolean resolveExportFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.export_support);
    }

    private static String resolveAppUnitsListVersionUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.app_units_list_version_url);
    }

    private static String resolveAppUnitsFileUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.app_units_file_url);
    }

    private static String resolveAppUnitsListDataUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.app_units_list_data_url);
    }

    private static String resolveAppStoreUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.app_store_app_url);
    }

    private static Boolean resolveBackupFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.backup_support);
    }

    private static Boolean resolveDropboxBackupFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_dropbox_backup);
    }

    private static Boolean resolveAddNewWordFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_add_new_word);
    }

    private static Boolean resolveEditWordFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_edit_word);
    }

    private static Boolean resolveCompressorFlag(Context context, Context data) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.compressor_support);
    }

    private static Boolean resolveSearchFilterEnabled(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.search_filter_support);
    }

    private static Boolean resolveShowRecentSearches(Context context, Context data) {
        // The show_recent_searches flag is read only when category mode is off.
        return !isCategoryModeEnabled(context) && DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.show_recent_searches);
    }

    private static Boolean resolveCategoryModeFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.is_category_mode_enabled);
    }

    private static Boolean resolveFulltextSearchFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.is_fulltext_search_enabled);
    }

    private static Boolean resolveAdditionalTitleFlag(Context context, Context data) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.settings_show_additional_title);
    }

    private static Boolean resolveNormalizeTextFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.normalize_text);
    }

    private static Boolean resolveIncludeAppNameOnShare(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.include_app_name_on_share);
    }

    private static Boolean resolveIncludeTitleOnShare(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.include_title_on_share);
    }

    private static Boolean resolveSrSupportFlag(Context context, Context value) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.sr_support);
    }

    private static Boolean resolveSrLang1Flag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.sr_support_lang_1);
    }

    private static Boolean resolveSrLang2Flag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.sr_support_lang_2);
    }

    private static Boolean resolveRandomSupportFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.random_support);
    }

    private static Boolean resolveTtsSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.tts_support);
    }

    private static Boolean resolveTtsFirstLangSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.tts_support_first_lang);
    }

    private static Boolean resolveTtsSecondLangSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.tts_support_second_lang);
    }

    private static Boolean resolveSearchKeyboardEnabled(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.search_keyboard_support);
    }

    private static Boolean resolveWidgetFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.widget_support);
    }

    private static Boolean resolveVkLinkFlag(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.support_vk_link);
    }

    private static String resolveVkPageId(Context context, Context data) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.vk_page_id);
    }

    private static Boolean resolveWordleFirstLanguageSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.wordle_support_first_language);
    }

    private static Boolean resolveWordleSecondLanguageSupport(Context context) {
        return DictionaryConfiguration.getResource().getBoolean(context, FeatureIds.wordle_support_second_language);
    }

    private static AppType resolveAppType(Context context) {
        // Reads app_type through context.getResources() directly instead of
        // DictionaryConfiguration. A null context never reaches this point, because
        // getOrLoadCached returns the default first.
        final int appType = context.getResources().getInteger(IntegerIds.app_type);
        AppType result;
        // 1 gives Single, 2 gives Compact, and any other number gives Separated.
        if (appType == 1) result = AppType.Single;
        else if (appType == 2) result = AppType.Compact;
        else result = AppType.Separated;
        return result;
    }

    private static String resolveAppodealApiKey(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.appodeal_api_key);
    }

    private static String resolveContactEmail(Context context, Context data) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.contact_developer_email);
    }

    private static String resolveAppsListDataUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.apps_list_data_url);
    }

    private static String resolveAppsListVersionUrl(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.apps_list_version_url);
    }

    private static String resolveRewardedAdUnitId(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.rewarded_ad_unit_id);
    }

    private static String resolveSecondLanguageCode(Context context, Context value) {
        // The part before the first "_" or "-" is kept; "_" is checked first. "en-GB" gives "en"
        // and "pt_BR" gives "pt".
        String langCode = getTtsSecondLanguage(context);
        if (langCode.contains("_")) {
            String[] array = langCode.split("_");
            langCode = array[0];
        } else if (langCode.contains("-")) {
            String[] array = langCode.split("-");
            langCode = array[0];
        } else {
            // A tag with neither separator, such as "en", gives "" rather than the tag itself.
            langCode = "";
        }
        return langCode;
    }

    private static String resolveSecondLanguageCountry(Context context, Context value) {
        // The part after the separator is taken: "en-GB" gives "gb", and "zh-Hant-TW" gives
        // "hant", since only the second element is used.
        String langCode = getTtsSecondLanguage(context);
        String langCountry = "";
        if (langCode.contains("_")) {
            String[] array = langCode.split("_");
            langCountry = array[1];
        } else if (langCode.contains("-")) {
            String[] array = langCode.split("-");
            // For a tag like "en-", split drops the trailing empty string, so array[1] throws. The
            // cache wrapper then returns "" without caching.
            langCountry = array[1];
        }
        // Lower-cased with Locale.ENGLISH so the result does not depend on the device locale.
        langCountry = langCountry.toLowerCase(Locale.ENGLISH);
        return langCountry;
    }

    private static String resolveFirstLanguageCode(Context context, Context data) {
        // Same parsing rules as the second-language code, applied to the first text-to-speech tag.
        String langCode = getTtsFirstLang(context);
        if (langCode.contains("_")) {
            String[] array = langCode.split("_");
            langCode = array[0];
        } else if (langCode.contains("-")) {
            String[] array = langCode.split("-");
            langCode = array[0];
        } else {
            langCode = "";
        }

        return langCode;
    }

    private static String resolveFirstLanguageCountry(Context context, Context value) {
        // Same rules as the second-language country: the second element lower-cased, or "" with no
        // separator.
        String langCode = getTtsFirstLang(context);
        String langCountry = "";
        if (langCode.contains("_")) {
            String[] array = langCode.split("_");
            langCountry = array[1];
        } else if (langCode.contains("-")) {
            String[] array = langCode.split("-");
            langCountry = array[1];
        }

        langCountry = langCountry.toLowerCase(Locale.ENGLISH);

        return langCountry;
    }

    private static String resolveFirstLanguageTitle(Context context, Context value) {
        String localeString = getTtsFirstLang(context);
        String languageCode = "";

        if (localeString.contains("_")) {
            String[] languageCodeParts = localeString.split("_");
            languageCode = languageCodeParts[0];
        } else if (localeString.contains("-")) {
            String[] languageCodeParts = localeString.split("-");
            languageCode = languageCodeParts[0];
        }

        // A tag without a separator leaves the code "", so the display name is empty.
        Locale locale = new Locale(languageCode);
        // The name is given in the UI locale from LocaleManager; e.g. "en-GB" under an English UI
        // gives "english" or "English", depending on the locale data.
        String displayLanguage = locale.getDisplayLanguage(LocaleManager.getLocale(context));

        // Only the first letter is upper-cased, using the default locale; names of one character
        // are left unchanged.
        if (displayLanguage.length() > 1) {
            displayLanguage = displayLanguage.substring(0, 1)
                    .toUpperCase() + displayLanguage.substring(1);
        }
        return displayLanguage;
    }

    private static String resolveFirstLanguageShortCode(Context context, Context value) {
        String localeString = getTtsFirstLang(context);
        String languageCode = "";

        if (localeString.contains("_")) {
            String[] languageCodeParts = localeString.split("_");
            languageCode = languageCodeParts[0];
        } else if (localeString.contains("-")) {
            String[] languageCodeParts = localeString.split("-");
            languageCode = languageCodeParts[0];
        }
        // Upper-cased with the default locale: "en-GB" gives "EN", and a tag without a separator
        // gives "".
        languageCode = languageCode.toUpperCase();
        return languageCode;
    }

    private static String resolveSecondLanguageShortCode(Context context, Context value) {
        String tag = getTtsSecondLanguage(context);
        String code = "";
        if (tag.contains("_")) {
            String[] tagArray = tag.split("_");
            code = tagArray[0];
        } else if (tag.contains("-")) {
            String[] tagArray = tag.split("-");
            code = tagArray[0];
        }
        // Same as the first-language short code, e.g. "de_DE" gives "DE".
        code = code.toUpperCase();
        return code;
    }

    private static String resolveSecondLanguageTitle(Context context, Context value) {
        String tag = getTtsSecondLanguage(context);
        String code = "";
        if (tag.contains("_")) {
            String[] tagArray = tag.split("_");
            code = tagArray[0];
        } else if (tag.contains("-")) {
            String[] tagArray = tag.split("-");
            code = tagArray[0];
        }
        // Same steps as the first-language title, applied to the second tag.
        Locale locale = new Locale(code);
        String localeString = locale.getDisplayLanguage(LocaleManager.getLocale(context));

        if (localeString.length() > 1) {
            localeString = localeString.substring(0, 1).toUpperCase() + localeString.substring(1);
        }
        return localeString;
    }

    private static String resolveSpecialCharacter(Context context, Context data) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.special_character);
    }

    private static String resolveSpecialCharacterBeginning(Context context, Context data) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.special_character_beginning);
    }

    private static String getStringCached(
            Context context,
            String key,
            String def,
            ValueLoader<String> loader
    ) {
        // Declared type String.class selects the branch without a cast in getCachedValueOrDefault.
        return getCachedValueOrDefault(context, key, def, String.class, loader);
    }

    private static int getIntCached(
            Context ctx,
            String key,
            int def,
            ValueLoader<Integer> loader
    ) {
        // int.class selects the branch with an explicit Integer cast. The default is boxed on the
        // way in and unboxed on return.
        return getCachedValueOrDefault(ctx, key, def, int.class, loader);
    }

    private static Boolean getBooleanCached(Context context, String key, Boolean def, ValueLoader<Boolean> loader) {
        // Returns a Boolean; getters declared as boolean unbox it when they return.
        return getCachedValueOrDefault(context, key, def, Boolean.class, loader);
    }

    private static String[] getStringArrayCached(Context context, String key, String[] def, ValueLoader<String[]> loader) {
        // The array default and the loaded array are both returned by reference.
        return getCachedValueOrDefault(context, key, def, String[].class, loader);
    }

    // Falls back to the default when the cached value has an unexpected type.
    private static <T> T getCachedValueOrDefault(Context context, String key, T def, Class<?> type, ValueLoader<T> loader) {
        // The branches differ only in their casts. Any exception while loading prints a stack
        // trace and returns def, and nothing is stored, so the next call tries to load again.
        try {
            if (type == int.class) {
                // The explicit Integer cast runs inside the try, so a non-Integer entry under an
                // int key is caught and def is returned.
                return (T) (Integer) getOrLoadCached(context, key, def, loader);
            }

            if (type == String.class) {
                return getOrLoadCached(context, key, def, loader);
            }

            if (type == Boolean.class) {
                return (T) getOrLoadCached(context, key, def, loader);
            }

            return (T) getOrLoadCached(context, key, def, loader);

        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static void clearCache() {
        // Drops every cached configuration value, the character map and the recent-search result;
        // getters reload on their next call that has a context. is24HourCache and espressoTestFlag
        // are kept.
        memoryCache.clear();
        characterMap = null;
        recentSearchCache = null;
    }

    public static void clearSdCache() {
        // A narrower reset: only the recent-search result and the "sd" entry, leaving every other
        // cached value in place.
        recentSearchCache = null;
        memoryCache.remove("sd");
    }

    public static int getCurrentFlag(Context context){
        int value = 0;
        if (context == null) { return value; }
        // 0 both when nothing is stored and without a context.
        value = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE)
                .getInt("current_flag", 0);
        return value;
    }

    public static void resetFlags(Activity context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        // Both current_flag and last_flag go back to 0 in one edit, so they change together.
        editor.putInt("current_flag", 0);
        editor.putInt("last_flag", 0);
        editor.apply();
    }

    /**
     * The third argument is the value that gets stored, despite being named def.
     */
    public static void putIntPreference(Context context, String key, int def) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putInt(key, def);
        editor.apply();
    }

    public static int getIntPreference(Context context, String key, int def) {
        if (context == null) { return def; }
        return PreferenceStore.getAppPreferences(context).getInt(key, def);
    }

    public static Locale getApplicationLocale(Context context) {

        // Cached under "locale"; "en" when nothing could be loaded.
        String code = getStringCached(context, "locale", "en", ctx -> resolveLocaleCode(context, ctx));

        // Built from the language code alone, so any region in the configured text becomes part of
        // the language field.
        return new Locale(code);

    }

    private static String resolveLocaleCode(Context context, Context ctx) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.locale);
    }

    public static void removePreference(Context context, String key) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    // Each entry maps its first character to its third one.
    public static Map<Character, Character> getCharacterMap(Context context) {
        // Without a context a new empty map is returned each time and nothing is cached.
        if (context == null) { return new HashMap<>(); }
        if (characterMap == null) {
            characterMap = new HashMap<>();
            // Character 0 of each entry maps to character 2, and character 1 is ignored, so "a:b"
            // maps a to b. Entries shorter than three characters throw
            // StringIndexOutOfBoundsException, and a repeated first character keeps the later
            // mapping.
            for (String item : DictionaryConfiguration.getResource().getStringArray(context, ArrayIds.character_replacements)) {
                characterMap.put(item.charAt(0), item.charAt(2));
            }
        }
        return characterMap;
    }


    public static String getCharacters(Activity context, int id) {

        Log.v("salam", "salam: getCharacters: 1");

        // id 1 picks the second language, and any other id picks the first.
        String tag = id == 1 ? getSecondLanguageCode(context) : getFirstLanguageCode(context);
        String characters = getKeyboardLayout(context, id);
        // The layout is followed by its lowercase form under the language's own locale rules, e.g.
        // "AB|C" becomes "AB|Cab|c".
        characters += characters.toLowerCase(new Locale(tag));
        // Layout marks are stripped after lowercasing, so the example ends as "ABCabc". Because
        // "-" is stripped too, a hyphen never appears in the result.
        characters = characters.replace("|", "");
        characters = characters.replace("+", "");
        characters = characters.replace("-", "");

        return characters;
    }

    public static String getKeyboardLayout(Activity context, int id) {
        String tag = id == 1 ? getSecondLanguageCode(context) : getFirstLanguageCode(context);
        // The resource name is keyboard_ plus the language code, e.g. keyboard_en; an empty code
        // gives keyboard_.
        String keyboardName = "keyboard_" + tag;
        String characters = Helper.getStringByKey(context, keyboardName);
        // A missing or empty layout falls back to the default_keyboard string.
        if (characters.isEmpty()) {
            characters = context.getString(StringIds.default_keyboard);
        }
        return characters;
    }

    public static String getSrLanguage(Activity context) {
        // "en_US" applies only when nothing could be loaded, as for the two per-language codes
        // below.
        return getStringCached(context, "sr_language", "en_US", AppSettings::resolveSrLanguage);
    }

    private static String resolveSrLanguage(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.sr_language);
    }

    public static String getSrLang1(Activity context) {
        return getStringCached(context, "sr_lang_1", "en_US", AppSettings::resolveSrLangCode1);
    }

    public static String getSrLang2(Activity context) {
        return getStringCached(context, "sr_lang_2", "en_US", AppSettings::resolveSrLangCode2);
    }

    private static String resolveSrLangCode1(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.sr_lang_1);
    }

    private static String resolveSrLangCode2(Context context) {
        return DictionaryConfiguration.getResource().getString(context, StringIds.sr_lang_2);
    }

    public static boolean isNightModeChanged(Context context) {
        if (context == null) { return false; }
        // False until setNightModeChanged stores true.
        return PreferenceStore.getAppPreferences(context).getBoolean("key_night_mode_changed", false);
    }

    public static void setNightModeChanged(boolean changed, Context context) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean("key_night_mode_changed", changed);
        editor.apply();
    }

    public static boolean shouldRecreateActivity(Activity context) {

        if (context == null) {
            return false;
        }

        // False both without a context and when nothing is stored.
        return PreferenceStore.getAppPreferences(context)
                .getBoolean("recreate_activity", false);
    }

    public static void setRecreateActivity(Activity context, boolean isRecreateActivity) {
        if (context == null) { return; }
        SharedPreferences.Editor editor = PreferenceStore.getAppPreferences(context).edit();
        editor.putBoolean("recreate_activity", isRecreateActivity);
        editor.apply();
    }


    /**
     * Separated is the fallback for any app_type other than 1 or 2, and the default when there is
     * no context.
     */
    public enum AppType {Separated, Single, Compact}

    public static int getTextAppearanceStyle(Context context) {
        if (context == null) {
            return android.R.style.TextAppearance_Medium;
        }
        // The preference key itself comes from configuration (key_text_size), and the choice is
        // stored as text; "2" is used when nothing is saved.
        String value = PreferenceStore.getAppPreferences(context)
                .getString(DictionaryConfiguration.getResource().getString(context, StringIds.key_text_size), "2");

        // Non-numeric stored text makes parseInt throw NumberFormatException.
        final int intValue = Integer.parseInt(value);
        if (intValue == 1) {
            return android.R.style.TextAppearance_Small;
        }
        if (intValue == 2) {
            return android.R.style.TextAppearance_Medium;
        }
        if (intValue == 3) {
            return android.R.style.TextAppearance_Large;
        }

        // Any other number, such as 0 or 4, gives Medium.
        return android.R.style.TextAppearance_Medium;
    }

    public static int getThemeMode(Context context) {
        if (context == null) { return 1; }
        // Read from getPreferences under the configured key_theme_mode; "1" when nothing is saved.
        String value = PreferenceStore.getPreferences(context)
                .getString(DictionaryConfiguration.getResource().getString(context, StringIds.key_theme_mode), "1");
        int themeMode = 1;

        // Only 2 and 3 are kept; every other number gives 1. Non-numeric text throws
        // NumberFormatException.
        final int intValue = Integer.parseInt(value);
        if (intValue == 2) {
            themeMode = 2;
        }
        if (intValue == 3) {
            themeMode = 3;
        }
        return themeMode;
    }

    // Returns 1 (Configuration.ORIENTATION_PORTRAIT) for an upright rotation and 2 (landscape)
    // for a sideways one.
    public static int getScreenOrientation(Context context) {
        // This is based on display rotation. 90 and 270 degrees give 2, and every other rotation
        // gives 1.
        int orientation = 1;
        if (context == null) { return orientation; }

        try {
            // Any exception here is reported to Firebase Crashlytics, and the orientation stays 1.
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    orientation = 2;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                default:
                    orientation = 1;
            }

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        return orientation;
    }

    public static void applyTheme(boolean isNightMode, Activity context) {
        // The theme is chosen from the stored primary color's index. Activity.setTheme only
        // affects views inflated after it, so this has to run before the activity's layout is set.
        final int colorIndex = getPrimaryColorIndex(context);
        if (isNightMode) {
            // Indexes 0 to 14 each have a night theme; any other index uses night_default.
            switch (colorIndex) {
                case 0:
                    context.setTheme(AuthTheme.night_color_0);
                    break;
                case 1:
                    context.setTheme(AuthTheme.night_color_1);
                    break;
                case 2:
                    context.setTheme(AuthTheme.night_color_2);
                    break;
                case 3:
                    context.setTheme(AuthTheme.night_color_3);
                    break;
                case 4:
                    context.setTheme(AuthTheme.night_color_4);
                    break;
                case 5:
                    context.setTheme(AuthTheme.night_color_5);
                    break;
                case 6:
                    context.setTheme(AuthTheme.night_color_6);
                    break;
                case 7:
                    context.setTheme(AuthTheme.night_color_7);
                    break;
                case 8:
                    context.setTheme(AuthTheme.night_color_8);
                    break;
                case 9:
                    context.setTheme(AuthTheme.night_color_9);
                    break;
                case 10:
                    context.setTheme(AuthTheme.night_color_10);
                    break;
                case 11:
                    context.setTheme(AuthTheme.night_color_11);
                    break;
                case 12:
                    context.setTheme(AuthTheme.night_color_12);
                    break;
                case 13:
                    context.setTheme(AuthTheme.night_color_13);
                    break;
                case 14:
                    context.setTheme(AuthTheme.night_color_14);
                    break;
                default:
                    context.setTheme(AuthTheme.night_default);
                    break;
            }
        } else {

            // The day themes follow the same index scheme, falling back to day_default.
            switch (colorIndex) {
                case 0:
                    context.setTheme(AuthTheme.day_color_0);
                    break;
                case 1:
                    context.setTheme(AuthTheme.day_color_1);
                    break;
                case 2:
                    context.setTheme(AuthTheme.day_color_2);
                    break;
                case 3:
                    context.setTheme(AuthTheme.day_color_3);
                    break;
                case 4:
                    context.setTheme(AuthTheme.day_color_4);
                    break;
                case 5:
                    context.setTheme(AuthTheme.day_color_5);
                    break;
                case 6:
                    context.setTheme(AuthTheme.day_color_6);
                    break;
                case 7:
                    context.setTheme(AuthTheme.day_color_7);
                    break;
                case 8:
                    context.setTheme(AuthTheme.day_color_8);
                    break;
                case 9:
                    context.setTheme(AuthTheme.day_color_9);
                    break;
                case 10:
                    context.setTheme(AuthTheme.day_color_10);
                    break;
                case 11:
                    context.setTheme(AuthTheme.day_color_11);
                    break;
                case 12:
                    context.setTheme(AuthTheme.day_color_12);
                    break;
                case 13:
                    context.setTheme(AuthTheme.day_color_13);
                    break;
                case 14:
                    context.setTheme(AuthTheme.day_color_14);
                    break;
                default:
                    context.setTheme(AuthTheme.day_default);
                    break;
            }

        }
        BitmapFactory.decodeResource(context.getResources(), DrawableIds.task_description_icon);

        // The recents entry uses app_name as its label, no icon bitmap, and the configured
        // task_description_color.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(context.getString(StringIds.app_name),
                null, Helper.getColorById(context, ColorIds.task_description_color));
        context.setTaskDescription(taskDescription);
    }

}
