/*
 * Robolectric tests of the video editor with native graphics. Each test builds a real 3-second
 * video, opens the editor with a panel type, and drives taps, list picks and synthetic drags
 * through small helpers. Some tests then read exported files back with ffmpeg and check pixels.
 * Tests share the activity in field a, which each open call replaces, and every helper idles the
 * main looper afterwards so UI work has run before the next assert.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.marvhong.videoeffect.stickers.StickerView;
import com.marvhong.videoeffect.stickers.TextLineSticker;
import com.marvhong.videoeffect.view.GraffitiView;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import screen.mengzhu.circle.activty.BeautifyActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyTest {
    private File src;
    private BeautifyActivity a;

    @Before
    public void setUp() throws Exception {
        // Ads are off so no ad step runs before editor actions.
        AdConfig.adDisable = true;
        src = Host.makeVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.mp4"), 3, true);
        Host.registerVideo(src.getPath());
        Host.useMediaFiles();
    }

    private BeautifyActivity open(int type) throws Exception {
        // The editor is shown from a freshly launched main activity and taken as the next started
        // activity.
        BeautifyActivity.Companion.show(Host.launch(MainActivity.class, null), src.getPath(), type);
        a = (BeautifyActivity) Host.startNext();
        // plays the 3 s video to its end, so the strip's handler stops
        Host.idle(5000);
        // The extra half second lets work queued at the end of playback finish.
        Host.idle(500);
        return a;
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        Host.idle(500);
    }

    /**
     * Scrolling first makes the row's view holder exist; without it
     * findViewHolderForAdapterPosition can return null for off-screen positions.
     */
    private void pick(int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        rv.scrollToPosition(position);
        Host.idle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(100);
    }

    /**
     * Sends one touch sequence at height y through each x: DOWN at the first, UP at the last, MOVE
     * between, 10 ms apart. For example xs = {1, 160, 319} gives DOWN, MOVE, UP. A single x sends
     * only DOWN.
     */
    private static void drag(View v, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
        }
        Host.idle(100);
    }

    private static void answer(String text) {
        Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        Host.idle(100);
    }

    /**
     * True only while the newest dialog is showing and contains the text, so a dismissed tip reads
     * false.
     */
    private static boolean says(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Host.findText(d.getWindow().getDecorView(), text) != null;
    }

    private static File[] videos() {
        return new File(App.getContext().getVideoPath()).listFiles();
    }

    /**
     * Decodes the first frame to raw RGB24, three bytes per pixel. The row width is taken as 320,
     * so (160, 120) is at (120 × 320 + 160) × 3 = 115680. Masking with 255 turns Java's signed
     * bytes into 0..255.
     */
    private static int[] pixel(File video, int x, int y) throws Exception {
        File raw = File.createTempFile("frame", ".rgb");
        Host.run("ffmpeg", "-v", "error", "-y", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", raw.getPath());
        byte[] b = Files.readAllBytes(raw.toPath());
        int i = (y * 320 + x) * 3;
        return new int[]{b[i] & 255, b[i + 1] & 255, b[i + 2] & 255};
    }

    @Test
    public void exportsDrawingAndFilterIntoNewVideo() throws Exception {
        // Type 11 opens the editor on its sticker panel.
        open(11);
        assertTrue(shown(R.id.cl_sticker));
        tap(R.id.qtv_graffiti);
        assertTrue(shown(R.id.cl_graffiti));
        pick(R.id.recycler_color_graffiti, 2);
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        // A horizontal stroke across the middle row, from 10% to 90% of the width.
        drag(g, g.getHeight() / 2f, g.getWidth() * 0.1f, g.getWidth() * 0.5f, g.getWidth() * 0.9f);
        tap(R.id.qtv_filter);
        pick(R.id.recycler_filter, 1);
        assertEquals("negate", ((NiceVideoFilterPlayer) a.findViewById(R.id.video_filter_player))
                .getComproserParams().getFilter().getVf());

        tap(R.id.qib_save);
        assertTrue(says("是否应用当前涂鸦"));
        answer("应用");
        assertTrue(Host.idleUntil(a::isFinishing, 60000));
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        File out = null;
        for (File f : videos()) {
            // Takes the newest file; with >= a later-listed file wins a tie.
            out = out == null || f.lastModified() >= out.lastModified() ? f : out;
        }
        assertTrue(Host.durationMs(out.getPath()) > 2500);
        // (160, 120) lies on the drawn stroke; (160, 20) lies above it and shows only the filter.
        int[] drawn = pixel(out, 160, 120);
        int[] was = pixel(src, 160, 20);
        int[] now = pixel(out, 160, 20);
        int red = Color.parseColor("#f44336");
        assertArrayEquals(new int[]{Color.red(red), Color.green(red), Color.blue(red)}, drawn, 30);
        // The negate filter maps each channel c to 255 − c, checked within 40 for encoding loss.
        assertArrayEquals(new int[]{255 - was[0], 255 - was[1], 255 - was[2]}, now, 40);
        // The stroke pixel must differ from the source, so the red really came from the drawing.
        assertFalse(Arrays.equals(pixel(src, 160, 120), drawn));
    }

    private static void assertArrayEquals(int[] expected, int[] actual, int delta) {
        for (int c = 0; c < 3; c++) {
            // Compares only the first three entries, the R, G and B channels, each within delta.
            assertEquals(expected[c], actual[c], delta);
        }
    }

    @Test
    public void typeOpensItsPanelAndBackClosesPanelsFirst() throws Exception {
        int[] panels = {R.id.cl_filter, R.id.cl_text, R.id.cl_graffiti};
        // Types 8, 9 and 10 open the filter, text and graffiti panels in that order. The last
        // editor opened, type 10, stays in a.
        for (int type = 8; type <= 10; type++) {
            open(type);
            assertTrue(shown(panels[type - 8]));
        }
        assertTrue(shown(R.id.graffiti_view));
        tap(R.id.qib_close_graffiti);
        assertFalse(shown(R.id.cl_graffiti));
        tap(R.id.qtv_text);
        // Leaving graffiti for text asks whether to apply; declining hides the drawing view.
        answer("不应用");
        Host.idle(500);
        assertFalse(shown(R.id.graffiti_view));
        assertTrue(shown(R.id.cl_text));
        tap(R.id.qib_sure_text);
        assertFalse(shown(R.id.cl_text));
        tap(R.id.qtv_filter);
        // The first back only closes the open filter panel; the second finishes the activity.
        a.onBackPressed();
        Host.idle(500);
        assertFalse(shown(R.id.cl_filter));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void textStickersGraffitiAndEraser() throws Exception {
        open(9);
        StickerView stickers = a.findViewById(R.id.sticker_view);
        // Typefaces load asynchronously, so the test waits before adding text.
        assertTrue(Host.idleUntil(() -> a.mTypefaceAdapter.getItemCount() > 0, 5000));
        pick(R.id.recycler_color, 2);
        View opacity = a.findViewById(R.id.sb_opacity);
        drag(opacity, opacity.getHeight() / 2f, opacity.getWidth() - 1, opacity.getWidth() / 2f);
        // The opacity maps as progress × 2 + 55, so progress 0 gives 55. A drag ending mid-bar
        // must stay below 255.
        int alpha = ((SeekBar) opacity).getProgress() * 2 + 55;
        assertTrue(alpha < 255);
        tap(R.id.qib_add_text);
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with empty input shows a toast and keeps the dialog open.
        answer("确定");
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) Host.findText(input.getWindow().getDecorView(), "")).setText("你好");
        answer("确定");
        assertFalse(input.isShowing());
        TextLineSticker text = (TextLineSticker) stickers.getCurrentSticker();
        assertEquals((int) a.mColorAdapter.getItem(2), text.getTextColor());
        assertEquals(a.mTypefaceAdapter.getItem(0), text.getTypeface());
        assertEquals(alpha, text.getAlpha());
        pick(R.id.recycler_color, 5);
        // A new colour applies to the sticker already placed, not only to later ones.
        assertEquals((int) a.mColorAdapter.getItem(5), text.getTextColor());
        drag(opacity, opacity.getHeight() / 2f, opacity.getWidth() / 2f, 1);
        assertEquals(55, text.getAlpha());

        tap(R.id.qtv_sticker);
        pick(R.id.recycler_sticker, 0);
        assertFalse(stickers.getCurrentSticker() instanceof TextLineSticker);
        tap(R.id.qtv_graffiti);
        assertTrue(says("是否应用当前修改"));
        answer("应用");
        // Applying before graffiti clears the stickers and leaves their render as the mask
        // background bitmap.
        assertTrue(stickers.isNoneSticker());
        assertTrue(a.findViewById(R.id.v_mask).getBackground() instanceof BitmapDrawable);

        GraffitiView g = a.findViewById(R.id.graffiti_view);
        int y = g.getHeight() / 2;
        drag(g, y, 1, g.getWidth() - 1);
        assertTrue(Color.alpha(g.getPaintBit().getPixel(g.getWidth() / 2, y)) > 0);
        tap(R.id.qtv_eraser);
        View size = a.findViewById(R.id.sb_size);
        // The size bar shows the active width minus 5. Eraser and pen keep their own widths, and
        // the bar switches between them.
        assertEquals((int) g.getEraserWidth() - 5, ((SeekBar) size).getProgress());
        drag(size, size.getHeight() / 2f, size.getWidth() / 2f, size.getWidth() - 1);
        assertEquals(((SeekBar) size).getProgress() + 5f, g.getEraserWidth(), 0);
        // Erasing along the same row clears the stroke pixel back to alpha 0.
        drag(g, y, 1, g.getWidth() - 1);
        assertEquals(0, Color.alpha(g.getPaintBit().getPixel(g.getWidth() / 2, y)));
        tap(R.id.qtv_eraser);
        assertEquals((int) g.getGraffitiWidth() - 5, ((SeekBar) size).getProgress());
    }

    @Test
    public void saveRefusesUnchangedVideoAndFailedPassesLeaveNoFile() throws Exception {
        open(8);
        tap(R.id.qib_save);
        assertTrue(says("未修改视频，无需导出"));
        Dialog first = ShadowDialog.getLatestDialog();
        // A second save replaces the first tip dialog instead of stacking another.
        tap(R.id.qib_save);
        Host.idle(200);
        assertFalse(first.isShowing());
        assertTrue(says("未修改视频，无需导出"));
        Host.idle(500);
        // The tip dismisses itself shortly after it is shown.
        assertFalse(says("未修改视频，无需导出"));
        assertEquals(0, videos().length);

        ShadowAppOpsManager ops = shadowOf(a.getSystemService(AppOpsManager.class));
        // Denying the all-files access op makes save ask for it through an activity for result,
        // which is then cancelled.
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), a.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        tap(R.id.qib_save);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Host.idle(100);
        assertTrue(says("未授予相关权限，功能无法正常使用，是否去授权？"));
        answer("否");
        ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), a.getPackageName(),
                AppOpsManager.MODE_ALLOWED);

        tap(R.id.qtv_graffiti);
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        drag(g, g.getHeight() / 2f, 1, g.getWidth() - 1);
        pick(R.id.recycler_filter, 3);
        // Replacing the source with 1000 empty bytes makes the filtered export fail.
        Files.write(src.toPath(), new byte[1000]);
        tap(R.id.qib_save);
        answer("应用");
        assertTrue(Host.idleUntil(() -> says("保存失败！视频格式不支持或被处理过"), 30000));
        assertEquals(0, videos().length);
        // With the filter reset to position 0, the export takes another path and fails with a
        // different message. Both failures leave no output file and keep the editor open.
        pick(R.id.recycler_filter, 0);
        tap(R.id.qib_save);
        assertTrue(Host.idleUntil(() -> says("导出失败，可能视频被处理过或格式支持"), 30000));
        assertEquals(0, videos().length);
        assertFalse(a.isFinishing());
    }
}
