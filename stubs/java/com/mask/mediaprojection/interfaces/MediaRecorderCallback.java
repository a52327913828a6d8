// Stand-in for the MediaProjection helper library (not served by any registry): screen recording
// results, called on the main thread.
package com.mask.mediaprojection.interfaces;

import java.io.File;

public class MediaRecorderCallback {
    public void onSuccess(File file) {
    }

    public void onFail() {
    }

    public void onstop() {
    }
}
