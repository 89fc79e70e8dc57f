/*
 * Runs at the end of the star's shrink animation and sets the star icon to match the item's
 * favorite value, which ToggleClickListener flipped before starting.
 */
package app.dictionary.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.resources.DrawableIds;

class IconSwapListener extends AnimatorListenerAdapter {
	final ToggleClickListener owner;
	
	IconSwapListener(ToggleClickListener owner) {
		this.owner = owner;
	}
	
	public void onAnimationEnd(Animator animation) {
		if (owner.item.favorite == 1) {
			owner.holder.markIcon.setImageResource(DrawableIds.ic_star);
		} else {
			owner.holder.markIcon.setImageResource(DrawableIds.ic_star_border);
		}
	}
}
