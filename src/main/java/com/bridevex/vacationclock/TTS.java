/*
 * Background service that speaks one piece of text per start. Companion.speak and
 * speakWithBeforeSound pack text, volume and an optional lead-in sound into an intent;
 * onStartCommand shuts any earlier engine, builds a new TextToSpeech with alarm audio attributes,
 * and copies the settings and extras into fields. The engine's onInit callback then reads those
 * fields to set pitch and rate and speak, after the lead-in if one was given. Finishing or failing
 * an utterance stops the service, and onDestroy stops and shuts down the engine.
 */
package com.bridevex.vacationclock;

import app.reminder.RingtonePlayTask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class TTS extends Service implements TextToSpeech.OnInitListener {

    public static final Companion companion = new Companion(null);

    /**
     * Replaced on every start command; null until the first one.
     */
    public TextToSpeech tts;
    public String text;
    public float speechRate = 1.0F;
    public float pitch = 1.0F;
    public float volume = 1.0F;
    /**
     * -1 means no lead-in sound; values of 0 or more are handed to RingtonePlayTask.
     */
    public int beforeSound = -1;
    public float beforeSoundVolume = 1.0F;

    /**
     * Returning null offers no binding, so callers can only start the service; a null intent is
     * rejected first.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        if (arg0 == null) {
            Intrinsics.checkParameterIsNotNull(arg0, "arg0");
            throw null;
        }
        return null;
    }

    @Override
    public void onDestroy() {

        // stop ends any speech in progress and shutdown releases the engine.
        if (this.tts != null) {
            TextToSpeech ttsLoc = this.tts;
            if (ttsLoc == null) Intrinsics.throwNpe();
            ttsLoc.stop();

            ttsLoc = this.tts;
            if (ttsLoc == null) Intrinsics.throwNpe();
            ttsLoc.shutdown();
        }


        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        // 0 is TextToSpeech.SUCCESS; -1 below is ERROR, on which the service stops without
        // speaking.
        if ((status == 0)) {

            TextToSpeech ttsLoc = this.tts;
            if (ttsLoc == null) Intrinsics.throwNpe();
            ttsLoc.setOnUtteranceProgressListener((UtteranceProgressListener) (new UtteranceProgressListener() {

                @Override
                public void onDone(String utteranceId) {
                    // stopSelf leads to onDestroy, which releases the engine once the utterance
                    // ends.
                    stopSelf();
                }

                @Override
                public void onError(String utteranceId) {
                    stopSelf();
                }

                @Override
                public void onStart(String utteranceId) {
                }

            }));

            ttsLoc = this.tts;
            if (ttsLoc == null) Intrinsics.throwNpe();
            // -1 and -2 are LANG_MISSING_DATA and LANG_NOT_SUPPORTED; on either, nothing is
            // spoken.
            int result = ttsLoc.setLanguage(Locale.US);

            if (result != -1 && result != -2) {

                new Thread();

                TextToSpeech ttsLoc1 = this.tts;
                if (ttsLoc1 == null) Intrinsics.throwNpe();

                ttsLoc1.setPitch(this.pitch);
                ttsLoc1.setSpeechRate(this.speechRate);

                Bundle ret = new Bundle();

                // "volume" is the engine's volume parameter key, taking the 0.0 to 1.0 value from
                // the intent.
                ret.putFloat("volume", this.volume);

                // With a lead-in, the sound is posted 50 ms after init and speech 1350 ms after,
                // leaving about 1.3 s for the sound.
                if (this.beforeSound > -1) {

                    // Play the lead-in sound first, then speak once it has had time to finish
                    (new Handler()).postDelayed((Runnable) (new Runnable() {

                        @Override
                        public final void run() {

                            RingtonePlayTask task = new RingtonePlayTask(TTS.this.beforeSound, TTS.this.beforeSoundVolume);


                            // The new Handler uses the looper of the thread running this callback,
                            // so the task runs on that thread.
                            Handler mainHandler = new Handler();
                            mainHandler.post(task);
                        }

                    }), 50L);

                    (new Handler()).postDelayed((Runnable) (new SpeakRunnable(ttsLoc1, ret, this)), 1350L);

                } else {
                    // Queue mode 0 flushes any pending speech.
                    ttsLoc1.speak(this.text, 0, ret, (String) null);
                }

            }

        } else if (status == -1) {

            stopSelf();

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Each start command shuts down the engine before it and replaces it.
        if (this.tts != null) this.tts.shutdown();
        this.tts = new TextToSpeech((Context) this, (TextToSpeech.OnInitListener) this);

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();


        TextToSpeech tts = this.tts;

        if (tts == null) Intrinsics.throwNpe();
        tts.setAudioAttributes(attributes);


        SettingsActivity.PrefsHelper prefs = SettingsActivity.prefs;
        // Rate and pitch are stored as whole numbers: a rate of 100 gives 1.0 and 150 gives 1.5, a
        // pitch of 10 gives 1.0; unset settings read as 0.
        this.speechRate = (float) prefs.getInt2(this, R.string.say_tm_rate_sng) / 100.0F;
        this.pitch = (float) prefs.getInt2(this, R.string.say_tm_pitch_sng) / 10.0F;

        if (intent == null) Intrinsics.throwNpe();

        this.volume = intent.getFloatExtra("vol", 1.0F);

        this.text = intent.getStringExtra("text");

        // Missing extras give -1 and 1.0; if reading throws, the fields keep the values from the
        // previous start.
        try {
            this.beforeSound = intent.getIntExtra("beforeSound", -1);
            this.beforeSoundVolume = intent.getFloatExtra("beforeSoundVolume", 1.0F);
        } catch (Throwable ex) {


        }


        // Not restarted after the process is killed: a restart would bring a null intent.
        return START_NOT_STICKY;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        // Bit 4 of the mask replaces the given volume with the default of 1.0
        public static void speak(Companion companion, Context con, String text, float vol, int mask) {
            if ((mask & 4) != 0) {
                vol = 1.0F;
            }
            if (text==null){
                Intrinsics.checkParameterIsNotNull(text, "text");
                throw null;

            }
            // No beforeSound extra is added, so onStartCommand falls back to -1 and speaks without
            // a lead-in.
            Intent intent = new Intent(con, TTS.class);
            intent.putExtra("text", text);
            intent.putExtra("vol", vol);
            con.startService(intent);
        }

        /**
         * Like speak, but always passes vol unchanged and adds the lead-in sound id and its
         * volume, which onInit uses to delay the speech.
         */
        public final void speakWithBeforeSound(Context con, String text, float vol, int beforeSound, float beforeSoundVolume) {
            if (text==null){
                Intrinsics.checkParameterIsNotNull(text, "text");
                throw null;

            }
            Intent intent = new Intent(con, TTS.class);
            intent.putExtra("text", text);
            intent.putExtra("vol", vol);
            intent.putExtra("beforeSound", beforeSound);
            intent.putExtra("beforeSoundVolume", beforeSoundVolume);
            con.startService(intent);
        }

    }
}
