// Stand-in for the IdealRecorder library (not served by any registry): records 16-bit PCM from
// android.media.AudioRecord on a background thread into a WAV file, stopping at the maximum time.
package tech.oom.idealrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig config;
    private long maxRecordTime = 60000;
    private StatusListener listener;
    private String recordFilePath;
    private volatile boolean recording;

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long millis) {
        maxRecordTime = millis;
        return this;
    }

    // Volume callbacks are not part of this stand-in; the interval is accepted and unused.
    public IdealRecorder setVolumeInterval(long millis) {
        return this;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setRecordFilePath(String path) {
        recordFilePath = path;
    }

    /**
     * Needs no init(Context) call first, unlike IdealRecorder, which is initialised with a context
     * before recording.
     */
    public void start() {
        if (recording) return;
        RecordConfig c = config;
        String path = recordFilePath;
        StatusListener l = listener;
        int bufferSize = AudioRecord.getMinBufferSize(c.sampleRate, c.channelConfig, c.audioFormat);
        AudioRecord record = bufferSize <= 0 ? null
                : new AudioRecord(c.audioSource, c.sampleRate, c.channelConfig, c.audioFormat, bufferSize * 2);
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            if (record != null) record.release();
            main.post(() -> l.onRecordError(1, "AudioRecord could not be initialised"));
            return;
        }
        recording = true;
        new Thread(() -> record(record, c, path, l, bufferSize), "IdealRecorder").start();
    }

    public void stop() {
        recording = false;
    }

    private void record(AudioRecord record, RecordConfig c, String path, StatusListener l, int bufferSize) {
        int channels = c.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        long maxSamples = maxRecordTime * c.sampleRate / 1000 * channels;
        short[] buffer = new short[Math.max(channels, bufferSize / 2)];
        long samples = 0;
        String error = null;
        try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            record.startRecording();
            main.post(l::onStartRecording);
            long begin = System.currentTimeMillis();
            // Never calls onRecordData or onVoiceVolume on the listener, where the library passes
            // each recorded buffer and the volume while it records.
            while (recording && samples < maxSamples) {
                int n = record.read(buffer, 0, (int) Math.min(buffer.length, maxSamples - samples));
                if (n < 0) {
                    main.post(() -> l.onRecordError(n, "AudioRecord read failed"));
                    break;
                }
                ByteBuffer bytes = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
                bytes.asShortBuffer().put(buffer, 0, n);
                out.write(bytes.array());
                samples += n;
                // A real microphone blocks until audio is there; keep pace with the clock anyway.
                long ahead = samples * 1000 / channels / c.sampleRate - (System.currentTimeMillis() - begin);
                if (ahead > 0) Thread.sleep(ahead);
            }
            out.seek(0);
            out.write(wavHeader(samples * 2, c.sampleRate, channels));
        } catch (IOException | InterruptedException | RuntimeException e) {
            error = String.valueOf(e.getMessage());
        } finally {
            recording = false;
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
        }
        String failure = error;
        main.post(() -> {
            l.onStopRecording();
            if (failure == null) {
                l.onFileSaveSuccess(path);
            } else {
                l.onFileSaveFailed(failure);
            }
        });
    }

    private static byte[] wavHeader(long dataBytes, int rate, int channels) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) dataBytes);
        return b.array();
    }
}
