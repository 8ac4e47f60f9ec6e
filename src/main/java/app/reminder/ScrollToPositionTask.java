/*
 * Jumps the RecyclerView inside an InfiniteRotationView to a fixed position without animation. The
 * call runs on the Timer's thread because nothing posts it to a Handler.
 */
package app.reminder;

import com.bridevex.vacationclock.InfiniteRotationView;

import java.util.TimerTask;

public final class ScrollToPositionTask extends TimerTask {

    public final InfiniteRotationView view;
    public final int position;

    public ScrollToPositionTask(InfiniteRotationView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        view.getRecyclerView$app_release().scrollToPosition(position);
    }
}
