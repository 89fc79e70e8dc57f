/*
 * Runs once the list of backed-up apps has been gathered. It closes the progress dialog, keeps
 * only items whose package id resolves to a known app unit, ranks and sorts them, and shows them
 * as a checkable list in a dialog. The list adapter and the restore button share one set of
 * checked row indices. Row clicks update that set, and the positive button reads it to pass the
 * selected items to the fragment for download.
 */
package app.backup;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;
import com.bravolor.mainmodel.helper.dictionarymanager.DictionaryConfiguration;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.ProgressDialogFragment;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

class AppSelectionTask implements BackupFragment.AppSelectionCallback {

	final BackupFragment fragment;
	final List items;
	AlertDialog dialog;
	final ProgressDialogFragment progressDialog;
	ArrayAdapter adapter;

	AppSelectionTask(BackupFragment fragment, ProgressDialogFragment progressDialog, List items) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
		this.items = items;
	}

	/**
	 * Sorts ascending by rank, so the active unit (1) comes before installed ones (2) and all
	 * others (3). Ranks are this small, so the subtraction cannot overflow.
	 */
	private static int compareByRank(BackupFragment.AppUnitItem o1, BackupFragment.AppUnitItem o2) {
		return o1.rank - o2.rank;
	}

	/**
	 * Indices that fall outside the list are skipped. The dialog and button index arguments are
	 * not used.
	 */
	private void applySelection(Set checkedIndices, List validList, DialogInterface dialog, int listItemIndex) {
		List selectedItems = new ArrayList();
		for (Object integer : checkedIndices)
			if (((int) integer) < 0 || ((int) integer) >= validList.size())
				continue;
			else
				selectedItems.add(((BackupFragment.AppUnitItem) validList.get(((int) integer))));
		fragment.downloadItems(selectedItems);
	}

	@Override
	public void onComplete() {
		ProgressDialogFragment.dismissSafely(progressDialog, RestoreFragment.hostActivity);
		// The progress dialog is closed first, so it goes away even when a cancel stops the
		// selection dialog from showing.
		if (fragment.cancelled)
			return;
		Set checkedIndices = new HashSet<>();
		List<BackupFragment.AppUnitItem> validList = new ArrayList<>();
		AppUnit activeAppUnit = DictionaryConfiguration.getActiveAppUnit(fragment.getContext());
		for (Object i : items) {
			BackupFragment.AppUnitItem item = (BackupFragment.AppUnitItem) i;
			AppUnit appUnit = DictionaryConfiguration.findAppUnitByPackageId(item.packageId, fragment.getContext());
			if (appUnit == null)
				continue;
			item.unit = appUnit;
			validList.add(item);
			// Pre-checks row 0. The active unit gets rank 1 and sorts to the front, so after the
			// sort index 0 points at it.
			if (activeAppUnit != null && item.unit.getUid().equals(activeAppUnit.uid)) {
				item.rank = 1;
				checkedIndices.add(0);
				continue;
			}
			if (AppUnitUtils.isInstalledAndAvailable(item.unit.uid, fragment.getContext())) {
				item.rank = 2;
				continue;
			}
			item.rank = 3;
		}

		// Collections.sort is stable, so items of equal rank keep their order from the input list.
		Collections.sort(validList, (o1, o2) -> compareByRank(o1, o2));

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
		builder.setTitle(StringIds.restoring);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setAdapter(
			adapter=new CheckableAppAdapter(this, fragment.getContext(), LayoutIds.listItemApp,
				ViewIds.titleText,
				(BackupFragment.AppUnitItem[]) validList.toArray(new BackupFragment.AppUnitItem[0]),
				checkedIndices), null);
		builder.setPositiveButton(StringIds.restoreButton, (dialog, listItemIndex)-> applySelection(checkedIndices, validList, dialog, listItemIndex));

		dialog = builder.create();
		dialog.show();
	}
}
