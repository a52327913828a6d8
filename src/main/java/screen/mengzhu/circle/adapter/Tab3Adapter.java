/*
 * Shows each filter from FilterModel.loadFilter as an icon with its title. Unlike FilterAdapter it
 * keeps no checked row, so every item is drawn the same way.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.FilterModel;

public class Tab3Adapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

    public Tab3Adapter() {
        super(R.layout.item_tab3, FilterModel.loadFilter());
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterModel item) {
        holder.setImageResource(R.id.img, item.getIcon());
        holder.setText(R.id.title, item.getTitle());
    }
}
