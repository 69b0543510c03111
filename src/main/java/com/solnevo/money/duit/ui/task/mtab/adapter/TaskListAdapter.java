/*
 * Binds TaskEntity rows into item_task_layout views for a RecyclerView ListAdapter, loading images
 * with Glide and showing or hiding badges, sizes, points and remaining-completion counts. Promoted
 * tasks get a per-row countdown. PromoteCountDownTimer instances are cached by task id in
 * countDownTimerMap, next to the last bound duration in countDownTimeMap, so a rebind with the
 * same duration re-targets the cached timer at the new holder's views. One AnimatorSet pulse is
 * shared across rows and depends on AppSession's tutorial flag. The owner must set the click
 * listener before holders are created and call onDestroy to cancel timers and the pulse.
 */
package com.solnevo.money.duit.ui.task.mtab.adapter;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import app.config.AppSession;
import app.util.PulseAnimator;
import app.util.TimeFormatUtils;

import app.image.ImageOptions;

import app.util2.AppInfo;

public class TaskListAdapter extends ListAdapter<TaskEntity, RecyclerView.ViewHolder> {

    /**
     * Handed to each holder in onCreateViewHolder, so only holders created after
     * setOnItemClickListener see it; holders already created keep the value they were given.
     */
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    /**
     * A single pulse animation shared by all promoted rows; only the most recently created one is
     * referenced, and that is the one onDestroy cancels.
     */
    private AnimatorSet animatorSet;

    /**
     * Countdown timers keyed by task id narrowed to int; entries outlive the holders whose views
     * they update.
     */
    private SparseArray<CountDownTimer> countDownTimerMap;
    /**
     * The promote countdown value last bound for each task id, compared on rebind to decide
     * whether the cached timer can be reused.
     */
    private SparseArray<Long> countDownTimeMap;

    public TaskListAdapter(Context context, DiffItemCallback diffItemCallback) {
        super(diffItemCallback);
        this.mContext = context;

        this.countDownTimerMap = new SparseArray<>();
        this.countDownTimeMap = new SparseArray<>();
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskViewHolder viewHolder = (TaskViewHolder) holder;
        TaskEntity task = getItem(position);

        // Images are decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), kept out
        // of the memory cache and stored on disk in both source and decoded forms; the placeholder
        // shows until the icon loads.
        Glide.with(mContext).asDrawable()
                .load(task.getIcon())
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.d_task_item_icon_place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(ImageOptions.create())
                .into(viewHolder.iconView);

        viewHolder.nameText.setText(task.getName());

        // New users on a promoted task see a bundled drawable picked by whether the language
        // equals "in", ignoring case; every other row shows the task's own picture with a
        // placeholder.
        if (task.isNewUser() && task.isHasPromote() == 1) {
            if (AppInfo.getLanguage().equalsIgnoreCase("in")) {
                Glide.with(mContext).asDrawable()
                        .load(R.drawable.d_personalcenter2)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .transition(ImageOptions.create())
                        .into(viewHolder.pictureView);
            } else {
                Glide.with(mContext).asDrawable()
                        .load(R.drawable.d_personalcenter)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .transition(ImageOptions.create())
                        .into(viewHolder.pictureView);
            }
        } else {
            Glide.with(mContext).asDrawable()
                    .load(task.getPicture())
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(R.drawable.d_task_item_picture_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .transition(ImageOptions.create())
                    .into(viewHolder.pictureView);
        }

        // The corner badge is loaded with Glide defaults and hidden when the task has no URL, so a
        // recycled row never shows a previous row's badge.
        if (!TextUtils.isEmpty(task.getAngleUrl())) {
            viewHolder.angleView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(task.getAngleUrl())
                    .into(viewHolder.angleView);
        } else {
            viewHolder.angleView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(task.getDownloadSize())) {
            viewHolder.downloadSizeText.setVisibility(View.GONE);
        } else {
            viewHolder.downloadSizeText.setVisibility(View.VISIBLE);
            viewHolder.downloadSizeText.setText(task.getDownloadSize());
        }

        // The promotion flag is an int, and only 1 counts as promoted.
        if (task.isHasPromote() == 1) {
            viewHolder.countDownLayout.setVisibility(View.VISIBLE);

            // Promoted rows show the promote point struck through next to the task's regular point
            // value; pointText is pre-filled with the promote point and hidden so the timer's
            // onFinish can reveal it.
            viewHolder.originalPointText.setText(mContext.getString(R.string.point_num_value, task.getPromoteData().getPromotePoint()));
            // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
            // set again alongside strike-through.
            viewHolder.originalPointText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.pointValueText.setText(mContext.getString(R.string.point_num_value, task.getPoint()));

            viewHolder.pointText.setText(mContext.getString(R.string.point_num_value, task.getPromoteData().getPromotePoint()));
            viewHolder.pointText.setVisibility(View.GONE);

            // Shows the full duration at once, before the first tick arrives.
            viewHolder.countDownText.setText(TimeFormatUtils.formatDurationHms(task.getPromoteData().getCountDown()));

            // Cached timers get moved between holders, so the holder's old timer is cancelled only
            // if it still writes to this holder's text; a timer that now drives another row keeps
            // running.
            if (viewHolder.countDownTimer != null && viewHolder.countDownTimer.timeText == viewHolder.countDownText) {
                viewHolder.countDownTimer.cancel();
            }

            // Reuse needs a cached timer and an unchanged duration for this id: two binds with
            // 60000 ms reuse the timer, while a new value of 30000 ms builds a fresh one. The
            // reused timer is rebound to this holder's views, and start() runs it again from its
            // original duration.
            if (countDownTimerMap.get((int) task.getId()) != null &&
                    (countDownTimeMap.get((int) task.getId()) == task.getPromoteData().getCountDown())) {
                viewHolder.countDownTimer = (PromoteCountDownTimer) countDownTimerMap.get((int) task.getId());
                viewHolder.countDownTimer.timeText = viewHolder.countDownText;
                viewHolder.countDownTimer.expiredText = viewHolder.pointText;
                viewHolder.countDownTimer.countDownLayout = viewHolder.countDownLayout;
                viewHolder.countDownTimer.start();
            } else {
                // Ticks every 1000 ms; the new timer replaces any cached one for this id.
                viewHolder.countDownTimer = new PromoteCountDownTimer(task.getPromoteData().getCountDown(), 1000,
                        viewHolder.countDownText, viewHolder.pointText, viewHolder.countDownLayout);
                viewHolder.countDownTimer.start();

                countDownTimerMap.put((int) task.getId(), viewHolder.countDownTimer);
            }
            // Recorded on every bind so the next bind of this id can compare durations.
            countDownTimeMap.put((int) task.getId(), task.getPromoteData().countDown);

            // After the tutorial, a stopped pulse is restarted; when none exists or the current
            // one is running, a new pulse is built on this row's layout and replaces the
            // reference. Before the tutorial the pulse is cancelled.
            if (AppSession.getInstance().isTutorialDone()) {
                if (animatorSet != null && !animatorSet.isRunning() ) {
                    animatorSet.start();
                } else {
                    animatorSet = PulseAnimator.createPulse(viewHolder.countDownLayout);
                }
            } else {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }

        } else {
            // Non-promoted rows stop a timer that still targets this holder, so it cannot later
            // hide the countdown or change the point text.
            if (viewHolder.countDownTimer != null && viewHolder.countDownTimer.timeText == viewHolder.countDownText) {
                viewHolder.countDownTimer.cancel();
            }
            // A zero point value hides the label.
            if (task.getPoint() == 0) {
                viewHolder.pointText.setVisibility(View.GONE);
            } else {
                viewHolder.pointText.setVisibility(View.VISIBLE);
                viewHolder.pointText.setText(mContext.getString(R.string.point_num_value, task.getPoint()));
            }
            viewHolder.countDownLayout.setVisibility(View.GONE);
        }

        // The remaining-completions line appears only when show data exists and its cap is
        // positive; the count is inserted with String.format.
        if (task.getForShowTaskData() != null && task.getForShowTaskData().getRemainCap() > 0) {
            viewHolder.remainCapText.setVisibility(View.VISIBLE);

            viewHolder.remainCapText.setText(String.format(mContext.getString(R.string.txt_remaining_completions),
                    task.getForShowTaskData().getRemainCap()));
        } else {
            viewHolder.remainCapText.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching; RecyclerView attaches it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_layout, viewGroup, false);
        return new TaskViewHolder(v, mItemClickListener);
    }

    /**
     * Holds the row views looked up once, the countdown timer last bound to this holder, and the
     * click listener given at creation.
     */
    private static class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ShapeableImageView iconView;
        TextView nameText;
        TextView remainCapText;
        /**
         * The last timer bound here; after a cached timer is re-targeted it may be driving another
         * holder's views.
         */
        PromoteCountDownTimer countDownTimer;
        ShapeableImageView pictureView;
        ImageView angleView;
        TextView downloadSizeText;
        TextView pointText;
        ConstraintLayout countDownLayout;
        TextView pointValueText, originalPointText;
        TextView countDownText;

        OnItemClickListener itemClickListener;

        public TaskViewHolder(@NonNull View itemView, OnItemClickListener itemClickListener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_view);
            nameText = itemView.findViewById(R.id.name_text_view);
            remainCapText = itemView.findViewById(R.id.remainCap_text);
            pictureView = itemView.findViewById(R.id.picture_view);
            angleView = itemView.findViewById(R.id.angle_view);
            downloadSizeText = itemView.findViewById(R.id.download_size_text);
            pointText = itemView.findViewById(R.id.point_text_view);
            countDownLayout = itemView.findViewById(R.id.promote_count_down_layout);
            pointValueText = itemView.findViewById(R.id.promote_point_temp_text_view);
            originalPointText = itemView.findViewById(R.id.promote_original_point_text_view);
            countDownText = itemView.findViewById(R.id.promote_count_down_time_text_view);

            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Skips clicks while the holder has no adapter position, as during removal or
                // before a pending layout.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Called by the owner when the list is torn down; any exception is logged to Crashlytics
     * rather than thrown.
     */
    public void onDestroy() {
        try {
            cancelAllTimers();

            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Cancels each cached timer and clears the stored durations.
     */
    private void cancelAllTimers() {
        if (countDownTimerMap == null) {
            return;
        }
        for (int i = 0; i < countDownTimerMap.size(); i++) {
            PromoteCountDownTimer timer = (PromoteCountDownTimer) countDownTimerMap.get(countDownTimerMap.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
        if (countDownTimeMap != null) {
            countDownTimeMap.clear();
        }
    }

    /**
     * Receives the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sets the listener notified when an item is clicked.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * CountDownTimer whose target views are plain fields, so the adapter can re-point a cached
     * timer at whichever holder currently shows its task.
     */
    private static class PromoteCountDownTimer extends CountDownTimer {

        private TextView timeText, expiredText;
        private ConstraintLayout countDownLayout;

        public PromoteCountDownTimer(long millisInFuture, long countDownInterval, TextView timeText, TextView expiredText, ConstraintLayout countDownLayout) {
            super(millisInFuture, countDownInterval);

            this.timeText = timeText;
            this.expiredText = expiredText;
            this.countDownLayout = countDownLayout;
        }

        @Override
        public void onFinish() {
            countDownLayout.setVisibility(View.GONE);
            expiredText.setVisibility(View.VISIBLE);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setText(TimeFormatUtils.formatDurationHms(millisUntilFinished));
        }
    }
}
