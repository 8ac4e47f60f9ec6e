/*
 * Tests the path a due alarm takes. The AlarmReceiver broadcast starts ForegroundService, which
 * rings, vibrates and posts notification 1 with Stop and Snooze actions. setUp puts a reminder
 * Wake, due in the current minute, and a reminder Later, three hours ahead, into the static
 * AlarmStore list and schedules them. fire() replays the setAlarmClock intent, builds the started
 * service and waits until the ringtone has faded in. The tests then end the ring through the
 * notification actions, the 122 s auto-stop or RingPage, and check the state shared through
 * Alerts, the stored list and the next alarm clock.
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
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import app.reminder.AlarmStore;
import app.reminder.Alerts;
import app.reminder.Reminder;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** An alarm firing: receiver, foreground service, Stop, Snooze and the 122 s auto-stop. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private Application ctx;
    private Reminder wake;
    private Reminder later;

    @Before
    public void setUp() throws InterruptedException {
        ctx = RuntimeEnvironment.getApplication();
        AlarmStore.alarms.clear();
        AlarmStore.Companion.setReminderAdapter(null);
        Alerts.Companion.setReminderActive(false);
        Alerts.Companion.setVibrator(null);
        Alerts.Companion.setTabLayout(null);
        Alerts.appContext = ctx;
        // The trigger is the current minute: keep clear of the next minute's start.
        while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(500);
        long now = System.currentTimeMillis();
        wake = new Reminder("Wake", now);
        AlarmStore.alarms.add(wake);
        later = new Reminder("Later", now + 3 * 3600_000L);
        // Later ignores triggers before now, while Wake keeps its own rangeStart and is due this
        // minute.
        later.rangeStart = now;
        AlarmStore.alarms.add(later);
        // Scheduled a minute ago, while due: the app holds this minute as Wake's next trigger.
        wake.nextTrigger = wake.computeNextTrigger();
        wake.dirty = false;
        AlarmStore.Companion.refreshAlarms(ctx);
        // The app's own alarm sound and an audible alarm volume, as a device has them.
        ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Registers Wake's ringtone with the media player shadow: 60000 ms long and a preparation
        // delay of 0. With this entry the player can prepare the ringtone and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, wake.ringtoneUri),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** AlarmReceiver with the setAlarmClock intent, then the service it starts. */
    private ServiceController<ForegroundService> fire() throws InterruptedException {
        // Checks that refreshAlarms put Wake's held trigger on the alarm clock before it is fired.
        assertEquals(wake.nextTrigger.getTime(), nextAlarmClock());
        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms())
            if (a.getAlarmClockInfo() != null) alarm = shadowOf(a.operation).getSavedIntent();
        new AlarmReceiver().onReceive(ctx, alarm);
        Intent started = shadowOf(ctx).getNextStartedService();
        assertNotNull("ForegroundService started", started);
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // "Text" holds one line per due reminder, and "Items" holds the reminders with their names
        // in quotes.
        assertEquals("Wake\n", started.getStringExtra("Text"));
        assertTrue(started.getStringExtra("Items").contains("\"Wake\""));
        assertTrue(Alerts.Companion.getReminderActive());
        // Builds the service from the intent AlarmReceiver started, then runs one start command
        // (flags 0, startId 1).
        ServiceController<ForegroundService> sc =
                Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        // The ringtone fades in from 0 to the reminder's volume on a timer thread through the main looper.
        for (int i = 0; i < 300 && Alerts.currentRingtone.getVolume() < wake.volume; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more short wait and idle lets the last posted fade step run.
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
        return sc;
    }

    @Test
    public void alarmFiresRingsAndReschedules() throws InterruptedException {
        // The app's process was restarted: the list comes from storage.
        AlarmStore.alarms.clear();
        Alerts.appContext = null;
        ServiceController<ForegroundService> sc = fire();
        // This is the reloaded copy, not the wake object from setUp, so the snoozed flag shows
        // what the receiver stored.
        Reminder stored = AlarmStore.alarms.get(0);
        assertEquals("Wake", stored.name);
        assertTrue("stored reminder marked snoozed", stored.snoozed);
        assertFalse(AlarmStore.alarms.get(1).snoozed);
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();
        assertEquals(1, shadowOf(sc.get()).getLastForegroundNotificationId());
        assertEquals("Alarm", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(RingPage.class.getName(),
                shadowOf(n.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Stop", n.actions[0].title.toString());
        assertEquals(stopReciever.class.getName(),
                shadowOf(n.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Snooze", n.actions[1].title.toString());
        assertEquals(SnoozeReceiver.class.getName(),
                shadowOf(n.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        assertTrue("ringing", Alerts.currentRingtone.isPlaying());
        // After the fade-in the player volume has reached 1.0.
        assertEquals(1f, Alerts.currentRingtone.getVolume(), 0.001f);
        assertTrue("vibrating", shadowOf(vibrator()).isVibrating());
        // While Wake is still ringing, the alarm clock has already moved on to Later.
        assertEquals(later.getNextTrigger().getTime(), nextAlarmClock());
        assertEquals("Wake\n", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    private Vibrator vibrator() {
        return (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void assertStopped() {
        assertFalse(Alerts.Companion.getReminderActive());
        assertFalse(wake.snoozed);
        assertFalse("ringtone stopped", Alerts.currentRingtone.isPlaying());
        assertFalse("vibration stopped", shadowOf(vibrator()).isVibrating());
        // The alarm service must be the next service stopped, which shows the ring ended through a
        // service stop.
        assertEquals(ForegroundService.class.getName(),
                shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    private long nextAlarmClock() {
        return alarmManager().getNextAlarmClock().getTriggerTime();
    }

    @Test
    public void stopFromNotificationSwitchesOffAndSaves() throws InterruptedException {
        Notification n = shadowOf(fire().get()).getLastForegroundNotification();
        long before = System.currentTimeMillis();
        new stopReciever().onReceive(ctx, shadowOf(n.actions[0].actionIntent).getSavedIntent());
        assertFalse("one-off reminder switched off", wake.active);
        assertTrue(wake.rangeStart >= before);
        assertStopped();
        assertEquals(later.getNextTrigger().getTime(), nextAlarmClock());
        // Reloading from storage proves the switch-off was saved, not only set in memory.
        AlarmStore.alarms.clear();
        AlarmStore.Companion.loadAlarms(ctx);
        assertFalse("saved switched off", AlarmStore.alarms.get(0).active);
    }

    @Test
    public void snoozeFromNotificationSchedulesTheSnooze() throws InterruptedException {
        Notification n = shadowOf(fire().get()).getLastForegroundNotification();
        // The snooze counts from Wake's current trigger: a trigger at 12:00 gives a snooze at
        // 12:05.
        long last = wake.computeNextTrigger().getTime();
        new SnoozeReceiver().onReceive(ctx, shadowOf(n.actions[1].actionIntent).getSavedIntent());
        assertEquals(Long.valueOf(last + 5 * 60000), wake.snoozeMillis);
        assertEquals(1, wake.retryCount);
        assertTrue(wake.active);
        assertStopped();
        // The snooze time, not Later, is now the next alarm clock.
        assertEquals(last + 5 * 60000, nextAlarmClock());
    }

    @Test
    public void autoStopAfter122Seconds() throws InterruptedException {
        fire();
        assertTrue(Alerts.currentRingtone.isPlaying());
        // At 121 s the ring goes on; after 2 s more, 123 s in total, it has passed the 122 s limit
        // and must have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue("still ringing", Alerts.Companion.getReminderActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStopped();
        assertEquals(later.getNextTrigger().getTime(), nextAlarmClock());
    }

    @Test
    public void earlyStopLeavesTheNextBatchItsFull122Seconds() throws InterruptedException {
        ServiceController<ForegroundService> first = fire();
        // Stopping right after the ring starts, then destroying the service, ends the first batch
        // early.
        new stopReciever().onReceive(ctx, new Intent(ctx, stopReciever.class));
        first.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Gym is due now and its trigger is set as held, like Wake in setUp.
        Reminder gym = new Reminder("Gym", System.currentTimeMillis());
        AlarmStore.alarms.add(gym);
        gym.nextTrigger = gym.computeNextTrigger();
        gym.dirty = false;
        ForegroundService.Companion.startAlarmService(ctx);
        Robolectric.buildService(ForegroundService.class, shadowOf(ctx).getNextStartedService()).create().startCommand(0, 1);
        // 60 + 63 = 123 s after the first ring, past 122 s, but only 63 s into Gym's ring; a
        // timeout left over from the first batch would already have stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        assertTrue("the new batch still rings", Alerts.Companion.getReminderActive());
    }

    @Test
    public void ringPageStopThenNothingRinging() throws InterruptedException {
        fire();
        // RingReceiver opens RingPage, which shows the ringing reminder's name.
        new RingReceiver().onReceive(ctx, new Intent(ctx, RingReceiver.class));
        Intent ring = shadowOf(ctx).getNextStartedActivity();
        assertEquals(RingPage.class.getName(), ring.getComponent().getClassName());
        RingPage page = Robolectric.buildActivity(RingPage.class, ring).setup().get();
        assertEquals("Wake", ((TextView) page.findViewById(R.id.ringTB)).getText().toString());
        page.findViewById(R.id.ringStopBtn).performClick();
        assertTrue(page.isFinishing());
        assertFalse(wake.active);
        assertStopped();
        // Opened again with nothing ringing, RingPage finishes at once and starts MainActivity.
        RingPage idle = Robolectric.buildActivity(RingPage.class).setup().get();
        assertTrue(idle.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(idle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringPageSnooze() throws InterruptedException {
        fire();
        // Built without an intent, the page still shows the current ring and offers Snooze.
        RingPage page = Robolectric.buildActivity(RingPage.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ringSnoozeBtn).getVisibility());
        page.findViewById(R.id.ringSnoozeBtn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, wake.retryCount);
        assertNotNull(wake.snoozeMillis);
        assertStopped();
    }

    @Test
    public void ringPageAfterTimerFinishedStopsTheTimer() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification with id 7750 makes RingPage show a finished timer instead of an
        // alarm.
        nm.notify(7750, new Notification.Builder(ctx, "t").setSmallIcon(R.drawable.snooze_icon2).build());
        RingPage page = Robolectric.buildActivity(RingPage.class).setup().get();
        assertEquals("Time is up", ((TextView) page.findViewById(R.id.ringTB)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ringSnoozeBtn).getVisibility());
        page.findViewById(R.id.ringStopBtn).performClick();
        assertTrue(page.isFinishing());
        // Stop on the timer page removes notification 7750 and stops TimerForegroundService.
        assertNull(shadowOf(nm).getNotification(7750));
        assertEquals(TimerForegroundService.class.getName(),
                shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
    }
}
