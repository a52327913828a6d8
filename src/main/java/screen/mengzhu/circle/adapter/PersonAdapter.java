/*
 * Binds each TransformTypeModel into an item_person row, putting its icon, name and description
 * into the img, name and describe views. It starts with no data, so the caller must supply the
 * list later.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.TransformTypeModel;

public class PersonAdapter extends BaseQuickAdapter<TransformTypeModel, BaseViewHolder> {

    public PersonAdapter() {
        super(R.layout.item_person);
    }

    @Override
    protected void convert(BaseViewHolder holder, TransformTypeModel item) {
        holder.setImageResource(R.id.img, item.icon);
        holder.setText(R.id.name, item.name);
        holder.setText(R.id.describe, item.describe);
    }
}
