/*
 * Shows a row of colour swatches, with row 1 checked at the start. Each item's int is the
 * background colour of v_item1, and v_item2 is visible only on the checked row.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import screen.mengzhu.circle.R;

public class ColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public ColorAdapter(List<Integer> data) {
        super(R.layout.item_color, data);
        baseCheckPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setBackgroundColor(R.id.v_item1, item);
        holder.setVisible(R.id.v_item2, getItemPosition(item) == baseCheckPosition);
    }
}
