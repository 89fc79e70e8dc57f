/*
 * Stand-in for the DragListView library (com.woxthebox.draglistview), which no registry here serves:
 * a RecyclerView whose rows follow the finger once their handle is pressed, with the members the
 * app calls. A drag moves the row in the adapter's list and tells the drag listener where it ended.
 */
package com.woxthebox.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class DragListView extends FrameLayout {

    /**
     * Only the end of a drag is reported here; the library's listener also has onItemDragStarted
     * and onItemDragging.
     */
    public interface DragListListener {
        void onItemDragEnded(int fromPosition, int toPosition);
    }

    public static class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    private final RecyclerView recyclerView;
    private DragListListener listener;
    private DragItem dragItem;
    private boolean canDragHorizontally = true;
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragAt = RecyclerView.NO_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }

    public void setDragListListener(DragListListener listener) {
        this.listener = listener;
    }

    /** Starts dragging the given row; called by its handle. */
    void startDrag(View row) {
        dragFrom = dragAt = recyclerView.getChildAdapterPosition(row);
        if (dragItem != null) {
            dragItem.onBindDragView(row, dragItem.view);
            addView(dragItem.view, new LayoutParams(row.getWidth(), row.getHeight()));
            dragItem.view.setY(row.getY());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragFrom != RecyclerView.NO_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == RecyclerView.NO_POSITION) return super.onTouchEvent(event);
        // The list never scrolls when the finger nears its edge, unlike the library, which
        // auto-scrolls during a drag.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (dragItem != null) {
                dragItem.view.setY(event.getY() - dragItem.view.getHeight() / 2f);
                if (canDragHorizontally) dragItem.view.setX(event.getX() - dragItem.view.getWidth() / 2f);
            }
            View under = recyclerView.findChildViewUnder(canDragHorizontally ? event.getX() : 0, event.getY());
            int to = under == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(under);
            if (to != RecyclerView.NO_POSITION && to != dragAt) {
                ((DragItemAdapter<?, ?>) getAdapter()).moveItem(dragAt, to);
                dragAt = to;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (dragItem != null) removeView(dragItem.view);
            int from = dragFrom;
            dragFrom = RecyclerView.NO_POSITION;
            if (listener != null) listener.onItemDragEnded(from, dragAt);
        }
        return true;
    }
}
