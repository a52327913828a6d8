// Stand-in for the videoeffect library's GraffitiView (not served by any registry): finger painting
// into the paintBit bitmap, with an eraser and separate brush and eraser widths.
package com.marvhong.videoeffect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap paintBit;
    private Canvas bitCanvas;
    private int color = Color.WHITE;
    private boolean eraser;
    private float graffitiWidth = 10f;
    private float eraserWidth = 30f;
    private float lastX;
    private float lastY;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public Bitmap getPaintBit() {
        if (paintBit == null) {
            paintBit = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            bitCanvas = new Canvas(paintBit);
        }
        return paintBit;
    }

    public void reset() {
        if (paintBit != null) {
            paintBit.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Bitmap old = paintBit;
        paintBit = null;
        getPaintBit();
        if (old != null) {
            bitCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        getPaintBit();
        paint.setXfermode(eraser ? clear : null);
        paint.setColor(color);
        paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
        bitCanvas.drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
