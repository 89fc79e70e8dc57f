/*
 * Defines speech speeds; NORMAL is the only value.
 */
package tts;

public class TtsSettings {
    public enum TtsSpeed { NORMAL }
}
