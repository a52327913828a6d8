package screen.mengzhu.circle.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid: columnSpacing on both edges and between columns, rowSpacing above the
 * first row and below every row.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int columnSpacing;
    private final int rowSpacing;

    public GridSpaceItemDecoration(int spanCount, int columnSpacing, int rowSpacing) {
        this.spanCount = spanCount;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // -1 means the view has no adapter position, e.g. while it is being removed; no offsets
        // are set then.
        if (position < 0) {
            return;
        }
        // With 3 columns and spacing 30, the columns get left/right of 30/10, 20/20 and 10/30.
        // Each gives up 40. Spacing not divisible by spanCount rounds down.
        int column = position % spanCount;
        // Each item gives up the same total width, so the columns stay equally wide.
        outRect.left = columnSpacing - column * columnSpacing / spanCount;
        outRect.right = (column + 1) * columnSpacing / spanCount;
        // Only the first row gets a top gap; below that, each row's bottom gap separates it from
        // the next.
        if (position < spanCount) {
            outRect.top = rowSpacing;
        }
        outRect.bottom = rowSpacing;
    }
}
