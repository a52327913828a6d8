/*
 * Robolectric tests of when video ads, interstitial dialogs and banners gate app actions. Each
 * test starts from fixed static ad settings and a fresh EventBus on which this object counts close
 * events. It then drives activities through Host helpers against a stub config server. Ad outcomes
 * are read from those counters, from the static timestamps the ad code updates, and from logged or
 * started activities.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import screen.mengzhu.circle.activty.BeautifyActivity;
import screen.mengzhu.circle.activty.LauncherActivity;
import screen.mengzhu.circle.activty.ProductActivity;
import screen.mengzhu.circle.ad.ADCloseEvent;
import screen.mengzhu.circle.ad.ADDialogCloseEvent;
import screen.mengzhu.circle.ad.AdActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Counted by the two subscribers below; they only grow within one test, so helpers compare
     * differences.
     */
    int closes, dialogCloses;

    @Subscribe
    public void onClose(ADCloseEvent e) {
        closes++;
    }

    @Subscribe
    public void onDialogClose(ADDialogCloseEvent e) {
        dialogCloses++;
    }

    /**
     * One stub server for the whole class, serving the config file under stubs/server.
     */
    @BeforeClass
    public static void server() {
        Host.startServer(new File("stubs/server/config.json"));
    }

    @Before
    public void reset() {
        // Dropping the default bus clears subscribers left by earlier test instances; the new bus
        // then holds only this one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        EventBus.getDefault().register(this);
        AdConfig.adDisable = false;
        AdConfig.vacation = 2;
        // One hour, so a timestamp set to "now" during a test always counts as recent.
        AdActivity.AdDelay = 60 * 60 * 1000;
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;
        AdActivity.curVideoClass = null;
    }

    @After
    public void forget() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static Intent next() {
        // Peeks without removing, so a later Host.startNext can still take the same intent.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void coldStartThenVoiceTabOpensWorksAfterTheVideoAd() throws Exception {
        // Recent timestamps and onlyOneVideo false are set so the next asserts can show the
        // launcher resets all three.
        AdActivity.lastWatchVideo = AdActivity.lastShowDialog = System.currentTimeMillis();
        AdActivity.onlyOneVideo = false;
        Host.launch(LauncherActivity.class, null);
        assertEquals(0, AdActivity.lastWatchVideo);
        assertEquals(0, AdActivity.lastShowDialog);
        assertTrue(AdActivity.onlyOneVideo);
        assertTrue(Host.idleUntil(() -> next() != null, 10000));
        Activity main = Host.startNext();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.tab_voice).performClick();
        Host.idle(100);
        main.findViewById(R.id.qib_voice).performClick();
        // Nothing starts at the tap itself; the works page only opens after the video ad closes.
        assertNull(next());
        assertTrue(Host.idleUntil(() -> next() != null, 5000));
        assertEquals(1, closes);
        assertNull(AdActivity.curVideoClass);
        Activity works = Host.startNext();
        assertEquals(1, works.getIntent().getIntExtra("type", 0));
        assertTrue(Host.idleUntil(() -> dialogCloses == 1, 5000));
        assertTrue(AdActivity.lastShowDialog > 0);
        assertEquals(0, ((ViewGroup) works.findViewById(screen.idit.recording.R.id.bannerView)).getChildCount());
    }

    private int toasts;

    /**
     * closedAtOnce is the close count right after the tap and closed the count after 1 s. Every
     * tap must still show the same toast once, whether or not an ad ran first.
     */
    private void tapDelete(Activity main, int closedAtOnce, int closed) {
        int before = closes;
        main.findViewById(R.id.qib_delete).performClick();
        assertEquals(closedAtOnce, closes - before);
        Host.idle(1000);
        assertEquals(closed, closes - before);
        assertEquals(++toasts, ShadowToast.shownToastCount());
        assertEquals("没有可以删除的配音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceTabActionWaitsForTheVideoAdOnlyOnHoliday() {
        Activity main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.tab_voice).performClick();
        Host.idle(100);
        AdConfig.adDisable = true;
        tapDelete(main, 0, 0);
        AdConfig.adDisable = false;
        for (int v = 0; v < 2; v++) {
            AdConfig.vacation = v;
            tapDelete(main, 0, 0);
        }
        AdConfig.vacation = 2;
        // Holiday value 2 with no recent video: an ad plays and closes later, giving (0, 1).
        tapDelete(main, 0, 1);
        AdActivity.lastWatchVideo = System.currentTimeMillis();
        // A video watched just now makes the close event arrive at once, so (1, 1).
        tapDelete(main, 1, 1);
        AdActivity.onlyOneVideo = false;
        tapDelete(main, 0, 1);
        AdActivity.onlyOneVideo = true;
        // Moving the watch time back one AdDelay makes it stale, so the ad plays again.
        AdActivity.lastWatchVideo -= AdActivity.AdDelay;
        tapDelete(main, 0, 1);
        // A stray close event with no pending action must not show another toast or start
        // anything.
        EventBus.getDefault().post(new ADCloseEvent());
        Host.idle(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    private static int tips(String text) {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (Host.findText(d.getWindow().getDecorView(), text) != null) n++;
        }
        return n;
    }

    @Test
    public void editorSaveRunsAfterItsOwnVideoAdOnly() throws Exception {
        File video = Host.makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.mp4"), 1, false);
        Activity main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.tab_voice).performClick();
        BeautifyActivity.Companion.show(main, video.getPath(), 8);
        Activity editor = Host.startNext();
        Host.idle(500);
        String tip = "未修改视频，无需导出";
        // Each row is {adDisable, vacation, expected total closes}; only the third row, ads on
        // with vacation 2, plays an ad. Closes are cumulative, so the expected values are 0, 0, 1.
        int[][] cases = {{1, 0, 0}, {0, 1, 0}, {0, 2, 1}};
        for (int i = 0; i < cases.length; i++) {
            AdConfig.adDisable = cases[i][0] == 1;
            AdConfig.vacation = cases[i][1];
            editor.findViewById(R.id.qib_save).performClick();
            int want = i + 1;
            // Each save adds one more dialog holding the tip, so the wanted count is the row index
            // plus one.
            assertTrue(Host.idleUntil(() -> tips(tip) == want, 5000));
            assertEquals(cases[i][2], closes);
        }
        assertNull(AdActivity.curVideoClass);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static long banners() {
        // Counts ad log lines starting with "express ad"; the tests use them as a count of banner
        // requests.
        return ShadowLog.getLogsForTag(AdConfig.AD_LOG_TAG).stream().filter(l -> l.msg.startsWith("express ad")).count();
    }

    @Test
    public void worksPageShowsInterstitialAtMostOncePerDelayAndBannersOnEveryPage() throws Exception {
        Activity main = Host.launch(MainActivity.class, null);
        // Ads are switched back on only after the first page has started, so its lastShowDialog
        // stays 0.
        AdConfig.adDisable = true;
        ProductActivity.show(main, 2);
        Host.startNext();
        AdConfig.adDisable = false;
        AdConfig.vacation = 0;
        Host.idle(500);
        assertEquals(0, AdActivity.lastShowDialog);
        ProductActivity.show(main, 2);
        Host.startNext();
        Host.idle(500);
        assertEquals(0, dialogCloses);
        long shown = AdActivity.lastShowDialog;
        // The interstitial was shown (timestamp set) but not yet closed (dialogCloses 0).
        assertTrue(shown > 0);
        AdConfig.vacation = 1;
        ProductActivity.show(main, 1);
        Host.startNext();
        Host.idle(500);
        assertEquals(0, dialogCloses);
        assertEquals(shown, AdActivity.lastShowDialog);
        // Three express-ad lines are expected after the two pages opened with ads on.
        assertEquals(1 + 2, banners());
        // Backdating by AdDelay puts the last interstitial exactly one delay ago, so the next page
        // shows a new one.
        AdActivity.lastShowDialog -= AdActivity.AdDelay;
        ProductActivity.show(main, 1);
        Activity works = Host.startNext();
        assertTrue(Host.idleUntil(() -> dialogCloses == 1, 5000));
        assertTrue(AdActivity.lastShowDialog > shown);
        assertEquals(0, ((ViewGroup) works.findViewById(screen.idit.recording.R.id.bannerView2)).getChildCount());
    }
}
