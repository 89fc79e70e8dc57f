/*
 * Exposes the id of the chartColor theme attribute to other code.
 */
package app.resources;

public final class AttrIds {
    public static final int chartColor = R.attr.chartColor;
}
