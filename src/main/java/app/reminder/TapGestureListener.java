/*
 * Gesture callbacks for RecyclerTouchListener's detector. A long press is reported straight to the
 * listener for the row under the finger. A tap release is only flagged by returning true, which
 * leaves the tap itself to the delayed path.
 */
package app.reminder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final RecyclerTouchListener.GestureFactory owner;

    @Override
    public void onLongPress(MotionEvent event) {
        RecyclerView child = owner.outer.recyclerView;
        // The position from getChildAdapterPosition is passed on as is, including -1.
        View childView = child.findChildViewUnder(event.getX(), event.getY());
        if (childView != null) {
            owner.outer.listener.onItemLongClick(childView, child.getChildAdapterPosition(childView));
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    public TapGestureListener(RecyclerTouchListener.GestureFactory owner) {
        this.owner = owner;
    }
}
