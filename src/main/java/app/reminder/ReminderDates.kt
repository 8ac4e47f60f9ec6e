/*
 * Works out when a reminder should next fire and provides small calendar helpers, all in the
 * device's default time zone. nextReminderDate picks a time of day: the reminder's own start time,
 * or a cached time for the current reminder. It joins that time to a base day with
 * combineDateTime, then steps forward one day at a time with addOffset until the result lies after
 * now(). The cache in defaultTime and defaultFor lives in the object, so every caller shares it,
 * and setReminderTime overwrites it so that a later nextReminderDate(null) uses the edited time.
 */
package app.reminder

import com.bridevex.vacationclock.R
import com.bridevex.vacationclock.SettingsActivity
import java.sql.Time
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ReminderDates {

    /**
     * Time of day used when nextReminderDate gets null; it counts only while defaultFor is the
     * same object as Alerts.currentReminder.
     */
    private var defaultTime : Time? = null
    // The reminder whose time defaultTime holds.
    private var defaultFor : Reminder? = null


    /**
     * Single shared Helper, exposed as a static field for Java callers.
     */
    @JvmField val instance = Helper()
    
    class Helper {
         // Takes the calendar day of date and the hour and minute of time and returns them joined,
         // with seconds and milliseconds zero; for example, a snooze value at 15:40 joined with a
         // 07:30 time gives 07:30 on the snooze's day.
         fun combineDateTime(date: Date, time: Time): Date {
            val result = Calendar.getInstance()
            result.clear(Calendar.SECOND)
            // set() below fills in seconds but leaves milliseconds alone, so this clear is what
            // removes the current instant's milliseconds.
            result.clear(Calendar.MILLISECOND)
            val dateStr = SimpleDateFormat("yyyy-MM-dd").format(date)
            val dateParts = dateStr.split("-")
            val hourStr = SimpleDateFormat("HH:mm").format(time)
            val timeParts = hourStr.split(":")
            result.set(dateParts[0].toInt(), dateParts[1].toInt() - 1, dateParts[2].toInt(), timeParts[0].toInt(), timeParts[1].toInt(), 0)
            return result.time
        }

        // Truncates date to the minute, then adds years, months, days, hours and minutes in that
        // order. Because months are added before days, adding one month to the 31st first lands on
        // the last day of a shorter month.
        fun addOffset(date: Date, addYears: Int, addMonths: Int, addDays: Int, addHours: Int, addMinutes: Int) : Date {
            val result = Calendar.getInstance()
            result.clear(Calendar.SECOND)
            result.clear(Calendar.MILLISECOND)
            val dateStr = SimpleDateFormat("yyyy-MM-dd-HH-mm").format(date)
            val dateParts = dateStr.split("-")
            result.set(
                dateParts[0].toInt(),
                    dateParts[1].toInt() - 1,
                    dateParts[2].toInt(),
                    dateParts[3].toInt(),
                    dateParts[4].toInt()
            )
            val resultFinalForm = result.clone() as Calendar
            resultFinalForm.add(Calendar.YEAR, addYears)
            resultFinalForm.add(Calendar.MONTH, addMonths)
            resultFinalForm.add(Calendar.DATE, addDays)
            resultFinalForm.add(Calendar.HOUR_OF_DAY, addHours)
            resultFinalForm.add(Calendar.MINUTE, addMinutes)
            return resultFinalForm.time
        }

         // The result is always in the future: today at the reminder time, or tomorrow if that has
         // passed. When the snooze date plus the time has passed, days are added until it is in
         // the future.
         fun nextReminderDate(k : Reminder?) : Date {
            val now = now()
            val reminder = k?:Alerts.currentReminder
            // The elvis binds tighter than !==, so this is true exactly when k is non-null.
            val time = if (k?: null!== null) Time(reminder.startTime) else
            {
                // Without an explicit reminder the current reminder's start time is cached and
                // reused for later calls until the current reminder changes.
                if (defaultTime == null || defaultFor !== Alerts.currentReminder)
                {
                    defaultTime = Time(Alerts.currentReminder.startTime)
                    defaultFor = Alerts.currentReminder
                }
                defaultTime
            }

            val snooze = reminder.snoozeUntil

            // A snoozed reminder counts forward from the snooze day instead of from today.
            if (snooze != null )
            {
                val snoozeDate : Date = Date(snooze)
                var snoozeAndTimeDate  = combineDateTime(snoozeDate, time!!)

                // Strictly after: with time 07:30, a snooze three days back and now at 08:00, the
                // loop passes each day up to today's 07:30 and returns tomorrow's 07:30.
                while (!snoozeAndTimeDate.after(now))
                {
                    snoozeAndTimeDate = addOffset(snoozeAndTimeDate, 0,0,1,
                        0, 0);
                }
                return snoozeAndTimeDate
            }

            var timestamp = time
            if (timestamp == null) {
                val adjust = SettingsActivity.prefs.getBoolean2(Alerts.appContext!!, R.string._6_adjust_sgn, false)
                val calendar = Calendar.getInstance()
                timestamp = if (adjust) {
                    Time(
                        makeDate(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH],
                            6,
                            0,
                            0
                        ).time
                    )
                } else {
                    Time(
                        makeDate(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH],
                            calendar[Calendar.HOUR_OF_DAY],
                            calendar[Calendar.MINUTE],
                            0
                        ).time
                    )
                }
            }


            val current  = combineDateTime(now , timestamp)
            // With time 07:30 and now 09:15, today's 07:30 is not after now, so tomorrow's 07:30
            // is returned; at 06:00, today's 07:30 is returned.
            return if (current.after(now)) current else addOffset(current,0,0,1,0,0)
        }

        // Sets the time that nextReminderDate(null) uses, from the editor's wheels ("7", "0", "5").
        fun setReminderTime(hour: String, minTens: String, minUnits: String) {
            // "7", "0", "5" become "7:05". Only the hour and minute of the parsed Time matter once
            // combineDateTime reads it. A non-numeric part makes parse throw ParseException.
            defaultTime = Time(SimpleDateFormat("H:mm").parse("$hour:$minTens$minUnits")!!.time)
            // Tying the cache to the current reminder stops nextReminderDate from replacing the
            // edited time with the stored start time.
            defaultFor = Alerts.currentReminder
        }

        fun isToday(date: Date): Boolean {
            // Midnight belongs to the day it starts.
            return !date.before(startOfToday()) && date.before(startOfTomorrow())
        }

        // Half-open window from tomorrow at 00:00 up to, but not including, 00:00 of the day
        // after.
        fun isTomorrow(date: Date): Boolean {
            return !date.before(startOfTomorrow()) && date.before(
                Calendar
                    .getInstance(Locale.US)
                    .apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        clear(Calendar.MINUTE)
                        clear(Calendar.SECOND)
                        clear(Calendar.MILLISECOND)
                        add(Calendar.DATE, 2)
                    }.time)
        }

        fun startOfToday(): Date {
            // Locale.US fixes the calendar kind only; the time zone is still the device default.
            val calendar = Calendar.getInstance(Locale.US)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
            return calendar.time
        }

        fun startOfTomorrow(): Date {
            val calendar = Calendar.getInstance(Locale.US)
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar.clear(Calendar.MINUTE)
            calendar.clear(Calendar.SECOND)
            calendar.clear(Calendar.MILLISECOND)
            calendar.add(Calendar.DATE, 1)
            return calendar.time
        }

        fun makeDate(year: Int, month: Int, day: Int, hour: Int, minute: Int, ms: Int): Date {
            val result = Calendar.getInstance()
            result.clear(Calendar.SECOND)
            result.clear(Calendar.MILLISECOND)
            result.set(year, month, day, hour, minute, ms)
            return result.time
        }

        // Keeps hours and minutes from the locale's time format and drops seconds, keeping a
        // trailing AM/PM marker only when the string splits into exactly two parts at a space or
        // narrow no-break space. Hours, minutes and seconds may be parted by ':' or '.'.
        fun formatTime(time: Time): String {
            val dateFormat = DateFormat.getTimeInstance().format(time)
            val typeMeridiem = dateFormat.split(" ", "\u202F")
            val meridiem = if (typeMeridiem.size == 2) " ${typeMeridiem[1]}" else ""
            val hoursMins = dateFormat.split(":", ".")
            // "7:30:00 AM" splits at the space into two parts, giving " AM", and at ':' into "7",
            // "30" and "00 AM", so "7:30 AM" is returned; "19:30:00" has no space and yields
            // "19:30".
            return "${hoursMins[0]}:${hoursMins[1]}$meridiem"
        }
        fun now() : Date {
            return  Calendar.getInstance().time
        }

    }

}
