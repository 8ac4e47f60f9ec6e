/*
 * On any broadcast it receives, walks every reminder in AlarmStore.alarms, calls retrySnooze on
 * those whose snoozed flag is set, and then stops current alerts through Alerts. The intent's
 * action and extras are not read, so every delivery does the same work, and the snoozes are
 * retried before the alerts are stopped.
 */
package com.bridevex.vacationclock;

import app.reminder.AlarmStore;
import app.reminder.Reminder;
import app.reminder.Alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class SnoozeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context==null){
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;

        }
        if (intent==null){
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            throw null;

        }
        AlarmStore.Companion companion = AlarmStore.Companion;

        Iterator it = AlarmStore.alarms.iterator();

        while (it.hasNext()) {
            Object next = it.next();
            Reminder reminder = (Reminder) next;

            if (reminder.snoozed) {
                reminder.retrySnooze();
            }
        }

        Alerts.Companion.stopAlerts(context);
    }
}
