/*
 * Turns touches on a RecyclerView's rows into item, sub-view and long-press callbacks on a
 * listener. Each intercepted event goes to a lazily built GestureDetector. Its TapGestureListener
 * reports long presses directly and signals when a tap is released. The row under that tap is then
 * passed to a DelayedTapRunnable posted 50 ms later, which uses findViewAtPoint to pick the tapped
 * sub-view. suppressNextTap is the one piece of state shared with that runnable.
 */
package app.reminder;

import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public abstract class RecyclerTouchListener<T extends RecyclerTouchListener.Listener> implements RecyclerView.OnItemTouchListener {
    public final T listener;
    /**
     * Built by GestureFactory on the first getValue call in onInterceptTouchEvent, not in the
     * constructor.
     */
    public final Lazy gestureDetector;
    public final RecyclerView recyclerView;
    /**
     * When true, the next intercepted event is consumed and the flag is cleared;
     * DelayedTapRunnable sets it.
     */
    public boolean suppressNextTap;
    /**
     * Ids of sub-views inside a row that get their own hit test; with null or an empty array, taps
     * always report the whole row.
     */
    public final int[] childIds;

    public RecyclerTouchListener(RecyclerView recyclerView, int[] childIds, T listener) {
        this.recyclerView = recyclerView;
        this.childIds = childIds;
        this.listener = listener;

        gestureDetector = LazyKt.lazy(new GestureFactory(this));
    }


    /**
     * Supplies the detector for the lazy field and keeps the outer listener so TapGestureListener
     * can reach its RecyclerView and listener.
     */
    static final class GestureFactory extends Lambda<GestureDetector> implements Function0<GestureDetector> {
        final RecyclerTouchListener outer;

        GestureFactory(RecyclerTouchListener outer) {
            super(0);
            this.outer = outer;
        }

        @Override
        public GestureDetector invoke() {
            return new GestureDetector(outer.recyclerView.getContext(), new TapGestureListener(this));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, final MotionEvent event) {
        // Returning true intercepts the event, so RecyclerView sends the rest of that gesture to
        // onTouchEvent, which ignores it.
        if (this.suppressNextTap) {
            this.suppressNextTap = false;
            return true;
        }

        // TapGestureListener returns true only from onSingleTapUp, so this branch runs when a tap
        // is released; other events fall through to return false.
        if (((GestureDetector) this.gestureDetector.getValue()).onTouchEvent(event)) {
            final View childView = view.findChildViewUnder(event.getX(), event.getY());

            if (childView != null) {
                // -1 is RecyclerView.NO_POSITION; no tap is posted for such a row.
                int pos = view.getChildAdapterPosition(childView);
                findViewAtPoint(childView, event.getRawX(), event.getRawY(), ((TouchListenerWithSpacing) this).touchSlop);

                // The click is delivered after a short delay.
                if (pos != -1) {
                    Runnable rn = new DelayedTapRunnable(this,childView,event,pos,view);
                    // A Handler built with no arguments uses the calling thread's Looper, so the
                    // runnable runs on the thread that delivered the touch.
                    Handler handler = new Handler();
                    handler.postDelayed(rn, 50);
                }
            }
        }

        // Returning false lets RecyclerView keep handling the event itself, for example to scroll.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    // Returns the child with one of childIds under the point, null if there is none; a non-group view is returned as is.
    public final View findViewAtPoint(View parent, final float rawX, final float rawY, final int touchSlop) {
        if (parent instanceof ViewGroup) {
            View parentView = parent;
            // Sub-views are tried in childIds order, and the first one whose area contains the
            // point wins.
            if (this.childIds != null && !(this.childIds.length == 0)) {
                int count = this.childIds.length;

                for (int index = 0; index < count; ++index) {
                    int x = this.childIds[index];
                    View view = parentView.findViewById(x);
                    if (view != null) {
                        // The bounds are only the view's visible part, from getGlobalVisibleRect.
                        // Example: a view spanning x 100 to 200 with touchSlop 10 accepts rawX
                        // from 90 to 210, and the same margin applies on y.
                        Rect r = new Rect();
                        view.getGlobalVisibleRect(r);
                        if (rawX >= (float) (r.left - touchSlop) && rawX <= (float) (r.right + touchSlop)
                                && rawY >= (float) (r.top - touchSlop) && rawY <= (float) (r.bottom + touchSlop)) {
                            return view;
                        }
                    }
                }
            }
            // A ViewGroup with no hit gives null, so DelayedTapRunnable falls back to reporting
            // the whole row.
            parent = null;
        }

        return parent;
    }

    /**
     * An interface that defines on item touch events. Implement this interface to receive click or long click events for
     * items in the {@link RecyclerView}.
     */
    public interface Listener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
