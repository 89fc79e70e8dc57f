/*
 * Shows a list of DetailItem entries as numbered rows in a RecyclerView, with each row giving its
 * 1-based position and the item's timestamp as text. onCreateViewHolder inflates a row and wraps
 * it in HistoryViewHolder, and onBindViewHolder fills that holder's two TextViews, picking a date
 * pattern by comparing the timestamp's calendar fields with the current time.
 */
package app.donate.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AppSettings;

import app.dictionary.ui.DetailItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in; getItemCount and binding read it by index, so it must not be null.
     */
    List<DetailItem> items;
    Context context;

    public HistoryAdapter(Context context, List<DetailItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DetailItem item = items.get(position);
        // This cast holds because onCreateViewHolder only ever returns a HistoryViewHolder.
        HistoryViewHolder myHolder = (HistoryViewHolder) holder;


            // timestamp is stored in seconds
            long millis = item.timestamp * 1000L;
            long now = System.currentTimeMillis();

            Date date = new Date(millis);
            // Calendar.getInstance uses the default time zone, so "today" follows the device
            // setting for both timestamps.
            Calendar calNew = Calendar.getInstance();
            calNew.setTime(date);

            Date nowDate = new Date(now);
            Calendar calNow = Calendar.getInstance();
            calNow.setTime(nowDate);


            int yearNew = calNew.get(Calendar.YEAR);
            int monthNew = calNew.get(Calendar.MONTH);
            int dayNew = calNew.get(Calendar.DAY_OF_MONTH);

            int yearCurr = calNow.get(Calendar.YEAR);
            int monthCurr = calNow.get(Calendar.MONTH);
            int dayCurr = calNow.get(Calendar.DAY_OF_MONTH);


            String formatString;

            // Year, month and day of month are compared in that order, and only all three matching
            // counts as today, which shows a time; any other day in the same year shows day and
            // month, and any other year adds the year.
            if (yearNew == yearCurr) {

                if (monthNew == monthCurr) {

                    // check day
                    if (dayNew == dayCurr) {
                        // This is the 12-hour pattern, so in an English locale 15:05 renders as
                        // "03:05 PM" and the lowercasing makes it "03:05 pm"; the 24-hour setting
                        // turns it into "15:05".
                        formatString = "hh:mm a";
                        if (AppSettings.is24HourFormat(context)) {
                            formatString = "HH:mm";
                        }
                        String date1 = new SimpleDateFormat(formatString).format(calNew.getTime()).toLowerCase(Locale.ENGLISH);
                        myHolder.dateView.setText(date1);
                    } else {
                        formatString = "dd MMMM";
                        String date1 = new SimpleDateFormat(formatString).format(calNew.getTime()).toLowerCase(Locale.ENGLISH);
                        myHolder.dateView.setText(date1);
                    }

                } else {
                    formatString = "dd MMMM";
                    String date1 = new SimpleDateFormat(formatString).format(calNew.getTime()).toLowerCase(Locale.ENGLISH);
                    myHolder.dateView.setText(date1);
                }


            } else {
                formatString = "MMMM dd, yyyy";
                String date1 = new SimpleDateFormat(formatString).format(calNew.getTime()).toLowerCase(Locale.ENGLISH);
                myHolder.dateView.setText(date1);
            }



        // Position 0 shows as "1. ", so the numbering follows list order, not any stored id.
        myHolder.indexView.setText((position + 1) + ". ");


        myHolder.itemView.setClickable(true);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(LayoutIds.layoutHistoryItem, parent, false);

        return new HistoryViewHolder(view);

    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView, indexView;

        HistoryViewHolder(View view) {
            super(view);

            indexView = view.findViewById(ViewIds.indexView);
            dateView = view.findViewById(ViewIds.dateView);
        }

    }

}
