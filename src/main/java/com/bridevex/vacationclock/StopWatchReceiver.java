package com.bridevex.vacationclock;

import app.reminder.StopwatchFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.j.b.c_2;

/**
 * This receiver routes notification actions to the stopwatch by comparing the intent action with
 * localized string resources.
 */
public final class StopWatchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            c_2.d();
            throw null;
        }

        String action=intent.getAction();

        // An intent without an action is ignored; an intent that is null, or a context that is
        // null, throws.
        if (action != null) {
            if (context == null) {
                c_2.d();
                throw null;
            }

            Context activity = context;

            // Actions are compared against string resources, so the notification that sends them
            // must build its actions from the same strings.
            if (c_2.a(action, activity.getString(R.string.pause))) {
                // Pause stopwatch timer
                StopwatchFragment.pause(context);
            } else if (c_2.a(action, activity.getString(R.string.resume))) {
                // Resume stopwatch timer
                StopwatchFragment.resume(context);
            } else if (c_2.a(action, activity.getString(R.string.stopBtn))) {
                // Stop stopwatch
                StopwatchFragment.stop(context, true);
            } else if (c_2.a(action, activity.getString(R.string.round))) {
                // Add new round to stopwatch
                StopwatchFragment.round(context);
            }
        }
    }
}
