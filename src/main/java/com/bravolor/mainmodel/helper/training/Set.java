/*
 * Describes what a training session covers: a kind (all words, bookmarks, history or random), how
 * many words, their order, which card side shows first, and extra options in a Bundle. Subclasses
 * add what their kind needs, such as a period, a category or a position range. A Set is parcelled
 * together with its class name, so the receiving side rebuilds the same subclass through its
 * public no-argument constructor. The per-kind fields are always written, so reading never depends
 * on which subclass sent them.
 */
package com.bravolor.mainmodel.helper.training;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The words a training session runs over and how: a kind (source) with its options. The set
 * manager fills it in.
 */
public class Set implements Parcelable {
    // kinds: all words, favourites or a bookmark list, history; any other is a random set
    public static final int ALL_WORDS = -1;
    public static final int BOOKMARKS = -2;
    public static final int HISTORY = -3;
    public static final int RANDOM = -4;

    // 1 for a set of words the session loads itself
    protected int type = 1;
    /**
     * Each constructor sets this, and it is never parcelled. After unparcelling it comes back from
     * the constructor of the class named in the parcel.
     */
    protected int source;
    /**
     * Kept when the set manager's count field is left empty.
     */
    public int itemCount = 10;
    // 0 random, 1 A to Z, 2 newest first
    public int sortMode;
    // card side shown first: 1 the word, 2 the description
    public int mode = 1;
    protected String title = "";
    protected boolean autoPlay;
    protected Bundle options = new Bundle();

    public Set() {
        source = ALL_WORDS;
    }

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** Options of the session, such as "auto_next_question". */
    public Bundle getOptions() {
        return options;
    }

    /** Words visited in the last period days (0 any time). */
    public static class HistorySet extends Set {
        public int period;

        public HistorySet() {
            source = HISTORY;
        }
    }

    /** The words of a bookmark list. */
    public static class BookmarkSet extends Set {
        public int categoryId;

        public BookmarkSet() {
            source = BOOKMARKS;
        }
    }

    /** The favourites: the bookmark set of no list. */
    public static class FavoriteSet extends BookmarkSet {
        public FavoriteSet() {
            categoryId = -1;
        }
    }

    /** Words picked at random among the A to Z positions rangeStart to rangeEnd. */
    public static class RandomSet extends Set {
        public int rangeStart;
        /**
         * With the default no upper bound applies, so the set covers every position from
         * rangeStart onward.
         */
        public int rangeEnd = Integer.MAX_VALUE;

        public RandomSet() {
            source = RANDOM;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written first so that createFromParcel can build the same subclass before it reads any
        // field.
        out.writeString(getClass().getName());
        out.writeInt(type);
        out.writeInt(itemCount);
        out.writeInt(sortMode);
        out.writeInt(mode);
        out.writeString(title);
        out.writeInt(autoPlay ? 1 : 0);
        out.writeBundle(options);
        // All four per-kind ints are always written, with 0 where a kind lacks the field. For
        // example, a HistorySet with period 7 writes 7, 0, 0, 0, so the reader always consumes
        // exactly four ints.
        out.writeInt(this instanceof HistorySet ? ((HistorySet) this).period : 0);
        out.writeInt(this instanceof BookmarkSet ? ((BookmarkSet) this).categoryId : 0);
        out.writeInt(this instanceof RandomSet ? ((RandomSet) this).rangeStart : 0);
        out.writeInt(this instanceof RandomSet ? ((RandomSet) this).rangeEnd : 0);
    }

    public static final Creator<Set> CREATOR = new Creator<Set>() {
        @Override
        public Set createFromParcel(Parcel in) {
            Set set;
            try {
                // Needs a public no-argument constructor on the named class. Any reflective
                // failure becomes an IllegalStateException.
                set = (Set) Class.forName(in.readString()).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            set.type = in.readInt();
            set.itemCount = in.readInt();
            set.sortMode = in.readInt();
            set.mode = in.readInt();
            set.title = in.readString();
            set.autoPlay = in.readInt() == 1;
            set.options = in.readBundle(Set.class.getClassLoader());
            // All four ints are read before any type check, so the parcel position stays aligned
            // whatever the subclass is.
            int period = in.readInt(), categoryId = in.readInt(), rangeStart = in.readInt(), rangeEnd = in.readInt();
            if (set instanceof HistorySet) ((HistorySet) set).period = period;
            // This also covers FavoriteSet, since it extends BookmarkSet. Its parcelled categoryId
            // of -1 replaces the same value its constructor set.
            if (set instanceof BookmarkSet) ((BookmarkSet) set).categoryId = categoryId;
            if (set instanceof RandomSet) {
                ((RandomSet) set).rangeStart = rangeStart;
                ((RandomSet) set).rangeEnd = rangeEnd;
            }
            return set;
        }

        @Override
        public Set[] newArray(int size) {
            return new Set[size];
        }
    };
}
