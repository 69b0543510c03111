/*
 * Caches views by id in a SparseArray, so binding a recycled row again skips findViewById.
 */
package com.solnevo.money.duit.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that finds its views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id missing from the row stores null, but the null check above makes the next call
            // search again.
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public void setText(int viewId, String text) {
        // The id must name a TextView or a subclass of it.
        TextView tv = getView(viewId);
        tv.setText(text);
    }
}
