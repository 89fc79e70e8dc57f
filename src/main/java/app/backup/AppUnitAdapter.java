/*
 * Binds each AppUnit to a list row showing a 1-based number, the title in the current locale's
 * language, an icon and a check box. Rows whose unit is not installed and available are drawn
 * disabled, with an unavailability note shown. The checked state lives in the shared set of
 * positions passed in, so the caller reads selections from that set rather than from the views.
 */
package app.backup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import java.util.Set;

import app.dictionary.ui.LocaleManager;

import app.resources.DrawableIds;
import app.resources.ViewIds;

class AppUnitAdapter extends ArrayAdapter<AppUnit> {

	final Set checkedPositions;
	final BackupFragment fragment;
	final Locale locale;

	AppUnitAdapter(BackupFragment fragment, Context context, int resource, int textViewResourceId, AppUnit[] units, Set checkedPositions) {
		super(context, resource, textViewResourceId, units);
		locale = LocaleManager.getLocale(RestoreFragment.appContext);
		this.fragment = fragment;
		this.checkedPositions = checkedPositions;
	}

	@Override
	public View getView(final int pos, View inView, ViewGroup parent) {
		View view = super.getView(pos, inView, parent);
		final AppUnit appUnit = getItem(pos);

		TextView numberText = view.findViewById(ViewIds.numberText);
		TextView titleText = view.findViewById(ViewIds.titleText);
		TextView sizeText = view.findViewById(ViewIds.sizeText);
		ImageView iconImage = view.findViewById(ViewIds.iconImage);

		final CheckBox checkBox = view.findViewById(ViewIds.checkBox);
		TextView unavailableText = view.findViewById(ViewIds.unavailableText);
		boolean enabled = AppUnitUtils.isInstalledAndAvailable(appUnit.getUid(), getContext());
		// Recycled views keep the old check mark, so the state is reset from the set on every
		// bind.
		checkBox.setChecked(checkedPositions.contains(pos));
		unavailableText.setVisibility(enabled ? View.GONE : View.VISIBLE);

		view.setEnabled(enabled);
		titleText.setEnabled(enabled);
		sizeText.setEnabled(enabled);
		iconImage.setEnabled(enabled);
		numberText.setEnabled(enabled);
		view.setClickable(enabled);
		checkBox.setEnabled(enabled);
		// The box itself takes no taps. Toggling goes through the row's click listener, so the set
		// and the box change together.
		checkBox.setClickable(false);

		numberText.setText(""+(pos+1));
		titleText.setText(appUnit.getTitle().getData(locale.getLanguage()));
		sizeText.setText("");

		if (appUnit.icon != null) {
			String icon = appUnit.icon.getData(locale.getLanguage());
			// A value that does not start with http is treated as an icon name and joined with the
			// package id into a URL. Picasso falls back to the default icon if loading fails.
			if (icon != null && !icon.startsWith("http"))
				icon = String.format("http://icons.example/apps/icons/%s_%s.png", appUnit.getPackageId(), icon);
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
