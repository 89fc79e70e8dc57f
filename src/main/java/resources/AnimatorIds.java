/*
 * Gives the card-flip animator resource ids as constants outside the R class.
 */
package resources;

import app.resources.R;

public final class AnimatorIds {
    public static final int flipRightIn = R.animator.flip_right_in;
    public static final int flipRightOut = R.animator.flip_right_out;
    public static final int flipLeftIn = R.animator.flip_left_in;
    public static final int flipLeftOut = R.animator.flip_left_out;
}
