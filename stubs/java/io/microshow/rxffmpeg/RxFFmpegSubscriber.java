// Stand-in for the RxFFmpeg library (not served by any registry): receives an ffmpeg run's
// progress ({percent, time in ms}) and end; dispose() stops the run and reports onCancel().
package io.microshow.rxffmpeg;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<long[]>, Disposable {
    private static final Subscription DONE = new Subscription() {
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
        }
    };
    private final AtomicReference<Subscription> upstream = new AtomicReference<>();

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription s) {
        if (upstream.compareAndSet(null, s)) {
            s.request(Long.MAX_VALUE);
        } else {
            s.cancel();
        }
    }

    @Override
    public final void onNext(long[] p) {
        // Takes the {percent, time} array from the invoke class here, not RxFFmpeg's progress
        // object.
        if (!isDisposed()) onProgress((int) p[0], p[1]);
    }

    @Override
    public final void onError(Throwable t) {
        if (upstream.getAndSet(DONE) != DONE) onError(t.getMessage());
    }

    @Override
    public final void onComplete() {
        if (upstream.getAndSet(DONE) != DONE) onFinish();
    }

    @Override
    public void dispose() {
        Subscription s = upstream.getAndSet(DONE);
        if (s != DONE) {
            if (s != null) s.cancel();
            onCancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.get() == DONE;
    }
}
