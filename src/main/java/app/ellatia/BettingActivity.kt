/*
 * Screen that shows a pull-to-refresh list of betting items inside a hosted BettingFragment, plus
 * a tappable floating banner image. init creates a BeggingPresenter with this activity as its
 * view, adds the fragment, shows a loading dialog and requests both the list and the banner. The
 * presenter answers through the BeggingView callbacks, which dismiss the dialog, end the refresh
 * and update what is visible. A submission starts in the fragment's callback and goes through the
 * presenter. After a submit succeeds, fails or throws, the screen closes with RESULT_OK once the
 * fragment's list is empty.
 */
package app.ellatia

import com.solnevo.money.duit.R

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.base.BaseActivity
import app.model.BettingList
import app.model.FloatBannerWrapper
import app.presenter.BeggingApi
import app.presenter.BeggingPresenter
import app.util.ImageLoader
import app.util2.OpenAppUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class BettingActivity : BaseActivity(), BeggingView {
    /**
     * Created in init, so every call goes through ?. and does nothing before then.
     */
    private var mPresenter: BeggingApi? = null
    override fun getContentView(): Int {
        return R.layout.betting_activity
    }

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mFlBettingFragment: FrameLayout
    /**
     * Created in initBettingData and null until it runs; the submit and list callbacks reach the
     * fragment only through this field.
     */
    private var mActivityBettingFragment: BettingFragment? = null
    private lateinit var mNativeCardView: CardView
    private lateinit var mIvFloatBanner: ImageView
    private lateinit var mllBack: LinearLayout
    /**
     * Last banner delivered by getActivityFloatBanner. Until one arrives, a tap on the banner
     * image does nothing.
     */
    private var mFloatBanner: FloatBannerWrapper? = null
    override fun findView() {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        mFlBettingFragment = findViewById(R.id.fl_betting_fragment)
        mNativeCardView = findViewById(R.id.cv_ad)
        mIvFloatBanner = findViewById(R.id.iv_float_banner)
        mllBack = findViewById(R.id.llayout_back)
    }

    override fun init() {
        // Only pull-to-refresh is used, so loading more from the bottom is turned off.
        mRefreshLayout.setEnableLoadMore(false)
        // The presenter must exist before the two loads below, or those ?. calls would silently
        // skip them.
        mPresenter = BeggingPresenter(this)
        initBettingData()
        initNaviteAd()
        // Only the list callbacks dismiss this dialog; the banner callbacks leave it alone.
        showLoadingDialog(false)
        mPresenter?.loadBeggingList()
        mPresenter?.loadFloatBanner()
    }

    override fun registerListener() {
        mllBack.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }

        mIvFloatBanner.setOnClickListener {
            if (mFloatBanner != null) {
                // True only when the flag equals 1. A null floatBanner makes the comparison false.
                var canOpenThirdParty = mFloatBanner!!.floatBanner?.openThirdPartyBrowser == 1
                val isOpenThirdPartySuccess = if (canOpenThirdParty) {
                    OpenAppUtils.openByGoogleBrowser(
                        this@BettingActivity,
                        mFloatBanner!!.floatBanner?.entrance
                    )
                } else {
                    false
                }
                // Runs when the external browser is not allowed or opening it returned false.
                if (!isOpenThirdPartySuccess) {
                    showLoadingDialog(true)
                    try {
                        // canOpenThirdParty is reused with a new meaning here. It ends true only
                        // when bannerExperience exists, reachDailyLimit is 0 and pointPerMinute is
                        // above 0. For example, limit 0 with 5 points per minute gives true, while
                        // 0 points per minute gives false. A null bannerExperience makes the !!
                        // throw, which the catch below absorbs, so no navigation happens.
                        canOpenThirdParty = mFloatBanner!!.floatBanner?.bannerExperience!! !=null
                        if (canOpenThirdParty) {
                            canOpenThirdParty =
                                mFloatBanner!!.floatBanner?.bannerExperience?.reachDailyLimit == 0
                        }
                        if (canOpenThirdParty) {
                            canOpenThirdParty =
                                mFloatBanner!!.floatBanner?.bannerExperience?.pointPerMinute!! > 0
                        }
                        // The computed flag goes in with the entrance, the banner id as a string,
                        // the experience and check seconds, and a final 0.
                        ActivityNavigator.StartActivityOnResult(
                            this@BettingActivity,
                            mFloatBanner!!.floatBanner?.entrance,
                            mFloatBanner!!.floatBanner?.id.toString(),
                            canOpenThirdParty,
                            mFloatBanner!!.floatBanner?.bannerExperience?.experienceSeconds!! ,
                            mFloatBanner!!.floatBanner?.bannerExperience?.checkSeconds!!,
                            0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // A pull reloads both the list and the banner, the same two requests that init makes.
        mRefreshLayout.setOnRefreshListener(RefreshListener())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private inner class RefreshListener : OnRefreshListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            // Both the list and the banner callbacks call finishRefresh, so whichever answers
            // first ends the spinner.
            mPresenter?.loadBeggingList()
            mPresenter?.loadFloatBanner()
        }
    }

    /**
     * On success the submitted item is dropped from the fragment. If that leaves the list empty,
     * the screen closes with RESULT_OK.
     */
    override fun submitBegging() {
        dismissLoadingDialog()
        showToastDialog(R.string.tips_betting_submit_success)
        mActivityBettingFragment?.removeCurrentItem()
        if (mActivityBettingFragment != null && mActivityBettingFragment!!.getDataList() != null
            && mActivityBettingFragment!!.getDataList().size == 0
        ) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun submitBeggingErr(code: Int) {
        dismissLoadingDialog()
        // Two server codes also change the list. -2002 drops the current item, and -2001 reloads
        // the whole list.
        when (code) {
            -4010 -> {
                showToastDialog(R.string.tips_betting_submit_failed_limit)
            }

            -4001 -> {
                showToastDialog(R.string.err_user_abnormal)
            }

            -2002 -> {
                showToastDialog(R.string.tips_betting_submit_failed_item_destroy)
                mActivityBettingFragment?.removeCurrentItem()
            }

            -2001 -> {
                showToastDialog(R.string.tips_betting_submit_failed_activity_destroy)
                mPresenter?.loadBeggingList()
            }

            else -> {
                showToastDialog(R.string.err_betting_submit_failed)
            }
        }

        // Same empty-list exit as in submitBegging, checked after the item may have been removed
        // above.
        if (mActivityBettingFragment != null && mActivityBettingFragment!!.getDataList() != null
            && mActivityBettingFragment!!.getDataList().size == 0
        ) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun submitBeggingException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        // A thrown submission shows no message and only applies the empty-list exit.
        if (mActivityBettingFragment != null && mActivityBettingFragment!!.getDataList() != null
            && mActivityBettingFragment!!.getDataList().size == 0
        ) {
            setResult(RESULT_OK)
            finish()
        }
    }


    /**
     * Stores the wrapper for the click listener. The icon is shown only when floatIcon is
     * non-empty and is hidden otherwise.
     */
    override fun getActivityFloatBanner(activityFloatBannerEntity: FloatBannerWrapper) {
        mRefreshLayout.finishRefresh()
        mFloatBanner = activityFloatBannerEntity
        if (!TextUtils.isEmpty(mFloatBanner!!.floatBanner?.floatIcon)) {
            mIvFloatBanner.visibility = View.VISIBLE
            ImageLoader.loadImageRgb565(
                this@BettingActivity,
                mFloatBanner!!.floatBanner!!.floatIcon,
                mIvFloatBanner
            )
        } else {
            mIvFloatBanner.visibility = View.GONE
        }
    }

    /**
     * Any failure hides the banner, but mFloatBanner keeps its old value.
     */
    override fun getActivityFloatBannerErr(code: Int) {
        mRefreshLayout.finishRefresh()
        mIvFloatBanner.visibility = View.GONE
    }

    override fun getActivityFloatBannerException(errMsg: String, e: Throwable) {
        mRefreshLayout.finishRefresh()
        mIvFloatBanner.visibility = View.GONE
    }


    private val className: String = BettingActivity::class.java.name

    private var isInitNativeAd = false
    private var showNativeAd = false
    private fun initNaviteAd() {
    }

    private fun requestAd() {
    }


    /**
     * Builds the fragment and routes its submit callback into the presenter, then adds it to the
     * fl_betting_fragment container.
     */
    private fun initBettingData() {
        mActivityBettingFragment = BettingFragment()
        mActivityBettingFragment!!.setIBettingSubmitCallback(object : BettingFragment.BettingSubmitCallback {
            override fun onSubmit(
                points: Int,
                bettingId: Int,
                optionId: Int,
                tokens: Int
            ) {
                showLoadingDialog(false)
                mPresenter?.submitBegging(points, bettingId, optionId, tokens)
            }
        })
        // commit is asynchronous, so the fragment's views may not exist yet when init goes on to
        // start the loads.
        supportFragmentManager.beginTransaction().add(R.id.fl_betting_fragment, mActivityBettingFragment!!)
            .commit()
    }

    override fun getBeggingList(bettingListObjEntity: BettingList) {
        try {
            dismissLoadingDialog()

            mRefreshLayout.finishRefresh()
            // An empty data list hides the whole container, and setListData is called only when
            // there is at least one item.
            if (bettingListObjEntity.data.size > 0) {
                mFlBettingFragment.visibility = View.VISIBLE
                mActivityBettingFragment?.setListData(
                    bettingListObjEntity.bettingImage,
                    bettingListObjEntity.data
                )
            } else {
                mFlBettingFragment.visibility = View.GONE
            }
            if (!isInitNativeAd) {
                initNaviteAd()
            }
            if (!showNativeAd) {
                requestAd()
            }
        } catch (e: Exception) {
            // An exception while applying the list hides the container rather than leaving stale
            // content.
            mFlBettingFragment.visibility = View.GONE
            e.printStackTrace()
        }
    }

    override fun getBeggingListErr(code: Int) {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
        // On an error code or an exception the fragment shows its empty state, and the container's
        // visibility is left unchanged.
        mActivityBettingFragment?.setEmptyData()
    }

    override fun getBeggingListException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
        mActivityBettingFragment?.setEmptyData()
    }


    /**
     * Leaving through the system back button reports RESULT_OK, the same as the on-screen back
     * control.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, BettingActivity::class.java)
            // The caller must match ActivityListFragment.REQUEST_CODE_REFRESH in its
            // onActivityResult, which is why an Activity is required rather than any Context.
            context.startActivityForResult(intent, ActivityListFragment.REQUEST_CODE_REFRESH)
        }
    }

}
