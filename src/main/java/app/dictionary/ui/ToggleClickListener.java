/*
 * Answers the favorite confirmation by flipping the item's favorite value and playing a
 * shrink-then-grow scale on the star icon. The change is then reported through the adapter's
 * listener.
 */
package app.dictionary.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.view.animation.DecelerateInterpolator;

class ToggleClickListener implements DialogInterface.OnClickListener {
	final IntentKeys item;
	final ItemAdapter.BasicViewHolder holder;
	final ItemAdapter adapter;
	
	ToggleClickListener(ItemAdapter adapter, IntentKeys item, ItemAdapter.BasicViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Flips 0 and 1: abs(0 - 1) is 1 and abs(1 - 1) is 0.
		item.favorite = Math.abs(item.favorite - 1);
		
		ObjectAnimator shake = ObjectAnimator.ofFloat(holder.markIcon, "scaleX", 1F, 0);
		shake.setDuration(150);
		shake.addListener(new IconSwapListener(this));
		
		ObjectAnimator animY = ObjectAnimator.ofFloat(holder.markIcon, "scaleX", 0, 1F, 0.9f, 1F);
		animY.setDuration(450);
		animY.setInterpolator(new DecelerateInterpolator(0.5F));
		
		AnimatorSet animSetXY = new AnimatorSet();
		
		// The 150 ms shrink ends at zero width, where IconSwapListener swaps the icon before the
		// 450 ms grow starts.
		animSetXY.play(shake).before(animY);
		animSetXY.start();
		
		adapter.listener.onFlagChanged(item);
	}
}
