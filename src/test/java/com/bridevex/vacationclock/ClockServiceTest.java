/*
 * Tests the spoken hourly time and the services that keep it running. BeepReciever gets a
 * TIME_TICK and, at a full hour inside the stored start–end window, starts the TTS service with
 * the hour text. The TTS service reads its rate and pitch from the settings and can play a sound
 * before it speaks. Further tests check that BootReciever reloads the saved reminders and starts
 * BeepForegroundService, and that MainActivity starts it too. The local time is set by changing
 * the default time zone, and tearDown restores the zone and locale after each test.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import androidx.preference.PreferenceManager;
import app.reminder.AlarmStore;
import app.reminder.Alerts;
import app.reminder.Reminder;
import java.time.Duration;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {
    private Application app;
    private TimeZone zone;
    private Locale locale;

    /**
     * java.util.Calendar reads the real clock, so the local time is set through the default time
     * zone: 20 seconds past hour:minute now (the date may move, the time of day does not).
     */
    static void setLocalTime(int hour, int minute) {
        // Finds the zone offset that turns now into hour:minute:20 of some day, then keeps it
        // within ±12 h. With now 10:00:00 UTC and a target of 03:00, floorMod gives 17 h 0 min 20
        // s, which is more than 12 h, so the zone becomes −6 h 59 min 40 s.
        long offset = Math.floorMod(hour * 3600000L + minute * 60000L + 20000L - System.currentTimeMillis(), 86400000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "Test"));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        AlarmStore.alarms.clear();
        Alerts.appContext = null;
        // Clears BeepReciever's static once-per-hour mark, so an hour spoken in one test can still
        // be spoken in the next.
        BeepReciever.lastBeepHour = -1;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * The start and end hours are stored as strings, and beep_sng is the on/off switch.
     */
    private void window(String start, String end, boolean beep) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("set_start_sng1", start).putString("set_end_sng1", end).putBoolean("beep_sng", beep).commit();
    }

    /** Delivers a broadcast to BeepReciever at local hour:minute; returns the text sent to TTS or null. */
    private String beepAt(int hour, int minute) {
        setLocalTime(hour, minute);
        new BeepReciever().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        Intent tts = shadowOf(app).getNextStartedService();
        // The hour text reaches TTS as the "text" extra of the started service intent; null means
        // nothing was started.
        return tts == null ? null : tts.getStringExtra("text");
    }

    @Test
    public void hourlyAnnouncement() {
        Locale.setDefault(Locale.US);
        window("7", "22", true);
        setLocalTime(15, 0);
        new BeepReciever().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        Intent tts = shadowOf(app).getNextStartedService();
        assertEquals(TTS.class.getName(), tts.getComponent().getClassName());
        assertEquals("It's 3 o,clock now", tts.getStringExtra("text"));
        // The announcement asks for the al1 sound before the speech.
        assertEquals(R.raw.al1, tts.getIntExtra("beforeSound", -1));
        // once per hour
        assertNull(beepAt(15, 0));
    }

    @Test
    public void beepWindowAndSwitch() {
        Locale.setDefault(Locale.US);
        window("22", "7", true); // reversed order means 7..22
        assertEquals("It's 10 o,clock now", beepAt(22, 0));
        assertEquals("It's 7 o,clock now", beepAt(7, 0));
        assertNull(beepAt(23, 0));
        assertNull(beepAt(6, 0));
        // 8:30 is inside the window but not a full hour, so nothing is spoken.
        assertNull(beepAt(8, 30));
        window("7", "22", false);
        // This call is blocked by the switch, but that does not use up hour 9: the same hour is
        // spoken once the switch is removed.
        assertNull(beepAt(9, 0));
        // a switch never stored is on, as the settings screen shows it
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("beep_sng").commit();
        assertEquals("It's 9 o,clock now", beepAt(9, 0));
    }

    @Test
    public void spokenHourFollowsClockStyle() {
        window("0", "23", true);
        Locale.setDefault(Locale.US);
        // Under Locale.US the hour is spoken in 12-hour style, so both 0:00 and 12:00 give 12.
        assertEquals("It's 12 o,clock now", beepAt(0, 0));
        assertEquals("It's 12 o,clock now", beepAt(12, 0));
        Locale.setDefault(Locale.GERMANY);
        // Germany uses the 24-hour style, so 15 and 0 are spoken as they are; the sentence stays
        // English.
        assertEquals("It's 15 o,clock now", beepAt(15, 0));
        assertEquals("It's 0 o,clock now", beepAt(0, 0));
    }

    @Test
    public void ttsSpeaksWithSettingsAfterLeadIn() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("say_tm_rate_sng", 150).putInt("say_tm_pitch_sng", 15).commit();
        Intent plain = new Intent(app, TTS.class).putExtra("text", "Hello").putExtra("vol", 0.5f);
        TTS service = Robolectric.buildService(TTS.class, plain).create().startCommand(0, 1).get();
        // Both stored settings are scaled: a rate of 150 / 100 = 1.5 and a pitch of 15 / 10 = 1.5.
        assertEquals(1.5f, service.speechRate, 0.001f);
        assertEquals(1.5f, service.pitch, 0.001f);
        service.onInit(TextToSpeech.SUCCESS);
        assertEquals("Hello", shadowOf(service.tts).getLastSpokenText());
        // The "vol" extra is passed to the speech call as its volume parameter.
        assertEquals(0.5f, ShadowTextToSpeech.getLastParams().getFloat("volume"), 0.001f);

        Alerts.appContext = app;
        Intent withSound = new Intent(app, TTS.class).putExtra("text", "It's 3 o,clock now")
                .putExtra("vol", 1f).putExtra("beforeSound", R.raw.al1).putExtra("beforeSoundVolume", 1f);
        service = Robolectric.buildService(TTS.class, withSound).create().startCommand(0, 1).get();
        service.onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms the lead-in sound is still playing and nothing has been spoken; by 1400 ms
        // the text has been spoken.
        assertNull(shadowOf(service.tts).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("It's 3 o,clock now", shadowOf(service.tts).getLastSpokenText());
        // not restarted with a null intent after the process is killed
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(withSound, 0, 2));
    }

    @Test
    public void bootRestoresAlarmsAndClockService() {
        Alerts.appContext = app;
        Reminder wake = new Reminder("Wake", System.currentTimeMillis() + 3 * 3600000L);
        AlarmStore.alarms.add(wake);
        // Saves Wake to storage, then clears the memory list, so only BootReciever's reload can
        // bring it back.
        AlarmStore.Companion.saveAlarms(app, false);
        long trigger = wake.getNextTrigger().getTime();
        AlarmStore.alarms.clear();
        Alerts.appContext = null;

        new BootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, AlarmStore.alarms.size());
        assertEquals("Wake", AlarmStore.alarms.get(0).name);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(trigger, am.getNextAlarmClock().getTriggerTime());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BeepForegroundService.class.getName(), started.getComponent().getClassName());

        // Two start commands on one service instance, as when the app starts again after boot.
        BeepForegroundService service = Robolectric.buildService(BeepForegroundService.class, started)
                .create().startCommand(0, 1).startCommand(0, 2).get();
        // started again by the next app start: still one receiver for the clock ticks
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
        // The clock service stays in the foreground under notification 578, and that notification
        // is ongoing.
        assertEquals(578, shadowOf(service).getLastForegroundNotificationId());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the clock ticks reach BeepReciever: at a full hour inside the window it speaks
        Locale.setDefault(Locale.US);
        window("0", "23", true);
        setLocalTime(9, 0);
        // The tick goes through the registered receiver, not a direct call, which shows the
        // service's registration reaches BeepReciever.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("It's 9 o,clock now", shadowOf(app).getNextStartedService().getStringExtra("text"));
    }

    @Test
    public void appStartStartsClockService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        boolean started = false;
        // Drains every service the activity started, since the clock service need not be the first
        // one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= BeepForegroundService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
    }
}
