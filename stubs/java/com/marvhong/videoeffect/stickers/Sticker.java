// Stand-in for the videoeffect library's stickers (not served by any registry): one picture placed
// on a StickerView at (x, y).
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Sticker {
    float x;
    float y;
    private final Drawable drawable;

    Sticker(Drawable drawable) {
        this.drawable = drawable;
    }

    int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : 200;
    }

    int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : 200;
    }

    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }

    final void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        drawContent(canvas);
        canvas.restore();
    }

    final boolean contains(float px, float py) {
        return px >= x && py >= y && px <= x + getWidth() && py <= y + getHeight();
    }
}
