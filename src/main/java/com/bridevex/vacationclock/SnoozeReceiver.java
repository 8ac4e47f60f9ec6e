package com.bridevex.vacationclock;

import app.reminder.AlarmStore;
import app.reminder.Reminder;
import app.reminder.Alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.j.b.c_2;

import java.util.Iterator;

/**
 * One broadcast acts on every snoozed reminder and then stops all alerts, whether or not any
 * reminder was actually snoozed.
 */
public final class SnoozeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context==null){
            c_2.e("context");
            throw null;

        }
        if (intent==null){
            c_2.e("intent");
            throw null;

        }
        AlarmStore.Companion companion = AlarmStore.companion;

        Iterator it = AlarmStore.reminders.iterator();

        while (it.hasNext()) {
            Object next = it.next();
            Reminder reminder = (Reminder) next;

            if (reminder.snoozed) {
                reminder.retrySnooze();
            }
        }

        // Alerts are stopped only after the loop over every reminder has finished.
        Alerts.companion.stopAlerts(context);
    }
}
