package app.reminder;

/**
 * Stateless task that sets every hour, minute and second wheel on the shared timer controls back
 * to item 0.
 */
public final class ButtonTasks implements Runnable {
    public static final ButtonTasks INSTANCE;

    public final void run() {
        TimerScreen.TimerControls controls = TimerScreen.controls;
        controls.getMinTensWheel().setCurrentItem(0);
        controls.getMinUnitsWheel().setCurrentItem(0);
        controls.getSecTensWheel().setCurrentItem(0);
        controls.getSecUnitsWheel().setCurrentItem(0);
        controls.getHrTensWheel().setCurrentItem(0);
        controls.getHrUnitsWheel().setCurrentItem(0);
        controls.getHrThirdWheel().setCurrentItem(0);
    }

    static {
        INSTANCE = new ButtonTasks();
    }
}
