/*
 * Keeps one shared list of Reminder objects, stores it as JSON in shared preferences, and turns it
 * into system alarms, notifications and header text. loadAlarms fills the list only while it is
 * empty, and saveAlarms skips writing an empty list unless forced. initialize runs loadAlarms,
 * then refreshAlarms, then starts the beep service. refreshAlarms scans the list and schedules the
 * earliest trigger with AlarmManager. It also posts or cancels the coming-soon and missed
 * notifications, queues a later broadcast, saves, and calls updateAlarmLabel. updateAlarmLabel and
 * the format helpers build their text from buildReminderText, pluralCategory and ReminderDates.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bridevex.vacationclock.AlarmReceiver
import com.bridevex.vacationclock.BeepForegroundService
import com.bridevex.vacationclock.MainActivity
import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.RingPage
import com.bridevex.vacationclock.SettingsActivity
import java.sql.Time
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every member sits in the companion object, so the reminder list and the view fields are shared
 * by all callers in the process.
 */
class AlarmStore {

    enum class AlarmType {
        all,
        ringed,
        ringing,
        notRinged
    }

    companion object {
        /**
         * Finds the reminder with the earliest non-null next trigger and writes its name and date
         * to the subtitle and a countdown to the title. When isTime is true, the same text also
         * goes to Alerts.timeView. Nothing changes unless tab 0 is selected, and any error inside
         * the try is swallowed.
         */
        fun updateAlarmLabel(context: Context?, isTime: Boolean) {
            if (context == null) return
            // This check is outside the try, so a null tabLayout makes !! throw to the caller;
            // refreshAlarms wraps its call for that reason.
            if (Alerts.tabLayout!!.getSelectedTabPosition() != 0) return
            try {
                var parentView = Alerts.titleView ?: return
                var subtitleView = Alerts.subtitleView ?: return

				// With no reminders the subtitle is hidden and both labels fall back to the plain
				// alarm string.
				if(alarms.size == 0) {
					subtitleView.visibility = View.INVISIBLE
					parentView.text = context.getString(R.string.alarm)
					if(!isTime) return
					var timeView = Alerts.timeView ?: return

					timeView.text = context.getString(R.string.alarm)
					return
				}
                subtitleView.visibility = View.VISIBLE
                var alarmName : String = ""
                // The fold keeps the smaller of the running minimum and each non-null trigger, and
                // renames alarmName whenever it takes a new minimum, so the name ends up matching
                // the earliest date. before is strict, so on equal times the first reminder in the
                // list wins.
                val nextAlarm : Date? = alarms.fold(initial = null, operation = {
                    currentMin, it ->
                    val nextDt = it.getNextTrigger()
                    if(nextDt == null) {
                        currentMin
                    } else {
                        if(currentMin == null) {
                            alarmName = it.name
                            nextDt
                        }
                        else {
                            if(nextDt.before(currentMin)) {
                                alarmName = it.name
                                nextDt
                            }
                            else currentMin
                        }
                    }
                })
                // Reached only when every reminder returned a null trigger.
                if(nextAlarm == null) {
					subtitleView.visibility = View.INVISIBLE
					parentView.text = context.getString(R.string.All_reminders_stopped)
					if(!isTime) return
                    Alerts.timeView!!.text = context.getString(R.string.All_reminders_stopped)
                    return
				}
                val nowTime = Calendar.getInstance().time
                // An earliest trigger equal to or before now means nothing is left to ring.
                if(!nextAlarm.after(nowTime)) {
					subtitleView.visibility = View.INVISIBLE
					parentView.text = context.getString(R.string.All_reminders_finished)
					if(!isTime) return
                    Alerts.timeView!!.text = context.getString(R.string.All_reminders_finished)
                    return
				}
                // Default-locale long date followed by the time. It is replaced below by a today
                // or tomorrow form when one applies.
                val theDate = SimpleDateFormat("EEEE, d MMMM  ").format(nextAlarm)
                val reminderDates = ReminderDates.instance
                val timeText = theDate + reminderDates.formatTime(Time(nextAlarm.time))
                subtitleView.text = timeText
                if (reminderDates.isToday(nextAlarm))
                    subtitleView.text = context.getString(R.string.today) + ", " +
                    reminderDates.formatTime(Time(nextAlarm.time))
                if (reminderDates.isTomorrow(nextAlarm))
                    subtitleView.text = context.getString(R.string.tomorrow) + ", " +
                    reminderDates.formatTime(Time(nextAlarm.time))
                // The reminder name goes in front in parentheses, as "(name) " followed by the
                // date text.
                subtitleView.text = "(" + alarmName + ") " + subtitleView.text.toString()
                // seconds until the next alarm
                var time: Long = (nextAlarm.time - nowTime.time) / 1000

                // Seconds past the whole hours, turned into minutes. For 5400 s, 5400 % 3600 =
                // 1800, which gives 30 minutes.
                var min = time % 3600
                val intmins = (min / 60).toInt()

				// Trace for 90061 s: days 90061 / 86400 = 1, hours 90061 / 3600 = 25 % 24 = 1,
				// minutes 61 / 60 = 1. Because days is above 0, buildReminderText shows only the
				// day part.
				parentView.text = buildReminderText(context, time.toInt() / 86400,
					(time / 60 / 60).toInt() % 24, intmins
					)
                if(!isTime) return

                Alerts.timeView!!.text = parentView.text
            } catch (ignored: Throwable) {

            }
        }
        /**
         * Scans the reminders, then schedules the earliest trigger as an alarm clock. It also
         * posts or cancels the coming-soon and missed notifications and queues a broadcast ahead
         * of the first later reminder. Last, it saves the list and updates the label.
         */
        fun refreshAlarms(context: Context) {
            if (alarms.isEmpty())
                loadAlarms(context);
            var comingSoon = mutableListOf<Reminder>()
            var missedAlarms = mutableListOf<Reminder>()
            var nextItem: Reminder? = null
            var nextItemTrigger: Date? = null
            var firstItem: Date? = null
            var comingSoonText = ""
            var missedText = ""
            val nowTime = Calendar.getInstance().time
            // an error while scanning keeps whatever was collected up to that point
            try {
                for (item in alarms) {
                    // Snoozed reminders are left out of every result: coming soon, next alarm and
                    // missed.
                    if (item.snoozed) continue
                    val triggerTime = item.getNextTrigger()
                    if (triggerTime != null) {
                        // Any trigger no more than 600 whole seconds ahead counts as coming soon,
                        // including one already past, since a negative difference also passes. For
                        // example, 9 minutes ahead gives 540, which qualifies.
                        if ((triggerTime.time - nowTime.time) / 1000 <= 10 * 60) {
                            comingSoonText +=
                                "${item.name}, ${formatRelativeDate(context, triggerTime)}" +
                                        "\n"
                            comingSoon.add(item)
                        } else {
                            // firstItem keeps only the earliest trigger more than 10 minutes away;
                            // the queued broadcast below uses it.
                            if (firstItem == null || firstItem.time > triggerTime.time)
                                firstItem = triggerTime
                        }
                        // Tracks the earliest trigger of all non-snoozed reminders, near or far.
                        // The strict > keeps the first one on ties.
                        if (nextItemTrigger == null) {
                            nextItemTrigger = triggerTime
                            nextItem = item
                        } else {
                            if (nextItemTrigger.time > triggerTime.time) {
                                nextItemTrigger = triggerTime
                                nextItem = item
                            }
                        }
                    }
                    // A reminder counts as missed only when this date lies more than 60 whole
                    // seconds before now. For example, 90 s ago counts, but 30 s ago or a null
                    // date is skipped.
                    val pastTime = item.computeNextTrigger()
                    if (pastTime == null || (nowTime.time - pastTime.time) / 1000 <= 60)
                        continue
                    missedText += "${item.name}, ${formatPastDate(context, pastTime)}" + "\n"
                    missedAlarms.add(item)
                }
            } catch (ignored: Throwable) {
            }
            val alarmManager: AlarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Request code 10 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
            // refresh, so setAlarmClock replaces the earlier alarm instead of adding one.
            val intent = PendingIntent.getBroadcast(
                context, 10, Intent(context, AlarmReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // The show intent of AlarmClockInfo opens RingPage when the user taps the system's
            // alarm-clock entry.
            val pendingIntent = PendingIntent.getActivity(
                context, 10, Intent(context, RingPage::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (nextItem != null)
                alarmManager.setAlarmClock(
                    AlarmManager.AlarmClockInfo(nextItem.getNextTrigger()!!.time, pendingIntent), intent
                )
            else
                alarmManager.cancel(intent)

            val mNotifyMgr = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // The coming-soon notification is off unless this setting is true.
            val showComingSoon = SettingsActivity.prefs.getBoolean2(
                context, R.string.coming_Sng, false
            )
            if (showComingSoon) {
                val alarmReceiver = Intent(context, AlarmReceiver::class.java)
                alarmReceiver.setAction(context.getString(R.string.comingAlarms))
                // The Uri adapter makes Uri values inside reminders serialize through
                // AlarmFragment.UriSerializer.
                var gson = GsonBuilder()
                    .registerTypeAdapter(Uri::class.java, AlarmFragment.UriSerializer())
                    .create()
                val itemsJson = gson.toJson(comingSoon)
                // The coming-soon reminders travel as JSON in "Items". "rqst" repeats 55, which is
                // also this PendingIntent's request code and the notification id.
                alarmReceiver.putExtra("Items", itemsJson)
                alarmReceiver.putExtra("rqst", 55)
                val alarmIntent = PendingIntent.getBroadcast(
                    context, 55, alarmReceiver,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                val showDialog = Intent(context, MainActivity::class.java)
                // It shares request code 55 with the broadcast above, but activity and broadcast
                // PendingIntents are kept apart by type, so they do not overwrite each other.
                val contentIntent = PendingIntent.getActivity(
                    context, 55, showDialog, PendingIntent.FLAG_UPDATE_CURRENT
                )

                val channelName = context.getString(R.string.comingAlarms)
                // Creating a channel that already exists does not reset the importance or sound
                // the user has set for it.
                createNotificationChannel2(context, "commingSoonChnl", channelName)

                // Empty text means no reminder is within 10 minutes, so any earlier coming-soon
                // notification is removed.
                if (comingSoonText != "") {
                    val mBuilder = NotificationCompat.Builder(
                        context, "commingSoonChnl"
                    )
                    mBuilder.setOngoing(false)
                    mBuilder.setContentIntent(contentIntent)
                    mBuilder.setSmallIcon(R.drawable.snooze_icon2)
                    mBuilder.color = Color.parseColor("#ff9c00")
                    // The stop button sends the coming-soon items to AlarmReceiver.
                    mBuilder.addAction(
                        R.drawable.snooze_icon2, context.getString(R.string.stopBtn),
                        alarmIntent
                    )
                    mBuilder.setContentTitle(context.getString(R.string.comingAlarms))
                    mBuilder.setAutoCancel(true)
                    mBuilder.setOngoing(false)
                    mBuilder.setOnlyAlertOnce(true)
                    val bigTextStyle = NotificationCompat.BigTextStyle()
                    bigTextStyle.bigText(comingSoonText)
                    mBuilder.setStyle(bigTextStyle)

                    mNotifyMgr.notify(
                        55,
                        mBuilder.build()
                    )

                } else mNotifyMgr.cancel(55)
            } else mNotifyMgr.cancel(55)
            // set up the next broadcast 10 minutes before the first later alarm
            if (firstItem != null) {
                val beforeNow =
                    ReminderDates.instance.addOffset(firstItem, 0, 0, 0, 0, -10).time
                val queueNextIntent = Intent(context, AlarmReceiver::class.java)
                queueNextIntent.setAction(context.getString(R.string.comingLater))
                // The broadcast always carries an empty list, serialized as "[]". Its comingLater
                // action and request code 5 keep it apart from the other broadcasts.
                var noReminders = mutableListOf<Reminder>()
                var noRemindersJson = GsonBuilder()
                    .registerTypeAdapter(Uri::class.java, AlarmFragment.UriSerializer())
                    .create()
                    .toJson(noReminders)
                queueNextIntent.putExtra("Items", noRemindersJson)
                val queueNextAlarm = PendingIntent.getBroadcast(
                    context, 5, queueNextIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                val nextAlarmManager: AlarmManager =
                    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // RTC does not wake the device, so delivery can wait until the device is awake.
                // Using the same PendingIntent replaces the earlier queued broadcast.
                nextAlarmManager.set(AlarmManager.RTC, beforeNow, queueNextAlarm)
            }

            val mNotifyMgr2 = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val showMissed = SettingsActivity.prefs.getBoolean2(
                context, R.string.missed_Sng, false
            )
            // The missed notification is off unless this setting is true. Its id and request code
            // are both 255.
            if (showMissed) {
                val alarmReceiver = Intent(context, AlarmReceiver::class.java)
                alarmReceiver.setAction(context.getString(R.string.missedAlarms))
                var gson = GsonBuilder()
                    .registerTypeAdapter(Uri::class.java, AlarmFragment.UriSerializer())
                    .create()
                val itemsJson = gson.toJson(missedAlarms)
                alarmReceiver.putExtra("Items", itemsJson)
                alarmReceiver.putExtra("rqst", 255)
                val alarmIntent = PendingIntent.getBroadcast(
                    context, 255, alarmReceiver,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                val channelName = context.getString(R.string.missedAlarms)
                createNotificationChannel2(context, "missedChnl", channelName)

                if (missedText != "") {
                    val mBuilder = NotificationCompat.Builder(
                        context, "missedChnl"
                    )
                    mBuilder.setSmallIcon(R.drawable.snooze_icon2)
                    mBuilder.color = Color.parseColor("#ff9c00")

                    mBuilder.setContentTitle(context.getString(R.string.missedAlarms))
                    // Tapping and dismissing the notification both send the missed items to
                    // AlarmReceiver.
                    mBuilder.setContentIntent(alarmIntent)
                    mBuilder.setDeleteIntent(alarmIntent)
                    mBuilder.setOngoing(false)
                    mBuilder.setAutoCancel(true)
                    mBuilder.setOnlyAlertOnce(true);
                    val bigTextStyle = NotificationCompat.BigTextStyle()
                    bigTextStyle.bigText(missedText)
                    mBuilder.setStyle(bigTextStyle)

                    mNotifyMgr2.notify(255, mBuilder.build())
                } else mNotifyMgr2.cancel(255)
            } else mNotifyMgr2.cancel(255)
            // force is false here, so an empty list is never written over the stored one by a
            // refresh.
            saveAlarms(context, false)
            try {
                // Called with isTime false, so only the title and subtitle change. The try catches
                // the tabLayout check that sits outside updateAlarmLabel's own try.
                updateAlarmLabel(context, false)
            } catch (Throwable: Throwable) {
            }
        }

        @JvmField val alarms = ArrayList<Reminder>()

        /** The live list adapter, set by the alarm list when it resumes. */
        var reminderAdapter: ReminderAdapter? = null

        /**
         * Returns the stored reminders equal to the given copies, in the copies' order, so that
         * changes made to them reach the saved list.
         */
        fun storedReminders(context: Context, copies: List<Reminder>): ArrayList<Reminder> {
            // Copies with no equal stored reminder are dropped, so the result can be shorter than
            // copies. When several stored reminders are equal, the first one in list order is
            // returned.
            loadAlarms(context)
            return ArrayList(copies.mapNotNull { copy -> alarms.firstOrNull { it == copy } })
        }

        /**
         * Serializes the whole list under the "VacationClockAlarms" key. force lets an empty list
         * be written as "[]". The minute-precision date format drops seconds and milliseconds from
         * Date fields, and loadAlarms parses with the same pattern.
         */
        fun saveAlarms(context: Context, force: Boolean) {
            if (alarms.isEmpty() && !force) return
            var prefs = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE)
            val editor = prefs.edit()

            val gson =
                GsonBuilder()
                    .registerTypeAdapter(Uri::class.java, AlarmFragment.UriSerializer())
                    .setDateFormat("yyyy-MM-dd HH:mm")
                    .create()
            val objStr = gson.toJson(alarms)
            editor.putString("VacationClockAlarms", objStr)
            // apply writes to disk in the background and does not report failure.
            editor.apply()
        }

		fun startBeepService(context: Context) {
			BeepForegroundService.start(context)
		}

        /** Loads and reschedules the alarms and starts the clock service, at boot and on a normal start. */
        fun initialize(context: Context) {
            // Loading first means refreshAlarms works on the stored reminders before the service
            // starts.
            loadAlarms(context)
            refreshAlarms(context)
            startBeepService(context)
        }

        /**
         * Pattern "0" prints whole numbers with no grouping or decimals.
         */
        val integerFormat = DecimalFormat("0")
        var mainView : View? = null

        /**
         * Returns a new list that holds the same Reminder objects as alarms. A reminder is kept
         * when computeNextTrigger is non-null; when dontCheckMinute is true, that date must also
         * be no more than 60000 ms before now. When includeMissed is false, snoozed reminders are
         * removed as well.
         */
        fun filterAlarms(
			context: Context,
			type: AlarmType,
            dontCheckMinute: Boolean,
			includeMissed: Boolean
        ): ArrayList<Reminder> {
			loadAlarms(context)
            val nowTime = Calendar.getInstance().time
            // Example: a date 45 s ago gives 45000 ≤ 60000 and is kept; one 2 minutes ago gives
            // 120000 and is dropped; any future date is kept.
            val curList = if(dontCheckMinute) ArrayList(alarms.filter {
                val nextTrigger = it.computeNextTrigger()
                if (nextTrigger == null) false
                else {
                    (nowTime.time - nextTrigger.time) <= 60000
                }
            }) else ArrayList(alarms.filter { alarm -> alarm.computeNextTrigger() != null })
            return if(includeMissed) curList else ArrayList<Reminder>(curList.filter { !it.snoozed })
        }

        /**
         * Reads storage only while the list is empty, so later calls keep the in-memory list and
         * any unsaved changes.
         */
        fun loadAlarms(context: Context) {
            if (alarms.size == 0) {
                try {
                    val prefs = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE)
                    val gson = Gson()
                    var savedString = prefs.getString("VacationClockAlarms", null)
                    val gsonB = GsonBuilder()
                        .registerTypeAdapter(Uri::class.java, AlarmFragment.UriDeserializer())
                        .setDateFormat("yyyy-MM-dd HH:mm")
                        .create()
                    // Parsing finishes before clear, so any exception, including one from a
                    // missing saved string, leaves the list as it was.
                    val mm: Array<Reminder> =
                        gsonB.fromJson(savedString, Array<Reminder>::class.java)
                    alarms.clear()
                    for (m in mm) {
                        // Every reminder read from storage is marked dirty before it joins the
                        // list.
                        m.dirty = true
                        alarms.add(m)
                    }
                } catch (ignored: Throwable) {
                }
            }
        }

        /**
         * Shows only days when remainingDays is above 0; otherwise it shows hours and minutes
         * joined by the "and" string. Trace for 0, 1, 5: pluralCategory(1) is 1 and 1 is not above
         * 1, giving oneHour; pluralCategory(5) is 3, giving "5" plus minutes.
         */
        fun buildReminderText(
            context: Context,
            remainingDays: Int,
            remainingHours: Int,
            remainingMinutes: Int
        ): String {
            var result = context.getString(R.string.reminderAfter) + " "
            if (remainingDays > 0) {
                when (pluralCategory(remainingDays)) {
                    // Category 1 with a count above 1, such as 21, prints the number with oneDay0;
                    // a count of exactly 1 uses oneDay alone.
                    1 -> if (remainingDays > 1) result += integerFormat.format(remainingDays)  + " " + context.getString(R.string.oneDay0) else result += context.getString(R.string.oneDay)
                    2 -> result += context.getString(R.string.twoDays)
                    3 -> result += integerFormat.format(remainingDays)  + " " + context.getString(R.string.days)
                }
            } else {
                when (pluralCategory(remainingHours)) {
                    1 -> if (remainingHours > 1) result += integerFormat.format(remainingHours)  + " " + context.getString(R.string.oneHour0) else result += context.getString(R.string.oneHour)
                    2 -> result += context.getString(R.string.twoHours)
                    3 -> result += integerFormat.format(remainingHours)  + " " + context.getString(R.string.hours)
                }
                if (remainingMinutes > 0) {
                    // "and" is added only when the hour part already lengthened the prefix.
                    if (result != context.getString(R.string.reminderAfter) + " ") result = "$result " + context.getString(R.string.and) + " "
                    when (pluralCategory(remainingMinutes)) {
                        1 -> if (remainingMinutes > 1) result += integerFormat.format(remainingMinutes) + " " + context.getString(R.string.oneMinute0) else result += context.getString(R.string.oneMinute)
                        2 -> result += context.getString(R.string.twoMinutes)
                        3 -> result += integerFormat.format(remainingMinutes) + " " + context.getString(R.string.minutes)
                    }
                }
            }
            // Only the bare prefix remains when hours and minutes are both 0, as for less than a
            // minute, so the few-seconds text is used instead.
            return if ("$result." == context.getString(R.string.reminderAfter) + " .") {
                context.getString(R.string.Reminder_after_few_seconds) + "."
            } else "$result."
        }

        /**
         * Default-locale long date and time, replaced by "today, time" or "tomorrow, time" when
         * ReminderDates says so.
         */
        fun formatRelativeDate(context: Context, triggerTime: Date): String {
            val theDate = SimpleDateFormat("EEEE, d MMMM  ").format(triggerTime)
            val reminderDates = ReminderDates.instance
            val timeText = theDate + reminderDates.formatTime(Time(triggerTime.time))
            var result = timeText
            if (reminderDates.isToday(triggerTime))
                result = context.getString(R.string.today) + ", " +
                    reminderDates.formatTime(Time(triggerTime.time))
            if (reminderDates.isTomorrow(triggerTime))
                result = context.getString(R.string.tomorrow) + ", " +
                    reminderDates.formatTime(Time(triggerTime.time))
            return result
        }

        /**
         * Like formatRelativeDate but for past dates: today and yesterday get short forms,
         * tomorrow is not checked.
         */
        fun formatPastDate(context: Context, triggerTime: Date): String {
            val theDate = SimpleDateFormat("EEEE, d MMMM  ").format(triggerTime)
            val reminderDates = ReminderDates.instance
            val timeText = theDate + reminderDates.formatTime(Time(triggerTime.time))
            var result = timeText
            if (reminderDates.isToday(triggerTime))
                result = context.getString(R.string.today) + ", " +
                    reminderDates.formatTime(Time(triggerTime.time))
            // Yesterday runs from midnight one day back, included, up to startOfToday, excluded.
            val startOfYesterday = Calendar.getInstance(Locale.US)
            // Calendar.getInstance(Locale.US) still uses the default time zone, so this is local
            // midnight. For example, Wednesday 15:00 gives Tuesday 00:00 after the day is
            // subtracted.
            startOfYesterday.set(Calendar.HOUR_OF_DAY, 0)
            startOfYesterday.clear(Calendar.MINUTE)
            startOfYesterday.clear(Calendar.SECOND)
            startOfYesterday.clear(Calendar.MILLISECOND)
            startOfYesterday.add(Calendar.DAY_OF_MONTH, -1)
            if(!triggerTime.before(startOfYesterday.time) && triggerTime.before(reminderDates.startOfToday()))
                result = context.getString(R.string.yesterday) + ", " +
                    reminderDates.formatTime(Time(triggerTime.time))
            return result
        }

        /**
         * Channels exist only from Android O; below that the builder's channel id is ignored. The
         * channel has default importance and no sound.
         */
        fun createNotificationChannel2(
            context: Context,
            id: String,
            ChannelName: String
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    id, ChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.setSound(null, null)

                val sysService = context.getSystemService(
                    NotificationManager::class.java
                )
                sysService.createNotificationChannel(channel)
            }
        }

        /**
         * Returns 0 for zero, which adds nothing, and 1, 2 or 3 to pick a word form. lastTwoNums
         * holds the last decimal digit. 11 gives 1, 2 gives 2, 5 or 10 give 3, and 12 or 15 give 1
         * for Arabic and 3 otherwise.
         */
        fun pluralCategory(remainingNumber: Int): Int {
            // More traces: 13 has last digit 3 and is not in 3..10, so it gives 1 for Arabic and 3
            // otherwise. 101 ends in 1 and gives 1, and 22 gives the same result as 12.
            if(remainingNumber == 0) return 0
            val lang = Locale.getDefault()
            val lastTwoNums = remainingNumber.toString().last().toString().toInt()
            // A last digit of 0 or 1 lands here, so 20 also returns 1; 10 goes on to 3..10.
            if (lastTwoNums <= 1 && remainingNumber != 10) return 1
            if (remainingNumber == 2) return 2
            if (lastTwoNums == 2) {
                return if(lang.language == "ar") 1 else 3
            }
            if (remainingNumber in 3..10) return 3
            if (lastTwoNums in 3..10)
                return if(lang.language == "ar") 1 else 3

            return 3
        }
    }

}
