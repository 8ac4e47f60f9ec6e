/*
 * On each timer tick, posts work to a Handler so the shared Alerts ringtone is handled on the
 * handler's thread, not the timer thread. Each posted run either restarts Alerts.currentRingtone
 * if it has stopped and sets Alerts.isPlaying, or, once Alerts.pendingStop is set, clears that
 * flag and cancels the timer. The timer given to the constructor is the only one this stop
 * cancels.
 */
package app.reminder;

import android.media.AudioAttributes;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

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
                        // Clearing pendingStop before cancelling lets the next alert start without
                        // being stopped at once. cancel ends every task of this timer, and purge
                        // drops them from its queue.
                        if (!Alerts.pendingStop) {
                            Alerts.isPlaying = true;
                            if (Alerts.currentRingtone != null) {
                                // Only a ringtone that has finished is replayed, so a tick during
                                // playback leaves it running. A null ringtone throws
                                // NullPointerException through throwNpe.
                                if (!Alerts.currentRingtone.isPlaying()) {
                                    if (Alerts.currentRingtone != null) {
                                        Alerts.currentRingtone.setAudioAttributes(
                                                new AudioAttributes.Builder()
                                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                        .build()
                                        );
                                        if (Alerts.currentRingtone != null) {
                                            Alerts.currentRingtone.play();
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
                            Alerts.pendingStop = false;
                            timer.cancel();
                            timer.purge();
                        }
                    }
                }
        );
    }
}
