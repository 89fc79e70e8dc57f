/*
 * Holds color resource IDs as int constants: colorA to colorD are fixed literals, and the other
 * three copy R.color fields of the same name from this package.
 */
package app.resources;

public final class ColorIds {

  public static final int colorA = 2131099742;

  public static final int colorB = 2131099820;

  public static final int colorC = 2131100359;

  public static final int colorD = 2131100371;

  public static final int task_description_color = R.color.task_description_color;

  public static final int correctAnswer = R.color.correctAnswer;

  public static final int wrongAnswer = R.color.wrongAnswer;
}
