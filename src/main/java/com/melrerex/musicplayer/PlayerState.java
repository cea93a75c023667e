package com.melrerex.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.ArrayList;

/**
 * Playback state shared by the screens and the player service: the play list, the repeat mode,
 * the visualizer choice, and the skin and shake preferences.
 */
public class PlayerState {

    static ArrayList<SongItem> PLAY_LIST = new ArrayList<>();

    /**
     * Repeat modes; the repeat button walks them in one cycle: Order, Shuffle, Single cycle, List
     * cycle, Order.
     */
    static final int ORDER = 1;
    static final int SHUFFLE = 3;
    static final int SINGLECYCLE = 2;
    static final int LISTCYCLE = 0;
    static int repeateActiveState = ORDER;

    static int visulaizerPosition;
    static String[] visualizeList = {"Bar", "Circle", "Circle Bar", "Line", "All", "None"};

    static String SKIN_BG_PATH = Environment.getExternalStorageDirectory() + "/.musicplayer/skin/";

    static int playlistID;

    private static final String PREF_NAME = "player_pref";

    static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    static String getSkinPathToPref(Context context) {
        return getPref(context).getString("skin_path", "");
    }

    static void setSkinPathToPref(Context context, String path) {
        getPref(context).edit().putString("skin_path", path).commit();
    }

    static boolean getShakeOnOff(Context context) {
        return getPref(context).getBoolean("shake", false);
    }

    static void setShakeOnOff(Context context, boolean on) {
        getPref(context).edit().putBoolean("shake", on).commit();
    }

    /**
     * Formats a time in milliseconds as minutes and two-digit seconds, e.g. 61000 -> "1:01".
     */
    static String getTotleDuration(int ms) {
        int seconds = ms / 1000;
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }
}
