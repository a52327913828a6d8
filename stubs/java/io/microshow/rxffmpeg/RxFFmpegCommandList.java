// Stand-in for the RxFFmpeg library (not served by any registry): an ffmpeg argument list.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> args = new ArrayList<>();

    public RxFFmpegCommandList() {
        args.add("ffmpeg");
    }

    public RxFFmpegCommandList append(String arg) {
        args.add(arg);
        return this;
    }

    // True when nothing but the program name has been added.
    public boolean isEmpty() {
        return args.size() <= 1;
    }

    public String[] build() {
        return args.toArray(new String[0]);
    }
}
