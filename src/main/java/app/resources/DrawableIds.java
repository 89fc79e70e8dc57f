/*
 * Maps drawable resource IDs to public int constants. drawableA to drawableD are fixed literals
 * that don't follow regenerated resources. Every other field copies a field of R.drawable from
 * this same package, some under camelCase names such as favoriteFilled for favorite_filled, so
 * search by the R name when tracing a resource.
 */
package app.resources;

public final class DrawableIds {

  /**
   * Four literals with consecutive values. An ID that no longer exists makes Resources.getDrawable
   * throw Resources.NotFoundException, and a number reused by another drawable shows that image
   * without any error.
   */
  public static final int drawableA = 2130837504;

  public static final int drawableB = 2130837505;

  public static final int drawableC = 2130837506;

  public static final int drawableD = 2130837507;

  public static final int favoriteFilled = R.drawable.favorite_filled;

  public static final int favoriteBorder = R.drawable.favorite_border;

  public static final int task_description_icon = R.drawable.task_description_icon;

  public static final int ic_section = R.drawable.ic_section;

  public static final int ic_section_special = R.drawable.ic_section_special;

  public static final int ic_color = R.drawable.ic_color;

  public static final int ic_color_empty = R.drawable.ic_color_empty;

  /**
   * ic_star and ic_star_border, like favoriteFilled and favoriteBorder and the pin pair below, are
   * separate images; switching between the two of a pair is left to callers.
   */
  public static final int ic_star = R.drawable.ic_star;

  public static final int ic_star_border = R.drawable.ic_star_border;

  public static final int iconCorrect = R.drawable.icon_correct;

  public static final int iconWrong = R.drawable.icon_wrong;

  public static final int iconUnanswered = R.drawable.icon_unanswered;

  public static final int defaultIcon = R.drawable.default_icon;

  public static final int placeholderIcon = R.drawable.placeholder_icon;

  public static final int pinOutline = R.drawable.pin_outline;

  public static final int pinFilled = R.drawable.pin_filled;

  /**
   * Twelve white 24dp icons follow under their R names unchanged; renaming a drawable file breaks
   * the right-hand side here at compile time until it is updated.
   */
  public static final int ic_widgets_white_24dp = R.drawable.ic_widgets_white_24dp;

  public static final int ic_favorite_white_24dp = R.drawable.ic_favorite_white_24dp;

  public static final int ic_language_white_24dp = R.drawable.ic_language_white_24dp;

  public static final int ic_cloud_white_24dp = R.drawable.ic_cloud_white_24dp;

  public static final int ic_bug_report_white_24dp = R.drawable.ic_bug_report_white_24dp;

  public static final int ic_thesaurus_white_24dp = R.drawable.ic_thesaurus_white_24dp;

  public static final int ic_translate_white_24dp = R.drawable.ic_translate_white_24dp;

  public static final int ic_import_contacts_white_24dp = R.drawable.ic_import_contacts_white_24dp;

  public static final int ic_speaker_notes_white_24dp = R.drawable.ic_speaker_notes_white_24dp;

  public static final int ic_chat_white_24dp = R.drawable.ic_chat_white_24dp;

  public static final int ic_account_balance_white_24dp = R.drawable.ic_account_balance_white_24dp;

  public static final int ic_unarchive_white_24dp = R.drawable.ic_unarchive_white_24dp;
}
