/*
 * Holds one shared static playback state that TtsManager sets and reads.
 */
package tts;

/** Whether the app's speech is playing now. */
public class SpeechSettings {
    public enum SpeechMode { STOP, PLAY }

    public static SpeechMode state = SpeechMode.STOP;
}
