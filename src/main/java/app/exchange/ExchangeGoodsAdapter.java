/*
 * Binds exchange goods into RecyclerView cards, each showing an image, a title, a points or tokens
 * price with the user's progress toward it, and an optional countdown. Countdowns are timed from
 * the elapsed-realtime moment of the load that brought the item in: resetTime appends that moment
 * and a size for each load, and onBindViewHolder maps a position to its load through those two
 * parallel lists. Each holder owns at most one CountDownTimer, which a rebind or a detach cancels
 * and an attach restarts by rebinding. When a timer ends it hides the countdown row and marks the
 * entity selected.
 */
package app.exchange;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsEntity;

import app.image.ImageOptions;
import app.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ExchangeGoodsEntity> mDataList;
    /**
     * Start time of each load, taken from SystemClock.elapsedRealtime and kept index-aligned with
     * mLoadedListSizeList; resetTime grows both lists together and clears both together when it
     * gets position 0.
     */
    private List<Long> mStartTimeList = new ArrayList<>();
    private List<Integer> mLoadedListSizeList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mItemClickListener;
    private Context mContext;
    /**
     * Countdown start of the item being bound, set by the lookup in onBindViewHolder. Because it
     * is a field it survives between binds, so a position that matches no recorded load reuses the
     * value from the previous bind, or 0 before any match.
     */
    private long startTime;

    /**
     * The list is stored by reference, so a caller that changes it must notify the adapter itself.
     */
    public ExchangeGoodsAdapter(Context context, List<ExchangeGoodsEntity> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates GoodsViewHolder instances.
        GoodsViewHolder goodsViewHolder = (GoodsViewHolder) viewHolder;
        ExchangeGoodsEntity exchangeGoodsEntity = mDataList.get(position);
        //商品图标
        RequestBuilder glideRequestOptions = Glide.with(mContext).load(exchangeGoodsEntity.getImage())
                .placeholder(R.drawable.icon_default_goods)
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);
        // The request decodes to RGB_565, two bytes per pixel instead of four, keeps every variant
        // in the disk cache and bypasses the memory cache, showing icon_default_goods until the
        // image arrives; ImageOptions.create() supplies the transition.
        glideRequestOptions.transition(ImageOptions.create()).into(GoodsViewHolder.getGoodsImage(goodsViewHolder));
        //标题
        GoodsViewHolder.getPriceText(goodsViewHolder).setText(String.valueOf(exchangeGoodsEntity.getTitle()));
        //显示积分及价格以及当前用户拥有的积分
        int totalMax = 0;
        // totalMax and currentMax stay 0 when the item has neither points nor tokens; then neither
        // branch below runs and the price views keep whatever the recycled holder showed before.
        int currentMax = 0;
        // Points take precedence: the token branch is used only when points are 0 or less.
        if (exchangeGoodsEntity.getPoints() > 0) {
            // 拥有积分
            GoodsViewHolder.getCountText(goodsViewHolder).setText(String.valueOf(exchangeGoodsEntity.getPoints()));
            GoodsViewHolder.getCountText(goodsViewHolder).setTextColor(mContext.getResources().getColor(R.color.brand));
            goodsViewHolder.statusIcon.setImageResource(R.drawable.icon_exchange_point);
            // The current figure is capped at the price, so a user with 3000 points on a
            // 2500-point item sees 2500/2500, while currentMax keeps the full 3000.
            goodsViewHolder.currentText.setText(String.valueOf(Math.min(exchangeGoodsEntity.getUserPoint(), exchangeGoodsEntity.getPoints())));
            goodsViewHolder.totalText.setText("/" + exchangeGoodsEntity.getPoints());
            goodsViewHolder.totalText.setTextColor(mContext.getResources().getColor(R.color.brand));
            goodsViewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_ff8afa01));
            totalMax = exchangeGoodsEntity.getPoints();
            currentMax = exchangeGoodsEntity.getUserPoint();
            // The badge becomes icon_badge once the user's points reach the price; the current
            // figure uses the brand color only then and the dash color while the user is short.
            goodsViewHolder.badgeIcon.setImageResource(currentMax >= totalMax ? R.drawable.icon_badge : R.drawable.icon_exchange_point);
            goodsViewHolder.currentText.setTextColor(currentMax < totalMax ? mContext.getResources().getColor(R.color.transaction_record_table_dash_color) : mContext.getResources().getColor(R.color.brand));
        } else if (exchangeGoodsEntity.getTokens() > 0) {
            // 拥有token
            GoodsViewHolder.getCountText(goodsViewHolder).setText(String.valueOf(exchangeGoodsEntity.getTokens()));
            GoodsViewHolder.getCountText(goodsViewHolder).setTextColor(mContext.getResources().getColor(R.color.exchange_tab_text_enabled_color));
            goodsViewHolder.statusIcon.setImageResource(R.drawable.icon_exchange_token);
            goodsViewHolder.currentText.setText(String.valueOf(Math.min(exchangeGoodsEntity.getUserToken(), exchangeGoodsEntity.getTokens())));
            goodsViewHolder.totalText.setText("/" + exchangeGoodsEntity.getTokens());
            goodsViewHolder.totalText.setTextColor(mContext.getResources().getColor(R.color.exchange_tab_text_enabled_color));
            goodsViewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_ff8afa01_2));
            totalMax = exchangeGoodsEntity.getTokens();
            currentMax = exchangeGoodsEntity.getUserToken();
            // Same rule as the points branch, with icon_token as the reached badge and the
            // enabled-tab color for the text.
            goodsViewHolder.badgeIcon.setImageResource(currentMax >= totalMax ? R.drawable.icon_token : R.drawable.icon_exchange_token);
            goodsViewHolder.currentText.setTextColor(currentMax < totalMax ? mContext.getResources().getColor(R.color.transaction_record_table_dash_color) : mContext.getResources().getColor(R.color.exchange_tab_text_enabled_color));
        }
        // The step is never 0, because totalMax is 0 or positive here. Examples: 2500 gives step
        // 25 and max 100. 150 gives step 1 and max 150. 20 gives step 5 and max 4. 3 gives step
        // 33, and since 3 < 33 the step becomes 1 and the max stays 3.
        int secondProgress;
        if (totalMax == 0) {
            secondProgress = 1;
        } else if (totalMax > 100) {
            secondProgress = totalMax / 100;
        } else {
            secondProgress = 100 / totalMax;
        }

        // After this block totalMax is at least 1, so setMax never receives 0; a zero price ends
        // with step 1 and max 1.
        if (totalMax >= secondProgress) {
            totalMax = totalMax / secondProgress;
        } else {
            secondProgress = 1;
            totalMax = Math.max(totalMax, 1);
        }
        // The user's amount is scaled by the same step so progress and max stay comparable: a 2500
        // price with 1800 points gives 1800/25 = 72 of 100, while 3000 points gives 120, clamped
        // below to 100.
        currentMax = currentMax / secondProgress;
        goodsViewHolder.progressBar.setMax(totalMax);
        if (currentMax <= totalMax) {
            goodsViewHolder.progressBar.setProgress(currentMax);
        } else {
            goodsViewHolder.progressBar.setProgress(totalMax);
        }
        // The detail text is set in both states, so a recycled holder never keeps the previous
        // item's visibility.
        GoodsViewHolder.getDetailText(goodsViewHolder).setVisibility(exchangeGoodsEntity.isNewUser() ? View.VISIBLE: View.GONE);
        // A positive countdown is a number of seconds, counted from the start time of the load the
        // item came in.
        if (exchangeGoodsEntity.getCountdown() > 0) {
            GoodsViewHolder.getTimeLayout(goodsViewHolder).setVisibility(View.VISIBLE);
            // Finds which load this position belongs to. The recorded sizes are treated as running
            // totals: the first load covers positions below sizes[0], and load i covers
            // [sizes[i-1], sizes[i]).
            int loadedLength = mLoadedListSizeList.size();
            // Every load is checked without breaking, so if two ranges overlapped the last
            // matching load would win.
            for (int mLoadedListSize = 0; mLoadedListSize < loadedLength; mLoadedListSize++) {
                if (mLoadedListSize == 0) {
                    //如果点小于第一次加载的item的长度,取第一次计时的时间
                    if (position < mLoadedListSizeList.get(0)) {
                        startTime = mStartTimeList.get(0);
                    }
                } else {
                    //渐变的范围,比如:第二次加载的和前两次加载一共多少条,如果在这个区间就取对应的计时时间
                    if (position < mLoadedListSizeList.get(mLoadedListSize) && position >= mLoadedListSizeList.get(mLoadedListSize - 1)) {
                        startTime = mStartTimeList.get(mLoadedListSize);
                    }
                }
            }

            //已经过了多少秒
            long countdown = (SystemClock.elapsedRealtime() - startTime) / 1000;
            // Elapsed seconds are truncated by the integer division. Any timer left from the
            // holder's previous item is cancelled first; otherwise it would keep writing into this
            // item's time text.
            if (GoodsViewHolder.getTimer(goodsViewHolder) != null) {
                GoodsViewHolder.getTimer(goodsViewHolder).cancel();
                GoodsViewHolder.setTimer(goodsViewHolder, null);
            }
            // Remaining time is the countdown minus elapsed seconds, in milliseconds, ticking
            // every second: a 3600-second item whose load started 100 s ago gets 3,500,000 ms. If
            // the time has already run out the value is zero or negative, and CountDownTimer.start
            // then calls onFinish straight away.
            GoodsViewHolder.setTimer(goodsViewHolder, new GoodsViewHolder.GoodsCountDownTimer((exchangeGoodsEntity.getCountdown() - countdown) * 1000, 1000, goodsViewHolder, exchangeGoodsEntity));
            GoodsViewHolder.getTimer(goodsViewHolder).start();
        } else {
            // Items without a countdown also drop any inherited timer, so a recycled holder never
            // shows another item's time.
            if (GoodsViewHolder.getTimer(goodsViewHolder) != null) {
                GoodsViewHolder.getTimer(goodsViewHolder).cancel();
                GoodsViewHolder.setTimer(goodsViewHolder, null);
            }
            GoodsViewHolder.getTimeLayout(goodsViewHolder).setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = this.mInflater.inflate(R.layout.item_exchange_goods, viewGroup, false);
        // The holder captures the listener that is current at creation; calling
        // setOnItemClickListener later affects only holders created afterwards.
        final GoodsViewHolder holder = new GoodsViewHolder(view, this.mItemClickListener);
        // Detach cancels the timer and attach rebinds, so offscreen cards don't tick and a card
        // returning to the window recomputes its remaining time from its load's start time.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                int position = holder.getAdapterPosition();
                // Rebinding only when no timer exists, the position is still valid and inside the
                // list, and the item has a countdown avoids restarting a running timer or reading
                // a removed row.
                if (GoodsViewHolder.getTimer(holder) == null && position != RecyclerView.NO_POSITION
                        && position < mDataList.size() && mDataList.get(position).getCountdown() > 0) {
                    onBindViewHolder(holder, position);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (GoodsViewHolder.getTimer(holder) != null) {
                    GoodsViewHolder.getTimer(holder).cancel();
                    GoodsViewHolder.setTimer(holder, null);
                }
            }
        });
        return holder;
    }

    /**
     * 当第一次加载刷新数据时要调用,第一次其实可以等同于当前位置
     *
     * @param nextLoadSize 后面加载数据的长度
     */
    public void resetTime(int position, int nextLoadSize) {
        // Position 0 starts a fresh set of loads. Each call appends one start time and one size,
        // and the bind lookup reads that size as the end position of the load, so resetTime(0, 20)
        // then resetTime(20, 40) gives loads covering positions 0-19 and 20-39. Apart from the
        // zero check, position is unused.
        if (position == 0) {
            //如果是0说明是刷新列表
            mStartTimeList.clear();
            mLoadedListSizeList.clear();
        }
        mStartTimeList.add(SystemClock.elapsedRealtime());
        mLoadedListSizeList.add(nextLoadSize);
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Receives the clicked card view and its layout position.
     */
    protected interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one card's views and its countdown timer; the static accessors let the adapter and the
     * nested timer reach the private fields.
     */
    private static class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView goodsImage;
        private ConstraintLayout topLayout;
        private TextView priceText;
        private TextView detailText;
        private TextView countText;
        private ConstraintLayout timeLayout;
        private TextView timeText;
        ItemClickListener clickListener;
        private GoodsCountDownTimer timer;

        ImageView statusIcon;
        TextView currentText;
        TextView totalText;
        ImageView badgeIcon;
        ProgressBar progressBar;

        public GoodsViewHolder(@NonNull View itemView, ItemClickListener clickListener) {
            super(itemView);
            this.topLayout = itemView.findViewById(R.id.exchange_goods_top_container);
            this.goodsImage = itemView.findViewById(R.id.exchange_goods_image);
            this.priceText = itemView.findViewById(R.id.exchange_goods_detail_text);
            this.countText = itemView.findViewById(R.id.exchange_goods_card_count_text);
            this.detailText = itemView.findViewById(R.id.exchange_goods_push_text);
            this.timeLayout = itemView.findViewById(R.id.exchange_goods_time_layout);
            this.timeText = itemView.findViewById(R.id.exchange_goods_time_text);
            this.progressBar = itemView.findViewById(R.id.exchange_goods_progress);
            this.currentText = itemView.findViewById(R.id.task_progress_current);
            this.totalText = itemView.findViewById(R.id.task_progress_total);
            this.statusIcon = itemView.findViewById(R.id.task_progress_status_icon);
            this.badgeIcon = itemView.findViewById(R.id.task_progress_badge_icon);
            this.clickListener = clickListener;
            // The whole card is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getLayoutPosition reports where the card is shown now, which can differ from the
                // adapter position while list updates are pending.
                clickListener.onItemClick(view, this.getLayoutPosition());
            }
        }

        static ConstraintLayout getTimeLayout(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.timeLayout;
        }

        static GoodsCountDownTimer getTimer(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.timer;
        }

        static ImageView getGoodsImage(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.goodsImage;
        }

        static TextView getTimeText(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.timeText;
        }

        static TextView getDetailText(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.detailText;
        }

        static TextView getPriceText(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.priceText;
        }

        static TextView getCountText(GoodsViewHolder goodsViewHolder) {
            return goodsViewHolder.countText;
        }

        static void setTimer(GoodsViewHolder goodsViewHolder, GoodsCountDownTimer countDownTimer) {
            goodsViewHolder.timer = countDownTimer;
        }


        /**
         * Counts down one card, writing the remaining time into the holder's time text every
         * second. It keeps the holder and entity it was created for, which is why the adapter
         * cancels it before the holder shows another item.
         */
        private static class GoodsCountDownTimer extends CountDownTimer {
            GoodsViewHolder holder;
            ExchangeGoodsEntity goods;
            long remainingMillis;

            public GoodsCountDownTimer(long millisInFuture, long countDownInterval, GoodsViewHolder holder, ExchangeGoodsEntity goods) {
                super(millisInFuture, countDownInterval);
                this.remainingMillis = millisInFuture;
                this.holder = holder;
                this.goods = goods;
            }

            @Override
            public void onFinish() {
                // Finishing hides the countdown row and flags the entity through
                // setSelected(true).
                getTimeLayout(holder).setVisibility(View.GONE);
                goods.setSelected(true);
                this.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                TextView timeText = getTimeText(holder);
                // formatDurationHms turns the remaining milliseconds into the displayed text.
                String time = TimeFormatUtils.formatDurationHms(millisUntilFinished);
                timeText.setText(time);
            }
        }
    }
}
