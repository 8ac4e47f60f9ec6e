/*
 * Robolectric tests of when a Reminder rings: weekly repeat days, one-off reminders, a vacation
 * range, the last trigger, snooze retries and the dirty cache. They also cover the ReminderDates
 * helper's date arithmetic, its today and tomorrow checks and its time format, and the comparators
 * behind the list's sort orders. setUp installs a default zone in which the current moment is
 * noon, so the hours passed to at() sit well away from midnight and "today" does not change during
 * a test; tearDown puts the old zone back. Each reminder built by reminder() is added to the
 * cleared AlarmStore.alarms.
 */
package app.reminder;

import static org.junit.Assert.*;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Trigger rules of Reminder, the ReminderDates helpers and the sort orders of the alarm list. */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {
    /**
     * Day numbers as Calendar.DAY_OF_WEEK gives them, 1 being Sunday; weekday() returns the same
     * numbering.
     */
    private static final Integer[] EVERY_DAY = {1, 2, 3, 4, 5, 6, 7};
    private final ReminderDates.Helper h = ReminderDates.instance;
    private TimeZone saved;

    /** A zone in which it is now about noon, so every time used here is hours from midnight. */
    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        long day = 86400000L, noon = day / 2;
        // The offset that moves the current time of day to noon. Example: at 15:00 UTC, noon minus
        // 15 h is -3 h; floorMod gives 21 h, and the next line turns that into -3 h, so local time
        // is 12:00 at this instant.
        long offset = Math.floorMod(noon - System.currentTimeMillis(), day);
        // Of the two equivalent offsets, the one in [-12 h, +12 h) is kept.
        if (offset >= noon) offset -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Noon"));
        Alerts.appContext = RuntimeEnvironment.getApplication();
        AlarmStore.alarms.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    /** Today plus days, at hour:minute. */
    private static Date at(int days, int hour, int minute) {
        // Calendar.add rolls over month and year ends. Seconds and milliseconds are zeroed so the
        // result can equal a computed trigger exactly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date at(int days, int hour) {
        return at(days, hour, 0);
    }

    /**
     * DAY_OF_WEEK of the day that lies this many days from today, read at noon of that day.
     */
    private static int weekday(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(at(days, 12));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Start time today at hour:00; given no days, the reminder is a one-off.
     */
    private static Reminder reminder(String name, int hour, Integer... days) {
        Reminder r = new Reminder(name, at(0, hour).getTime());
        r.days = days;
        AlarmStore.alarms.add(r);
        return r;
    }

    /**
     * Marking the reminder dirty makes getNextTrigger compute again instead of returning its
     * cached date.
     */
    private static Date next(Reminder r) {
        r.dirty = true;
        return r.getNextTrigger();
    }

    @Test
    public void repeatDaysGiveTodayOrTheNextListedDay() {
        // At noon: today's 15:00 is still ahead; 9:00 has passed, so the next listed day two days
        // on is used; with only today listed, 9:00 moves a week ahead; yesterday's weekday comes
        // round in six days.
        assertEquals(at(0, 15), next(reminder("ahead", 15, weekday(0))));
        assertEquals(at(2, 9), next(reminder("later", 9, weekday(0), weekday(2))));
        assertEquals(at(7, 9), next(reminder("wrap", 9, weekday(0))));
        assertEquals(at(6, 9), next(reminder("earlier", 9, weekday(-1))));
    }

    @Test
    public void oneOffRemindersRingTodayTomorrowOrOnTheirDate() {
        // One-off at 15:00 is still ahead today; moved to 9:00, which has passed, it rings
        // tomorrow.
        Reminder r = reminder("once", 15);
        assertEquals(at(0, 15), next(r));
        assertEquals(at(0, 15), h.nextReminderDate(r));
        r.startTime = at(0, 9).getTime();
        assertEquals(at(1, 9), next(r));
        assertEquals(at(1, 9), h.nextReminderDate(r));
        // A snooze date three days ahead moves the one-off to 9:00 on that day; the cached trigger
        // shows it without next().
        r.setSnoozeUntil(at(3, 0).getTime());
        assertEquals(at(3, 9), r.getNextTrigger());
        assertEquals(at(3, 9), h.nextReminderDate(r));
        // A snooze date two days back leaves getNextTrigger null, while nextReminderDate still
        // answers tomorrow at 9:00.
        r.setSnoozeUntil(at(-2, 0).getTime());
        assertNull(r.getNextTrigger());
        assertEquals(at(1, 9), h.nextReminderDate(r));

        // A null argument makes nextReminderDate use Alerts.currentReminder. The strings set 7:05,
        // already past at noon, so the date is tomorrow.
        Alerts.Companion.setCurrentReminder(reminder("editor", 15));
        h.setReminderTime("7", "0", "5");
        assertEquals(at(1, 7, 5), h.nextReminderDate(null));
        // Another reminder opened in the editor brings its own time.
        Alerts.Companion.setCurrentReminder(reminder("other", 9));
        assertEquals(at(1, 9), h.nextReminderDate(null));
    }

    @Test
    public void aTriggerInTheVacationMovesToTheFirstDayAfterIt() {
        // The range runs from yesterday 00:00 to day 2 at 18:00. Today's 15:00 and the next two
        // days' 15:00 fall inside it, so the first trigger after it is day 3 at 15:00.
        Reminder r = reminder("vacation", 15, EVERY_DAY);
        r.hasRange = true;
        r.startMillis = at(-1, 0).getTime();
        r.endMillis = at(2, 18).getTime();
        assertEquals(at(3, 15), next(r));
        // Ending at 10:00 on day 2 lets that day's 15:00 ring.
        r.endMillis = at(2, 10).getTime();
        assertEquals(at(2, 15), next(r));
        r.hasRange = false;
        assertEquals(at(0, 15), next(r));
    }

    @Test
    public void lastTriggerSkipsTheVacationAndStopsAtRangeStart() {
        Reminder r = reminder("past", 9, EVERY_DAY);
        // For a daily 9:00 reminder at noon, computeNextTrigger gives the latest past trigger,
        // today's 9:00.
        assertEquals(at(0, 9), r.computeNextTrigger());
        r.hasRange = true;
        r.startMillis = at(-3, 6).getTime();
        r.endMillis = at(1, 0).getTime();
        // With the range starting day -3 at 06:00, the 9:00 triggers of days -3 to 0 all fall
        // inside it, so the last one before it is day -4.
        assertEquals(at(-4, 9), r.computeNextTrigger());
        r.startMillis = at(-3, 10).getTime();
        // A range starting at 10:00 on day -3 leaves that day's 9:00 outside it.
        assertEquals(at(-3, 9), r.computeNextTrigger());
        r.rangeStart = at(-3, 8).getTime();
        // rangeStart at 08:00 on day -3 is before that day's 9:00, so the trigger stays.
        assertEquals(at(-3, 9), r.computeNextTrigger());
        r.resetSnooze();
        // After resetSnooze the same call returns null.
        assertNull(r.computeNextTrigger());

        Reminder once = reminder("once", 15);
        // The one-off's last 15:00 was yesterday; a rangeStart of today 00:00 comes after it,
        // which gives null.
        assertEquals(at(-1, 15), once.computeNextTrigger());
        once.rangeStart = at(0, 0).getTime();
        assertNull(once.computeNextTrigger());
    }

    @Test
    public void snoozeRetriesAddMinutesUntilMaxRetriesThenReset() {
        Calendar now = Calendar.getInstance();
        Reminder r = reminder("snooze", 0);
        // Start two minutes before now; when the current minute is 0 or 1, the lenient Calendar
        // takes the negative minute from the previous hour.
        r.startTime = at(0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) - 2).getTime();
        Date rang = r.computeNextTrigger();
        for (int i = 1; i <= 3; i++) {
            r.retrySnooze();
            assertEquals(i, r.retryCount);
            // Each retry adds 5 minutes to the last ring, counted from it: retries 1, 2 and 3 give
            // 5, 10 and 15 minutes after it.
            assertEquals(rang.getTime() + i * 5 * 60000L, r.snoozeMillis.longValue());
            assertEquals(new Date(r.snoozeMillis), r.getNextTrigger());
        }
        // The fourth retry passes the limit: the count and snooze are cleared, and the one-off
        // goes inactive with no next trigger.
        r.retrySnooze();
        assertEquals(0, r.retryCount);
        assertNull(r.snoozeMillis);
        assertFalse(r.active);
        assertNull(r.getNextTrigger());

        Reminder weekly = reminder("weekly", 9, EVERY_DAY);
        weekly.setSnoozeUntil(at(3, 0).getTime());
        weekly.retrySnooze();
        // resetState turns the weekly reminder on again and clears the snooze date, snooze time
        // and retry count.
        weekly.resetState();
        assertTrue(weekly.active);
        assertNull(weekly.snoozeUntil);
        assertNull(weekly.snoozeMillis);
        assertEquals(0, weekly.retryCount);

        // Clearing a snooze drops it from the cached next trigger.
        Reminder again = reminder("again", 0);
        again.startTime = r.startTime;
        again.retrySnooze();
        assertEquals(new Date(again.snoozeMillis), again.getNextTrigger());
        again.resetSnooze();
        // Without the snooze, the one-off's next trigger is a day after its last ring; addOffset's
        // third count is days.
        assertEquals(h.addOffset(rang, 0, 0, 1, 0, 0), again.getNextTrigger());
    }

    @Test
    public void theCachedTriggerChangesOnlyWhenMarkedDirty() {
        Reminder r = reminder("cache", 15, EVERY_DAY);
        assertEquals(at(0, 15), r.getNextTrigger());
        r.startTime = at(0, 16).getTime();
        // Changing startTime alone leaves the cached 15:00 in place.
        assertEquals(at(0, 15), r.getNextTrigger());
        r.recalculate();
        assertEquals(at(0, 16), r.getNextTrigger());
        r.setActive(false);
        assertNull(r.getNextTrigger());
        r.setActive(true);
        // Switching the reminder off gives null; switching it back on gives the 16:00 set before.
        assertEquals(at(0, 16), r.getNextTrigger());
    }

    @Test
    public void dateHelpers() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2023, Calendar.JANUARY, 31, 10, 20, 42);
        Calendar want = Calendar.getInstance();
        want.clear();
        want.set(2023, Calendar.MARCH, 1, 13, 5, 0);
        // Jan 31 plus one month lands on Feb 28 in 2023, and plus one day gives Mar 1; 10:20 plus
        // 2 h 45 min gives 13:05, and the 42 seconds end up as zero.
        assertEquals(want.getTime(), h.addOffset(c.getTime(), 0, 1, 1, 2, 45));

        // Today and tomorrow are judged in the noon zone that setUp installed.
        assertTrue(h.isToday(at(0, 15)));
        assertFalse(h.isToday(at(1, 9)));
        assertTrue(h.isTomorrow(at(1, 9)));
        assertFalse(h.isTomorrow(at(2, 9)));

        // formatTime follows the default locale: 12-hour with AM/PM here, 24-hour for Danish.
        // finally restores the locale for later tests.
        assertEquals("3:05 PM", h.formatTime(new Time(at(0, 15, 5).getTime())));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("da"));
        try {
            assertEquals("15:05", h.formatTime(new Time(at(0, 15, 5).getTime())));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void sortOrders() {
        Reminder b = reminder("b", 15, EVERY_DAY);
        Reminder a = reminder("a", 9);
        Reminder c = reminder("c", 12, EVERY_DAY);
        c.setActive(false);
        ReminderAdapter adapter = new ReminderAdapter(new ArrayList<>(AlarmStore.alarms));
        // b rings today at 15:00, a tomorrow at 9:00, and c, which is off, has no trigger.
        // ValueComparator puts the earliest trigger first and c last.
        assertEquals(Arrays.asList(b, a, c), sorted(ValueComparator.instance, c, a, b));
        assertEquals(Arrays.asList(a, b, c), sorted(NameComparator.instance, c, b, a));
        // TimeComparator orders by start time, latest first: 15:00, 12:00, 9:00.
        assertEquals(Arrays.asList(b, c, a), sorted(TimeComparator.instance, a, b, c));
        // The owner comparators use the adapter: the ascending one puts c, which has no trigger,
        // first and then b and a by date; the descending one gives the reverse.
        assertEquals(Arrays.asList(c, b, a), sorted(new AscendingOwnerComparator<Reminder>(adapter), a, b, c));
        assertEquals(Arrays.asList(a, b, c), sorted(new DescendingOwnerComparator<Reminder>(adapter), c, b, a));
        // two alarms with no next trigger are equal in the date order
        Reminder d = reminder("d", 10, EVERY_DAY);
        d.setActive(false);
        assertEquals(0, new AscendingOwnerComparator<Reminder>(adapter).compare(c, d));
    }

    @SuppressWarnings("unchecked")
    private static List<Reminder> sorted(java.util.Comparator cmp, Reminder... items) {
        List<Reminder> list = new ArrayList<>(Arrays.asList(items));
        list.sort(cmp);
        return list;
    }
}
