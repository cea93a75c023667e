package com.melrerex.musicplayer.host;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.musicplayer.MainPinwormsEdited;
import com.melrerex.musicplayer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (host part, not a test): runs the app in Robolectric, its host here, as a user would
 * start it. It fills the media-store stand-in from the MP3 files under a folder, allows storage as
 * the user would, launches MainPinwormsEdited, prints what the screen shows and saves a screenshot.
 * Further arguments are drawer places to open in turn, each printed and saved the same way.
 * Use: mvn -q test-compile exec:exec -Dmusic="FOLDER [PLACE ...]"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    public static void main(String[] a) {
        // Robolectric loads this class again in its sandbox, so the arguments travel as a property
        System.setProperty("music", String.join(" ", a).trim());
        Result result = JUnitCore.runClasses(StartHost.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("music").split("\\s+");
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.install();
        MediaStoreProvider.scanFolder(app, new File(args[0]));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainPinwormsEdited activity = Robolectric.buildActivity(MainPinwormsEdited.class).setup().get();
        show(activity, "start");
        for (int i = 1; i < args.length; i++) {
            activity.onNavigationDrawerItemSelected(Integer.parseInt(args[i]));
            show(activity, "place-" + args[i]);
        }
    }

    static void show(MainPinwormsEdited activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + name);
        System.out.println("toolbar: " + ((Toolbar) activity.findViewById(R.id.v_tragediennes)).getTitle());
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.my_manque);
        printRows(list);
        System.out.println("bottom bar: " + ((TextView) activity.findViewById(R.id.v_introjected)).getText());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/" + name + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out);
    }

    /** Prints one line a row: the texts of each shown list row, or of each text view outside lists. */
    static void printRows(ViewGroup group) {
        boolean list = group instanceof android.support.v7.widget.RecyclerView || group instanceof android.widget.AbsListView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (list) {
                StringBuilder row = new StringBuilder();
                texts(child, row);
                System.out.println("  row: " + row);
            } else if (child instanceof ViewGroup) {
                printRows((ViewGroup) child);
            } else if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                System.out.println("  text: " + ((TextView) child).getText());
            }
        }
    }

    static void texts(View view, StringBuilder row) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
        }
    }
}
