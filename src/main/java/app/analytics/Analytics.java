/*
 * Turns each usage event and action into one log line through Logger, so events are recorded
 * without an analytics service.
 */
package app.analytics;

import android.content.Context;

import app.log.Logger;

/** Usage events. No analytics service is linked here: each event is written to the log. */
public class Analytics {
    public enum AnalyticsEvent {
        page_search, page_favorite, PAGE_HISTORY, PAGE_NOTE, FAVORITE, HISTORY_MANAGER, NOTE_MANAGER,
        TRAINING, QUIZ, TAB_VISIBILITY
    }

    public enum AnalyticsAction {
        ADD, UPDATE, DELETE, REMOVE, CANCEL, LAUNCH, FAVORITE, FAV_DELETE, EXPORT_DLG, TTS_PLAYER,
        BOOKMARK_MANAGER, SPEECH_RECOGNIZE_DLG, EXTERNAL_SEARCH, ADD_NEW_WORD, TRAINING, QUIZ,
        TRY_AGAIN, TRY_OTHERS, FINISH, OPENED, CHANGED
    }

    public static void logEvent(AnalyticsEvent event, AnalyticsAction action, Context context) {
        // The enums do not override toString, so constants print by their names, e.g. page_search
        // with LAUNCH logs "Analytics: page_search: LAUNCH".
        Logger.log("Analytics: " + event + ": " + action);
    }
}
