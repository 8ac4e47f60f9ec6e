/*
 * Tests the reminder editor reminderPropsWndow, the windows it opens for a date, the vacation
 * range, snooze and ringtone, and its weekday and hour logic. reminder() sets a new Reminder as
 * the current one in Alerts and opens the editor on it; open() clicks an editor row, keeps the
 * intent the editor started for a result in `started`, and builds that window from it. After the
 * window's OK button, returnResult() checks the window finished with RESULT_OK, hands the result
 * back to the editor and runs the looper for 500 ms; the test then reads the Reminder's fields and
 * the editor's labels. The default locale is saved before each test and restored after, as some
 * tests change it.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.*;
import app.reminder.*;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The alarm editor (reminderPropsWndow), its sub-windows and its day and hour rules. */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditorTest {
    /**
     * The seven weekday check box ids; which day each box shows is set per locale by
     * setupWeekdayLabels, so a box id need not match its label.
     */
    private static final int[] BOXES = {R.id.saBx, R.id.snBx, R.id.mnBx, R.id.tuBx, R.id.wdBx, R.id.thrBx, R.id.frBx};
    private Context app;
    private Locale locale;
    private reminderPropsWndow e;
    /**
     * The last intent the editor started for a result; returnResult replies to it.
     */
    private IntentForResult started;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Alerts gets the application as its context before any editor is built.
        Alerts.appContext = app;
        AlarmStore.alarms.clear();
        locale = Locale.getDefault();
        // every sound can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void dateWindowSetsAOneOffDate() throws Exception {
        // A reminder at 07:00 with one weekday ticked, so the date window has weekly days to
        // replace.
        Reminder r = reminder(7, 2);
        // The calendar button opens the date window with Type "Date"; "From" and "To" are used for
        // the vacation range.
        datePickerWindow w = open(datePickerWindow.class, R.id.ClndrBtn);
        assertEquals("Date", started.intent.getStringExtra("Type"));
        Calendar day = pick(w, 5);
        w.findViewById(R.id.ok_DateBtn).performClick();
        returnResult(w);
        // The picked day's midnight, in milliseconds, is stored in snoozeUntil.
        assertEquals(day.getTimeInMillis(), (long) r.snoozeUntil);
        // the picked date replaces the weekly days
        for (int box : BOXES) assertFalse(((CheckBox) e.findViewById(box)).isChecked());
        assertEquals(new SimpleDateFormat("EEEE, d MMMM").format(day.getTime()), text(R.id.DyRngTB));
    }

    @Test
    public void fromAndToWindowsSetTheVacationRange() throws Exception {
        // Weekdays but no range yet, so the vacation label reads "Not active".
        Reminder r = reminder(7, 2, 3, 4, 5, 6);
        assertEquals("Not active", text(R.id.VacationTB));
        datePickerWindow w = open(datePickerWindow.class, R.id.constraintLayout9);
        assertEquals("From", started.intent.getStringExtra("Type"));
        Calendar from = pick(w, 10);
        w.findViewById(R.id.ok_DateBtn).performClick();
        returnResult(w);
        // the editor goes on to ask for the end
        started = shadowOf(e).getNextStartedActivityForResult();
        assertEquals("To", started.intent.getStringExtra("Type"));
        w = Robolectric.buildActivity(datePickerWindow.class, started.intent).setup().get();
        Calendar to = pick(w, 20);
        w.findViewById(R.id.ok_DateBtn).performClick();
        returnResult(w);
        // Both range ends are the picked days' midnights; setting them also turns on hasRange and
        // the vacation switch.
        assertEquals(from.getTimeInMillis(), (long) r.startMillis);
        assertEquals(to.getTimeInMillis(), (long) r.endMillis);
        assertTrue(r.hasRange);
        assertTrue(((Switch) e.findViewById(R.id.VacationSW)).isChecked());
        DateFormat f = DateFormat.getDateInstance();
        assertEquals("Start: " + f.format(from.getTime()) + " End: " + f.format(to.getTime()), text(R.id.VacationTB));
    }

    @Test
    public void snoozeWindowSetsIntervalAndCount() throws Exception {
        Reminder r = reminder(7);
        // Defaults are 5 minutes and 3 retries; the leading spaces are part of the label's format.
        assertEquals(" 5 minutes,  3 times", text(R.id.SnoozeTB));
        // Each row is {period button, expected minutes, repeat button, expected maxRetries}; rpt0
        // gives 3, rpt1 gives 5 and rpt2 gives -1, which the label shows as "Forever".
        int[][] picks = {{R.id.prd10, 10, R.id.rpt2, -1}, {R.id.prd15, 15, R.id.rpt1, 5},
            {R.id.prd30, 30, R.id.rpt0, 3}, {R.id.prd5, 5, R.id.rpt2, -1}};
        String[] labels = {" 10 minutes,  Forever", " 15 minutes,  5 times", " 30 minutes,  3 times", " 5 minutes,  Forever"};
        // The two buttons expected checked when the window opens: the defaults first, then after
        // each round the pick just made.
        int[] shown = {R.id.prd5, R.id.rpt0};
        for (int i = 0; i < picks.length; i++) {
            snooze_window w = open(snooze_window.class, R.id.constraintLayout8);
            // the window opens on the reminder's current choice
            assertTrue(((RadioButton) w.findViewById(shown[0])).isChecked());
            assertTrue(((RadioButton) w.findViewById(shown[1])).isChecked());
            w.findViewById(picks[i][0]).performClick();
            w.findViewById(picks[i][2]).performClick();
            w.findViewById(R.id.ok_snzBtn).performClick();
            returnResult(w);
            assertEquals(picks[i][1], r.snoozeMinutes);
            assertEquals(picks[i][3], r.maxRetries);
            assertEquals(labels[i], text(R.id.SnoozeTB));
            // The next opening must show this round's choice, proving the window reads the
            // reminder's current values.
            shown = new int[] {picks[i][0], picks[i][2]};
        }
    }

    @Test
    public void ringtoneWindowSetsTheSound() throws Exception {
        Reminder r = reminder(7);
        assertEquals("Default sound", text(R.id.ToneTB));
        RingtoneWindow w = open(RingtoneWindow.class, R.id.constraintLayout6);
        ListView sounds = w.findViewById(R.id.LV1);
        // Position 0 is the default sound, checked when the reminder has no other.
        assertEquals(0, sounds.getCheckedItemPosition());
        ((SeekBar) w.findViewById(R.id.seekBar1)).setProgress(40);
        // Item 2 is alarm_sound2, stored as name "Default sound 2" with index 2.
        shadowOf(sounds).performItemClick(2);
        // the window is made again, as after a change it does not handle itself
        Bundle state = new Bundle();
        // The saved state carries the picked sound and volume into the new window built from the
        // same intent.
        w.onSaveInstanceState(state);
        w = Robolectric.buildActivity(RingtoneWindow.class, started.intent).setup(state).get();
        w.findViewById(R.id.okBtn).performClick();
        returnResult(w);
        assertEquals(Alerts.Companion.getResourceUri(app, R.raw.alarm_sound2), r.ringtoneUri);
        assertEquals("Default sound 2", r.ringtoneName);
        assertEquals(2, r.index);
        assertEquals(0.4f, r.volume, 0.001f);
        assertEquals("Default sound 2", text(R.id.ToneTB));

        // a sound no longer in the list: OK with nothing picked falls back to the app's default
        r.ringtoneName = "Old song";
        r.index = -1;
        // A resource URI that matches no sound in the list, with index -1.
        r.ringtoneUri = Uri.parse("android.resource://" + app.getPackageName() + "/1");
        w = open(RingtoneWindow.class, R.id.constraintLayout6);
        w.findViewById(R.id.okBtn).performClick();
        returnResult(w);
        assertEquals(2131755009, R.raw.alarm_sound0);
        // With nothing picked, OK falls back to alarm_sound0, named "Default sound" at index 0.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarm_sound0), r.ringtoneUri);
        assertEquals("Default sound", r.ringtoneName);
        assertEquals(0, r.index);
        assertEquals("Default sound", text(R.id.ToneTB));

        // a music file while storage may not be read yet: the window opens on the music list
        r.ringtoneName = "Song";
        r.ringtoneUri = Uri.parse("/sdcard/Music/song.mp3");
        r.index = -1;
        w = open(RingtoneWindow.class, R.id.constraintLayout6);
        // switch2 checked means the window opened on the music list rather than the built-in
        // sounds.
        assertTrue(((Switch) w.findViewById(R.id.switch2)).isChecked());
    }

    @Test
    public void restoredEditorTurnsTheWheelsBack() throws Exception {
        reminder(7);
        Bundle state = new Bundle();
        // The editor's saved state is used to build a fresh editor; its hour wheel must give back
        // 7:00 without the test touching it.
        e.onSaveInstanceState(state);
        e = Robolectric.buildActivity(reminderPropsWndow.class, new Intent(app, reminderPropsWndow.class)).setup(state).get();
        AlarmListTest.settle();
        e.buildTimeText();
        assertEquals("7:00", e.getTimeText());
    }

    @Test
    public void weekdayBoxesFollowTheLocaleWeek() throws Exception {
        reminder(7);
        // Sunday-, Monday- and Saturday-first weeks
        for (Locale l : new Locale[] {Locale.US, Locale.FRANCE, new Locale("fr", "DZ")}) {
            // DateFormatSymbols created after this call use the new default locale, so the
            // expected names change with it.
            Locale.setDefault(l);
            // All boxes are cleared first so the checked set below reflects only setSelectedDays.
            for (int box : BOXES) ((CheckBox) e.findViewById(box)).setChecked(false);
            e.setupWeekdayLabels();
            e.setSelectedDays(new Integer[] {1, 6}); // Sunday and Friday
            // getShortWeekdays is indexed by Calendar constants, 1 = Sunday to 7 = Saturday, so
            // names[1] and names[6] are Sunday and Friday.
            String[] names = new DateFormatSymbols().getShortWeekdays();
            Set<String> checked = new HashSet<>();
            for (int box : BOXES) {
                CheckBox b = e.findViewById(box);
                if (b.isChecked()) checked.add(b.getText().toString());
            }
            // Compares labels rather than box ids, so the check holds whichever box a locale puts
            // each day in.
            assertEquals(l.toString(), Set.of(names[1], names[6]), checked);
            // getSelectedDays must return the same Calendar numbers that were set.
            assertEquals(l.toString(), Set.of(1, 6), Set.of(e.getSelectedDays()));
        }
        // the first box is the locale's first weekday
        assertEquals(new DateFormatSymbols().getShortWeekdays()[Calendar.SATURDAY],
            ((CheckBox) e.findViewById(R.id.saBx)).getText().toString());
    }

    @Test
    public void hourWheelGivesTheTwentyFourHourTime() throws Exception {
        reminder(7);
        // Index 0 is the AM label and 1 is PM; setting the button's text chooses the half of the
        // day.
        String[] amPm = new DateFormatSymbols().getAmPmStrings();
        // 12-hour wheel "01".."12": index 11 is 12
        Object[][] cases = {{11, 0, "0:47"}, {11, 1, "12:47"}, {2, 1, "15:47"}, {0, 0, "1:47"}, {8, 1, "21:47"}};
        // Each case is {hour wheel index, AM/PM index, expected text}; index 2 is "03", so PM
        // gives 15:47, and index 11 is "12", so AM gives 0:47 and PM 12:47; the minute wheels
        // always give 47.
        for (Object[] c : cases) {
            ((Button) e.findViewById(R.id.AM_Btn)).setText(amPm[(Integer) c[1]]);
            wheels((Integer) c[0]);
            e.buildTimeText();
            assertEquals((String) c[2], e.getTimeText());
        }
        // German uses a 24-hour clock, so the reopened editor's hour wheel index is the hour
        // itself: 0, 13 and 23.
        Locale.setDefault(Locale.GERMANY);
        reminder(7);
        assertTrue(e.is24Hour());
        for (int h : new int[] {0, 13, 23}) {
            wheels(h);
            e.buildTimeText();
            assertEquals(h + ":47", e.getTimeText());
        }
    }

    /** Opens the editor on a new reminder at hour:00 with these weekdays. */
    private Reminder reminder(int hour, Integer... days) throws InterruptedException {
        Calendar c = Calendar.getInstance();
        // Local 1 January 1970 at hour:00:00; only the time of day matters to the editor's wheels.
        c.set(1970, 0, 1, hour, 0, 0);
        Reminder r = new Reminder("Trip", c.getTimeInMillis());
        r.days = days;
        // The editor works on the current reminder, so it is set before the editor is built and
        // later assertions read the same object.
        Alerts.Companion.setCurrentReminder(r);
        e = Robolectric.buildActivity(reminderPropsWndow.class, new Intent(app, reminderPropsWndow.class)).setup().get();
        AlarmListTest.settle();
        return r;
    }

    /** Sets the wheels far down their endless lists, as their scroll listener does. */
    private void wheels(int hourIndex) {
        ((InfiniteRotationView) e.findViewById(R.id.HourLV)).setFrstItm(hourIndex + (e.is24Hour() ? 24 : 12) * 60);
        ((InfiniteRotationView) e.findViewById(R.id.MntLV)).setFrstItm(4 + 6 * 60);
        ((InfiniteRotationView) e.findViewById(R.id.MntLV1)).setFrstItm(7 + 10 * 60);
    }

    private <T extends Activity> T open(Class<T> window, int clicked) {
        // Clicking the row must start the window for a result; the started intent is kept for
        // returnResult.
        e.findViewById(clicked).performClick();
        started = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(window.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(window, started.intent).setup().get();
    }

    private void returnResult(Activity w) {
        // The window must have finished itself with RESULT_OK before its result is passed on.
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // The data sent back is an empty Intent, so the changes the tests assert do not come from
        // result extras.
        shadowOf(e).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // Advances the main looper clock by 500 ms so work the editor posts, including delayed
        // posts within that span, runs before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Picks the day daysAhead days from today in the window's calendar; returns its midnight. */
    private static Calendar pick(datePickerWindow w, int daysAhead) {
        // Today plus daysAhead, e.g. 5 gives five days from now, then moved to that day's
        // midnight.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Calendar.set with a date and time leaves milliseconds alone, so they are zeroed here to
        // match the stored values exactly.
        day.set(Calendar.MILLISECOND, 0);
        CalendarView cv = w.findViewById(R.id.ClndrVw1);
        // The date-change listener is read by reflection from the CalendarView's delegate and
        // called directly, standing in for a tap on the day.
        CalendarView.OnDateChangeListener l =
            ReflectionHelpers.getField(ReflectionHelpers.getField(cv, "mDelegate"), "mOnDateChangeListener");
        l.onSelectedDayChange(cv, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The window shows the chosen day in its selected-day label, in the default date format.
        assertEquals(DateFormat.getDateInstance().format(day.getTime()), ((TextView) w.findViewById(R.id.SlctdDayTB)).getText().toString());
        return day;
    }

    private String text(int id) {
        return ((TextView) e.findViewById(id)).getText().toString();
    }
}
