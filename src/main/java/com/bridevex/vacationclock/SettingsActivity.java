package com.bridevex.vacationclock;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import d.b.c.j;
import d.k.b.o;
import d.k.b.r;
import d.p.f;

import e.j.b.c_2;
import e.m.h;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class SettingsActivity extends j {

    public static final PrefsHelper prefs = new PrefsHelper(null);
    public boolean closeAfterOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        r fragmentManager = l();
        d.k.b.a_2 transaction = new d.k.b.a_2(fragmentManager);
        transaction.e(R.id.settings, new SettingsFragment());

        // The transaction only adds the settings fragment to the container; nothing in this method
        // waits for it to attach before the toolbar is wired up.
        transaction.h();
        Toolbar toolbar = findViewById(R.id.toolbar215);
        q().x(toolbar);
        d.b.c.a_2 actionBar = r();
        if (actionBar != null) {
            actionBar.m(true);
        }
        Intent intent = getIntent();
        this.closeAfterOpen = intent.getBooleanExtra("CloseAfterOpen", false);

        // With the "CloseAfterOpen" extra set, the activity finishes straight after building its
        // screen, so it never stays open for the user.
        if (this.closeAfterOpen) {
            finish();
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Each null argument throws, so this method never passes a null on to the superclass.
        if (name==null){
            c_2.e("name");
            throw null;

        }
        if (context==null){
            c_2.e("context");
            throw null;

        }
        if (attrs==null){
            c_2.e("attrs");
            throw null;

        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item==null){
            c_2.e("item");
            throw null;

        }
        // 16908332 is android.R.id.home, the toolbar's up arrow, which was turned on by the
        // m(true) call in onCreate.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        } else {
            f_3.a();
            return true;
        }
    }

    public static final class SettingsFragment extends f {

        @Override
        public void C0(Bundle savedInstanceState, String rootKey) {
            // The preference manager W is only set once the fragment's own onCreate has run, so
            // this must not be called before that.
            d.p.j preferenceManager = W;
            {
                if (preferenceManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }

                PreferenceScreen screen = preferenceManager.e(l(), com.bridevex.vacationclock.R.xml.settings_parts, null);

                Preference preference = screen;

                // A non-null rootKey shows a nested screen from the same XML; the key has to name
                // a PreferenceScreen or this throws.
                if (rootKey != null) {
                    Preference preferenceResult = screen.P(rootKey);

                    if (!(preferenceResult instanceof PreferenceScreen)) {
                        throw new IllegalArgumentException(a.b.a.a.a_2.c("Preference object with key ", rootKey, " is not a PreferenceScreen"));
                    }

                    preference = preferenceResult;
                }

                PreferenceScreen preferenceScreenResult = (PreferenceScreen) preference;

                boolean dirty;

                d.p.j manager = W;

                PreferenceGroup currentScreen = manager.h;
                // Only a new root screen is swapped in, and the old one is released first; the
                // same screen again leaves dirty false and changes nothing.
                if (preferenceScreenResult != currentScreen) {
                    if (currentScreen != null) {
                        currentScreen.A();
                    }

                    manager.h = preferenceScreenResult;
                    dirty = true;
                } else {
                    dirty = false;
                }

                if ((dirty) && preferenceScreenResult != null) {
                    Y = true;
                    // At most one message 1 is queued, so several screen changes in a row still
                    // bind the views only once.
                    if (Z && !b0.hasMessages(1)) {
                        b0.obtainMessage(1).sendToTarget();
                    }
                }

                PrefsHelper helper = SettingsActivity.prefs;

                // These keys differ from the "set_start_sng" and "set_end_sng" keys that the time
                // pickers handle, so these summaries come from their own stored strings.
                PrefsHelper.bindPreferenceSummary(helper, d("set_start_sng1"));

                PrefsHelper.bindPreferenceSummary(helper, d("set_end_sng1"));

            }
        }


        @Override
        public boolean e(Preference preference) {

            TimePickerDialog timePicker;

            String key = preference.m;

            if (key != null) {
                switch (key) {
                    case "ringtone_stn":
                        Intent intent2 = new Intent(o0(), RingtoneWindow.class);
                        // Request code 9123 must match the check in H, which is where the chosen
                        // ringtone comes back.
                        B0(intent2, 9123, null);
                        return true;

                    case "btryOptmz_sng":
                        Intent intent = new Intent();

                        // Below API 23 the intent has no action set.
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        }
                        // Launching needs the fragment to be attached to its host; if it is
                        // detached this throws rather than silently doing nothing.
                        o host = this.t_2;
                        if (host == null) {
                            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                        }
                        host.k(this, intent, -1, null);
                        return true;

                    case "say_tm_test_sng":

                        Context requireCon = o0();

                        Calendar cal = Calendar.getInstance();

                        int minute = cal.get(Calendar.MINUTE);

                        int hour;

                        DateFormat dateFormat = DateFormat.getTimeInstance();

                        String now = dateFormat.format(cal.getTimeInMillis());

                        // A time with an AM/PM suffix splits into two parts, so speak the 12-hour value
                        String[] HHMM = h.i(now, new String[]{" "}, false, 0, 6).toArray(new String[0]);
                        // Two parts after the split mean the formatted time carries an AM/PM
                        // suffix. For example "3:05 PM" makes the spoken hour 3, not 15.
                        if (HHMM.length == 2) {
                            DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
                            dateFormatSymbols.getAmPmStrings();

                            hour = cal.get(Calendar.HOUR);
                            // Calendar.HOUR gives 0 at noon and at midnight, which is spoken as
                            // 12.
                            if (hour == 0) hour = 12;
                        } else {
                            hour = cal.get(Calendar.HOUR_OF_DAY);
                        }

                        // For example 14:00 in 24-hour mode is spoken as "It's 14 o,clock now",
                        // and 14:01 as "It's now 14 and 1 minute".
                        if (minute == 0)
                            TTS.Companion.speak(TTS.companion, requireCon, "It's " + (hour) + " o,clock now", 0.0f, 4);
                        else
                            TTS.Companion.speak(TTS.companion, requireCon, "It's now " + (hour) + " and " + minute + (minute == 1 ? " minute" : " minutes"), 0.0f, 4);

                        return true;

                    case "set_start_sng":


                        Calendar cal2 = Calendar.getInstance();
                        // If no time has been stored yet, the value is 0L, so the picker opens at
                        // the epoch time shown in the local time zone.
                        cal2.setTimeInMillis(prefs.getLong2(o0(), com.bridevex.vacationclock.R.string.set_start_sng));

                        timePicker = new TimePickerDialog(
                                o0(),
                                new TimePickerListener(0, this, cal2, preference),
                                cal2.get(Calendar.HOUR_OF_DAY),
                                cal2.get(Calendar.MINUTE),
                                true
                        );

                        timePicker.show();
                        return true;


                    case "set_end_sng":


                        Calendar cal3 = Calendar.getInstance();
                        cal3.setTimeInMillis(prefs.getLong2(o0(), com.bridevex.vacationclock.R.string.set_end_sng));

                        timePicker = new TimePickerDialog(
                                o0(),
                                new TimePickerListener(1, this, cal3, preference),
                                cal3.get(Calendar.HOUR_OF_DAY),
                                cal3.get(Calendar.MINUTE),
                                true
                        );

                        timePicker.show();
                        return true;
                }
            }

            return super.e(preference);
        }

        @Override
        public void H(int requestCode, int resultCode, Intent data) {

            // This only reads the ringtone result; the picked URI is never stored here.
            if (requestCode == 9123) {
                Uri uriIntent;

                if (data != null) {
                    uriIntent = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                } else {
                    return;
                }
            }
        }

        @Override
        public void R() {
            super.R();
        }
    }

    public static final class PrefsHelper {
        public PrefsHelper(e.j.b.b marker) {
        }

        public static final void bindPreferenceSummary(PrefsHelper prefsHelper, Preference preference) {
            preference.f = SummaryProvider.instance;
            SharedPreferences prefs = d.p.j.a(preference.b_3);
            // The summary is filled in once at bind time from the stored string, with an empty
            // string when nothing is stored.
            SummaryProvider.instance.a(preference, prefs.getString(preference.m, ""));
        }

        public final boolean getBoolean2(Context context, int id, boolean defaultValue) {
            if (context==null){
                c_2.e("context");
                throw null;

            }

            // Any failure while reading leaves defaultValue in place; however, a key that is
            // simply missing returns false, not defaultValue.
            boolean value = defaultValue;

            try {
                SharedPreferences prefs = context.getSharedPreferences(d.p.j.b(context), 0);
                value = prefs.getBoolean(context.getString(id), false);
            } catch (Throwable ex) {
            }

            return value;
        }

        public final int getInt2(Context context, int id) {
            SharedPreferences prefs = context.getSharedPreferences(d.p.j.b(context), 0);
            // A missing key reads as 0.
            return prefs.getInt(context.getString(id), 0);
        }

        public final long getLong2(Context context, int id) {
            SharedPreferences prefs = context.getSharedPreferences(d.p.j.b(context), 0);
            return prefs.getLong(context.getString(id), 0L);
        }

        public final String getString2(Context context, int id) {
            SharedPreferences prefs = context.getSharedPreferences(d.p.j.b(context), 0);
            String value = prefs.getString(context.getString(id), "");

            // A missing key gives "", not null.
            if (value != null) {
                return value;
            } else {
                c_2.d();
                throw null;
            }
        }
    }
}
