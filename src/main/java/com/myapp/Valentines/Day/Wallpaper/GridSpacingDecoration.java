/*
 * Converts the dp spacing to pixels once and gives every item half of it on all four sides.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Puts the given number of dp between the items of a grid: half of it on each side of an item. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Integer division drops a leftover pixel: 4 dp at density 1.5 is 6 px, giving 3 px per
        // side, while 5 px would give 2 px per side. The outer edges of the grid get only the
        // half.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
