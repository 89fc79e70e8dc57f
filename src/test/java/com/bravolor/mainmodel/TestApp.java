/*
 * Helpers that start MainActivity and drive its pages, lists, dialogs and menus, then wait after
 * each action until the app's background work and main-thread queue are quiet. start, type, click,
 * action, menu and later all end in idle, so callers can assert right after them. Rows are reached
 * by measuring and laying out the RecyclerView at a tall, fixed size, so rows exist without a real
 * screen. The latest dialog comes from Robolectric's ShadowDialog, and words go into the store
 * returned by AdsController.getInstance.
 */
package com.bravolor.mainmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AdsController;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import app.backup.ExportDialog;
import app.dictionary.ui.BaseFragment;
import app.resources.R;

/** Starts the app as a user would, opens its pages and waits for the work it starts. */
public final class TestApp {
    public static MainActivity start() {
        // Robolectric does not create the providers a manifest declares, as a phone does
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // setup takes the activity through create, start and resume, and idle then waits for the
        // work that those steps started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Waits until the work the app started has ended and the main thread has run what it posted. */
    public static void idle() {
        // Two quiet rounds in a row are required, because a single round can fall between a
        // finished task and the message it posts; any busy round resets the count to 0. The loop
        // stops after 1000 rounds of about 5 ms each, roughly 5 seconds, and returns without
        // failing.
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Whether work the app started is queued or running: an AsyncTask, a thread or a coroutine. */
    private static boolean busy() {
        // The cast relies on Android's AsyncTask pool being a ThreadPoolExecutor; a running task
        // or a queued one counts as busy.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) return true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // && binds tighter than ||, so a thread named "Thread-" counts while alive in any
            // state, but a "DefaultDispatcher" thread counts only while RUNNABLE or BLOCKED, so
            // parked dispatcher workers do not keep the wait going.
            if (thread.getName().startsWith("Thread-") && thread.isAlive()
                    || thread.getName().startsWith("DefaultDispatcher")
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Selects the tab of a page type and returns the page. */
    public static <T extends BaseFragment> T page(MainActivity activity, int type) {
        // The page is found by the tag "page_" plus its type, so type 1 gives "page_1"; the tab
        // whose text equals the page title is selected, and a missing page throws
        // NullPointerException at getTitle.
        T page = (T) activity.getSupportFragmentManager().findFragmentByTag("page_" + type);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (page.getTitle().equals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        return page;
    }

    public static void type(Fragment page, String text) {
        ((EditText) page.getView().findViewById(R.id.search_view)).setText(text);
        idle();
    }

    /** The page's list. */
    public static RecyclerView list(Fragment page) {
        return list(page.getView());
    }

    /** The first list in a view. */
    public static RecyclerView list(View view) {
        // The search is depth-first with children in order, so the first RecyclerView found is
        // returned; null comes back if there is none, and row would then throw.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = list(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The row at a position, laid out so it can be clicked. */
    public static View row(Fragment page, int position) {
        return row(list(page), position);
    }

    public static View row(RecyclerView list, int position) {
        // An exact 480 by 100000 pixel size makes the list bind as many rows as fit, so
        // findViewHolderForAdapterPosition can return a holder for them; a position that was not
        // laid out gives null and a NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(Fragment page) {
        return list(page).getAdapter().getItemCount();
    }

    public static int word(String title, int language) {
        // Each word's text is "about " plus its title, which the export checks rely on; the new
        // word's id is returned.
        return AdsController.getInstance(RuntimeEnvironment.getApplication(), null)
                .addWord(title, "about " + title, language).id;
    }

    /** The dialog shown last. */
    public static AlertDialog dialog() {
        // The result is null when no dialog has been shown, and the cast throws ClassCastException
        // if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Whether the window shows a text, as a snackbar does. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View view, String text) {
        // Only a whole-text match counts; a text that merely contains the string does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Chooses an item of a page's action mode. */
    public static void action(Object page, int id) {
        try {
            // getDeclaredField looks only in the page's own class, not its superclasses; a missing
            // field becomes an AssertionError with the cause, and a page without an active action
            // mode throws NullPointerException.
            java.lang.reflect.Field field = page.getClass().getDeclaredField("actionMode");
            field.setAccessible(true);
            ((androidx.appcompat.view.ActionMode) field.get(page)).getMenu().performIdentifierAction(id, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Chooses an item of the options menu, as the page built it. */
    public static void menu(Activity activity, int id) {
        // The shadow hands back the menu the activity built, so the item runs as a tap would, with
        // flag 0.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Lets time pass on the main thread, for timers. */
    public static void later(long millis) {
        // idleFor moves the main-looper clock forward and runs messages that fall due within
        // millis, and idle then waits for any work those messages started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /** Selects a page's first two rows, exports, speaks and bookmarks them from its action mode. */
    public static void selectTwoThenExportSpeakAndBookmark(MainActivity activity, Fragment page, int speak) throws IOException {
        // The page must list the words "apple" and "pear" in rows 0 and 1, and no bookmark list
        // may exist yet, since list 0 is expected to hold exactly two words. The speech step only
        // checks that a "tts_dialog" fragment was added.
        Context context = activity.getApplicationContext();
        row(page, 0).performLongClick();
        row(page, 1).findViewById(R.id.select_area).performClick();
        action(page, R.id.action_export);
        click(DialogInterface.BUTTON_POSITIVE);
        String text = new String(Files.readAllBytes(ExportDialog.exportFile(context).toPath()), "UTF-8");
        assertTrue(text.contains("about apple") && text.contains("about pear"));
        action(page, speak);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tts_dialog"));
        action(page, R.id.action_bookmark);
        ((EditText) dialog().findViewById(R.id.new_list_name)).setText("fruit");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, AdsController.getInstance(context, null).loadBookmarks().get(0).count);
    }
}
