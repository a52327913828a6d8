/*
 * Robolectric tests of MainActivity's voice tab: record, voice change, play, delete, save and the
 * screens it opens. setUp disables ads, grants the microphone permission and feeds
 * ShadowAudioRecord a steady 440 Hz sine, so every recording has a known pitch, and then opens the
 * voice tab. Tests tap buttons, wait on the record button's label and on dialogs, and inspect the
 * WAV files in the app's download folder; hz measures a file's pitch so the change can be checked
 * as a ratio of 440.
 */
package screen.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import screen.mengzhu.circle.activty.DubbingActivity;
import screen.mengzhu.circle.activty.ProductActivity;
import screen.mengzhu.circle.ad.AdConfig;
import screen.mengzhu.circle.entity.SaveModel;
import screen.mengzhu.circle.host.Host;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AdConfig.adDisable = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads so the sine continues without a phase jump from one
            // buffer to the next.
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    // Amplitude 12000 at 440 cycles per 22050 samples, about 50 samples per cycle.
                    data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * n / 22050.0));
                }
                // Every read is reported as fully filled, so the recorder never sees a short read.
                return size;
            }
        });
        main = Host.launch(MainActivity.class, null);
        main.findViewById(R.id.tab_voice).performClick();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        Host.idle(100);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * File.listFiles gives no fixed order, which is why callers pick the raw file by comparing
     * against it rather than by index.
     */
    private File[] wavs() {
        return new File(App.getContext().getDownloadPath()).listFiles((d, n) -> n.endsWith(".wav"));
    }

    private static double hz(File wav) throws Exception {
        File raw = File.createTempFile("pcm", ".raw");
        // ffmpeg, run through Host.run, decodes the WAV to raw mono 16-bit little-endian samples
        // at 44100 Hz, whatever the source format.
        Host.run("ffmpeg", "-v", "error", "-y", "-i", wav.getPath(), "-f", "s16le", "-ac", "1", "-ar", "44100", raw.getPath());
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int n = b.remaining() / 2;
        int crossings = 0;
        short prev = b.getShort();
        for (int i = 1; i < n; i++) {
            short s = b.getShort();
            if ((prev < 0) != (s < 0)) crossings++;
            prev = s;
        }
        // A sine crosses zero twice per cycle, and the file lasts n/44100 seconds: 1 s of 440 Hz
        // gives about 880 crossings and so 440.
        return crossings / 2.0 / (n / 44100.0);
    }

    private static boolean shows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Checks every dialog that is still showing, not only the latest one, for a view with
            // this text.
            if (d.isShowing() && Host.findText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private String toastAfter(int id) {
        tap(id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recordChangeSaveAndList() throws Exception {
        tap(R.id.qib_record);
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("结束录音"), 5000));
        // Waits until exactly one WAV exists and holds more than 44100 bytes, so real audio has
        // been written before recording is stopped.
        assertTrue(Host.idleUntil(() -> wavs().length == 1 && wavs()[0].length() > 44100, 5000));
        File raw = wavs()[0];
        tap(R.id.qib_record);
        // Stopping starts the voice change; the label and a closed latest dialog mark that it has
        // finished.
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("录音结束")
                && !ShadowDialog.getLatestDialog().isShowing(), 20000));
        assertEquals(2, wavs().length);
        File changed = wavs()[0].equals(raw) ? wavs()[1] : wavs()[0];
        assertEquals(440, hz(raw), 10);
        // The default voice raises pitch by 1.8, so about 792 Hz is expected, within 20 Hz.
        assertEquals(440 * 1.8, hz(changed), 20);
        tap(R.id.qib_sure);
        assertTrue(shows("保存成功"));
        List<SaveModel> saved = LitePal.where("type=?", "1").find(SaveModel.class);
        assertEquals(1, saved.size());
        assertEquals("奥尼尔", saved.get(0).title);
        // Saving stores one type 1 row titled '奥尼尔' that points at the changed file, and deletes
        // the raw recording.
        assertFalse(raw.exists());
        assertEquals(changed.getPath(), saved.get(0).path);
        tap(R.id.qib_voice);
        Activity product = Host.startNext();
        assertTrue(product instanceof ProductActivity);
        RecyclerView list = product.findViewById(R.id.list);
        Host.idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void refusalsAndOtherScreens() throws Exception {
        // Before any recording, play, delete and save each refuse with their own toast.
        assertEquals("请您先配音吧", toastAfter(R.id.qib_play));
        assertEquals("没有可以删除的配音", toastAfter(R.id.qib_delete));
        assertEquals("没有可以保存的配音", toastAfter(R.id.qib_sure));
        tap(R.id.qib_voice);
        // The voice and product buttons start screens with type extras 1 and 2.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        tap(R.id.qib_product);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        tap(R.id.qib_dubbing);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File video = Host.makeVideo(new File(main.getCacheDir(), "in.mp4"), 2, false);
        // Answering the GET_CONTENT pick with a video must start DubbingActivity with that file's
        // path as the PATH extra.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent dubbing = shadowOf(main).getNextStartedActivity();
        assertEquals(DubbingActivity.class.getName(), dubbing.getComponent().getClassName());
        assertEquals(video.getPath(), dubbing.getStringExtra("PATH"));
    }

    @Test
    public void recordingStopsAtTwentySecondsThenPlayChangeDelete() throws Exception {
        Host.useMediaFiles();
        tap(R.id.qib_record);
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("结束录音"), 5000));
        File raw = wavs()[0];
        // While recording, play and delete both refuse with the same 'try later' toast.
        assertEquals("正在录音，请您稍后再试", toastAfter(R.id.qib_play));
        assertEquals("正在录音，请您稍后再试", toastAfter(R.id.qib_delete));
        // There is no second tap here, so recording has to stop on its own; the raw file should
        // last 20000 ms, within 300 ms.
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("录音结束")
                && !ShadowDialog.getLatestDialog().isShowing(), 40000));
        assertEquals(20000, Host.durationMs(raw.getPath()), 300);
        tap(R.id.qib_play);
        View play = main.findViewById(screen.idit.recording.R.id.qib_play);
        // Playing marks the play button selected, and a second tap clears the selection.
        assertTrue(Host.idleUntil(() -> play.isSelected() && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        tap(screen.idit.recording.R.id.qib_play);
        assertFalse(play.isSelected());
        tap(R.id.qib_change);
        Dialog people = ShadowDialog.getLatestDialog();
        RecyclerView list = people.findViewById(R.id.list);
        Host.idle(100);
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 1 of the six voices sets name, description and icon at once and starts a new
        // change, expected at 0.78 of 440, about 343 Hz.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("那可", text(R.id.tv_name));
        assertEquals("特点:浓厚大叔音", text(R.id.tv_describe));
        assertEquals(R.mipmap.person2_icon, shadowOf(((ImageView) main.findViewById(R.id.iv_person)).getDrawable()).getCreatedFromResId());
        assertTrue(Host.idleUntil(() -> wavs().length == 2 && !ShadowDialog.getLatestDialog().isShowing(), 20000));
        File changed = wavs()[0].equals(raw) ? wavs()[1] : wavs()[0];
        assertEquals(440 * 0.78, hz(changed), 20);
        tap(R.id.qib_delete);
        assertTrue(shows("删除成功"));
        // Deleting removes the changed file, after which play refuses again as it did before any
        // recording.
        assertFalse(changed.exists());
        assertEquals("请您先配音吧", toastAfter(R.id.qib_play));
        // Picking voices 2 and 3 back to back starts two changes; the test waits for three WAVs
        // and then requires that no dialog is left showing.
        for (int person = 2; person <= 3; person++) {
            tap(R.id.qib_change);
            RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            Host.idle(100);
            again.findViewHolderForAdapterPosition(person).itemView.performClick();
        }
        assertTrue(Host.idleUntil(() -> wavs().length == 3, 20000));
        Host.idle(1000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void leavingWhileTheVoiceIsChangedDoesNotCrash() throws Exception {
        // Builds its own controller so the activity can be paused, stopped and destroyed while the
        // change started by the second tap may still be running.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.tab_voice).performClick();
        tap(R.id.qib_record);
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("结束录音"), 5000));
        tap(R.id.qib_record);
        assertTrue(Host.idleUntil(() -> text(R.id.qib_record).equals("录音结束"), 5000));
        // Host.uncaught must collect no exception from destroying the activity and idling for the
        // full 3 s; the idleUntil condition is never true, so it is a plain wait.
        assertEquals(List.of(), Host.uncaught(() -> {
            screen.pause().stop().destroy();
            Host.idleUntil(() -> false, 3000);
        }));
    }
}
