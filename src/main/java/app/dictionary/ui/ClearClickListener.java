/*
 * Handles a tap on a history row's delete area by opening a confirmation dialog;
 * ConfirmDeleteListener later reads this object's adapter, item and bind-time position to remove
 * that row.
 */
package app.dictionary.ui;

import android.view.View;

import app.resources.StringIds;

import com.bravolor.mainmodel.helper.Helper;

class ClearClickListener implements View.OnClickListener {

    final HistoryAdapter2 adapter;
    final NoteItem item;
    final int position;

    ClearClickListener(HistoryAdapter2 adapter, NoteItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Helper.showConfirmDialog(StringIds.deleteConfirmation, 0, adapter.context, false, false, new ConfirmDeleteListener(this));
    }
}
