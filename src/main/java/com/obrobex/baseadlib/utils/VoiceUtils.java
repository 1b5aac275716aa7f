package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.media.AudioManager;

/** The app's sound around full-screen ads: muted when the media volume is 0; the app's audio pauses while an ad shows. */
public class VoiceUtils {
    private static VoiceUtils instance;

    public static synchronized VoiceUtils getInstance() {
        if (instance == null) {
            instance = new VoiceUtils();
        }
        return instance;
    }

    public static boolean isMute(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    /** Takes the audio focus, so the app's music and voice pause. */
    public void beforeAdShow(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void afterAdClose(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(null);
        }
    }
}
