/*
 * Stand-in for the DragListView library's adapter (not served here): holds the list that a drag
 * reorders, and rows whose handle starts the drag.
 */
package com.woxthebox.draglistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Unlike the library's adapter, this one declares no abstract getUniqueItemId, so subclasses need
 * not supply stable ids.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> itemList;

    public List<T> getItemList() {
        return itemList;
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    void moveItem(int from, int to) {
        itemList.add(to, itemList.remove(from));
        notifyItemMoved(from, to);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View handle = itemView.findViewById(handleResId);
            if (dragOnLongPress) {
                handle.setOnLongClickListener(v -> startDrag());
            } else {
                handle.setOnTouchListener((v, event) -> event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag());
            }
        }

        private boolean startDrag() {
            ViewParent list = itemView.getParent();
            while (list != null && !(list instanceof DragListView)) list = list.getParent();
            if (list == null) return false;
            ((DragListView) list).startDrag(itemView);
            return true;
        }
    }
}
