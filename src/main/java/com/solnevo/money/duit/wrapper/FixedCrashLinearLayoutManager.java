package com.solnevo.money.duit.wrapper;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppLog;

/**
 * A LinearLayoutManager that survives RecyclerView's "inconsistency detected" crash, which a list
 * replaced while a layout pass runs can raise.
 */
public class FixedCrashLinearLayoutManager extends LinearLayoutManager {

    public FixedCrashLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedCrashLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLog.exception("onLayoutChildren", e);
        }
    }
}
