/*
 * Robolectric tests of the main screen with native graphics. Each test builds a fresh resumed
 * MainActivity, with ads on in holiday mode and the ad timestamps cleared, and destroys it
 * afterwards. The tests drive tabs, orientation, resolution, microphone permission and screen
 * capture. The record helper accepts the capture prompt, records about two seconds, stops, and
 * waits until exactly one video exists and the temporary screen_ cache files are gone.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import screen.mengzhu.circle.activty.BeautifyActivity;
import screen.mengzhu.circle.ad.AdActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.fragment.HomeFrament;
import screen.mengzhu.circle.fragment.SettingFragment;
import screen.mengzhu.circle.fragment.Tab2Frament;
import screen.mengzhu.circle.fragment.TestFragment;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // Fresh EventBus so subscribers from earlier activities do not receive this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        AdActivity.curVideoClass = null;
        AdActivity.lastWatchVideo = 0;
        // setup runs create, start and resume, so views exist before any click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void mainScreenShowsTabsAndTurns() {
        int[] tabs = {R.id.tab_home, R.id.tab_voice, R.id.tab_test, R.id.tab_setting};
        Class<?>[] types = {HomeFrament.class, Tab2Frament.class, TestFragment.class, SettingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Host.idle(100);
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
                // Fragments are tagged "tab" plus index. Only the clicked tab's fragment is
                // visible and only its button is selected.
                assertEquals(i == j, f != null && f.isVisible());
                assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
            }
            assertTrue(types[i].isInstance(main.getSupportFragmentManager().findFragmentByTag("tab" + i)));
        }
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.qib_horizatal).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.findViewById(R.id.qib_vertical).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void recordsTheScreenIntoTheVideoFolder() throws Exception {
        assertTrue(text(R.id.tv_memory).matches("剩余内存 .+/共.+"));
        main.findViewById(R.id.tv_resolution).performClick();
        // The resolution choice is made in a dialog, clicked by its visible text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超清");
        assertEquals("超清", text(R.id.tv_resolution));
        main.findViewById(R.id.qib_horizatal).performClick();
        File video = record();
        assertEquals("录屏已保存！", ShadowToast.getTextOfLatestToast());
        assertTrue(video.getName().matches("vid_.+\\.mp4"));
        assertTrue(Host.durationMs(video.getPath()) > 1000);
        // Recording in landscape returns the screen to portrait once it ends.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void watermarkOpensTheCopyInBeautify() throws Exception {
        main.findViewById(R.id.qib_watermark).performClick();
        assertTrue(main.findViewById(R.id.qib_watermark).isSelected());
        File video = record();
        // With the watermark on, no saved toast appears; the recording opens in the editor with
        // type 11 and its path.
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeautifyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getPath(), open.getStringExtra("PATH"));
        assertEquals(11, open.getIntExtra("type", 0));
    }

    @Test
    public void soundNeedsTheMicrophone() {
        main.findViewById(R.id.tv_voice).performClick();
        Host.idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The permission is denied by answering the request directly; the switch stays off and a
        // dialog offers settings.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Host.idle(100);
        assertEquals("关", text(R.id.tv_voice));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Once the permission is granted, the same switch toggles on and off without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.tv_voice).performClick();
        assertEquals("开", text(R.id.tv_voice));
        main.findViewById(R.id.tv_voice).performClick();
        assertEquals("关", text(R.id.tv_voice));
    }

    @Test
    public void refusedCaptureStopsTheServiceAndRecorder() {
        AdConfig.adDisable = true;
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowActivity.IntentForResult ask = tapStart();
        // Starting posts one notification before capture is allowed. Cancelling the prompt removes
        // it and leaves no screen_ files.
        assertEquals(1, shadowOf(nm).size());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Host.idle(1000);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, main.getCacheDir().list((d, n) -> n.startsWith("screen_")).length);
        // The capture prompt can be asked again with the same request code after a refusal.
        assertEquals(10086, tapStart().requestCode);
    }

    private ShadowActivity.IntentForResult tapStart() {
        main.findViewById(R.id.qib_start).performClick();
        Host.idle(100);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private File record() {
        ShadowActivity.IntentForResult ask = tapStart();
        assertEquals(10086, ask.requestCode);
        // The capture prompt is the system UI's screen capture activity.
        assertEquals("com.android.systemui", ask.intent.getComponent().getPackageName());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        // Two seconds of recording give the file a duration above one second.
        Host.idle(2000);
        main.findViewById(R.id.qib_start).performClick();
        File dir = new File(App.getContext().getVideoPath());
        // Done only when one video exists and no screen_ temp file remains, which shows the
        // recorder has finished and moved its output.
        assertTrue(Host.idleUntil(() -> dir.list().length == 1 && main.getCacheDir()
                .list((d, n) -> n.startsWith("screen_")).length == 0, 60000));
        Host.idle(100);
        return dir.listFiles()[0];
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void click(View root, String text) {
        View view = Host.findText(root, text);
        // findText may return a label inside a clickable row, so it walks up to the first
        // clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
