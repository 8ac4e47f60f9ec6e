/*
 * Tests that settings screen values reach the code that reads them: the hourly beep window and
 * switch in BeepReciever, speech rate and pitch in the TTS service, the test-speech and battery
 * buttons, and the start-time picker. setUp forces a US locale, clears BeepReciever's static last
 * hour, builds SettingsActivity and finds its fragment; tearDown puts the default time zone and
 * locale back so later tests see them unchanged. beepAt() and choose() stand in for the system
 * tick and the list dialog.
 */
package com.bridevex.vacationclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private TimeZone zone;
    private Locale locale;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // A static field, so it is reset before each test and beeps from earlier tests do not
        // carry over.
        BeepReciever.lastBeepHour = -1;
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsActivity.SettingsFragment) a.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /** Picks a value in a list preference as its dialog does. */
    private void choose(String key, String value) {
        ListPreference p = fragment.findPreference(key);
        // As the list dialog does, the change listener runs first and the value is only stored if
        // it accepts it, so summaries update through the same path.
        if (p.callChangeListener(value)) p.setValue(value);
    }

    private Intent beepAt(int hour) {
        // Sets the local clock to hour:00, sends one TIME_TICK to the receiver, and returns the
        // service it started, or null when it did not beep.
        ClockServiceTest.setLocalTime(hour, 0);
        new BeepReciever().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void hourlyWindowAndSwitchReachTheBeep() {
        ListPreference start = fragment.findPreference("set_start_sng1");
        // Defaults are a start of 0 and an end of 20.
        assertEquals("0", start.getSummary().toString());
        assertEquals("20", ((ListPreference) fragment.findPreference("set_end_sng1")).getSummary().toString());
        choose("set_start_sng1", "9");
        choose("set_end_sng1", "11");
        assertEquals("9", start.getSummary().toString());
        // With the window 9 to 11, hour 12 gives no beep while 11 still does, so the end hour is
        // included.
        assertNull(beepAt(12));
        assertEquals("It's 11 o,clock now", beepAt(11).getStringExtra("text"));

        SwitchPreferenceCompat beep = fragment.findPreference("beep_sng");
        assertTrue(beep.isChecked());
        // Each click flips the switch: off gives no beep at 10, on again brings it back.
        beep.performClick();
        assertNull(beepAt(10));
        beep.performClick();
        assertEquals("It's 10 o,clock now", beepAt(10).getStringExtra("text"));
    }

    @Test
    public void speechSettingsReachTheService() {
        ((SeekBarPreference) fragment.findPreference("say_tm_rate_sng")).setValue(200);
        ((SeekBarPreference) fragment.findPreference("say_tm_pitch_sng")).setValue(5);
        // The service is created and given one start command; it reads the stored values, 200 as a
        // rate of 2.0 and 5 as a pitch of 0.5.
        TTS service = Robolectric.buildService(TTS.class, new Intent(app, TTS.class).putExtra("text", "x"))
                .create().startCommand(0, 1).get();
        assertEquals(2.0f, service.speechRate, 0.001f);
        assertEquals(0.5f, service.pitch, 0.001f);
    }

    @Test
    public void testSpeechAndBatteryButtons() {
        ClockServiceTest.setLocalTime(15, 7);
        fragment.findPreference("say_tm_test_sng").performClick();
        Intent tts = shadowOf(app).getNextStartedService();
        assertEquals(TTS.class.getName(), tts.getComponent().getClassName());
        // At 15:07 the spoken text uses the 12-hour form, "3 and 7 minutes".
        assertEquals("It's now 3 and 7 minutes", tts.getStringExtra("text"));

        fragment.findPreference("btryOptmz_sng").performClick();
        Intent battery = shadowOf(app).getNextStartedActivity();
        // The battery button opens the system screen for battery optimization settings.
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", battery.getAction());
    }

    @Test
    public void startTimePickerStoresAndShowsTheTime() {
        Preference item = fragment.findPreference("set_start_sng");
        item.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // updateTime then a positive click is what pressing OK after choosing 07:45 does.
        picker.updateTime(7, 45);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);

        Calendar stored = Calendar.getInstance();
        // The time is stored as milliseconds in the default preferences under the preference's
        // key; only hour and minute are checked.
        stored.setTimeInMillis(PreferenceManager.getDefaultSharedPreferences(app).getLong("set_start_sng", 0));
        assertEquals(7, stored.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, stored.get(Calendar.MINUTE));
        // The summary shows the time as two-digit hours and minutes.
        assertEquals("07:45", item.getSummary().toString());
    }
}
