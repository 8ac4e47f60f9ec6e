/*
 * Tests the stopwatch: its tab buttons, its foreground service, the service's notification and the
 * receiver behind the notification's buttons. Clicks in the tab only start the service with an
 * action; deliver() takes the next started intent, checks its action and runs it on one
 * ServiceController made on first use, and tick() lets the service's timer post and then runs the
 * queued main-looper tasks. The running flag and the lap list live on the service's companion and
 * the tab's views are reached through StopwatchFragment's companion, so setUp resets them and
 * opens MainActivity on the stopwatch tab.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.reminder.StopwatchFragment;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The stopwatch tab, its foreground service, notification and receiver. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowApplication shadowApp;
    private ServiceController<StopWatchForegroundService> sc;
    /**
     * Shown time format, hours:minutes:seconds.hundredths, e.g. 00:01:00.00.
     */
    private static final String TIME = "\\d\\d:\\d\\d:\\d\\d\\.\\d\\d";

    @Before
    public void setUp() {
        // Companion state outlives each service instance, so it is reset before every test.
        StopWatchForegroundService.Companion.setRunning(false);
        laps().clear();
        shadowApp = shadowOf(app);
        Intent open = new Intent(app, MainActivity.class).putExtra("index", 1);
        Robolectric.buildActivity(MainActivity.class, open).setup();
        idle();
        // Clears services started while the activity opened, so deliver() sees only those the test
        // causes.
        shadowApp.clearStartedServices();
    }

    @After
    public void tearDown() {
        // Destroys the service a test left running so it does not outlive the test.
        if (sc != null) sc.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the service's 10 ms ticks post to the main looper, then runs them (a bounded number). */
    private static void tick() throws InterruptedException {
        // Real time passes so the service's 10 ms ticks can post; then at most 500 tasks run, so a
        // task that keeps reposting cannot loop forever.
        Thread.sleep(120);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
    }

    /** Hands the service the intent the app last started it with. */
    private void deliver(String action) {
        Intent i = shadowApp.getNextStartedService();
        assertNotNull(i);
        assertEquals(StopWatchForegroundService.class.getName(), i.getComponent().getClassName());
        assertEquals(action, i.getAction());
        // The same controller takes every later command, so all actions reach one service
        // instance.
        if (sc == null) sc = Robolectric.buildService(StopWatchForegroundService.class, i).create();
        sc.withIntent(i).startCommand(0, 1);
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stopwatch notification is posted under id 88.
        return shadowOf(nm).getNotification(88);
    }

    private static android.widget.Button startBtn() {
        return StopwatchFragment.Companion.startButton();
    }

    private static android.widget.Button stopBtn() {
        return StopwatchFragment.Companion.stopButton();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void startLapPauseResumeAndStopFromTheTab() throws Exception {
        TextView main = StopwatchFragment.Companion.getMainTB();
        LinearLayout laps = (LinearLayout) StopwatchFragment.Companion.lapsView();
        startBtn().performClick();
        deliver("Start");
        tick();
        assertTrue(StopWatchForegroundService.Companion.getRunning());
        assertEquals("Pause", text(startBtn()));
        assertEquals("Lap", text(stopBtn()));
        // After Start the buttons become Pause and Lap and the time has moved off zero.
        assertTrue(text(main).matches(TIME) && !text(main).equals("00:00:00.00"));
        // Holding the queue's lock for a second keeps tick posts from landing; afterwards the
        // shown time has passed one second, so it is worked out from elapsed time, not from how
        // many ticks ran.
        synchronized (Looper.getMainLooper().getQueue()) {
            Thread.sleep(1000); // the ticks are held up for a second: the shown time keeps up
        }
        tick();
        // Fixed-width text, so string order matches time order.
        assertTrue(text(main).compareTo("00:00:01") > 0);

        stopBtn().performClick();
        deliver("Lap");
        assertEquals(1, laps.getChildCount());
        // A lap row is "Lap n", four spaces, the lap time, four spaces, the total time; the
        // notification already names the next lap, "Lap 2", without hundredths.
        assertTrue(text((TextView) laps.getChildAt(0)).matches("Lap 1 {4}" + TIME + " {4}" + TIME));
        assertEquals(View.VISIBLE, laps.getVisibility());
        assertEquals(View.VISIBLE, StopwatchFragment.Companion.splitView().getVisibility());
        assertTrue(notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .matches("Lap 2 {4}\\d\\d:\\d\\d:\\d\\d"));

        startBtn().performClick();
        deliver("Pause");
        tick();
        assertEquals("Resume", text(startBtn()));
        assertEquals("Stop", text(stopBtn()));
        String paused = text(main);
        tick();
        // While paused, more ticks leave the shown time unchanged.
        assertEquals(paused, text(main));

        startBtn().performClick();
        deliver("Resume");
        // A second Resume before the first one's notification update must still leave a single
        // running stopwatch showing Pause.
        StopwatchFragment.resume(app); // Resume tapped again before the notification shows Pause
        deliver("Resume");
        tick();
        assertEquals("Pause", text(startBtn()));
        assertTrue(text(main).compareTo(paused) > 0);

        startBtn().performClick();
        deliver("Pause");
        tick();
        stopBtn().performClick();
        // Stop while paused stops the service; the test then destroys the controller itself, as
        // the system would.
        assertEquals(StopWatchForegroundService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        sc.destroy();
        sc = null;
        tick();
        assertFalse(StopWatchForegroundService.Companion.getRunning());
        // After stopping, time, laps and buttons are back to their starting state.
        assertEquals("00:00:00.00", text(main));
        assertEquals(0, laps.getChildCount());
        assertEquals(View.GONE, laps.getVisibility());
        assertEquals("Start", text(startBtn()));
        assertFalse(stopBtn().isEnabled());
    }

    private void route(int action, String expected) {
        // Takes the intent inside the notification action's PendingIntent and gives it to the
        // receiver, as a tap would; expected is null when the receiver stops the service instead
        // of starting it.
        Intent sent = shadowOf(notification().actions[action].actionIntent).getSavedIntent();
        new StopWatchReceiver().onReceive(app, sent);
        if (expected != null) deliver(expected);
    }

    @Test
    public void notificationActionsGoThroughTheReceiver() throws Exception {
        startBtn().performClick();
        deliver("Start");
        tick();
        StopwatchFragment.Companion.round(app);
        deliver("Lap");
        assertEquals("Pause", notification().actions[0].title.toString());
        assertEquals("Lap", notification().actions[1].title.toString());
        route(1, "Lap");
        // One lap from the companion's round() and one from the notification's Lap button.
        assertEquals(2, laps().size());
        route(0, "Pause");
        tick();
        assertEquals("Resume", notification().actions[0].title.toString());
        assertEquals("Stop", notification().actions[1].title.toString());
        route(0, "Resume");
        StopwatchFragment.pause(app);
        deliver("Pause");
        tick();
        // While paused, action 1 is Stop, which stops the service and clears the laps.
        route(1, null);
        assertEquals(StopWatchForegroundService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        assertFalse(StopWatchForegroundService.Companion.getRunning());
        assertTrue(laps().isEmpty());
    }

    @Test
    public void lapTimesAreFormattedWithCarries() throws Exception {
        sc = Robolectric.buildService(StopWatchForegroundService.class).create();
        // Each case is {elapsedMillis, splitMillis} set before a Lap command: 3,723,450 ms shows
        // as 01:02:03.45, and 3,599,996 ms rounds to 01:00:00.00 with the carry running through
        // seconds and minutes into the hour; likewise 59,996 ms shows as 00:01:00.00.
        long[][] cases = {{3723450, 3599996}, {3783446, 59996}};
        for (long[] c : cases) {
            set("elapsedMillis", c[0]);
            set("splitMillis", c[1]);
            sc.withIntent(new Intent(app, StopWatchForegroundService.class).setAction("Lap")).startCommand(0, 1);
        }
        LinearLayout rows = (LinearLayout) StopwatchFragment.Companion.lapsView();
        // The newest lap is at the top: row 0 is Lap 2 and row 1 is Lap 1.
        assertEquals("Lap 1    01:00:00.00    01:02:03.45", text((TextView) rows.getChildAt(1)));
        assertEquals("Lap 2    00:01:00.00    01:03:03.45", text((TextView) rows.getChildAt(0)));
    }

    private static java.util.List<app.reminder.Lap> laps() {
        return StopWatchForegroundService.Companion.getLaps();
    }

    private void set(String name, long value) throws Exception {
        // Writes the private field on the running service so the next Lap command uses these exact
        // times.
        Field f = StopWatchForegroundService.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(sc.get(), value);
    }
}
