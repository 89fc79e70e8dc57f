/*
 * Holds two style resource IDs as fixed literals rather than values read from R.
 */
package app.resources;

public final class StyleIds {

  public static final int styleA = 2132148226;

  public static final int styleB = 2132148233;
}
