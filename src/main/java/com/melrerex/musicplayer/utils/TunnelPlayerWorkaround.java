package com.melrerex.musicplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.melrerex.musicplayer.R;

/**
 * Helpers for devices that decode audio in tunnel mode, where a Visualizer gets no data unless
 * some other player is running: such a device reports the "tunnel.decode" system property as true.
 */
public class TunnelPlayerWorkaround {

    /** Reads the "tunnel.decode" system property; false when it is unset or cannot be read. */
    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (Boolean) properties.getMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, "tunnel.decode", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts a player looping the bundled silent sound; null when it cannot be made. */
    public static MediaPlayer createSilentMediaPlayer(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.custom_silence);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
        return player;
    }
}
