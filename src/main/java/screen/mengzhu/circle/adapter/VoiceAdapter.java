/*
 * Lists saved audio items, showing each item's file name and a fixed label followed by its title.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import screen.mengzhu.circle.R;
import screen.mengzhu.circle.entity.SaveModel;

public class VoiceAdapter extends BaseQuickAdapter<SaveModel, BaseViewHolder> {

    public VoiceAdapter() {
        super(R.layout.item_voice);
    }

    @Override
    protected void convert(BaseViewHolder holder, SaveModel item) {
        String path = item.path;
        // For a/b/c.mp3 the text is c.mp3. With no slash, lastIndexOf returns -1 and the full path
        // is shown.
        holder.setText(R.id.title, path.substring(path.lastIndexOf("/") + 1));
        holder.setText(R.id.des, "人物：" + item.title);
    }
}
