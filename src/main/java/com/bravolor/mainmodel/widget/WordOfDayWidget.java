/*
 * Shows the word of the day on home-screen widgets. Each widget's list is filled by ListService
 * through WidgetListFactory, which receives the word and the widget's stored text size in an
 * intent. onUpdate builds the views for each widget id, and the ACTION_UPDATE broadcast reruns it
 * for every widget of this provider. The first widget added schedules the refresh alarm and the
 * last one removed cancels it. Deleting a widget clears its stored settings.
 */
package com.bravolor.mainmodel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.helper.AdsController;

import app.dictionary.ui.IntentKeys;
import app.donate.billing.WordOfTheDayDialogKt;
import app.resources.R;
import app.widget.WidgetAlarmScheduler;
import app.widget.WidgetListFactory;
import app.widget.WidgetPrefsKt;

/**
 * The word of the day on the home screen, at the text size each widget keeps. The alarm that the
 * first widget schedules refreshes it; a tap opens the word in the app.
 */
public class WordOfDayWidget extends AppWidgetProvider {
    /**
     * A broadcast with this action makes onReceive rebuild every widget of this provider.
     */
    static final String ACTION_UPDATE = "com.bravolor.mainmodel.widget.WordOfDayWidget.action.UPDATE";

    /** Fills a widget's list with WidgetListFactory. */
    public static class ListService extends RemoteViewsService {
        @Override
        public RemoteViewsFactory onGetViewFactory(Intent intent) {
            // Uses the application context so the factory holds no reference to the service
            // itself.
            return new WidgetListFactory(getApplicationContext(), intent);
        }
    }

    /** What the list service gets for a widget: the word of the day, as the dialog shows it, and the widget's text size. */
    public static Intent listIntent(Context context, int widgetId) {
        // The text size is read per widget, and 1 is used when none is stored.
        Intent intent = new Intent(context, ListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra("text_size", (Integer) WidgetPrefsKt.getPref(context, widgetId, "widget_text_size", 1));
        IntentKeys word = WordOfTheDayDialogKt.Companion.fetchWordOfTheDay(context, AdsController.getInstance(context, null));
        // With no word the intent carries no id or data, so the list can end up showing its empty
        // view.
        if (word != null) {
            intent.putExtra("id", word.id).putExtra("data", "<b>" + word.title + "</b><br>" + word.loadDescription(context));
        }
        // a distinct address, so the list is built again for a new word
        return intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        Intent open = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A single template serves every row and every widget. FLAG_MUTABLE lets each row's
        // fill-in intent add its own extras when tapped.
        PendingIntent template = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        for (int widgetId : widgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.word_of_day_widget);
            views.setRemoteAdapter(R.id.widget_list, listIntent(context, widgetId));
            // widget_empty shows in place of the list whenever the adapter yields no rows.
            views.setEmptyView(R.id.widget_list, R.id.widget_empty);
            views.setPendingIntentTemplate(R.id.widget_list, template);
            manager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the custom action is handled here. The standard widget broadcasts go to the
        // superclass, which dispatches them to onUpdate, onEnabled and the rest.
        if (ACTION_UPDATE.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WordOfDayWidget.class)));
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance of this widget is placed, so a single alarm serves every
        // widget.
        WidgetAlarmScheduler.Companion.scheduleAlarm(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last instance is removed.
        WidgetAlarmScheduler.Companion.cancelAlarm(context);
    }

    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        for (int widgetId : widgetIds) WidgetPrefsKt.clearPrefs(context, widgetId);
    }
}
