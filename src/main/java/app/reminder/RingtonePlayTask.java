/*
 * When run, plays a raw sound resource once as an alarm-type ringtone at a given volume. It builds
 * an android.resource URI from the shared app context's package name and the resource id, gets a
 * Ringtone for it, sets alarm usage and plays it. Any Throwable is printed and swallowed, so a
 * missing resource only produces a log line.
 */
package app.reminder;

import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

public final class RingtonePlayTask implements Runnable {
    public final int resourceId;
    public final float volume;

    @Override
    public final void run() {
            try {
                Uri parse = Uri.parse(
                        "android.resource://"
                                + Alerts.appContext.getPackageName()
                                + "/" + resourceId
                );
                Ringtone ringtone = RingtoneManager.getRingtone(Alerts.appContext, parse);
                // setVolume and setLooping exist only from API 28, so older devices play the sound
                // without these settings.
                if (Build.VERSION.SDK_INT >= 28) {
                    ringtone.setVolume(volume);
                    ringtone.setLooping(false);
                }
                ringtone.setAudioAttributes(
                        new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build()
                );
                ringtone.play();
            } catch (Throwable err) {
                String msg = "vvvvvvvvv ringtone err= ";
                System.out.println(msg + err.getMessage());
            }

    }

    public RingtonePlayTask(int reminderSoundResourceId, float volume) {
        this.resourceId = reminderSoundResourceId;
        this.volume = volume;
    }
}
