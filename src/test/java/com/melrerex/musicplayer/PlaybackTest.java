/*
 * Robolectric tests drive the main screen MainPinwormsEdited and the playback service
 * ViewBushlikeEdited through clicks, swipes, accelerometer events, notification actions and
 * phone-state broadcasts, then check the static play state that both classes share. setUp clears
 * that state, writes three tagged MP3s into a temporary folder, scans them into a fresh
 * MediaStoreProvider and builds the activity and the service. Robolectric only queues service
 * starts, so each action is followed by run(), which delivers the queued intents and drains the
 * main looper. The durations registered in setUp fix each track's length, so finishTrack can move
 * the clock past any track's end.
 */
package com.melrerex.musicplayer;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.melrerex.musicplayer.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static com.melrerex.musicplayer.PlayerState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Controls, full player and swipes, shake, notification and phone call. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Gives each test a new folder for its MP3s, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can pause, stop or recreate the screen; activity must be
     * refreshed after a recreate.
     */
    ActivityController<MainPinwormsEdited> screen;
    MainPinwormsEdited activity;
    /**
     * Built with create() only; its commands arrive through run(), and a stop request destroys it
     * there.
     */
    ServiceController<ViewBushlikeEdited> player;

    @Before
    public void setUp() throws Exception {
        // These are static fields, so each test resets them here; otherwise a playlist, repeat
        // mode or paused state left by one test would carry into the next.
        PLAY_LIST = new ArrayList<>();
        // ORDER is the starting mode; the repeat-button test relies on it, since its first click
        // must give SHUFFLE.
        repeateActiveState = ORDER;
        MainPinwormsEdited.play_position = 0;
        MainPinwormsEdited.status = "";
        ViewBushlikeEdited.stream = null;
        ViewBushlikeEdited.sItem = null;
        ViewBushlikeEdited.mState = ViewBushlikeEdited.State.Stopped;
        ViewBushlikeEdited.mShowingNotification = false;
        MyCrawlsClass.callRinging = false;
        // A new, empty provider for authority "media" each time, so the scan below adds only these
        // three songs.
        MediaStoreProvider.install();
        File dir = tmp.newFolder("music");
        TestSongs.mp3(dir, "a.mp3", "Alpha", "Ann", "First");
        TestSongs.mp3(dir, "b.mp3", "Beta", "Bob", "Second");
        TestSongs.mp3(dir, "c.mp3", "Gamma", "Cid", "Third");
        // scanFolder sorts the folder, so the rows go in as a.mp3, b.mp3, c.mp3.
        MediaStoreProvider.scanFolder(app, dir);
        // Granted before the activity is built, since the activity reads the media store while it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without an accelerometer on the shadow sensor manager, the shake test's getDefaultSensor
        // lookup would find none.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        screen = Robolectric.buildActivity(MainPinwormsEdited.class).setup();
        activity = screen.get();
        player = Robolectric.buildService(ViewBushlikeEdited.class).create();
        // Delivers whatever the activity queued while starting and runs its due work; only after
        // this does PLAY_LIST hold the three songs.
        run();
        assertEquals(3, PLAY_LIST.size());
        // a minute each (the third a minute and a half), so the clock that animations move ends no song
        for (SongItem song : PLAY_LIST)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getSongUrl()),
                    new ShadowMediaPlayer.MediaInfo(song == song(2) ? 90000 : 60000, 0));
    }

    /** Runs the service commands the app sent, as the system would, then the due main-thread work. */
    void run() {
        Intent in;
        while ((in = shadowOf(app).getNextStartedService()) != null) {
            // Commands for ViewBushlikeEdited go to the one long-lived instance so its state
            // persists; any other component gets a new CustomManometersModified per intent.
            if (in.getComponent().getClassName().equals(ViewBushlikeEdited.class.getName()))
                player.get().onStartCommand(in, 0, 1);
            else
                Robolectric.buildService(CustomManometersModified.class, in).create().startCommand(0, 1);
            // Each pass takes at most one stop request off the queue and answers it by destroying
            // the player controller.
            if (shadowOf(app).getNextStoppedService() != null)
                player.destroy();
        }
        // idle() runs only tasks already due and leaves the clock where it is, so no track ends
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        run();
    }

    /** Lets the playing track run to its end and the seek bar updater notice it. */
    void finishTrack() {
        // 100 seconds is more than the longest track (90 s), so whichever track is playing reaches
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        run();
    }

    static MediaPlayer stream() {
        return ViewBushlikeEdited.stream;
    }

    static SongItem song(int i) {
        return PLAY_LIST.get(i);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The service's item, the activity's position, the MediaPlayer and the state field must all
     * agree on track i.
     */
    void assertPlaying(int i) {
        assertSame(song(i), ViewBushlikeEdited.sItem);
        assertEquals(i, MainPinwormsEdited.play_position);
        assertTrue(stream().isPlaying());
        assertEquals(ViewBushlikeEdited.State.Playing, ViewBushlikeEdited.mState);
    }

    int icon(int id) {
        // Compares icons by the resource id each drawable was loaded from, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsPlayPauseResumeNextPreviousPickSeekAndStop() {
        click(R.id.my_whelkier);
        assertPlaying(0);
        assertEquals(song(0).getSongName(), text(R.id.v_introjected));
        assertEquals(song(0).getSongName(), text(R.id.my_protesters));
        assertEquals(getTotleDuration(stream().getDuration()), text(R.id.my_calm));
        assertEquals(R.drawable.pause_default, icon(R.id.my_whelkier));

        // Pausing must keep track 0; the next click on the same button resumes it instead of
        // starting over.
        click(R.id.v_whodunnit);
        assertFalse(stream().isPlaying());
        assertEquals(ViewBushlikeEdited.State.Paused, ViewBushlikeEdited.mState);
        assertEquals(R.drawable.play_default, icon(R.id.my_whelkier));
        click(R.id.my_whelkier);
        assertPlaying(0);

        // my_annulling steps forward and view_playwright steps back, each through a service
        // command.
        click(R.id.my_annulling);
        assertPlaying(1);
        assertEquals(song(1).getSongName(), text(R.id.v_introjected));
        click(R.id.view_playwright);
        assertPlaying(0);

        click(R.id.v_inventions);
        ListView popup = (ListView) activity.popupWindowSongs.getContentView().findViewById(R.id.v_foxtrotting);
        assertEquals(3, popup.getAdapter().getCount());
        // Picks the third row with no row view; run() is needed because the pick is sent to the
        // service.
        popup.performItemClick(null, 2, 2);
        run();
        assertPlaying(2);
        assertFalse(activity.popupWindowSongs.isShowing());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.custom_hypersthenic);
        // Setting progress alone does not reach the app, so the stop-tracking callback is called
        // by hand; for the 90000 ms track, 90000 / 100 * 50 = 45000 ms, with 1500 ms of slack.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stream().getDuration() / 100 * 50, stream().getCurrentPosition(), 1500);

        // Stopping goes through the same setSongToPlayer path as playing, chosen by status.
        MainPinwormsEdited.status = activity.PLAY_STOP;
        activity.setSongToPlayer();
        run();
        assertFalse(stream().isPlaying());
        assertEquals(ViewBushlikeEdited.State.Stopped, ViewBushlikeEdited.mState);
        assertEquals(R.drawable.play_default, icon(R.id.my_whelkier));
    }

    @Test
    public void fullPlayerOpensLockedAndSwipesChangeTrack() {
        click(R.id.my_whelkier);
        // view_jobber opens the full player, which hides v_tragediennes and locks the left drawer
        // shut while it shows.
        click(R.id.view_jobber);
        View full = activity.findViewById(R.id.v_containerizing);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_tragediennes).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) activity.findViewById(R.id.custom_chromites)).getDrawerLockMode(Gravity.LEFT));

        // A leftward swipe from x 300 to 50 shows m_kashering at once; the track itself changes
        // only once run() delivers the command.
        swipe(full, 300, 50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_kashering).getVisibility());
        run();
        assertPlaying(1);
        assertEquals(song(1).getSongName(), text(R.id.m_kashering));
        swipe(full, 50, 300);
        run();
        assertPlaying(0);
        // A 20 px move is too short to count as a swipe, so track 0 stays.
        swipe(full, 300, 280);
        run();
        assertPlaying(0);

        activity.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
    }

    void swipe(View v, float fromX, float toX) {
        // All three events share the down time t and are 40 ms apart at y 200; they go straight to
        // the view's touch listener, not through view dispatch.
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener l = shadowOf(v).getOnTouchListener();
        l.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        l.onTouch(v, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        l.onTouch(v, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void shakeChangesTrackOnlyWithTheSettingsSwitchOn() {
        click(R.id.my_whelkier);
        // With the setting off, a shake either way leaves track 0 playing.
        shake(12);
        shake(-9);
        assertPlaying(0);

        // Screen 6 holds the shake switch, which starts off; clicking it stores the setting that
        // getShakeOnOff reads.
        activity.changeFragment(6);
        shadowOf(Looper.getMainLooper()).idle();
        Switch onOff = (Switch) activity.findViewById(R.id.v_shakeonoff);
        assertFalse(onOff.isChecked());
        onOff.performClick();
        assertTrue(getShakeOnOff(activity));

        // With the setting on, x = -9 moves to the next track and x = 12 back to the previous one.
        shake(-9);
        assertPlaying(1);
        shake(12);
        assertPlaying(0);
    }

    void shake(float x) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Gravity goes on z (9.8), so only the x value passed in tells one shake from another.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9.8f}).build());
        run();
    }

    @Test
    public void notificationWhileAwayAndItsFourActions() throws Exception {
        click(R.id.my_whelkier);
        // Sending the screen to the background is what makes the service post its notification.
        screen.pause().stop();
        run();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(song(0).getSongName(), shadowOf(n).getContentTitle());
        // The test relies on this action order: 0 previous, 1 play or pause, 2 next, 3 close.
        assertEquals(4, n.actions.length);

        n.actions[2].actionIntent.send();
        run();
        assertPlaying(1);
        n.actions[0].actionIntent.send();
        run();
        assertPlaying(0);
        n.actions[1].actionIntent.send();
        run();
        assertEquals(ViewBushlikeEdited.State.Paused, ViewBushlikeEdited.mState);
        // After a pause the notification is posted again with action 1 titled "Play", so it is
        // read anew, while the old PendingIntent at index 1 still works.
        assertEquals("Play", shadowOf(nm).getAllNotifications().get(0).actions[1].title);
        n.actions[1].actionIntent.send();
        run();
        assertPlaying(0);

        // Closing releases the MediaPlayer, leaving the static stream null, and removes every
        // notification.
        n.actions[3].actionIntent.send();
        run();
        assertNull(ViewBushlikeEdited.stream);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void ringingPausesAndIdleResumes() {
        click(R.id.my_whelkier);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(stream().isPlaying());
        assertEquals(ViewBushlikeEdited.State.Paused, ViewBushlikeEdited.mState);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertPlaying(0);
    }

    void call(String state) {
        // idle() hands the broadcast to the app's receiver; run() then delivers any command that
        // receiver sends the service.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
        run();
    }

    @Test
    public void repeatButtonCyclesThroughTheFourModes() {
        String[] toasts = {"Shuffle", "Single cycle", "List cycle", "Order"};
        // Starting from ORDER, each click moves one mode along, so four clicks come back to ORDER.
        int[] modes = {SHUFFLE, SINGLECYCLE, LISTCYCLE, ORDER};
        int[] icons = {R.drawable.shuffle, R.drawable.singlecycle, R.drawable.list_cycle, R.drawable.order};
        for (int i = 0; i < 4; i++) {
            click(R.id.my_entitled);
            assertEquals(modes[i], repeateActiveState);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], icon(R.id.my_entitled));
        }
    }

    @Test
    public void trackEndMovesOnAsTheModeSaysAndReadsEachLength() {
        // Each row is mode, start track, track expected after the end: ORDER 0 to 1, LISTCYCLE
        // wraps 2 to 0, SINGLECYCLE replays 1.
        int[][] cases = {{ORDER, 0, 1}, {LISTCYCLE, 2, 0}, {SINGLECYCLE, 1, 1}};
        for (int[] c : cases) {
            repeateActiveState = c[0];
            activity.playSpecific(c[1]);
            run();
            finishTrack();
            assertPlaying(c[2]);
        }
        activity.playSpecific(2);
        run();
        // Track 2 was given 90000 ms, shown as "1:30".
        assertEquals("1:30", text(R.id.my_calm));

        // In ORDER the last track ends with no next one: the position stays 2 and nothing plays.
        repeateActiveState = ORDER;
        finishTrack();
        assertEquals(2, MainPinwormsEdited.play_position);
        assertFalse(stream().isPlaying());

        // The track SHUFFLE picks is not checked, only that playback goes on.
        repeateActiveState = SHUFFLE;
        activity.playSpecific(0);
        run();
        finishTrack();
        assertTrue(stream().isPlaying());
    }

    @Test
    public void aMainScreenMadeAgainWhilePlayingMovesOnOnceAtTheTracksEnd() {
        click(R.id.my_whelkier);
        // recreate() replaces the activity, so the field must point at the new one; the end of
        // track 0 must then advance exactly one step, to 1.
        screen.recreate();
        activity = screen.get();
        finishTrack();
        assertPlaying(1);
    }

    @Test
    public void outOfRangePositions() {
        // Position 3 is one past the last of three songs and falls back to track 0; previous from
        // track 0 stays at 0.
        activity.playSpecific(3);
        run();
        assertPlaying(0);
        activity.playPrevious();
        run();
        assertPlaying(0);
        repeateActiveState = SINGLECYCLE;
        // In SINGLECYCLE an out-of-range position also ends on song 0.
        activity.playSpecific(5);
        run();
        assertSame(song(0), ViewBushlikeEdited.sItem);
    }
}
