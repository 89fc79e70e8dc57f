/*
 * Handles the answer to the delete confirmation. The row leaves the adapter's list only when the
 * listener's deleteItem returns a value above zero; the views are then notified.
 */
package app.dictionary.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteClickListener owner;
	
	DeleteConfirmListener(DeleteClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.adapter.listener.deleteItem(owner.detail.id, true) > 0L) {
			// Read before the removal, after which the holder has no position.
			int position = owner.holder.getAdapterPosition();
			owner.adapter.items.remove(owner.item);
			owner.adapter.notifyItemRemoved(position);
			// Rebinds the rows from the removed position onward so their shown 1-based numbers
			// shift down, then reports the new total.
			owner.adapter.notifyItemRangeChanged(position, owner.adapter.getItemCount());
			owner.adapter.listener.onCountChanged(owner.adapter.getItemCount());
		}
	}
}
