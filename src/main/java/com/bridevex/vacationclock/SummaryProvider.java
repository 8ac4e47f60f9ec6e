/*
 * One shared change listener that rewrites a preference's summary from its new value and always
 * accepts the change. A ListPreference shows the entry label matching the value, a ringtone
 * preference shows "Silent" for an empty value or else the ringtone's title, and any other
 * preference shows the value with a leading space.
 */
package com.bridevex.vacationclock;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

public final class SummaryProvider implements Preference.OnPreferenceChangeListener {

    public static final SummaryProvider instance = new SummaryProvider();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object param) {
        CharSequence summary = null;

        // The value is turned into text first, so a null value throws here.
        String text = param.toString();

        String str = text;

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // The list's value is set before the lookup; a value with no matching entry gives
            // index -1 and a null summary, which clears it.
            listPreference.setValue(str);
            int index = listPreference.findIndexOfValue(str);
            if (index >= 0) {
                summary = listPreference.getEntries()[index];
            }
        } else if (!((Object) preference instanceof RingtonePreference)) {
            Intrinsics.checkExpressionValueIsNotNull(preference, "preference");
            summary = " " + str;
        } else if (TextUtils.isEmpty(str)) {
            summary = "Silent";
        } else {
            // If no ringtone can be resolved from the URI, summary stays null and the old title is
            // cleared.
            Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(str));
            if (ringtone != null) {
                summary = ringtone.getTitle(preference.getContext());
            }
        }
        preference.setSummary(summary);
        return true;
    }

}
