/*
 * Broadcast receiver that clears the snoozed state of every stored alarm and then stops alerts;
 * the contents of the intent are not read.
 */
package com.bridevex.vacationclock;

import app.reminder.AlarmStore;
import app.reminder.Alerts;
import app.reminder.Reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class stopReciever extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkParameterIsNotNull(context, "context");

    Intrinsics.checkParameterIsNotNull(intent, "intent");
    // Only reminders flagged as snoozed are reset, and all of them are reset before stopAlerts
    // runs.
    for (Reminder reminder : AlarmStore.alarms) {
      if (reminder.snoozed) {
        reminder.resetState();
      }
    }

    Alerts.Companion.stopAlerts(context);
  }

}
