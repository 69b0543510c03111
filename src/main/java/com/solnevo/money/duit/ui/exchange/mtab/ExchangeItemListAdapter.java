/*
 * Binds exchange goods to cards showing an image, a title, a price in points or tokens, the user's
 * progress toward that price, and an optional countdown. onBindViewHolder picks the points branch
 * when points are positive, otherwise tokens, and scales both into a progress bar. Each holder
 * owns at most one ItemCountDownTimer: binding replaces it, detaching pauses it, and reattaching
 * restarts it from the entity's stored countdown minus the time spent detached. Each tick writes
 * the remaining seconds back to the entity, so a rebind resumes from the latest value.
 */
package com.solnevo.money.duit.ui.exchange.mtab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.money.duit.R;

import app.util.TimeFormatUtils;

import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsEntity;

import app.image.ImageOptions;

import java.util.List;

public class ExchangeItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Replaced wholesale by updateData; the adapter never copies the list or notifies on its own.
     */
    private List<ExchangeGoodsEntity> mDataList;
    /**
     * mLimit, mOffset and mPriority are set through updateOrder and read back through the getters;
     * binding never reads them.
     */
    private int mLimit;
    private int mOffset;
    private int mPriority;

    public ExchangeItemListAdapter(Context context, List<ExchangeGoodsEntity> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    public List<ExchangeGoodsEntity> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getPriority() {
        return mPriority;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ExchangeGoodsEntity entity = mDataList.get(position);
        Glide.with(mContext).load(entity.getImage())
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_placeholder_exchange)
                .transition(ImageOptions.create())
                .into(itemViewHolder.icon);

        itemViewHolder.priceText.setText(String.valueOf(entity.getTitle()));
        itemViewHolder.stockBadge.setVisibility(entity.isNewUser() ? View.VISIBLE : View.GONE);

        int total, count;
        // Points take precedence, so an item priced in both shows only points.
        if (entity.getPoints() > 0) {
            itemViewHolder.countLabel.setText(String.valueOf(entity.getPoints()));
            itemViewHolder.countLabel.setTextColor(mContext.getResources().getColor(R.color.orange_p1));

            itemViewHolder.tagIcon.setImageResource(R.drawable.ic_logo_token);
            // The shown count is capped at the price; a user holding 150 toward a price of 100
            // sees 100/100.
            itemViewHolder.progressCount.setText(String.valueOf(Math.min(entity.getUserPoint(), entity.getPoints())));
            itemViewHolder.progressTotal.setText("/" + entity.getPoints());
            itemViewHolder.progressTotal.setTextColor(mContext.getResources().getColor(R.color.orange_p1));
            itemViewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_orange));

            total = entity.getPoints();
            count = entity.getUserPoint();
            // The status icon switches to the buy icon once the user holds at least the price.
            itemViewHolder.statusIcon.setImageResource(count >= total ? R.drawable.ic_status_buy : R.drawable.ic_logo_token);
            itemViewHolder.progressCount.setTextColor(count < total ? mContext.getResources().getColor(R.color.black_p1) : mContext.getResources().getColor(R.color.orange_p1));
        } else if (entity.getTokens() > 0) {
            itemViewHolder.countLabel.setText(String.valueOf(entity.getTokens()));
            itemViewHolder.countLabel.setTextColor(mContext.getResources().getColor(R.color.grey_p1));

            itemViewHolder.tagIcon.setImageResource(R.drawable.ic_logo_tiktok);
            itemViewHolder.progressCount.setText(String.valueOf(Math.min(entity.getUserToken(), entity.getTokens())));
            itemViewHolder.progressTotal.setText("/" + entity.getTokens());
            itemViewHolder.progressTotal.setTextColor(mContext.getResources().getColor(R.color.grey_p1));
            itemViewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_grey));

            total = entity.getTokens();
            count = entity.getUserToken();
            itemViewHolder.statusIcon.setImageResource(count >= total ? R.drawable.ic_status_tiktok : R.drawable.ic_logo_tiktok);
            itemViewHolder.progressCount.setTextColor(count < total ? mContext.getResources().getColor(R.color.black_p1) : mContext.getResources().getColor(R.color.grey_p1));
        } else {
            itemViewHolder.countLabel.setText("");
            itemViewHolder.tagIcon.setImageDrawable(null);
            itemViewHolder.statusIcon.setImageDrawable(null);
            itemViewHolder.progressCount.setText("");
            itemViewHolder.progressTotal.setText("");
            total = 0;
            count = 0;
        }

        // Step is always at least 1, so nothing here divides by zero. Total 250 gives step 2 and
        // max 125; total 20 gives step 100/20 = 5 and max 4; totals under 10 use step 1.
        int step = total < 10 ? 1 : total > 100 ? total / 100 : 100 / total;
        // Only a total of 0 falls below step, and it gets max 1 so the bar never has a zero
        // maximum.
        int max = total < step ? 1 : total / step;
        final int cur = count / (step);
        itemViewHolder.progressBar.setMax(max);
        // Cur exceeds max when the user holds more than the price, so progress is clamped to full.
        if (cur > max) {
            itemViewHolder.progressBar.setProgress(max);
        } else {
            itemViewHolder.progressBar.setProgress(cur);
        }

        // The countdown is stored in seconds; the timer takes milliseconds and ticks once a
        // second.
        if (entity.getCountdown() > 0) {
            itemViewHolder.timerContainer.setVisibility(View.VISIBLE);
            // The recycled holder's old timer is cancelled first; otherwise two timers would
            // update the same views.
            if (null != itemViewHolder.timer) {
                itemViewHolder.timer.cancel();
                itemViewHolder.timer = null;
            }
            itemViewHolder.timer = new ItemViewHolder.ItemCountDownTimer(entity.getCountdown() * 1000, 1000, itemViewHolder, entity);
            itemViewHolder.timer.start();
        } else {
            if (null != itemViewHolder.timer) {
                itemViewHolder.timer.cancel();
                itemViewHolder.timer = null;
            }
            itemViewHolder.timerContainer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.cell_exchange_goods_item, parent, false);
        return new ItemViewHolder(view, mItemClickListener);
    }

    protected interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter for rows to change.
     */
    public void updateData(List<ExchangeGoodsEntity> dataList) {
        mDataList = dataList;
    }

    public void updateOrder(int limit, int offset, int priority) {
        this.mLimit = limit;
        this.mOffset = offset;
        this.mPriority = priority;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView priceText;
        TextView countLabel;
        TextView stockBadge;
        TextView timerText;
        TextView progressCount;
        TextView progressTotal;
        ProgressBar progressBar;
        ImageView tagIcon, statusIcon;
        CardView card;
        ConstraintLayout timerContainer;
        ItemCountDownTimer timer;
        ItemClickListener itemClickListener;

        public ItemViewHolder(@NonNull View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            icon = itemView.findViewById(R.id.goods_icon);
            priceText = itemView.findViewById(R.id.price_text);
            countLabel = itemView.findViewById(R.id.count_label);
            card = itemView.findViewById(R.id.goods_card);
            stockBadge = itemView.findViewById(R.id.stock_badge);
            timerContainer = itemView.findViewById(R.id.timer_container);
            timerText = itemView.findViewById(R.id.timer_text);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressCount = itemView.findViewById(R.id.progress_text);
            progressTotal = itemView.findViewById(R.id.progress_total);
            statusIcon = itemView.findViewById(R.id.status_icon);
            tagIcon = itemView.findViewById(R.id.tag_icon);
            this.itemClickListener = itemClickListener;
            // Clicks come only from the card and report the holder's current layout position.
            card.setOnClickListener(this);
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Only a timer paused by detaching whose item still has time left is
                    // restarted.
                    if (null != timer && timer.paused && timer.item.getCountdown() > 0) {
                        // Time spent detached still counts; a countdown that ran out meanwhile finishes at once.
                        long left = timer.item.getCountdown() * 1000 - (SystemClock.elapsedRealtime() - timer.pausedAt);
                        // For example, 30 seconds stored and 12 seconds detached restarts the
                        // timer at 18 seconds. The new timer starts unpaused and keeps the same
                        // item.
                        timer = new ItemCountDownTimer(left, 1000, ItemViewHolder.this, timer.item);
                        timer.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancelling stops ticks while the row is off screen. paused and pausedAt let
                    // the attach callback rebuild the remaining time.
                    if (null != timer) {
                        timer.cancel();
                        timer.paused = true;
                        // elapsedRealtime keeps counting through sleep and ignores wall-clock
                        // changes, so the detached gap is measured by it.
                        timer.pausedAt = SystemClock.elapsedRealtime();
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        /**
         * paused and pausedAt are set by the holder's detach listener, not by this class.
         */
        private static class ItemCountDownTimer extends CountDownTimer {
            long millisInFuture;
            ExchangeGoodsEntity item;
            ItemViewHolder holder;
            boolean paused;
            long pausedAt;

            public ItemCountDownTimer(long millisInFuture, long countDownInterval, ItemViewHolder holder, ExchangeGoodsEntity entity) {
                super(millisInFuture, countDownInterval);
                this.millisInFuture = millisInFuture;
                this.holder = holder;
                this.item = entity;
            }

            @Override
            public void onFinish() {
                holder.timerContainer.setVisibility(View.GONE);
                item.setCountdown(0);
                item.setSelected(true);
                cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                holder.timerText.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
                // Stores whole seconds, rounded down, so a rebind or reattach restarts from the
                // last tick.
                item.setCountdown(millisUntilFinished / 1000);
            }
        }
    }

}
