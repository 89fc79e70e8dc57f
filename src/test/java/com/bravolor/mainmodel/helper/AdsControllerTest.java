package com.bravolor.mainmodel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.dictionary.ui.DetailItem;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.NoteItem;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsController repository = AdsController.getInstance(context, null);

    private int word(String title, int language) {
        ContentValues values = new ContentValues();
        values.put("word", title);
        values.put("description", "about " + title);
        values.put("language", language);
        return (int) repository.getWritableDatabase().insert("words", null, values);
    }

    private static String titles(List<IntentKeys> items) {
        StringBuilder out = new StringBuilder();
        for (IntentKeys item : items) out.append(item.title).append(' ');
        return out.toString().trim();
    }

    @Test
    public void searchPagesByHundredAndKeepsToThePrimaryLanguage() {
        for (int i = 0; i < 250; i++) word(String.format("w%03d", i), i % 2);
        word("zebra", 0);
        assertEquals(100, repository.searchEntries("w", 0, null, false).size());
        List<IntentKeys> last = repository.searchEntries("w", 200, null, false);
        assertEquals(50, last.size());
        assertEquals("w200", last.get(0).title);
        AppSettings.setPrimaryLanguage(context, 1);
        assertEquals("w001 w003 w005 w007 w009", titles(repository.searchEntries("w00", 0, null, false)));
        AppSettings.setPrimaryLanguage(context, 2);
        assertEquals(10, repository.searchEntries("w00", 0, null, false).size());
    }

    @Test
    public void favouritesToggleAndSort() {
        int b = word("beta", 0), a = word("alpha", 1), c = word("gamma", 0);
        assertEquals(AdsController.STATE_ADDABLE, repository.getFavoriteState(b, false));
        assertEquals(AdsController.STATE_ADDABLE, repository.getFavoriteState(a, true));
        assertEquals(-1, repository.getFavoriteState(a, true));
        assertEquals(AdsController.STATE_ADDABLE, repository.getFavoriteState(c, false));
        assertEquals("alpha beta gamma", titles(repository.loadFavorites(0, -1, 3)));
        assertEquals("gamma beta alpha", titles(repository.loadFavorites(0, 0, 2)));
        assertEquals("beta gamma alpha", titles(repository.loadFavorites(0, -1, 1)));
        assertEquals(AdsController.STATE_REMOVED, repository.getFavoriteState(b, false));
        assertEquals(1, repository.getItem(a, false, false).favorite);
        assertEquals(0, repository.getItem(b, false, false).favorite);
        assertEquals(2, repository.clearAllFavorites());
        assertEquals(0, repository.loadFavoriteIds(-1, 0).size());
    }

    @Test
    public void historyCountsVisitsAndDeletesByTime() {
        int a = word("alpha", 0), b = word("beta", 0);
        assertNull(repository.addHistory(a));   // history is off by default
        AppSettings.setHistoryStatus(context, true);
        repository.addHistory(a);
        DetailItem again = repository.addHistory(a);
        repository.addHistory(b);
        assertEquals(2, again.count);
        assertEquals("alpha beta", titles(repository.loadItems(2, 0)));
        assertEquals("beta alpha", titles(repository.loadItems(5, 0)));
        assertEquals(2, repository.getDetailItems(a).size());
        // an old visit of b survives a delete of the last hour
        repository.getWritableDatabase().execSQL("UPDATE history SET time = time - 7200 WHERE word_id = ?", new Object[]{b});
        assertEquals(2, repository.deleteSince((int) (System.currentTimeMillis() / 1000) - 3600));
        assertEquals("beta", titles(repository.loadItems(0, 0)));
        assertEquals(1, repository.deleteById(b));
        assertEquals(0, repository.loadItems(0, 0).size());
    }

    @Test
    public void notesAreAddedUpdatedSortedAndDeleted() {
        int a = word("alpha", 0), b = word("beta", 1);
        NoteItem first = new NoteItem();
        first.setItemId(b);
        first.setText("first");
        first.setTimestamp(100);
        assertTrue(repository.canAdd(first));
        assertEquals(b, first.getId());
        NoteItem second = new NoteItem();
        second.setItemId(a);
        second.setText("second");
        second.setTimestamp(200);
        repository.canAdd(second);
        assertEquals("second", repository.loadNotes(0, 0).get(0).getText());
        assertEquals("beta", repository.loadNotes(0, 3).get(0).noteKeys.title);
        first.setText("changed");
        assertTrue(repository.canUpdate(first));
        assertEquals("changed", repository.getNoteItem(b).getText());
        assertTrue(repository.getItem(b, false, false).highlighted);
        assertTrue(repository.removeNoteFromStore(b));
        assertNull(repository.getNoteItem(b));
        assertEquals(1, repository.clearAllNotes());
    }
}
