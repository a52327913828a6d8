/*
 * Keeps one checked row position for a BaseQuickAdapter list. Subclasses compare each row's index
 * with baseCheckPosition in convert to draw that row differently, and updateCheckPosition moves
 * the mark and redraws only the old and new rows.
 */
package screen.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Starts at the int default 0 unless a subclass constructor sets it. Subclasses assign it
     * directly, and doing so redraws nothing.
     */
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false and redraws nothing when the position is unchanged or past the last item, for
     * example 5 in a 5-item list. Otherwise both the old and new rows are rebound.
     */
    public boolean updateCheckPosition(int newPosition) {
        if (baseCheckPosition == newPosition) {
            return false;
        }
        if (newPosition > getItemCount() - 1) {
            return false;
        }
        int oldCheckPosition = baseCheckPosition;
        baseCheckPosition = newPosition;
        notifyItemChanged(oldCheckPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    public void updateCheckData(T t) {
        if (baseCheckPosition < 0) {
            return;
        }
        setData(baseCheckPosition, t);
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    /**
     * Returns null instead of throwing when the stored position lies outside 0 to count-1.
     */
    public T getBaseCheckData() {
        if (baseCheckPosition < 0) {
            return null;
        }
        if (baseCheckPosition >= getItemCount()) {
            return null;
        }
        return getItem(baseCheckPosition);
    }
}
