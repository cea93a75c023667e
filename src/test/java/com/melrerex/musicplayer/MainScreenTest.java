/*
 * Starts MainPinwormsEdited over two scanned MP3s and checks the first screen with and without
 * storage permission, then walks every drawer place. setUp clears static player state and fills
 * the media store provider; start() builds and sets up the activity and runs one second of
 * main-looper time. The drawer test picks positions 0 to 6 and expects each screen class in turn,
 * then positions 7 to 9 for the outside links and exit.
 */
package com.melrerex.musicplayer;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        PlayerState.PLAY_LIST = new ArrayList<>();
        MainPinwormsEdited.play_position = 0;
        MainPinwormsEdited.status = "";
        MediaStoreProvider.install();
        File dir = tmp.newFolder("music");
        TestSongs.mp3(dir, "a.mp3", "Alpha", "Ann", "First");
        TestSongs.mp3(dir, "b.mp3", "Beta", "Bob", "Second");
        MediaStoreProvider.scanFolder(RuntimeEnvironment.getApplication(), dir);
    }

    MainPinwormsEdited start() {
        MainPinwormsEdited activity = Robolectric.buildActivity(MainPinwormsEdited.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startShowsMainScreenAndListsSongsOnceStorageIsAllowed() {
        // Must be granted before start(), since the list is only shown when reading is allowed at
        // startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainPinwormsEdited activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_tragediennes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_jobber).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_containerizing).getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.v_enrichment);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both adapter items are also laid out as rows.
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void startWithoutStorageAsksForItAndShowsNoList() {
        MainPinwormsEdited activity = start();
        // Without permission the screen container stays empty and a permission request is made
        // instead.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.my_manque));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void drawerPlacesOpenTheirScreensIntentsAdAndExit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainPinwormsEdited activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_abrachia).getVisibility());
        // The drawer fragment sits in the framework fragment manager, not the support one used for
        // screens.
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.view_zonulae).getView();
        // Drawer positions 0 to 6 in order, matched by index.
        Class<?>[] screens = {SongsFragment.class, ArtistsFragment.class, AlbumsFragment.class,
                FoldersFragment.class, PlaylistsFragment.class, SkinsFragment.class, SettingsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // performItemClick takes view, position and id; here the id equals the position.
            drawer.performItemClick(drawer, i, i);
            idle();
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.my_manque).getClass());
        }
        // No interstitial has been made after the seven screen picks.
        assertNull(activity.mInterstitialAd);
        drawer.performItemClick(drawer, 7, 7);
        // the ninth pick since the counter started loads an interstitial, which never fills
        assertNotNull(activity.mInterstitialAd);
        // Position 7 starts a view intent for a developer page.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        drawer.performItemClick(drawer, 8, 8);
        // Position 8 opens a market link for this package, and position 9 finishes the activity.
        assertEquals("market://details?id=com.melrerex.musicplayer", shadowOf(activity).getNextStartedActivity().getDataString());
        drawer.performItemClick(drawer, 9, 9);
        assertTrue(activity.isFinishing());
    }
}
