/*
 * Runs the app's network tasks and search suggestion provider against a local AppServer serving
 * one MP3 and one MP4. Each AsyncTask is executed and then finish() waits up to 20 seconds for its
 * background part and drains the main looper so onPostExecute has run. Listeners append to
 * results, so both the callbacks' order and their values are asserted. Suggestions are read
 * through the content resolver from CustomOutshootsModified, which setUp registers; recent queries
 * are inserted beforehand through its suggestions path.
 */
package com.melrerex.musicplayer;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melrerex.musicplayer.host.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Suggestions, feedback, server status, update check and link check. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    /**
     * preExecute logs "pre", so results starts with "pre" and the task's result follows it.
     */
    private final TaskListener listener = new TaskListener() {
        public void postExecute(Object result) { results.add(result); }
        public void preExecute() { results.add("pre"); }
    };

    @Before
    public void setUp() throws Exception {
        // A static option, set again before each test because the last test turns it off.
        Constants.option_suggestions = true;
        File dir = tmp.newFolder("server");
        TestSongs.mp3(dir, "song.mp3", "Song", "Ann", "First");
        Files.write(new File(dir, "song.mp4").toPath(), new byte[2048]);
        server = AppServer.start(dir);
        // Registers the provider under its authority so the resolver queries below reach it.
        Robolectric.setupContentProvider(CustomOutshootsModified.class, CustomOutshootsModified.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the task's background part, then its onPostExecute on the main looper. */
    private void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // get blocks until the background part ends and throws after 20 seconds; onPostExecute is
        // only posted to the main looper and runs on the idle below.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    /** Asks the provider as the search framework does: selection " ?" with the typed text. */
    private List<String> suggest(String text) {
        Uri uri = Uri.parse("content://" + CustomOutshootsModified.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        Cursor c = ctx.getContentResolver().query(uri, null, " ?", new String[]{text}, null);
        // A null cursor means the provider gave no suggestions at all, as when they are turned
        // off.
        if (c == null) return null;
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        return rows;
    }

    private void saveRecent(String query) {
        ContentValues v = new ContentValues();
        v.put("display1", query);
        v.put("query", query);
        // display1, query and date make up one saved recent query.
        v.put("date", System.currentTimeMillis());
        ctx.getContentResolver().insert(Uri.parse("content://" + CustomOutshootsModified.AUTHORITY + "/suggestions"), v);
    }

    @Test
    public void emptyTextListsPredefinedRowsThenRecentQueries() {
        saveRecent("sofa");
        List<String> rows = suggest("");
        // For empty text, rows 0 to 4 are the five predefined entries, the saved "sofa" follows at
        // 5, for 6 rows in all.
        assertEquals(Constants.str_search_predefined_popular_songs, rows.get(0));
        assertEquals(Constants.str_search_predefined_popular_hiphop, rows.get(4));
        assertEquals("sofa", rows.get(5));
        assertEquals(6, rows.size());
    }

    @Test
    public void textListsRecentQueriesThenServerSuggestions() {
        saveRecent("sofa");
        // Recent matches come before the server's, here "sofa" then "song".
        assertEquals(List.of("sofa", "song"), suggest("so"));
    }

    @Test
    public void feedbackReplyReachesPostExecute() throws Exception {
        // Arguments are type, message and contact, in that order.
        finish(new FeedbackTask(ctx, listener).execute("bug", "it stops", "me@example.org"));
        assertEquals("pre", results.get(0));
        // The server's reply string is passed to postExecute unchanged.
        assertEquals("feedback 1 stored: it stops", results.get(1));
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("bug", sent.get(Constants.strType));
        assertEquals("me@example.org", sent.get(Constants.strContact));
        assertEquals("en", sent.get(Constants.strLan));
        assertEquals(ctx.getPackageName(), sent.get(Constants.strPn));
        assertEquals("81", sent.get(Constants.strVer));
    }

    @Test
    public void serverStatusOnlineThenOffline() throws Exception {
        ServerStatusChecker.ServerStatusCheckerListener status = new ServerStatusChecker.ServerStatusCheckerListener() {
            public void onCheckStarted() { results.add("started"); }
            public void onServerOnline() { results.add("online"); }
            public void onServerOffline() { results.add("offline"); }
        };
        finish(new ServerStatusChecker(status).execute());
        server.stop();
        // After the server stops, the same check reports offline; each run starts with
        // onCheckStarted.
        finish(new ServerStatusChecker(status).execute());
        assertEquals(List.of("started", "online", "started", "offline"), results);
    }

    @Test
    public void updateCheckFinishesWithoutUpdate() throws Exception {
        UpdateChecker.UpdaterClassListener update = new UpdateChecker.UpdaterClassListener() {
            public void checkFinished(boolean result) { results.add(result); }
            public void checkStarted() { results.add("pre"); }
        };
        // its URL is a hidden string (str_procaines), so no version comes back
        finish(new UpdateChecker(ctx, update).execute());
        assertEquals(List.of("pre", false), results);
    }

    @Test
    public void linkCheckResultReachesPostExecute() throws Exception {
        // the item id is a hidden string (str_whitened): the server holds no such file
        finish(new LinkCheckTask(ctx, listener).execute(1));
        // The result arrives as Boolean.FALSE after "pre".
        assertEquals(List.of("pre", Boolean.FALSE), results);
    }

    @Test
    public void suggestionsFallBackToRecentOfflineAndAreNullWhenOff() {
        saveRecent("sofa");
        server.stop();
        // With the server down, only the saved recent query remains.
        assertEquals(List.of("sofa"), suggest("so"));
        Constants.option_suggestions = false;
        // With suggestions off the provider returns no cursor.
        assertNull(suggest("so"));
    }
}
