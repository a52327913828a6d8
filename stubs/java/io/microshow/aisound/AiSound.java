// Stand-in for the AiSound voice-changer library (not served by any registry): each voice type
// (screen.mengzhu.circle.util.ThisUtils.TYPE_*) is an ffmpeg audio filter, run off the main thread
// through the RxFFmpeg stand-in.
package io.microshow.aisound;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AiSound {

    public interface IAiSoundListener {
        void onFinish(String input, String output, int errorCode);

        void onError(String message);
    }

    /**
     * The real library changes the voice with its own native engine, so these ffmpeg filters only
     * come close to its sound.
     */
    public static void saveSoundAsync(String input, String output, int type, IAiSoundListener listener) {
        String[] command = new RxFFmpegCommandList()
                .append("-i").append(input)
                .append("-af").append(filter(type))
                .append(output)
                .build();
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                listener.onFinish(input, output, 0);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    // Pitch shift: play the samples at rate * factor, resample back, and restore the tempo.
    private static String pitch(double factor, double tempo) {
        return "aresample=44100,asetrate=" + Math.round(44100 * factor)
                + ",aresample=44100,atempo=" + tempo;
    }

    private static String filter(int type) {
        switch (type) {
            case 1: // lolita: higher voice
                return pitch(1.45, 1 / 1.45);
            case 2: // uncle: deeper voice
                return pitch(0.78, 1 / 0.78);
            case 3: // thriller: very deep with a dark echo
                return pitch(0.6, 1 / 0.6) + ",aecho=0.8:0.88:120|240:0.5|0.3";
            case 4: // funny: high and quick
                return pitch(1.8, 0.75);
            case 5: // ethereal: long echoes
                return "aecho=0.8:0.9:300|600|900:0.45|0.3|0.2";
            case 6: // chorus
                return "chorus=0.6:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3";
            case 7: // tremolo: shaking, robot-like voice
                return "vibrato=f=8:d=0.6,tremolo=f=14:d=0.7";
            default:
                return "anull";
        }
    }
}
