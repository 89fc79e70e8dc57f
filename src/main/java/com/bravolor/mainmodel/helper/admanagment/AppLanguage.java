/*
 * Splits tags at "-" or "_": "en-GB" gives "en" and "GB", "en" gives country "", and null gives ""
 * for both.
 */
package com.bravolor.mainmodel.helper.admanagment;

/** The parts of a language tag such as "en-GB" or "en_GB". */
public class AppLanguage {
    public static String getLanguageCode(String tag) {
        return tag == null ? "" : tag.split("[-_]")[0];
    }

    public static String getCountryCode(String tag) {
        String[] parts = tag == null ? new String[0] : tag.split("[-_]");
        return parts.length > 1 ? parts[1] : "";
    }
}
