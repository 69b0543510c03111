/*
 * Shows the task point leaderboard screen and keeps it in step with a leaderboard presenter. init
 * creates a LeaderboardPresenterImpl with this activity as its view, shows a loading dialog and
 * asks for the leaderboard with argument 0. The presenter answers through one of three callbacks.
 * On success, the user's rank, points, name and avatar go into the header views, and the rank
 * entries feed a TaskPointLeaderboardAdapter that is built once and reused on later loads. The
 * adapter can trigger the same request again or close the screen, and onDestroy is passed on to
 * the adapter after the base class runs.
 */
package app.taskpoint

import com.solnevo.money.duit.R

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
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
import app.util.DimenUtil
import app.util.ImageLoader

class TaskPointLeaderboardActivity : BaseActivity(), LeaderboardView {

    private val TAG = TaskPointLeaderboardActivity::class.java.name
    private lateinit var mRvLeaderboard: RecyclerView
    private lateinit var mIvUserHeadLogo: ImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUserRank: TextView
    private lateinit var mTvUserPoint: TextView
    private lateinit var mIvFinishLeaderboard: ImageView
    private lateinit var mLlBack: LinearLayout
    /**
     * Latest presenter result; it is assigned before the adapter is built, so the non-null
     * assertions that follow have a value.
     */
    private var mTaskPointLeaderboardDetail: LeaderboardDetail? = null
    private var mAdapter: TaskPointLeaderboardAdapter? = null
    private var mPresenter: LeaderboardPresenter? = null

    companion object {
        /**
         * Starts this screen from any Context; the intent built here is never null, so
         * startActivityLogged reaches startActivity.
         */
        fun launch(ctx: Context) {
            startActivityLogged(ctx, Intent(ctx, TaskPointLeaderboardActivity::class.java))
        }

        /**
         * Logs a fixed debug line through Logger, then starts the intent; a null intent ends after
         * the log line.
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
     * Binds the lateinit view fields; any presenter callback that runs before this would throw on
     * first access.
     */
    override fun findView() {
        mRvLeaderboard = findViewById(R.id.rv_leaderboard)
        mIvUserHeadLogo = findViewById(R.id.iv_user_head_logo)
        mTvUserName = findViewById(R.id.tv_user_name)
        mTvUserRank = findViewById(R.id.tv_user_rank)
        mTvUserPoint = findViewById(R.id.tv_user_point)
        mIvFinishLeaderboard = findViewById(R.id.iv_finish_leaderboard)
        mLlBack = findViewById(R.id.llayout_back)
    }

    override fun getTaskPointLeaderboardDetail(taskPointLeaderboardEntity: LeaderboardDetail){
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getTaskPointLeaderboardDetail: $mIsDestroyed")
        }
        // A callback arriving after destruction is ignored, so views of a finished activity are
        // left alone.
        if (!isDestroyed) {
            dismissLoadingDialog()
            mTaskPointLeaderboardDetail = taskPointLeaderboardEntity
            // Rank 0 is shown as "-", and any other rank as its number: rank 5 gives "5".
            if (taskPointLeaderboardEntity.userRank.rank == 0) {
                mTvUserRank.text = "-"
            } else {
                mTvUserRank.text = taskPointLeaderboardEntity.userRank.rank.toString()
            }
            mTvUserPoint.text = taskPointLeaderboardEntity.userRank.taskPoint.toString()
            (mTvUserPoint.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = DimenUtil.dpToPx(48f)
                mTvUserPoint.layoutParams = this
            }
            mTvUserName.text = taskPointLeaderboardEntity.userRank.userName
            ImageLoader.loadRoundedImage(this,taskPointLeaderboardEntity.userRank.avatar,mIvUserHeadLogo,20,"#ffffff",1)
            // The adapter and its callback are created only on the first successful load; later
            // loads just submit new data to it.
            if (mAdapter == null){
                val refreshDataCallback : TaskPointLeaderboardAdapter.RefreshDataCallback = object : TaskPointLeaderboardAdapter.RefreshDataCallback {

                    override fun onDoTaskClick() {
                        finish()
                    }
                    override fun onRefreshClick() {
                        // Repeats the request with init's argument; the result returns to this
                        // method, which then reuses the existing adapter.
                        mPresenter?.loadLeaderboard(0)
                    }


                }
                mAdapter = TaskPointLeaderboardAdapter(this, mTaskPointLeaderboardDetail!!,refreshDataCallback, lifecycleScope)
                mRvLeaderboard.adapter = mAdapter
                mRvLeaderboard.layoutManager  = LinearLayoutManager(this)
            }
            // The list is always one longer than ranksList because of the empty RankEntry at index
            // 0: 10 ranks give 11 items.
            val dataList: MutableList<LeaderboardDetail.RankEntry> = mutableListOf()
            // The first entry is a placeholder for the header row
            dataList.add(LeaderboardDetail.RankEntry())
            if (taskPointLeaderboardEntity.ranksList.isNotEmpty()){
                dataList.addAll(taskPointLeaderboardEntity.ranksList)
            }
            mAdapter?.submitList(dataList)
            // Hands the full result to the adapter for its header row, separate from the submitted
            // rank entries.
            mAdapter?.notifyHeaderData(mTaskPointLeaderboardDetail!!)
        }

    }

    /**
     * Return-code failure: hides the loading dialog, logs the code and shows a failure toast, with
     * the header and list left unchanged.
     */
    override fun getTaskPointLeaderboardDetailErr(retCode: Int) {
        if (!isDestroyed){

            dismissLoadingDialog()
            AppLog.warn(TAG, "getTaskPointLeaderboardDetailErr: $mIsDestroyed, $retCode")
            if (!mIsDestroyed) {

                dismissLoadingDialog()
                toast(R.string.taskpoint_load_leaderboard_failed)
            }
        }

    }

    /**
     * Exception failure: logging happens in every case, while dismissing the dialog and showing
     * the toast happen only while the screen is alive.
     */
    override fun getTaskPointLeaderboardDetailException(errMsg: String, e: Throwable) {
        AppLog.error(TAG, "getTaskPointLeaderboardDetailException: $mIsDestroyed, $errMsg", e)
        if (!mIsDestroyed) {

            dismissLoadingDialog()
            dismissLoadingDialog()
            toast(R.string.taskpoint_load_leaderboard_failed)
        }

    }

    /**
     * The loading dialog opened here is closed by whichever callback above answers the request.
     */
    override fun init() {
        mPresenter = LeaderboardPresenterImpl(this)
        showLoadingDialog(false)
        mPresenter?.loadLeaderboard(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
    }

    override fun registerListener() {

        // The close icon and the back area both end the activity.
        mIvFinishLeaderboard.setOnClickListener {
            finish()
        }
        mLlBack.setOnClickListener {
            finish()
        }

    }

    override fun getContentView(): Int = R.layout.activity_task_point_leaderboard
}
