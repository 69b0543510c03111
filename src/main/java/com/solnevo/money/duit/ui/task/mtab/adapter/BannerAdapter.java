/*
 * Feeds a scrolling banner RecyclerView whose rows are images from a ScrollBannerEntity list. When
 * a CheckInEntity is set, position 0 shows the same check-in card that AutoCheckInGuideAdapter
 * builds. getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either loads the banner image with Glide or fills the check-in strip.
 * setActivity must be called before binding for images to load, since a null activity counts as
 * destroyed. Banner taps and check-in taps both go to one BannerItemClickCallback.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.activity.mtab.adapter.CheckInListAdapter;
import com.solnevo.money.duit.ui.activity.mtab.adapter.NewCheckInDiffItemCallback;
import com.solnevo.money.duit.ui.activity.mtab.entity.CheckInEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.ScrollBannerEntity;

import app.model.CheckInItem;
import app.util.DimenUtil;
import app.util.PrefsHelper;

import app.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type ids are returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ITEM_CHECK_IN = 1;
    private static final int ITEM_BANNER = 2;
    private Context mContext;
    private Activity mActivity;
    /**
     * Recomputed on each banner bind from mActivity and read only within that bind.
     */
    private boolean isActivityDestroyed;
    /**
     * The list is held by reference, so changes the caller makes to it show up in the count and in
     * the next bind.
     */
    private List<ScrollBannerEntity> mBannerList;
    private CheckInEntity mCheckInEntity;
    private BannerItemClickCallback mCallback;

    public BannerAdapter(Context context, List<ScrollBannerEntity> data) {
        mContext = context;
        mBannerList = data;
    }

    /**
     * Builds the check-in strip with the same rules as AutoCheckInGuideAdapter: the slot at
     * signedCount is Today, the next slot may show the stored next-day value, and the button
     * follows isSigned. When today is unsigned, awards is indexed at signedCount, so it needs more
     * entries than keepDays.
     */
    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    private void initNewCheckInList(CheckInEntity checkInEntity, CheckInViewHolder checkInViewHolder) {
        checkInViewHolder.rvCheckIn.setVisibility(View.VISIBLE);
        List<CheckInItem> checkInItemList = new ArrayList<>();
        List<CheckInEntity.Award> awards = checkInEntity.getAwardsList();
        // Example: keepDays 4 and already signed makes index 3 Today; keepDays 4 and unsigned
        // makes index 4 Today.
        int signedCount = 0;
        if (checkInEntity.getIsSigned() == 1) {
            signedCount = checkInEntity.getKeepDays() - 1;
        } else {
            signedCount = checkInEntity.getKeepDays();
        }
        int nextDayPoint = PrefsHelper.getInstance(mContext).getInt("key_new_sign_in_next_day_point", 0);
        for (int i = 0, size = awards.size(); i < size; i++) {
            CheckInItem checkInItem = new CheckInItem();
            if (signedCount == i) {
                checkInItem.setDate("Today");
                checkInItem.setToday(true);
            } else {
                checkInItem.setDate("Day" + (i + 1));
                checkInItem.setToday(false);
            }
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
                // This applies only to the slot after today, when addPoint is greater than that
                // slot's reward and today is not the last slot. Example: addPoint 50 with
                // nextDayPoint 40 shows 40; with nextDayPoint 60 the slot keeps its base reward.
                if (checkInEntity.getAddPoint() >= nextDayPoint) {
                    checkInItem.setDayPoint(nextDayPoint);
                } else {
                    checkInItem.setDayPoint(originDayPoint);
                }
            } else {
                checkInItem.setDayPoint(originDayPoint);
            }

            checkInItem.setSigned(i < checkInEntity.getKeepDays());
            checkInItem.setDayNumber(awards.get(i).getPoint());
            checkInItem.setTotalPoint(awards.get(i).getToken());
            checkInItemList.add(checkInItem);
        }
        // signInAddPoint is non-zero only when addPoint is positive and differs from the stored
        // next-day value.
        int signInAddPoint = 0;
        if (checkInEntity.getAddPoint() > 0 && nextDayPoint != checkInEntity.getAddPoint()) {
            signInAddPoint = checkInEntity.getAddPoint();
        }
        // Each bind replaces both the child adapter and the horizontal layout manager.
        CheckInListAdapter checkInListAdapter = new CheckInListAdapter(mContext, new NewCheckInDiffItemCallback(), signInAddPoint);
        checkInViewHolder.rvCheckIn.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        checkInViewHolder.rvCheckIn.setAdapter(checkInListAdapter);
        checkInListAdapter.submitList(checkInItemList);
        // If signed, the button is disabled and the reward line is hidden. If unsigned, the reward
        // is the point value when positive and the token value otherwise, with a matching coin or
        // gem icon.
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

        // Forces the button to 36dp on every bind.
        ViewGroup.LayoutParams layoutParams = checkInViewHolder.llDailyCheckIn.getLayoutParams();
        layoutParams.height = DimenUtil.dpToPx(36.0F);
        checkInViewHolder.llDailyCheckIn.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // The count is only the banner list size; the check-in card does not add a row. So with an
        // entity set, position 0 shows the card and banner rows start at list index 1, and an
        // empty or null list shows no card at all.
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without an entity, every position is a banner row.
        if (mCheckInEntity == null) {
            return ITEM_BANNER;
        }
        return position == 0 ? ITEM_CHECK_IN : ITEM_BANNER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_CHECK_IN) {
            return new CheckInViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_in, parent, false));
        }
        return new BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_scroll_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof BannerViewHolder) {
            // A null, finishing or destroyed activity makes this bind skip the Glide load
            // entirely.
            isActivityDestroyed = mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
            if (mContext != null && !isActivityDestroyed) {
                // A null list entry loads the no_banner drawable instead. Images decode as
                // RGB_565, skip the memory cache and are cached on disk in every form.
                Glide.with(mContext).asDrawable()
                        .load(mBannerList.get(position) == null ? R.drawable.no_banner : mBannerList.get(position).getImage())
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(R.drawable.no_banner)
                        .error(R.drawable.no_banner)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .transition(ImageOptions.create())
                        .into(((BannerViewHolder) holder).ivBanner);
            }
            ((BannerViewHolder) holder).ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // Taps on a null entry are ignored. The listener uses the position
                        // captured at bind time.
                        if (mBannerList.get(position) == null) {
                            return;
                        }
                        mCallback.onBannerClick(mBannerList.get(position));
                    }
                }
            });
        } else {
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
    }

    /**
     * Banner images need this: while it is unset, every bind skips Glide.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Setting an entity switches position 0 to the check-in card. No notify is issued here, so the
     * owner has to refresh the list.
     */
    public void setCheckInEntity(CheckInEntity checkInEntity) {
        mCheckInEntity = checkInEntity;
    }

    public void setIBannerItemClickCallback(BannerItemClickCallback callback) {
        mCallback = callback;
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView ivBanner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBanner = itemView.findViewById(R.id.iv_banner);
        }
    }

    public static class CheckInViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvCheckIn;
        LinearLayout llDailyCheckIn;
        TextView tvCheckIn;
        TextView tvCheckInPointAndType;

        public CheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            rvCheckIn = itemView.findViewById(R.id.rv_check_in);
            llDailyCheckIn = itemView.findViewById(R.id.ll_daily_check_in);
            tvCheckIn = itemView.findViewById(R.id.tv_check_in);
            tvCheckInPointAndType = itemView.findViewById(R.id.tv_check_in_point_and_type);
        }
    }

    /**
     * One listener serves both row kinds, and onBannerClick only ever receives a non-null entry.
     */
    public interface BannerItemClickCallback {
        //Banner点击事件
        void onBannerClick(ScrollBannerEntity item);

        //签到
        void onCheckIn();
    }
}
