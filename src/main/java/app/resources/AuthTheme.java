/*
 * Pairs fifteen numbered day colour styles, 0 to 14, with fifteen night styles under the same
 * numbers, so colour n has both a day_color_n and a night_color_n. Each set also has a default
 * style. dialogAnimation is not one of the colour themes.
 */
package app.resources;

/** The activity themes AppSettings.applyTheme picks, one per primary colour, by day and by night. */
public final class AuthTheme {
    public static final int day_color_0 = R.style.DayColor0;
    public static final int day_color_1 = R.style.DayColor1;
    public static final int day_color_2 = R.style.DayColor2;
    public static final int day_color_3 = R.style.DayColor3;
    public static final int day_color_4 = R.style.DayColor4;
    public static final int day_color_5 = R.style.DayColor5;
    public static final int day_color_6 = R.style.DayColor6;
    public static final int day_color_7 = R.style.DayColor7;
    public static final int day_color_8 = R.style.DayColor8;
    public static final int day_color_9 = R.style.DayColor9;
    public static final int day_color_10 = R.style.DayColor10;
    public static final int day_color_11 = R.style.DayColor11;
    public static final int day_color_12 = R.style.DayColor12;
    public static final int day_color_13 = R.style.DayColor13;
    public static final int day_color_14 = R.style.DayColor14;
    /**
     * The day default is the plain AppTheme style, with no colour number.
     */
    public static final int day_default = R.style.AppTheme;
    /**
     * The night styles keep the day numbering, so a number chosen for day also names its night
     * style.
     */
    public static final int night_color_0 = R.style.NightColor0;
    public static final int night_color_1 = R.style.NightColor1;
    public static final int night_color_2 = R.style.NightColor2;
    public static final int night_color_3 = R.style.NightColor3;
    public static final int night_color_4 = R.style.NightColor4;
    public static final int night_color_5 = R.style.NightColor5;
    public static final int night_color_6 = R.style.NightColor6;
    public static final int night_color_7 = R.style.NightColor7;
    public static final int night_color_8 = R.style.NightColor8;
    public static final int night_color_9 = R.style.NightColor9;
    public static final int night_color_10 = R.style.NightColor10;
    public static final int night_color_11 = R.style.NightColor11;
    public static final int night_color_12 = R.style.NightColor12;
    public static final int night_color_13 = R.style.NightColor13;
    public static final int night_color_14 = R.style.NightColor14;
    /**
     * The night default is AppTheme_Night, the night counterpart of day_default.
     */
    public static final int night_default = R.style.AppTheme_Night;
    public static final int dialogAnimation = R.style.DialogAnimation;
}
