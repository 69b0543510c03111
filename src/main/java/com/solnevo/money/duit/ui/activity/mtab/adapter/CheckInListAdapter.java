/*
 * Binds check-in days into fixed-size cells that show the date, a point value or a completed icon,
 * and a dot on today. Binding today's cell records the position of the next cell in adapter state.
 * When that next cell is bound later, its point text counts up to the point value given to the
 * constructor, and each frame saves that value to preferences. The diff callback passed in decides
 * which rows rebind.
 */
package com.solnevo.money.duit.ui.activity.mtab.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import app.model.CheckInItem;
import app.util.DimenUtil;
import app.util.PrefsHelper;

public class CheckInListAdapter extends ListAdapter<CheckInItem, CheckInListAdapter.CheckInViewHolder> {
    private final Context mContext;
    /**
     * Target value for the count-up on the day after today, taken once from the constructor
     * argument.
     */
    private int mNextDayAddPoint;
    /**
     * 0 means unset. A set value is position + 1, so it is at least 1, and it stays until another
     * today cell is bound.
     */
    private int mNextDayPosition = 0;

    public CheckInListAdapter(Context context, NewCheckInDiffItemCallback diffItemCallback, int phoneSigninPoint) {
        super(diffItemCallback);
        mContext = context;
        mNextDayAddPoint = phoneSigninPoint;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CheckInViewHolder holder, int position) {
        CheckInItem item = getItem(position);
        // A dayNumber above 0 selects the bg_check_in background and the post icons. A dayNumber
        // of 0 or less selects the ordinary background and the mylist or point-lock icons.
        boolean isFirstLeg = item.getDayNumber() > 0;
        holder.dayText.setText(item.getDate());
        holder.dotView.setVisibility(item.getToday() ? View.VISIBLE : View.INVISIBLE);
        holder.checkInLayout.setSelected(item.getSigned());
        holder.checkInLayout.setBackgroundResource(isFirstLeg ? R.drawable.bg_check_in : R.drawable.bg_check_in_ordinary);
        holder.pointText.setText("" + item.getDayPoint());
        holder.completedIcon.setVisibility(item.getSigned() ? View.VISIBLE : View.GONE);
        holder.pointText.setVisibility(item.getSigned() ? View.GONE : View.VISIBLE);
        holder.dayText.setSelected(item.getSigned() || item.getToday());

        if (isFirstLeg) {
            holder.iconImage.setImageResource(item.getSigned() ? R.drawable.ic_post_point : R.drawable.ic_post_lock);
        } else {
            holder.iconImage.setImageResource(item.getSigned() ? R.drawable.ic_mylist_point : R.drawable.ic_point_lock);
        }

        // Every cell but the last shows a divider, selected when the day is signed. With 7 days,
        // positions 0 to 5 show it and position 6 hides it.
        if (position < getItemCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setSelected(item.getSigned());
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        //record the position index of mNextDayAddPoint
        if (item.getToday() && position != getItemCount() - 1) {
            // For example, today at position 2 of 7 records 3. When today is the last cell nothing
            // is recorded, because no cell follows it.
            mNextDayPosition = position + 1;
        }

        // The != 0 guard stops cell 0 from matching the unset value. Otherwise only the recorded
        // cell animates, and only when the target exceeds its own point. With dayPoint 10 and
        // target 15 it counts from 10 to 15 over one second, while a target of 10 leaves the text
        // static.
        if (mNextDayPosition != 0 && mNextDayPosition == position && mNextDayAddPoint > item.getDayPoint()) {
            ValueAnimator animator = new ValueAnimator();
            animator.setIntValues(item.getDayPoint(), mNextDayAddPoint);
            animator.setDuration(1000);
            animator.addUpdateListener(valueAnimator -> {
                int point = (int) valueAnimator.getAnimatedValue();
                holder.pointText.setText("" + point);
                // Writes the same target value on every animation frame, not once at the end.
                PrefsHelper.getInstance(mContext).putInt("key_new_sign_in_next_day_point", mNextDayAddPoint);
            });
            // A new animator starts on each bind of that cell, so rebinding it replays the
            // count-up.
            animator.start();
        }

        // Sizes are reapplied in dp on every bind and override whatever the inflated layout
        // declares.
        final ViewGroup.LayoutParams layoutParams = holder.checkInLayout.getLayoutParams();
        layoutParams.height = DimenUtil.dpToPx(42);
        layoutParams.width = DimenUtil.dpToPx(28);
        holder.checkInLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams dotLayoutParams = holder.dotView.getLayoutParams();
        dotLayoutParams.height = DimenUtil.dpToPx(6);
        dotLayoutParams.width = DimenUtil.dpToPx(8);
        holder.dotView.setLayoutParams(dotLayoutParams);
        final ViewGroup.MarginLayoutParams dividerLayoutParams = (ViewGroup.MarginLayoutParams)
                holder.divider.getLayoutParams();
        dividerLayoutParams.leftMargin = DimenUtil.dpToPx(2);
        dividerLayoutParams.rightMargin = DimenUtil.dpToPx(2);
        dividerLayoutParams.height = DimenUtil.dpToPx(2);
        dividerLayoutParams.width = DimenUtil.dpToPx(10);
        holder.divider.setLayoutParams(dividerLayoutParams);
        holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ViewGroup.MarginLayoutParams pointLayoutParams = (ViewGroup.MarginLayoutParams) holder.pointText.getLayoutParams();
        // At this point the text holds the dayPoint string set above. Five or more characters,
        // such as 12345, drop the top margin to 0 dp, and shorter values keep 3 dp.
        if (holder.pointText.getText().length() > 4) {
            pointLayoutParams.topMargin = DimenUtil.dpToPx(0);
        } else {
            pointLayoutParams.topMargin = DimenUtil.dpToPx(3);
        }
        pointLayoutParams.width = DimenUtil.dpToPx(22);
        holder.pointText.setLayoutParams(pointLayoutParams);
        holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

    }

    @NonNull
    @Override
    public CheckInViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckInViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_item_sign_in_period, parent, false));
    }

    static class CheckInViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView dayText, pointText;
        ImageView dotView;
        View divider;
        LinearLayout checkInLayout;
        ImageView completedIcon;

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            dotView = itemView.findViewById(R.id.item_sign_in_period_point_dot);
            pointText = itemView.findViewById(R.id.item_sign_in_text_point);
            dayText = itemView.findViewById(R.id.item_sign_in_text_day);
            divider = itemView.findViewById(R.id.item_sign_in_period_divider);
            checkInLayout = itemView.findViewById(R.id.item_sign_in_period_container);
            iconImage = itemView.findViewById(R.id.item_sign_in_period_image);
            completedIcon = itemView.findViewById(R.id.item_sign_in_period_lock_image);
        }
    }
}
