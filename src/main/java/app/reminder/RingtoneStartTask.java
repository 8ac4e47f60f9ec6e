package app.reminder;

import android.media.AudioAttributes;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * Timer step that keeps the current ringtone playing until a stop is requested.
 */
public final class RingtoneStartTask extends TimerTask {
    public final Handler handler;
    public final Timer timer;

    public RingtoneStartTask(Handler handler, Timer timer) {
        this.handler = handler;
        this.timer = timer;
    }

    @Override
    public void run() {
        handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        // A requested stop is consumed here: the flag is cleared and the timer
                        // ends, so the next start is not cancelled at once.
                        if (!AlarmPlayer.pendingStop) {
                            AlarmPlayer.isPlaying = true;
                            if (AlarmPlayer.currentRingtone != null) {
                                // Restarts only when playback has ended, so each tick does not cut
                                // off a sound still playing.
                                if (!AlarmPlayer.currentRingtone.isPlaying()) {
                                    if (AlarmPlayer.currentRingtone != null) {
                                        AlarmPlayer.currentRingtone.setAudioAttributes(
                                                new AudioAttributes.Builder()
                                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                        .build()
                                        );
                                        if (AlarmPlayer.currentRingtone != null) {
                                            AlarmPlayer.currentRingtone.play();
                                        } else {
                                            Intrinsics.throwNpe();
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            AlarmPlayer.pendingStop = false;
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }
        );
    }
}
