/*
 * Handles alarm broadcasts. It reads a notification id and a JSON array of reminders from the
 * intent, and falls back to AlarmStore.filterAlarms when that list is missing or unreadable. It
 * then resets snooze or state on those reminders by action. Each stage has its own catch, so a
 * failure ends only that stage and nothing escapes onReceive.
 */
package com.bridevex.vacationclock

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.reminder.AlarmFragment
import app.reminder.AlarmStore
import app.reminder.Alerts
import app.reminder.Reminder
import com.google.gson.GsonBuilder

class AlarmReceiver() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        var notifyId : Int = -1
        try {
            notifyId = intent.getIntExtra("rqst", -1)
        } catch (t: Throwable) {}
        var pendingAlarms: ArrayList<Reminder>? = null
        try {
            val reminders = intent.getStringExtra("Items")
            val daysList = ArrayList<Reminder>()
            val builder = GsonBuilder()
            // Uri fields are read with AlarmFragment.UriDeserializer. A null or malformed "Items"
            // extra fails to parse or yields null, which throws on assignment to the non-null
            // array and leaves pendingAlarms null.
            builder.registerTypeAdapter(Uri::class.java, AlarmFragment.UriDeserializer())
            val gson = builder.create()
            val reminderData: Array<Reminder> = gson.fromJson<Array<Reminder>>(reminders, Array<Reminder>::class.java)
            for (reminder in reminderData) daysList.add(reminder)
            pendingAlarms = daysList
        } catch (t: Throwable) {}
        try {
            val action = intent.action
            var alarms = pendingAlarms ?: AlarmStore.filterAlarms(context, AlarmStore.AlarmType.all, true, false)
            if (alarms.isNotEmpty()) {
                alarms = AlarmStore.storedReminders(context, alarms)
            }
            // comingLater refreshes alarms whether or not any were found.
            if (action != null && action == context.getString(R.string.comingLater)){
                AlarmStore.refreshAlarms(context)
            }
            if (!alarms.isNullOrEmpty() && action != null) {
                if (action == context.getString(R.string.missedAlarms)) {
                    for (it in alarms)
                        it.resetSnooze()
                }
                else if (action == context.getString(R.string.comingAlarms)) {
                    for (it in alarms)
                        it.resetState()
                }
                // This is reached for any non-null action once alarms exist, comingLater included,
                // so alerts stop and the rqst notification is cancelled when one was given.
                Alerts.stopAlerts(context)
                if (notifyId != -1) {
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .cancel(notifyId)
                }
            }
            else {
                // With no alarms or no action, the alarm service starts instead.
                ForegroundService.startAlarmService(context)
            }
        } catch (t: Throwable) {}
    }
}
