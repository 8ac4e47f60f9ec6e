/*
 * Holds one reminder's settings and schedule state and works out when it fires. A reminder with
 * days set repeats on those weekdays at the time of day in startTime, and nextDateAfter and
 * previousDateBefore find the nearest matching date. One with no days fires at the next occurrence
 * of that time, or on the date in snoozeUntil. getNextTrigger caches the upcoming trigger behind
 * the dirty flag, while computeNextTrigger finds the latest trigger already passed and stores it
 * in lastTrigger; a snooze in snoozeMillis can move either one. Equality goes by name alone.
 */
package app.reminder;

import android.content.Context;
import android.net.Uri;

import com.bridevex.vacationclock.R;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class Reminder {
    public String name;
    /**
     * Passed to new Time(...) and joined with a date by combineDateTime to give each trigger.
     */
    public long startTime;
    public int id;
    public String ringtoneName;
    public Uri ringtoneUri;
    public float volume;
    public boolean vibrate;
    public boolean enabled;
    public boolean repeatEnabled;
    /**
     * startMillis and endMillis count only while hasRange is true; weekly triggers falling
     * strictly between them are skipped.
     */
    public Long startMillis;
    public Long endMillis;
    public boolean hasRange;
    /**
     * Epoch milliseconds; computeNextTrigger drops any past trigger earlier than this, so after a
     * reset only triggers from then on count.
     */
    public Long rangeStart;
    public int snoozeMinutes;
    /**
     * retrySnooze counts retryCount up to maxRetries and resets the state on the call after that.
     */
    public int maxRetries;
    public int retryCount;
    /**
     * Epoch milliseconds of a pending snooze: while still ahead it can pull nextTrigger earlier,
     * and once it is set it can push lastTrigger later.
     */
    public Long snoozeMillis;
    public boolean snoozed;
    /**
     * Set when nextTrigger must be recomputed; getNextTrigger clears it.
     */
    public boolean dirty;
    /**
     * Weekday numbers on the Calendar.DAY_OF_WEEK scale, 1 for Sunday to 7 for Saturday; an empty
     * array selects the branches for a reminder without weekdays.
     */
    public Integer[] days;
    public boolean active;
    /**
     * Latest trigger not after now, written by computeNextTrigger.
     */
    public Date lastTrigger;
    /**
     * Epoch milliseconds whose date, at the startTime time of day, gives the trigger when days is
     * empty.
     */
    public Long snoozeUntil;
    /**
     * Cached result of getNextTrigger, valid while dirty is false.
     */
    public Date nextTrigger;
    public int order;
    // Position of the chosen sound among the app's own sounds; -1 for any other sound.
    public int index;

    public Reminder(String name, long startTime) {
        this.name = name;
        this.startTime = -1L;
        this.id = -1;
        Context context = Alerts.appContext;
        this.ringtoneName = context.getString(R.string.def_ring);
        Context packageContext = Alerts.appContext;
        // An android.resource URI for the bundled alarm_sound0 raw resource in this app's package,
        // used as the default sound.
        Uri uri = Uri.parse("android.resource://" + packageContext.getPackageName() + "/" + R.raw.alarm_sound0);
        this.ringtoneUri = Objects.requireNonNull(uri);
        this.volume = 1.0F;
        this.vibrate = true;
        this.enabled = true;
        this.repeatEnabled = true;
        this.snoozeMinutes = 5;
        this.maxRetries = 3;
        this.dirty = true;
        this.days = new Integer[0];
        this.active = true;
        this.startTime = startTime;
        this.dirty = true;
        // Called for its side effect: with id still -1, it assigns the next free id.
        getId();
    }


    /**
     * Returns the first date on one of the weekdays in arr whose combination with time is after
     * StartDay. Example with arr {2, 4} (Monday, Wednesday) and StartDay on a Thursday (5): no day
     * is later, so the smallest day, 2, gives an offset of -3 and lands on the Monday before. That
     * is before StartDay, so one week is added and the next Monday is returned. Callers in this
     * class pass a non-empty arr.
     */
    public final Date nextDateAfter(Integer[] arr, Time time, Date StartDay) {
        ReminderDates.Helper h = ReminderDates.instance;
        Calendar cal = Calendar.getInstance(Locale.US);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(StartDay);
        List<String> new_day = StringsKt.split(day, new String[]{"-"}, false, 0);

        // Only StartDay's date, read back through the yyyy-MM-dd string, is set here, with the
        // 0-based month hence the -1; the time of day from getInstance stays as it was.
        cal.set(Integer.parseInt(new_day.get(0)), Integer.parseInt(new_day.get(1)) - 1,
                Integer.parseInt(new_day.get(2)));
        // Field 7 is Calendar.DAY_OF_WEEK, which uses the same numbering as arr.
        int startDay = cal.get(7);
        Integer offset;
        if (ArrayUtils.arrayContains(arr, startDay) && h.combineDateTime(cal.getTime(), time).after(StartDay)) {
            // StartDay's date at this time is still after StartDay
            offset = 0;
        } else {
            // Collect the later days of the week
            final ArrayList<Integer> later = new ArrayList<>();
            int afterLen = arr.length;

            for (int i = 0; i < afterLen; ++i) {
                Integer candidate = arr[i];
                if (candidate > startDay) {
                    later.add(candidate);
                }
            }

            // The smallest day number after startDay
            Iterator<Integer> iterator = later.iterator();
            Integer earliestLater;
            if (!iterator.hasNext()) {
                earliestLater = null;
            } else {
                earliestLater = iterator.next();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    if (earliestLater.compareTo(next) > 0) {
                        earliestLater = next;
                    }
                }
            }

            if (earliestLater != null) {
                offset = earliestLater - startDay;
            } else {
                // Otherwise the smallest day number of all, in the next week
                Integer earliest;
                if (arr.length == 0) {
                    earliest = null;
                } else {
                    earliest = arr[0];
                    int lastIndex = arr.length - 1;
                    for (int i = 1; i <= lastIndex; ++i) {
                        Integer candidate = arr[i];
                        if (earliest.compareTo(candidate) > 0) {
                            earliest = candidate;
                        }
                    }
                }
                if (earliest == null) {
                    offset = null;
                } else {
                    // Zero or negative. When startDay is the only day and its time has passed,
                    // this gives 0, and the week added below moves to the next one.
                    offset = earliest - startDay;
                }
            }
        }

        // Field 5 is Calendar.DATE, so this moves by offset days; a negative offset goes back
        // within the current week.
        cal.add(5, offset);
        Date result = cal.getTime();
        result = h.combineDateTime(result, time);
        if (result.before(StartDay)) {
            // Field 3 is Calendar.WEEK_OF_YEAR, so this moves seven days ahead to the next week's
            // occurrence.
            cal.add(3, 1);
            result = cal.getTime();
            result = h.combineDateTime(result, time);
        }

        return result;
    }

    /**
     * Mirror of nextDateAfter: returns the last date on one of the weekdays in arr whose
     * combination with time is before EndDay. Example with arr {4, 6} and EndDay on a Monday (2):
     * no day is earlier, so the largest, 6, gives days = -4 and the calendar moves four days ahead
     * to Friday. That is after EndDay, so a week is taken off and the previous Friday is returned.
     */
    public final Date previousDateBefore(Integer[] arr, Time time, Date EndDay) {
        ReminderDates.Helper h = ReminderDates.instance;
        Calendar cal = Calendar.getInstance(Locale.US);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(EndDay);
        List<String> dayParts = StringsKt.split(day, new String[]{"-"}, false, 0);

        cal.set(Integer.parseInt(dayParts.get(0)), Integer.parseInt(dayParts.get(1)) - 1,
                Integer.parseInt(dayParts.get(2)));
        int startDay = cal.get(7);
        Integer days;
        if (ArrayUtils.arrayContains(arr, startDay) && h.combineDateTime(cal.getTime(), time).before(EndDay)) {
            // EndDay's date at this time is already before EndDay
            days = 0;
        } else {
            // Collect the earlier days of the week
            ArrayList<Integer> earlier = new ArrayList<>();
            int length = arr.length;

            for (int i = 0; i < length; ++i) {
                Integer candidate = arr[i];
                if (candidate < startDay) {
                    earlier.add(candidate);
                }
            }

            // The largest day number before startDay
            Iterator<Integer> iterator = earlier.iterator();
            Integer lastDay;
            if (!iterator.hasNext()) {
                lastDay = null;
            } else {
                lastDay = iterator.next();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    if (lastDay.compareTo(next) < 0) {
                        lastDay = next;
                    }
                }
            }

            if (lastDay != null) {
                days = startDay - lastDay;
            } else {
                // Otherwise the largest day number of all, in the previous week
                Integer latest;
                if (arr.length == 0) {
                    latest = null;
                } else {
                    latest = arr[0];
                    int lastIndex = arr.length - 1;
                    for (int i = 1; i <= lastIndex; ++i) {
                        Integer candidate = arr[i];
                        if (latest.compareTo(candidate) < 0) {
                            latest = candidate;
                        }
                    }
                }
                if (latest == null) {
                    days = null;
                } else {
                    days = startDay - latest;
                }
            }
        }

        // days counts backwards, so it is negated; a negative value moves forward within the same
        // week.
        cal.add(5, days.intValue() * -1);

        Date result = cal.getTime();
        result = h.combineDateTime(result, time);
        if (result.after(EndDay)) {
            cal.add(3, -1);
            result = cal.getTime();
            result = h.combineDateTime(result, time);
        }

        return result;
    }

    /**
     * Starts the missed-trigger window at now and drops the snooze, so earlier triggers and
     * snoozes no longer show up in lastTrigger.
     */
    public final void resetSnooze() {
        Calendar now = Calendar.getInstance();
        Date nowDate = now.getTime();

        this.rangeStart = nowDate.getTime();
        this.retryCount = 0;
        this.snoozeMillis = null;
        this.snoozed = false;
        this.dirty = true;
    }

    /**
     * Like resetSnooze, but it also deactivates a reminder with no weekdays and clears
     * snoozeUntil; setSnoozeUntil is the call that always marks the cache dirty here.
     */
    public final void resetState() {
        Calendar cal = Calendar.getInstance();
        Date nowDate = cal.getTime();

        rangeStart = nowDate.getTime();
        if (days.length == 0) {
            setActive(false);
        }

        setSnoozeUntil(null);
        this.retryCount = 0;
        this.snoozeMillis = null;
        this.snoozed = false;
    }

    /**
     * Assigned once, while id is still -1, as one more than the largest id in AlarmStore.alarms.
     * With no stored alarms, or only ones with id -1, the result is 0. Later calls return the kept
     * id.
     */
    public final int getId() {
        if (id == -1) {
            int maxId = -1;

            for (Reminder reminder : AlarmStore.alarms) {
                maxId = Math.max(maxId, reminder.id);
            }

            id = maxId + 1;
        }
        return id;
    }



    /**
     * Sets lastTrigger to the most recent trigger time not after now and returns it. It returns
     * null when the reminder is inactive, when no trigger counts, or when the result would lie in
     * the future. Unlike getNextTrigger, nothing is cached, so each call recomputes.
     */
    public final Date computeNextTrigger() {
        if (!this.active) {
            this.lastTrigger = null;
        } else {
            if (this.days.length != 0) {
                Date start;
                if (this.startMillis != null && this.hasRange) {
                    start = new Date(this.startMillis);
                } else {
                    start = null;
                }

                Date end;
                if (this.endMillis != null && this.hasRange) {
                    end = new Date(this.endMillis);
                } else {
                    end = null;
                }

                Time triggerTime = new Time(this.startTime);
                Calendar now = Calendar.getInstance(Locale.US);
                Date nowDate = now.getTime();
                Date dateBC = this.previousDateBefore(this.days, triggerTime, nowDate);
                // With a range set, a trigger that fell strictly inside it is replaced by the last
                // one before the range start.
                if (dateBC != null && end != null && dateBC.before(end) && dateBC.after(start)) {
                    dateBC = this.previousDateBefore(this.days, triggerTime, start);
                }

                // Triggers earlier than rangeStart came before the last reset and do not count.
                if (dateBC != null && this.rangeStart != null && dateBC.getTime() < this.rangeStart) {
                    dateBC = null;
                }

                this.lastTrigger = dateBC;
            } else {
                ReminderDates.Helper h = ReminderDates.instance;
                Time triggerTime = new Time(this.startTime);
                Date date;
                if (this.snoozeUntil != null) {
                    // With snoozeUntil, only that date at the trigger time counts, and only once
                    // it has passed.
                    date = h.combineDateTime(new Date(this.snoozeUntil), triggerTime);
                    if (!date.before(h.now())) {
                        date = null;
                    }
                } else {
                    date = h.combineDateTime(h.now(), triggerTime);
                    if (!date.before(h.now())) {
                        // Not reached yet today, so take the day before
                        date = h.addOffset(date, 0, 0, -1, 0, 0);
                        if (!date.before(h.now())) {
                            date = null;
                        }
                    }
                }

                if (date != null && this.rangeStart != null && date.getTime() < this.rangeStart) {
                    date = null;
                }

                this.lastTrigger = date;
            }

            // A pending snooze counts unless it is not after rangeStart
            if (this.snoozeMillis != null
                    && (this.rangeStart == null || this.snoozeMillis > this.rangeStart)) {
                // The later of the two wins: a trigger at 08:00 with a snooze at 08:05 reports
                // 08:05.
                if (this.lastTrigger != null) {
                    if (this.lastTrigger.getTime() < this.snoozeMillis) {
                        this.lastTrigger = new Date(this.snoozeMillis);
                    }
                } else {
                    this.lastTrigger = new Date(this.snoozeMillis);
                }
            }
        }

        // A snooze still in the future can make lastTrigger later than now; clearing it here keeps
        // the result from ever being after now.
        Date A = this.lastTrigger;
        if (A != null) {
            Calendar now = Calendar.getInstance();
            Date nowDate = now.getTime();

            if (A.after(nowDate)) {
                this.lastTrigger = null;
            }
        }

        return this.lastTrigger;
    }

    /**
     * The result is cached until dirty is set again. setActive, setSnoozeUntil, resetSnooze and
     * retrySnooze set it; other field writes do not.
     */
    public final Date getNextTrigger() {
        if (this.dirty) {
            // Cleared before computing, so even a null result stays cached.
            this.dirty = false;
            if (!this.active) {
                this.nextTrigger = null;
            } else {
                if (this.days.length != 0) {
                    Date start;
                    if (this.startMillis != null && this.hasRange) {
                        start = new Date(this.startMillis);
                    } else {
                        start = null;
                    }

                    Date end;
                    if (this.endMillis != null && this.hasRange) {
                        end = new Date(this.endMillis);
                    } else {
                        end = null;
                    }

                    Time triggerTime = new Time(this.startTime);
                    Calendar now = Calendar.getInstance(Locale.US);
                    Date nowDate = now.getTime();
                    // The first weekday occurrence after now; if it falls strictly inside the
                    // range, the first occurrence after the range end is used instead.
                    Date next = this.nextDateAfter(this.days, triggerTime, nowDate);
                    if (start != null && next.after(start) && next.before(end)) {
                        next = this.nextDateAfter(this.days, triggerTime, end);
                    }

                    this.nextTrigger = next;
                } else {
                    ReminderDates.Helper h = ReminderDates.instance;
                    Time triggerTime = new Time(this.startTime);
                    Date date;
                    if (this.snoozeUntil != null) {
                        // With snoozeUntil, only that date at the trigger time counts, and only
                        // while it is still ahead.
                        date = h.combineDateTime(new Date(this.snoozeUntil), triggerTime);
                        if (!date.after(h.now())) {
                            date = null;
                        }
                    } else {
                        date = h.combineDateTime(h.now(), triggerTime);
                        if (!date.after(h.now())) {
                            // Already passed today, so take the next day
                            date = h.addOffset(date, 0, 0, 1, 0, 0);
                        }
                    }

                    this.nextTrigger = date;
                }

                if (this.snoozeMillis != null) {
                    long snooze = this.snoozeMillis;
                    Calendar now = Calendar.getInstance();
                    Date nowDate = now.getTime();

                    // A snooze still ahead wins when it comes first: a next trigger tomorrow at
                    // 08:00 with a snooze due in ten minutes reports the snooze. A snooze that has
                    // passed is ignored here.
                    if (snooze > nowDate.getTime()) {
                        if (this.nextTrigger != null) {
                            Date A = this.nextTrigger;
                            if (A.getTime() > this.snoozeMillis) {
                                this.nextTrigger = new Date(this.snoozeMillis);
                            }
                        } else {
                            this.nextTrigger = new Date(this.snoozeMillis);
                        }
                    }
                }
            }
        }

        return this.nextTrigger;
    }

    /**
     * Starts the reminder fresh from now, so triggers before it do not count as missed, marks the
     * cached triggers stale and computes the next and the last trigger again.
     */
    public final void recalculate() {
        this.rangeStart = Calendar.getInstance().getTime().getTime();
        this.dirty = true;
        // getNextTrigger and computeNextTrigger write separate fields and neither reads the
        // other's result, so their order does not change either value.
        getNextTrigger();
        computeNextTrigger();
    }

    /**
     * Turning the reminder on or off both restart the snooze cycle and mark the cached next
     * trigger stale.
     */
    public final void setActive(boolean value) {
        this.active = value;
        this.retryCount = 0;
        this.snoozeMillis = null;
        this.snoozed = false;
        this.dirty = true;
    }

    /**
     * Null puts a reminder without weekdays back on its plain time-of-day schedule.
     */
    public final void setSnoozeUntil(Long value) {
        this.snoozeUntil = value;
        this.dirty = true;
    }

    /**
     * Each call pushes the snooze back by snoozeMinutes, from the last trigger or, without one,
     * from now. After maxRetries calls, the state is reset instead.
     */
    public final void retrySnooze() {
        // Any Throwable is caught and dropped; fields already written before the failure keep
        // their new values.
        try {
            // With maxRetries 3, calls one to three push the snooze and the fourth resets;
            // retryCount starts at 0 after any reset.
            if (this.retryCount == this.maxRetries) {
                this.resetState();
            } else {
                ++this.retryCount;
                if (this.snoozeMillis == null) {
                    // Example: a last trigger at 08:00 with snoozeMinutes 5 gives 08:05, and the
                    // next call gives 08:10.
                    Date last = this.computeNextTrigger();
                    this.snoozeMillis = (last != null ? last : ReminderDates.instance.now()).getTime();
                }

                ReminderDates.Helper h = ReminderDates.instance;
                long t = this.snoozeMillis;
                this.snoozeMillis = h.addOffset(new Date(t), 0, 0, 0, 0, this.snoozeMinutes).getTime();
                this.dirty = true;
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public String toString() {
        return "VAReminder(Name=" + this.name + ")";
    }

    @Override
    public boolean equals(Object value) {
        if (this != value) {
            if (value instanceof Reminder) {
                if (Objects.equals(this.name, ((Reminder) value).name)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String name = this.name;
        return name != null ? name.hashCode() : 0;
    }

}
