/*
 * Previews typefaces by drawing each row's text view in that Typeface. The checked row gets the
 * ic_typeface_item_check background and every other row gets ic_typeface_item.
 */
package screen.mengzhu.circle.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;

public class TypefaceAdapter extends BaseCheckPositionAdapter<Typeface, BaseViewHolder> {

    /**
     * Starts with no data, and the checked position is at the default 0.
     */
    public TypefaceAdapter() {
        super(R.layout.item_typeface);
    }

    @Override
    protected void convert(BaseViewHolder holder, Typeface item) {
        TextView textView = holder.getView(screen.idit.recording.R.id.tv_item);
        textView.setTypeface(item);
        if (getItemPosition(item) == baseCheckPosition) {
            textView.setBackgroundResource(R.mipmap.ic_typeface_item_check);
        } else {
            textView.setBackgroundResource(R.mipmap.ic_typeface_item);
        }
    }
}
