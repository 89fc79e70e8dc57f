/*
 * Binds a list of AppUnit entries to catalogue rows in a RecyclerView. Each bind resolves
 * localized texts and the icon against the language of the locale read once at construction. It
 * then sets badges for featured, installed, platform and active state, shows one or two language
 * flags, and reflects the pin state. Row taps and pin taps go to the UnitClickListener given
 * through setListener, so it must be set before any row can be tapped. The active unit is read at
 * construction and re-read only by update, which also rebinds every row.
 */
package app.dictionary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.flags.DrawableLoader;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.admanagment.AppLanguage;
import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;
import com.bravolor.mainmodel.helper.dictionarymanager.DictionaryConfiguration;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnitType;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.DictionaryType;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.LocaleObj;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class DictionaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Shared with callers by reference; after changing its contents a caller needs a notify call
     * or update so the rows rebind.
     */
    public List<AppUnit> units;
    private UnitClickListener listener;
    /**
     * Compared by uid in onBindViewHolder to show activeMarker; when null, no row is marked.
     */
    private AppUnit activeUnit;
    int accentColor;
    /**
     * Its language code selects which localized variant of icon, title and information is shown.
     */
    private Locale locale;

    public DictionaryAdapter(Context context, List<AppUnit> units) {
        this.context = context;
        this.units = units;
        accentColor = AppSettings.getTextAppearanceStyle(context);
        this.locale = LocaleManager.getLocale(context);
        this.activeUnit = DictionaryConfiguration.getActiveAppUnit(context);
    }

    private void onPinClick(AppUnit item, View view) {
        listener.onPinClicked(item);
    }

    private void onItemClick(AppUnit item, View view) {
        listener.onUnitClicked(item);
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public void setListener(UnitClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates UnitViewHolder instances.
        UnitViewHolder unitViewHolder = (UnitViewHolder) holder;

        AppUnit unit = units.get(position);

        LocaleObj imageLocaleObj = unit.icon;

        if (imageLocaleObj != null) {

            // Per-language icon value; a value that already starts with "http" is used as a full
            // address unchanged.
            String path = imageLocaleObj.getData(this.locale.getLanguage());

            if (path != null && !path.startsWith("http")) {

                // Otherwise the value is treated as a name suffix, and the template combines the
                // unit's package id and this value into the image address.
                path = String.format("http://icons.example/apps/icons/%s_%s.png", unit.getPackageId(), path);

            }

            // Picasso loads asynchronously into the recycled ImageView and shows placeholderIcon
            // if loading fails; both callbacks do nothing.
            Picasso.get().load(path).error(DrawableIds.placeholderIcon).into(unitViewHolder.icon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });


        } else {
            // Units without icon data get the placeholder directly, which also replaces any image
            // left from a previous bind of this recycled row.
            unitViewHolder.icon.setImageResource(DrawableIds.placeholderIcon);
        }

        unitViewHolder.featuredBadge.setVisibility(unit.isFeatured() ? View.VISIBLE : View.GONE);
        unitViewHolder.accentIcon.setColorFilter(Color.parseColor("#F44336"));
        unitViewHolder.actionIcon.setColorFilter(Color.parseColor("#009688"));

        // Stays false for units with an external_url and for types other than dictionary databases
        // and Android applications, so their installed badge is hidden.
        boolean isInstalled = false;

        if (unit.external_url == null) {
            if (unit.type.intValue() == AppUnitType.DictionaryDatabase) {
                // Dictionary databases are checked by uid through AppUnitUtils; Android apps are
                // checked by package id through the PackageManager.
                isInstalled = AppUnitUtils.isInstalledAndAvailable(unit.uid, context);
            } else if (unit.type.intValue() == AppUnitType.AndroidApplication) {
                isInstalled = Helper.isPackageInstalled(unit.package_id, context.getPackageManager());
            }
        }

        unitViewHolder.installedBadge.setVisibility(isInstalled ? View.VISIBLE : View.GONE);


        // Prefixes a 1-based number: position 0 with the localized title "Words" gives "1. Words".
        String title = String.format("%d", position + 1) + ". " + unit.getTitle().getData(this.locale.getLanguage());
        unitViewHolder.title.setText(title);

        unitViewHolder.androidBadge.setVisibility(unit.getType() == AppUnitType.AndroidApplication ? View.VISIBLE : View.GONE);
        unitViewHolder.iosBadge.setVisibility(unit.getType() == AppUnitType.IosApplication ? View.VISIBLE : View.GONE);

        unitViewHolder.information.setText(unit.getInformation() != null ? unit.getInformation().getData(this.locale.getLanguage()) : "");
        // Missing information uses INVISIBLE rather than GONE, so the row keeps the space of that
        // line and row heights stay aligned.
        unitViewHolder.information.setVisibility(unit.getInformation() != null ? View.VISIBLE : View.INVISIBLE);

        // Compares uids against the snapshot taken at construction or by the last update call.
        unitViewHolder.activeMarker.setVisibility(activeUnit != null && activeUnit.getUid().equals(unit.getUid()) ? View.VISIBLE : View.GONE);

        // Collects the display names of the unit's languages, joined with ", ".
        StringBuilder fromLanguage = new StringBuilder();

        if(unit.language != null) {

            // Key "1" holds the unit's first language code; key "2", read below for multilingual
            // units, holds the second.
            String languageCode = unit.language.getData("1");

            // getDisplayLanguage names the language in the device's default locale, so a German
            // device shows "Englisch" for "en".
            fromLanguage.append(new Locale(AppLanguage.getLanguageCode(languageCode)).getDisplayLanguage());

            if(languageCode != null){

                // The country code is lowercased with Locale.ENGLISH so locale-specific case
                // rules, such as the Turkish dotted i, cannot alter the drawable name; when no
                // drawable exists the flag view is hidden.
                Drawable flag = DrawableLoader.load(context, AppLanguage.getCountryCode(languageCode).toLowerCase(Locale.ENGLISH));

                if(flag != null){
                    unitViewHolder.flag1.setVisibility(View.VISIBLE);
                    unitViewHolder.flag1.setImageDrawable(flag);
                }else{
                    unitViewHolder.flag1.setVisibility(View.GONE);
                }

                unitViewHolder.flag1.setImageDrawable(DrawableLoader.load(context, AppLanguage.getCountryCode(languageCode).toLowerCase(Locale.ENGLISH)));
            }else{
                unitViewHolder.flag1.setVisibility(View.GONE);
            }


            // Only multilingual units show a second language and flag; every other type hides
            // flag2 so a recycled row does not keep an earlier flag.
            if(unit.getDictionaryType() == DictionaryType.Multilingual){
                languageCode = unit.language.getData("2");

                if(languageCode != null){

                    fromLanguage.append(", " + new Locale(AppLanguage.getLanguageCode(languageCode)).getDisplayLanguage());

                    Drawable flag = DrawableLoader.load(context, AppLanguage.getCountryCode(languageCode).toLowerCase(Locale.ENGLISH));

                    if(flag != null){
                        unitViewHolder.flag2.setVisibility(View.VISIBLE);
                        unitViewHolder.flag2.setImageDrawable(flag);
                    }else{
                        unitViewHolder.flag2.setVisibility(View.GONE);
                    }

                }else{
                    unitViewHolder.flag2.setVisibility(View.GONE);
                }

            }else{
                unitViewHolder.flag2.setVisibility(View.GONE);
            }

            unitViewHolder.languageText.setText(fromLanguage.toString());
            unitViewHolder.languageText.setVisibility(View.VISIBLE);

        }else{

            // Units without language data hide the text and both flags.
            unitViewHolder.languageText.setVisibility(View.GONE);
            unitViewHolder.flag1.setVisibility(View.GONE);
            unitViewHolder.flag2.setVisibility(View.GONE);
        }

        // A pinned timestamp of 0 means unpinned: outline icon with the tint cleared. Any other
        // value shows the filled icon tinted with the current theme color.
        if(AppUnitUtils.getPinnedTimeStamp(unit.getUid(), context) == 0){
            unitViewHolder.pinIcon.setImageResource(DrawableIds.pinOutline);
            unitViewHolder.pinIcon.clearColorFilter();
        }else{
            unitViewHolder.pinIcon.setImageResource(DrawableIds.pinFilled);
            unitViewHolder.pinIcon.setColorFilter(AppSettings.getCurrentThemeColor(context));
        }

        // Listeners are reassigned on every bind because rows are recycled; each lambda captures
        // the unit bound at this position.
        unitViewHolder.pinIcon.setOnClickListener(v -> {
            onPinClick(unit, v);
        });

        unitViewHolder.itemView.setClickable(true);
        unitViewHolder.itemView.setOnClickListener(v -> {
            onItemClick(unit, v);
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View itemLayoutView = LayoutInflater.from(context).inflate(LayoutIds.unitRow, parent, false);
        return new UnitViewHolder(itemLayoutView);
    }

    /**
     * Call after the active unit changes so the marker moves to the new unit.
     */
    public void update() {

        this.activeUnit = DictionaryConfiguration.getActiveAppUnit(context);

        // Rebinds every row, since the previous and new active rows are not tracked separately.
        notifyDataSetChanged();
    }


    /**
     * The pin icon has its own click listener, which consumes its taps, so a pin tap reaches
     * onPinClicked alone and not onUnitClicked.
     */
    public interface UnitClickListener {
        void onPinClicked(AppUnit item);

        void onUnitClicked(AppUnit item);

    }

    /**
     * Looks up every child view once when a row is inflated, so binds avoid repeated findViewById
     * calls.
     */
    private static class UnitViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;
        public TextView information;
        public TextView languageText;
        public ImageView accentIcon;
        public TextView subtitle;
        public View featuredBadge;
        public View installedBadge;
        public View androidBadge;
        public View iosBadge;
        public ImageView actionIcon;

        public View activeMarker;
        public ImageView pinIcon;
        public ImageView flag1;
        public ImageView flag2;
        int position = -1;

        public UnitViewHolder(View view) {
            super(view);

            this.title = view.findViewById(ViewIds.unitTitle);
            this.icon = view.findViewById(ViewIds.unitIcon);
            this.information = view.findViewById(ViewIds.unitInformation);
            this.languageText = view.findViewById(ViewIds.unitLanguage);
            this.accentIcon = view.findViewById(ViewIds.unitAccentIcon);
            this.subtitle = view.findViewById(ViewIds.unitSubtitle);
            this.installedBadge = view.findViewById(ViewIds.unitInstalledBadge);
            this.featuredBadge = view.findViewById(ViewIds.unitFeaturedBadge);
            this.actionIcon = view.findViewById(ViewIds.unitActionIcon);
            this.androidBadge = view.findViewById(ViewIds.unitAndroidBadge);
            this.iosBadge = view.findViewById(ViewIds.unitIosBadge);
            this.activeMarker = view.findViewById(ViewIds.unitActiveMarker);
            this.flag1 = view.findViewById(ViewIds.unitFlag1);
            this.flag2 = view.findViewById(ViewIds.unitFlag2);
            this.pinIcon = view.findViewById(ViewIds.unitPinIcon);
        }

    }
}
