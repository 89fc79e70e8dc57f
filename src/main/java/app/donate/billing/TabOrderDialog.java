/*
 * Shows a full-screen dialog where the user drags tabs into a new order and toggles their
 * visibility, then stores the result in AppSettings. onCreateDialog builds the tab list from
 * AppSettings, loads and sorts it by stored position, and hands it to a TabAdapter inside a
 * DragListView. Ending a drag sets the adapter's orderChanged flag, and the adapter's
 * visibilityChanged flag is read alongside it. Save writes only what those flags mark as changed,
 * asks for the activity to be recreated, notifies the listener and closes; cancel or a touch
 * outside closes without writing anything.
 */
package app.donate.billing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravolor.mainmodel.helper.AppSettings;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics.Analytics;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import tabs.TabAdapter;
import tabs.TabItem;

public class TabOrderDialog extends DialogFragment {
    /**
     * Optional and may be null; it is called only from the save path, never on cancel or outside
     * touch.
     */
    private DismissListener listener;

    public interface DismissListener {
        void onComplete();
    }


    /**
     * Filled and sorted in onCreateDialog, then handed to the TabAdapter that owns the on-screen
     * order.
     */
    List<TabItem> tabItems;
    /**
     * Assigned in onCreateDialog; saveChanges and the drag listener read its adapter, so they
     * depend on that method having run.
     */
    DragListView dragList;


    /**
     * Ascending by position; Integer.compare avoids the overflow a subtraction could give.
     * Example: positions 3, 1, 2 sort to 1, 2, 3, and Collections.sort keeps equal positions in
     * their insertion order.
     */
    private static int compareByPosition(TabItem lhs, TabItem rhs) {
        return Integer.compare(lhs.position, rhs.position);
    }

    private void saveChanges(final View view) {
        TabAdapter adapter = (TabAdapter)dragList.getAdapter();

        // Visibility is stored only for items that are available and enabled; all other items keep
        // their stored value.
        if (adapter.visibilityChanged) {
            Analytics.logEvent(Analytics.AnalyticsEvent.TAB_VISIBILITY, Analytics.AnalyticsAction.CHANGED, getContext());
            List<TabItem> itemList = adapter.getItemList();
            for (TabItem item : itemList) {
                if (!item.isUnavailable() && item.isEnabled()) {
                    AppSettings.setPageVisibility(getContext(),item.pageId, item.isVisible());
                }
            }
        }

        if (adapter.orderChanged) {
            // Positions are renumbered from 1 in current list order for every item in the adapter
            // list, so after dragging, a list A, B, C gets 1, 2, 3 whatever its old values were.
            int counter = 1;
            List<TabItem> itemList = adapter.getItemList();
            for (TabItem item : itemList) {
                item.setPosition(getContext(), counter);
                counter += 1;
            }

        }
        // If neither flag is set, save stores nothing and only closes the dialog.
        if (adapter.visibilityChanged || adapter.orderChanged)
            AppSettings.setRecreateActivity(getActivity(), true);

        // Runs before dismiss, so the callback sees the settings already written.
        if (listener != null)
            listener.onComplete();

        dismiss();
    }

    /**
     * Needs dragList and tabItems to be set first; onCreateDialog calls it only after both are
     * ready.
     */
    private void setUpList() {

        dragList.setLayoutManager(new LinearLayoutManager(getContext()));
        TabAdapter listAdapter = new TabAdapter(tabItems, LayoutIds.tab_item,
                ViewIds.drag_handle,
                true, getContext());

        dragList.setAdapter(listAdapter, true);
        // Limits dragging to the vertical axis, which suits the single-column LinearLayoutManager.
        dragList.setCanDragHorizontally(false);

        // The floating view shown under the finger during a drag is built from the same row layout
        // as the list items.
        dragList.setCustomDragItem(new TabItem.TabDragView(getContext(),
                LayoutIds.tab_item));
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View tabOrderDlg = getActivity().getLayoutInflater()
                .inflate(LayoutIds.tab_order_dialog, null);

        //create the list.
        tabItems = new ArrayList<>();
        // The widget tab needs widget support as well as an enabled page; each tab after it needs
        // only its page to be enabled.
        if (AppSettings.isWidgetSupported(getActivity()) && AppSettings.isPageEnabled(getContext(), 15)) {
            TabItem item = new TabItem(15, getString(StringIds.tab_widget),
                    DrawableIds.ic_widgets_white_24dp, AppSettings.isPageAvailable(getContext(),15),
                    AppSettings.isPageVisible(getContext(),15));

            tabItems.add(item);
        }
        if (AppSettings.isPageEnabled(getContext(), 9)) {
            TabItem item = new TabItem(9, getString(StringIds.tab_favorites),
                    DrawableIds.ic_favorite_white_24dp,AppSettings.isPageAvailable(getContext(), 9),
                    AppSettings.isPageVisible(getContext(), 9));

            tabItems.add(item);
        }
        // Added without an isPageEnabled check, so the list always holds at least this one item.
        TabItem wikiItem = new TabItem(1, getString(StringIds.tab_wikipedia),
                DrawableIds.ic_language_white_24dp, AppSettings.isPageAvailable(getContext(), 1),
                AppSettings.isPageVisible(getContext(), 1));
        tabItems.add(wikiItem);

        if (AppSettings.isPageEnabled(getContext(), 3)) {
            TabItem item = new TabItem(3, getString(StringIds.tab_online_dictionary), DrawableIds.ic_cloud_white_24dp, AppSettings.isPageAvailable(getContext(), 3),
                    AppSettings.isPageVisible(getContext(), 3));
            tabItems.add(item);
        }
        if (AppSettings.isPageEnabled(getContext(), 5)) {
            TabItem item = new TabItem(5, getString(StringIds.tab_pubmed), DrawableIds.ic_bug_report_white_24dp, AppSettings.isPageAvailable(getContext(), 5),
                    AppSettings.isPageVisible(getContext(), 5));
            tabItems.add(item);
        }
        if (AppSettings.isPageEnabled(getContext(), 8)) {
            TabItem item = new TabItem(8, getString(StringIds.tab_thesaurus), DrawableIds.ic_thesaurus_white_24dp,AppSettings.isPageAvailable(getContext(), 8),
                    AppSettings.isPageVisible(getContext(),8));
            tabItems.add(item);
        }
        if (AppSettings.isPageEnabled(getContext(), 2)) {
            TabItem item = new TabItem(2, getString(StringIds.tab_translator), DrawableIds.ic_translate_white_24dp, AppSettings.isPageAvailable(getContext(), 2),
                    AppSettings.isPageVisible(getContext(), 2));
            tabItems.add(item);
        }
        if (AppSettings.isPageEnabled(getContext(), 7)) {
            TabItem item = new TabItem(7, getString(StringIds.tab_custom_dictionary), DrawableIds.ic_import_contacts_white_24dp,AppSettings.isPageAvailable(getContext(), 7),
                    AppSettings.isPageVisible(getContext(),7));
            tabItems.add(item);
        }

        if (AppSettings.isPageEnabled(getContext(), 10)) {
            TabItem item = new TabItem(10, getString(StringIds.tab_idioms), DrawableIds.ic_speaker_notes_white_24dp,AppSettings.isPageAvailable(getContext(), 10),
                    AppSettings.isPageVisible(getContext(),10));
            tabItems.add(item);
        }

        if (AppSettings.isPageEnabled(getContext(), 12)) {
            TabItem item = new TabItem(12, getString(StringIds.tab_general_purpose), DrawableIds.ic_chat_white_24dp,AppSettings.isPageAvailable(getContext(), 12),
                    AppSettings.isPageVisible(getContext(),12));
            tabItems.add(item);
        }

        if (AppSettings.isPageEnabled(getContext(), 11)) {
            TabItem item = new TabItem(11, getString(StringIds.tab_proverbs), DrawableIds.ic_account_balance_white_24dp,AppSettings.isPageAvailable(getContext(), 11),
                    AppSettings.isPageVisible(getContext(),11));
            tabItems.add(item);
        }

        if (AppSettings.isPageEnabled(getContext(), 14)) {
            TabItem item = new TabItem(14, getString(StringIds.tab_abbreviations), DrawableIds.ic_unarchive_white_24dp,AppSettings.isPageAvailable(getContext(), 14),
                    AppSettings.isPageVisible(getContext(),14));
            tabItems.add(item);
        }

        // Each item is loaded before the sort just below, which orders the list by each item's
        // position field.
        for(TabItem item: tabItems) {
            item.load(getContext());
        }

        //sort the items.

        Collections.sort(tabItems, (lhs, rhs) -> compareByPosition(lhs, rhs));

        // Must be found before setUpList, which sets the layout manager and adapter on it.
        dragList = tabOrderDlg.findViewById(ViewIds.drag_list_view);
        dragList.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragList.setClickable(true);
        setUpList();

        dragList.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Marks the order as changed on every drag end, even when fromPosition equals
                // toPosition. If getting or casting the adapter throws, the exception is caught
                // and the flag stays as it was.
                super.onItemDragEnded(fromPosition,toPosition);
                try {
                    TabAdapter adapter = (TabAdapter) dragList.getAdapter();
                    adapter.orderChanged = true;
                } catch(Exception ex) {}

            }
        });

        tabOrderDlg.findViewById(ViewIds.save_button).setOnClickListener(v -> {
            saveChanges(v);
        });

        // Cancel writes no settings and does not call the listener.
        tabOrderDlg.findViewById(ViewIds.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Logged each time the dialog is created, independent of whether the user saves.
        Analytics.logEvent(Analytics.AnalyticsEvent.TAB_VISIBILITY, Analytics.AnalyticsAction.OPENED, getContext());
        Dialog tabOrder = new Dialog(getActivity());
        tabOrder.setContentView(tabOrderDlg);
        // A touch outside closes the dialog like cancel does, with no save.
        tabOrder.setCanceledOnTouchOutside(true);
        // Set the width and height of the dialog
        tabOrder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return tabOrder;
    }

    /**
     * Must be set before the user saves to receive the callback; passing null turns the callback
     * off.
     */
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }
}
