// Stand-in for the videoeffect library's stickers (not served by any registry): one line of text
// with its typeface, colour and alpha.
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextLineSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.WHITE;
    private int alpha = 255;
    private int width;
    private int height;

    public TextLineSticker(Context context) {
        super(null);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void resizeText() {
        paint.setTypeface(typeface);
        Paint.FontMetrics fm = paint.getFontMetrics();
        width = (int) Math.ceil(paint.measureText(text)) + 1;
        height = (int) Math.ceil(fm.descent - fm.ascent) + 1;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        canvas.drawText(text, 0, -paint.getFontMetrics().ascent, paint);
    }
}
