/*
 * Shows a header image above a list of betting entries and passes a submit from any row to a
 * callback supplied by the host. The fragment and its ActivityBettingAdapter share mDataList, so
 * the adapter shows whatever setListData or removeCurrentItem leave in it. A submit first stores
 * the row's position in mCurrentPosition and then reaches BettingSubmitCallback without that
 * position. removeCurrentItem later uses the stored position to drop that row. findView and init
 * must run before setListData, setEmptyData or removeCurrentItem, because those methods touch the
 * lateinit views.
 */
package app.ellatia

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.model.BettingEntity
import app.util.ImageLoader
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.adapter.ActivityBettingAdapter

class BettingFragment : BaseFragment() {
    private lateinit var mIvActivityBettingHeader: ImageView
    private lateinit var mLlBetting: LinearLayout
    private lateinit var mRvBetting: RecyclerView
    private var mAdapter: ActivityBettingAdapter? = null
    private var mIBettingSubmitCallback: BettingSubmitCallback? = null
    /**
     * Handed to the adapter by reference, so every change here is what the adapter shows after the
     * next notify.
     */
    private val mDataList = ArrayList<BettingEntity>()
    /**
     * Position of the row from the last submit; it stays 0 until a submit arrives.
     */
    private var mCurrentPosition = 0

    interface BettingSubmitCallback {
        fun onSubmit(points: Int, bettingId: Int, optionId: Int, tokens: Int)
    }


    override fun findView(rootView: View) {
        mIvActivityBettingHeader = rootView.findViewById(R.id.iv_activity_betting_header)
        mLlBetting = rootView.findViewById(R.id.ll_betting)
        mRvBetting = rootView.findViewById(R.id.rv_activity_betting)

    }

    override fun getContentView(): Int {
        return R.layout.fragment_betting
    }

    /**
     * Returns the live list itself, so a caller's changes also change what the adapter displays.
     */
    fun getDataList(): ArrayList<BettingEntity> {
        return mDataList
    }

    override fun registerListener() {

    }

    override fun init() {
        mAdapter = ActivityBettingAdapter(requireActivity(), mDataList, lifecycleScope)
        mAdapter!!.setIBettingSubmitCallback(object : ActivityBettingAdapter.BettingSubmitCallback {
            override fun onSubmit(position: Int, points: Int, bettingId: Int, optionId: Int, tokens: Int) {
                mCurrentPosition = position
                if (mIBettingSubmitCallback != null) {
                    // The row position is dropped here, so only the fragment keeps it, for
                    // removeCurrentItem.
                    mIBettingSubmitCallback!!.onSubmit(points, bettingId, optionId, tokens)
                }
            }
        })
        // The list never scrolls by itself, and nested scrolling is also turned off below.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRvBetting.setAdapter(mAdapter)
        mRvBetting.layoutManager = layoutManager
        mRvBetting.isNestedScrollingEnabled = false
        mLlBetting.visibility = View.VISIBLE
    }

    fun setIBettingSubmitCallback(iBettingSubmitCallback: BettingSubmitCallback) {
        this.mIBettingSubmitCallback = iBettingSubmitCallback
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setListData(imageUrl: String, bettingList: ArrayList<BettingEntity>) {
        ImageLoader.loadImageWithPlaceholder(requireActivity(), imageUrl, mIvActivityBettingHeader)
        // Clearing and refilling in place keeps the adapter's reference valid. If init has not
        // run, mAdapter is null and the refresh is skipped.
        mDataList.clear()
        mDataList.addAll(bettingList)
        mAdapter?.notifyDataSetChanged()
        // An empty list hides the whole betting block rather than showing an empty list.
        if (bettingList.size == 0) {
            mLlBetting.visibility = View.GONE
        } else {
            mLlBetting.visibility = View.VISIBLE
        }
    }

    fun setEmptyData() {
        mLlBetting.visibility = View.GONE
    }


    @SuppressLint("NotifyDataSetChanged")
    fun removeCurrentItem() {
        // Needs a non-empty list and a stored position inside it, because removeAt throws
        // otherwise. Example: with rows A, B, C and a submit from B, the position is 1, so A and C
        // remain.
        mDataList.removeAt(mCurrentPosition)
        if (mDataList.size > 0) {
            for (i in 0 until mDataList.size) {
                // Clears the open flag on every remaining entry, so no entry keeps an open state
                // after the rows shift.
                mDataList[i].open = false
            }
        }
        mAdapter?.notifyDataSetChanged()
        if (mDataList.size == 0) {
            mLlBetting.visibility = View.GONE
        } else {
            mLlBetting.visibility = View.VISIBLE
        }
    }
}
