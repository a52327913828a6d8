/*
 * Turns a horizontal scroll view's touches and momentum into a three-state scroll report for one
 * listener. A drag reports TOUCH_SCROLL on each move. Lifting the finger starts a 50 ms poll of
 * the scroll offset, which reports FLING while the offset keeps changing and IDLE once two reads
 * in a row match. mScrollType and mCurrentX are shared by the touch handler and the polling
 * runnable, and both run on the looper thread the Handler was built on.
 */
package screen.mengzhu.circle.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    private Handler mHandler;
    private ScrollViewListener mScrollViewListener;
    /**
     * Last offset seen by the poll. It starts far from any normal offset, so the very first poll
     * always sees a change. Example: reads of 400, 460, 520, 520 report FLING, FLING, FLING, IDLE.
     */
    private int mCurrentX = -9999999;
    private ScrollType mScrollType = ScrollType.IDLE;
    // Polls the scroll position every 50 ms until it stops changing, reporting FLING and finally IDLE
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mCurrentX) {
                mScrollType = ScrollType.IDLE;
                if (mScrollViewListener != null) {
                    mScrollViewListener.onScrollChanged(mScrollType, getScrollX());
                }
                // Drops any other queued copies of this runnable, such as ones from repeated
                // ACTION_UP posts, so polling fully stops.
                mHandler.removeCallbacks(this);
                return;
            }
            mScrollType = ScrollType.FLING;
            if (mScrollViewListener != null) {
                mScrollViewListener.onScrollChanged(mScrollType, getScrollX());
            }
            mCurrentX = getScrollX();
            mHandler.postDelayed(this, 50L);
        }
    };

    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int scrollX);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    private void init() {
        // Built in the constructor, so it binds to the constructing thread's looper, normally the
        // UI thread.
        this.mHandler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // ACTION_UP starts polling; ACTION_MOVE reports TOUCH_SCROLL and cancels any pending poll so
        // a fresh drag does not get a stale FLING or IDLE.
        if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                this.mScrollType = ScrollType.TOUCH_SCROLL;
                if (this.mScrollViewListener != null) {
                    this.mScrollViewListener.onScrollChanged(this.mScrollType, getScrollX());
                }
                this.mHandler.removeCallbacks(this.scrollRunnable);
            }
        } else {
            this.mHandler.post(this.scrollRunnable);
        }
        // The superclass still handles the event, so scrolling itself behaves as usual.
        return super.onTouchEvent(motionEvent);
    }
}
