/*
 * getItemOffsets reserves space after each item from mStartIndex on, below it in a vertical list
 * and to its right otherwise. onDraw then paints the drawable into exactly that space for each
 * attached child. Both methods must agree on orientation and on the drawable's intrinsic size, or
 * dividers overlap items or leave gaps.
 */
package com.solnevo.money.duit.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable as the divider after each item of a linear list, from item startIndex on.
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final int mStartIndex;

    public CustomDecoration(Context context, int orientation, int drawableId, int startIndex) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Any value other than LinearLayoutManager.VERTICAL is treated as horizontal.
        mOrientation = orientation;
        mStartIndex = startIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions below mStartIndex get no gap: a startIndex of 1 leaves item 0 undivided. A
        // view being removed reports NO_POSITION (-1) and also falls here when startIndex is zero
        // or more.
        if (parent.getChildAdapterPosition(view) < mStartIndex) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < mStartIndex) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider spans the child's width and fills the gap below it that
                // getItemOffsets reserved.
                mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDivider.getIntrinsicHeight());
            } else {
                // Horizontal case: the divider spans the child's full height in the gap to its
                // right.
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDivider.getIntrinsicWidth(), child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
