/*
 * Holds one entry of the app units file as filled in by Gson, which matches the JSON keys to these
 * field names. Localized texts are LocaleObj maps keyed by language code. The type and
 * dictionary_type fields hold codes from AppUnitType and DictionaryType.
 */
package com.bravolor.mainmodel.helper.dictionarymanager.shareable;

/** A dictionary or app the configuration knows, as the app units file describes it. */
public class AppUnit {
    public String uid;
    public LocaleObj title;
    public LocaleObj information;
    public LocaleObj icon;
    // key "1" the first language's tag, "2" the second's
    public LocaleObj language;
    /**
     * Boxed, so it stays null when the entry has no type; the values are AppUnitType codes.
     */
    public Integer type;
    /**
     * Holds a DictionaryType code.
     */
    public int dictionary_type;
    public String package_id;
    public String external_url;
    public boolean featured;

    public String getUid() {
        return uid;
    }

    public LocaleObj getTitle() {
        return title;
    }

    public LocaleObj getInformation() {
        return information;
    }

    public String getPackageId() {
        return package_id;
    }

    public int getType() {
        return type;
    }

    public int getDictionaryType() {
        return dictionary_type;
    }

    public boolean isFeatured() {
        return featured;
    }
}
