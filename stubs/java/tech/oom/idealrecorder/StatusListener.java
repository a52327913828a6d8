// Stand-in for the IdealRecorder library (not served by any registry): recording events, all
// delivered on the main thread.
package tech.oom.idealrecorder;

/**
 * IdealRecorder also reports volume and recorded data; this stub does not.
 */
public interface StatusListener {
    void onStartRecording();

    void onStopRecording();

    void onRecordError(int code, String error);

    void onFileSaveSuccess(String recordFilePath);

    void onFileSaveFailed(String error);
}
