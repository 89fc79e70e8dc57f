/*
 * Receives TtsManager's events: whether the engine started, the start, progress, chunks and end of
 * speech, and errors. Each event carries the code of the language spoken.
 */
package tts;

/** What TtsManager tells of its speech; the language is the code of the language spoken. */
public interface SpeechListener {
    void onSpeechReady(boolean ready, String language);

    void onSpeechStart(String language);

    void onSpeechProgress(String language);

    void onSpeechDone(String language);

    void onError(String language);

    /**
     * length is the number of characters in the range being spoken, end minus start.
     */
    void onSpeechChunk(String language, int length);

    /** A language could not be used: code -1 its data is missing, -2 it is not supported. */
    void showErrorToast(int code, String language);
}
