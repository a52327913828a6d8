/*
 * Draws a filled rectangle from the left edge whose width is the set percentage of the view width,
 * using a paint that starts red. onSizeChanged caches the size for each onDraw, and setProgress
 * triggers a redraw.
 */
package screen.mengzhu.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private int mHeight;
    private Paint mPaint;
    private int mWidth;
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        this.mPaint = new Paint();
        this.mPaint.setDither(true);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeWidth(10.0f);
        this.mPaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.mWidth = width;
        this.mHeight = height;
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Uses integer math: a width of 300 and progress of 45 give (300*45)/100 = 135 px. Progress is
     * not clamped, so values outside 0 to 100 give a bar that doesn't fit the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // progress is a percentage of the view width
        canvas.drawRect(0.0f, 0.0f, (this.mWidth * this.progress) / 100, this.mHeight, this.mPaint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Does not invalidate, so the new color appears on the next redraw, for example after
     * setProgress.
     */
    public void setColor(int color) {
        this.mPaint.setColor(color);
    }
}
