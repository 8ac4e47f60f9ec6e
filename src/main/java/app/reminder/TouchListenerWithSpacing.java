/*
 * A concrete touch listener whose listener also receives taps on a row's switch, and which widens
 * each sub-view's hit area by a touchSlop of 5 dp in pixels.
 */
package app.reminder;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TouchListenerWithSpacing extends RecyclerTouchListener<TouchListenerWithSpacing.SpacingListener> {
    public int touchSlop;

    public TouchListenerWithSpacing(RecyclerView recycleView, int[] childIds, SpacingListener listener) {
        super(recycleView, childIds, listener);
        Resources resources = recycleView.getResources();
        float density = resources.getDisplayMetrics().density;
        // Example: density 2.0 gives 10 px, and density 1.5 gives 7.5, truncated to 7.
        touchSlop = (int) ((float) 5 * density);
    }

    public interface SpacingListener extends RecyclerTouchListener.Listener {
        void onSwitchClick(View view, int position);
    }
}
