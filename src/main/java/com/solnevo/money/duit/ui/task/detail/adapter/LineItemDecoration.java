/*
 * Draws horizontal connector lines between the items of a RecyclerView row and highlights one of
 * them. The constructor and updateActivePosition choose the gap width from the item count.
 * getItemOffsets reserves that gap to the left of every item except the first. onDraw paints a
 * line across each reserved gap in either the active or the default colour.
 */
package com.solnevo.money.duit.ui.task.detail.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import app.util.DimenUtil;

public class LineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap and line width in pixels before each non-first item: 230dp for two items, 98dp for three
     * or more, and left at 0 otherwise, so a single item gets no gap.
     */
    private int mLeftDivider;
    private int mCurrentPositon;
    private Paint mDefaultPaint;
    private Paint mActivePaint;
    private int mCurrentPage = 1;
    private int mChildCount;

    public LineItemDecoration(Context context, int childCount, int currentPosition){
        this.mChildCount = childCount;
        mDefaultPaint = new Paint();
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setStyle(Paint.Style.FILL);
        mDefaultPaint.setStrokeWidth(DimenUtil.dpToPx(2.0F));
        mDefaultPaint.setColor(ContextCompat.getColor(context, R.color.indicatorDefault));

        mActivePaint = new Paint();
        mActivePaint.setAntiAlias(true);
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setStrokeWidth(DimenUtil.dpToPx(2.0F));
        mActivePaint.setColor(ContextCompat.getColor(context, R.color.indicatorActive));

        if(childCount == 2) {
            mLeftDivider = DimenUtil.dpToPx(230.0F);
        }
        else if(childCount >= 3) {
            mLeftDivider = DimenUtil.dpToPx(98.0F);
        }
        mCurrentPositon = currentPosition;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item but the first leaves room on its left for the connecting line
        if(parent.getChildAdapterPosition(view) != 0) {
            outRect.left = mLeftDivider;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(parent.getChildAdapterPosition(child) != 0) {
                // The line spans exactly the reserved gap; for example, a child whose left edge is
                // at 400 with a 294-pixel gap gets a line from 106 to 400.
                float x1 = child.getLeft() - mLeftDivider;
                float x2 = child.getLeft();
                // Centred on the RecyclerView's height rather than the child's, so all lines sit
                // on one row.
                float y = parent.getHeight() / 2.0f;
                // Compares the child's index among the attached views, not its adapter position,
                // with the stored position.
                if(i == mCurrentPositon) {
                    c.drawLine(x1, y, x2, y, mActivePaint);
                }
                else {
                    c.drawLine(x1, y, x2, y, mDefaultPaint);
                }
            }
        }
        mCurrentPage++;
    }

    /**
     * Recomputes the gap by the constructor's rules, but a count below two keeps the previous gap
     * instead of resetting it to 0.
     */
    public void updateActivePosition(int currentPosition, int childCount) {
        this.mChildCount = childCount;
        mCurrentPositon = currentPosition;
        if(childCount == 2) {
            mLeftDivider = DimenUtil.dpToPx(230.0F);
        }
        else if(childCount >= 3) {
            mLeftDivider = DimenUtil.dpToPx(98.0F);
        }
    }
}
