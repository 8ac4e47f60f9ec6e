/*
 * Receives the time chosen in a settings time picker: it writes the hour and minute into the
 * Calendar it was given, shows the time as HH:mm in the preference summary, and commits the
 * calendar's epoch milliseconds to the default SharedPreferences under the start or end key chosen
 * by kind. Both branches do the same steps and differ only in that key.
 */
package com.bridevex.vacationclock;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import androidx.preference.Preference;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// kind 0 stores the start time, kind 1 the end time
public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    public final int kind;
    /**
     * Kept as Object and cast on use: fragment must be a SettingsFragment, cal a Calendar and pref
     * a Preference, or onTimeSet throws ClassCastException.
     */
    public final Object fragment;
    public final Object cal;
    public final Object pref;

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {

        if (kind != 0) {
            // Any kind other than 0 or 1 throws a NullPointerException.
            if (kind != 1) {
                throw null;
            }
            ((Calendar) cal).set(Calendar.HOUR_OF_DAY, hour);
            ((Calendar) cal).set(Calendar.MINUTE, minute);
            ((Preference) pref).setSummary(new SimpleDateFormat("HH:mm").format(((Calendar) cal).getTime()));

            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(((SettingsActivity.SettingsFragment) fragment).getContext()).edit();

            // Only hour and minute were changed, so a calendar at 09:10:30 on its stored day is
            // saved as 07:45:30 on that same day when 07:45 is picked.
            edit.putLong("set_end_sng", ((Calendar) cal).getTimeInMillis());

            // commit writes to storage before returning, on the calling thread.
            edit.commit();


        }
        else {

            ((Calendar) cal).set(Calendar.HOUR_OF_DAY, hour);
            ((Calendar) cal).set(Calendar.MINUTE, minute);
            ((Preference) pref).setSummary(new SimpleDateFormat("HH:mm").format(((Calendar) cal).getTime()));

            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(((SettingsActivity.SettingsFragment) fragment).getContext()).edit();

            edit.putLong("set_start_sng", ((Calendar) cal).getTimeInMillis());

            edit.commit();


        }
    }

    public TimePickerListener(int kind, Object fragment, Object cal, Object pref) {
        this.kind = kind;
        this.fragment = fragment;
        this.cal = cal;
        this.pref = pref;
    }
}
