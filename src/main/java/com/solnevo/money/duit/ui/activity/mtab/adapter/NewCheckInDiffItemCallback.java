package com.solnevo.money.duit.ui.activity.mtab.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.model.CheckInItem;

public class NewCheckInDiffItemCallback extends DiffUtil.ItemCallback<CheckInItem> {
    @Override
    public boolean areItemsTheSame(@NonNull CheckInItem oldItem, @NonNull CheckInItem newItem) {
        // Identity comparison: a new object with identical data counts as a different row and is
        // bound as a new item.
        return oldItem == newItem;
    }

    @Override
    public boolean areContentsTheSame(@NonNull CheckInItem oldItem, @NonNull CheckInItem newItem) {
        return oldItem.toString().equals(newItem.toString());
    }
}
