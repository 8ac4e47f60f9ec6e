package app.reminder;

import android.media.Ringtone;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * Timer step that raises the ringtone volume by volumeStep on each tick until it reaches
 * targetVolume, then stops its timer.
 */
public final class VolumeFadeTask extends TimerTask {

    public final Handler handler;
    public final e.j.b.e_2 volumeState;
    public final float targetVolume;
    public final Timer timer;
    public final float volumeStep;

    public VolumeFadeTask(
            Handler handler,
            e.j.b.e_2 volumeState,
            float targetVolume,
            Timer timer,
            float volumeStep
    ) {
        this.handler = handler;
        this.volumeState = volumeState;
        this.targetVolume = targetVolume;
        this.timer = timer;
        this.volumeStep = volumeStep;
    }

    @Override
    public void run() {
        // Volume changes run on the handler's thread, not the timer thread.
        handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Once the level reaches the target it is clamped to the exact target so
                        // the last step cannot overshoot; a missing ringtone throws.
                        if (volumeState.b >= targetVolume) {
                            Ringtone ringtone = AlarmPlayer.currentRingtone;
                            if (ringtone != null) {
                                ringtone.setVolume(targetVolume);
                                timer.cancel();
                                timer.purge();
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else if (volumeState.b < targetVolume) {
                            Ringtone ringtone2 = AlarmPlayer.currentRingtone;
                            if (ringtone2 != null) {
                                ringtone2.setVolume(volumeState.b);
                                volumeState.b = volumeState.b + (volumeStep);
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        }
                    }
                }
        );
    }
}
