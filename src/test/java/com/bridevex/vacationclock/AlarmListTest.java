/*
 * Robolectric tests that drive MainActivity's alarm list the way a user would. Toolbar items open
 * the reminderPropsWndow editor, and its result is delivered back to the list. Taps go to the
 * decor view as touch events. Swipe-delete runs through the list's ItemTouchHelper callback, and
 * undo through the snackbar. The tests check the shared AlarmStore.alarms, the JSON in shared
 * preferences, the next alarm clock registered with AlarmManager, and the rows the RecyclerView
 * shows. store() saves alarms before launch(), and the list then shows them.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.reminder.*;
import java.time.Duration;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** The alarm list of MainActivity: add and edit through the editor, switch, swipe-delete, sort. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private Context app;
    private ActivityController<MainActivity> mc;
    private MainActivity main;

    @Before
    public void reset() {
        // AlarmStore, Alerts and MainActivity keep this state in static fields, so each test
        // clears it and starts with an empty list and no adapter.
        app = RuntimeEnvironment.getApplication();
        AlarmStore.alarms.clear();
        AlarmStore.Companion.setReminderAdapter(null);
        MainActivity.addNewTimer = false;
        Alerts.appContext = app;
    }

    @Test
    public void addThenEditAnAlarmThroughTheEditor() throws Exception {
        launch();
        // With an empty list, newmenuMI prepares "Alarm 1" in Alerts.currentReminder and starts
        // the editor for a result.
        IntentForResult started = menu(R.id.newmenuMI);
        assertEquals(reminderPropsWndow.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Alarm 1", Alerts.currentReminder.name);

        // The editor is built from the intent that main started; settle lets its wheels finish
        // their Timer work.
        reminderPropsWndow e = Robolectric.buildActivity(reminderPropsWndow.class, started.intent).setup().get();
        settle();
        ((EditText) e.findViewById(R.id.rmName)).setText("Run");
        // 9:47 PM: hour wheel index 8 ("09"), minute wheels 4 and 7, and PM
        setWheels(e, 8, 4, 7);
        Button amPm = e.findViewById(R.id.AM_Btn);
        // The AM/PM button toggles on each click, so it is clicked only when it does not already
        // show PM.
        if (!amPm.getText().toString().equals("PM")) amPm.performClick();
        assertEquals("PM", amPm.getText().toString());
        e.findViewById(R.id.saBx).performClick(); // Sunday in a Sunday-first week
        e.findViewById(R.id.wdBx).performClick(); // Thursday
        // OK sets RESULT_OK; returnToMain then replays the list's pause, the delivery of the
        // result, and its resume.
        e.findViewById(R.id.OkBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        returnToMain(started, Activity.RESULT_OK);

        assertEquals(1, AlarmStore.alarms.size());
        Reminder r = AlarmStore.alarms.get(0);
        assertEquals("Run", r.name);
        // Sunday is 1 and Thursday 5 in Calendar numbering, stored in that order.
        assertArrayEquals(new Integer[] {1, 5}, r.days);
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(r.startTime);
        assertEquals(21, t.get(Calendar.HOUR_OF_DAY));
        assertEquals(47, t.get(Calendar.MINUTE));
        View row = list().getChildAt(0);
        assertEquals("Run", text(row, R.id.remTB));
        assertEquals("(9:47 PM)", text(row, R.id.datesTB));
        assertEquals("Sun, Thu", text(row, R.id.daysTB));
        assertTrue(((Switch) row.findViewById(R.id.switch1)).isChecked());
        assertTrue(stored().contains("\"name\":\"Run\""));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(nextAlarmClock());
        // The alarm clock registered with AlarmManager is the reminder's next trigger, at
        // 21:00-something on one of the two chosen days.
        assertEquals(r.getNextTrigger().getTime(), next.getTimeInMillis());
        assertEquals(21, next.get(Calendar.HOUR_OF_DAY));
        assertTrue(next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || next.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY);

        // a tap on the row opens the editor on a copy; OK replaces the stored alarm
        tap(row.findViewById(R.id.remTB));
        started = shadowOf(main).getNextStartedActivityForResult();
        assertNotSame(r, Alerts.currentReminder);
        e = Robolectric.buildActivity(reminderPropsWndow.class, started.intent).setup().get();
        settle();
        assertTrue(((CheckBox) e.findViewById(R.id.wdBx)).isChecked());
        ((EditText) e.findViewById(R.id.rmName)).setText("Walk");
        e.findViewById(R.id.OkBtn).performClick();
        returnToMain(started, Activity.RESULT_OK);
        assertEquals(1, AlarmStore.alarms.size());
        assertEquals("Walk", AlarmStore.alarms.get(0).name);
        // Only the name changed, so startTime is kept; the edit replaces the alarm instead of
        // adding one, so the count stays one.
        assertEquals(r.startTime, AlarmStore.alarms.get(0).startTime);
        assertEquals("Walk", text(list().getChildAt(0), R.id.remTB));
        assertTrue(stored().contains("\"name\":\"Walk\""));
    }

    @Test
    public void cancelAndBackChangeNothing() {
        store("Alarm 2", 8, 2);
        store("Alarm 7", 9, 3);
        store("Alarm 3b", 10, 4);
        launch();
        String before = stored();
        // Of the three names only 2 and 7 are plain numbers, "3b" is not, so the new name is
        // "Alarm 8" whatever order the list is in.
        IntentForResult started = menu(R.id.newmenuMI);
        // the new name follows the highest plain number among the default names
        assertEquals("Alarm 8", Alerts.currentReminder.name);
        leaveEditor(started, false);
        // Cancel leaves the saved JSON exactly as it was.
        assertEquals(before, stored());

        // The rows keep insertion order here, so row 0 is "Alarm 2".
        tap(list().getChildAt(0).findViewById(R.id.remTB));
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("Alarm 2", Alerts.currentReminder.name);
        leaveEditor(started, true);
        assertEquals(before, stored());
    }

    @Test
    public void switchTurnsAnAlarmOffAndOn() {
        Reminder r = store("Tea", 7, 3);
        launch();
        long first = nextAlarmClock();
        assertEquals(r.getNextTrigger().getTime(), first);

        tap(list().getChildAt(0).findViewById(R.id.switch1));
        // r is read again from the list after the toggle, so the checks look at the object the
        // list holds.
        r = AlarmStore.alarms.get(0);
        assertFalse(r.active);
        // Switching the only alarm off leaves AlarmManager with no alarm clock.
        assertNull(app.getSystemService(AlarmManager.class).getNextAlarmClock());
        assertTrue(stored().contains("\"active\":false"));

        tap(list().getChildAt(0).findViewById(R.id.switch1));
        assertTrue(r.active);
        // Switching it on again registers the same trigger time.
        assertEquals(first, nextAlarmClock());
        assertTrue(stored().contains("\"active\":true"));
    }

    @Test
    public void swipeDeleteAndUndo() throws Exception {
        store("Tea", 7, 3);
        launch();
        RecyclerView list = list();
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(0);
        SwipeUnderlayHelper helper = swipeHelper(list);
        // A dX of minus the row's width draws the row fully swiped left; onSwiped then follows, as
        // ItemTouchHelper calls it after a left swipe.
        helper.onChildDraw(new Canvas(), list, vh, -vh.itemView.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        helper.onSwiped(vh, ItemTouchHelper.LEFT);
        // a tap on the delete button uncovered at the row's right end
        Rect row = new Rect();
        Rect all = new Rect();
        vh.itemView.getGlobalVisibleRect(row);
        list.getGlobalVisibleRect(all);
        // 10 px in from the list's right edge, at the vertical centre of the row.
        tap(all.right - 10, row.exactCenterY());
        // The delete empties the list, writes "[]", clears the alarm clock and shows the
        // empty-list text.
        assertTrue(AlarmStore.alarms.isEmpty());
        assertEquals("[]", stored());
        assertNull(app.getSystemService(AlarmManager.class).getNextAlarmClock());
        assertEquals(View.VISIBLE, main.findViewById(R.id.EmptyTB).getVisibility());

        // The snackbar sits in the window, so its action is found from the decor view; idle runs
        // the work that undo posts.
        View undo = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Undo", ((TextView) undo).getText().toString());
        undo.performClick();
        idle();
        assertEquals(1, AlarmStore.alarms.size());
        assertTrue(stored().contains("\"name\":\"Tea\""));
        // Undo brings the stored alarm back and registers its next trigger again.
        assertEquals(AlarmStore.alarms.get(0).getNextTrigger().getTime(), nextAlarmClock());
    }

    @Test
    public void sortMenuOrdersTheList() {
        // ids 0, 1, 2; next triggers 1, 3 and 5 days ahead; start times 10:00, 8:00, 12:00
        store("Charlie", 10, 1);
        store("Alpha", 8, 3);
        store("Bravo", 12, 5);
        launch();
        // The items apply in turn to the list as the previous one left it. By time: Alpha 8:00,
        // Charlie 10:00, Bravo 12:00. By next alarm: Charlie, Alpha, Bravo. The final noSortMI
        // brings back insertion order even after the sorts.
        int[] items = {R.id.nameMI1, R.id.nameMI0, R.id.TimeMI1, R.id.TimeMI0, R.id.dateMI0, R.id.dateMI1, R.id.nameMI1, R.id.noSortMI};
        String[] orders = {"Alpha Bravo Charlie", "Charlie Bravo Alpha", "Alpha Charlie Bravo", "Bravo Charlie Alpha",
            "Bravo Alpha Charlie", "Charlie Alpha Bravo", "Alpha Bravo Charlie", "Charlie Alpha Bravo"};
        String[] titles = {"Name ascending", "Name descending", "Time ascending", "Time descending",
            "Next alarm descending", "Next alarm ascending", "Name ascending", "Sort"};
        Toolbar bar = main.findViewById(R.id.toolbar3);
        for (int i = 0; i < items.length; i++) {
            bar.getMenu().performIdentifierAction(items[i], 0);
            idle();
            List<String> names = new ArrayList<>();
            for (Reminder r : AlarmStore.Companion.getReminderAdapter().getReminders()) names.add(r.name);
            assertEquals(titles[i], orders[i], String.join(" ", names));
            // The first visible row matches the adapter's first reminder, which shows the
            // RecyclerView was redrawn.
            assertEquals(names.get(0), text(list().getChildAt(0), R.id.remTB));
            // the sort item shows the chosen order
            assertEquals(titles[i], bar.getMenu().findItem(R.id.sortMI).getTitle().toString());
        }
    }

    @Test
    public void resumingTheListLeavesNoTimerThreadsBehind() throws Exception {
        store("Tea", 7, 3);
        store("Walk", 8, 4);
        launch();
        int before = timerThreads();
        for (int i = 0; i < 3; i++) {
            // Each cycle takes the list away and brings it back. The count check after three
            // cycles passes only if the Timers started on each resume end when the list goes away.
            mc.pause().stop().restart().resume();
            idle();
        }
        assertTrue("timer threads left behind", timerThreads() <= before);
    }

    @Test
    public void aVacationWithOnlyAStartDateIsListed() {
        Reminder r = store("Trip", 7, 3);
        r.hasRange = true;
        r.startMillis = System.currentTimeMillis() - 86400000L;
        // The range has a start but no end; it is saved again so that launch() loads the range.
        AlarmStore.Companion.saveAlarms(app, false);
        launch();
        assertEquals("Trip", text(list().getChildAt(0), R.id.remTB));
    }

    /** Live java.util.Timer threads, once the ones just cancelled have ended. */
    private static int timerThreads() throws InterruptedException {
        // The sleep lets just-cancelled Timer threads exit; java.util.Timer names its threads
        // "Timer-" followed by a number.
        Thread.sleep(300);
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) n++;
        return n;
    }

    /** Stores a weekly alarm at hour:00 on the weekday daysAhead days from today. */
    private Reminder store(String name, int hour, int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        // Example: daysAhead 3 on a Monday gives Thursday, 5.
        int day = c.get(Calendar.DAY_OF_WEEK);
        // The date is then fixed at 1 January 1970, local time, so the start time carries just the
        // hour; the weekday lives in days.
        c.set(1970, 0, 1, hour, 0, 0);
        Reminder r = new Reminder(name, c.getTimeInMillis());
        r.days = new Integer[] {day};
        AlarmStore.alarms.add(r);
        AlarmStore.Companion.saveAlarms(app, false);
        return r;
    }

    private void launch() {
        // setup() takes the activity through create, start and resume; idle runs what it posted to
        // the main looper.
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        idle();
    }

    private IntentForResult menu(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar3)).getMenu().performIdentifierAction(id, 0);
        // The editor is started for a result, so the intent is read from the shadow's list of
        // activities started for a result.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /** The editor covers the list, then its result comes back and the list resumes. */
    private void returnToMain(IntentForResult started, int code) {
        // Stopping main first means the result arrives while the list is stopped, and restart and
        // resume then follow.
        mc.pause().stop();
        shadowOf(main).receiveResult(started.intent, code, new Intent());
        mc.restart().resume();
        idle();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.remindersCY);
    }

    private void tap(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        tap(r.exactCenterX(), r.exactCenterY());
    }

    /** A tap at a window point; the wait keeps the next tap from being a double tap. */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        View root = main.getWindow().getDecorView();
        // Both events share downTime t, and the up comes 20 ms later at the same point, which
        // views treat as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Edits the name, leaves by Cancel or Back; nothing changes. */
    private void leaveEditor(IntentForResult started, boolean back) {
        reminderPropsWndow e = Robolectric.buildActivity(reminderPropsWndow.class, started.intent).setup().get();
        ((EditText) e.findViewById(R.id.rmName)).setText("Changed");
        // Back and Cancel must both finish the editor with RESULT_CANCELED after the name was
        // edited.
        if (back) e.onBackPressed();
        else e.findViewById(R.id.CnclBtn).performClick();
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        returnToMain(started, Activity.RESULT_CANCELED);
        List<String> names = new ArrayList<>();
        for (Reminder r : AlarmStore.alarms) names.add(r.name);
        // These are the three names that cancelAndBackChangeNothing stored, still in their order.
        assertEquals("Alarm 2,Alarm 7,Alarm 3b", String.join(",", names));
        assertEquals(3, list().getAdapter().getItemCount());
    }

    private static SwipeUnderlayHelper swipeHelper(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // ItemTouchHelper is attached as an item decoration; its callback is read from the
                // private field mCallback by reflection.
                return ReflectionHelpers.getField(list.getItemDecorationAt(i), "mCallback");
            }
        }
        throw new AssertionError("no swipe helper");
    }

    private long nextAlarmClock() {
        AlarmManager.AlarmClockInfo info = app.getSystemService(AlarmManager.class).getNextAlarmClock();
        // The test fails if no alarm clock is registered; otherwise the trigger time is returned
        // in epoch milliseconds.
        assertNotNull(info);
        return info.getTriggerTime();
    }

    private String stored() {
        return app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).getString("VacationClockAlarms", null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Turns the wheels as a finger would, so the items at these indexes end on top. */
    private static void setWheels(reminderPropsWndow e, int... indexes) throws InterruptedException {
        int[] ids = {R.id.HourLV, R.id.MntLV, R.id.MntLV1};
        for (int step = 0; step < 2; step++) {
            for (int i = 0; i < 3; i++) {
                InfiniteRotationView w = e.findViewById(ids[i]);
                // The target is the index plus 60 whole turns of the item list: with n items,
                // index 8 becomes 8 + 60n.
                int target = indexes[i] + w.adapter.items.size() * 60;
                // Step 0 jumps 25 items short of the target, and step 1 smooth-scrolls to target +
                // 1; settle runs after each step for all three wheels.
                if (step == 0) w.recyclerView.scrollToPosition(target - 25);
                else w.recyclerView.smoothScrollToPosition(target + 1);
            }
            settle();
        }
    }

    /** Lets the wheels' Timer tasks run and the main looper settle them. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            // A real 100 ms sleep gives the Timer threads wall-clock time, then idleFor moves the
            // paused main looper 100 ms to run what they posted; this repeats eight times.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
