/*
 * Robolectric tests that fill the shared reminder list, run refreshAlarms, and check the
 * coming-soon (id 55) and missed (id 255) notifications it posts. Each test then takes the
 * PendingIntents carried by those notifications and by the scheduled RTC alarm and passes them
 * back through AlarmReceiver. It checks how the reminders changed, which notification remains and
 * which trigger the AlarmManager now holds as its next alarm clock. setUp resets the static
 * AlarmStore list and the Alerts fields first, so no reminder or flag left by an earlier test
 * changes the outcome.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.preference.PreferenceManager;
import app.reminder.AlarmStore;
import app.reminder.Alerts;
import app.reminder.Reminder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The coming-soon (55) and missed (255) notifications and their actions through AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTest {
    private Application ctx;
    private NotificationManager nm;
    private long now;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmStore.alarms.clear();
        AlarmStore.Companion.setReminderAdapter(null);
        Alerts.Companion.setReminderActive(false);
        Alerts.Companion.setTabLayout(null);
        // With appContext set, the code under test runs as if the app process is already up with
        // this in-memory list; AlarmRingTest nulls it to make the list come from storage instead.
        Alerts.appContext = ctx;
        now = System.currentTimeMillis();
    }

    private Reminder add(String name, long startTime, boolean pastTriggersToo) {
        Reminder r = new Reminder(name, startTime);
        // Moving rangeStart to now leaves out every trigger before the test began; with
        // pastTriggersToo the Reminder keeps its own rangeStart, so a trigger in the past can show
        // up as missed.
        if (!pastTriggersToo) r.rangeStart = now;
        AlarmStore.alarms.add(r);
        return r;
    }

    private void setting(int key) {
        // commit() writes synchronously, so the switch is already stored when refreshAlarms reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(key), true).commit();
    }

    private static String text(Notification n) {
        // Both notifications list their reminders as big text; a notification without
        // EXTRA_BIG_TEXT makes this throw instead of failing an assert.
        return n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
    }

    private static Intent sent(android.app.PendingIntent p) {
        return shadowOf(p).getSavedIntent();
    }

    @Test
    public void comingSoonStopAndComingLater() {
        setting(R.string.coming_Sng);
        // Soon is 5 minutes ahead and Far 3 hours ahead, and only Soon appears in the coming-soon
        // text, so Far falls outside the coming-soon span.
        Reminder soon = add("Soon", now + 5 * 60000, false);
        Reminder far = add("Far", now + 3 * 3600_000L, false);
        AlarmStore.Companion.refreshAlarms(ctx);

        Notification n = shadowOf(nm).getNotification(55);
        assertEquals("Coming alarms", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Soon, " + AlarmStore.Companion.formatRelativeDate(ctx, soon.getNextTrigger()) + "\n", text(n));
        assertEquals("Stop", n.actions[0].title.toString());
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertEquals(soon.getNextTrigger().getTime(), am.getNextAlarmClock().getTriggerTime());

        // The RTC broadcast 10 min before the first later alarm re-runs refreshAlarms.
        ShadowAlarmManager.ScheduledAlarm later = null;
        // Keeps the last RTC alarm found; the alarm clock itself is not of type RTC, so it is
        // skipped.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (a.getType() == AlarmManager.RTC) later = a;
        // For example, Far at now + 3 h gives an RTC broadcast at now + 2 h 50 min.
        assertEquals(far.getNextTrigger().getTime() - 10 * 60000, later.getTriggerAtMs());
        Intent comingLater = sent(later.operation);
        assertEquals("Coming later", comingLater.getAction());
        // Cancelling first means the assert below only passes if the receiver posts the
        // notification again.
        nm.cancel(55);
        new AlarmReceiver().onReceive(ctx, comingLater);
        assertNotNull("coming-soon posted again", shadowOf(nm).getNotification(55));

        // Stop on the notification resets the stored reminder: a one-off switches off.
        long before = System.currentTimeMillis();
        // The Stop action sends the same "Coming alarms" action that the notification's title
        // shows.
        Intent stop = sent(n.actions[0].actionIntent);
        assertEquals("Coming alarms", stop.getAction());
        new AlarmReceiver().onReceive(ctx, stop);
        assertFalse(soon.active);
        assertTrue(soon.rangeStart >= before);
        assertTrue(far.active);
        assertNull(shadowOf(nm).getNotification(55));
        // With Soon switched off, the next alarm clock moves on to Far.
        assertEquals(far.getNextTrigger().getTime(), am.getNextAlarmClock().getTriggerTime());
    }

    @Test
    public void missedAndItsResetSnooze() {
        setting(R.string.missed_Sng);
        // Two hours in the past with its own rangeStart, so refreshAlarms counts this trigger as
        // missed.
        Reminder missed = add("Missed", now - 2 * 3600_000L, true);
        missed.retryCount = 2;
        add("Far", now + 3 * 3600_000L, false);
        AlarmStore.Companion.refreshAlarms(ctx);

        assertNull("coming-soon is off", shadowOf(nm).getNotification(55));
        Notification n = shadowOf(nm).getNotification(255);
        assertEquals("Missed alarms", n.extras.getString(Notification.EXTRA_TITLE));
        // The missed text uses computeNextTrigger with the past-date format, not getNextTrigger,
        // because this trigger is already behind now.
        assertEquals("Missed, " + AlarmStore.Companion.formatPastDate(ctx, missed.computeNextTrigger()) + "\n", text(n));

        long before = System.currentTimeMillis();
        // Tapping the missed notification sends its content intent, and it carries the "Missed
        // alarms" action.
        Intent open = sent(n.contentIntent);
        assertEquals("Missed alarms", open.getAction());
        new AlarmReceiver().onReceive(ctx, open);
        assertTrue("resetSnooze keeps it on", missed.active);
        assertTrue(missed.rangeStart >= before);
        // Resetting the snooze keeps the reminder active, moves rangeStart to now and sets
        // retryCount from 2 back to 0.
        assertEquals(0, missed.retryCount);
        assertNull(shadowOf(nm).getNotification(255));
    }
}
