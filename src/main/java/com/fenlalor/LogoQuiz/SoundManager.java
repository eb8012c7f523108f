/*
 * Keeps one SoundPool with two loaded clips behind a lazily created singleton. The static play
 * methods check that the singleton exists and that GameManager has sound enabled before they play
 * anything.
 */
package com.fenlalor.LogoQuiz;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenlalor.LogoQuiz.manager.GameManager;

/**
 * Plays the two short sounds of res/raw. Silent while sound is off in GameManager, and before
 * getInstance has been called.
 */
public class SoundManager {
    private static SoundManager instance;
    private Context context;
    private SoundPool soundPool;
    private int buttonSound;
    private int hintSound;

    private SoundManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        // Two streams, so both clips can sound at once.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        buttonSound = soundPool.load(this.context, R.raw.button_click, 1);
        hintSound = soundPool.load(this.context, R.raw.hint, 1);
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    public static void playButtonSound() {
        play(true);
    }

    public static void playHintSound() {
        play(false);
    }

    private static void play(boolean button) {
        if (instance == null || !GameManager.getGameManager(instance.context).isSoundEnabled()) {
            return;
        }
        // Full volume on both channels, priority 0, no loop and normal rate.
        instance.soundPool.play(button ? instance.buttonSound : instance.hintSound, 1f, 1f, 0, 0, 1f);
    }
}
