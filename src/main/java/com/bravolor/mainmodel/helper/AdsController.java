/*
 * Keeps one helper per application context and opens the database on first use. Word reads build
 * on WORD_SELECT, whose fixed column positions readWord relies on, while readHistory and readNote
 * append their own columns after it. A list of words is read first, then one more query per word
 * that is in a bookmark list fills that word's lists. Favourites and history are joined onto
 * words, so their rows whose word is gone are not listed. Backup writes every table to JSON with
 * Gson and imports it back inside one transaction.
 */
package com.bravolor.mainmodel.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravolor.mainmodel.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import java.util.ArrayList;
import java.util.List;

import app.dictionary.ui.DetailItem;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.NavigationTarget;
import app.dictionary.ui.NoteItem;
import app.dialog.ProgressDialogFragment;
import app.dictionary.ui.SizeValue;

/**
 * The app's data: words with their descriptions and categories, the visit history, favourites,
 * notes and bookmark lists, in one SQLite database created on first use. Lists are read a page of
 * 100 rows at a time. Times are in seconds.
 */
public class AdsController extends SQLiteOpenHelper {
    // results of getFavoriteState: the word was removed from, or added to, the favourites
    public static final int STATE_REMOVED = 0;
    /**
     * getFavoriteState also returns -1 when nothing changed, so callers compare against both
     * constants.
     */
    public static final int STATE_ADDABLE = 1;

    /**
     * Rows per page in the paged lists; the offsets passed in count rows, not pages.
     */
    private static final int PAGE = 100;
    /**
     * Column positions: 0 id, 1 word, 2 language, 3 category id, 4 category title, 5 favourite
     * time (null when not a favourite), 6 has a note, 7 is in a bookmark list, 8 description.
     * Queries append their own columns from 9 on.
     */
    private static final String WORD_SELECT = "SELECT w._id, w.word, w.language, w.category_id, c.title, f.time,"
            + " EXISTS(SELECT 1 FROM notes n WHERE n.word_id = w._id),"
            + " EXISTS(SELECT 1 FROM bookmark_items b WHERE b.word_id = w._id), w.description";
    /**
     * The left joins keep words that have no favourite or category; favorites holds at most one
     * row per word, so no word appears twice.
     */
    private static final String WORD_FROM = " FROM words w LEFT JOIN favorites f ON f.word_id = w._id"
            + " LEFT JOIN categories c ON c._id = w.category_id";

    /**
     * The one shared helper; it is replaced when a different application context is passed.
     */
    private static AdsController instance;
    private final Context context;

    // told after each search the search page runs
    public MainActivity.SearchListener searchListener;

    private AdsController(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "dictionary.db", factory, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads can't each create a helper. Only the application context is
     * stored, never an activity, and the factory is used only when a new helper is made.
     */
    public static synchronized AdsController getInstance(Context context, SQLiteDatabase.CursorFactory factory) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            // The old helper's database is closed before the helper is replaced.
            if (instance != null) instance.close();
            instance = new AdsController(app, factory);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this once, when the database file is first created.
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, parent_id INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT NOT NULL, description TEXT,"
                + " language INTEGER NOT NULL DEFAULT 0, category_id INTEGER)");
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL, time INTEGER NOT NULL)");
        // Keyed by word id, so a word is a favourite at most once; notes below are keyed per word
        // in the same way.
        db.execSQL("CREATE TABLE favorites (word_id INTEGER PRIMARY KEY, time INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE notes (word_id INTEGER PRIMARY KEY, text TEXT NOT NULL, type INTEGER NOT NULL, time INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, color INTEGER NOT NULL)");
        // The pair key lets a word sit in a given list only once; a second insert fails.
        db.execSQL("CREATE TABLE bookmark_items (bookmark_id INTEGER NOT NULL, word_id INTEGER NOT NULL, time INTEGER NOT NULL,"
                + " PRIMARY KEY (bookmark_id, word_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Seconds since the epoch, as the time columns store them.
     */
    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Every binding is passed as a string; String.valueOf turns numbers into their decimal text.
     */
    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) out[i] = String.valueOf(values[i]);
        return out;
    }

    // ----- words

    private <T extends IntentKeys> T readWord(Cursor c, T item, boolean withDescription) {
        item.id = c.getInt(0);
        item.title = c.getString(1);
        item.language = c.getInt(2);
        // A word without a category leaves category unset rather than holding an empty target.
        if (!c.isNull(3)) {
            item.category = new NavigationTarget();
            item.category.id = c.getInt(3);
            item.category.title = c.getString(4);
        }
        // A favourite time in column 5 marks the word as a favourite; otherwise addedTime is 0.
        item.favorite = c.isNull(5) ? 0 : 1;
        item.addedTime = c.isNull(5) ? 0 : c.getInt(5);
        // Columns 6 and 7 are EXISTS results, 1 or 0.
        item.highlighted = c.getInt(6) == 1;
        item.flagged = c.getInt(7) == 1;
        // A null description becomes an empty string; without withDescription the field is left as
        // it was.
        if (withDescription) item.description = c.getString(8) == null ? "" : c.getString(8);
        return item;
    }

    /**
     * Descriptions are never read here; each word's bookmark lists are filled after the cursor is
     * closed.
     */
    private List<IntentKeys> readWords(String sql, String... selectionArgs) {
        List<IntentKeys> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (c.moveToNext()) items.add(readWord(c, new IntentKeys(), false));
        }
        fillBookmarks(items);
        return items;
    }

    /** Puts into each word the bookmark lists it is in (id, name, colour as flags, size as count). */
    private void fillBookmarks(List<? extends IntentKeys> items) {
        for (IntentKeys item : items) {
            // Only words that column 7 marks as being in a list get a query; for example, a page
            // of 100 words with 3 such words runs 3 extra queries.
            if (!item.flagged) continue;
            item.subItems = new ArrayList<>();
            // The lists come in the order the word was put into them, each with its current size.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT b._id, b.name, b.color,"
                    + " (SELECT COUNT(*) FROM bookmark_items x WHERE x.bookmark_id = b._id)"
                    + " FROM bookmarks b JOIN bookmark_items i ON i.bookmark_id = b._id WHERE i.word_id = ? ORDER BY i.time",
                    args(item.id))) {
                while (c.moveToNext()) item.subItems.add(bookmark(c));
            }
        }
    }

    private static SizeValue bookmark(Cursor c) {
        SizeValue bookmark = new SizeValue(c.getInt(0));
        bookmark.label = c.getString(1);
        bookmark.flags = c.getInt(2);
        bookmark.count = c.getInt(3);
        return bookmark;
    }

    /** The word, with its description and bookmark lists when asked for; null when there is none. */
    public IntentKeys getItem(int id, boolean withDescription, boolean withBookmarks) {
        IntentKeys item = null;
        try (Cursor c = getReadableDatabase().rawQuery(WORD_SELECT + WORD_FROM + " WHERE w._id = ?", args(id))) {
            if (c.moveToFirst()) item = readWord(c, new IntentKeys(), withDescription);
        }
        if (item != null && withBookmarks) {
            List<IntentKeys> one = new ArrayList<>();
            one.add(item);
            fillBookmarks(one);
        }
        return item;
    }

    /**
     * A page of the words that begin with text (or, with fullText, hold it in the description too),
     * in the primary search language, inside a category when one is given. At a category's first
     * page without text, its child categories come first.
     */
    public List<IntentKeys> searchEntries(String text, int offset, NavigationTarget category, boolean fullText) {
        List<IntentKeys> items = new ArrayList<>();
        // Child categories appear only on the first page of an empty search, so later pages, whose
        // offset counts words only, do not repeat them.
        if (category != null && offset == 0 && text.isEmpty()) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT c._id, c.title, (SELECT COUNT(*) FROM words w WHERE w.category_id = c._id)"
                    + " FROM categories c WHERE c.parent_id = ? ORDER BY c.title COLLATE NOCASE", args(category.id))) {
                while (c.moveToNext()) {
                    NavigationTarget child = new NavigationTarget();
                    child.id = c.getInt(0);
                    child.title = c.getString(1);
                    child.itemCount = c.getInt(2);
                    items.add(child);
                }
            }
        }
        // The backslash is escaped first and the LIKE wildcards after it, so the text matches
        // literally; for example, 50%_off becomes 50\%\_off.
        String pattern = text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        StringBuilder where = new StringBuilder(" WHERE (w.word LIKE ? ESCAPE '\\'");
        List<String> values = new ArrayList<>();
        // the search settings may match the end of words instead of their start
        List<DescriptionState.Entry> filter = DescriptionState.DescriptionStore.getEntries(context);
        // The settings' entries are searched by equality for a mode entry; when there is none,
        // matching is at the start of words.
        int mode = filter.indexOf(new DescriptionState.ModeEntry());
        boolean atEnd = mode > -1 && ((DescriptionState.ModeEntry) filter.get(mode)).anchor == DescriptionState.DescriptionStore.Anchor.END_WITH;
        // For example, with the text ing, "%ing" matches words ending in ing and "ing%" words
        // beginning with it.
        values.add(atEnd ? "%" + pattern : pattern + "%");
        if (fullText) {
            where.append(" OR w.description LIKE ? ESCAPE '\\'");
            // The description matches anywhere, whichever anchor the word match uses.
            values.add("%" + pattern + "%");
        }
        where.append(")");
        int language = AppSettings.getPrimaryLanguage(context);
        // The language filter applies only with two languages on and a primary language of 0 or 1;
        // otherwise every language is listed.
        if (AppSettings.isTwoLanguageSupported(context) && (language == 0 || language == 1)) {
            where.append(" AND w.language = ?");
            values.add(String.valueOf(language));
        }
        // A category id of 0 or less filters nothing, though that category's children are still
        // listed first.
        if (category != null && category.id > 0) {
            where.append(" AND w.category_id = ?");
            values.add(String.valueOf(category.id));
        }
        // The offset is bound last to match the final ? in the query.
        values.add(String.valueOf(offset));
        items.addAll(readWords(WORD_SELECT + WORD_FROM + where + " ORDER BY w.word COLLATE NOCASE LIMIT " + PAGE + " OFFSET ?",
                values.toArray(new String[0])));
        return items;
    }

    /** Stores a new word; returns it with its id. */
    public IntentKeys addWord(String word, String description, int language) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("description", description);
        values.put("language", language);
        // insert returns -1 on failure, and no row has id -1, so the result is then null.
        return getItem((int) getWritableDatabase().insert("words", null, values), true, false);
    }

    /** The word of that spelling (any case) in that language, or null. */
    public IntentKeys findWord(String word, int language) {
        // SQLite's NOCASE folds only ASCII letters, so other letters must match in case; when
        // several rows match, the first one returned is used.
        List<IntentKeys> found = readWords(WORD_SELECT + WORD_FROM + " WHERE w.word = ? COLLATE NOCASE AND w.language = ?",
                args(word, language));
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean updateWord(int id, String word, String description, int language) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("description", description);
        values.put("language", language);
        // True when a row with that id was changed.
        return getWritableDatabase().update("words", values, "_id = ?", args(id)) > 0;
    }

    /** Every word, A to Z. */
    public List<IntentKeys> loadAllEntries() {
        return readWords(WORD_SELECT + WORD_FROM + " ORDER BY w.word COLLATE NOCASE");
    }

    /** count words of the language (-1 any), never the excluded word, in random order. */
    public List<IntentKeys> getRandomItems(int count, int language, IntentKeys exclude) {
        // With no word to exclude, id 0 is used, which no AUTOINCREMENT row has.
        int excluded = exclude == null ? 0 : exclude.id;
        if (language == -1) {
            return readWords(WORD_SELECT + WORD_FROM + " WHERE w._id != ? ORDER BY RANDOM() LIMIT ?", args(excluded, count));
        }
        return readWords(WORD_SELECT + WORD_FROM + " WHERE w._id != ? AND w.language = ? ORDER BY RANDOM() LIMIT ?",
                args(excluded, language, count));
    }

    /** The word for a day: the same all day, the next word the next day, in turn over all words. */
    public IntentKeys getWordOfDay(int day, Context context) {
        long count = android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), "words");
        if (count == 0) return null;
        List<IntentKeys> word = readWords(WORD_SELECT + WORD_FROM + " ORDER BY w._id LIMIT 1 OFFSET ?",
                args(Math.floorMod(day, count)));
        return word.get(0);
    }

    // ----- history

    /** Records a visit to the word while history is on; returns its history row, or null. */
    public DetailItem addHistory(int wordId) {
        // Nothing is stored while history is off.
        if (!AppSettings.isHistoryEnabled(context)) return null;
        ContentValues values = new ContentValues();
        values.put("word_id", wordId);
        values.put("time", now());
        getWritableDatabase().insert("history", null, values);
        // The returned row is the word's total over all its visits, with the count and latest
        // time, not the single new visit; it is null when no word has that id, because the join
        // then finds nothing.
        List<IntentKeys> row = readHistory(" WHERE w._id = ?", "", args(wordId));
        return row.isEmpty() ? null : (DetailItem) row.get(0);
    }

    private List<IntentKeys> readHistory(String where, String order, String... selectionArgs) {
        List<IntentKeys> items = new ArrayList<>();
        // Adds column 9, the visit count, and column 10, the latest visit time; the inner join
        // lists only visited words, one row each after GROUP BY.
        try (Cursor c = getReadableDatabase().rawQuery(WORD_SELECT + ", COUNT(h._id), MAX(h.time)" + WORD_FROM
                + " JOIN history h ON h.word_id = w._id" + where + " GROUP BY w._id" + order, selectionArgs)) {
            while (c.moveToNext()) {
                DetailItem item = readWord(c, new DetailItem(), false);
                item.count = c.getInt(9);
                item.timestamp = c.getLong(10);
                items.add(item);
            }
        }
        fillBookmarks(items);
        return items;
    }

    /**
     * A page of the visited words. Sort orders: 0 last visit first, 1 last visit last, 2 most
     * visited first, 3 least visited first, 4 A to Z, 5 Z to A.
     */
    public List<IntentKeys> loadItems(int sortOrder, int offset) {
        // Indexed by sortOrder; MAX(h._id) breaks ties between visits in the same second, and the
        // w._id added below keeps paging stable.
        String[] orders = {"MAX(h.time) DESC, MAX(h._id) DESC", "MAX(h.time), MAX(h._id)", "COUNT(h._id) DESC, MAX(h.time) DESC",
                "COUNT(h._id), MAX(h.time) DESC", "w.word COLLATE NOCASE", "w.word COLLATE NOCASE DESC"};
        return readHistory("", " ORDER BY " + orders[sortOrder] + ", w._id LIMIT " + PAGE + " OFFSET ?", args(offset));
    }

    /** A word's visits, newest first. */
    public List<DetailItem> getDetailItems(int itemId) {
        List<DetailItem> visits = new ArrayList<>();
        // Each visit is one row; visits in the same second come newest inserted first.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT time FROM history WHERE word_id = ? ORDER BY time DESC, _id DESC", args(itemId))) {
            while (c.moveToNext()) {
                DetailItem visit = new DetailItem(itemId);
                visit.timestamp = c.getLong(0);
                visits.add(visit);
            }
        }
        return visits;
    }

    public long deleteAll() {
        return getWritableDatabase().delete("history", null, null);
    }

    /** Deletes the visits after the cutoff (seconds); returns how many. */
    public long deleteSince(int cutoff) {
        // Strictly after the cutoff: a visit exactly at the cutoff stays.
        return getWritableDatabase().delete("history", "time > ?", args(cutoff));
    }

    /** Deletes a word's history; returns how many visits went. */
    public long deleteById(int itemId) {
        return getWritableDatabase().delete("history", "word_id = ?", args(itemId));
    }

    // ----- favourites

    /**
     * Adds the word to the favourites (STATE_ADDABLE) or, unless addOnly, takes it out when it is
     * one already (STATE_REMOVED). -1 when nothing changed.
     */
    public int getFavoriteState(int id, boolean addOnly) {
        SQLiteDatabase db = getWritableDatabase();
        // An existing row means the word is switched off, or, with addOnly, that no change is
        // reported.
        if (android.database.DatabaseUtils.queryNumEntries(db, "favorites", "word_id = ?", args(id)) > 0) {
            if (addOnly) return -1;
            db.delete("favorites", "word_id = ?", args(id));
            return STATE_REMOVED;
        }
        ContentValues values = new ContentValues();
        values.put("word_id", id);
        values.put("time", now());
        // A failed insert returns -1, which is passed on as no change.
        return db.insert("favorites", null, values) != -1 ? STATE_ADDABLE : -1;
    }

    /**
     * Indexed by sortMode in both loadFavorites and loadFavoriteIds, each with w._id added as the
     * last tie-breaker.
     */
    private static final String[] FAVORITE_ORDERS = {"f.time DESC, w._id DESC", "w.language, w.word COLLATE NOCASE",
            "w.word COLLATE NOCASE DESC", "w.word COLLATE NOCASE"};

    /**
     * Favourites from offset; limit rows, or a page of 100 when limit is 0 or -1. Sort orders: 0
     * newest first, 1 by dictionary (language), 2 Z to A, 3 A to Z.
     */
    public List<IntentKeys> loadFavorites(int offset, int limit, int sortMode) {
        // f.time IS NOT NULL keeps only the favourites from the left join; for example, limit 0
        // with offset 200 reads rows 200 to 299.
        return readWords(WORD_SELECT + WORD_FROM + " WHERE f.time IS NOT NULL ORDER BY " + FAVORITE_ORDERS[sortMode]
                + ", w._id LIMIT ? OFFSET ?", args(limit > 0 ? limit : PAGE, offset));
    }

    /** The ids of the favourites, at most limit (-1 all), in a loadFavorites order. */
    public List<Integer> loadFavoriteIds(int limit, int sortMode) {
        // SQLite treats LIMIT -1 as no limit, which is how -1 returns every id.
        return ids("SELECT w._id" + WORD_FROM + " WHERE f.time IS NOT NULL ORDER BY " + FAVORITE_ORDERS[sortMode]
                + ", w._id LIMIT ?", args(limit));
    }

    public long clearAllFavorites() {
        return getWritableDatabase().delete("favorites", null, null);
    }

    /** Takes the word out of the favourites; the caller refreshes its own list (refresh). */
    public long deleteFavoriteById(int id, boolean refresh) {
        return getWritableDatabase().delete("favorites", "word_id = ?", args(id));
    }

    // ----- notes

    private static final String NOTE_SELECT = WORD_SELECT + ", n.text, n.type, n.time" + WORD_FROM
            + " JOIN notes n ON n.word_id = w._id";

    /**
     * Columns 9, 10 and 11 carry the note's text, type and time; the note's id is its word's id
     * because notes are keyed by word.
     */
    private NoteItem readNote(Cursor c) {
        NoteItem note = new NoteItem();
        note.noteKeys = readWord(c, new IntentKeys(), false);
        note.setId(note.noteKeys.id);
        note.setItemId(note.noteKeys.id);
        note.setText(c.getString(9));
        note.setType(c.getInt(10));
        note.setTimestamp(c.getLong(11));
        return note;
    }

    /** A page of notes. Sort orders: 0 newest first, 1 oldest first, 2 by word A to Z, 3 Z to A. */
    public List<NoteItem> loadNotes(int offset, int sortMode) {
        String[] orders = {"n.time DESC, w._id DESC", "n.time", "w.word COLLATE NOCASE", "w.word COLLATE NOCASE DESC"};
        List<NoteItem> notes = new ArrayList<>();
        // w._id breaks ties so that paging neither skips nor repeats rows.
        try (Cursor c = getReadableDatabase().rawQuery(NOTE_SELECT + " ORDER BY " + orders[sortMode] + ", w._id LIMIT "
                + PAGE + " OFFSET ?", args(offset))) {
            while (c.moveToNext()) notes.add(readNote(c));
        }
        return notes;
    }

    /** The word's note, or null when it has none. */
    public NoteItem getNoteItem(int itemId) {
        try (Cursor c = getReadableDatabase().rawQuery(NOTE_SELECT + " WHERE w._id = ?", args(itemId))) {
            return c.moveToFirst() ? readNote(c) : null;
        }
    }

    private ContentValues noteValues(NoteItem note) {
        ContentValues values = new ContentValues();
        values.put("word_id", note.getItemId());
        values.put("text", note.getText());
        values.put("type", note.getType());
        // The time is stored as the note carries it; nothing here stamps it.
        values.put("time", note.getTimestamp());
        return values;
    }

    /** Stores a new note; it takes its word's id. */
    public boolean canAdd(NoteItem note) {
        // A second note for the same word fails on the word_id key and returns false, leaving the
        // note unchanged.
        if (getWritableDatabase().insert("notes", null, noteValues(note)) == -1) return false;
        note.setId(note.getItemId());
        // After the insert, the note's word is reloaded together with its bookmark lists.
        note.noteKeys = getItem(note.getItemId(), false, true);
        return true;
    }

    public boolean canUpdate(NoteItem note) {
        // Matched by getId, which canAdd and readNote set to the word id.
        return getWritableDatabase().update("notes", noteValues(note), "word_id = ?", args(note.getId())) > 0;
    }

    public boolean removeNoteFromStore(int noteId) {
        return getWritableDatabase().delete("notes", "word_id = ?", args(noteId)) > 0;
    }

    public long clearAllNotes() {
        return getWritableDatabase().delete("notes", null, null);
    }

    // ----- bookmark lists: SizeValue value is the id, label the name, flags the colour, count the size

    private static final int[] BOOKMARK_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B};
    private static final String BOOKMARK_SELECT = "SELECT b._id, b.name, b.color,"
            + " (SELECT COUNT(*) FROM bookmark_items x WHERE x.bookmark_id = b._id) FROM bookmarks b";

    public List<SizeValue> loadBookmarks() {
        List<SizeValue> bookmarks = new ArrayList<>();
        // Sorted by name, ignoring ASCII case; each list comes with its current size from the
        // count subquery.
        try (Cursor c = getReadableDatabase().rawQuery(BOOKMARK_SELECT + " ORDER BY b.name COLLATE NOCASE", null)) {
            while (c.moveToNext()) bookmarks.add(bookmark(c));
        }
        return bookmarks;
    }

    public SizeValue getBookmark(int id) {
        try (Cursor c = getReadableDatabase().rawQuery(BOOKMARK_SELECT + " WHERE b._id = ?", args(id))) {
            return c.moveToFirst() ? bookmark(c) : null;
        }
    }

    /** A new list, coloured in turn; returns its id. */
    public int addBookmark(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        long count = android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmarks");
        // The colour depends on how many lists exist and cycles through the six; for example, with
        // 7 lists the new one gets the second colour.
        values.put("color", BOOKMARK_COLORS[(int) (count % BOOKMARK_COLORS.length)]);
        // Returns -1 when the insert fails.
        return (int) getWritableDatabase().insert("bookmarks", null, values);
    }

    /** Puts the word into the list; false when it was there already. */
    public boolean addToBookmark(int bookmarkId, int wordId) {
        ContentValues values = new ContentValues();
        values.put("bookmark_id", bookmarkId);
        values.put("word_id", wordId);
        values.put("time", now());
        // The (bookmark_id, word_id) key makes a repeat insert fail, which insert reports as -1.
        return getWritableDatabase().insert("bookmark_items", null, values) != -1;
    }

    // ----- backup

    /** Told how far an import is, in rows; it stops when isCancelled says so. */
    public interface DownloadProgressCallback {
        void onProgress(int done, int max);

        boolean isCancelled();
    }

    /**
     * Export writes the tables in this order, and import empties them in this order.
     */
    private static final String[] TABLES = {"categories", "words", "history", "favorites", "notes", "bookmarks", "bookmark_items"};

    /** A progress dialog for a backup step, not shown yet. */
    public static ProgressDialogFragment createProgressDialog(Activity activity, String message) {
        return ProgressDialogFragment.newInstance(message);
    }

    /** Writes every table, row by row, to a JSON file. */
    public void exportTo(File file) throws IOException {
        // LinkedHashMap keeps the tables and each row's columns in cursor order in the file.
        Map<String, List<Map<String, Object>>> data = new LinkedHashMap<>();
        for (String table : TABLES) {
            List<Map<String, Object>> rows = new ArrayList<>();
            try (Cursor c = getReadableDatabase().query(table, null, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        // Integers are written as numbers; every other value goes through
                        // getString, so a null stays null and a float becomes text.
                        row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i));
                    }
                    rows.add(row);
                }
            }
            data.put(table, rows);
        }
        // Written as UTF-8 whatever the platform default is.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(data, out);
        }
    }

    /** Replaces all data with a file exportTo wrote; false, with nothing changed, when cancelled. */
    public boolean importFrom(File file, DownloadProgressCallback progress) throws IOException {
        Map<String, List<Map<String, Object>>> data;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Gson reads untyped JSON numbers as Double, which is why the numbers are turned back
            // with longValue below.
            data = new Gson().fromJson(in, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        }
        int max = 0, done = 0;
        // max counts rows across all tables, so progress spans the whole import.
        for (List<Map<String, Object>> rows : data.values()) max += rows.size();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // All tables are emptied first, inside the same transaction, so a cancel or a thrown
            // error leaves the old data.
            for (String table : TABLES) db.delete(table, null, null);
            for (Map.Entry<String, List<Map<String, Object>>> table : data.entrySet()) {
                for (Map<String, Object> row : table.getValue()) {
                    // Returning before setTransactionSuccessful makes endTransaction roll
                    // everything back, the deletes included.
                    if (progress.isCancelled()) return false;
                    ContentValues values = new ContentValues();
                    for (Map.Entry<String, Object> column : row.entrySet()) {
                        Object value = column.getValue();
                        // Any other value is cast to String; a JSON null is stored as SQL NULL.
                        if (value instanceof Number) values.put(column.getKey(), ((Number) value).longValue());
                        else values.put(column.getKey(), (String) value);
                    }
                    // Rows go in following the file's table order.
                    db.insert(table.getKey(), null, values);
                    progress.onProgress(++done, max);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    // ----- word sets for training: sort 0 random, 1 A to Z, 2 newest first

    private List<Integer> ids(String sql, String... selectionArgs) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, selectionArgs)) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    private static String setOrder(int sort, String newest) {
        // Sort 1 is A to Z, sort 2 is by the given column, highest first, and any other value is
        // random.
        return sort == 1 ? "w.word COLLATE NOCASE" : sort == 2 ? newest + " DESC" : "RANDOM()";
    }

    public List<Integer> getWordIds(int count, int sort) {
        // Here "newest first" means highest id first.
        return ids("SELECT w._id FROM words w ORDER BY " + setOrder(sort, "w._id") + " LIMIT ?", args(count));
    }

    /** Words visited in the last period days (0 any time). */
    public List<Integer> getHistoryWordIds(int count, int period, int sort) {
        // For example, period 7 keeps visits from the last 604,800 seconds; period 0 sets since to
        // 0, so every visit counts.
        int since = period > 0 ? now() - period * 86400 : 0;
        return ids("SELECT w._id FROM words w JOIN history h ON h.word_id = w._id WHERE h.time >= ? GROUP BY w._id ORDER BY "
                + setOrder(sort, "MAX(h.time)") + " LIMIT ?", args(since, count));
    }

    /** Words of a bookmark list, or the favourites when categoryId is -1. */
    public List<Integer> getBookmarkWordIds(int categoryId, int count, int sort) {
        if (categoryId == -1) {
            // -1 selects the favourites, with "newest" meaning most recently added; otherwise
            // "newest" means most recently put into the list.
            return ids("SELECT w._id FROM words w JOIN favorites f ON f.word_id = w._id ORDER BY " + setOrder(sort, "f.time")
                    + " LIMIT ?", args(count));
        }
        return ids("SELECT w._id FROM words w JOIN bookmark_items b ON b.word_id = w._id WHERE b.bookmark_id = ? ORDER BY "
                + setOrder(sort, "b.time") + " LIMIT ?", args(categoryId, count));
    }

    /** count words picked at random among the A to Z positions rangeStart to rangeEnd. */
    public List<Integer> getRandomWordIds(int count, int rangeStart, int rangeEnd) {
        // For example, rangeStart 10 and rangeEnd 30 take A-to-Z rows 10 to 29, shuffle them and
        // keep count of them; an end at or below the start gives LIMIT 0 and an empty list.
        return ids("SELECT _id FROM (SELECT _id FROM words ORDER BY word COLLATE NOCASE LIMIT ? OFFSET ?) ORDER BY RANDOM() LIMIT ?",
                args(Math.max(0, rangeEnd - rangeStart), rangeStart, count));
    }
}
