/*
 * DiffUtil rules for check-in days, comparing rows by their toString() text, with an identity
 * shortcut first.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import app.model.CheckInItem;

public class NewCheckInDiffItemCallback extends DiffUtil.ItemCallback<CheckInItem> {
    @Override
    public boolean areItemsTheSame(@NonNull CheckInItem oldItem, @NonNull CheckInItem newItem) {
        // Data comparison: a new object with identical data counts as the same row.
        return oldItem == newItem || oldItem.toString().equals(newItem.toString());
    }

    @Override
    public boolean areContentsTheSame(@NonNull CheckInItem oldItem, @NonNull CheckInItem newItem) {
        // Called only for pairs already matched by text or identity, so a changed day arrives as a
        // removal plus an insertion, not a content change.
        return oldItem.toString().equals(newItem.toString());
    }
}
