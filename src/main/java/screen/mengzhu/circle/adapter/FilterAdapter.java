/*
 * Lists the filters from FilterModel.loadFilter with an icon and a title, starting with row 0
 * checked. The checked row's title takes the colour passed to the constructor, and every other
 * title is white.
 */
package screen.mengzhu.circle.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.FilterModel;

public class FilterAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {

    private final int mCheckColor;

    public FilterAdapter(int checkColor) {
        super(R.layout.item_filter, FilterModel.loadFilter());
        baseCheckPosition = 0;
        mCheckColor = checkColor;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterModel item) {
        holder.setImageResource(R.id.qiv2_item, item.getIcon());
        TextView textView = holder.getView(screen.idit.recording.R.id.tv_item);
        textView.setText(item.getTitle());
        // Both branches set a colour, so a recycled view never keeps the checked colour from an
        // earlier row.
        if (baseCheckPosition == getItemPosition(item)) {
            textView.setTextColor(mCheckColor);
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }
}
