/*
 * Adapts RxFFmpeg's subscriber callbacks to a smaller Listener, forwarding finish, progress,
 * cancel and error events only while the BaseActivity given at construction can still be reached.
 * The activity is held through a WeakReference, so this subscriber does not keep it alive, and
 * once it has been collected every event is dropped. The output path set before the run is passed
 * back on both success and failure.
 */
package screen.mengzhu.circle.util;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

import screen.mengzhu.circle.base.BaseActivity;

public class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

    private final WeakReference<BaseActivity> mWeakReference;
    private String mOutputPath;
    private Listener mListener;

    public MyRxFFmpegSubscriber(BaseActivity baseActivity) {
        mWeakReference = new WeakReference<>(baseActivity);
    }

    /**
     * Both setters return this so they can be chained after the constructor; each event reads the
     * fields at the moment it fires.
     */
    public MyRxFFmpegSubscriber setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public MyRxFFmpegSubscriber setOutputPath(String outputPath) {
        mOutputPath = outputPath;
        return this;
    }

    @Override
    public void onFinish() {
        if (mWeakReference.get() != null) {
            if (mListener != null) {
                mListener.onSuccess(mOutputPath);
            }
        }
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        if (mWeakReference.get() != null) {
            if (mListener != null) {
                mListener.onProgress(progress);
            }
        }
    }

    @Override
    public void onCancel() {
        if (mWeakReference.get() != null) {
            if (mListener != null) {
                mListener.cancel();
            }
        }
    }

    @Override
    public void onError(String message) {
        // The message is printed even when the activity is gone and no listener is called.
        System.out.println("出错了 onError：" + message);
        if (mWeakReference.get() != null) {
            if (mListener != null) {
                mListener.onFail(message, mOutputPath);
            }
        }
    }

    public interface Listener {
        void onSuccess(String outputPath);

        /**
         * Default implementations only print, so a Listener has to supply just onSuccess and
         * onFail.
         */
        default void onProgress(int progress) {
            System.out.println("onProgress " + progress);
        }

        default void cancel() {
            System.out.println("cancel");
        }

        void onFail(String message, String outputPath);
    }

}
