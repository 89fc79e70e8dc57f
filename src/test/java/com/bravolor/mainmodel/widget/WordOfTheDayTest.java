/*
 * Exercises the word-of-the-day dialog and the home-screen widget through MainActivity and
 * Robolectric shadows. startWithWords() adds three words and starts the activity, which shows the
 * dialog tagged word_of_the_day. todays() asks the repository for the word of the current
 * DayCounter day, so tests can compare against it. The wd_status setting chooses how often the
 * dialog appears, counted per day under wd_show_count_ followed by the day. The widget test
 * schedules an alarm on enable, builds the widget list through WordOfDayWidget.ListService, opens
 * the word from the list's intent, and checks per-widget preferences.
 */
package com.bravolor.mainmodel.widget;

import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.donate.billing.WordOfTheDayDialogKt;
import app.resources.R;
import app.widget.WidgetListFactory;
import app.widget.WidgetPrefsKt;
import calendar.DayCounter;

/** The word of the day: its dialog, opened at start and from the menu, and the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;

    private String todays() {
        // The day number from DayCounter picks the word, so the dialog and this call agree only
        // while both run on the same day.
        return repository.getWordOfDay(new DayCounter().getCurrentDay(), context).title;
    }

    private Dialog shown() {
        // If no fragment has that tag, getDialog is called on null and throws, so call this only
        // while the dialog is expected.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("word_of_the_day")).getDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void startWithWords() {
        // The words must exist before the start so that there is a word to pick when the dialog
        // opens.
        for (String title : new String[]{"apple", "pear", "plum"}) word(title, 0);
        activity = TestApp.start();
    }

    @Test
    public void theDialogShowsTodaysWordAtStartAndTheSameWordFromTheMenu() {
        startWithWords();
        String word = todays();
        assertEquals(word, text(shown(), R.id.wordView));
        assertEquals("about " + word, text(shown(), R.id.descriptionView));
        assertFalse(text(shown(), R.id.dateView).isEmpty());
        shown().findViewById(R.id.closeButton).performClick();
        repository.addWord("banana", "", 0);   // the list of words changes, today's word does not
        // Reopened from the menu, the dialog shows the same word as at the start.
        TestApp.menu(activity, R.id.menu_word_of_the_day);
        assertEquals(word, text(shown(), R.id.wordView));
    }

    @Test
    public void favouriteBookmarkAndShareActOnTheWord() {
        startWithWords();
        shown().findViewById(R.id.favoriteButton).performClick();
        idle();
        int id = repository.findWord(todays(), 0).id;
        assertEquals(1, repository.getItem(id, false, false).favorite);
        // The favourite button sets favorite to 1 for today's word, and the favourites page, index
        // 3, then lists exactly one entry.
        assertEquals(1, TestApp.count(TestApp.page(activity, 3)));
        shown().findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser; the intent it wraps under EXTRA_INTENT carries text that
        // starts with the word.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(todays()));
        shown().findViewById(R.id.bookmarkButton).performClick();
        idle();
        // The bookmark manager opens as a child of the dialog fragment, not of the activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word_of_the_day")
                .getChildFragmentManager().findFragmentByTag("bookmark_manager"));
    }

    @Test
    public void howOftenItShowsIsKeptAndObeyed() {
        startWithWords();
        shown().findViewById(R.id.statusButton).performClick();
        ListView choices = dialog().getListView();
        choices.performItemClick(choices, 3, 3);   // never
        // Picking position 3 stores 3 under wd_status.
        assertEquals(3, AppSettings.getIntPreference(context, "wd_status", 0));
        activity = TestApp.start();
        // With wd_status 3 stored, a fresh start shows no dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("word_of_the_day"));
    }

    @Test
    public void onceADayAndSixADayCountTheShowsOfTheDay() {
        int today = new DayCounter().getCurrentDay();
        AppSettings.putIntPreference(context, "wd_status", 1);
        assertTrue(WordOfTheDayDialogKt.Companion.shouldShowDialog(context));
        AppSettings.putIntPreference(context, "wd_show_count_" + today, 1);
        // Status 1 allows one show a day, so a count of 1 for today already blocks the next.
        assertFalse(WordOfTheDayDialogKt.Companion.shouldShowDialog(context));
        AppSettings.putIntPreference(context, "wd_status", 2);
        assertTrue(WordOfTheDayDialogKt.Companion.shouldShowDialog(context));
        AppSettings.putIntPreference(context, "wd_show_count_" + today, 6);
        // Status 2 still allows a show after 1 today, but a count of 6 blocks it.
        assertFalse(WordOfTheDayDialogKt.Companion.shouldShowDialog(context));
    }

    @Test
    public void theWidgetShowsTheDialogsWordAtItsTextSizeAndOpensIt() {
        startWithWords();
        String word = text(shown(), R.id.wordView);
        // Words are added until a fresh lookup of today's word gives another title. The widget
        // assertion below can then pass only if the widget shows the word the dialog showed, not a
        // recomputed one.
        for (int added = 0; todays().equals(word); added++) word("added" + added, 0);
        // Binds a new widget of this provider and returns its id.
        int widget = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WordOfDayWidget.class, R.layout.word_of_day_widget);
        // what the home screen sends for the first widget added and the last removed
        WordOfDayWidget provider = (WordOfDayWidget) shadowOf(AppWidgetManager.getInstance(context)).getAppWidgetProviderFor(widget);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);   // as the phone's user allows it
        // The provider gets the broadcast sent when the first widget is added and must schedule an
        // alarm in response.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Text size option 2 is stored for this widget only.
        WidgetPrefsKt.putPref(context, widget, "widget_text_size", 2);
        Intent list = WordOfDayWidget.listIntent(context, widget);
        WidgetListFactory factory = (WidgetListFactory) Robolectric.buildService(WordOfDayWidget.ListService.class, list)
                .create().get().onGetViewFactory(list);
        // The RemoteViews are applied into a throwaway FrameLayout to get a real TextView to read.
        TextView text = factory.getViewAt(0).apply(context, new FrameLayout(context)).findViewById(R.id.text);
        assertTrue(text.getText().toString().startsWith(word));
        // Dividing the pixel size by scaledDensity gives sp; option 2 must come out as 22sp.
        assertEquals(22f, text.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // MainActivity is started with item_id set to the list intent's id extra, as a tap on the
        // widget would, and must open the word.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .putExtra("item_id", list.getIntExtra("id", 0))).setup().get();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Deleting the widget and disabling the last one must cancel the alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // The size now reads back as the default 1, so deleting the widget dropped its stored
        // option.
        assertEquals(1, (int) WidgetPrefsKt.getPref(context, widget, "widget_text_size", 1));
        WidgetPrefsKt.putPref(context, widget, "widget_color", new android.graphics.Point(3, 4));
        // Widget prefs also round-trip a Point written for this widget.
        assertEquals(new android.graphics.Point(3, 4), WidgetPrefsKt.getPref(context, widget, "widget_color", new android.graphics.Point()));
    }
}
