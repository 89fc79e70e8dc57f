/*
 * Keeps the session's search filter settings as entries in one static list that is created empty
 * on first request and then shared by every caller. Entries compare equal by class, so list
 * lookups such as contains, indexOf or remove find the entry of a kind rather than one object.
 */
package com.bravolor.mainmodel.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The search filter chosen in the search settings: whether words are matched at their start or at
 * their end (ModeEntry) and whether the symbol bar shows (FlagEntry). It lasts for the session.
 */
public class DescriptionState {
    /** A filter setting; the list holds one of each kind, so entries are equal by kind. */
    public static class Entry {
        @Override
        public boolean equals(Object o) {
            // Only the exact class counts, so a subclass of ModeEntry would not equal a ModeEntry.
            return o != null && o.getClass() == getClass();
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }
    }

    public static class ModeEntry extends Entry {
        public DescriptionStore.Anchor anchor = DescriptionStore.Anchor.START_WITH;
        public DescriptionStore.Anchor defaultAnchor = DescriptionStore.Anchor.START_WITH;
    }

    public static class FlagEntry extends Entry {
        public boolean enabled;
    }

    public static class DescriptionStore {
        public enum Anchor { START_WITH, END_WITH }

        /**
         * Static, so it lives as long as the process and is null until getEntries first runs.
         */
        public static List<Entry> entries;

        public static List<Entry> getEntries(Context context) {
            // Later calls return this same list, so what callers add or change stays for the
            // session.
            if (entries == null) entries = new ArrayList<>();
            return entries;
        }
    }
}
