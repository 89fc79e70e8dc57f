/*
 * Opens a confirmation dialog when a detail row's delete control is tapped. It keeps the adapter,
 * item and holder, which DeleteConfirmListener reads once the dialog is answered.
 */
package app.dictionary.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.StringIds;

import com.bravolor.mainmodel.helper.Helper;

class DeleteClickListener implements View.OnClickListener {
	final DetailItem detail;
	final IntentKeys item;
	final RecyclerView.ViewHolder holder;
	final ItemAdapter adapter;
	
	DeleteClickListener(ItemAdapter adapter, DetailItem detail, IntentKeys item, RecyclerView.ViewHolder holder) {
		this.adapter = adapter;
		this.detail = detail;
		this.item = item;
		this.holder = holder;
	}
	
	public void onClick(View v) {
		// Nothing is removed here. The removal waits for the DeleteConfirmListener handed to the
		// dialog.
		Helper.showConfirmDialog(StringIds.confirm_message, 0, adapter.context, false, false, new DeleteConfirmListener(this));
	}
}
