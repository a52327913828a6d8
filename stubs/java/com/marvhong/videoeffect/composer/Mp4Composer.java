// Stand-in for the videoeffect library's Mp4Composer (not served by any registry): runs the filter
// pass with Debian's ffmpeg on a background thread, progress from its time= output.
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.ComproserParams;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        /**
         * A default no-op here, whereas the library's Listener declares onCanceled abstract, so
         * every listener must implement it there.
         */
        default void onCanceled() {
        }

        void onFailed(Exception exception);
    }

    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");
    private final ComproserParams params;
    private Listener listener;
    private volatile Process process;
    private volatile boolean canceled;

    public Mp4Composer(ComproserParams params) {
        this.params = params;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(this::run, "Mp4Composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }

    private void run() {
        File dest = new File(params.getDestPath());
        Exception error = null;
        try {
            // Runs an external ffmpeg process, where the library encodes on the device through
            // Android's media codecs; a missing ffmpeg binary surfaces as an IOException that
            // reaches onFailed.
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", params.getSrcPath(),
                    "-vf", params.getFilter().getVf(), "-pix_fmt", "yuv420p", "-c:a", "copy",
                    dest.getPath()).redirectErrorStream(true).start();
            process = p;
            if (canceled) {
                p.destroy();
            }
            double duration = 0;
            String line = "";
            Scanner out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("[\r\n]+");
            while (out.hasNext()) {
                line = out.next();
                Matcher m = TIME.matcher(line);
                if (!m.find()) {
                    continue;
                }
                double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                        + Double.parseDouble(m.group(4));
                if (m.group(1).startsWith("D")) {
                    duration = seconds;
                } else if (duration > 0 && listener != null) {
                    listener.onProgress(Math.min(1, seconds / duration));
                }
            }
            int code = p.waitFor();
            if (code != 0 && !canceled) {
                error = new IOException("ffmpeg exited with " + code + ": " + line);
            }
        } catch (Exception e) {
            error = e;
        }
        if (canceled || error != null) {
            dest.delete();
        }
        if (listener == null) {
            return;
        }
        if (canceled) {
            listener.onCanceled();
        } else if (error != null) {
            listener.onFailed(error);
        } else {
            listener.onCompleted();
        }
    }
}
