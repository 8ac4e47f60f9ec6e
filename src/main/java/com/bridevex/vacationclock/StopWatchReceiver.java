/*
 * Turns a broadcast into a stopwatch command: the intent action is compared with the pause,
 * resume, stopBtn and round string resources, and the matching StopwatchFragment static method is
 * called with the context. A null or unmatched action does nothing.
 */
package com.bridevex.vacationclock;

import app.reminder.StopwatchFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class StopWatchReceiver extends BroadcastReceiver {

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

            // areEqual compares with equals, so the action must match the resource text exactly as
            // resolved for the current configuration.
            if (Intrinsics.areEqual(action, activity.getString(R.string.pause))) {
                // Pause stopwatch timer
                StopwatchFragment.pause(context);
            } else if (Intrinsics.areEqual(action, activity.getString(R.string.resume))) {
                // Resume stopwatch timer
                StopwatchFragment.resume(context);
            } else if (Intrinsics.areEqual(action, activity.getString(R.string.stopBtn))) {
                // Stop stopwatch
                StopwatchFragment.stop(context, true);
            } else if (Intrinsics.areEqual(action, activity.getString(R.string.round))) {
                // Add new round to stopwatch
                StopwatchFragment.round(context);
            }
        }
    }
}
