// Stand-in for the PickMediaLib library (not served by any registry): bitmap combine and PNG save.
package com.quexin.pickmedialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    // Both bitmaps are stretched over a width x height canvas, the second drawn on top.
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, int width, int height) {
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, out.getWidth(), out.getHeight());
        canvas.drawBitmap(background, null, dst, null);
        canvas.drawBitmap(foreground, null, dst, null);
        return out;
    }

    public static String saveBitmapPNG(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }
}
