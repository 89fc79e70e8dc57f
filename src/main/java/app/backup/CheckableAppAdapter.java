/*
 * Binds each AppUnitItem from the selection dialog to a row with a 1-based number, a localized
 * title, a size-and-time line and an icon. A row is drawn disabled when its unit is not installed
 * and available. Check state is kept in the set of positions shared with AppSelectionTask, which
 * reads it when the restore button is pressed.
 */
package app.backup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import java.util.Set;

import app.dictionary.ui.LocaleManager;

import app.resources.DrawableIds;
import app.resources.ViewIds;

class CheckableAppAdapter extends ArrayAdapter<BackupFragment.AppUnitItem> {

	final AppSelectionTask task;
	final Set checkedPositions;
	final Locale locale;

	CheckableAppAdapter(AppSelectionTask task, Context context, int resource, int textViewResourceId,
	                    BackupFragment.AppUnitItem[] items, Set checkedPositions) {
		super(context, resource, textViewResourceId, items);
		locale = LocaleManager.getLocale(RestoreFragment.appContext);
		this.task = task;
		this.checkedPositions = checkedPositions;
	}

	@Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		View view = super.getView(pos, inView, parent);
		final BackupFragment.AppUnitItem item = getItem(pos);

		TextView numberText = view.findViewById(ViewIds.numberText);
		TextView titleText = view.findViewById(ViewIds.titleText);
		TextView sizeText = view.findViewById(ViewIds.sizeText);
		ImageView iconImage = view.findViewById(ViewIds.iconImage);

		final CheckBox checkBox = view.findViewById(ViewIds.checkBox);
		TextView unavailableText = view.findViewById(ViewIds.unavailableText);
		boolean enabled = AppUnitUtils.isInstalledAndAvailable(item.unit.uid, getContext());
		// The mark is rebound from the set each time, since recycled views keep the previous row's
		// check mark.
		checkBox.setChecked(checkedPositions.contains(pos));
		unavailableText.setVisibility(enabled ? View.GONE : View.VISIBLE);

		view.setEnabled(enabled);
		titleText.setEnabled(enabled);
		sizeText.setEnabled(enabled);
		iconImage.setEnabled(enabled);
		numberText.setEnabled(enabled);
		view.setClickable(enabled);
		checkBox.setEnabled(enabled);
		// Only the row click listener toggles the box, which keeps the box and the set in step.
		checkBox.setClickable(false);

		// Position 0 is shown as 1.
		numberText.setText(""+(pos+1));
		titleText.setText(item.unit.getTitle().getData(locale.getLanguage()));
		String totalSize = "";
		// Without metadata the size line is empty. The time entry is appended only if present, and
		// it must parse as a long.
		if (item.metadata != null) {
			totalSize = Helper.formatBytes(item.metadata.getSizeBytes());
			if (item.metadata.getCustomMetadata("time") != null)
				totalSize += ",   " + Helper.formatTime(Long.parseLong(item.metadata.getCustomMetadata("time")), getContext());
		}
		sizeText.setText(totalSize);

		if (item.unit.icon != null) {
			String icon = item.unit.icon.getData(locale.getLanguage());
			// A non-URL icon value is turned into a URL from the package id and the value. A
			// failed load shows the default icon.
			if (icon != null && !icon.startsWith("http"))
				icon = String.format("http://icons.example/apps/icons/%s_%s.png", item.unit.getPackageId(), icon);
			Picasso.get().load(icon).error(DrawableIds.defaultIcon).into(iconImage);

		} else
			iconImage.setImageResource(DrawableIds.defaultIcon);

		view.setOnClickListener(v-> {
			checkBox.setChecked(!checkBox.isChecked());
			if (checkBox.isChecked())
				checkedPositions.add(pos);
			else
				checkedPositions.remove(pos);
		});
		return view;
	}

}
