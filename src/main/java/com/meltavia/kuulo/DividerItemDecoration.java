/*
 * Paints the theme's list divider next to each child that the RecyclerView currently lays out. The
 * constructor reads the drawable once, and onDraw moves that single drawable to each child in turn
 * before drawing it.
 */
package com.meltavia.kuulo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider after each row (below it in a vertical list, right of it in a
 * horizontal one).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Reads android.R.attr.listDivider from the context's theme. The TypedArray must be
        // recycled once the drawable has been taken out of it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Only attached children are visited, so dividers appear for visible rows only. One
        // Drawable instance is reused, and its bounds are reset on each pass before it draws.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Any orientation other than LinearLayoutManager.VERTICAL is drawn as horizontal.
            // Vertical example: a child bottom of 200 and an intrinsic height of 2 give a strip
            // from y 200 to 202 across the child's width.
            if (orientation == LinearLayoutManager.VERTICAL)
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + divider.getIntrinsicHeight());
            else
                divider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            divider.draw(c);
        }
    }
}
