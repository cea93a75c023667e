/*
 * Robolectric tests with native graphics check the visualizer view my_feebleminded and the skin
 * chooser of MainPinwormsEdited. setUp resets the static PlayerState and service fields, points
 * the skin folder into a temporary folder and scans two MP3s of about one second each. The
 * renderer list and the visualizer are read from the view's private mRenderers and mVisualizer
 * fields by reflection. runService gives each queued start of ViewBushlikeEdited to a new service;
 * idle only runs due work, so the short songs keep playing.
 */
package com.melrerex.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melrerex.musicplayer.host.MediaStoreProvider;
import com.melrerex.musicplayer.visualizer.renderer.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.Duration;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Visualizer and skins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerSkinTest {

    /**
     * Renderer classes to compare with getClass() of each attached renderer.
     */
    static final Class<?> BAR = BarGraphRenderer.class, CIRCLE = CircleRenderer.class,
            CIRCLE_BAR = CircleBarRenderer.class, LINE = LineRenderer.class;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PlayerState.PLAY_LIST = new ArrayList<>();
        PlayerState.visulaizerPosition = 0;
        // Skin images are looked for under this path, for example three.png; it sits inside the
        // temporary folder.
        PlayerState.SKIN_BG_PATH = tmp.getRoot() + "/skin/";
        MainPinwormsEdited.play_position = 0;
        MainPinwormsEdited.status = "";
        ViewBushlikeEdited.stream = null;
        MediaStoreProvider.install();
        File dir = tmp.newFolder("music");
        TestSongs.mp3(dir, "a.mp3", "Alpha", "Ann", "First");
        TestSongs.mp3(dir, "b.mp3", "Beta", "Bob", "Second");
        MediaStoreProvider.scanFolder(app, dir);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs what is due without moving the clock, which would end the one-second songs. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainPinwormsEdited start() {
        MainPinwormsEdited activity = Robolectric.buildActivity(MainPinwormsEdited.class).setup().get();
        // Moves the clock one second so work the activity posts with a delay while starting gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    void runService() {
        Intent in;
        // Each intent makes a new service instance; intents for other components are taken off the
        // queue and ignored.
        while ((in = shadowOf(app).getNextStartedService()) != null)
            if (in.getComponent().getClassName().equals(ViewBushlikeEdited.class.getName()))
                Robolectric.buildService(ViewBushlikeEdited.class, in).create().startCommand(0, 1);
        idle();
    }

    /** Starts the app and plays the first song with the bottom bar. */
    MainPinwormsEdited playing() {
        MainPinwormsEdited activity = start();
        activity.findViewById(R.id.my_whelkier).performClick();
        runService();
        assertTrue(ViewBushlikeEdited.stream.isPlaying());
        return activity;
    }

    static void choose(Activity activity, int n) {
        activity.findViewById(R.id.v_gathers).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, n, n);
        idle();
    }

    static List<Class<?>> renderers(Activity activity) {
        List<Class<?>> list = new ArrayList<>();
        for (Object r : (List<?>) ReflectionHelpers.getField(activity.findViewById(R.id.my_feebleminded), "mRenderers"))
            list.add(r.getClass());
        return list;
    }

    static boolean drawsSomething(View view) {
        // The view must already have a nonzero width and height, since createBitmap rejects zero
        // sizes; any pixel the view changes makes the copy differ from the blank one.
        Bitmap blank = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = blank.copy(Bitmap.Config.ARGB_8888, true);
        view.draw(new Canvas(bitmap));
        return !bitmap.sameAs(blank);
    }

    static String checks(RecyclerView list) {
        String checks = "";
        for (int i = 0; i < list.getChildCount(); i++)
            checks += ((SkinViewHolder) list.getChildViewHolder(list.getChildAt(i))).chkSelectedSkin.isChecked() ? "x" : "-";
        return checks;
    }

    /** Waits for Picasso to show the file in the view. */
    static boolean shows(Activity activity, int id, String file) throws Exception {
        ImageView view = (ImageView) activity.findViewById(id);
        InputStream in = new FileInputStream(file);
        // The file's top-left pixel serves as its fingerprint for the loaded bitmap.
        int color = BitmapFactory.decodeStream(in).getPixel(0, 0);
        in.close();
        // Up to 50 tries 100 ms apart, about five seconds, since Picasso decodes off the main
        // thread; idle() lets its main-thread result land.
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == color)
                return true;
        }
        return false;
    }

    @Test
    public void chosenVisualizerDrawsThePlayingStream() {
        // Set before starting, so the view picks mode 1, one CircleRenderer.
        PlayerState.visulaizerPosition = 1;
        MainPinwormsEdited activity = playing();
        assertEquals(asList(CIRCLE), renderers(activity));
        activity.findViewById(R.id.view_jobber).performClick();
        idle();

        View view = activity.findViewById(R.id.my_feebleminded);
        // No waveform has arrived yet, so the view draws nothing.
        assertFalse(drawsSomething(view));
        ShadowVisualizer visualizer = Shadow.extract(ReflectionHelpers.<Object>getField(view, "mVisualizer"));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++)
                    waveform[i] = (byte) (128 + 100 * Math.sin(i / 5.0));
                return 0;
            }
        });
        // Hands the waveform to the visualizer's capture listener, which makes the view draw.
        visualizer.triggerDataCapture();
        assertTrue(drawsSomething(view));
    }

    @Test
    public void chosenSkinIsStoredAndShownByTheFullPlayerAlsoAfterARestart() throws Exception {
        MainPinwormsEdited activity = start();
        activity.onNavigationDrawerItemSelected(5);
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.view_puzzlers);
        // five, four, one, six, three, two; the first start chose one
        assertEquals("--x---", checks(list));
        // By the order above, child 4 is the skin "three".
        list.getChildAt(4).performClick();
        idle();
        String three = PlayerState.SKIN_BG_PATH + "three.png";
        assertEquals(three, PlayerState.getSkinPathToPref(app));
        assertEquals("----x-", checks(list));
        activity.findViewById(R.id.view_jobber).performClick();
        assertTrue(shows(activity, R.id.v_delouse, three));

        // A newly started screen reads the stored path and shows the same skin in its own image
        // view.
        assertTrue(shows(start(), R.id.custom_yeelins, three));
    }

    @Test
    public void aMainScreenOpenedAgainLinksTheStreamThatPlaysOnAndTheEndedOneReleasesIt() {
        PlayerState.visulaizerPosition = 1;
        MainPinwormsEdited first = playing();
        // A second screen while the stream plays attaches its own visualizer to that stream;
        // destroying the first screen clears only the first one's.
        MainPinwormsEdited again = start();
        assertEquals(asList(CIRCLE), renderers(again));
        assertNotNull(ReflectionHelpers.getField(again.findViewById(R.id.my_feebleminded), "mVisualizer"));
        first.onDestroy();
        assertNull(ReflectionHelpers.getField(first.findViewById(R.id.my_feebleminded), "mVisualizer"));
    }

    @Test
    public void clearedDataChoosesTheFirstSkinAgain() {
        start();
        // With preferences cleared, the next start stores one.png as the skin.
        PlayerState.getPref(app).edit().clear().commit();
        start();
        assertEquals(PlayerState.SKIN_BG_PATH + "one.png", PlayerState.getSkinPathToPref(app));
    }

    @Test
    public void eachVisualizerChoiceAttachesItsRenderersAndNoneClearsThem() {
        MainPinwormsEdited activity = playing();
        activity.findViewById(R.id.view_jobber).performClick();
        // Modes 0 to 5 in order; mode 4 attaches all five, mode 5 none.
        List<?>[] expected = {asList(BAR, BAR), asList(CIRCLE), asList(CIRCLE_BAR), asList(LINE),
                asList(BAR, BAR, LINE, CIRCLE, CIRCLE_BAR), asList()};
        for (int i = 0; i < 6; i++) {
            choose(activity, i);
            assertEquals(expected[i], renderers(activity));
        }
        // "none" stores mode 5, which attaches no renderers
        assertEquals(5, PlayerState.visulaizerPosition);
    }

    @Test
    public void aTrackChangeWithAllVisualizersLowersTheModeToLineAndAddsALine() {
        // Mode 4 is all visualizers; after a track change the mode becomes 3 and one more
        // LineRenderer is added to the five already there.
        PlayerState.visulaizerPosition = 4;
        MainPinwormsEdited activity = playing();
        activity.playNext();
        runService();
        assertEquals(3, PlayerState.visulaizerPosition);
        assertEquals(asList(BAR, BAR, LINE, CIRCLE, CIRCLE_BAR, LINE), renderers(activity));
    }
}
