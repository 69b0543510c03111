/*
 * Shows a paged two-column grid of entries fetched through a presenter. If a list response carries
 * a history entry, it opens that entry's detail automatically after a quiet spell. Pull-to-refresh
 * reloads page 1 and load-more asks for the next page. getEllaTiaList replaces or appends rows and
 * allows load-more only after a full page. A tap on an item, or the countdown, records
 * mClickPlayerItem, shows a loading dialog and requests the detail, and getEllaTiaDetail then
 * opens the detail screen for that item. The job and isFirstInit fields are shared: a touch down
 * cancels the countdown, a touch up restarts it, and the first detail response stops further
 * countdowns.
 */
package app.ellatia

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.presenter.EllatiaListApi
import app.presenter.EllatiaListPresenter
import com.gyf.immersionbar.ImmersionBar
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.adapter.EllaTiaListAdapter
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaDetailEntity
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity.PlayetListEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View

class EllatiaListActivity : BaseActivity(), EllatiaListView {

    /**
     * Handle of the pending countdown coroutine, or null when a touch down has cleared it.
     */
    private var job: Job? = null
    private val mPageLimit = 10

    companion object {
        /**
         * Starts this screen for a result with ActivityListFragment.REQUEST_CODE_REFRESH, so the
         * caller gets a result callback when this screen finishes.
         */
        fun start(context: Activity) {
            val intent = Intent(context, EllatiaListActivity::class.java)
            context.startActivityForResult(intent, ActivityListFragment.REQUEST_CODE_REFRESH)
        }
    }

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mRvEllaTia: RecyclerView
    private lateinit var mTvBarTitle: TextView
    private lateinit var mLlBack: LinearLayout

    private var mPresenter: EllatiaListApi? = null
    private var mAdapter: EllaTiaListAdapter? = null

    /**
     * History entry from the latest list response; while it is null no countdown starts.
     */
    private var mHistoryPlayetListEntity: PlayetListEntity? = null
    /**
     * Item whose detail was last requested; getEllaTiaDetail opens this item rather than anything
     * taken from the response.
     */
    private var mClickPlayerItem: PlayetListEntity? = null
    private var mPageNum: Int = 1

    /**
     * Stays true until a detail arrives or the countdown fires; once false, startCountDown does
     * nothing.
     */
    private var isFirstInit = true

    // Opens the last watched ellatia once five seconds pass without a touch.
    private fun startCountDown() {
        if (isFirstInit && mHistoryPlayetListEntity != null) {
            // Cancels any earlier countdown so at most one runs at a time.
            job?.cancel()
            job = lifecycleScope.launch {
                // Five one-second delays, 5000 ms in all; a cancel during any delay ends the
                // coroutine before the detail request.
                repeat(5) {
                    delay(1000)
                }
                mClickPlayerItem = mHistoryPlayetListEntity
                showLoadingDialog(false)
                // The history item becomes the clicked item so that getEllaTiaDetail opens the
                // same entry.
                mPresenter?.loadEllatiaDetail(mClickPlayerItem!!.pvid, mClickPlayerItem!!.sid)
                isFirstInit = false
            }
        }
    }

    /**
     * A finger down cancels the countdown and lifting it starts a fresh five-second wait, so the
     * timer measures idle time since the last release; events always pass on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (job != null) {
                    job?.cancel()
                    job = null
                }
            }
            MotionEvent.ACTION_UP -> {
                startCountDown()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun findView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mRvEllaTia = findViewById(R.id.rv_play_let)
        mTvBarTitle = findViewById(R.id.txt_bar_title)
        mLlBack = findViewById(R.id.llayout_back)
    }

    override fun getEllaTiaDetail(activityEllaTiaDetailEntity: ActivityEllatiaDetailEntity) {
        dismissLoadingDialog()
        isFirstInit = false
        // Stops a countdown that a touch up may have started while the request was in flight.
        job?.cancel()
        mClickPlayerItem?.let {
            EllatiaDetailActivity.start(this@EllatiaListActivity, it, activityEllaTiaDetailEntity.sid)
        }
    }

    override fun getEllaTiaDetailErr(errCode: Int) {
        dismissLoadingDialog()
        showToastDialog(getString(R.string.net_err))
        // After a failed detail request the list is reloaded from page 1 through the refresh
        // listener.
        mRefreshLayout.autoRefresh()
    }

    override fun getEllaTiaDetailException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        showToastDialog(getString(R.string.net_err))
        mRefreshLayout.autoRefresh()
    }

    override fun getEllaTiaList(activityEllaTiaList: ActivityEllatiaListEntity) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // An empty page leaves the rows already shown unchanged.
        if (activityEllaTiaList.list.isNotEmpty()) {
            if (mPageNum != 1) {
                // Later pages are appended into a new list, since submitList compares against the
                // previous list; 10 rows shown plus a second page of 10 gives 20.
                val currentList = mutableListOf<PlayetListEntity>().apply {
                    addAll(mAdapter!!.currentList)
                    addAll(activityEllaTiaList.list)
                }
                mAdapter?.submitList(currentList)
            } else {
                mAdapter?.submitList(activityEllaTiaList.list)
            }
        }

        // Load-more stays on only when exactly 10 rows came back; 7 rows marks the last page.
        if (activityEllaTiaList.list.size == 10) {
            mRefreshLayout.setEnableLoadMore(true)
        } else {
            mRefreshLayout.setEnableLoadMore(false)
        }
        mHistoryPlayetListEntity = activityEllaTiaList.history
        // Any successful load, including a load-more page, may restart the countdown while
        // isFirstInit holds.
        startCountDown()
    }

    override fun getEllaTiaListErr(errCode: Int) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // A failed load clears the grid and disables load-more, while mPageNum keeps its value
        // until the next refresh resets it.
        mAdapter?.submitList(null)
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun getEllaTiaListException(errMsg: String, e: Throwable) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        mAdapter?.submitList(null)
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun init() {
        mPresenter = EllatiaListPresenter(this)

        mTvBarTitle.text = "Ellatia"
        mTvBarTitle.visibility = View.VISIBLE

        mRvEllaTia.layoutManager = GridLayoutManager(this, 2)

        mAdapter =
            EllaTiaListAdapter(
                this@EllatiaListActivity,
                EllaTiaListAdapter.DiffItemCallback()
            )
        // A tap cancels the countdown and requests the detail for the tapped item.
        mAdapter?.setItemClickCallback {
            job?.cancel()
            mClickPlayerItem = it
            showLoadingDialog(false)
            mPresenter?.loadEllatiaDetail(it.pvid, it.sid)
        }
        mRvEllaTia.adapter = mAdapter

        // Fires the refresh listener, which loads page 1.
        mRefreshLayout.autoRefresh()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent).titleBar(mToolbar)
            .keyboardEnable(true).init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1 with RESULT_OK triggers a reload.
            if (requestCode == 1) {
                mRefreshLayout.autoRefresh()
            }
        }
    }

    override fun registerListener() {
        mLlBack.setOnClickListener {
            finish()
        }
        mRefreshLayout.setOnRefreshListener {
            mPageNum = 1
            mPresenter?.loadEllatiaList(mPageLimit, mPageNum)
        }
        mRefreshLayout.setOnLoadMoreListener {
            // The page number rises before the request and is not rolled back if the request
            // fails.
            mPageNum++
            mPresenter?.loadEllatiaList(mPageLimit, mPageNum)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_ellatia_list
    }
}
