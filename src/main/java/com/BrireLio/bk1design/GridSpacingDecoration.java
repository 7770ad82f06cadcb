/*
 * Converts a dp spacing to pixels once, halves it, and gives every grid cell that half as an inset
 * on all four sides.
 */
package com.BrireLio.bk1design;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a spacing, given in dp, between the cells of a grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Example: 4 dp at density 1.0 is 4 px, halved to 2 per side; 3 px halves to 1.5 and
        // rounds to 2, so cells end up 4 px apart.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the spacing on each side of every cell makes the whole spacing between two cells.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
