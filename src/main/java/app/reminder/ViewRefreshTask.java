/*
 * On every timer tick, posts a call to the adapter's updateAlarmVisibility onto the given Handler.
 * The adapter is therefore updated on the handler's thread rather than on the timer thread.
 */
package app.reminder;

import android.os.Handler;

import java.util.TimerTask;

public final class ViewRefreshTask extends TimerTask {
    public final ReminderAdapter owner;
    public final Handler handler;

    public ViewRefreshTask(ReminderAdapter owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        owner.updateAlarmVisibility();
                    }
                }
        );
    }
}
