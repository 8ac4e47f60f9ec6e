/*
 * Handles the OK and cancel buttons of a RingtoneWindow, which it holds as an untyped owner and
 * casts on every click. Both buttons stop a playing preview and close the window with
 * finishAfterTransition followed by finish. Cancel returns result code 0 and leaves the reminder
 * unchanged. OK first falls back to a default sound when none was picked, then copies the window's
 * URI, title, shown index and volume into Alerts.currentReminder.
 */
package com.bridevex.vacationclock;

import app.reminder.Alerts;
import app.reminder.Reminder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements View.OnClickListener {
    // 0 is the OK button, 1 the cancel button
    public final int action;
    /**
     * Cast to RingtoneWindow on every click, so it must be that activity or the cast throws
     * ClassCastException.
     */
    public final Object owner;

    @Override
    public final void onClick(View it) {
        // Any action value other than 0 or 1 ends in a NullPointerException from throw null.
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            } else {
                // Stops the preview before closing; a null ringtone means nothing has been played
                // yet.
                if (((RingtoneWindow)this.owner).ringtone != null) {
                    if (((RingtoneWindow)this.owner).ringtone == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if (((RingtoneWindow)this.owner).ringtone.isPlaying()) {
                        if (((RingtoneWindow)this.owner).ringtone == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        ((RingtoneWindow)this.owner).ringtone.stop();
                    }
                }

                // Result code 0 is Activity.RESULT_CANCELED, so the caller gets no new selection.
                Intent intent = new Intent();
                ((RingtoneWindow)this.owner).setResult(0, intent);
                ((RingtoneWindow)this.owner).finishAfterTransition();
                ((RingtoneWindow)this.owner).finish();
            }
        } else {
            if (((RingtoneWindow)this.owner).ringtone != null) {
                if (((RingtoneWindow)this.owner).ringtone == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                if (((RingtoneWindow)this.owner).ringtone.isPlaying()) {
                    if (((RingtoneWindow)this.owner).ringtone == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    ((RingtoneWindow)this.owner).ringtone.stop();
                }
            }

            // With no URI or an empty title, the first built-in sound alarm_sound0 is taken,
            // titled with the def_ring string and shown index 0, which matches the first row that
            // loadSystemSounds builds.
            if (((RingtoneWindow)this.owner).ringtoneUri == null || Intrinsics.areEqual(((RingtoneWindow)this.owner).selectedTitle, "")) {
                ((RingtoneWindow)this.owner).ringtoneUri = Uri.parse("android.resource://" + ((RingtoneWindow)this.owner).getPackageName() + "/" + R.raw.alarm_sound0);
                ((RingtoneWindow)this.owner).selectedTitle = ((RingtoneWindow)this.owner).getString(R.string.def_ring);
                ((RingtoneWindow)this.owner).shownIndex = 0;
            }

            // An unset reminder aborts with an exception before any field is written.
            Reminder var10000 = Alerts.currentReminder;
            if (var10000 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("Reminder");
                throw null;
            }

            Reminder reminder = var10000;
            Uri var3 = ((RingtoneWindow)this.owner).ringtoneUri;
            if (var3 == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            reminder.ringtoneUri = var3;
            String var4 = ((RingtoneWindow)this.owner).selectedTitle;
            if (var4 == null) {
                Intrinsics.checkParameterIsNotNull(var4, "<set-?>");
                throw null;
            }

            reminder.ringtoneName = var4;
            reminder.index = ((RingtoneWindow)this.owner).shownIndex;
            // getVolume returns the raw seek bar progress, so a progress of 75 is stored as 0.75,
            // and its fallback of 100 is stored as 1.0.
            reminder.volume = ((RingtoneWindow)this.owner).getVolume() / (float)100;

            Intent intent = new Intent();
            ((RingtoneWindow)this.owner).setResult(-1, intent); // set RESULT_OK
            ((RingtoneWindow)this.owner).finishAfterTransition();
            ((RingtoneWindow)this.owner).finish();
        }
    }

    /**
     * Created in RingtoneWindow.onCreate with the window itself as owner.
     */
    public DialogButtonListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
