// Stand-in for the videoeffect library's stickers (not served by any registry): adds a picture or
// a text sticker to a StickerView.
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

public class StickerUtils {
    public static void addSticker(StickerView view, int drawableRes) {
        view.addSticker(new Sticker(view.getContext().getDrawable(drawableRes)));
    }

    public static void addTextLineSticker(StickerView view, String text, int color, Typeface typeface, int alpha) {
        TextLineSticker sticker = new TextLineSticker(view.getContext());
        sticker.setText(text);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        sticker.resizeText();
        view.addSticker(sticker);
    }
}
