/*
 * Opens the tab order dialog from the options menu, reorders or hides rows of its DragListView,
 * then saves or cancels. It checks both the tab strip of MainActivity and the page order and
 * visibility stored through AppSettings. Saving a change rebuilds the main screen, so a lifecycle
 * callback registered in an instance initializer replaces the activity field with whichever
 * MainActivity resumes last. This is why open() and tabs() read the current screen. Rows are
 * dragged with synthetic touch events after a long press on the handle, and every row lookup first
 * lays the list out through TestApp.row.
 */
package app.donate.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.android.material.tabs.TabLayout;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.lang.reflect.Proxy;

import app.resources.R;
import tabs.TabAdapter;
import tabs.TabItem;

/** The tab order dialog, opened from the main menu: the tabs follow its order and visibility. */
@RunWith(RobolectricTestRunner.class)
public class TabOrderDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The field is not final because the resume callback below replaces it.
     */
    private MainActivity activity = TestApp.start();

    {
        // the main screen that is rebuilt after a save becomes the one the test looks at
        ((Application) context).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onActivityResumed")) activity = (MainActivity) args[0];
                    return null;
                }));
    }

    private DragListView open() {
        TestApp.menu(activity, R.id.menu_tab_order);
        TabOrderDialog dialog = (TabOrderDialog) activity.getSupportFragmentManager().findFragmentByTag("tab_order");
        // The list lives in the DialogFragment's dialog window, so the lookup goes through
        // getDialog rather than the fragment's view.
        return dialog.getDialog().findViewById(R.id.drag_list_view);
    }

    private static List<TabItem> items(DragListView list) {
        return ((TabAdapter) list.getAdapter()).getItemList();
    }

    private static View row(DragListView list, int position) {
        return TestApp.row(list.getRecyclerView(), position);
    }

    private static void touch(DragListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at x 10 and the given y with no modifier keys.
        // The event goes to DragListView itself, which follows the drag that the handle's long
        // press began.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Long-presses a row's handle and drops the row where another one is. */
    private static void drag(DragListView list, int from, int to) {
        View target = row(list, to);
        row(list, from).findViewById(R.id.drag_handle).performLongClick();
        // The drop point is the vertical middle of the target row; for example, a row at y 200
        // with height 100 gives 250, so the move and release both fall inside that row.
        touch(list, MotionEvent.ACTION_MOVE, target.getY() + target.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, target.getY() + target.getHeight() / 2f);
    }

    /** Saves; a change rebuilds the main screen, which is then the one shown. */
    private void save(DragListView list) {
        // The save button sits in the dialog's layout outside the list, so it is found from the
        // root view.
        list.getRootView().findViewById(R.id.save_button).performClick();
        TestApp.idle();
    }

    private List<String> tabs() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    private CheckBox shown(DragListView list, int position) {
        return row(list, position).findViewById(R.id.checkBox);
    }

    @Test
    public void theDialogListsTheTabsInTheirStoredOrder() {
        // With order 0 stored for page 2, the rows are expected to start with the History and
        // Description strings.
        AppSettings.setPageOrderId(context, 2, 0);
        DragListView list = open();
        assertEquals(context.getString(R.string.history), items(list).get(0).title);
        assertEquals(context.getString(R.string.Description), items(list).get(1).title);
    }

    @Test
    public void aMovedTabKeepsItsPlaceAndAllAreRenumberedFromOne() {
        DragListView list = open();
        // Dragging row 0 onto row 2 turns the order Dictionary, History, Favourites into History,
        // Favourites, Dictionary.
        drag(list, 0, 2);
        save(list);
        assertEquals(Arrays.asList("History", "Favourites", "Dictionary", "Notes", "More"), tabs());
        List<TabItem> items = items(list);
        // After saving, each item's stored order is its position plus one, so positions 0 to 4
        // hold 1 to 5, with no gap and no 0.
        for (int i = 0; i < items.size(); i++) assertEquals(i + 1, AppSettings.getPageOrderId(context, items.get(i).pageId));
    }

    @Test
    public void aHiddenTabIsGoneUntilItIsShownAgain() {
        DragListView list = open();
        shown(list, 3).setChecked(false);   // notes
        save(list);
        assertEquals(Arrays.asList("Dictionary", "History", "Favourites", "More"), tabs());
        // Reopening the dialog reads the saved visibility back, so the box for Notes starts
        // unchecked.
        list = open();
        assertFalse(shown(list, 3).isChecked());
        shown(list, 3).setChecked(true);
        save(list);
        assertEquals(Arrays.asList("Dictionary", "History", "Favourites", "Notes", "More"), tabs());
    }

    @Test
    public void cancelLeavesAllAsItWas() {
        DragListView list = open();
        drag(list, 0, 2);
        shown(list, 3).setChecked(false);
        list.getRootView().findViewById(R.id.cancel_button).performClick();
        TestApp.idle();
        // Cancel must not rebuild the main screen, so the first activity is still alive, and page
        // 1's order and page 8's visibility keep their stored defaults.
        assertFalse(activity.isDestroyed());
        assertEquals(1, AppSettings.getPageOrderId(context, 1));
        assertTrue(AppSettings.isPageVisible(context, 8));
        assertEquals(Arrays.asList("Dictionary", "History", "Favourites", "Notes", "More"), tabs());
    }

    @Test
    public void unavailableOrDisabledTabsKeepTheirVisibility() {
        DragListView list = open();
        // Row 4 is replaced by an item built with false for its last two arguments, and an item
        // built with true, true and then loaded is added. After saving with row 3 (page 8)
        // unchecked, only page 8 becomes hidden: page 9 stays visible and nothing is written for
        // page 7.
        TabItem unavailable = new TabItem(9, "More", 0, false, false);
        TabItem disabled = new TabItem(7, "Custom", 0, true, true);
        disabled.load(context);
        items(list).set(4, unavailable);
        items(list).add(disabled);
        shown(list, 3).setChecked(false);
        save(list);
        assertTrue(AppSettings.isPageVisible(context, 9));
        // The key is checked straight in the "filter_mode_preferences" file, because contains
        // tells a never-written value apart from a stored one.
        assertFalse(context.getSharedPreferences("filter_mode_preferences", Context.MODE_PRIVATE).contains("page_visibility_7"));
        assertFalse(AppSettings.isPageVisible(context, 8));
    }
}
