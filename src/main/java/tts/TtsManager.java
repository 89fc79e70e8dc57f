/*
 * Speaks text through one lazily created TextToSpeech engine, in one of two locales built from
 * language tags. The first speak call starts the engine. Until onInit reports success, only the
 * latest request is kept and then spoken. Every event goes to the listener, and the playing state
 * is kept in SpeechSettings.state, which is shared by all instances. Each utterance is tagged with
 * its language code, so the progress callbacks pass that code on.
 */
package tts;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks words in the dictionary's first or second language through Android's TextToSpeech, which
 * it starts on first use. Speech asked for before the engine is ready waits for it.
 */
public class TtsManager implements TextToSpeech.OnInitListener {
    public enum SpeechLanguage { FIRST_LANG, SECOND_LANG }

    private final Locale firstLanguage;
    private final Locale secondLanguage;
    private SpeechListener listener;
    private TextToSpeech engine;
    private boolean ready;
    private SpeechLanguage pendingLanguage;
    private String pendingText;

    /**
     * Instances are built through create, which turns the tags into Locales.
     */
    private TtsManager(Locale firstLanguage, Locale secondLanguage, SpeechListener listener) {
        this.firstLanguage = firstLanguage;
        this.secondLanguage = secondLanguage;
        this.listener = listener;
    }

    /** The languages are tags such as "en-GB" or "en_GB". */
    public static TtsManager create(String firstLanguage, String secondLanguage, SpeechListener listener) {
        // Underscores become hyphens so forLanguageTag parses the region. For example, "en_GB"
        // becomes "en-GB", with language "en" and region "GB".
        return new TtsManager(Locale.forLanguageTag(firstLanguage.replace('_', '-')),
                Locale.forLanguageTag(secondLanguage.replace('_', '-')), listener);
    }

    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * Built on the application context, so the engine holds no reference to the activity that
     * first asked for speech.
     */
    private TextToSpeech engine(Context context) {
        if (engine == null) {
            engine = new TextToSpeech(context.getApplicationContext(), this);
            engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String language) {
                    // The engine passes the utterance id, which say sets to the language code, so
                    // the listener receives the language.
                    listener.onSpeechStart(language);
                }

                @Override
                public void onDone(String language) {
                    // End and error both return the shared state to STOP, so isSpeaking goes
                    // false.
                    SpeechSettings.state = SpeechSettings.SpeechMode.STOP;
                    listener.onSpeechDone(language);
                }

                @Override
                public void onError(String language) {
                    SpeechSettings.state = SpeechSettings.SpeechMode.STOP;
                    listener.onError(language);
                }

                @Override
                public void onRangeStart(String language, int start, int end, int frame) {
                    // For example, a range from 4 to 9 reports a chunk of 5 characters.
                    listener.onSpeechProgress(language);
                    listener.onSpeechChunk(language, end - start);
                }
            });
        }
        return engine;
    }

    @Override
    public void onInit(int status) {
        // Only SUCCESS counts as ready, and the listener hears the first language's code either
        // way.
        ready = status == TextToSpeech.SUCCESS;
        listener.onSpeechReady(ready, firstLanguage.getLanguage());
        // Only the last request made before readiness survives, because each earlier speak
        // overwrote it. On failure it is dropped.
        if (ready && pendingText != null) say(pendingLanguage, pendingText);
        pendingText = null;
    }

    /** Until the engine is ready a language counts as available; speaking then tells if it is not. */
    public boolean isFirstLanguageAvailable(Context context) {
        // While not ready the check short-circuits, so the engine is never started or queried just
        // to answer this.
        return !ready || engine(context).isLanguageAvailable(firstLanguage) >= TextToSpeech.LANG_AVAILABLE;
    }

    public boolean isSecondLanguageAvailable(Context context) {
        return !ready || engine(context).isLanguageAvailable(secondLanguage) >= TextToSpeech.LANG_AVAILABLE;
    }

    public boolean isSpeaking() {
        return SpeechSettings.state == SpeechSettings.SpeechMode.PLAY;
    }

    public void speak(SpeechLanguage language, String text, Activity activity) {
        // Starts the engine on first use even when the text will only wait.
        engine(activity);
        if (ready) {
            say(language, text);
        } else {
            pendingLanguage = language;
            pendingText = text;
        }
    }

    private void say(SpeechLanguage language, String text) {
        Locale locale = language == SpeechLanguage.FIRST_LANG ? firstLanguage : secondLanguage;
        int result = engine.setLanguage(locale);
        // When the locale cannot be set, nothing is spoken and the state stays as it was. The
        // listener receives the result code (-1 missing data, -2 not supported).
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            listener.showErrorToast(result, locale.getLanguage());
            return;
        }
        SpeechSettings.state = SpeechSettings.SpeechMode.PLAY;
        // QUEUE_FLUSH drops anything still queued. The language code is used as the utterance id
        // read by the progress callbacks.
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, locale.getLanguage());
    }

    public void stop() {
        // Also works before any engine exists, and then only resets the shared state.
        if (engine != null) engine.stop();
        SpeechSettings.state = SpeechSettings.SpeechMode.STOP;
    }
}
