/*
 * Deferred speak call: TTS posts it with a delay, and run reads the service's text only when it
 * fires.
 */
package com.bridevex.vacationclock;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public final class SpeakRunnable implements Runnable {
    public final TextToSpeech engine;
    public final Bundle bundle;
    public final TTS service;

    public SpeakRunnable(TextToSpeech engine, Bundle bundle, TTS service) {
        this.engine = engine;
        this.bundle = bundle;
        this.service = service;
    }

    @Override
    public final void run() {
        // Queue mode 0 is QUEUE_FLUSH, dropping anything the engine still has queued.
        engine.speak(service.text, 0, this.bundle, (String) null);
    }
}
