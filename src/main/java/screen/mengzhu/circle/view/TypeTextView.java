/*
 * A QMUIAlphaTextView whose three constructors each load a font file from the app's assets and
 * apply it, so both code-built and layout-inflated instances use that font.
 * Typeface.createFromAsset throws if the asset is missing.
 */
package screen.mengzhu.circle.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class TypeTextView extends QMUIAlphaTextView {
    public TypeTextView(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/金山云技术体.ttf"));
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置字体
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/金山云技术体.ttf");
        setTypeface(typeface);
    }

    public TypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/金山云技术体.ttf"));
    }
}
