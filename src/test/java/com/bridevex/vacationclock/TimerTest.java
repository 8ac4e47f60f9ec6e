/*
 * Drives the timer tab of MainActivity, TimerForegroundService and TimerReceiver under
 * Robolectric. The tab and the receiver only record service intents through ShadowApplication.
 * Each test takes those intents with nextServiceIntent and hands them to a ServiceController, so
 * the service runs a command only when the test delivers it. Time passing is simulated by calling
 * tick and finish on the service's ShadowCountDownTimer. The checks read the fragment's static
 * views, the posted notifications and the sources given to ShadowMediaPlayer.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import app.reminder.Alerts;
import app.reminder.TimerFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The timer tab, its foreground service, notification and receiver. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowApplication shadowApp;
    /**
     * Every data source a ShadowMediaPlayer is asked to play, in order, so a test can check which
     * tone rang.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        // The running flag is static in the companion, so it can carry over from an earlier test
        // unless it is cleared here.
        TimerForegroundService.Companion.setServiceRunning(false);
        Alerts.appContext = app; // set by MainActivity, which a running timer was started from
        shadowApp = shadowOf(app);
        // Each source is recorded and reported as a 100 ms clip with no preparation delay, so
        // playback can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** Opens MainActivity on the timer tab. */
    private void openTab() throws InterruptedException {
        // Index 2 selects the timer tab.
        Intent open = new Intent(app, MainActivity.class).putExtra("index", 2);
        Robolectric.buildActivity(MainActivity.class, open).setup();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // the wheels' own scroll timers
        idle();
        // Services started while the tab opened are dropped, so nextServiceIntent sees only those
        // the test itself causes.
        shadowApp.clearStartedServices();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the wheels the way their scroll listeners do: the digit shown is firstItem + 1. */
    private static void setWheels(int hTens, int hUnits, int mTens, int mUnits, int sTens, int sUnits) {
        // Digit 0 becomes firstItem 9, which shows as 10 and wraps to 0. Digit 2 becomes 1, which
        // shows as 2. The minute and second tens wheels use modulo 6 because they hold only 0 to
        // 5.
        TimerFragment.hrUnitsWheel.firstItem = (hTens + 9) % 10;
        TimerFragment.hrThirdWheel.firstItem = (hUnits + 9) % 10;
        TimerFragment.minTensWheel.firstItem = (mTens + 5) % 6;
        TimerFragment.minUnitsWheel.firstItem = (mUnits + 9) % 10;
        TimerFragment.secTensWheel.firstItem = (sTens + 5) % 6;
        TimerFragment.secUnitsWheel.firstItem = (sUnits + 9) % 10;
    }

    private Intent nextServiceIntent() {
        // Each call consumes the oldest recorded start, so successive calls return intents in the
        // order they were sent.
        Intent i = shadowApp.getNextStartedService();
        assertNotNull(i);
        assertEquals(TimerForegroundService.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * The shadow lets a test fire ticks and the finish at once instead of waiting. It reads the
     * service's current timer at call time, so after a resume it may be a different timer object.
     */
    private static ShadowCountDownTimer countdown(TimerForegroundService s) {
        return shadowOf(s.getCountDownTimer());
    }

    @Test
    public void startPauseResumeAndEndFromTheTab() throws Exception {
        openTab();
        setWheels(0, 1, 0, 2, 0, 5);
        TimerFragment.startButton.performClick();
        assertEquals("Pause", TimerFragment.startButton.getText().toString());
        Intent start = nextServiceIntent();
        assertEquals("Start", start.getAction());
        // 1 h 2 min 5 s is 3725 s, which is 3725000 ms. The scale is that value divided by 100,
        // one percent of the total.
        assertEquals(3725000L, start.getLongExtra("value", 0));
        assertEquals("01:02:05", start.getStringExtra("totalText"));
        assertEquals(37250L, start.getLongExtra("scale", 0));

        ServiceController<TimerForegroundService> sc =
                Robolectric.buildService(TimerForegroundService.class, start).create().startCommand(0, 1);
        TimerForegroundService service = sc.get();
        assertTrue(TimerForegroundService.Companion.getServiceRunning());
        assertEquals(3725000L, countdown(service).getMillisInFuture());
        countdown(service).invokeTick(3724000);
        assertEquals("0 1 : 0 2 : 0 4", TimerFragment.timerText.getText().toString());
        // 3724000 ms left divided by the scale of 37250 gives 99.97, and the expected progress is
        // the truncated 99.
        assertEquals(99, TimerFragment.timerProgress.getProgress());
        Notification n = notification(77);
        assertEquals("01:02:04", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pause", n.actions[0].title.toString());
        assertEquals("Stop", n.actions[1].title.toString());

        TimerFragment.startButton.performClick();
        assertEquals("Resume", TimerFragment.startButton.getText().toString());
        Intent pause = nextServiceIntent();
        assertEquals("Pause", pause.getAction());
        // The timer is captured before the pause is delivered, because countdown(service) may
        // point to another timer afterwards.
        ShadowCountDownTimer first = countdown(service);
        // The fragment only recorded the pause intent, so the test delivers it to the service here
        // as a new command.
        sc.withIntent(pause).startCommand(0, 2);
        assertTrue(first.isCancelled());
        assertEquals("Resume", notification(77).actions[0].title.toString());

        TimerFragment.startButton.performClick();
        assertEquals("Pause", TimerFragment.startButton.getText().toString());
        Intent resume = nextServiceIntent();
        assertEquals("Resume", resume.getAction());
        sc.withIntent(resume).startCommand(0, 3);
        assertTrue(countdown(service).hasStarted());
        // The resumed countdown starts from 3724000, the remaining time at the last tick, not from
        // the original total.
        assertEquals(3724000L, countdown(service).getMillisInFuture());

        TimerFragment.endButton.performClick();
        assertEquals("Start", TimerFragment.startButton.getText().toString());
        assertFalse(TimerForegroundService.Companion.getServiceRunning());
        assertEquals(TimerForegroundService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void zeroTimeStartsNothing() throws Exception {
        openTab();
        // An all-zero time must send no start intent and disable the button.
        setWheels(0, 0, 0, 0, 0, 0);
        TimerFragment.startButton.performClick();
        assertNull(shadowApp.getNextStartedService());
        assertFalse(TimerFragment.startButton.isEnabled());
        assertEquals("Start", TimerFragment.startButton.getText().toString());

        // 2 min 40 s is 160000 ms.
        setWheels(0, 0, 0, 2, 4, 0);
        // The hook the wheels call when scrolling stops is called directly. The 300 ms of looper
        // time then lets any work it posts run before the click.
        TimerFragment.controls.onWheelIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TimerFragment.startButton.performClick();
        Intent start = nextServiceIntent();
        assertEquals("Start", start.getAction());
        assertEquals(160000L, start.getLongExtra("value", 0));
    }

    private ServiceController<TimerForegroundService> startService(long millis) {
        // Builds the Start intent that the tab would send, with the scale at one percent of
        // millis. The total text fits the 90000 ms used by the tests.
        Intent start = new Intent(app, TimerForegroundService.class).setAction("Start")
                .putExtra("value", millis).putExtra("totalText", "00:01:30").putExtra("scale", millis / 100);
        return Robolectric.buildService(TimerForegroundService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void notificationActionsReachTheServiceThroughTheReceiver() {
        ServiceController<TimerForegroundService> sc = startService(90000);
        countdown(sc.get()).invokeTick(89000);
        // The first action slot toggles. It sends Pause, and once the service has paused, the same
        // slot sends Resume.
        for (String action : new String[] {"Pause", "Resume"}) {
            Notification n = notification(77);
            // getSavedIntent unwraps the PendingIntent so the receiver gets the exact broadcast
            // the notification would fire.
            new TimerReceiver().onReceive(app, shadowOf(n.actions[0].actionIntent).getSavedIntent());
            Intent sent = nextServiceIntent();
            assertEquals(action, sent.getAction());
            sc.withIntent(sent).startCommand(0, 2);
        }
        assertTrue(countdown(sc.get()).hasStarted());

        // Action slot 1 is Stop. The receiver stops the service directly instead of sending it a
        // command.
        Intent stop = shadowOf(notification(77).actions[1].actionIntent).getSavedIntent();
        new TimerReceiver().onReceive(app, stop);
        assertFalse(TimerForegroundService.Companion.getServiceRunning());
        assertEquals(TimerForegroundService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void finishPostsTimeIsUpRingsAndStopsTheService() throws Exception {
        openTab();
        // 1 min 30 s, the same 90000 ms that startService uses, so the tab and the service agree
        // on the time.
        setWheels(0, 0, 0, 1, 3, 0);
        TimerFragment.startButton.performClick();
        ServiceController<TimerForegroundService> sc = startService(90000);
        TimerForegroundService service = sc.get();
        countdown(service).invokeFinish();
        // Work posted by the finish handler must run before the notification and the tone are
        // checked.
        idle();
        Notification n = notification(7750);
        assertNotNull(n);
        assertEquals("Time is up", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(RingPage.class.getName(),
                shadowOf(n.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        Uri tone = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.notific_tone4);
        assertTrue(played.contains(DataSource.toDataSource(app, tone)));
        assertFalse(TimerForegroundService.Companion.getServiceRunning());
        assertEquals(TimerForegroundService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        // The button is re-enabled only after the service is destroyed.
        sc.destroy();
        assertTrue("the same time can be started again", TimerFragment.startButton.isEnabled());
        // The first action of the time-up notification dismisses it.
        new TimerReceiver().onReceive(app, shadowOf(n.actions[0].actionIntent).getSavedIntent());
        assertNull(notification(7750));
    }

    @Test
    public void formatRemainingRollsOver() {
        // The service is created without a start command, since formatRemaining reads only the
        // static remaining time.
        TimerForegroundService service = Robolectric.buildService(TimerForegroundService.class).create().get();
        // The expected strings round part seconds up. 3599600 ms is 3599.6 s, which shows as 3600
        // s, so the display carries to 01:00:00. 59600 ms becomes 60 s and shows as 00:01:00.
        long[] millis = {3725000, 3599600, 59600};
        String[] shown = {"01:02:05", "01:00:00", "00:01:00"};
        for (int i = 0; i < millis.length; i++) {
            TimerForegroundService.Companion.setRemainingMillis(millis[i]);
            assertEquals(shown[i], service.formatRemaining());
        }
    }
}
