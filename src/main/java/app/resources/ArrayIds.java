/*
 * Holds array resource ids under names the rest of the code uses; each field copies the id of the
 * matching array.
 */
package app.resources;

public final class ArrayIds {
    public static final int primary_colors = R.array.primary_colors;
    public static final int accent_colors = R.array.accent_colors;
    /**
     * The alpha list comes in three forms: plain, both_lang and second_lang.
     */
    public static final int alpha_list = R.array.alpha_list;
    public static final int alpha_list_both_lang = R.array.alpha_list_both_lang;
    public static final int alpha_list_second_lang = R.array.alpha_list_second_lang;
    public static final int search_keyboard_characters = R.array.search_keyboard_characters;
    public static final int ui_available_languages_list = R.array.ui_available_languages_list;
    public static final int ui_language_titles = R.array.ui_language_titles;
    public static final int ui_language_country = R.array.ui_language_country;
    public static final int character_replacements = R.array.character_replacements;
    public static final int noteTypes = R.array.noteTypes;
}
