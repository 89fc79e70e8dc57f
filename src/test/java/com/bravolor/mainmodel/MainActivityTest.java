/*
 * Starts the app through TestApp and checks the tab titles and that the title follows the selected
 * tab. It then stores a word, opens it through MainActivity.openItem, and checks the word dialog,
 * the visit record and the favourite toggle.
 */
package com.bravolor.mainmodel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pagesShowAsTabsAndTheTitleFollowsThem() {
        MainActivity activity = TestApp.start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        // Each title is appended with a space after it, hence the trailing space.
        assertEquals("Dictionary History Favourites Notes More ", titles.toString());
        // Selecting the last tab, More, must set the activity title to that tab's text.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertEquals("More", activity.getTitle());
    }

    @Test
    public void openingAWordShowsItAndCountsTheVisit() {
        // History is switched on first, so opening the word adds exactly one entry to
        // getDetailItems.
        AppSettings.setHistoryStatus(RuntimeEnvironment.getApplication(), true);
        int id = TestApp.word("apple", 0);
        MainActivity activity = TestApp.start();
        activity.openItem(id, 9);
        TestApp.idle();
        DialogFragment word = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("word");
        assertEquals("apple", ((TextView) word.getDialog().findViewById(R.id.word_title)).getText().toString());
        assertEquals(1, AdsController.getInstance(activity, null).getDetailItems(id).size());
        // A click on the favourite button must store favorite as 1 for that item.
        word.getDialog().findViewById(R.id.word_favorite).performClick();
        assertEquals(1, AdsController.getInstance(activity, null).getItem(id, false, false).favorite);
    }
}
