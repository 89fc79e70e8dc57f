/*
 * Names four slide animations by direction: in from the right, and out to the left, up and down.
 */
package app.resources;

public final class AnimIds {
    public static final int slideInRight = R.anim.slide_in_right;
    public static final int slideOutLeft = R.anim.slide_out_left;
    public static final int slideOutUp = R.anim.slide_out_up;
    public static final int slideOutDown = R.anim.slide_out_down;
}
