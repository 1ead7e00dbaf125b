package com.syterel.views.Views.DragNDropListView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import app.views.SelectionHost;

import logging.ErrorLogger;

/**
 * List whose rows can be reordered by dragging them by their handle view (the view whose id the
 * adapter gives through getDragPosition). A copy of the row follows the finger; on release the
 * adapter is told to move the item from the row it was picked up at to the row it was dropped on.
 */
public class DragNDropListView extends SelectionHost {

    /**
     * from is the row the item was picked up at and to the row it was dropped on; these are
     * adapter positions and never equal.
     */
    public interface DragNDropListener {
        void moveItem(int from, int to);
    }

    public DragNDropListAdapter dragNDropAdapter;
    public boolean draggingEnabled = true;

    public boolean dragging = false;
    /**
     * INVALID_POSITION whenever no drag is in progress.
     */
    public int startPosition = INVALID_POSITION;
    public Bitmap dragBitmap;
    /**
     * Last touch y in list coordinates; the copy's top is drawn at dragY - touchOffsetY.
     */
    public int dragY;
    /**
     * Distance from the touch point to the top of the picked row, so the copy does not jump.
     */
    public int touchOffsetY;
    public final Paint dragPaint = new Paint();

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The floating copy is drawn half transparent over the list.
        dragPaint.setAlpha(160);
    }

    public void setDragNDropAdapter(DragNDropListAdapter adapter) {
        this.dragNDropAdapter = adapter;
        // Also becomes the list's adapter, so the rows and their drag handles come from the same
        // adapter.
        setAdapter(adapter);
    }

    public void setDraggingEnabled(boolean enabled) {
        this.draggingEnabled = enabled;
        if (!enabled) {
            // Turning dragging off ends a drag in progress without moving anything.
            stopDrag();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Only a down on a drag handle is taken. Every other event goes to the list, so taps
            // and scrolling still work. An exception is logged and the list then handles the
            // event.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag the list handles the touch as usual.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        try {
            int y = (int) ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragY = y;
                    scrollNearEdges(y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Read before stopDrag, which resets startPosition.
                    int endPosition = positionAt(y);
                    int from = startPosition;
                    stopDrag();
                    // A drop on the pick-up row, or where no row is found, moves nothing.
                    if (endPosition != INVALID_POSITION && endPosition != from && dragNDropAdapter != null) {
                        dragNDropAdapter.moveItem(from, endPosition);
                        // Adapters that are not a BaseAdapter must refresh the list themselves.
                        if (dragNDropAdapter instanceof BaseAdapter) {
                            ((BaseAdapter) dragNDropAdapter).notifyDataSetChanged();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Every event of a drag is consumed, including one that failed, so the list does not
        // scroll or click meanwhile.
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the copy stays above the rows.
        if (dragging && dragBitmap != null && !dragBitmap.isRecycled()) {
            // x is 0: the copy stays aligned with the list and moves only vertically.
            canvas.drawBitmap(dragBitmap, 0, dragY - touchOffsetY, dragPaint);
        }
    }

    /**
     * Starts a drag when the touch lands on the drag handle of a row; returns whether it did.
     */
    public final boolean startDrag(int x, int y) {
        if (!draggingEnabled || dragNDropAdapter == null) {
            return false;
        }
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        // Children are indexed from the first visible row, not from adapter position 0.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(dragNDropAdapter.getDragPosition());
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        // The handle's bounds in list coordinates.
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        // A touch on the row outside the handle starts no drag.
        if (!bounds.contains(x, y)) {
            return false;
        }
        // Frees any bitmap left from an earlier drag before a new one is made.
        recycleDragBitmap();
        // A row of width or height 0 makes createBitmap throw, and onInterceptTouchEvent logs the
        // exception.
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        startPosition = position;
        touchOffsetY = y - row.getTop();
        dragY = y;
        dragging = true;
        invalidate();
        return true;
    }

    /**
     * May be called with no drag running; it then only resets the fields and redraws.
     */
    public final void stopDrag() {
        dragging = false;
        startPosition = INVALID_POSITION;
        recycleDragBitmap();
        invalidate();
    }

    /**
     * Row under y; above the first row gives the first position, below the last row the last one.
     */
    public final int positionAt(int y) {
        // Uses the middle of the width, so the drop row depends on y alone.
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION && getCount() > 0) {
            // Above the list gives the first visible row and below it the last visible one; a y
            // inside the list stays invalid here.
            position = y < 0 ? getFirstVisiblePosition() : y >= getHeight() ? getLastVisiblePosition() : INVALID_POSITION;
            if (position == INVALID_POSITION && getChildCount() > 0) {
                // Below the last row but inside the list: the drop goes to the last row.
                View last = getChildAt(getChildCount() - 1);
                if (y >= last.getBottom()) {
                    position = getLastVisiblePosition();
                }
            }
        }
        return position;
    }

    /**
     * Scrolls the list while the dragged row is held within a sixth of the height from an edge.
     */
    public final void scrollNearEdges(int y) {
        // Example: a height of 600 gives a 100 px band. y = 20 gives step -(80) / 4 - 1 = -21,
        // which scrolls 84 px up. The -1 and +1 keep the step nonzero anywhere inside the band.
        int edge = getHeight() / 6;
        int step = 0;
        if (y < edge) {
            step = -(edge - y) / 4 - 1;
        } else if (y > getHeight() - edge) {
            step = (y - (getHeight() - edge)) / 4 + 1;
        }
        if (step != 0) {
            // Each move event scrolls step * 4 px, so the list scrolls further the closer the
            // finger is to the edge.
            smoothScrollBy(step * 4, 0);
        }
    }

    public final void recycleDragBitmap() {
        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            // Recycling frees the pixels at once; dispatchDraw checks isRecycled before drawing.
            dragBitmap.recycle();
        }
        dragBitmap = null;
    }
}
