/*
 * Shows saved note entries as numbered rows with title, detail, category, formatted time and an
 * optional language flag, and supports multi-selection and per-row deletion. The items list is
 * shared with ClearClickListener and ConfirmDeleteListener, which remove confirmed entries and
 * notify the adapter. Taps, long presses and check-area taps go to a HistoryListener that decides
 * what happens. A listener that selects rows can pass the HistoryItem it received to
 * toggleSelection, whose carried row views let setSelected update that row at once. Selected
 * entries live in selectedItems, keyed only by note id, and while any exist every bound row shows
 * its check area.
 */
package app.dictionary.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.flags.DrawableLoader;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read and modified by ConfirmDeleteListener, which removes confirmed entries from it.
     */
    List<NoteItem> items;
    Context context;
    /**
     * Also used by ConfirmDeleteListener for the delete decision and the count update.
     */
    HistoryListener listener;
    /**
     * Entries compare only by their position field, which holds the note id; because
     * toggleSelection adds only absent entries, the list holds at most one entry per note.
     */
    private List<HistoryItem> selectedItems;
    /**
     * Text appearance style id applied to each row's title; refreshed by refreshAccentColor.
     */
    private int accentColor;

    public HistoryAdapter2(Context context, HistoryListener listener, List<NoteItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.selectedItems = new ArrayList<>();
        this.accentColor = AppSettings.getTextAppearanceStyle(context);
    }

    /**
     * Precondition: the HistoryItem must carry its row's checkBox and background, because this
     * updates those views directly without a notify call so the change shows immediately.
     */
    private void setSelected(HistoryItem historyItem, boolean checked) {
        if (checked) {
            selectedItems.add(historyItem);
            historyItem.checkBox.setChecked(true);
            // Checked rows get the tinted background value; unchecked rows return to fully
            // transparent.
            historyItem.background.setBackgroundColor(0x14000000);
        } else {
            selectedItems.remove(historyItem);
            historyItem.checkBox.setChecked(false);
            historyItem.background.setBackgroundColor(0x00000000);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live list, so callers see later toggles until clearSelection replaces it.
     */
    public List<HistoryItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list obtained earlier from
     * getSelectedItems keeps its entries; the full rebind then hides every check area.
     */
    public void clearSelection() {
        this.selectedItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void toggleSelection(HistoryItem item) {
        // contains uses the id-only equality, so toggling an item whose id is already selected
        // removes that entry.
        setSelected(item, !selectedItems.contains(item));
    }

    /**
     * Rows pick up the new style on their next bind, because applyTextAppearance compares it with
     * the style each holder last applied.
     */
    public void refreshAccentColor() {
        this.accentColor = AppSettings.getTextAppearanceStyle(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final NoteItem item = items.get(position);

        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

        // favorite equal to 1 shows typeIcon; a flagged note shows shareIcon.
        viewHolder.typeIcon.setVisibility(item.noteKeys.favorite == 1 ? View.VISIBLE : View.GONE);
        viewHolder.shareIcon.setVisibility(item.noteKeys.flagged ? View.VISIBLE : View.GONE);

        // The category label and divider appear only when category mode is on and the note has a
        // category; otherwise they are cleared so recycled rows lose old labels.
        if (AppSettings.isCategoryModeEnabled(context) && item.noteKeys.category != null) {
            ((HistoryViewHolder) holder).divider.setVisibility(View.VISIBLE);
            ((HistoryViewHolder) holder).counterText.setText(item.noteKeys.category.title);
        } else {
            ((HistoryViewHolder) holder).divider.setVisibility(View.GONE);
            ((HistoryViewHolder) holder).counterText.setText("");
        }

        ((HistoryViewHolder) holder).dateText.setText(position + 1 + "");

        ((HistoryViewHolder) holder).title.setEllipsize(TextUtils.TruncateAt.END);
        ((HistoryViewHolder) holder).title.setMaxLines(2);

        // Newlines become spaces so the two-line ellipsized title fills both lines with text
        // instead of breaking early.
        String finalTitle = item.getText().replace("\n", " ");

        ((HistoryViewHolder) holder).title.setText(finalTitle);

        ((HistoryViewHolder) holder).detail.setEllipsize(TextUtils.TruncateAt.END);
        ((HistoryViewHolder) holder).detail.setMaxLines(2);
        ((HistoryViewHolder) holder).detail.setText(Helper.toDisplayText(item.noteKeys.title));

        // The stored timestamp is in seconds; multiplying by the long 1000L gives milliseconds and
        // keeps the product in long arithmetic.
        long timeStamp = item.getTimestamp() * 1000L;
        long now = System.currentTimeMillis();

        String formattedTime = "";

        Date historyDate = new Date(timeStamp);

        Calendar historyCalendar = Calendar.getInstance();
        historyCalendar.setTime(historyDate);
        Date nowDate = new Date(now);
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(nowDate);

        int histYear = historyCalendar.get(Calendar.YEAR);
        int histMonth = historyCalendar.get(Calendar.MONTH);
        int histDay = historyCalendar.get(Calendar.DAY_OF_MONTH);

        int nowYear = calendarNow.get(Calendar.YEAR);
        int nowMonth = calendarNow.get(Calendar.MONTH);
        int nowDay = calendarNow.get(Calendar.DAY_OF_MONTH);

        // The same calendar day shows only the time, the same year shows day and month name, and
        // another year adds the year; every result is lowercased, so "PM" becomes "pm" and month
        // names start in lower case.
        if (histYear == nowYear) {

            // A different month, or a different day in the same month, both fall to the same "dd
            // MMMM" pattern.
            if (histMonth == nowMonth) {

                // The time pattern follows the 24-hour setting: "HH:mm", or "hh:mm a" with the
                // am/pm marker.
                if (histDay == nowDay) {
                    //Bugünkü
                    SimpleDateFormat dateFormat = new SimpleDateFormat(AppSettings.is24HourFormat(context) ? "HH:mm" : "hh:mm a");
                    formattedTime = dateFormat.format(historyCalendar.getTime()).toLowerCase();

                } else {

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
                    formattedTime = dateFormat.format(historyCalendar.getTime()).toLowerCase();
                }

            } else {

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
                formattedTime = dateFormat.format(historyCalendar.getTime()).toLowerCase();

            }

        } else {
            // Month names come from the device default locale because no locale is passed to
            // SimpleDateFormat.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            formattedTime = dateFormat.format(historyCalendar.getTime()).toLowerCase();
        }

        ((HistoryViewHolder) holder).timeText.setText(formattedTime);

        ((HistoryViewHolder) holder).pinIcon.setVisibility(AppSettings.isTwoLanguageSupported(context) ? View.VISIBLE : View.GONE);

        // The flag appears only with two-language support: a note of type 0 shows the first
        // language's country flag, any other type the second's.
        if (AppSettings.isTwoLanguageSupported(context)) {
            ((HistoryViewHolder) holder).pinIcon.setImageDrawable(item.getType() == 0 ? DrawableLoader.load(context, AppSettings.getFirstLanguageCountryCode(context)) : DrawableLoader.load(context, AppSettings.getSecondLanguageCountryCode(context)));
        }

        ((HistoryViewHolder) holder).languageContainer.setOnClickListener(new ClearClickListener(this, item, position));

        // Selection mode lasts while at least one entry is selected; each row then shows its check
        // area and checks itself by probing with a HistoryItem built from the note id.
        if (selectedItems.size() > 0) {
            // The probe needs no NoteItem because equality only compares the id stored in
            // position.
            boolean isChecked = selectedItems.contains(new HistoryItem(item.getId(), null));

            ((HistoryViewHolder) holder).checkArea.setVisibility(View.VISIBLE);
            ((HistoryViewHolder) holder).checkBox.setChecked(isChecked);
            ((HistoryViewHolder) holder).checkBox.jumpDrawablesToCurrentState();
            ((HistoryViewHolder) holder).background.setBackgroundColor(isChecked ? 0x14000000 : 0x00000000);
        } else {
            ((HistoryViewHolder) holder).checkBox.setChecked(false);
            ((HistoryViewHolder) holder).checkArea.setVisibility(View.GONE);
            ((HistoryViewHolder) holder).background.setBackgroundColor(0x00000000);
        }
        ((HistoryViewHolder) holder).checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's own check box and background travel with the HistoryItem so the
                // listener can update this row through toggleSelection without a rebind.
                HistoryItem check = new HistoryItem(item.getId(), item);
                check.checkBox = ((HistoryViewHolder) holder).checkBox;
                check.background = ((HistoryViewHolder) holder).background;
                listener.onCheckClick(check);
            }
        });

        ((HistoryViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                HistoryItem longClick = new HistoryItem(item.getId(), item);
                longClick.checkBox = ((HistoryViewHolder) holder).checkBox;
                longClick.background = ((HistoryViewHolder) holder).background;
                listener.onItemLongClick(longClick);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });

        ((HistoryViewHolder) holder).applyTextAppearance(context, accentColor);

        ((HistoryViewHolder) holder).itemView.setLongClickable(true);
        ((HistoryViewHolder) holder).itemView.setClickable(true);
        ((HistoryViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's current position at tap time rather than the bind-time
                // position.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(LayoutIds.historyRow, parent, false);
        return new HistoryViewHolder(itemLayoutView);
    }

    public interface HistoryListener {
        void onItemClick(int adapterPosition);

        void onItemLongClick(HistoryItem item);

        /**
         * Returning true tells ConfirmDeleteListener to remove the note from items and notify the
         * list.
         */
        boolean onDeleteConfirm(NoteItem historyItem, boolean result);

        /**
         * ConfirmDeleteListener passes the item count left after a removal.
         */
        void onItemCountChanged(int adapterPosition);

        void onCheckClick(HistoryItem item);
    }

    /**
     * appearance remembers the last style applied to title, starting at -1 so the first bind
     * always applies one.
     */
    private static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView detail;
        ImageView thumbnail;
        LinearLayout languageContainer;
        TextView dateText;
        View background;
        ImageView pinIcon;
        ImageView typeIcon;
        ImageView shareIcon;
        TextView counterText;
        View divider;
        TextView timeText;

        CheckBox checkBox;
        View checkArea;

        ImageView starIcon;
        int appearance = -1;

        public HistoryViewHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.historyTitle);
            detail = view.findViewById(ViewIds.historyDetail);
            thumbnail = view.findViewById(ViewIds.historyThumbnail);
            languageContainer = view.findViewById(ViewIds.historyLanguageContainer);
            dateText = view.findViewById(ViewIds.historyDate);
            background = view.findViewById(ViewIds.historyBackground);
            pinIcon = view.findViewById(ViewIds.historyPinIcon);
            typeIcon = view.findViewById(ViewIds.historyTypeIcon);
            shareIcon = view.findViewById(ViewIds.historyShareIcon);
            divider = view.findViewById(ViewIds.historyDivider);
            starIcon = view.findViewById(ViewIds.historyStarIcon);
            counterText = view.findViewById(ViewIds.historyCounter);
            checkBox = view.findViewById(ViewIds.historyCheckBox);
            checkArea = view.findViewById(ViewIds.historyCheckArea);
            timeText = view.findViewById(ViewIds.historyTime);
        }

        public void applyTextAppearance(Context context, int accentColor) {

            // Skips the work when this holder already uses the style, so repeated binds with an
            // unchanged style cost nothing.
            if (this.appearance != accentColor) {

                ColorStateList primaryColors = null;

                Typeface typeface = null;

                // setTextAppearance replaces color and typeface from the style, so both are read
                // first and restored after, leaving only the style's other attributes, such as
                // size, in effect.
                try {
                    typeface = title.getTypeface();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                primaryColors = title.getTextColors();

                // The single-argument overload exists from API 23 (M); older releases need the
                // Context overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    title.setTextAppearance(accentColor);
                } else {
                    title.setTextAppearance(context, accentColor);
                }

                title.setTextColor(primaryColors);

                // A failed typeface read leaves it null, and then the style's typeface is kept.
                if (typeface != null) {
                    title.setTypeface(typeface);
                }

                this.appearance = accentColor;
            }
        }
    }

    /**
     * Couples a note id, stored in position, with the note and, when built by a click handler,
     * with the row's check box and background.
     */
    public static class HistoryItem {
        public int position;
        public NoteItem item;
        public CheckBox checkBox;
        public View background;

        public HistoryItem() {
        }

        public HistoryItem(int position, NoteItem item) {
            this.position = position;
            this.item = item;
        }

        /**
         * Only position counts for equality and hash, so instances for the same id are
         * interchangeable as list keys whether or not they carry the NoteItem and views.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            HistoryItem that = (HistoryItem) o;
            return position == that.position;
        }

        @Override
        public int hashCode() {
            return position;
        }
    }
}
