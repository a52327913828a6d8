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
     * Sentinel start value, so the first poll after a release never matches the real scroll offset
     * and reports at least one FLING.
     */
    private int mCurrentX = -9999999;
    private ScrollType mScrollType = ScrollType.IDLE;
    // Polls the scroll position every 50 ms until it stops changing, reporting FLING and finally IDLE
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Two polls with the same offset 50 ms apart mean the scroll has settled, so IDLE is
            // reported once and polling stops.
            if (MyHorizontalScrollView.this.getScrollX() == MyHorizontalScrollView.this.mCurrentX) {
                MyHorizontalScrollView.this.mScrollType = ScrollType.IDLE;
                if (MyHorizontalScrollView.this.mScrollViewListener != null) {
                    MyHorizontalScrollView.this.mScrollViewListener.onScrollChanged(MyHorizontalScrollView.this.mScrollType, MyHorizontalScrollView.this.getScrollX());
                }
                MyHorizontalScrollView.this.mHandler.removeCallbacks(this);
                return;
            }
            MyHorizontalScrollView.this.mScrollType = ScrollType.FLING;
            if (MyHorizontalScrollView.this.mScrollViewListener != null) {
                MyHorizontalScrollView.this.mScrollViewListener.onScrollChanged(MyHorizontalScrollView.this.mScrollType, MyHorizontalScrollView.this.getScrollX());
            }
            MyHorizontalScrollView view = MyHorizontalScrollView.this;
            // Remember this offset so the next poll can tell whether scrolling is still moving.
            view.mCurrentX = view.getScrollX();
            MyHorizontalScrollView.this.mHandler.postDelayed(this, 50L);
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
        // Created on the constructing thread, so the runnable runs on that thread's looper,
        // normally the UI thread.
        this.mHandler = new Handler();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action 1 is ACTION_UP, which starts polling; action 2 is ACTION_MOVE, which reports
        // TOUCH_SCROLL and cancels any pending poll so a fresh drag does not get a stale FLING or
        // IDLE.
        if (action != 1) {
            if (action == 2) {
                ScrollType scrollType = ScrollType.TOUCH_SCROLL;
                this.mScrollType = scrollType;
                if (this.mScrollViewListener != null) {
                    this.mScrollViewListener.onScrollChanged(scrollType, getScrollX());
                }
                this.mHandler.removeCallbacks(this.scrollRunnable);
            }
        } else {
            this.mHandler.post(this.scrollRunnable);
        }
        // The event is always passed on to the base class so normal scrolling and flinging still
        // happen; only the listener callbacks are added.
        return super.onTouchEvent(motionEvent);
    }
}
