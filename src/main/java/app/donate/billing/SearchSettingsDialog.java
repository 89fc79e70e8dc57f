/*
 * Reads the stored search entries and shows the match anchor as a radio choice and the symbol flag
 * as a checkbox. On apply it swaps new entries for the old ones in the same list, then tells the
 * listener. Cancel only tells the listener. Closing the dialog without a button, for example with
 * back, calls neither listener method.
 */
package app.donate.billing;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.bravolor.mainmodel.helper.DescriptionState;
import com.bravolor.mainmodel.helper.DescriptionState.DescriptionStore;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import app.resources.R;

/** The search filter: match words at their start or their end, and the symbol bar. */
public class SearchSettingsDialog extends DialogFragment {
    public interface Listener {
        void onSettingsApplied();

        void onSettingsCancelled();
    }

    private Listener listener;

    public static SearchSettingsDialog newInstance() {
        return new SearchSettingsDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.search_settings, null);
        RadioGroup matchGroup = view.findViewById(R.id.match_group);
        CheckBox showSymbols = view.findViewById(R.id.show_symbols);
        List<DescriptionState.Entry> entries = DescriptionStore.getEntries(getContext());
        // indexOf with fresh instances finds the stored entries only through DescriptionState's
        // own equals; -1 means the entry is absent.
        int mode = entries.indexOf(new DescriptionState.ModeEntry());
        int flag = entries.indexOf(new DescriptionState.FlagEntry());
        // With no ModeEntry the dialog shows match start; with no FlagEntry the checkbox stays
        // clear.
        boolean end = mode > -1 && ((DescriptionState.ModeEntry) entries.get(mode)).anchor == DescriptionStore.Anchor.END_WITH;
        matchGroup.check(end ? R.id.match_end : R.id.match_start);
        showSymbols.setChecked(flag > -1 && ((DescriptionState.FlagEntry) entries.get(flag)).enabled);
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.title_search_settings)
                .setView(view)
                .setPositiveButton(R.string.apply, (dialog, which) -> {
                    DescriptionState.ModeEntry modeEntry = new DescriptionState.ModeEntry();
                    modeEntry.anchor = matchGroup.getCheckedRadioButtonId() == R.id.match_end
                            ? DescriptionStore.Anchor.END_WITH : DescriptionStore.Anchor.START_WITH;
                    DescriptionState.FlagEntry flagEntry = new DescriptionState.FlagEntry();
                    flagEntry.enabled = showSymbols.isChecked();
                    // Removing first, through the same equals as the lookup, replaces the old
                    // entries rather than adding a second pair on each apply. The new entries go
                    // to the end of the list.
                    entries.remove(modeEntry);
                    entries.remove(flagEntry);
                    entries.add(modeEntry);
                    entries.add(flagEntry);
                    if (listener != null) listener.onSettingsApplied();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) listener.onSettingsCancelled();
                })
                .create();
    }
}
