// Starts the app in its host: the config server on 127.0.0.1, the manifest's launcher activity
// under Robolectric, each activity the app asks for in turn, and a PNG of each screen it reaches
// under target/screens/. Run by the README's start command; the default test run leaves it out.
package screen.mengzhu.circle.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import configserver.ConfigServer;
import screen.mengzhu.circle.MainActivity;
import screen.mengzhu.circle.R;
import screen.mengzhu.circle.activty.StartActivity;

/**
 * Native graphics mode lets Host.screenshot draw the views into real pixels instead of blank
 * bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    /**
     * Shared by the class hooks: set before the test runs and stopped after it.
     */
    private static ConfigServer server;
    private static final File SCREENS = new File("target/screens");
    /**
     * Running number for the PNG files, in the order they are taken; JUnit makes a fresh instance
     * per test, so it starts at zero in start().
     */
    private int shots;

    @BeforeClass
    public static void startServer() {
        // Host.startServer also sets the app.baseUrl property that App.onCreate reads.
        server = Host.startServer(new File("stubs/server/config.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Installed before the launch so that every MediaPlayer the screens create reports the
        // real file's duration and video size.
        Host.useMediaFiles();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity activity = Host.launch(StartActivity.class, launch);
        // Gives the launcher screen 100 ms of looper time before the latest dialog is checked.
        Host.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shot(dialog.getWindow().getDecorView(), "privacy-dialog");
            // Clicks the dialog's positive button, as a user accepting it would.
            dialog.findViewById(R.id.positive).performClick();
        }
        while (!(activity instanceof MainActivity)) {
            // The condition never holds, so this always runs the looper in 50 ms steps for the
            // full 1.5 s of wall-clock time before the next request is read.
            Host.idleUntil(() -> false, 1500);
            Activity next = Host.startNext();
            // The chain ended before MainActivity, so the tab loop below is skipped.
            if (next == null) {
                break;
            }
            activity = next;
            Host.idle(100);
            shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        }
        if (activity instanceof MainActivity) {
            // Same four ids, in the same order, as MainActivity's TABS; each click selects that
            // tab.
            int[] tabs = {R.id.tab_home, R.id.tab_voice, R.id.tab_test, R.id.tab_setting};
            for (int tab : tabs) {
                activity.findViewById(tab).performClick();
                Host.idle(300);
                shot(activity.getWindow().getDecorView(), "MainActivity-"
                        + activity.getResources().getResourceEntryName(tab));
            }
        }
        System.out.println("Screens written to " + SCREENS.getAbsolutePath());
    }

    private void shot(android.view.View view, String name) throws Exception {
        // A two-digit running number keeps the files in the order taken, e.g.
        // 01-privacy-dialog.png, then 02-MainActivity.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        Host.screenshot(view, file);
        System.out.println("screen: " + file);
    }
}
