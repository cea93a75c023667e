package com.melrerex.musicplayer;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

/**
 * Player service: owns the MediaPlayer and obeys the "cmd" extra of each start. After a track
 * starts it hands the stream on to the main screen (visualizer, seek bar, play icons), and while
 * mShowingNotification is set it shows a notification whose actions go to
 * CustomManometersModified.
 */
public class ViewBushlikeEdited extends Service {

    static MediaPlayer stream;
    static SongItem sItem;
    static boolean mShowingNotification;

    enum State {Retrieving, Stopped, Preparing, Playing, Paused}

    static State mState = State.Stopped;

    // Icon statuses for MainPinwormsEdited.toggleButtons, which compares them by reference.
    static final String PLAY = "play";
    static final String STOP = "stop";
    static final String PAUSE = "pause";

    static String ACTION_PLAY = "com.melrerex.musicplayer.action.PLAY";
    static String ACTION_PAUSE = "com.melrerex.musicplayer.action.PAUSE";
    static String ACTION_STOP = "com.melrerex.musicplayer.action.STOP";
    static String ACTION_NEXT = "com.melrerex.musicplayer.action.NEXT";
    static String ACTION_UPDATE_NOTIFICATION = "com.melrerex.musicplayer.action.UPDATE_NOTIFICATION";

    static final int NOTIFICATION_ID = 1;

    /** Song id of the track loaded in the stream, so a pause resumes only that song. */
    int streamSongId = -1;

    /**
     * Sets the song the next command plays and hands the activity to CustomManometersModified for
     * the notification actions.
     */
    static void setSongItem(SongItem item, Activity activity) {
        sItem = item;
        CustomManometersModified.setContext(activity);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent.getStringExtra("cmd");
        if (ACTION_PLAY.equals(cmd)) {
            play();
        } else if (ACTION_PAUSE.equals(cmd)) {
            // Toggles: pauses a playing stream, otherwise plays as ACTION_PLAY does.
            if (stream != null && stream.isPlaying()) {
                stream.pause();
                mState = State.Paused;
                toggleButtons(PLAY);
            } else {
                play();
            }
        } else if (ACTION_STOP.equals(cmd)) {
            if (stream != null && (stream.isPlaying() || mState == State.Paused)) {
                stream.stop();
            }
            mState = State.Stopped;
            toggleButtons(PLAY);
        } else if (ACTION_NEXT.equals(cmd)) {
            startSong();
        }
        updateNotification();
        return START_NOT_STICKY;
    }

    /**
     * Resumes the paused stream when it holds sItem; otherwise starts sItem from its start.
     */
    void play() {
        if (stream != null && mState == State.Paused && sItem != null && sItem.getSongId() == streamSongId) {
            stream.start();
            mState = State.Playing;
            handOn(false);
        } else {
            startSong();
        }
    }

    /**
     * Plays sItem's file from its start. The stream is made once per service and reset for each
     * song, so the visualizer is linked only when it is new.
     */
    void startSong() {
        if (sItem == null) {
            return;
        }
        boolean newStream = stream == null;
        try {
            if (newStream) {
                stream = new MediaPlayer();
            } else {
                stream.reset();
            }
            mState = State.Preparing;
            stream.setDataSource(sItem.getSongUrl());
            stream.prepare();
            stream.start();
            streamSongId = sItem.getSongId();
            mState = State.Playing;
            handOn(newStream);
        } catch (Exception e) {
            e.printStackTrace();
            mState = State.Stopped;
            toggleButtons(PLAY);
        }
    }

    /**
     * Tells the main screen a stream plays: the visualizer and its tunnel-decode workaround (for a
     * new stream), the seek bar and times (the track length is read afresh), and the play icons.
     */
    void handOn(boolean newStream) {
        MainPinwormsEdited activity = MainPinwormsEdited.context;
        if (activity == null) {
            return;
        }
        try {
            if (newStream) {
                activity.initTunnelPlayerWorkaround();
                activity.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toggleButtons(STOP);
        // One updater chain at a time: the running one is dropped before a new one starts.
        activity.handler.removeCallbacksAndMessages(null);
        activity.mediaFileLengthInMilliseconds = 0;
        try {
            activity.primarySeekBarProgressUpdater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void toggleButtons(String status) {
        MainPinwormsEdited activity = MainPinwormsEdited.context;
        if (activity != null) {
            activity.toggleButtons(activity.imgPlayBottom, status);
            activity.toggleButtons(activity.imgPlayFullplayer, status);
        }
    }

    /**
     * Shows the control notification while mShowingNotification is set, and removes it otherwise.
     */
    void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (!mShowingNotification || sItem == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        boolean playing = stream != null && stream.isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.notify_music)
                .setContentTitle(sItem.getSongName())
                .setContentText(sItem.getSongArtistName())
                .setOngoing(playing)
                .addAction(R.drawable.previous_default, "Previous", action(CustomManometersModified.ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.pause_default : R.drawable.play_default,
                        playing ? "Pause" : "Play", action(CustomManometersModified.ACTION_PLAYPAUSE))
                .addAction(R.drawable.next_default, "Next", action(CustomManometersModified.ACTION_NEXT))
                .addAction(R.drawable.notify_stop, "Stop", action(CustomManometersModified.ACTION_STOP));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    PendingIntent action(String action) {
        Intent intent = new Intent(this, CustomManometersModified.class);
        intent.setAction(action);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        // Stopping the service ends playback: the stream is released and the notification removed.
        if (stream != null) {
            stream.release();
            stream = null;
        }
        mState = State.Stopped;
        toggleButtons(PLAY);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }
}
