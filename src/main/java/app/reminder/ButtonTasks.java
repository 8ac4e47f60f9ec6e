/*
 * A shared, stateless Runnable, reached through INSTANCE, that scrolls all seven wheels held by
 * the static TimerFragment.controls to index 0.
 */
package app.reminder;

public final class ButtonTasks implements Runnable {
    public static final ButtonTasks INSTANCE;

    public final void run() {
        // The static field is read each time run executes, so the task acts on whatever controls
        // object is current then, not when INSTANCE was built.
        TimerFragment.TimerControls controls = TimerFragment.controls;
        controls.getMinTensWheel().scrollToIndex(0);
        controls.getMinUnitsWheel().scrollToIndex(0);
        controls.getSecTensWheel().scrollToIndex(0);
        controls.getSecUnitsWheel().scrollToIndex(0);
        controls.getHrTensWheel().scrollToIndex(0);
        controls.getHrUnitsWheel().scrollToIndex(0);
        controls.getHrThirdWheel().scrollToIndex(0);
    }

    static {
        INSTANCE = new ButtonTasks();
    }
}
