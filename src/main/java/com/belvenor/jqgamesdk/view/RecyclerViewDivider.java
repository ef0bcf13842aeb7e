/*
 * Item decoration for a linear RecyclerView that reserves a gap after every item except the last
 * and paints it as a solid rectangle. getItemOffsets makes room below items for VERTICAL
 * orientation, or to their right for any other value. onDraw fills the same gap using each child's
 * bounds and margins.
 */
package com.belvenor.jqgamesdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分割线
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int orientation; // LinearLayoutManager.VERTICAL / HORIZONTAL
    /**
     * Divider thickness in pixels, default 1.
     */
    private int size = 1;
    /**
     * The fill color is black until setColor is called, as for any new Paint.
     */
    private final Paint paint = new Paint();

    public RecyclerViewDivider(int orientation) {
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the last index of the current item count, so the
        // final item gets neither a gap nor a line.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For example, with size 2, a child whose bottom is at 100 with a bottom margin of
                // 4 gets a line from y 104 to 106, spanning the width inside the parent's padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
