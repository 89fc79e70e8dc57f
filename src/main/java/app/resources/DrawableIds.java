package app.resources;

/**
 * These are compile-time constants, so callers inline them. Changing a value means every user must
 * be recompiled.
 */
public final class DrawableIds {

  public static final int drawableA = 2130837504;

  public static final int drawableB = 2130837505;

  public static final int drawableC = 2130837506;

  public static final int drawableD = 2130837507;

  public static final int favoriteFilled = R.drawable.favorite_filled;

  public static final int favoriteBorder = R.drawable.favorite_border;
}
