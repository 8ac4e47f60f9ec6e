/*
 * Animates the InfiniteRotationView's RecyclerView to one past the shared IntRef value. The value
 * is read when run executes, so changes made after scheduling are used; a target of 4 scrolls to
 * 5.
 */
package app.reminder;

import com.bridevex.vacationclock.InfiniteRotationView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {

    public final InfiniteRotationView view;
    public final kotlin.jvm.internal.Ref.IntRef target;

    public SmoothScrollTask(InfiniteRotationView view, kotlin.jvm.internal.Ref.IntRef target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void run() {
        view.getRecyclerView$app_release().smoothScrollToPosition(target.element + 1);
    }
}
