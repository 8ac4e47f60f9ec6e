/*
 * Robolectric tests of AlarmStore's companion functions: the wording of the countdown text, the
 * header label that updateAlarmLabel writes into the Alerts title, subtitle and time views, the
 * JSON save and load through shared preferences, and filterAlarms' choice of due alarms. Each test
 * starts with an empty AlarmStore.alarms and with Alerts.appContext set to the test application.
 * setUp waits until at least ten seconds of the current minute remain, so times built from now
 * stay in the minute the code under test sees.
 */
package app.reminder;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import com.bridevex.vacationclock.R;
import com.google.android.material.tabs.TabLayout;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AlarmStore's rules: the "reminder in" label, storage of the list and which alarms are due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {
    /**
     * The Kotlin companion instance, through which these Java tests call AlarmStore's functions.
     */
    private static final AlarmStore.Companion S = AlarmStore.Companion;
    private Application ctx;
    private long now;

    @Before
    public void setUp() throws InterruptedException {
        ctx = RuntimeEnvironment.getApplication();
        AlarmStore.alarms.clear();
        Alerts.appContext = ctx;
        // Triggers fall on whole minutes: keep clear of the next minute's start.
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(500);
        now = System.currentTimeMillis();
    }

    /**
     * Appends to the shared list without saving; only an explicit saveAlarms call writes it to
     * storage.
     */
    private Reminder add(String name, long startTime) {
        Reminder r = new Reminder(name, startTime);
        AlarmStore.alarms.add(r);
        return r;
    }

    /**
     * The raw JSON under the same preferences file and key that saveAlarms writes, or null if
     * nothing was written.
     */
    private String stored() {
        return ctx.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getString("VacationClockAlarms", null);
    }

    @Test
    public void reminderTextWording() {
        // Days win over hours: with one day, the 5 h 30 min are left out. Counts of one and two
        // are spelled out, larger counts are digits.
        assertEquals("Reminder in one day.", S.buildReminderText(ctx, 1, 5, 30));
        assertEquals("Reminder in two days.", S.buildReminderText(ctx, 2, 0, 0));
        assertEquals("Reminder in 11 days.", S.buildReminderText(ctx, 11, 0, 0));
        assertEquals("Reminder in 5 hours and 30 minutes.", S.buildReminderText(ctx, 0, 5, 30));
        assertEquals("Reminder in one hour and one minute.", S.buildReminderText(ctx, 0, 1, 1));
        assertEquals("Reminder in two hours and two minutes.", S.buildReminderText(ctx, 0, 2, 2));
        assertEquals("Reminder in 12 hours.", S.buildReminderText(ctx, 0, 12, 0));
        assertEquals("Reminder in 21 minutes.", S.buildReminderText(ctx, 0, 0, 21));
        // All parts zero gives the "a few seconds" wording.
        assertEquals("Reminder in a few seconds.", S.buildReminderText(ctx, 0, 0, 0));
        assertEquals(0, S.pluralCategory(0));
        assertEquals(3, S.pluralCategory(15));
    }

    @Test
    public void alarmLabel() {
        // TabLayout needs a themed context, so the application is wrapped in AppTheme; the label
        // code is given a layout with one tab.
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(ctx, R.style.AppTheme));
        tabs.addTab(tabs.newTab());
        Alerts.Companion.setTabLayout(tabs);
        TextView title = new TextView(ctx), subtitle = new TextView(ctx), time = new TextView(ctx);
        Alerts.Companion.setTitleView(title);
        Alerts.Companion.setSubtitleView(subtitle);
        Alerts.Companion.setTimeView(time);

        // With an empty list, title and time show "Alarm"; INVISIBLE hides the subtitle but keeps
        // its space in the layout.
        S.updateAlarmLabel(ctx, true);
        assertEquals("Alarm", title.getText().toString());
        assertEquals("Alarm", time.getText().toString());
        assertEquals(View.INVISIBLE, subtitle.getVisibility());

        add("Far", now + 5 * 3600_000L);
        // A snooze keeps its milliseconds: 2 h 30 min 30 s from now.
        add("Near", now + 6 * 3600_000L).snoozeMillis = now + 9030_000L;
        // Near's snooze, about 2 h 30 min 30 s away, comes before Far's 5 h trigger, so it drives
        // the label; the seconds do not appear, and the subtitle names Near.
        S.updateAlarmLabel(ctx, false);
        assertEquals("Reminder in two hours and 30 minutes.", title.getText().toString());
        assertEquals("Alarm", time.getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertTrue(subtitle.getText().toString(), subtitle.getText().toString().startsWith("(Near) "));

        // Switching every reminder off leads to the "stopped" wording, not "finished".
        for (Reminder r : AlarmStore.alarms) r.setActive(false);
        S.updateAlarmLabel(ctx, true);
        assertEquals("All reminders are stopped", title.getText().toString());
        assertEquals("All reminders are stopped", time.getText().toString());
        assertEquals(View.INVISIBLE, subtitle.getVisibility());

        Reminder r = AlarmStore.alarms.get(0);
        // A next trigger cached before it passed.
        r.active = true;
        r.nextTrigger = new Date(now - 60000);
        // With dirty false, the cached past date is used as is. An active reminder whose trigger
        // has passed, with the other reminder still off, gives "finished".
        r.dirty = false;
        S.updateAlarmLabel(ctx, false);
        assertEquals("All reminders are finished", title.getText().toString());
    }

    @Test
    public void saveLoadRoundTripKeepsUris() {
        Reminder r = add("Gym", now);
        r.ringtoneUri = Uri.parse("content://media/internal/audio/media/12");
        r.days = new Integer[] {2, 4};
        r.hasRange = true;
        r.startMillis = now;
        r.endMillis = now + 86400_000L;
        r.snoozeMinutes = 10;
        r.computeNextTrigger();
        // toJson writes the Uri as its plain string, and parseReminder turns that string back into
        // an equal Uri.
        String json = Alerts.Companion.toJson(r);
        assertTrue(json, json.contains("\"ringtoneUri\":\"content://media/internal/audio/media/12\""));
        assertEquals(r.ringtoneUri, Alerts.Companion.parseReminder(json).ringtoneUri);
        java.util.List<Integer> days = new com.google.gson.Gson().fromJson("[2,4]", new type.capture.TypeToken<java.util.List<Integer>>() {}.type);
        assertEquals(java.util.Arrays.asList(r.days), days);

        // An unforced save; the list is not empty, so it is written.
        S.saveAlarms(ctx, false);
        AlarmStore.alarms.clear();
        S.loadAlarms(ctx);
        Reminder back = AlarmStore.alarms.get(0);
        assertEquals("Gym", back.name);
        assertEquals(r.ringtoneUri, back.ringtoneUri);
        assertArrayEquals(r.days, back.days);
        assertEquals(r.endMillis, back.endMillis);
        assertEquals(10, back.snoozeMinutes);
        assertTrue(back.hasRange);
        // A loaded reminder comes back marked dirty, so its next trigger is computed again on
        // first use and still matches the one before saving.
        assertTrue(back.dirty);
        // lastTrigger is compared only to the minute: both values are divided by 60000 ms.
        assertEquals(r.lastTrigger.getTime() / 60000, back.lastTrigger.getTime() / 60000);
        assertEquals(r.getNextTrigger(), back.getNextTrigger());

        // An empty list is written only when forced.
        AlarmStore.alarms.clear();
        S.saveAlarms(ctx, false);
        // The unforced save of the empty list left the earlier JSON, with "Gym", in place.
        assertTrue(stored().contains("\"Gym\""));
        S.saveAlarms(ctx, true);
        // The forced save writes the empty JSON array.
        assertEquals("[]", stored());
    }

    @Test
    public void filterAlarmsDueWithinTheLastMinute() {
        Reminder due = add("Due", now);
        Reminder missed = add("Missed", now - 5 * 60000);
        Reminder off = add("Off", now);
        off.setActive(false);
        Reminder snoozed = add("Snoozed", now);
        snoozed.snoozed = true;
        // Missed, five minutes back, is kept only when the second argument is false; Snoozed is
        // added only when the third is true. Off, which is inactive, is left out in all three
        // calls.
        assertEquals(java.util.Arrays.asList(due), S.filterAlarms(ctx, AlarmStore.AlarmType.all, true, false));
        assertEquals(java.util.Arrays.asList(due, snoozed), S.filterAlarms(ctx, AlarmStore.AlarmType.all, true, true));
        assertEquals(java.util.Arrays.asList(due, missed), S.filterAlarms(ctx, AlarmStore.AlarmType.all, false, false));
    }
}
