/*
 * Robolectric tests of the saved-works screens: rows are inserted as SaveModel records, and the
 * list screen is opened from the voice tab's voice or product button. The tests check list rows,
 * the audio player's seek bar and its skip and pause buttons, and the video player's full-screen
 * back handling. Media files are made by Host in the app's cache dir, and setUp turns ads off
 * before any screen opens.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Set;

import screen.mengzhu.circle.activty.IdiomAudioActivity;
import screen.mengzhu.circle.activty.SimplePlayer;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.entity.SaveModel;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void setUp() {
        AdConfig.adDisable = true;
        Host.useMediaFiles();
    }

    private static void save(int type, String path, String title) {
        SaveModel m = new SaveModel();
        m.type = type;
        m.path = path;
        m.title = title;
        m.save();
    }

    /**
     * Idles after the click so the start is queued before Host.startNext, and idles again
     * afterwards so work posted by the new screen runs before callers read it.
     */
    private static Activity fromTab2(int button) throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.tab_voice).performClick();
        main.findViewById(button).performClick();
        Host.idle(100);
        Activity product = Host.startNext();
        Host.idle(100);
        return product;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static boolean has(View v, String s) {
        return Host.findText(v, s) != null;
    }

    /**
     * Resource id that the play button's current drawable was created from, used to tell paused
     * from playing.
     */
    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.qib_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends down, move and up at one point whose x is the given fraction of the track width inside
     * the padding, so 0.1 on a 20000 max gives about 2000. Progress is read before idling so it is
     * the value the touch set.
     */
    private static int drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        int progress = bar.getProgress();
        Host.idle(100);
        return progress;
    }

    @Test
    public void myVoicesOpenTheAudioPlayer() throws Exception {
        File tone = Host.makeTone(new File(dir, "voice1.wav"), 440, 3);
        save(SaveModel.AUDIO, tone.getPath(), "妮娜");
        save(SaveModel.VIDEO, new File(dir, "v.mp4").getPath(), "video");
        Activity product = fromTab2(R.id.qib_voice);
        RecyclerView list = product.findViewById(R.id.list);
        // Only the AUDIO row is listed; the VIDEO row saved alongside it must be left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("voice1.wav", text(row.findViewById(R.id.title)));
        // The row title is the file name, and its description is '人物：' plus the saved title.
        assertEquals("人物：妮娜", text(row.findViewById(R.id.des)));
        row.performClick();
        Activity player = Host.startNext();
        assertTrue(player instanceof IdiomAudioActivity);
        assertEquals(tone.getPath(), player.getIntent().getStringExtra("path"));
    }

    @Test
    public void audioPlayerSeeksSkipsAndPauses() throws Exception {
        File tone = Host.makeTone(new File(dir, "long.wav"), 440, 20);
        // Threads alive before the player opens, so only threads it creates are checked after it
        // is destroyed.
        Set<Thread> others = Thread.getAllStackTraces().keySet();
        ActivityController<IdiomAudioActivity> screen = Robolectric.buildActivity(IdiomAudioActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IdiomAudioActivity.class).putExtra("path", tone.getPath())).setup();
        Activity a = screen.get();
        SeekBar bar = a.findViewById(R.id.sb_idiom);
        // The max becomes the tone's length in milliseconds once the player has loaded it.
        assertTrue(Host.idleUntil(() -> bar.getMax() == 20000, 5000));
        assertEquals("long.wav", ((QMUITopBarLayout) a.findViewById(R.id.topBar)).getTitleView().getText().toString());
        assertEquals(R.mipmap.ls_zt, icon(a));
        a.findViewById(R.id.qib_play).performClick();
        // After this click progress stays still through the waits below, so ls_bf marks the paused
        // state and ls_zt the playing one.
        assertEquals(R.mipmap.ls_bf, icon(a));
        int start = drag(bar, 0.1f);
        assertEquals(2000, start, 300);
        // From about 2000, a 5000 ms skip back would go below zero, so it must leave progress
        // unchanged; the skip forward then adds exactly 5000.
        a.findViewById(R.id.qib_left).performClick();
        Host.idleUntil(() -> false, 300);
        assertEquals(start, bar.getProgress());
        a.findViewById(R.id.qib_right).performClick();
        assertEquals(start + 5000, bar.getProgress());
        Host.idle(100);
        int end = drag(bar, 0.9f);
        // From about 18000, a skip forward would pass the 20000 end and is ignored, while a skip
        // back subtracts 5000.
        a.findViewById(R.id.qib_right).performClick();
        Host.idleUntil(() -> false, 300);
        assertEquals(end, bar.getProgress());
        a.findViewById(R.id.qib_left).performClick();
        assertEquals(end - 5000, bar.getProgress());
        a.findViewById(R.id.qib_play).performClick();
        assertEquals(R.mipmap.ls_zt, icon(a));
        // Resumed playback must carry progress more than 1000 ms past end minus 5000.
        assertTrue(Host.idleUntil(() -> bar.getProgress() > end - 4000, 5000));
        screen.pause().stop().destroy();
        // Executors' default thread factory names its threads 'pool-N-thread-M'; no new one may
        // outlive the destroyed player by more than 2 s.
        assertTrue(Host.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !others.contains(t) && t.getName().startsWith("pool-")), 2000));
    }

    @Test
    public void myWorksPlayTheVideoAndBackLeavesFullScreen() throws Exception {
        File video = Host.makeVideo(new File(dir, "work.mp4"), 3, true);
        Host.registerVideo(video.getPath());
        save(SaveModel.VIDEO, video.getPath(), "作品一");
        save(SaveModel.VIDEO, video.getPath(), "作品二");
        Activity product = fromTab2(R.id.qib_product);
        RecyclerView list = product.findViewById(R.id.list);
        // Works are shown in a two-column grid with one cell per saved row, even when both rows
        // point to the same video.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("作品二", text(row.findViewById(R.id.title)));
        ImageView thumb = row.findViewById(R.id.img);
        // The thumbnail is set asynchronously, so the test polls for a drawable.
        assertTrue(Host.idleUntil(() -> thumb.getDrawable() != null, 10000));
        row.performClick();
        Activity player = Host.startNext();
        assertTrue(player instanceof SimplePlayer);
        View screen = player.findViewById(R.id.video_player);
        assertTrue(has(screen, "作品二"));
        com.xiao.nicevideoplayer.NiceVideoPlayer nice = (com.xiao.nicevideoplayer.NiceVideoPlayer) screen;
        assertTrue(Host.idleUntil(nice::isPlaying, 5000));
        View full = Host.findText(screen, "全屏");
        full.performClick();
        // The '全屏' control switches to full screen and requests landscape; the first back only
        // leaves full screen, and the second finishes the page.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        player.onBackPressed();
        assertFalse(nice.isFullScreen());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyListsShowTheEmptyView() throws Exception {
        for (int button : new int[]{R.id.qib_voice, R.id.qib_product}) {
            Activity product = fromTab2(button);
            RecyclerView list = product.findViewById(R.id.list);
            // With no rows, the list holds a single child showing the empty string resource, for
            // both the voice list and the product list.
            assertEquals(1, list.getChildCount());
            assertEquals(product.getString(R.string.empty), text(list.getChildAt(0)));
        }
    }
}
