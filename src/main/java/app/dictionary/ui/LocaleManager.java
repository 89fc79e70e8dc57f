/*
 * Resolves which interface language the app uses. loadLanguages builds the supported language list
 * once from settings arrays and reads the default language from resources; getLanguage then
 * chooses between the stored setting, the device language and that default, and caches the choice
 * in selectedLanguage. setLanguage stores a new choice. getLocale returns the primary locale of
 * the current configuration and is also used by the adapters for localized data.
 */
package app.dictionary.ui;

import android.content.Context;
import android.os.Build;

import app.resources.StringIds;

import com.bravolor.mainmodel.helper.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All state is static and shared across the process. loadLanguages must run before getLanguage,
 * because languages stays null until then.
 */
public class LocaleManager {
    public static String selectedLanguage;
    public static String country;
    private static String fallbackLanguage = "en";
    private static String defaultLanguage;
    private static HashMap<String, String> countryNames;

    /**
     * From API 24 (N) the configuration carries a locale list whose first entry is the primary
     * one; older releases expose a single locale field.
     */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }

        return context.getResources().getConfiguration().locale;
    }

    /**
     * Precedence: a stored setting that is non-empty and supported wins, then the device language
     * if supported, then defaultLanguage. Example: stored "" on a device set to "fr" returns "fr"
     * when "fr" is listed, otherwise the default. The result stays cached until setLanguage clears
     * it.
     */
    public static String getLanguage(Context context) {
        // country is taken from the locale only on the first call and is not refreshed here.
        if (country == null) country = getLocale(context).getCountry();

        if (selectedLanguage == null) {

            selectedLanguage = AppSettings.getApplicationLanguage(context);

            // contains relies on LanguageEntry equality by key, so a key-only probe matches a
            // loaded entry that has a title.
            if (selectedLanguage == null || selectedLanguage.isEmpty() || !languages.contains(new LanguageEntry(selectedLanguage))) {
                String localeLanguage = getLocale(context).getLanguage();

                if (languages.contains(new LanguageEntry(localeLanguage))) {
                    selectedLanguage = localeLanguage;
                } else {
                    //use the default language
                    selectedLanguage = defaultLanguage;
                }


            } else {

                if (languages.contains(new LanguageEntry(selectedLanguage))) {
                    selectedLanguage = selectedLanguage;
                } else {
                    selectedLanguage = fallbackLanguage;
                }

            }
        }

        return selectedLanguage;
    }

    private static List<LanguageEntry> languages;

    public static List<LanguageEntry> getLanguages() {
        return languages;
    }


    public static void loadLanguages(Context context) {

        // Runs once per process; later calls return without reloading, even if the settings arrays
        // have changed.
        if (languages == null) {

            String[] keys = AppSettings.getUiAvailableLanguages(context);
            String[] values = AppSettings.getUiLanguageTitles(context);
            String[] countryValues = AppSettings.getUiLanguageCountries(context);

            defaultLanguage = context.getResources().getString(StringIds.defaultLanguage);

            countryNames = new HashMap<>();

            // entries are stored as "key-value"
            for (String ci : countryValues) {
                // Only the first two pieces are used, so "pt-BR-extra" gives key "pt" and value
                // "BR"; entries without "-" are skipped.
                String[] tkiData = ci.split("-");
                if (tkiData.length > 1)
                    countryNames.put(tkiData[0], tkiData[1]);
            }

            HashMap<String, String> languageNames = new HashMap<>();

            for (String ki : values) {
                String[] keItem = ki.split("-");
                if (keItem.length > 1)
                    languageNames.put(keItem[0], keItem[1]);
            }

            languages = new ArrayList<>();

            // Keeps the order of the available keys and drops any key that has no title entry.
            for (String ki : keys) {
                if (languageNames.containsKey(ki)) {
                    languages.add(new LanguageEntry(ki, languageNames.get(ki)));
                }

            }
        }
    }

    /**
     * Equality and hash use only key.
     */
    public static class LanguageEntry {
        public String key;
        public String title;

        public LanguageEntry() {

        }

        public LanguageEntry(String key) {
            this.key = key;
        }

        public LanguageEntry(String key, String title) {
            this.key = key;
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LanguageEntry)) return false;
            LanguageEntry that = (LanguageEntry) o;
            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "key: " + key + "; \t title: " + title;
        }
    }

    public static void setLanguage(Context context, String language) {

        AppSettings.setApplicationLanguage(context, language);

        // Clearing the cache makes the next getLanguage call resolve the language again from the
        // stored setting.
        selectedLanguage = null;

    }

}
