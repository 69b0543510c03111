/*
 * Runs the activity tab of the home screen: a two-column grid of entry tiles, a floating banner
 * icon, a click-earn button, a relax-zone image, a list of unfinished tasks and a flipping notice
 * bar. Loads go through ActivityTaskPresenter and MainPresenterImpl, and their results come back
 * through the ActivityTaskView callbacks, which fill the views and end the pull-to-refresh. Every
 * load path first checks for no network and for an active VPN or proxy when key_is_disable_vpn is
 * set, and then shows the error layout or the close-VPN layout from a ViewStub instead of the
 * list. An AppLovin rewarded ad is created and reloaded with backoff, and it is shown when the
 * video entry's click id arrives. Taps on tiles, banners and tasks open screens for a result, and
 * onActivityResult turns those results into refreshes or user-info reloads.
 */
package app.ellatia

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.google.android.material.imageview.ShapeableImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.activity.mtab.adapter.ActivityEntryAdapter
import com.solnevo.money.duit.ui.activity.mtab.adapter.UnDoneTaskListAdapter
import com.solnevo.money.duit.ui.activity.mtab.entity.ActivityEllatiaListEntity
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeDurationEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tyk.base.net.NetworkTypeEnum
import app.base.BaseFragment
import app.model.ActionLink
import app.model.BannerInfo
import app.model.EntryListData
import app.model.FloatBannerWrapper
import app.model.RewardedVideoWrapper
import app.model.TaskEntity2
import app.model.TaskInfo
import app.user2.PlacementInfo
import app.presenter.ActivityTaskApi
import app.presenter.ActivityTaskPresenter
import ui.RulePopupWindow
import app.ui.ScrollContainer
import app.ui.ShareDialog
import app.exchange2.ExchangeActivity
import app.exchange2.ExchangeDetailActivity
import app.exchange2.ExchangeDetailActivity2
import app.exchange2.ExchangeDetailActivity3
import app.exchange2.ExchangeItemDetailActivity
import app.util.AnalyticsHelper
import app.util.AppLog
import app.util.ImageLoader
import app.util.PrefsHelper
import app.util2.OpenAppUtils
import network.NetworkUtils
import app.dialog.TextDialog
import main.MainPresenter
import main.MainPresenterImpl
import app.task.ui.TaskNavigator
import ad.callback.HomeActivity
import app.config.AppSession
import settings.NotificationSettingActivity
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Must sit in a HomeActivity. init, the click-earn check-in target and getActivityEntryList cast
 * the host activity to that type.
 */
class ActivityListFragment : BaseFragment(), ActivityTaskView, View.OnClickListener {
    /**
     * Request codes 18, 19 and 20 are routed by onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_NOTIFICATION_SETTING = 18
        /**
         * Set true by getActivityBanner and false by the banner error and exception callbacks.
         * Because it lives in the companion, every instance in the process shares it.
         */
        private var loadNativeAd = false
        const val AD_VIEW_TAG = "ad_view_tag"
        /**
         * A RESULT_OK result with this code triggers autoRefresh. Any other result also refreshes,
         * because it misses every earlier branch and lands in the else branch.
         */
        const val REQUEST_CODE_REFRESH = 19
        /**
         * Only a result code of -6001 refreshes for this request code. The type-5 entry tile in
         * init passes the literal 20, which is the same value.
         */
        const val REQUEST_CODE_SCRATCH_DETAIL = 20
    }

    private val TAG = "NC"

    /**
     * Set by getActivityEntryVideo just before the rewarded ad shows. When the user comes back,
     * onResume reads it to refresh once and then clears it.
     */
    private var isClickBanner = false

    /**
     * Gates the banner_sdk_request analytics event. getActivityBanner clears it after logging
     * once, and getActivityBannerErr sets it again on error -6001, so the next successful banner
     * logs the event again.
     */
    private var mIsRequestBanner = true
    private var mIsFirstRequestTask = true

    /**
     * Used by toTaskDetail. Only a RESULT_OK result with this code reloads user info; other
     * results fall through to the refreshing else branch.
     */
    private val REQUEST_CODE_TASK_DETAIL = 51
    /**
     * The same list object is handed to ActivityEntryAdapter in init. getActivityEntryList clears
     * and refills it in place, so the adapter sees new data without being rebuilt. The
     * scratch-card jump checks scan it too.
     */
    private val mActivityEntryEntityList = ArrayList<EntryListData.EntryItem>()

    /**
     * Each flag records whether its ViewStub has been inflated. Once a stub is inflated, show and
     * hide only toggle visibility. reset clears only the blacklist flag.
     */
    private var mIsAlreadyInflateBlacklist = false
    private var mIsAlreadyInflateCloseVpn = false
    private var mRefreshLayout: SmartRefreshLayout? = null

    private var mViStubBlacklist: ViewStub? = null
    private var mViStubCloseVpn: ViewStub? = null
    private var mUnDoneTaskListAdapter: UnDoneTaskListAdapter? = null
    private var mLlayoutTask: LinearLayout? = null
    private var mTxtTaskTitle: TextView? = null
    private var mRecyclerViewTask: RecyclerView? = null
    private lateinit var mRvBanner: RecyclerView
    private lateinit var mIvFloatBanner: ImageView
    private lateinit var mIvGif: LottieAnimationView
    private lateinit var mIvRelaxZone: ShapeableImageView
    private lateinit var mLlRelaxZone: LinearLayout

    private lateinit var mLinearLayoutNoticeContainer: LinearLayout
    private lateinit var mVFNoticeContent: ViewFlipper
    /**
     * True from PullRefreshListener.onRefresh until finishRefresh. While it is true, further
     * onRefresh calls are ignored, and finishRefresh only touches the layout when it is true.
     */
    private var mIsRefreshing = false
    private var mFinishRefreshCount = 0  //刷新的数量
    private lateinit var mRewardedAd: MaxRewardedAd

    /**
     * The latest click-earn result. clickEarn dispatches on its target field.
     */
    private var mActivityClickEarn: TaskEntity2?= null
    /**
     * Captured when a type-6 entry is tapped, before loadPromotion runs. getActivityPromotion uses
     * it as the id passed to ActivityNavigator, because the promotion result does not carry that
     * id.
     */
    private var mPromotionId = 0
    /**
     * Null until the first float banner result arrives. While it is null, the float icon click
     * only calls reportXyz.
     */
    private var mFloatBanner: FloatBannerWrapper? = null


    private var mActivityEntryAdapter: ActivityEntryAdapter? = null

    private var mRulePopupWindow: RulePopupWindow? = null
    private var mRewardDialog: ShareDialog? = null
    /**
     * Counts consecutive rewarded-ad load failures and drives the backoff delay. onAdLoaded sets
     * it back to 0.
     */
    private var retryAttempt = 0
    /**
     * Holds the delayed ad reloads posted by onAdLoadFailed. onDestroy removes them all so no
     * reload runs after the fragment is gone.
     */
    private val mRetryHandler = Handler()

    private var mPresenter: ActivityTaskApi? = null
    private var mCalendar: Calendar? = null

    private var mFirstInitIgnoreUserInfos = false
    private var mMainPresenter: MainPresenter? = null

    private lateinit var mScrollView: ScrollContainer
    private var showNativeAd = false
    private var isInitNativeAd = false
    private lateinit var mClClickEarnContainer: ConstraintLayout

    /**
     * Set once checkJumpScratchEarn has scanned a non-empty entry list. Every later call then
     * returns at once, so the scratch-card check runs at most once per fragment instance.
     */
    private var isCheckedJumpScratchEarn = false

    private val className = javaClass.name

  
    /**
     * Uses the lateinit views, so findView must already have run. Reading an unassigned lateinit
     * property throws.
     */
    override fun registerListener() {
        mRefreshLayout?.setOnRefreshListener(PullRefreshListener()) //下啦刷新

        // The float banner opens its entrance link. Links with the matched prefix always go in-app
        // through ActivityNavigator; other links may go to an external browser first.
        mIvFloatBanner.setOnClickListener {
            reportXyz()
            if (mFloatBanner != null) {
                var needAuth = false
                // Both branches end with the same ActivityNavigator call. The only difference is
                // that the else branch may hand the link to a browser instead.
                if (
                    mFloatBanner!!.floatBanner.entrance!!.startsWith("https://link.example")
                ) {
                    showLoadingDialog(true)
                    try {
                        // needAuth is true only when the daily limit is not reached and points are
                        // earned per minute. For example, reachDailyLimit 0 with pointPerMinute 5
                        // gives true, while reachDailyLimit 1 or pointPerMinute 0 gives false.
                        needAuth =
                            if (mFloatBanner!!.floatBanner.bannerExperience.reachDailyLimit == 0 &&
                                mFloatBanner!!.floatBanner.bannerExperience.pointPerMinute!! > 0
                            ) {
                                true
                            } else {
                                false
                            }


                        // The trailing 0 marks a float banner launch; clickEarn passes 3 and
                        // getActivityPromotion passes 4. A null pointPerMinute, experienceSeconds
                        // or checkSeconds throws inside the try, and the catch below handles it.
                        ActivityNavigator.StartActivityOnResult(
                            this,
                            mFloatBanner!!.floatBanner.entrance,
                            mFloatBanner!!.floatBanner.id.toString(),
                            needAuth,
                            mFloatBanner!!.floatBanner.bannerExperience.experienceSeconds!!,
                            mFloatBanner!!.floatBanner.bannerExperience.checkSeconds!!,
                            0
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // No screen was opened, so the loading dialog shown a few lines earlier is
                        // closed here.
                        dismissLoadingDialog()
                    }
                } else {
                    var isOpenedGameDetail = false
                    // With openThirdPartyBrowser equal to 1, the link goes to openByGoogleBrowser.
                    // Its Boolean result decides whether the in-app fallback below still runs.
                    if (mFloatBanner!!.floatBanner.openThirdPartyBrowser == 1) {
                        isOpenedGameDetail =
                            OpenAppUtils.openByGoogleBrowser(
                                requireActivity(),
                                mFloatBanner!!.floatBanner.entrance
                            )
                    }
                    // Reached when the browser flag is not 1 or the browser did not open the link.
                    // The banner then opens in-app exactly as in the prefix branch.
                    if (!isOpenedGameDetail) {
                        showLoadingDialog(true)
                        try {
                            needAuth =
                                if (mFloatBanner!!.floatBanner.bannerExperience.reachDailyLimit == 0 &&
                                    mFloatBanner!!.floatBanner.bannerExperience.pointPerMinute!! > 0
                                ) {
                                    true
                                } else {
                                    false
                                }

                            ActivityNavigator.StartActivityOnResult(
                                this,
                                mFloatBanner!!.floatBanner.entrance,
                                mFloatBanner!!.floatBanner.id.toString(),
                                needAuth,
                                mFloatBanner!!.floatBanner.bannerExperience.experienceSeconds!!,
                                mFloatBanner!!.floatBanner.bannerExperience.checkSeconds!!,
                                0
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            dismissLoadingDialog()
                        }
                    }
                }

            }
        }


        // Shows a loading dialog and asks for the click-earn task. getActivityClickEarn dismisses
        // the dialog and runs clickEarn; the error callbacks only dismiss it, and error -6004 also
        // shows the blacklist layout.
        mIvGif.setOnClickListener {
            reportXyz()
            showLoadingDialog(false)
            mPresenter?.loadClickEarn()
        }

        // Requests the ellatia list with arguments 10 and 1. getEllaTiaList then opens the list
        // screen, or on an empty result or an error shows a toast and refreshes.
        mIvRelaxZone.setOnClickListener {
            reportXyz()
            showLoadingDialog(false)
            mPresenter?.loadEllatiaList(10, 1)
        }

        mLinearLayoutNoticeContainer.setOnClickListener {
            HomeActivity.ToExchangeListPage(requireActivity())
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_activity_list
    }

    /**
     * Assigns every view this class touches. The nullable ones are read with safe calls, while the
     * lateinit ones must be set before registerListener or init uses them.
     */
    override fun findView(rootView: View) {
        mRefreshLayout = rootView.findViewById(R.id.refresh_activity_list)
        mViStubBlacklist = rootView.findViewById(R.id.vi_stub_blacklist)
        mViStubCloseVpn = rootView.findViewById(R.id.vi_stub_close_vpn)
        mLlayoutTask = rootView.findViewById(R.id.llayout_undone_list)
        mTxtTaskTitle =rootView.findViewById(R.id.txt_task_title)
        mRecyclerViewTask = rootView.findViewById(R.id.recyclerViewTask)
        mRvBanner = rootView.findViewById(R.id.rv_banner)
        mIvFloatBanner = rootView.findViewById(R.id.iv_float_banner)
        mIvGif = rootView.findViewById(R.id.iv_gif)
        mLlRelaxZone = rootView.findViewById(R.id.ll_relax_zone)
        mIvRelaxZone = rootView.findViewById(R.id.iv_relax_zone)
        mLinearLayoutNoticeContainer = rootView.findViewById(R.id.llayout_notice_container)
        mVFNoticeContent = rootView.findViewById(R.id.vf_notice_content)
        mScrollView = rootView.findViewById(R.id.scrollView)
        mClClickEarnContainer = rootView.findViewById(R.id.cl_click_earn_container)

    }

    /**
     * Routes the stored click-earn result by its target. A target outside 1 to 9 does nothing, and
     * nothing happens while mActivityClickEarn is null.
     */
    private fun clickEarn() {
        reportXyz()
        if (mActivityClickEarn != null) {
            // Targets 1 and 2 take the same path: both open the task detail for taskId with the
            // mustGuide flag.
            when (mActivityClickEarn!!.target) {
                1 -> {
                    TaskNavigator.toTaskDetail(this, mActivityClickEarn!!.taskId.toLong(),mActivityClickEarn!!.mustGuide)
                }
                2 -> {
                    TaskNavigator.toTaskDetail(this, mActivityClickEarn!!.taskId.toLong(),mActivityClickEarn!!.mustGuide)
                }
                3 -> {
                    // Prefix links always open in-app. Other links open externally when
                    // openThirdPartyBrowser is 1, and in-app otherwise. needAuth is true whenever
                    // experienceSeconds is above 0; for example, 30 gives true and 0 gives false.
                    if (mActivityClickEarn!!.playEarnLink.entrance.startsWith(
                            "https://link.example"
                        )
                    ) {
                        ActivityNavigator.StartActivityOnResult(
                            this,
                            mActivityClickEarn!!.playEarnLink.entrance,
                            mActivityClickEarn!!.id.toString(),
                            if(mActivityClickEarn!!.playEarnLink.experienceSeconds > 0) true else false,
                            mActivityClickEarn!!.playEarnLink.experienceSeconds,
                            mActivityClickEarn!!.playEarnLink.checkSeconds,
                            3
                        )
                    } else {
                        if (mActivityClickEarn?.playEarnLink?.openThirdPartyBrowser == 1) {
                            OpenAppUtils.openByAnyMeans(requireActivity(), mActivityClickEarn?.playEarnLink?.entrance!!)
                        } else {
                            ActivityNavigator.StartActivityOnResult(
                                this,
                                mActivityClickEarn!!.playEarnLink.entrance,
                                mActivityClickEarn!!.id.toString(),
                                if(mActivityClickEarn!!.playEarnLink.experienceSeconds > 0) true else false,
                                mActivityClickEarn!!.playEarnLink.experienceSeconds,
                                mActivityClickEarn!!.playEarnLink.checkSeconds,
                                3
                            )
                        }
                    }
                }
                4 -> {
                    BettingActivity.start(requireActivity())
                }
                5 -> {
                    GameBannerActivity.start3(requireActivity())
                }
                // Calls showCheckInGuide on the host, so this target needs the host to be a
                // HomeActivity or the cast throws.
                6 -> {
                    (activity as HomeActivity).showCheckInGuide()
                }

                8 -> {
                    HomeActivity.ToInvitePage(requireActivity())
                }
                // Picks the exchange screen. accountType 6 always opens ExchangeActivity.
                // Otherwise appType 1, 2 and 4 open the numbered detail screens, and appType 3 or
                // any other value opens ExchangeDetailActivity.
                7 -> {
                    var intent: Intent? = null
                    if (mActivityClickEarn!!.exchangeData.accountType == 6) {
                        intent = Intent(requireActivity(), ExchangeActivity::class.java)
                    } else {
                        when (mActivityClickEarn!!.exchangeData.appType) {
                            1 -> {
                                intent = Intent(requireActivity(), ExchangeDetailActivity2::class.java)
                            }
                            2 -> {
                                intent = Intent(requireActivity(), ExchangeDetailActivity3::class.java)
                            }
                            3 -> {
                                intent = Intent(requireActivity(), ExchangeDetailActivity::class.java)
                            }
                            4 -> {
                                intent = Intent(requireActivity(), ExchangeItemDetailActivity::class.java)
                            }
                            else -> {
                                intent = Intent(requireActivity(), ExchangeDetailActivity::class.java)
                            }
                        }
                    }
                    // Every exchange screen above gets the same two extras, goodsId and
                    // account_type.
                    intent!!.putExtra("goodsId", mActivityClickEarn!!.exchangeData.exchangeItemId)
                    intent!!.putExtra("account_type",mActivityClickEarn!!.exchangeData.accountType)

                    // Started from the host activity, not the fragment, so result code 17 goes to
                    // the activity's onActivityResult and not through this fragment's routing.
                    requireActivity().startActivityForResult(intent, 17)
                }
                9 -> {
                    ScratchCardActivity.startForResult(requireActivity(), REQUEST_CODE_SCRATCH_DETAIL)
                }
            }
        }
    }

    private fun closeRulePopupWindow() {
    }

    /**
     * Copies the field to a local so the null check and dismiss act on the same reference. The
     * field is cleared whether or not a dialog was showing.
     */
    private fun closeRewardDialog() {
        val tmpRewardDialog = mRewardDialog
        if (tmpRewardDialog != null && tmpRewardDialog.isShowing) {
            tmpRewardDialog.dismiss()
        }
        mRewardDialog = null
    }

    /**
     * The first data load when the tab is lazily shown. It does not set mIsRefreshing, so its
     * finishRefresh(false) calls only clear that flag and never touch the refresh layout.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        // With no network, it shows the error dialog and stops before creating the ad or starting
        // any load.
        if (NetworkUtils.getNetworkType(activity) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
            return
        }
        // 如果开启了 Vpn 开关则不请求网络
        if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(
                requireActivity()
            )) && PrefsHelper.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            // With a VPN or proxy active while key_is_disable_vpn is set, it shows the close-VPN
            // layout instead of the list and loads nothing.
            showCloseVpnLayout()
            finishRefresh(false)
            return
        } else {
            showActivityListLayout()
        }

        // mRewardedAd is lateinit and first assigned here or in refresh(). getActivityEntryVideo
        // reads it, so one of them must have run before a video entry result arrives.
        createRewardedAd()

        // Four requests start in parallel, each answered through its own callback. The entry list
        // result is the one that ends the refresh state.
        mMainPresenter?.refreshUserInfo()
        mPresenter?.loadFloatBanner()
        mPresenter?.loadEntryList()
        mPresenter?.loadUndoneTasks()

        // Logs the same three request events that refresh logs, so the first load and
        // pull-to-refresh loads are counted alike.
        var bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("activitylist_dailycheckin_request", bundle)

        bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("instantgame_request", bundle)

        bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        AnalyticsHelper.getInstance()
            .logEvent("banner_server_request", bundle)
    }

    /**
     * Builds the presenters and the entry grid. The tile click handler reads mPresenter, so the
     * presenter is created before any tile can be tapped.
     */
    override fun init() {

        reset()

        mPresenter = ActivityTaskPresenter(this)
        // The host is cast with `as HomeActivity?`, so a null activity passes through but a host
        // of another type throws.
        mMainPresenter = MainPresenterImpl(activity as HomeActivity?)

        mCalendar = Calendar.getInstance()

        // Load-more is turned off, so the only gesture the layout handles is pull-to-refresh.
        mRefreshLayout?.setEnableLoadMore(false)

        // A two-column vertical grid for the entry tiles, even though the local is named
        // linearLayoutManager.
        val linearLayoutManager = GridLayoutManager(
            requireActivity(),
            2,
            RecyclerView.VERTICAL,
            false
        )
        mActivityEntryAdapter = ActivityEntryAdapter(requireActivity(), mActivityEntryEntityList)
        mActivityEntryAdapter!!.setOnItemClickListener(object : ActivityEntryAdapter.OnItemClickListener {
            override fun onItemClick(activityEntryEntity: EntryListData.EntryItem) {
                reportXyz()
                // Dispatches on entryType. Types 1 and 3 to 5 need count above 0 and otherwise
                // show a "count zero" toast. Type 2 with count 0 does nothing at all. Type 6 has
                // no count check.
                when (activityEntryEntity.entryType) {

                    1 -> {
                        if (activityEntryEntity.count > 0) {
                            BettingActivity.start(requireActivity())
                        } else {
                            showToastDialog(R.string.llayout_betting_counts_zero)
                        }
                    }
                    // Asks the server for a video click id. getActivityEntryVideo then shows the
                    // rewarded ad if it is ready.
                    2 -> {
                        if (activityEntryEntity.count > 0) {
                            showLoadingDialog(false)
                            mPresenter?.loadEntryVideo()
                        }
                    }
                    3 -> {
                        if (activityEntryEntity.count > 0) {
                            AnswerRewardActivity.start(requireActivity())
                        } else {
                            showToastDialog(R.string.llayout_answer_reward_counts_zero)
                        }
                    }
                    4 -> {
                        if (activityEntryEntity.count > 0) {
                            GameBannerActivity.start3(requireActivity())
                        } else {
                            showToastDialog(R.string.llayout_game_banner_counts_zero)
                        }
                    }
                    // A zero count also triggers autoRefresh, so the tile's count is fetched again
                    // after the toast.
                    5 -> {
                        if (activityEntryEntity.count > 0) {
                            ScratchCardActivity.startForResult(requireActivity(), 20)
                        } else {
                            showToastDialog(R.string.llayout_scratch_counts_zero)
                            mRefreshLayout?.autoRefresh()
                        }
                    }
                    // Stores the promotion id first, because getActivityPromotion needs it and its
                    // result does not carry it.
                    6 -> {
                        mPromotionId = activityEntryEntity.promotionId
                        showLoadingDialog(false)
                        mPresenter?.loadPromotion(activityEntryEntity.promotionId)
                    }
                }
            }
        })

        mRvBanner.setLayoutManager(linearLayoutManager)
        mRvBanner.adapter = mActivityEntryAdapter
    }

    fun lazyPreloadTabData() {
        // Marks the preload's refresh(). That refresh skips the MainPresenter loads and clears this
        // flag, because lazyLoadData already calls refreshUserInfo; a later refresh (a screen's
        // result) loads the user's points.
        mFirstInitIgnoreUserInfos = true
        mRefreshLayout?.autoRefresh()
    }

    /**
     * Clears the refresh state and the blacklist inflate flag before init wires anything.
     */
    private fun reset() {
        mIsRefreshing = false
        mIsAlreadyInflateBlacklist = false
        mFinishRefreshCount = 0
    }

    /**
     * Ends the pull-to-refresh animation with the given success flag, but only while a refresh is
     * marked as running. The flag is then always cleared.
     */
    private fun finishRefresh(success: Boolean) {
        if (mIsRefreshing) {
            mRefreshLayout?.finishRefresh(success)
        }
        mIsRefreshing = false
    }

    /**
     * The body of a pull-to-refresh. It has the same network and VPN gates as lazyLoadData, but it
     * builds the rewarded ad only when none exists yet, and it gates the MainPresenter loads on
     * mFirstInitIgnoreUserInfos.
     */
    private fun refresh() {
        if (activity == null) {
            finishRefresh(false)
            return
        }
        if (NetworkUtils.getNetworkType(requireActivity()) === NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefresh(false)
            return
        } else if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(
                requireActivity()
            )) && PrefsHelper.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            finishRefresh(false)
            showCloseVpnLayout()
            return
        } else {
            showActivityListLayout()
        }

        // lazyLoadData always builds a new ad. Here one is built only when mRewardedAd was never
        // assigned, so repeated refreshes reuse the same ad and listener.
        if (!::mRewardedAd.isInitialized) {
            createRewardedAd()
        }

        // The same three ActivityTaskApi loads as lazyLoadData. getActivityEntryList or its error
        // callbacks call finishRefresh to end this refresh.
        mPresenter?.loadFloatBanner()
        mPresenter?.loadEntryList()
        mPresenter?.loadUndoneTasks()

        // Runs on every refresh except the preload's, which only clears the flag in the else branch.
        if (!mFirstInitIgnoreUserInfos) {
            mMainPresenter?.refreshUserInfo()
            mMainPresenter?.loadPoints()

            // loadInterstitial is skipped only for a new user who has not yet seen guide_task_list.
            // Everyone else gets it on each refresh.
            if(PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")
                && !PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list"))
            {

            }else{
                mMainPresenter?.loadInterstitial()
            }


            mMainPresenter?.loadLeaderboardReward()
            mMainPresenter?.loadFirstExchangeAlerts()

            mMainPresenter?.loadFloatBanner()


        }else{
            mFirstInitIgnoreUserInfos =false
        }


        // Logs the same request events as lazyLoadData on every refresh, including the preload
        // refresh.
        var bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("action", "loadactivitylist")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("activitylist_dailycheckin_request", bundle)

        bundle = Bundle()
        bundle.putString("module", "activity")
        bundle.putString("page", "activitylist")
        bundle.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("instantgame_request", bundle)

        bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        AnalyticsHelper.getInstance()
            .logEvent("banner_server_request", bundle)
    }

    /**
     * Public entry point for other screens. autoRefresh puts the layout into its refreshing state,
     * which calls PullRefreshListener.onRefresh and then refresh.
     */
    fun refreshDataList() {
        mRefreshLayout?.autoRefresh()
    }


    fun updateListData() {
    }

    /**
     * Single gate for starting a refresh. It marks mIsRefreshing and resets mFinishRefreshCount
     * before refresh runs, so a second pull during a running refresh is ignored.
     */
    private inner class PullRefreshListener : OnRefreshListener {

        override fun onRefresh(refreshLayout: RefreshLayout) {
            if (!mIsRefreshing) {
                mFinishRefreshCount = 0
                mIsRefreshing = true
                refresh()
            }
        }
    }


    /**
     * Hides both stub layouts and shows the scroll content and the click-earn container. This
     * undoes showBlacklistLayout, which also hides that container.
     */
    private fun showActivityListLayout() {
        hideBlacklistLayout()
        hideCloseVpnLayout()
        mScrollView.visibility = View.VISIBLE
        mClClickEarnContainer.visibility = View.VISIBLE
    }

    private fun hideActivityListLayout() {
        mScrollView.visibility = View.GONE
    }

    /**
     * Shows the blacklist layout. Unlike the close-VPN layout, it also hides the click-earn
     * container.
     */
    private fun showBlacklistLayout() {
        hideCloseVpnLayout()
        hideActivityListLayout()
        mClClickEarnContainer.visibility = View.GONE
        // The first call inflates the stub. If the stub was already inflated, for example after
        // reset cleared the flag, inflate throws IllegalStateException, and the catch sets VISIBLE
        // instead, which an inflated ViewStub forwards to its inflated view.
        if (!mIsAlreadyInflateBlacklist) {
            try {
                mViStubBlacklist?.inflate()
            } catch (e: IllegalStateException) {
                mViStubBlacklist?.visibility = View.VISIBLE
            }

            mIsAlreadyInflateBlacklist = true
        } else {
            mViStubBlacklist?.visibility = View.VISIBLE
        }
    }

    /**
     * Only touches the stub once it has been inflated. After inflation, setting visibility on the
     * stub reaches the inflated view.
     */
    private fun hideBlacklistLayout() {
        if (mIsAlreadyInflateBlacklist) {
            mViStubBlacklist?.visibility = View.GONE
        }
    }

    private fun showCloseVpnLayout() {
        hideBlacklistLayout()
        hideActivityListLayout()

        if (!mIsAlreadyInflateCloseVpn) {
            try {
                mViStubCloseVpn?.inflate()
            } catch (e: IllegalStateException) {
                mViStubCloseVpn?.visibility = View.VISIBLE
            }
            mIsAlreadyInflateCloseVpn = true
        } else {
            mViStubCloseVpn?.visibility = View.VISIBLE
        }
    }

    private fun hideCloseVpnLayout() {
        if (mIsAlreadyInflateCloseVpn) {
            mViStubCloseVpn?.visibility = View.GONE
        }
    }

    /**
     * Any loading dialog left up before leaving the screen is closed on return. The VPN gate runs
     * before the refresh check, so a blocked state returns without refreshing and leaves
     * isClickBanner set for a later resume.
     */
    override fun onResume() {
        super.onResume()


        dismissLoadingDialog()


        if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isProxyEnabled(
                requireActivity()
            )) && PrefsHelper.getInstance(requireActivity())
                .getBoolean("key_is_disable_vpn")
        ) {
            showCloseVpnLayout()
            return
        } else {
            hideCloseVpnLayout()
        }

        // After a rewarded video was requested, the return to this screen refreshes once so the
        // entry counts update. The flag is then cleared.
        if (isClickBanner) {
            refreshDataList()
        }

        isClickBanner = false
    }


    /**
     * Opens a task by id with an empty taskCategory. The show and click URLs are added only when
     * they are non-empty. The fragment starts it with request code 51, so onActivityResult reloads
     * user info on RESULT_OK.
     */
    private fun toTaskDetail(
        activity: Context,
        taskId: Long,
        showUrl: String,
        clickUrl: String
    ) {
        val intent = Intent(activity, TaskNavigator::class.java)
        intent.putExtra("taskId", taskId)
        intent.putExtra("taskCategory", "")

        if (!TextUtils.isEmpty(showUrl)) {
            intent.putExtra("task_show_url", showUrl)
        }

        if (!TextUtils.isEmpty(clickUrl)) {
            intent.putExtra("task_click_url", clickUrl)
        }

        startActivityForResult(intent, REQUEST_CODE_TASK_DETAIL)
    }

    /**
     * Opens the scratch card at most once per install for a new user whose list holds a type-5
     * entry with count above 0. It returns at once when the fragment is detached or
     * key_is_new_user is false.
     */
    fun autoJumpScratchEarn() {
        if (activity != null && isAdded) {
            if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user")) {
                return
            }
            if (mActivityEntryEntityList.isNotEmpty()) {
                for (entity: EntryListData.EntryItem in mActivityEntryEntityList) {
                    if (entity.entryType == 5 && entity.count > 0) {
                        // When the session says the user is not new, the once-only key is set
                        // without opening anything, so the card never auto-opens later for this
                        // install.
                        if (AppSession.getInstance().isNewUser()) {
                            if (!PrefsHelper.getInstance(requireActivity())
                                    .getBoolean("key_is_already_auto_jump_scratch_earn")
                            ) {
                                ScratchCardActivity.startForResult(
                                    requireActivity(),
                                    REQUEST_CODE_SCRATCH_DETAIL
                                )

                                PrefsHelper.getInstance(requireActivity())
                                    .putBoolean("key_is_already_auto_jump_scratch_earn", true)
                            }

                        } else {
                            PrefsHelper.getInstance(requireActivity())
                                .putBoolean("key_is_already_auto_jump_scratch_earn", true)
                        }
                        // key_is_new_user is cleared only after both guide flags are set, so the
                        // scratch check keeps running on later calls until the guides are done.
                        if(PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list") &&
                            PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_detail_go")){
                            PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_new_user",false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Same scratch-card logic as autoJumpScratchEarn, but without the attached check or the early
     * return, and guarded so it runs only once per instance.
     */
    fun checkJumpScratchEarn() {
        if (isCheckedJumpScratchEarn) {
            return
        }

        if ((PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user"))) {
            if (mActivityEntryEntityList.isNotEmpty()) {
                for (entity: EntryListData.EntryItem in mActivityEntryEntityList) {
                    if (entity.entryType == 5 && entity.count > 0) {
                        if (AppSession.getInstance().isNewUser()) {
                            if (!PrefsHelper.getInstance(requireActivity())
                                    .getBoolean("key_is_already_auto_jump_scratch_earn")
                            ) {
                                ScratchCardActivity.startForResult(
                                    requireActivity(),
                                    REQUEST_CODE_SCRATCH_DETAIL
                                )

                                PrefsHelper.getInstance(requireActivity())
                                    .putBoolean("key_is_already_auto_jump_scratch_earn", true)
                            }

                        } else {
                            PrefsHelper.getInstance(requireActivity())
                                .putBoolean("key_is_already_auto_jump_scratch_earn", true)
                        }
                        if(PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list") &&
                            PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_detail_go")){
                            PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_new_user",false)
                        }
                    }
                }
                // Set only when the list was non-empty. An empty list leaves the check open, so
                // the next entry list result tries again.
                isCheckedJumpScratchEarn = true
            }

        }

    }

    override fun onClick(v: View) {
        v.id
    }


    /**
     * Removes the pending ad reload callbacks so they cannot fire after destruction, then closes
     * the reward dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRetryHandler.removeCallbacksAndMessages(null)

        closeRewardDialog()
        closeRulePopupWindow()
    }

    /**
     * On becoming visible, it re-applies the VPN gate so switching tabs shows or hides the
     * close-VPN layout without a reload.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isAdded && isVisibleToUser) {
            if ((NetworkUtils.isVpnConnected(requireActivity()) ||
                        NetworkUtils.isProxyEnabled(requireActivity()))
                && PrefsHelper.getInstance(requireActivity())
                    .getBoolean("key_is_disable_vpn")
            ) {
                showCloseVpnLayout()
                return
            } else {
                hideCloseVpnLayout()
            }
        }
    }

    /**
     * The branches are checked in order. Codes 51 and 19 act only on RESULT_OK, and any other
     * result for them falls to else. Code 20 acts only on -6001. For example, request 51 with
     * RESULT_CANCELED ends in else and refreshes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.i(TAG + " request code : $requestCode")
        when {
            requestCode == REQUEST_CODE_NOTIFICATION_SETTING -> {
                // Check-in notifications count as on only when both the normal setting and the
                // check-in type are 1. The result is kept in the session and in prefs.
                if(AppSession.getInstance().normalNotificationSetting==1 && AppSession.getInstance().checkInNotificationType==1) {
                    AppSession.getInstance().checkInNotificationSetting = 1
                    PrefsHelper.getInstance(AppSession.getInstance().context).putInt("checkInNotificationSetting", 1)

                    var bundle = Bundle()
                    bundle.putString("module", "activity")
                    bundle.putString("page", "activitylist")
                    bundle.putString("action", "setnotice")
                    bundle.putString("event_type", "others")
                    AnalyticsHelper.getInstance().logEvent("setnotice_success", bundle)

                    bundle = Bundle()
                    bundle.putString("module", "activity")
                    bundle.putString("page", "activitylist")
                    bundle.putString("action", "loadactivitylist")
                    bundle.putString("event_type", "others")
                    bundle.putString("page_info", "show_on")
                    AnalyticsHelper.getInstance().logEvent("activitylist_dailycheckin_status", bundle)

                }else{
                    AppSession.getInstance().checkInNotificationSetting = 0
                    PrefsHelper.getInstance(AppSession.getInstance().context).putInt("checkInNotificationSetting", 0)

                    var bundle = Bundle()
                    bundle.putString("module", "activity")
                    bundle.putString("page", "activitylist")
                    bundle.putString("action", "setnotice")
                    bundle.putString("event_type", "error")
                    AnalyticsHelper.getInstance().logEvent("setnotice_fail", bundle)
                }




            }
            // Returning from any ActivityNavigator screen closes the loading dialog that the
            // banner, click-earn and promotion launches left up, and reloads user info.
            requestCode == ActivityNavigator.REQUEST_CODE -> {
                dismissLoadingDialog()

                mMainPresenter?.refreshUserInfo()
            }

            requestCode == REQUEST_CODE_TASK_DETAIL && resultCode == Activity.RESULT_OK -> {
                mMainPresenter?.refreshUserInfo()
            }
            requestCode == REQUEST_CODE_REFRESH && resultCode == Activity.RESULT_OK -> {
                mRefreshLayout?.autoRefresh()
            }
            requestCode == REQUEST_CODE_SCRATCH_DETAIL -> {
                if (resultCode == -6001) {
                    mRefreshLayout?.autoRefresh()
                }
            }
            else -> {
                // Codes with no branch of their own, plus 51 and 19 without RESULT_OK, refresh the
                // whole tab.
                mRefreshLayout?.autoRefresh()
            }
        }
    }


    /**
     * The click-earn result is stored first, because clickEarn reads it from the field.
     */
    override fun getActivityClickEarn(activityClickEarnEntity: TaskEntity2) {
        dismissLoadingDialog()
        mActivityClickEarn = activityClickEarnEntity
        clickEarn()
    }

    /**
     * Error code -6004 switches to the blacklist layout; any other code hides it.
     */
    override fun getActivityClickEarnErr(errCode: Int) {

        if (errCode == -6004) {
            showBlacklistLayout()
        }else{
            hideBlacklistLayout()
        }

        dismissLoadingDialog()
    }

    override fun getActivityClickEarnException(errMsg: String, e: Throwable) {

        dismissLoadingDialog()
    }

    /**
     * Also ends the refresh. The -6004 blacklist layout is what shows the error state.
     */
    override fun getActivityEntryListErr(errCode: Int) {
        if (errCode == -6004) {
            showBlacklistLayout()
        }else{
            hideBlacklistLayout()
        }
        finishRefresh(true)
    }

    override fun getActivityEntryListException(errMsg: String, e: Throwable) {
        finishRefresh(true)
    }

    /**
     * The video entry request failed, so the loading dialog from the tile tap is closed and a
     * toast is shown. The ad is not shown.
     */
    override fun getActivityEntryVideoErr(errCode: Int) {
        dismissLoadingDialog()
        showToastDialog(R.string.activity_entry_video_toast)
    }

    override fun getActivityEntryVideoException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        showToastDialog(R.string.activity_entry_video_toast)
    }

    override fun getActivityFloatBannerErr(errCode: Int) {
    }

    override fun getActivityFloatBannerException(errMsg: String?, e: Throwable?) {
    }

    /**
     * Same handling as an empty ellatia list: toast, then refresh so the relax zone image is
     * evaluated again.
     */
    override fun getEllaTiaListErr(errCode: Int) {
        dismissLoadingDialog()
        showToastDialog(R.string.activity_ellatia_list_toast)
        mRefreshLayout?.autoRefresh()
    }

    override fun getEllaTiaListException(errMsg: String, e: Throwable) {
        dismissLoadingDialog()
        showToastDialog(R.string.activity_ellatia_list_toast)
        mRefreshLayout?.autoRefresh()
    }

    /**
     * Ends the refresh, replaces the shared tile list and redraws the whole grid. The relax zone
     * shows only when ellatiaImage is non-empty. The scratch-card check runs only on tab position
     * 2, for an SMS-verified user, after the first tab is set.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun getActivityEntryList(activityEntriesEntity: EntryListData) {
        finishRefresh(true)
        mActivityEntryEntityList.clear()
        mActivityEntryEntityList.addAll(activityEntriesEntity.entries)
        mActivityEntryAdapter?.notifyDataSetChanged()
        var isHideLayout = true
        isHideLayout = TextUtils.isEmpty(activityEntriesEntity.ellatiaImage)
        if (isHideLayout) {
            mLlRelaxZone.setVisibility(View.GONE)
        } else {
            mLlRelaxZone.setVisibility(View.VISIBLE)
            ImageLoader.loadImageRgb565(requireActivity(), activityEntriesEntity.ellatiaImage, mIvRelaxZone)
        }

        val home: HomeActivity? = activity as HomeActivity?
        if(home!= null && home.getCurrentTabPosition() == 2 &&
            AppSession.getInstance().isSmsVerified && home.isAlreadySetFirstPageTab
        ){
            checkJumpScratchEarn()
        }
    }

    /**
     * Marks isClickBanner so the return from the ad refreshes the counts. If the ad is ready, it
     * shows with placement "Activity" and the click id as custom data.
     */
    override fun getActivityEntryVideo(activityEntryVideoEntity: RewardedVideoWrapper) {
        dismissLoadingDialog()
        isClickBanner = true

        if (mRewardedAd.isReady()) {
            val extraString: String = activityEntryVideoEntity.rewardedVideoData.clickId
            AppLog.d(TAG, "extra = $extraString")
            mRewardedAd.showAd("Activity", extraString)
            AppLog.d(TAG, "视频播放成功")
        } else {
            // The ad is not loaded, so the loading dialog stays for six one-second delays, about 6
            // s. Then it is closed and the failure toast is shown. The coroutine is tied to
            // lifecycleScope, so it stops if the fragment is destroyed.
            showLoadingDialog(false)

            lifecycleScope.launch {
                for (i in 5 downTo 0) {
                    delay(1000)
                }

                dismissLoadingDialog()
                showToastDialog(R.string.activity_entry_video_toast)
            }
        }
    }

    /**
     * Stores the wrapper for the click handler. The icon is hidden when floatIcon is null or
     * empty; otherwise it is loaded in RGB_565.
     */
    override fun getActivityFloatBanner(activityFloatBannerEntity: FloatBannerWrapper?) {
        mFloatBanner = activityFloatBannerEntity
        if (TextUtils.isEmpty(activityFloatBannerEntity!!.floatBanner?.floatIcon)) {
            mIvFloatBanner.setVisibility(View.GONE)
        } else {
            mIvFloatBanner.setVisibility(View.VISIBLE)
            ImageLoader.loadImageRgb565(requireActivity(), mFloatBanner!!.floatBanner.floatIcon, mIvFloatBanner)
        }
    }

    /**
     * Routes the promotion link like click-earn target 3, but passes mPromotionId as the id and 4
     * as the trailing code.
     */
    override fun getActivityPromotion(activityPromotionEntity: ActionLink?) {
        dismissLoadingDialog()
        val activityPromotion = activityPromotionEntity!!
        if (activityPromotion.link?.startsWith("https://link.example")!!) {
            ActivityNavigator.StartActivityOnResult(
                this,
                activityPromotion?.link,
                mPromotionId.toString(),
                if(activityPromotion.experienceSeconds > 0) true else false,
                activityPromotion.experienceSeconds,
                activityPromotion.checkSeconds,
                4
            )
        } else {

            if (activityPromotionEntity?.openThirdPartyBrowser == 1) {
                OpenAppUtils.openByAnyMeans(requireActivity(), activityPromotionEntity.link!!)
            } else {
                ActivityNavigator.StartActivityOnResult(
                    this,
                    activityPromotion.link,
                    mPromotionId.toString(),
                    if(activityPromotion.experienceSeconds > 0) true else false,
                    activityPromotion.experienceSeconds,
                    activityPromotion.checkSeconds,
                    4)
            }

        }
    }

    /**
     * Error -2002 shows the close-VPN message and refreshes, which lets the refresh's VPN gate
     * swap in the close-VPN layout. Other codes show a generic error toast.
     */
    override fun getActivityPromotionErr(errCode: Int) {
        if (!mIsDestroyed) {

            dismissLoadingDialog()

            if (errCode == -2002) {
                showToastDialog(R.string.close_vpn)
                mRefreshLayout?.autoRefresh()
            } else {
                toast(R.string.sys_error)
            }

            AppLog.e("[getActivityPromotionErr]" + mIsDestroyed + ", errCode::" + errCode)
        }
    }

    override fun getActivityPromotionException(errMsg: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            dismissLoadingDialog()

            toast(R.string.sys_error)
            AppLog.e("[getActivityPromotionException]" + mIsDestroyed + ", errMsg:" + errMsg + ",e:" + e?.message)
        }
    }

    override fun getEllaTiaList(activityEllaTiaList: ActivityEllatiaListEntity) {
        dismissLoadingDialog()
        val tmpListEntities = activityEllaTiaList.list
        // An empty ellatia list does not open the list screen. It shows a toast and refreshes so
        // the entry can be re-evaluated.
        if (tmpListEntities.isNotEmpty() == true) {
            EllatiaListActivity.start(requireActivity())
        } else {
            showToastDialog(R.string.activity_ellatia_list_toast)
            mRefreshLayout?.autoRefresh()
        }
    }

    /**
     * On an undone-task exception, the task section is hidden instead of showing stale rows.
     */
    override fun getUndoneTaskException(errMsg: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            mLlayoutTask?.visibility = View.GONE
        }
        AppLog.e("[getUndoneTaskException]" + mIsDestroyed + ", errMsg:" + errMsg + ",e:" + e?.message)
    }

    /**
     * Builds the task adapter and its layout manager once, on the first result. Later results only
     * submit a new list and title, and then make the section visible.
     */
    override fun getUndoneTaskList(unDoneTaskEntity: TaskInfo?) {
        if (!mIsDestroyed) {
            mIsFirstRequestTask = false
            if (mUnDoneTaskListAdapter == null) {
                mUnDoneTaskListAdapter = UnDoneTaskListAdapter(requireActivity())
                mUnDoneTaskListAdapter?.setOnItemClickListener(object : UnDoneTaskListAdapter.OnTaskClickListener {
                    // A tapped task row opens the task detail with empty show and click URLs, so
                    // neither URL extra is added.
                    override fun onTaskClick(data: TaskInfo.TaskItem) = toTaskDetail(requireActivity(), data.id, "", "")
                })
                mRecyclerViewTask?.layoutManager = LinearLayoutManager(requireActivity())
                mRecyclerViewTask?.adapter = mUnDoneTaskListAdapter
            }
            mUnDoneTaskListAdapter?.submitList(unDoneTaskEntity?.taskList)
            mTxtTaskTitle?.text = unDoneTaskEntity?.title
            mLlayoutTask?.visibility = View.VISIBLE
            AppLog.i("[getUndoneTaskList]" + mIsDestroyed + ", unDoneTaskEntity::" + unDoneTaskEntity)

            if (!isInitNativeAd) {
                initNaviteAd()
            }
            if (!showNativeAd) {
                requestAd()
            }
        }
    }

    /**
     * On an undone-task error code, the section is hidden the same way as on an exception.
     */
    override fun getUndoneTaskListErr(errCode: Int) {
        if (!mIsDestroyed) {
            mLlayoutTask?.visibility = View.GONE
        }
        AppLog.e("[getUndoneTaskListErr]" + mIsDestroyed + ", errCode::" + errCode)
    }

    /**
     * Shows a text dialog. When startSeting is true, closing it logs setting_enter and opens the
     * notification settings with request code 18, whose result onActivityResult turns into the
     * check-in setting.
     */
    private fun showToastDialog(message: String, startSeting: Boolean) {
        if (activity == null) return
        val dialog = TextDialog(requireActivity())

        dialog.setMessage(message)
        dialog.setOnDismissListener {
            if (startSeting) {
                val bundle = Bundle()
                bundle.putString("module", "account")
                bundle.putString("page", "systemsetting")
                bundle.putString("action", "setsetting")
                bundle.putString("event_type", "pageview")
                bundle.putString("reference_way", "dailycheckin")
                AnalyticsHelper.getInstance().logEvent("setting_enter", bundle)

                startActivityForResult(
                    Intent(AppSession.getInstance().context, NotificationSettingActivity::class.java),
                    REQUEST_CODE_NOTIFICATION_SETTING
                )
            }
        }
        dialog.show()
    }

    private fun requestAd() {

    }

    /**
     * The user identifier is set on the SDK before the rewarded instance is fetched. The listener
     * then keeps an ad loaded: it reloads after the ad is hidden, after a display failure, and
     * after a load failure with a delay.
     */
    private fun createRewardedAd() {
        AppLovinSdk.getInstance(requireActivity()).setUserIdentifier(AppSession.getInstance().userId)
        mRewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID", requireActivity())

        val listener = object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'   
                // Reset retry attempt
                retryAttempt = 0
                AppLog.i("mRewardedAd onAdLoaded$ad")
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Retry with exponentially higher delays up to a maximum delay of 64 seconds
                AppLog.i(
                    "mRewardedAd onAdLoadFailed : $adUnitId,$error"
                )

                // The delay is 2 raised to min(6, retryAttempt) seconds. The first failure waits 2
                // s, the third 8 s, and the sixth and every later one 64 s.
                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(
                        min(6, retryAttempt).toDouble()
                    ).toLong()
                )
                mRetryHandler.postDelayed({ mRewardedAd.loadAd() }, delayMillis)
            }

            // A display failure reloads at once, without the backoff, and without touching
            // retryAttempt.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AppLog.i("mRewardedAd onAdDisplayFailed$ad,$error")
                // Rewarded ad failed to display, load the next ad
                mRewardedAd.loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AppLog.i("mRewardedAd onAdDisplayed$ad")
            }

            override fun onAdClicked(ad: MaxAd) {
                AppLog.i("mRewardedAd onAdClicked$ad")
            }

            // Loads the next ad as soon as this one closes, so a later video entry can find one
            // ready.
            override fun onAdHidden(ad: MaxAd) {
                AppLog.i("mRewardedAd onAdHidden$ad")
                mRewardedAd.loadAd()
            }

            // Logs the reward only; this class does no reward bookkeeping.
            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AppLog.i("mRewardedAd onUserRewarded$ad,$reward")
                // Rewarded ad was displayed and user should receive the reward   
            }
        }
        mRewardedAd.setListener(listener)

        // Load the first ad
        mRewardedAd.loadAd()
    }

    /**
     * Joins the gameId of each item with commas. For example, ids 3, 7 and 9 give "3,7,9", because
     * the trailing comma is dropped. A null or empty list gives "", and any exception is logged to
     * Crashlytics when it has a message and gives "".
     */
    private fun getGameIds(mGameList: MutableList<BannerInfo.BannerItem>?): String {
        try {
            val gameIds = StringBuilder()
            if (mGameList == null || mGameList.isEmpty()) {
                return ""
            } else {
                for (item in mGameList!!) {
                    gameIds.append(item.gameId)
                    gameIds.append(",")
                }
                if (gameIds.isNotEmpty()) {
                    gameIds.deleteCharAt(gameIds.length - 1)
                }
            }

            return gameIds.toString()
        } catch (e: Exception) {
            if (e.message != null) {
                FirebaseCrashlytics.getInstance().log(e.message ?: "")
            }

            return ""
        }
    }

    /**
     * Presenter result for a task tap. With enable 1 and a non-null taskId, it opens the task
     * detail. A taskId that is not numeric throws from toLong. Otherwise it shows tipWords and
     * reloads the undone tasks.
     */
    fun taskClickable(enable: Int, tipWords: String?, taskId: String?, showUrl: String, clickUrl: String) {

        if (!mIsDestroyed) {
            AppLog.i("[taskClickable]" + mIsDestroyed + ", enable::" + enable +",tipWords:" + tipWords + ",taskId:" + taskId)

            dismissLoadingDialog()

            if (1 == enable) {
                // 跳转到任务详情界面
                val activity = activity
                if (activity != null && taskId != null) {
                    toTaskDetail(activity, taskId.toLong(), showUrl, clickUrl)
                }
            } else {
                toast(tipWords)

                // Reloads the task list so rows that can no longer be opened are updated after the
                // tip.
                mPresenter?.loadUndoneTasks()
            }


        }
    }
    /**
     * Closes the loading dialog and shows a generic error, unless the fragment is already
     * destroyed.
     */
    fun taskClickableErr(errCode: Int) {
        if (!mIsDestroyed) {

            dismissLoadingDialog()

            toast(R.string.sys_error)
            AppLog.e("[taskClickableErr]" + mIsDestroyed + ", errCode::" + errCode)
        }
    }

    fun taskClickableException(errMsg: String?, e: Throwable?) {
        if (!mIsDestroyed) {

            dismissLoadingDialog()

            toast(R.string.sys_error)
            AppLog.e("[taskClickableException]" + mIsDestroyed + ", errMsg:" + errMsg + ",e:" + e?.message)
        }
    }

    /**
     * Clears loadNativeAd, then logs the banner response. Code -6001 is logged as notresult and
     * re-arms mIsRequestBanner. Any other code is logged as a network failure.
     */
    fun getActivityBannerErr(errCode: Int) {
        loadNativeAd = false

        if (errCode == -6001) {
            mIsRequestBanner = true
            var bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "3")
            bundle.putString("response_type", "notresult")
            bundle.putString("error_code", errCode.toString())
            AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
        } else {
            var bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("request_info", "3")
            bundle.putString("response_type", "fail")
            bundle.putString("error_type", "networkerror")
            bundle.putString("error_code", errCode.toString())
            AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
        }
    }

    /**
     * Sets loadNativeAd and logs a success event with the placement id. banner_sdk_request is
     * logged only while mIsRequestBanner is still set.
     */
    fun getActivityBanner(bannerAdEntity: PlacementInfo) {
        loadNativeAd = true

        if(mIsRequestBanner) {
            mIsRequestBanner = false
            var bundle = Bundle()
            bundle.putString("module", "main")
            bundle.putString("page", "main")
            bundle.putString("event_type", "others")
            bundle.putString("page_info", "3")
            AnalyticsHelper.getInstance().logEvent("banner_sdk_request", bundle)
        }

        var bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        bundle.putString("response_type", "success")
        bundle.putString("response_info", bannerAdEntity.placementId.toString())
        AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
    }

    /**
     * Clears loadNativeAd and logs a failure event with the exception message as error_info.
     */
    fun getActivityException(errMsg: String, e: Throwable) {
        loadNativeAd = false

        var bundle = Bundle()
        bundle.putString("module", "main")
        bundle.putString("page", "main")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", "3")
        bundle.putString("error_type", "others")
        bundle.putString("response_type", "fail")
        bundle.putString("error_info", e.message)
        AnalyticsHelper.getInstance().logEvent("banner_server_response", bundle)
    }

    private fun initNaviteAd() {

    }


    /**
     * Fills the flipper with one text view per exchange record. A null or empty list hides the
     * whole notice bar.
     */
    fun showNoticeAutoBanner(exchangeInfos: List<ExchangeDurationEntity>?) {
        if (exchangeInfos == null) {
            mLinearLayoutNoticeContainer.setVisibility(View.GONE)
        } else {
            if (!exchangeInfos.isEmpty()) {
                mVFNoticeContent.removeAllViews()
                for (exchangeInfo in exchangeInfos) {
                    var nickName = ""
                    // Names longer than seven characters are cut to seven and followed by "**".
                    // For example, "abcdefghij" becomes "abcdefg**", while a seven-character name
                    // is kept whole.
                    if(exchangeInfo.name.length <= 7 ){
                        nickName = exchangeInfo.name
                    }else{
                        nickName = exchangeInfo.name.substring(0,7) + "**"
                    }
                    // 加载布局文件创建textView
                    val textView: TextView =
                        View.inflate(requireActivity(), R.layout.view_text, null) as TextView
                    textView.setTextColor(resources.getColor(R.color.high_white))
                    textView.text = (getString(R.string.notice_text,
                        nickName,
                        exchangeInfo.unit + exchangeInfo.amount, exchangeInfo.minute))
                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER_VERTICAL
                    mVFNoticeContent.addView(textView, params)
                }

                // A single record is shown statically with flipping stopped. Two or more records
                // auto-flip.
                if (exchangeInfos.size == 1) {
                    mVFNoticeContent.setAutoStart(false)
                    mVFNoticeContent.stopFlipping()
                } else {
                    mVFNoticeContent.setAutoStart(true)
                    mVFNoticeContent.startFlipping() // 开启自动播放
                }
                mLinearLayoutNoticeContainer.setVisibility(View.VISIBLE)

            } else {
                mLinearLayoutNoticeContainer.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Public hook for other screens to stop the notice animation, for example when the tab is
     * left.
     */
    fun stopVFNoticeFlipping() {
        mVFNoticeContent.stopFlipping()
    }


    /**
     * Runs at most once per install: when the SDK is ready and the activity-page pref key is not
     * yet set, it sets mReportXyzAction to 4, calls initSensorManager and then sets the key so
     * later taps skip this.
     */
    private fun reportXyz(){

        if (AppSession.getInstance().isSdkReady && !(PrefsHelper.getInstance(
                requireActivity()
            ).getBoolean("key_report_xyz_click_activity_page"))
        ) {
            mReportXyzAction = 4
            initSensorManager()
            PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_click_activity_page",
                true
            )
        }
    }
}
