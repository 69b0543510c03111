/*
 * Shows an invite leaderboard in a RecyclerView. Adapter position 0 is a header with rules, a
 * banner and a countdown that ticks once per second, and every other position is a rank row. The
 * header reads mInviteLeaderboardEntity, and notifyHeaderData swaps it out. That call also cancels
 * the running countdown so the next header bind starts a new one from the new value. The countdown
 * coroutine lives in the given lifecycle scope until onDestroy or notifyHeaderData cancels it, and
 * header clicks go to RefreshCallback.
 */
package app.taskpoint

import com.solnevo.money.duit.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.LeaderboardDetail
import app.leaderboard.LeaderboardDetail.RankEntry
import app.util.ImageLoader
import app.util.TimeFormatUtils
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Invite leaderboard list: a header row with rules and countdown, followed by ranked entries.
 */
class InviteLeaderboardAdapter(
    private val mContext: Context,
    private var mInviteLeaderboardEntity: LeaderboardDetail,
    private val mIRefreshDataCallback: RefreshCallback,
    private val lifecycleScope: LifecycleCoroutineScope
) :
    ListAdapter<RankEntry, RecyclerView.ViewHolder>(InviteLeaderboardDiffItemCallback()) {

    /**
     * View types are chosen by position alone, not by list content.
     */
    companion object {
        private const val HEADER_TYPE = 0
        private const val ITEM_TYPE = 1
    }

    /**
     * Handle to the countdown coroutine. Null means none is running, and that is the only state in
     * which startCountdown launches one.
     */
    private var mJob: Job? = null

    /**
     * Receives the header's refresh and do-task clicks.
     */
    interface RefreshCallback {
        fun onRefreshClicked()
        fun onDoTaskClicked()
    }


    /**
     * For example, with five entries submitted, position 0 is the header and positions 1 to 4 are
     * rank rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) HEADER_TYPE else ITEM_TYPE
    }

    /**
     * mJob is cleared before the rebind so the guard in startCountdown lets a new countdown start.
     * If it stayed set, the old countdown would keep showing the old value.
     */
    fun notifyHeaderData(inviteLeaderboardEntity: LeaderboardDetail) {
        mInviteLeaderboardEntity = inviteLeaderboardEntity
        mJob?.cancel()
        mJob = null
        notifyItemChanged(0)
    }


    /**
     * The null check stops repeated header binds from starting parallel countdowns. The loop shows
     * every value down to 0 and exits at -1, so a countdown of 2 shows 2, 1, 0 over about three
     * seconds. splitSeconds gives hour, minute and second texts at indexes 0 to 2.
     */
    private fun HeaderHolder.startCountdown() {
        if (mJob == null) {
            // Countdown start value is taken when the job is created
            val countdown = mInviteLeaderboardEntity.countdown
            mJob = lifecycleScope.launch {
                var currentTime = countdown
                while (currentTime > -1) {
                    val times = TimeFormatUtils.splitSeconds(currentTime)
                    tvHeaderCountdownHour.text = times[0]
                    tvHeaderCountdownMinute.text = times[1]
                    tvHeaderCountdownSecond.text = times[2]
                    delay(1000)
                    currentTime--
                }

            }
            mJob?.start()

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            holder.tvHeaderRules.text = mInviteLeaderboardEntity.rules

            holder.ivHeadTitle.setImageResource(R.drawable.ic_top_invite_banner)

            // This does nothing if a countdown is already running.
            holder.startCountdown()
            // itemCount is the submitted list size. A one-element list therefore shows the header
            // with the empty-state image and the do-task view, which is wired to onDoTaskClicked.
            if (itemCount == 1) {
                holder.ivHeaderNoData.visibility = View.VISIBLE
                holder.tvHeaderDoTask.visibility = View.VISIBLE
            } else {
                holder.ivHeaderNoData.visibility = View.GONE
                holder.tvHeaderDoTask.visibility = View.GONE

            }
        } else {
            // The adapter position is used directly as the list index.
            val itemList = getItem(position)
            holder as ItemHolder
            ImageLoader.loadImage(mContext, itemList.avatar, holder.ivRankHeadLogo)
            holder.tvRankUserName.text = itemList.userName
            holder.tvRankPoints.text = itemList.taskPoint.toString()
            holder.tvRankInviteFriendsCount.text = itemList.inviteNumbers.toString()
            // Highlights the row whose rank equals the current user's rank from the header data.
            if (itemList.rank == mInviteLeaderboardEntity.userRank.rank) {
                holder.itemView.setBackgroundResource(R.drawable.shape_invite_leaderboard_item_bg_current_rank)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_invite_leaderboard_item_bg)
            }
            // Ranks above 3 show the number, and the medal goes INVISIBLE so it keeps its space.
            // Ranks 1 and 2 get their own medals, and any other rank of 3 or less gets the third
            // medal.
            if (itemList.rank > 3) {
                holder.tvRankNum.visibility = View.VISIBLE
                holder.ivRankMedal.visibility = View.INVISIBLE
                holder.tvRankNum.text = itemList.rank.toString()
            } else {
                holder.tvRankNum.visibility = View.GONE
                holder.ivRankMedal.visibility = View.VISIBLE
                when (itemList.rank) {
                    1 -> holder.ivRankMedal.setImageResource(R.drawable.ic_medal_rank1)
                    2 -> holder.ivRankMedal.setImageResource(R.drawable.ic_medal_rank2)
                    else -> holder.ivRankMedal.setImageResource(R.drawable.ic_medal_rank3)
                }
            }
        }
    }

    /**
     * The header holder receives the refresh callback so it can wire its click listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEADER_TYPE) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_invite_leaderboard_header, parent, false)
            HeaderHolder(itemView, mIRefreshDataCallback)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_invite_leaderboard_normal, parent, false)
            ItemHolder(itemView);
        }


    }

    /**
     * Stops the countdown. The owner calls this when the screen is torn down so the coroutine
     * stops touching header views.
     */
    fun onDestroy() {
        mJob?.cancel()
        mJob = null
    }


    /**
     * The click listeners are set once, when the holder is created.
     */
    class HeaderHolder(itemView: View, mIRefreshDataCallback: RefreshCallback?) :
        RecyclerView.ViewHolder(itemView) {
        var tvHeaderRules: TextView = itemView.findViewById(R.id.tv_header_rules)
        var tvHeaderCountdownHour: TextView =
            itemView.findViewById(R.id.tv_header_count_down_hour)
        var tvHeaderCountdownMinute: TextView =
            itemView.findViewById(R.id.tv_header_count_down_minute)
        var tvHeaderCountdownSecond: TextView =
            itemView.findViewById(R.id.tv_header_count_down_second)
        var ivHeaderRefresh: ImageView =
            itemView.findViewById(R.id.iv_header_refresh)
        var ivHeaderNoData: ImageView =
            itemView.findViewById(R.id.iv_header_no_data)
        var tvHeaderDoTask: TextView =
            itemView.findViewById(R.id.tv_header_do_task)
        var ivHeadTitle: ImageView = itemView.findViewById(R.id.iv_header_title)

        init {
            ivHeaderRefresh.setOnClickListener {
                mIRefreshDataCallback!!.onRefreshClicked()
            }
            tvHeaderDoTask.setOnClickListener {
                mIRefreshDataCallback!!.onDoTaskClicked()
            }
        }
    }

    /**
     * Looks up the row views once so binds don't repeat findViewById.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvRankUserName: TextView = itemView.findViewById(R.id.tv_rank_user_name)
        var tvRankPoints: TextView = itemView.findViewById(R.id.tv_rank_points)
        var tvRankNum: TextView = itemView.findViewById(R.id.tv_rank_num)
        var ivRankMedal: ImageView = itemView.findViewById(R.id.iv_rank_medal)
        var ivRankHeadLogo: ShapeableImageView =
            itemView.findViewById(R.id.iv_rank_head_logo)
        var tvRankInviteFriendsCount: TextView =
            itemView.findViewById(R.id.tv_rank_invite_friends_count)


    }


    /**
     * Entries with the same userName count as the same item. Contents count as equal when their
     * toString outputs match, so a change to any field that toString leaves out does not rebind
     * the row.
     */
    class InviteLeaderboardDiffItemCallback : DiffUtil.ItemCallback<RankEntry>() {
        override fun areItemsTheSame(oldItem: RankEntry, newItem: RankEntry): Boolean {
            return oldItem.userName == newItem.userName
        }

        override fun areContentsTheSame(oldItem: RankEntry, newItem: RankEntry): Boolean {
            return oldItem.toString() == newItem.toString()
        }

    }
}
