/*
 * Maps a broadcast action to a timer command: pause and resume are matched against string
 * resources and stop against a literal, then the matching TimerFragment.TimerControls method is
 * called with the context. A null or unmatched action is ignored.
 */
package com.bridevex.vacationclock;

import app.reminder.TimerFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class TimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent throws a NullPointerException at once.
        if (intent == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        String action=intent.getAction();

        if (action != null) {
            if (context == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            Context activity = context;

            // Unlike pause and resume, the stop action below is the fixed text "stop", not a
            // resource string, so it does not change with the configuration.
            if (Intrinsics.areEqual(action, activity.getString(R.string.pause))) {
                // Pause timer
                TimerFragment.TimerControls.sendPauseIntent(context);
            } else if (Intrinsics.areEqual(action, activity.getString(R.string.resume))) {
                // Resume timer
                TimerFragment.TimerControls.sendResumeIntent(context);
            } else if (Intrinsics.areEqual(action, "stop")) {
                // Stop and reset timer
                TimerFragment.TimerControls.stopTimer(context, true);
            }
        }
    }
}
