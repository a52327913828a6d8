package screen.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import screen.mengzhu.circle.activty.DubbingActivity;
import screen.mengzhu.circle.entity.SaveModel;
import screen.mengzhu.circle.host.Host;

/**
 * Dubbing tests on a 6-second source. They check the output with real ffmpeg and ffprobe runs
 * through Host.run.
 */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {
    private File src;
    private DubbingActivity a;

    @Before
    public void setUp() throws Exception {
        src = Host.makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.mp4"), 6, true);
        Host.registerVideo(src.getPath());
        Host.useMediaFiles();
    }

    @Test
    public void picksMusicMixesItAndSavesTheVideo() throws Exception {
        open();
        // The source must lack 880 Hz, so finding 880 Hz in the mix proves the tone was mixed in.
        // The 440 Hz check shows the mix keeps other audio.
        File tone = Host.makeTone(new File(src.getParent(), "tone.mp3"), 880, 2);
        pick(tone);
        assertEquals("tone.mp3", text(R.id.tv_audio_name));
        File[] out = new File(App.getContext().getVideoPath()).listFiles();
        // Picking music already writes the mixed video, and the player switches to it.
        assertEquals(1, out.length);
        String mixed = out[0].getPath();
        assertEquals(mixed, ((NiceVideoFilterPlayer) a.findViewById(R.id.video_player)).getComproserParams().getSrcPath());
        // ffprobe lists stream types in order: exactly one audio stream, then one video stream.
        assertEquals("audio\nvideo\n", Host.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", mixed));
        // The md5 of the stream-copied video track is equal, so the video was not re-encoded.
        assertEquals(md5(src.getPath(), "0:v"), md5(mixed, "0:v"));
        assertTrue(level(src.getPath(), 880) < -40 && level(mixed, 880) > -40 && level(mixed, 440) > -40);

        a.findViewById(R.id.topbar_right_btn).performClick();
        Host.idle(100);
        assertEquals("导出成功", tip());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mixed));
        // Save registers the file with the media scanner and stores one row of type "2" with its
        // path and file name.
        List<SaveModel> rows = LitePal.where("type=?", "2").find(SaveModel.class);
        assertEquals(1, rows.size());
        assertEquals(mixed, rows.get(0).path);
        assertEquals(out[0].getName(), rows.get(0).title);
    }

    @Test
    public void playsMutesAndSeeksByTheFrameStrip() throws Exception {
        open();
        ImageView play = a.findViewById(R.id.qib_play);
        assertTrue(Host.idleUntil(() -> icon(play) == R.mipmap.ic_pause, 5000));
        play.performClick();
        assertEquals(R.mipmap.ic_play, icon(play));
        play.performClick();
        assertEquals(R.mipmap.ic_pause, icon(play));
        play.performClick();

        NiceVideoFilterPlayer player = a.findViewById(R.id.video_player);
        a.findViewById(R.id.qtv_voice).performClick();
        int volume = player.getVolume();
        assertTrue(volume > 0);
        a.findViewById(R.id.qtv_mute).performClick();
        assertEquals(0, player.getVolume());
        a.findViewById(R.id.qtv_voice).performClick();
        assertEquals(volume, player.getVolume());

        ViewGroup strip = a.findViewById(R.id.ll_beautify_frame);
        // The 6 s source yields 5 frame cells, the last labelled 00:05.
        assertTrue(Host.idleUntil(() -> strip.getChildCount() == 5, 5000));
        assertEquals("00:05", ((TextView) strip.getChildAt(4).findViewById(R.id.tv_item)).getText().toString());
        View scroll = a.findViewById(R.id.hsl_beautify);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 10, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 10, 0));
        Host.idle(1000);
        // Each cell spans 50 dp per second of video, so ms = scrollX * 1000 / px(50 dp). At
        // density 1, scrollX 100 gives 2000 ms. The 1 ms tolerance covers integer rounding.
        long at = scroll.getScrollX() * 1000L / dp(50);
        assertTrue(at > 0);
        assertEquals(at, player.getCurrentPosition(), 1);
        // The "00:0" prefix holds only for seconds 0 to 9, which the 6 s source guarantees.
        assertTrue(text(R.id.tv_time).startsWith("00:0" + at / 1000 + "/"));
    }

    @Test
    public void failedMixAsksStorageAndSaveBranches() throws Exception {
        open();
        a.findViewById(R.id.topbar_right_btn).performClick();
        assertEquals("请添加音乐", tip());
        // Lets the tip dismiss before later steps read the latest dialog.
        Host.idle(1000);

        File bad = new File(src.getParent(), "bad.mp3");
        Files.write(bad.toPath(), "not audio".getBytes());
        pick(bad);
        assertEquals("可能格式不支持或已处理过！请选择其他", tip());
        // A failed mix leaves no output file.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);

        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ERRORED);
        a.findViewById(R.id.topbar_right_btn).performClick();
        Host.idle(100);
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // Save asks for all-files access through Settings. Granting it and returning re-runs the
        // save, which then finds no mixed music.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.getAction());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        Host.idle(100);
        assertEquals("视频无音乐添加，无需导出", tip());

        a.findViewById(R.id.qib_audio_del).performClick();
        assertEquals("", text(R.id.tv_audio_name));
        a.findViewById(R.id.topbar_right_btn).performClick();
        assertEquals("请添加音乐", tip());
    }

    @Test
    public void anUnreadableVideoOpensWithoutFrames() throws Exception {
        // The metadata retriever throws for this source. Opening must raise no uncaught exception
        // and show no frames. The sleep lets background frame work fail first.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(src.getPath())),
                new IllegalArgumentException("unreadable"));
        assertEquals(List.of(), Host.uncaught(() -> {
            open();
            Thread.sleep(500);
            Host.idle(100);
        }));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_beautify_frame)).getChildCount());
    }

    @Test
    public void closesWithoutAPath() {
        // Started without a path, the activity finishes at once.
        assertTrue(Robolectric.buildActivity(DubbingActivity.class).setup().get().isFinishing());
    }

    private void open() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DubbingActivity.Companion.show(caller, src.getPath());
        a = (DubbingActivity) Host.startNext();
    }

    private void pick(File file) {
        a.findViewById(R.id.qtv_add).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Host.idleUntil(() -> !loading.isShowing(), 30000));
        Host.idle(100);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null once the latest dialog is closed. Otherwise all of its texts are joined
        // depth-first.
        return d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private int dp(int dp) {
        // dp to pixels, rounded to the nearest pixel.
        return Math.round(dp * a.getResources().getDisplayMetrics().density);
    }

    private static String md5(String path, String map) throws Exception {
        return Host.run("ffmpeg", "-v", "error", "-i", path, "-map", map, "-c", "copy", "-f", "md5", "-");
    }

    private static double level(String path, int hz) throws Exception {
        // A 20 Hz wide band-pass, applied twice for a steeper cut, before volumedetect. Callers
        // treat a max_volume above -40 dB as present.
        String band = "bandpass=f=" + hz + ":t=h:w=20,";
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(Host.run("ffmpeg", "-i", path, "-af",
                band + band + "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
