/*
 * Raises the volume of the shared Alerts.currentRingtone in steps, posting each step to a Handler
 * so the ringtone is changed on the handler's thread. volumeState is a mutable float shared with
 * the code that schedules the task. Each tick applies its current value and then adds volumeStep.
 * Once the value reaches targetVolume, the exact target is applied and the timer is cancelled. A
 * null ringtone at any tick throws NullPointerException through throwNpe.
 */
package app.reminder;

import android.media.Ringtone;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.jvm.internal.Intrinsics;

public final class VolumeFadeTask extends TimerTask {

    public final Handler handler;
    public final kotlin.jvm.internal.Ref.FloatRef volumeState;
    public final float targetVolume;
    public final Timer timer;
    public final float volumeStep;

    public VolumeFadeTask(
            Handler handler,
            kotlin.jvm.internal.Ref.FloatRef volumeState,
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
        handler.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Starting at 0 with step 0.25 and target 1, the ticks set 0, 0.25, 0.5
                        // and 0.75. On the fifth tick the state equals 1, so 1 is applied and the
                        // timer stops.
                        if (volumeState.element >= targetVolume) {
                            Ringtone ringtone = Alerts.currentRingtone;
                            if (ringtone != null) {
                                ringtone.setVolume(targetVolume);
                                timer.cancel();
                                timer.purge();
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else if (volumeState.element < targetVolume) {
                            Ringtone ringtone2 = Alerts.currentRingtone;
                            if (ringtone2 != null) {
                                // The volume is applied before the increment, so the first tick
                                // uses the starting value itself.
                                ringtone2.setVolume(volumeState.element);
                                volumeState.element = volumeState.element + (volumeStep);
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
