/*
 * Shows the invite leaderboard screen and keeps it in step with a leaderboard presenter. init
 * creates a LeaderboardPresenterImpl with this activity as its view, shows a loading dialog and
 * asks for the leaderboard with argument 1. The presenter answers through one of three callbacks.
 * On success, the user's own rank, points, invite count, name and avatar go into the header views,
 * and the rank entries feed an InviteLeaderboardAdapter that is built on the first success and
 * reused after that. The adapter's refresh callback repeats the request, its do-task callback
 * closes the screen, and onDestroy is passed on to the adapter after the base class runs.
 */
package app.taskpoint

import com.solnevo.money.duit.R

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.safedk.android.utils.Logger

import app.base.BaseActivity

import app.leaderboard.LeaderboardDetail
import app.leaderboard.presenter.LeaderboardPresenter
import app.leaderboard.presenter.LeaderboardPresenterImpl

import app.util.AppLog
import app.util.ImageLoader

class InviteLeaderboardActivity : BaseActivity(), LeaderboardView {

    private val TAG = InviteLeaderboardActivity::class.java.name
    private lateinit var mRvLeaderboard: RecyclerView
    private lateinit var mIvUserHeadLogo: ImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUserRank: TextView
    private lateinit var mTvUserPoint: TextView
    private lateinit var mTvUserInviteFriendsCount : TextView
    private lateinit var mIvFinishLeaderboard: ImageView
    private lateinit var mLlBack: LinearLayout
    /**
     * Holds the latest result from the presenter; it is set before the adapter is created, so the
     * non-null assertions below have a value.
     */
    private var mInviteLeaderboardDetail: LeaderboardDetail? = null
    private var mAdapter: InviteLeaderboardAdapter? = null
    private var mPresenter: LeaderboardPresenter? = null

    companion object {
        /**
         * Starts this screen from any Context; the intent built here is never null, so
         * startActivityLogged goes on to startActivity.
         */
        fun launch(ctx: Context) {
            startActivityLogged(ctx, Intent(ctx, InviteLeaderboardActivity::class.java))
        }

        /**
         * Writes a fixed debug line through Logger and then starts the intent; a null intent stops
         * after the log line.
         */
        fun startActivityLogged(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * These lateinit fields must be bound here before any presenter callback below reads them, or
     * the access throws.
     */
    override fun findView() {
        mRvLeaderboard = findViewById(R.id.rv_leaderboard)
        mIvUserHeadLogo = findViewById(R.id.iv_user_head_logo)
        mTvUserName = findViewById(R.id.tv_user_name)
        mTvUserRank = findViewById(R.id.tv_user_rank)
        mTvUserPoint = findViewById(R.id.tv_user_point)
        mTvUserInviteFriendsCount = findViewById(R.id.tv_user_invite_friends_count)
        mIvFinishLeaderboard = findViewById(R.id.iv_finish_leaderboard)
        mLlBack = findViewById(R.id.llayout_back)
    }

    override fun getTaskPointLeaderboardDetail(inviteLeaderboardEntity: LeaderboardDetail) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getTaskPointLeaderboardDetail: $mIsDestroyed")
        }
        // A result that arrives after the activity is destroyed is dropped, so the views of a
        // finished screen are not touched.
        if (!isDestroyed) {
            dismissLoadingDialog()
            mInviteLeaderboardDetail = inviteLeaderboardEntity
            // A rank of 0 is shown as a dash: rank 0 gives "-", while rank 12 gives "12".
            if (inviteLeaderboardEntity.userRank.rank == 0) {
                mTvUserRank.text = "-"
            } else {
                mTvUserRank.text = inviteLeaderboardEntity.userRank.rank.toString()
            }
            mTvUserPoint.text = inviteLeaderboardEntity.userRank.taskPoint.toString()
            // The invite count view is set visible on each success, together with its text.
            mTvUserInviteFriendsCount.visibility = View.VISIBLE
            mTvUserInviteFriendsCount.text = inviteLeaderboardEntity.userRank.inviteNumbers.toString()
            mTvUserName.text = inviteLeaderboardEntity.userRank.userName
            ImageLoader.loadRoundedImage(this,inviteLeaderboardEntity.userRank.avatar,mIvUserHeadLogo,20,"#ffffff",1)
            // The adapter is built only on the first successful load; later loads reuse it and
            // only push new data.
            if (mAdapter == null){
                val refreshCallback : InviteLeaderboardAdapter.RefreshCallback = object : InviteLeaderboardAdapter.RefreshCallback {
                    override fun onRefreshClicked () {
                        // Reloads with the same argument as init; the answer comes back through
                        // this method, which then skips building the adapter.
                        mPresenter?.loadLeaderboard(1)
                    }

                    override fun onDoTaskClicked () {
                        finish()
                    }

                }
                mAdapter = InviteLeaderboardAdapter(this, mInviteLeaderboardDetail!!,refreshCallback, lifecycleScope)
                mRvLeaderboard.adapter = mAdapter
                mRvLeaderboard.layoutManager  = LinearLayoutManager(this)
            }
            // Row 0 is an empty RankEntry, so the list has one more item than ranksList: 3 ranks
            // give 4 items, and an empty ranksList leaves only that row.
            val dataList: MutableList<LeaderboardDetail.RankEntry> = mutableListOf()
            // The first entry is a placeholder for the header row
            dataList.add(LeaderboardDetail.RankEntry())
            if (inviteLeaderboardEntity.ranksList.isNotEmpty()){
                dataList.addAll(inviteLeaderboardEntity.ranksList)
            }
            mAdapter?.submitList(dataList)
            // Passes the whole result to the adapter so the header row can show it apart from the
            // rank entries.
            mAdapter?.notifyHeaderData(mInviteLeaderboardDetail!!)
        }
    }

    /**
     * Handles a return code from the presenter: hides the loading dialog, logs the code and shows
     * a failure toast, and leaves the header and list as they were.
     */
    override fun getTaskPointLeaderboardDetailErr(retCode: Int) {
        if (!isDestroyed){
            dismissLoadingDialog()
            AppLog.warn(TAG, "getInviteLeaderboardDetailErr: $mIsDestroyed, $retCode")
            if (!mIsDestroyed) {
                dismissLoadingDialog()
                toast(R.string.taskpoint_load_leaderboard_failed)
            }
        }
    }

    /**
     * Handles an exception: the message and throwable are logged every time, and the dialog and
     * failure toast are handled only while the screen is alive.
     */
    override fun getTaskPointLeaderboardDetailException(errMsg: String, e: Throwable) {
        AppLog.error(TAG, "getInviteLeaderboardDetailException: $mIsDestroyed, $errMsg", e)
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            dismissLoadingDialog()
            toast(R.string.taskpoint_load_leaderboard_failed)
        }
    }

    /**
     * The loading dialog shown here is dismissed by whichever of the three callbacks above answers
     * the request.
     */
    override fun init() {
        mPresenter = LeaderboardPresenterImpl(this)
        showLoadingDialog(false)
        mPresenter?.loadLeaderboard(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
    }

    /**
     * The close icon and the back area both just finish the activity.
     */
    override fun registerListener() {
        mIvFinishLeaderboard.setOnClickListener {
            finish()
        }
        mLlBack.setOnClickListener {
            finish()
        }

    }

    /**
     * Uses the same layout resource as TaskPointLeaderboardActivity.
     */
    override fun getContentView(): Int = R.layout.activity_task_point_leaderboard
}
