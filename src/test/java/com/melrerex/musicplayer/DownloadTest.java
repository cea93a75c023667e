/*
 * Drives the download service FragmentCriticallyModified under Robolectric against a local
 * AppServer serving files from a folder in the app's files dir, then checks the written files,
 * their ID3 tags, the downloads database rows, local broadcasts and notifications. setUp resets
 * shared state, points the downloads path at this test's external storage and starts the server.
 * Each test sends one or more start intents, then drains the service's worker looper before the
 * main looper and only then asserts. A local receiver logs each broadcast's action code in arrival
 * order, so last() yields the final state the service reported.
 */
package com.melrerex.musicplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.musicplayer.host.AppServer;
import com.melrerex.musicplayer.host.MediaStoreProvider;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melrerex.musicplayer.FragmentCriticallyModified.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download service: MP3 and MP4 downloads from the app server stand-in, name clash, cancel, failure. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    Application app;
    AppServer server;
    File served;
    /**
     * Action codes of every broadcast on strDownloadServiceYt3, in arrival order; a broadcast
     * without the extra is logged as 0.
     */
    final List<Integer> actions = new ArrayList<>();
    /**
     * The whole intents, same order and index as actions, so the entry matching an action can be
     * read for its item or error extra.
     */
    final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static database instance, since Robolectric gives every test a new
        // application and the instance must not outlive it.
        DownloadsDatabase.instance = null;
        // Each test has its own external storage dir; FileProvider caches the first one's roots.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The expected file paths in the tests are built from this same constant, so they follow
        // it to the per-test storage dir.
        Constants.str_PathForDownloads = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music";
        MediaStoreProvider.install();
        served = new File(app.getFilesDir(), "served");
        // A tagged MP3 and a 5000-byte MP4 of zeros; the item ids "song" and "old" used below
        // match file names in this folder, while "missing" matches none.
        TestSongs.mp3(served, "song.mp3", "Server title", "Artist", "Album");
        Files.write(new File(served, "song.mp4").toPath(), new byte[5000]);
        server = AppServer.start(served);
        // Registered before any service starts, so no broadcast is lost.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra(Constants.strAction, 0));
                broadcasts.add(intent);
            }
        }, new IntentFilter(Constants.strDownloadServiceYt3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The colon in the title shows how names are handled: the file and its title tag become "My_
     * Song", while the database row keeps "My: Song". Tests pick distinct idx values; the MP3
     * notifications are read under the same number (1, 4, 5).
     */
    static DownloadItem item(String id, int idx) {
        DownloadItem t = new DownloadItem(id);
        t.idx = idx;
        t.title = "My: Song";
        t.videoLink = "https://www.youtube.com/watch?v=" + id;
        return t;
    }

    Intent intent(DownloadItem t, int action) {
        return new Intent(app, FragmentCriticallyModified.class).putExtra(Constants.strT, t).putExtra(Constants.strAction, action);
    }

    /** Starts the service with one request and waits until its worker thread and the main looper are idle. */
    void run(DownloadItem t, int action) {
        // create() then startCommand(flags 0, startId 1) hands the intent to the service, whose
        // work goes to its handler thread; idle() then drains it.
        idle(Robolectric.buildService(FragmentCriticallyModified.class, intent(t, action)).create().startCommand(0, 1).get());
    }

    static Looper worker(FragmentCriticallyModified service) {
        // mServiceHandler is private, so its looper is reached through reflection.
        return ((Handler) ReflectionHelpers.getField(service, "mServiceHandler")).getLooper();
    }

    static void idle(FragmentCriticallyModified service) {
        // Worker first, then main: what the worker posts to the main thread, such as local
        // broadcasts that LocalBroadcastManager delivers through the main looper, exists only
        // after the worker has run.
        shadowOf(worker(service)).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The download store's row for the path: title and video flag. */
    String row(File f) {
        // Looked up by absolute path and joined as "id|title|video", for example "song|My: Song|0"
        // for an MP3; null when no row matches.
        Cursor c = DownloadsDatabase.getInstance(app).getReadableDatabase().rawQuery("SELECT id, title, video FROM downloads WHERE path = ?", new String[]{f.getAbsolutePath()});
        String row = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) : null;
        c.close();
        return row;
    }

    int last() {
        // Fails with an index error if no broadcast arrived.
        return actions.get(actions.size() - 1);
    }

    @Test
    public void mp3ItemIsConvertedDownloadedTaggedAndRecorded() throws Exception {
        run(item("song", 1), SERVICE_DOWNLOAD_MP3);

        File f = new File(Constants.str_PathForDownloads, "My_ Song.mp3");
        ID3v2 tag = new Mp3File(f.getAbsolutePath()).getId3v2Tag();
        assertEquals("My_ Song", tag.getTitle());
        // The album tag is set to Constants.strMusic whatever the item holds.
        assertEquals(Constants.strMusic, tag.getAlbum());
        assertEquals("song|My: Song|0", row(f));
        assertTrue(actions.contains(SERVICE_DOWNLOAD_STATUS_UPDATE));
        assertTrue(actions.contains(SERVICE_DOWNLOAD_MP3_PROGRESS));
        assertEquals(SERVICE_DOWNLOAD_MP3_FINISHED, last());
        // The final broadcast carries the item back with filePath filled in.
        assertEquals(f.getAbsolutePath(), ((DownloadItem) broadcasts.get(broadcasts.size() - 1).getSerializableExtra(Constants.strT)).filePath);
        assertEquals(Constants.str_downloaded, shadowOf(notification(1)).getContentText());
    }

    @Test
    public void coverIsWrittenAlsoAfterAGarbageCollection() throws Exception {
        Files.copy(new File("src/main/assets/skin/one.png").toPath(), new File(served, "cover.png").toPath());
        DownloadItem t = item("song", 6);
        // The thumbnail link points at a PNG copied from the app's assets into the served folder.
        t.thumbnailLink = server.url() + "/cover.png";
        run(t, SERVICE_DOWNLOAD_MP3);

        File f = new File(Constants.str_PathForDownloads, "My_ Song.mp3");
        // Polls at most 50 rounds, each forcing a collection, sleeping 100 ms of real time and
        // advancing the main looper 300 ms, so up to 5 s real and 15 s looper time; it stops as
        // soon as the file has an album image.
        for (int i = 0; i < 50 && new Mp3File(f.getAbsolutePath()).getId3v2Tag().getAlbumImage() == null; i++) {
            System.gc();
            Thread.sleep(100);
            // Picasso's dispatcher hands results on in batches, after a delay on the shared clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        ID3v2 tag = new Mp3File(f.getAbsolutePath()).getId3v2Tag();
        assertNotNull(tag.getAlbumImage());
        assertEquals("My_ Song", tag.getTitle());
    }

    @Test
    public void mp3WhoseOlderTagCannotBeWrittenKeepsItsNameAndFinishes() throws Exception {
        // an ID3v2.2 tag with one title frame, which the tag library reads but cannot write back
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        mp3.write(new byte[]{'I', 'D', '3', 2, 0, 0, 0, 0, 0, 11, 'T', 'T', '2', 0, 0, 5, 0, 'O', 'l', 'd', '!'});
        // Thirty-eight copies of one 417-byte frame, only its first three bytes set, follow the
        // tag.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        for (int i = 0; i < 38; i++) mp3.write(frame);
        Files.write(new File(served, "old.mp3").toPath(), mp3.toByteArray());

        run(item("old", 7), SERVICE_DOWNLOAD_MP3);

        File f = new File(Constants.str_PathForDownloads, "My_ Song.mp3");
        // Equal length means the file was stored unchanged under the plain name: no tag rewrite
        // and no counter suffix.
        assertEquals(mp3.size(), f.length());
        assertEquals(SERVICE_DOWNLOAD_MP3_FINISHED, last());
    }

    @Test
    public void mp4ItemFallsThroughToServerLink() throws Exception {
        run(item("song", 2), SERVICE_DOWNLOAD_MP4);

        File f = new File(Constants.str_PathForDownloads, "My_ Song.mp4");
        // 5000 bytes, the size of the served song.mp4.
        assertEquals(5000, f.length());
        // Video flag 1 marks an MP4 row; the MP3 row above has 0.
        assertEquals("song|My: Song|1", row(f));
        assertEquals(SERVICE_DOWNLOAD_MP4_FINISHED, last());
        // The MP4 notification is read under -2 although the item's idx is 2.
        assertEquals(Constants.str_downloaded, shadowOf(notification(-2)).getContentText());
    }

    @Test
    public void takenNameGetsCounter() throws Exception {
        File taken = new File(Constants.str_PathForDownloads, "My_ Song.mp3");
        taken.getParentFile().mkdirs();
        // A one-byte file already holding the target name.
        Files.write(taken.toPath(), new byte[1]);

        run(item("song", 3), SERVICE_DOWNLOAD_MP3);

        // The new download takes the first free counter name, and its title tag follows the file
        // name.
        File f = new File(Constants.str_PathForDownloads, "My_ Song(1).mp3");
        assertEquals("My_ Song(1)", new Mp3File(f.getAbsolutePath()).getId3v2Tag().getTitle());
        assertEquals(1, taken.length());
    }

    @Test
    public void queuedDownloadCancelledIsDropped() {
        ServiceController<FragmentCriticallyModified> controller = Robolectric.buildService(FragmentCriticallyModified.class, intent(item("song", 4), SERVICE_DOWNLOAD_MP3)).create();
        // Pausing the worker keeps the first request queued, so the cancel request is delivered
        // before any download work runs.
        shadowOf(worker(controller.get())).pause();
        controller.startCommand(0, 1);
        // withIntent swaps the intent for the next start, sent with startId 2.
        controller.withIntent(intent(item("song", 4), SERVICE_DOWNLOAD_MP3_CANCELLED)).startCommand(0, 2);
        shadowOf(worker(controller.get())).unPause();
        idle(controller.get());

        assertEquals(SERVICE_DOWNLOAD_MP3_CANCELLED, last());
        // No STARTED broadcast, no notification under idx 4 and no file show the queued request
        // never began.
        assertFalse(actions.contains(SERVICE_DOWNLOAD_MP3_STARTED));
        assertNull(notification(4));
        assertFalse(new File(Constants.str_PathForDownloads, "My_ Song.mp3").exists());
    }

    @Test
    public void failedLinkEndsInFailedNotificationOpeningReason() {
        run(item("missing", 5), SERVICE_DOWNLOAD_MP3);

        assertEquals(SERVICE_DOWNLOAD_MP3_FAILED, last());
        String reason = broadcasts.get(broadcasts.size() - 1).getStringExtra(Constants.strError);
        assertEquals(Constants.str_error_msg_link_extraction_failed, reason);
        // The failure notification's content intent opens ViewSubjectivizedEdited, which must show
        // the same reason text as the broadcast's error extra.
        Intent open = shadowOf(notification(5).contentIntent).getSavedIntent();
        assertEquals(ViewSubjectivizedEdited.class.getName(), open.getComponent().getClassName());
        ViewSubjectivizedEdited activity = Robolectric.buildActivity(ViewSubjectivizedEdited.class, open).create().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(reason, ((TextView) content.getChildAt(0)).getText().toString());
    }
}
