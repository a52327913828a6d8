/*
 * Shows one icon per FrameModel in the item_frame row. The no-argument constructor takes its list
 * from FrameModel.loadFrame, and the other constructor takes the caller's list. Neither marks a
 * checked row.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.FrameModel;

public class FrameAdapter extends BaseQuickAdapter<FrameModel, BaseViewHolder> {

    public FrameAdapter() {
        this(FrameModel.loadFrame());
    }

    public FrameAdapter(List<FrameModel> frames) {
        super(R.layout.item_frame, frames);
    }

    @Override
    protected void convert(BaseViewHolder holder, FrameModel item) {
        holder.setImageResource(screen.idit.recording.R.id.iv_item, item.getIcon());
    }
}
