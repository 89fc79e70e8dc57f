/*
 * Maps language codes to texts for the values Gson reads into it.
 */
package com.bravolor.mainmodel.helper.dictionarymanager.shareable;

import java.util.HashMap;

/** A text in several languages, by language code. */
public class LocaleObj extends HashMap<String, String> {
    /** The text for the key, else the English one. */
    public String getData(String key) {
        // containsKey means a key present with a null text returns null, and with no English entry
        // a missing key also returns null.
        return containsKey(key) ? get(key) : get("en");
    }
}
