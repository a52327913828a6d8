// Stand-in for the RxFFmpeg library (not served by any registry): runs the command with Debian's
// ffmpeg as a process; progress from its "Duration:" and "time=" output, results on the main thread.
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<long[]> runCommandRxJava(String[] command) {
        // Emits plain {percent, time in ms} arrays rather than RxFFmpeg's own progress objects.
        return Flowable.<long[]>create(emitter -> run(command, emitter), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void run(String[] command, FlowableEmitter<long[]> emitter) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        int from = command.length > 0 && "ffmpeg".equals(command[0]) ? 1 : 0;
        args.addAll(Arrays.asList(command).subList(from, command.length));
        Process process;
        try {
            // Starts an ffmpeg program from the system path as a separate process, with -nostdin
            // and -y put first; RxFFmpeg instead runs the native ffmpeg it bundles inside the app.
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
        } catch (IOException e) {
            emitter.tryOnError(new IOException("ffmpeg could not be started: " + e.getMessage()));
            return;
        }
        emitter.setCancellable(process::destroy);
        StringBuilder tail = new StringBuilder();
        long duration = 0;
        try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                if (text.isEmpty()) continue;
                tail.append(text).append('\n');
                if (tail.length() > 2000) tail.delete(0, tail.length() - 2000);
                Matcher m = DURATION.matcher(text);
                if (duration == 0 && m.find()) duration = millis(m);
                m = TIME.matcher(text);
                if (m.find()) {
                    long time = millis(m);
                    int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                    emitter.onNext(new long[]{percent, time});
                }
            }
            int code = process.waitFor();
            if (code == 0) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new RuntimeException("ffmpeg exited with " + code + ": " + tail));
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
            emitter.tryOnError(e);
        }
    }

    private static long millis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
