/*
 * Stand-in for the DragListView library's drag item (not served here): the view that floats under
 * the finger while a row is dragged.
 */
package com.woxthebox.draglistview;

import android.content.Context;
import android.view.View;

public class DragItem {
    final View view;

    public DragItem(Context context, int layoutId) {
        // Drag items only inflate a layout here; nothing else is set up.
        view = View.inflate(context, layoutId, null);
    }

    /** Fills the floating view from the row being dragged. */
    public void onBindDragView(View clickedView, View dragView) {
    }
}
