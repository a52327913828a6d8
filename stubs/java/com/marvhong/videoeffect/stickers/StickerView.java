// Stand-in for the videoeffect library's stickers (not served by any registry): a View that draws
// its stickers, selects one by touch, moves it by drag and flattens them into a bitmap.
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        void onCheckedSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border = new Paint();
    private Sticker current;
    private boolean locked;
    private OnCheckStickerListener listener;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
    }

    public void addSticker(Sticker sticker) {
        sticker.x = (getWidth() - sticker.getWidth()) / 2f;
        sticker.y = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        check(sticker);
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        return bitmap;
    }

    private void check(Sticker sticker) {
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onCheckedSticker(sticker);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (current != null && !locked) {
            canvas.drawRect(current.x, current.y, current.x + current.getWidth(),
                    current.y + current.getHeight(), border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || stickers.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Sticker hit = null;
            for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                if (stickers.get(i).contains(x, y)) {
                    hit = stickers.get(i);
                }
            }
            check(hit);
            if (hit == null) {
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += x - lastX;
            current.y += y - lastY;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
