/*
 * Builds a one-row RecyclerView card that shows a daily check-in strip and a check-in button,
 * using a CheckInEntity. The owner calls setCheckInEntity and setIBannerItemClickCallback. The
 * adapter's single bind then fills a nested horizontal list through CheckInListAdapter and sets
 * the button text, reward text and icon. The entity and callback are read only at bind time, and
 * the setters issue no notify, so a change shows on the next bind. Taps on the button go to
 * CheckInClickCallback.onCheckIn.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.activity.mtab.adapter.CheckInListAdapter;
import com.solnevo.money.duit.ui.activity.mtab.adapter.NewCheckInDiffItemCallback;
import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;

import app.model.CheckInItem;
import app.util.DimenUtil;
import app.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoCheckInGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private CheckInEntity mCheckInEntity;
    private CheckInClickCallback mCallback;

    public AutoCheckInGuideAdapter(Context context) {
        mContext = context;
    }

    /**
     * Turns the award list into one CheckInItem per day and hands them to a new
     * CheckInListAdapter, then sets the button state from isSigned. When today is not yet signed,
     * awards is indexed at signedCount, so the list must hold more entries than keepDays in that
     * case.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initNewCheckInList(CheckInEntity checkInEntity, CheckInViewHolder checkInViewHolder) {
        checkInViewHolder.rvCheckIn.setVisibility(View.VISIBLE);
        List<CheckInItem> checkInItemList = new ArrayList<>();
        List<CheckInEntity.Award> awards = checkInEntity.getAwardsList();
        // signedCount is the index of today's slot. It is keepDays - 1 when today is already
        // signed (isSigned == 1) and keepDays otherwise. Example: keepDays 3 and signed gives
        // index 2; keepDays 3 and unsigned gives index 3, the fourth day.
        int signedCount = 0;
        if (checkInEntity.getIsSigned() == 1) {
            signedCount = checkInEntity.getKeepDays() - 1;
        } else {
            signedCount = checkInEntity.getKeepDays();
        }
        // This is the next-day value stored under this preference key; it defaults to 0 when the
        // key is absent.
        int nextDayPoint = PrefsHelper.getInstance(mContext).getInt("key_new_sign_in_next_day_point", 0);
        for (int i = 0, size = awards.size(); i < size; i++) {
            CheckInItem checkInItem = new CheckInItem();
            // Only the slot at signedCount is labelled Today; every other slot gets Day plus its
            // 1-based number.
            if (signedCount == i) {
                checkInItem.setDate("Today");
                checkInItem.setToday(true);
            } else {
                checkInItem.setDate("Day" + (i + 1));
                checkInItem.setToday(false);
            }
            // A day's base reward is its point value when that is positive, and its token value
            // otherwise.
            int originDayPoint;
            if (awards.get(i).getPoint() > 0) {
                originDayPoint = awards.get(i).getPoint();
            } else {
                originDayPoint = awards.get(i).getToken();
            }

            // AddPoint规则
            // 原始日点数小于AddPoint时，下一天点数才有更新
            // AddPoint达到下一天点数阈值时，才显示下一天点数
            if (i == (signedCount + 1) && checkInEntity.getAddPoint() > originDayPoint && signedCount != (awards.size() - 1)) {
                // This is reached only for the slot right after today, when addPoint is greater
                // than that slot's own reward and today is not the last slot. Example: addPoint
                // 50, base reward 30 and nextDayPoint 40 show 40; with nextDayPoint 60 the slot
                // keeps 30.
                if (checkInEntity.getAddPoint() >= nextDayPoint) {
                    checkInItem.setDayPoint(nextDayPoint);
                } else {
                    checkInItem.setDayPoint(originDayPoint);
                }
            } else {
                checkInItem.setDayPoint(originDayPoint);
            }

            // A slot is marked signed when its index is below keepDays, whichever slot is Today.
            checkInItem.setSigned(i < checkInEntity.getKeepDays());
            // The raw point and token values are passed unchanged, separately from the dayPoint
            // chosen above.
            checkInItem.setDayNumber(awards.get(i).getPoint());
            checkInItem.setTotalPoint(awards.get(i).getToken());
            checkInItemList.add(checkInItem);
        }
        // addPoint goes to CheckInListAdapter only when it is positive and differs from the stored
        // next-day value. Example: addPoint 50 with nextDayPoint 40 passes 50; with nextDayPoint
        // 50 it passes 0.
        int signInAddPoint = 0;
        if (checkInEntity.getAddPoint() > 0 && nextDayPoint != checkInEntity.getAddPoint()) {
            signInAddPoint = checkInEntity.getAddPoint();
        }
        // Every bind sets a new child adapter and a new horizontal layout manager, so no strip
        // state carries over from the last bind.
        CheckInListAdapter checkInListAdapter = new CheckInListAdapter(mContext, new NewCheckInDiffItemCallback(), signInAddPoint);
        checkInViewHolder.rvCheckIn.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        checkInViewHolder.rvCheckIn.setAdapter(checkInListAdapter);
        checkInListAdapter.submitList(checkInItemList);
        // Once signed, the button is disabled and the reward line is hidden. Otherwise the button
        // shows today's reward, with a coin icon for points or a gem icon for tokens.
        if (checkInEntity.getIsSigned() == 1) {
            checkInViewHolder.tvCheckInPointAndType.setVisibility(View.GONE);
            checkInViewHolder.llDailyCheckIn.setEnabled(false);
            checkInViewHolder.tvCheckIn.setText(R.string.checkin_today);
        } else {
            boolean isPoint = false;
            if (awards.get(signedCount).getPoint() > 0) {
                isPoint = true;
            }
            checkInViewHolder.llDailyCheckIn.setEnabled(true);
            checkInViewHolder.tvCheckIn.setText(mContext.getString(R.string.check_in));
            checkInViewHolder.tvCheckInPointAndType.setVisibility(View.VISIBLE);
            checkInViewHolder.tvCheckInPointAndType.setText(mContext.getString(R.string.get_points, isPoint ?
                    awards.get(signedCount).getPoint() :
                    awards.get(signedCount).getToken()));
            Drawable drawable;
            if (isPoint) {
                drawable = mContext.getResources().getDrawable(R.drawable.bg_new_mtab_coin);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_new_task_gem);
            }
            checkInViewHolder.tvCheckInPointAndType.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // The button height is forced to 36dp on every bind, overriding the height from the
        // layout.
        ViewGroup.LayoutParams layoutParams = checkInViewHolder.llDailyCheckIn.getLayoutParams();
        layoutParams.height = DimenUtil.dpToPx(36.0F);
        checkInViewHolder.llDailyCheckIn.setLayoutParams(layoutParams);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This always inflates the check-in layout, because the adapter has only one view type.
        return new CheckInViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_in, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // With no entity set, the row keeps its inflated defaults, but the click listener below is
        // still attached.
        if (mCheckInEntity != null) {
            initNewCheckInList(mCheckInEntity, (CheckInViewHolder) holder);
        }
        ((CheckInViewHolder) holder).llDailyCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCheckIn();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is exactly one row, whether or not an entity has been set.
        return 1;
    }

    public void setCheckInEntity(CheckInEntity checkInEntity) {
        mCheckInEntity = checkInEntity;
    }

    public void setIBannerItemClickCallback(CheckInClickCallback callback) {
        mCallback = callback;
    }

    public static class CheckInViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCheckIn;
        LinearLayout llDailyCheckIn;
        TextView tvCheckIn;
        TextView tvCheckInPointAndType;
        LinearLayout llCheckIn;

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            rvCheckIn = itemView.findViewById(R.id.rv_check_in);
            llDailyCheckIn = itemView.findViewById(R.id.ll_daily_check_in);
            tvCheckIn = itemView.findViewById(R.id.tv_check_in);
            tvCheckInPointAndType = itemView.findViewById(R.id.tv_check_in_point_and_type);
            llCheckIn = itemView.findViewById(R.id.ll_check_in);
        }
    }


    /**
     * Receives taps on the daily check-in button.
     */
    public interface CheckInClickCallback {

        void onCheckIn();
    }
}
