/*
 * Drives the library screens of MainPinwormsEdited over three tagged MP3s in two folders: "one"
 * holds Alpha by Ann on First and Beta by Bob on Second, "two" holds Gamma by Ann on Second. setUp
 * clears static player state, scans the folders into the media store provider, grants storage
 * reading and starts the activity. Helpers open a drawer place, type search text or tap a row with
 * real touch events, each followed by one second of main-looper time, and read back the texts of
 * the shown rows. assertPlaying checks one title in the player view, the play list at
 * play_position, ViewBushlikeEdited.sItem and the last service start.
 */
package com.melrerex.musicplayer;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.melrerex.musicplayer.host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library screens: songs, artists, albums, folders, playlists and back. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File music;
    MainPinwormsEdited activity;

    @Before
    public void setUp() throws Exception {
        // These statics survive from one test to the next in the same JVM, so each test starts
        // from an empty play list.
        PlayerState.PLAY_LIST = new ArrayList<>();
        MainPinwormsEdited.play_position = 0;
        MainPinwormsEdited.status = "";
        ViewBushlikeEdited.sItem = null;
        MediaStoreProvider.install();
        music = tmp.newFolder("music");
        TestSongs.mp3(new File(music, "one"), "a.mp3", "Alpha", "Ann", "First");
        TestSongs.mp3(new File(music, "one"), "b.mp3", "Beta", "Bob", "Second");
        TestSongs.mp3(new File(music, "two"), "c.mp3", "Gamma", "Ann", "Second");
        MediaStoreProvider.scanFolder(RuntimeEnvironment.getApplication(), music);
        // Granted before setup; without it no list screen is shown (see MainScreenTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainPinwormsEdited.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs everything posted, including delayed tasks due within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.my_manque);
    }

    RecyclerView list() {
        // The artists screen keeps its list under a different id from the other screens.
        return (RecyclerView) screen().getView().findViewById(
                screen() instanceof ArtistsFragment ? R.id.view_conveyancers : R.id.v_enrichment);
    }

    /** The first text of each shown row, with the second one after " | ". */
    List<String> rows() {
        // Only laid-out children are read, not the adapter's items, so the result is what the user
        // sees, e.g. "Alpha | Ann".
        RecyclerView list = list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Depth-first and parent before children, so texts come in view-tree order.
     */
    static void collect(View v, List<String> texts) {
        if (v instanceof TextView)
            texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            collect(((android.view.ViewGroup) v).getChildAt(i), texts);
    }

    void open(int place) {
        activity.onNavigationDrawerItemSelected(place);
        idle();
    }

    void search(String text) {
        activity.onQueryTextChange(text);
        idle();
    }

    /** A finger down and up on a shown row; a ripple row is drawn until its ripple completes. */
    void tap(int row) {
        RecyclerView list = list();
        View v = list.getChildAt(row);
        // The row's centre in the list's coordinates, where the list dispatches the events.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 50 ms apart at the same point make a click rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        // Stops after 100 draws at the latest; rows that are not RippleView are not drawn.
        for (int i = 0; v instanceof RippleView && i < 100; i++)
            v.draw(canvas);
        idle();
    }

    void assertPlaying(String title) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.v_introjected)).getText().toString());
        assertEquals(title, PlayerState.PLAY_LIST.get(MainPinwormsEdited.play_position).getSongName());
        assertEquals(title, ViewBushlikeEdited.sItem.getSongName());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Drains the queue of started services and keeps the last one; if none was started, sent
        // stays null and the assertion below fails.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null)
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ViewBushlikeEdited.ACTION_NEXT, sent.getStringExtra("cmd"));
    }

    @Test
    public void songsListFilterAndPlayTheTappedOne() {
        open(0);
        assertEquals(Arrays.asList("Alpha | Ann", "Beta | Bob", "Gamma | Ann"), rows());
        // Upper-case text still finds Gamma, so the filter ignores case.
        search("GAM");
        assertEquals(Arrays.asList("Gamma | Ann"), rows());
        tap(0);
        assertPlaying("Gamma");
    }

    @Test
    public void artistsListWithAlbumCountsFilterAndOpenTheirAlbums() {
        open(1);
        // Ann counts 2 albums (First via Alpha, Second via Gamma); Bob only Second.
        assertEquals(Arrays.asList("Ann | 2 Albums", "Bob | 1 Albums"), rows());
        search("bo");
        assertEquals(Arrays.asList("Bob | 1 Albums"), rows());
        tap(0);
        assertTrue(screen() instanceof AlbumsFragment);
        assertEquals(Arrays.asList("Second | Bob"), rows());
    }

    @Test
    public void albumsListFilterAndOpenTheAlbumsSongs() {
        open(2);
        // One row per album: Second appears once, shown with Bob although Gamma by Ann is on it
        // too.
        assertEquals(Arrays.asList("First | Ann", "Second | Bob"), rows());
        search("sec");
        assertEquals(Arrays.asList("Second | Bob"), rows());
        tap(0);
        assertTrue(screen() instanceof SongsFragment);
        assertEquals("Album Songs", MainPinwormsEdited.mToolbar.getTitle());
        // The album's songs include both artists' tracks on Second.
        assertEquals(Arrays.asList("Beta | Bob", "Gamma | Ann"), rows());
        tap(1);
        assertPlaying("Gamma");
    }

    @Test
    public void foldersListWithSongCountsFilterOpenAndPlay() {
        open(3);
        assertEquals(Arrays.asList("one | 2 Songs", "two | 1 Songs"), rows());
        search("TW");
        assertEquals(Arrays.asList("two | 1 Songs"), rows());
        tap(0);
        assertTrue(screen() instanceof FolderSongsFragment);
        assertEquals(1, rows().size());
        // Folder rows show the file name, and the player then reports that name as title.
        assertTrue(rows().get(0).startsWith("c.mp3 | "));
        tap(0);
        assertPlaying("c.mp3");
    }

    @Test
    public void folderListMadeAgainPlaysTheTappedSearchResult() {
        open(3);
        tap(0);
        Fragment folder = screen();
        // Detaching and attaching rebuilds the folder screen's view; the search and tap afterwards
        // must still play the filtered row (b.mp3), not row 0 of the unfiltered list (a.mp3).
        activity.getSupportFragmentManager().beginTransaction().detach(folder).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(folder).commitNow();
        idle();
        search("b.");
        assertEquals(1, rows().size());
        tap(0);
        assertPlaying("b.mp3");
    }

    /** A playlist as the device's media store holds it. */
    int playlist(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        // The new row's id is parsed from the returned URI; callers here ignore it.
        return (int) ContentUris.parseId(activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
    }

    @Test
    public void playlistIsFilledFromAddSongsPlayedAndCounted() {
        playlist("Mix");
        open(4);
        assertEquals(Arrays.asList("Mix | 0 Songs"), rows());
        tap(0);
        assertTrue(screen() instanceof PlaylistSongsFragment);
        assertEquals(0, rows().size());
        screen().getView().findViewById(R.id.v_listaction).performClick();
        idle();
        assertTrue(screen() instanceof AddSongsFragment);
        // Tapping Gamma (row 2) and then Alpha (row 0) puts them in the playlist in tap order, as
        // the rows after going back show.
        tap(2);
        tap(0);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof PlaylistSongsFragment);
        assertEquals(Arrays.asList("Gamma | Ann", "Alpha | Ann"), rows());
        search("alp");
        tap(0);
        assertPlaying("Alpha");
        activity.onBackPressed();
        idle();
        // Back from the playlist's songs shows its count updated to 2.
        assertEquals(Arrays.asList("Mix | 2 Songs"), rows());
        search("z");
        assertEquals(0, rows().size());
    }

    @Test
    public void backClosesFullPlayerThenStepsBackToTheListsThenLeaves() {
        open(1);
        // Ann's row, then the second of her albums, opens that album's songs.
        tap(0);
        tap(1);
        assertTrue(screen() instanceof SongsFragment);
        // Opens the full player; the first back must only hide it and keep the current screen.
        activity.findViewById(R.id.view_jobber).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.v_containerizing).getVisibility());
        assertTrue(screen() instanceof SongsFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof AlbumsFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof ArtistsFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
