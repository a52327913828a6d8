/*
 * Shows saved items as a thumbnail plus a title. Glide loads each SaveModel's path into the img
 * view in the background, so binding a row does not wait for the image to decode.
 */
package screen.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.SaveModel;

public class VideoAdapter extends BaseQuickAdapter<SaveModel, BaseViewHolder> {

    public VideoAdapter() {
        super(R.layout.item_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, SaveModel item) {
        Glide.with(getContext())
                .load(item.path)
                .into((ImageView) holder.findView(R.id.img));
        holder.setText(R.id.title, item.title);
    }
}
