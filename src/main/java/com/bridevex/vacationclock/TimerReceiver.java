package com.bridevex.vacationclock;

import app.reminder.TimerFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.j.b.c_2;

/**
 * This receiver routes notification actions to the timer. The stop action is the literal "stop",
 * while pause and resume come from string resources.
 */
public final class TimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            c_2.d();
            throw null;
        }

        String action=intent.getAction();

        if (action != null) {
            if (context == null) {
                c_2.d();
                throw null;
            }

            Context activity = context;

            if (c_2.a(action, activity.getString(R.string.pause))) {
                // Pause timer
                TimerFragment.controls.pause(context);
            } else if (c_2.a(action, activity.getString(R.string.resume))) {
                // Resume timer
                TimerFragment.controls.resume(context);
            } else if (c_2.a(action, "stop")) {
                // Stop and reset timer
                TimerFragment.controls.stop(context, true);
            }
        }
    }
}
