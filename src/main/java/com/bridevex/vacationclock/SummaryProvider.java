package com.bridevex.vacationclock;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import e.j.b.c_2;

/**
 * This provider renders a preference's value as its summary and always accepts the change.
 */
public final class SummaryProvider implements Preference.d_2 {

    public static final SummaryProvider instance = new SummaryProvider();

    @Override
    public final boolean a(Preference preference, Object param) {
        CharSequence summary = null;

        // A null param throws here.
        String text = param.toString();

        String str = text;

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            listPreference.R(str);
            int index = listPreference.P(str);
            // A value that is not among the list entries leaves the summary null.
            if (index >= 0) {
                summary = listPreference.U[index];
            }
        } else if (!((Object) preference instanceof RingtonePreference)) {
            c_2.b(preference, "preference");
            // A plain preference shows its raw value with a single leading space.
            summary = " " + str;
        } else if (TextUtils.isEmpty(str)) {
            // An empty value on a ringtone preference means no ringtone, and is shown as "Silent".
            summary = "Silent";
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(preference.b_3, Uri.parse(str));
            if (ringtone != null) {
                summary = ringtone.getTitle(preference.b_3);
            }
        }
        preference.M(summary);
        return true;
    }

}
