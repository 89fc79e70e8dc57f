/*
 * Shows, in a full-screen dialog without a title, the DetailItem list stored for one item id
 * through HistoryAdapter, with an empty-state view when the list has no entries. newInstance puts
 * the id into the arguments, and onCreate reads it and starts a BackgroundTask that fetches the
 * list from repository, while onCreateDialog builds the views. The fetch result and the views can
 * become ready in either order. Each side therefore null-checks the other's fields, and whichever
 * finishes second sets the adapter and the empty view's visibility.
 */
package app.donate.billing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.AdsController;

import app.analytics.Analytics;
import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.DetailItem;

import java.util.List;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.tasks.BackgroundTask;

public class HistoryDialogFragment extends DialogFragment implements View.OnClickListener{

    // the fragment initialization parameters
    public static String KEY_ITEM_ID = "item_key_id";

    ActionModeController host;
    HistoryAdapter adapter;
    int itemId;
    RecyclerView recyclerView;
    AdsController repository;
    View emptyView;
    /**
     * Null until the fetch has stored its result; a non-null value marks the load as finished.
     */
    List<DetailItem> items;

    public HistoryDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HistoryDialogFragment.
     */
    public static HistoryDialogFragment newInstance(int itemId) {
        HistoryDialogFragment fragment = new HistoryDialogFragment();

        Bundle args = new Bundle();
        // Keeping the id in the arguments Bundle lets onCreate read it again when the framework
        // re-creates the fragment through the empty constructor.
        args.putInt(KEY_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {
        // Only the positive button has this fragment as its listener.
        if (view.getId() == ViewIds.positiveButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        repository = AdsController.getInstance(getActivity(), null);

        if (getArguments() != null) {
            itemId = getArguments().getInt(KEY_ITEM_ID);
        }


        BackgroundTask task = new BackgroundTask() {
            @Override
            protected String doInBackground(String... strings) {
                // The list is stored in the field rather than returned, because the task's result
                // type is String and onCreateDialog may also need to read it.
                items = repository.getDetailItems(itemId);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // getActivity() is null once the fragment is detached, so a late result is
                // dropped. recyclerView and emptyView are still null if onCreateDialog has not
                // run, and in that case onCreateDialog wires them from the stored adapter and
                // items.
                if (getActivity() != null && items != null) {
                    adapter = new HistoryAdapter(getContext(), items);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);
                    }

                    if (emptyView != null) {
                        // An empty list (size 0) shows the empty view, and any entries hide it.
                        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };

        task.execute("");
        Analytics.logEvent(Analytics.AnalyticsEvent.HISTORY_MANAGER, Analytics.AnalyticsAction.LAUNCH, getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(LayoutIds.layoutHistoryDialog, null);
        host = (ActionModeController) getActivity();

        recyclerView = layout.findViewById(ViewIds.historyList);

        emptyView = layout.findViewById(ViewIds.emptyView);
        ImageView emptyImageView = layout.findViewById(ViewIds.emptyIcon);
        emptyImageView.setColorFilter(AppSettings.getCurrentThemeColor(getActivity()));
        layout.findViewById(ViewIds.positiveButton).setOnClickListener(this);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // This is set here only when the fetch has already finished; otherwise onPostExecute sets
        // it later.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        if (items != null) {
            emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        // Makes the dialog window match the screen in both directions instead of wrapping its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
