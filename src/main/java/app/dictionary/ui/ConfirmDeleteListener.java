/*
 * Runs when the confirmation dialog is answered: it asks the adapter's HistoryListener whether to
 * delete, and only if that returns true removes the note from the adapter's list and notifies the
 * RecyclerView.
 */
package app.dictionary.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final ClearClickListener clearClickListener;

    ConfirmDeleteListener(ClearClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if(clearClickListener.adapter.listener.onDeleteConfirm(clearClickListener.item, true)){

            clearClickListener.adapter.items.remove(clearClickListener.item);

            clearClickListener.adapter.notifyItemRemoved(clearClickListener.position);
            // The range update rebinds every row from the removed position on, so their 1-based
            // numbers shift down by one.
            clearClickListener.adapter.notifyItemRangeChanged(clearClickListener.position, clearClickListener.adapter.getItemCount());

            clearClickListener.adapter.listener.onItemCountChanged(clearClickListener.adapter.getItemCount());

        }

    }
}
