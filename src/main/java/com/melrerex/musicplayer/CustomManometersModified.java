/*
 * Handles playback-control intents (play/pause, stop, previous, next) by driving the player
 * activity held in a static field. setContext must store that activity first; until then, every
 * intent is ignored. Play/pause does not toggle directly. It sets MainPinwormsEdited.status from
 * the state of the current stream and then calls setSongToPlayer.
 */
package com.melrerex.musicplayer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

public class CustomManometersModified extends Service {

    static MainPinwormsEdited playerMainActivity;

    static String ACTION_PLAYPAUSE = "com.melrerex.musicplayer.action.play_pause";
    static String ACTION_STOP = "com.melrerex.musicplayer.action.stop";
    static String ACTION_PREVIOUS = "com.melrerex.musicplayer.action.previous";
    static String ACTION_NEXT = "com.melrerex.musicplayer.action.next";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Skips work when the intent is null or no activity has been registered through
            // setContext.
            if (intent != null && playerMainActivity != null) {

                if (intent.getAction().equals(ACTION_PLAYPAUSE)) {
                    // Pause only if the streamed song is the one at the current play position
                    if (PlayerState.PLAY_LIST != null && MainPinwormsEdited.play_position >= 0 && MainPinwormsEdited.play_position <= PlayerState.PLAY_LIST.size() - 1) {
                        if (ViewBushlikeEdited.stream != null && ViewBushlikeEdited.sItem != null) {
                            // Pause is chosen only when the streamed item is the song at
                            // play_position. Any other case sets stop, and setSongToPlayer then
                            // acts on the chosen status.
                            if (ViewBushlikeEdited.sItem.getSongId() == PlayerState.PLAY_LIST.get(MainPinwormsEdited.play_position).getSongId()) {
                                MainPinwormsEdited.status = playerMainActivity.PLAY_PAUSE;
                            } else {
                                MainPinwormsEdited.status = playerMainActivity.PLAY_STOP;
                            }
                        } else {
                            MainPinwormsEdited.status = playerMainActivity.PLAY_STOP;
                        }
                    } else {
                        MainPinwormsEdited.status = playerMainActivity.PLAY_STOP;
                    }

                    playerMainActivity.setSongToPlayer();

                } else if (intent.getAction().equals(ACTION_STOP)) {

                    // The notification flag is cleared before the ViewBushlikeEdited service is
                    // stopped.
                    ViewBushlikeEdited.mShowingNotification = false;

                    stopService(new Intent(this, ViewBushlikeEdited.class));

                } else if (intent.getAction().equals(ACTION_PREVIOUS)) {

                    playerMainActivity.playPrevious();

                } else if (intent.getAction().equals(ACTION_NEXT)) {

                    playerMainActivity.playNext();

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // START_STICKY has the system restart the service after it is killed, passing a null
        // intent that the guard above skips.
        return START_STICKY;
    }


    public static void setContext(Activity activiy) {
        playerMainActivity = (MainPinwormsEdited) activiy;
    }

}
