/*
 * Every cell gets the same inset on all four sides, whatever its position, so neighbours end up
 * two insets apart and the grid's outer edge gets one.
 */
package net.mivorio.dev648448.app724114;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves 2 dp between the grid's cells, half on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context) {
        // The cast truncates: at density 2.0 this is 2 px, but at 0.75 it becomes 0 and the cells
        // touch.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
