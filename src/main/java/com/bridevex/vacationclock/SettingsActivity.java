/*
 * Hosts the app's settings screen: onCreate puts a SettingsFragment into the R.id.settings
 * container, installs the toolbar with an up arrow, and finishes at once when the launching intent
 * asks for it. The fragment inflates its preferences from XML, hooks SummaryProvider up to two of
 * them through PrefsHelper, and turns clicks on known keys into actions: picking a ringtone,
 * opening battery-optimisation settings, speaking the current time through TTS, or showing a
 * 24-hour time picker whose TimePickerListener saves the chosen time. PrefsHelper reads typed
 * values from the default SharedPreferences, with string resources as keys.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class SettingsActivity extends AppCompatActivity {

    /**
     * One shared helper with no state of its own; TTS reads its speech settings through this same
     * static field, so it is available even when no SettingsActivity exists.
     */
    public static final PrefsHelper prefs = new PrefsHelper(null);
    /**
     * Set from the CloseAfterOpen extra in onCreate; true makes the activity finish as soon as
     * setup is done.
     */
    public boolean closeAfterOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit only schedules the transaction, so the fragment's onCreatePreferences does not
        // run inside this call.
        transaction.add(R.id.settings, new SettingsFragment());

        transaction.commit();
        Toolbar toolbar = findViewById(R.id.toolbar215);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // A launch without the extra reads false, so the screen stays open.
        this.closeAfterOpen = intent.getBooleanExtra("CloseAfterOpen", false);

        if (this.closeAfterOpen) {
            // finish() does not stop the method; the fragment transaction and toolbar are already
            // in place, and the activity is then destroyed instead of shown.
            finish();
        }

    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Each null argument is rejected by throwing before the inflater is reached; otherwise
        // view creation is left to AppCompatActivity.
        if (name==null){
            Intrinsics.checkParameterIsNotNull(name, "name");
            throw null;

        }
        if (context==null){
            Intrinsics.checkParameterIsNotNull(context, "context");
            throw null;

        }
        if (attrs==null){
            Intrinsics.checkParameterIsNotNull(attrs, "attrs");
            throw null;

        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item==null){
            Intrinsics.checkParameterIsNotNull(item, "item");
            throw null;

        }
        // android.R.id.home is the toolbar's up arrow, which was turned on by the
        // setDisplayHomeAsUpEnabled(true) call in onCreate.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // Up behaves exactly like the back button, and returning true tells the menu system
            // the press was handled.
            onBackPressed();
            return true;
        }
    }

    /**
     * Builds the preference list from XML and reacts to clicks on specific keys; every other
     * preference gets the library's default click handling.
     */
    public static final class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // getPreferenceManager() is only set once the fragment's own onCreate has run, so
            // this must not be called before that.
            setPreferencesFromResource(com.bridevex.vacationclock.R.xml.settings_parts, rootKey);
            {

                // Both keys must exist in settings_parts: findPreference returns null for an
                // unknown key, and bindPreferenceSummary calls methods on the preference it
                // receives.
                PrefsHelper helper = SettingsActivity.prefs;

                // The summary shows the stored value straight away and follows later changes
                // through the listener.
                PrefsHelper.bindPreferenceSummary(helper, findPreference("set_start_sng1"));

                PrefsHelper.bindPreferenceSummary(helper, findPreference("set_end_sng1"));

            }
        }


        @Override
        public boolean onPreferenceTreeClick(Preference preference) {

            TimePickerDialog timePicker;

            String key = preference.getKey();

            if (key != null) {
                switch (key) {
                    case "ringtone_stn":
                        Intent intent2 = new Intent(requireContext(), RingtoneWindow.class);
                        // Request code 9123 must match the check in onActivityResult, which is where the chosen
                        // ringtone comes back.
                        startActivityForResult(intent2, 9123, null);
                        return true;

                    case "btryOptmz_sng":
                        Intent intent = new Intent();

                        // The action names the system screen that lists battery-optimisation
                        // exemptions and is set only on API 23 and later.
                        if (Build.VERSION.SDK_INT >= 23) {
                            intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                        }
                        startActivity(intent);
                        return true;

                    case "say_tm_test_sng":

                        Context requireCon = requireContext();

                        // The minute comes from the same Calendar that is formatted below, so the
                        // spoken hour and minute belong to one instant.
                        Calendar cal = Calendar.getInstance();

                        int minute = cal.get(Calendar.MINUTE);

                        int hour;

                        DateFormat dateFormat = DateFormat.getTimeInstance();

                        // The locale's default (medium) time style decides whether an AM/PM marker
                        // appears, which the split below relies on.
                        String now = dateFormat.format(cal.getTimeInMillis());

                        // A time with an AM/PM suffix splits into two parts, so speak the 12-hour value
                        String[] HHMM = StringsKt.split(now, new String[]{" "}, false, 0).toArray(new String[0]);
                        // For example "5:07:23 PM" splits into two parts, while "17:07:23" stays
                        // as one.
                        if (HHMM.length == 2) {
                            DateFormatSymbols dateFormatSymbols = DateFormatSymbols.getInstance();
                            dateFormatSymbols.getAmPmStrings();

                            // Calendar.HOUR runs 0 to 11, so midnight and noon become 12: at 00:05
                            // this speaks "It's now 12 and 5 minutes".
                            hour = cal.get(Calendar.HOUR);
                            if (hour == 0) hour = 12;
                        } else {
                            // Hour of day runs 0 to 23; at 17:30 the text is "It's now 17 and 30
                            // minutes".
                            hour = cal.get(Calendar.HOUR_OF_DAY);
                        }

                        // At minute 0 the short form is used, e.g. "It's 9 o,clock now"; mask 4
                        // makes speak ignore the 0.0 volume and use 1.0. Exactly one minute takes
                        // the singular word.
                        if (minute == 0)
                            TTS.Companion.speak(TTS.companion, requireCon, "It's " + (hour) + " o,clock now", 0.0f, 4);
                        else
                            TTS.Companion.speak(TTS.companion, requireCon, "It's now " + (hour) + " and " + minute + (minute == 1 ? " minute" : " minutes"), 0.0f, 4);

                        return true;

                    case "set_start_sng":


                        Calendar cal2 = Calendar.getInstance();
                        // The stored start time is in epoch milliseconds; getLong2 yields 0 when
                        // nothing is saved, so the picker then opens at the epoch's hour and
                        // minute in the local time zone.
                        cal2.setTimeInMillis(prefs.getLong2(requireContext(), com.bridevex.vacationclock.R.string.set_start_sng));

                        // The listener gets this same Calendar and updates it in place, so only
                        // hour and minute change while its date and seconds stay; the final true
                        // shows a 24-hour picker.
                        timePicker = new TimePickerDialog(
                                requireContext(),
                                new TimePickerListener(0, this, cal2, preference),
                                cal2.get(Calendar.HOUR_OF_DAY),
                                cal2.get(Calendar.MINUTE),
                                true
                        );

                        timePicker.show();
                        return true;


                    case "set_end_sng":


                        Calendar cal3 = Calendar.getInstance();
                        // Same flow as the start time, but kind 1 makes the listener save under
                        // the end-time key.
                        cal3.setTimeInMillis(prefs.getLong2(requireContext(), com.bridevex.vacationclock.R.string.set_end_sng));

                        timePicker = new TimePickerDialog(
                                requireContext(),
                                new TimePickerListener(1, this, cal3, preference),
                                cal3.get(Calendar.HOUR_OF_DAY),
                                cal3.get(Calendar.MINUTE),
                                true
                        );

                        timePicker.show();
                        return true;
                }
            }

            // Keys not matched above, and preferences with no key at all, fall through to the
            // library's default handling.
            return super.onPreferenceTreeClick(preference);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Only the ringtone window's result, matched by request code 9123, is looked at; a
            // null data intent ends the method without reading anything.
            if (requestCode == 9123) {
                Uri uriIntent;

                if (data != null) {
                    // The chosen ringtone arrives under RingtoneManager's standard picked-URI
                    // extra key.
                    uriIntent = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                } else {
                    return;
                }
            }
        }

        @Override
        public void onPause() {
            super.onPause();
        }
    }

    /**
     * Each getter opens the default SharedPreferences of the given context and uses the string
     * resource id as the key, falling back to a type-specific default when the key is missing.
     */
    public static final class PrefsHelper {
        /**
         * The marker argument is ignored; SettingsActivity.prefs passes null.
         */
        public PrefsHelper(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        /**
         * Installs SummaryProvider as the change listener and then calls it once by hand with the
         * stored string, so the summary shows the saved value before any edit; a key with nothing
         * saved is passed as "".
         */
        public static final void bindPreferenceSummary(PrefsHelper prefsHelper, Preference preference) {
            preference.setOnPreferenceChangeListener(SummaryProvider.instance);
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(preference.getContext());
            SummaryProvider.instance.onPreferenceChange(preference, prefs.getString(preference.getKey(), ""));
        }

        public final boolean getBoolean2(Context context, int id, boolean defaultValue) {
            if (context==null){
                Intrinsics.checkParameterIsNotNull(context, "context");
                throw null;

            }

            // Any failure while reading, or a key that is missing, leaves defaultValue in place.
            boolean value = defaultValue;

            try {
                SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
                value = prefs.getBoolean(context.getString(id), defaultValue);
            } catch (Throwable ex) {
            }

            return value;
        }

        /**
         * A missing key returns 0; TTS divides this value to get speech rate and pitch.
         */
        public final int getInt2(Context context, int id) {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(context.getString(id), 0);
        }

        /**
         * A missing key returns 0L, the epoch instant, which SettingsFragment feeds straight into
         * a Calendar.
         */
        public final long getLong2(Context context, int id) {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong(context.getString(id), 0L);
        }

        /**
         * A missing key returns "" rather than null; the throwing branch is reached only if
         * getString itself yields null.
         */
        public final String getString2(Context context, int id) {
            SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            String value = prefs.getString(context.getString(id), "");

            if (value != null) {
                return value;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
