package com.bravolor.mainmodel.helper.dictionarymanager;

import android.content.Context;

/**
 * The build's configuration: flags, numbers, texts and lists kept as the app's own resources.
 */
public class DictionaryConfiguration {
    private static final DictionaryConfiguration resource = new DictionaryConfiguration();

    public static DictionaryConfiguration getResource() {
        return resource;
    }

    public boolean getBoolean(Context context, int id) {
        return context.getResources().getBoolean(id);
    }

    public int getInteger(Context context, int id) {
        return context.getResources().getInteger(id);
    }

    public String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }
}
