/*
 * Carries out a tap that RecyclerTouchListener saw and posted with a short delay. It checks
 * whether the tap landed on one of the host's tracked sub-views and calls the matching listener
 * method. The constructor only stores the host, row view, event, adapter position and RecyclerView
 * captured at that moment, and run reads them when the handler fires.
 */
package app.reminder;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevex.vacationclock.R;

public final class DelayedTapRunnable implements Runnable {
    public final RecyclerTouchListener host;
    public final View childView;
    public final MotionEvent event;
    public final int position;
    public final RecyclerView recyclerView;

    public final void run() {
        // The tracked sub-view under the tap, with the host's touchSlop margin on every side; for
        // a row that is not a ViewGroup this is the row itself, which then gets the id check
        // below.
        View target = host.findViewAtPoint(childView, event.getRawX(), event.getRawY(), ((TouchListenerWithSpacing) host).touchSlop);
        if (target != null) {
            TouchListenerWithSpacing spacing = (TouchListenerWithSpacing) host;
            // A touch on the item's switch goes to onSwitchClick.
            if (target.getId() != R.id.switch1) {
                spacing.listener.onItemClick(target, position);
            } else {
                spacing.listener.onSwitchClick(target, position);
            }
        } else {
            host.listener.onItemClick(childView, position);
        }

        // Setting the flag right before the call makes onInterceptTouchEvent return true at once
        // and clear it again, so the stored event is not fed to the gesture detector a second
        // time.
        host.suppressNextTap = true;
        host.onInterceptTouchEvent(recyclerView, event);
    }

    public DelayedTapRunnable(RecyclerTouchListener host, View childView, MotionEvent event, int position, RecyclerView recyclerView) {
        this.host = host;
        this.childView = childView;
        this.event = event;
        this.position = position;
        this.recyclerView = recyclerView;
    }
}
