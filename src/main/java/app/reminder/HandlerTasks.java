/*
 * A shared, stateless Runnable that makes the static TimerFragment.controls run computeTotalTime.
 */
package app.reminder;

public final class HandlerTasks implements Runnable {
    public static final HandlerTasks INSTANCE;

    public final void run() {
        TimerFragment.TimerControls controls = TimerFragment.controls;
        controls.computeTotalTime();
    }

    static {
        INSTANCE = new HandlerTasks();
    }
}
