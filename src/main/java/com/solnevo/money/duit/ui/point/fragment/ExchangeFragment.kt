/*
 * Shows a paged list of point-exchange records for one currency type, hosted inside the points
 * home screen. The list is filled through a PointController presenter, which calls back into the
 * PointExchangeListView methods with results, error codes or exceptions. Each callback updates
 * mDataList, tells the adapter about the change and ends the refresh or load-more spinner through
 * the base list fragment. A coroutine ticks each item's countdown every second while the list has
 * items. A share dialog can open automatically or from a row's share button, and a successful
 * share reports the stored record id back through the presenter.
 */
package com.solnevo.money.duit.ui.point.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnevo.money.duit.R
import com.solnevo.money.duit.ui.point.adapter.ExchangeAdapter
import com.tyk.base.net.NetworkTypeEnum
import app.base.BaseListFragment
import ad.callback.HomeActivity
import app.ellatia.PointsHomeActivity
import app.ellatia.PointExchangeListView
import app.util.AnalyticsHelper
import app.util.DeviceUtils
import app.util.LiveDataBus
import app.util.AppLog
import app.util.PrefsHelper
import app.util2.OpenAppUtils
import app.config.AppSession
import network.NetworkUtils
import app.points.PointController
import app.points.PointService
import app.ui.ShareDialog
import app.user.PointsSummary
import app.rewards.ExchangeEntity
import app.rewards.ItemListResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList

class ExchangeFragment : BaseListFragment(), PointExchangeListView {

    /**
     * Currency type sent with every list request; init reads it from the arguments and falls back
     * to 1.
     */
    private var mCurrencyType = 1
    private var mPresenter: PointService? = null
    private var mListAdapter: ExchangeAdapter? = null
    private var mShareDialog: ShareDialog? = null
    private val mDataList = ArrayList<ExchangeEntity>()
    /**
     * Offset for the next load-more request, copied from the meta block of the last successful
     * response; it becomes 0 when that block is missing.
     */
    private var mOffset = 0
    /**
     * The single running countdown coroutine; countDown cancels the old one before it starts a new
     * one, so two tickers never decrement the same items.
     */
    private var mCountDownTimeJob: Job? = null
    /**
     * Record id of the item whose share dialog was shown last; onActivityResult sends it to
     * requestShare after a successful share.
     */
    private var currentExchangeRecordId: Int = -1
    /**
     * Set when a refresh_point event arrives while the app is in the background; onResume and
     * setUserVisibleHint run the deferred refresh and clear it.
     */
    private var isRefreshCurrent = false

    companion object {
        private val TAG = ExchangeFragment::class.java.name
        /**
         * Request code that links the share chooser launched in showShareDialog to the result
         * handled in onActivityResult.
         */
        private val REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP = 0x3F2
        const val CURRENCY_TYPE = "CURRENCY_TYPE"
        /**
         * Builds the fragment with the currency type stored in its arguments under CURRENCY_TYPE,
         * which is where init looks for it.
         */
        fun newInstance(currencyType: Int): ExchangeFragment {
            val exchangeFragment = ExchangeFragment()
            val arguments = Bundle()
            arguments.putInt(CURRENCY_TYPE, currencyType)
            exchangeFragment.arguments = arguments
            return exchangeFragment
        }
    }

    override fun init() {
        mOffset = 0
        // Needs arguments to be set, as newInstance does; without them the non-null assertion
        // throws.
        mCurrencyType = arguments?.getInt(CURRENCY_TYPE, 1)!!
        mPresenter = PointController(this)
        // The adapter is created over mDataList itself, so later changes to that list only need a
        // notify call and no new adapter.
        resetRecyclerView()
        mListAdapter =
            activity?.let { ExchangeAdapter(it, mDataList) }
        mRecyclerView.adapter = mListAdapter
        // With no network the no-network layout is shown and no request is made; the list loads
        // only when a connection is present.
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout()
        } else {
            firstInitList()
        }
    }

    override fun registerListener() {
        if (activity != null) {
            (activity as? PointsHomeActivity)?.setBarChangeListener(mAppBarStateChangeListener)
        }
        // Row share buttons are routed to ShareClickHandler, which opens the share dialog for that
        // row.
        mListAdapter?.setOnShareItemClickListener(ShareClickHandler())

        // The refresh_point bus event reloads the list at once if the app is in the foreground;
        // otherwise the reload is postponed until the fragment is resumed or made visible again.
        LiveDataBus.getInstance().with("refresh_point").observe(this) {
            if (DeviceUtils.isAppInForeground(requireActivity())) {
                refreshDataList()
            } else {
                // A non-null payload marks a pending refresh; a null payload clears any pending
                // one.
                isRefreshCurrent = (null != it)
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_point_exchange_list
    }

    override fun findView(rootView: View) {
    }

    override fun refreshList() {
        if (AppLog.isEnabled()) {
            AppLog.d(TAG, "refreshList")
        }
        // Offline with an empty list shows the full no-network layout, but offline with data on
        // screen keeps the data and shows an error dialog. In both cases the spinner is stopped
        // with failure.
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout()
            } else {
                showNetErrDialog()
            }
            finishRefreshOrLoad(false)
        } else {
            val refreshListParam = Bundle()
            refreshListParam.putString("module", "points")
            refreshListParam.putString("page", "withdrawlhistory")
            refreshListParam.putString("action", "loadwithdrawlhistory")
            refreshListParam.putString("event_type", "others")
            refreshListParam.putString("request_info", "1")
            AnalyticsHelper.getInstance().logEvent("withdrawl_request", refreshListParam)
            hideNoNetworkLayout()
            // A refresh always asks for the first page, 10 items from offset 0, and also reloads
            // the user's point totals for the header.
            this.mPresenter?.requestPointExchangeList(10, 0, mCurrencyType)
            this.mPresenter?.requestUserPoints()
        }
        // This dropdown event is logged whether or not a request was sent.
        val analyticsData = Bundle()
        analyticsData.putString("module", "points")
        analyticsData.putString("page", "withdrawlhistory")
        analyticsData.putString("action", "loadwithdrawlhistory")
        analyticsData.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("withdrawl_dropdown", analyticsData)
    }

    override fun loadMore() {
        if (AppLog.isEnabled()) {
            AppLog.d(TAG, "loadMore: $mOffset")
        }
        // Offline load-more only shows an error dialog, because the existing rows should stay
        // visible.
        if (NetworkUtils.getNetworkType(activity) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            finishRefreshOrLoad(false)
        } else {
            val loadMoreParam = Bundle()
            loadMoreParam.putString("module", "points")
            loadMoreParam.putString("page", "withdrawlhistory")
            loadMoreParam.putString("action", "loadwithdrawlhistory")
            loadMoreParam.putString("event_type", "others")
            loadMoreParam.putString("request_info", getPageNumber().toString())
            AnalyticsHelper.getInstance().logEvent("withdrawl_request", loadMoreParam)
            // Continues from the offset returned by the previous response, not from a page number.
            this.mPresenter?.requestPointExchangeList(10, mOffset, mCurrencyType)
        }
        val analyticsData = Bundle()
        analyticsData.putString("module", "points")
        analyticsData.putString("page", "withdrawlhistory")
        analyticsData.putString("action", "loadwithdrawlhistory")
        analyticsData.putString("event_type", "others")
        AnalyticsHelper.getInstance().logEvent("withdrawl_dropup", analyticsData)
    }

    /**
     * Works out which 10-item page was loaded last from the list size, rounding up. For example,
     * 25 items gives 25 / 10 = 2 plus 1 for the remainder, so 3; 20 items gives 2; an empty list
     * gives 1. It is only used as request_info in analytics.
     */
    private fun getPageNumber(): Int {
        var pageNumber = 1
        if (mDataList.isNotEmpty()) {
            pageNumber = mDataList.size / 10
            if (mDataList.size % 10 > 0) {
                pageNumber++
            }
        }
        return pageNumber
    }

    override fun getPointExchangeList(data: ItemListResponse?) {
        if (AppLog.isEnabled()) {
            AppLog.d(TAG, "getPointExchangeList: $mIsDestroyed")
        }
        // Callbacks that arrive after the fragment has been destroyed are ignored, so no views are
        // touched once they are gone.
        if (!mIsDestroyed) {
            // isError marks an empty result so that the success analytics event at the end is
            // skipped.
            var isError = false
            try {
                val pageData = data?.items
                // Flag 0 replaces the whole list with the new page, and flag 1 appends the page to
                // the rows already shown.
                when (mRefreshFlag) {
                    0 -> {
                        // The list is cleared before the empty check, so an empty refresh leaves
                        // no old rows behind under the no-data layout.
                        mDataList.clear()
                        if (pageData != null && pageData.isNotEmpty()) {
                            showRecyclerView()
                            mDataList.addAll(pageData)
                            // Called after the new rows are added, because it looks through
                            // mDataList for a record that qualifies for the share prompt.
                            checksIfNeedToShowShareAppDialog()
                            hideNoDataLayout()
                        } else {
                            isError = true
                            showNoDataLayout(
                                R.string.txt_no_points_exchange_slogan,
                                R.string.txt_no_points_exchange_slogan_details,
                                R.string.txt_go_to_exchange,
                                false
                            )
                            // The empty-state button is rewired on every empty refresh, so it
                            // always leads to the exchange list page.
                            mBtnNoHistory?.setOnClickListener(EmptyListClickHandler())
                            val analyticsData = Bundle()
                            analyticsData.putString("module", "points")
                            analyticsData.putString("page", "withdrawlhistory")
                            analyticsData.putString("action", "loadwithdrawlhistory")
                            analyticsData.putString("event_type", "others")
                            analyticsData.putString(
                                "request_info",
                                getPageNumber().toString()
                            )
                            analyticsData.putString("response_type", "noresult")
                            AnalyticsHelper.getInstance().logEvent("withdrawl_response", analyticsData)
                        }
                        mListAdapter?.notifyDataSetChanged()
                        finishRefreshOrLoad(true)
                    }
                    1 -> {
                        // An empty appended page means the end of the history, so loading stops
                        // with no more data and nothing is added.
                        if (pageData == null || pageData.isEmpty()) {
                            isError = true
                            finishLoadMoreWithNoMoreData()
                            val analyticsData = Bundle()
                            analyticsData.putString("module", "points")
                            analyticsData.putString("page", "withdrawlhistory")
                            analyticsData.putString("action", "loadwithdrawlhistory")
                            analyticsData.putString("event_type", "others")
                            analyticsData.putString(
                                "request_info",
                                getPageNumber().toString()
                            )
                            analyticsData.putString("response_type", "noresult")
                            AnalyticsHelper.getInstance().logEvent("withdrawl_response", analyticsData)
                        } else {
                            mDataList.addAll(pageData)
                            mListAdapter?.notifyDataSetChanged()
                            finishRefreshOrLoad(true)
                            checksIfNeedToShowShareAppDialog()
                        }
                    }
                }

                // The offset is updated after both refresh and append, so the next loadMore
                // continues from where the server says it left off.
                mOffset = data?.meta?.offset ?: 0
                // The countdown runs only while there are rows to tick; an empty list stops it.
                if (mDataList.size > 0) {
                    countDown()
                } else {
                    mCountDownTimeJob?.cancel()
                    mCountDownTimeJob = null
                }

                if (!isError) {
                    val analyticsData = Bundle()
                    analyticsData.putString("module", "points")
                    analyticsData.putString("page", "withdrawlhistory")
                    analyticsData.putString("action", "loadwithdrawlhistory")
                    analyticsData.putString("event_type", "others")
                    analyticsData.putString("request_info", getPageNumber().toString())
                    analyticsData.putString("response_type", "success")
                    // ex_a carries the comma-separated ids of the type-2 records in this page
                    // only, not in the whole list.
                    analyticsData.putString("ex_a", getPaidRecords(pageData))
                    AnalyticsHelper.getInstance().logEvent("withdrawl_response", analyticsData)
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "getPointExchangeList happen a exception.", e)
                finishRefreshOrLoad(false)
            }
        }
    }

    /**
     * Joins the ids of entries with type 2 into a comma-separated string and removes the trailing
     * comma. For example, ids 5 and 9 give "5,9". A null or empty page, or a page with no type-2
     * entries, gives an empty string, and an exception is written to the Crashlytics log and also
     * returns an empty string.
     */
    private fun getPaidRecords(pageData: ArrayList<ExchangeEntity>?): String {
        var records = ""
        try {
            if (pageData != null && pageData.isNotEmpty()) {
                val builder = StringBuilder()
                pageData.forEach {
                    if (it.type == 2) {
                        builder.append(it.id).append(",")
                    }
                }
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                records = builder.toString()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message ?: "")
        }
        return records
    }

    override fun getPointExchangeListErr(errCode: Int, errNo: Int, errCodeV2: Int) {
        AppLog.w(TAG, "getPointExchangeListErr: $mIsDestroyed, $errCode, $errNo, $errCodeV2")
        if (!mIsDestroyed) {
            // errCodeV2 -6001 is handled like an empty result, not a failure. A refresh resets the
            // offset, clears the rows and shows the no-data layout; a load-more stops with no more
            // data.
            if (errCodeV2 == -6001) {
                when (mRefreshFlag) {
                    0 -> {
                        mOffset = 0
                        mDataList.clear()
                        showNoDataLayout(
                            R.string.txt_no_points_exchange_slogan,
                            R.string.txt_no_points_exchange_slogan_details,
                            R.string.txt_go_to_exchange,
                            false
                        )
                        mBtnNoHistory?.setOnClickListener(EmptyListClickHandler())
                        mListAdapter?.notifyDataSetChanged()
                        finishRefreshOrLoad(true)
                    }
                    1 -> {
                        finishLoadMoreWithNoMoreData()
                    }
                }

                val noDataParam = Bundle()
                noDataParam.putString("module", "points")
                noDataParam.putString("page", "withdrawlhistory")
                noDataParam.putString("action", "loadwithdrawlhistory")
                noDataParam.putString("event_type", "others")
                noDataParam.putString("request_info", getPageNumber().toString())
                noDataParam.putString("response_type", "noresult")
                AnalyticsHelper.getInstance().logEvent("withdrawl_response", noDataParam)
            } else {
                val analyticsData = Bundle()
                // request_info is the computed page number for a load-more and "1" for a refresh,
                // the same rule the exception callback uses.
                if (mRefreshFlag == 1) {
                    analyticsData.putString("request_info", getPageNumber().toString())
                } else {
                    analyticsData.putString("request_info", "1")
                }
                analyticsData.putString("module", "points")
                analyticsData.putString("page", "withdrawlhistory")
                analyticsData.putString("action", "loadwithdrawlhistory")
                analyticsData.putString("event_type", "others")
                analyticsData.putString("response_type", "error")
                analyticsData.putString("error_code", errCodeV2.toString())
                AnalyticsHelper.getInstance().logEvent("withdrawl_response", analyticsData)

                // Other error codes leave the current rows in place and only stop the spinner with
                // failure.
                finishRefreshOrLoad(false)
            }
        }
    }

    override fun getPointExchangeListException(errCode: Int, errNo: Int, errCodeV2: String?, e: Throwable?) {
        AppLog.e(TAG, "getPointExchangeListException: $mIsDestroyed, $errCode, $errNo, $errCodeV2", e)
        if (!mIsDestroyed) {
            val analyticsData = Bundle()
            if (mRefreshFlag == 1) {
                analyticsData.putString("request_info", getPageNumber().toString())
            } else {
                analyticsData.putString("request_info", "1")
            }
            analyticsData.putString("module", "points")
            analyticsData.putString("page", "withdrawlhistory")
            analyticsData.putString("action", "loadwithdrawlhistory")
            analyticsData.putString("event_type", "others")
            analyticsData.putString("response_type", "error")
            analyticsData.putString("error_info", e?.message)
            AnalyticsHelper.getInstance().logEvent("withdrawl_response", analyticsData)

            finishRefreshOrLoad(false)
            // Unlike the error-code path, a thrown exception also shows a network-exception toast.
            toast(R.string.txt_msg_network_exception)
        }
    }

    override fun getUserPoints(userPointsEntity: PointsSummary) {
        if (!mIsDestroyed) {
            // The point totals are shown by the host activity, not by this fragment.
            handleUserPointsResult(userPointsEntity.total, userPointsEntity.tokens)
        }
    }

    override fun getUserPointsErr(errCode: Int) {
        if (!mIsDestroyed) {
            AppLog.w(TAG, "getUserPointsErr: $mIsDestroyed, $errCode")
            // On an error code or an exception the header shows zero points and zero tokens
            // instead of keeping older values.
            handleUserPointsResult(0, 0)
        }
    }

    override fun getUserPointsException(errCode: String?, e: Throwable?) {
        if (!mIsDestroyed) {
            AppLog.e(TAG, "getUserPointsException: $mIsDestroyed, $errCode", e)
            handleUserPointsResult(0, 0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A refresh that was put off while the app was in the background runs as soon as the
        // fragment becomes visible.
        if (isRefreshCurrent) {
            refreshDataList()
            isRefreshCurrent = false
        }
    }

    private fun handleUserPointsResult(balance: Int, tokens: Int) {
        // Returns quietly when detached, but when attached it needs the host to be a
        // PointsHomeActivity, or the cast throws.
        val activity = activity ?: return
        (activity as PointsHomeActivity).setUserPoints(balance, tokens)
    }

    override fun shareSuccess() {
        if (!mIsDestroyed) {
            // Reached after requestShare succeeds; the list reloads through the refresh layout so
            // the rows show the change.
            mRefreshLayout.autoRefresh()
        }
    }

    override fun shareSuccessErr(errCode: Int) {
        if (!mIsDestroyed && AppLog.isEnabled()) {
            AppLog.w(TAG, "shareSuccessErr: $mIsDestroyed, $errCode")
        }
    }

    override fun shareSuceessException(errCode: String?, e: Throwable?) {
        if (!mIsDestroyed && AppLog.isEnabled()) {
            AppLog.e(TAG, "shareSuceessException: $mIsDestroyed, $errCode", e)
        }
    }

    private inner class ShareClickHandler :
        ExchangeAdapter.OnShareItemClickListener {
        /**
         * itemId is used directly as an index into mDataList, so it has to be the adapter position
         * of the row.
         */
        override fun onShareItemClick(itemId: Int) {
            if (mDataList.isEmpty()) {
                return
            }
            val exchangeEntity = mDataList[itemId]
            // The record id is stored before the activity and detail checks, so it changes even
            // when no dialog opens.
            currentExchangeRecordId = exchangeEntity.recordId
            if (activity == null) {
                return
            }
            val wasSuccessDetail = exchangeEntity.detail
            // A dialog is shown only when the record's detail has both a title and a content text.
            if (TextUtils.isEmpty(wasSuccessDetail?.title) || TextUtils.isEmpty(wasSuccessDetail?.content)) {
                return
            }
            showShareDialog(
                activity,
                exchangeEntity.detail?.title,
                exchangeEntity.detail?.content,
                exchangeEntity.detail?.imageUrl,
                false
            )
            val analyticsData = Bundle()
            analyticsData.putString("module", "points")
            analyticsData.putString("page", "withdrawlhistory")
            analyticsData.putString("event_type", "click")
            analyticsData.putString("page_info", mDataList[itemId].id.toString())
            AnalyticsHelper.getInstance().logEvent("withdrawl_clickshare", analyticsData)
        }
    }

    private inner class EmptyListClickHandler : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                // Only the empty-state button is handled; clicks on any other view do nothing.
                R.id.view_btn_no_data -> {
                    if (this@ExchangeFragment.activity == null) {
                        return
                    }
                    // Opens the exchange list page and finishes the host activity, so the user
                    // leaves the history screen.
                    HomeActivity.ToExchangeListPage(this@ExchangeFragment.activity!!)
                    this@ExchangeFragment.activity?.finish()

                    val analyticsData = Bundle()
                    analyticsData.putString("module", "points")
                    analyticsData.putString("page", "withdrawlhistory")
                    analyticsData.putString("action", "loadwithdrawlhistory")
                    analyticsData.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("withdrawl_emptylist_clickbtn", analyticsData)

                    val activityData = Bundle()
                    activityData.putString("module", "exchange")
                    activityData.putString("page", "exchangelist")
                    activityData.putString("action", "loadexchangelist")
                    activityData.putString("event_type", "pageview")
                    activityData.putString("reference_way", "click_emptylist_guidebtn")
                    AnalyticsHelper.getInstance().logEvent("exchangelist_enter", activityData)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the share chooser launched in showShareDialog are handled here.
        if (requestCode == REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (!mIsDestroyed) {
                        AppLog.i("Share text to whatsapp success")
                    }
                    // On RESULT_OK the stored record id is reported to the presenter, and
                    // shareSuccess then refreshes the list.
                    mPresenter?.requestShare(currentExchangeRecordId)

                    val analyticsData = Bundle()
                    analyticsData.putString("module", "main")
                    analyticsData.putString("action", "sharewithdrawl")
                    analyticsData.putString("event_type", "others")
                    AnalyticsHelper.getInstance().logEvent("sharewithdrawl_wa_success", analyticsData)
                }
                Activity.RESULT_CANCELED -> {
                    if (!mIsDestroyed) {
                        AppLog.i("User cancels to share text to whatsapp")

                        val analyticsData = Bundle()
                        analyticsData.putString("module", "main")
                        analyticsData.putString("action", "sharewithdrawl")
                        analyticsData.putString("event_type", "error")
                        AnalyticsHelper.getInstance().logEvent("sharewithdrawl_wa_cancel", analyticsData)
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }
        if (AppLog.isEnabled()) {
            AppLog.i("onActivityResult:$requestCode")
        }
    }

    private fun checksIfNeedToShowShareAppDialog() {
        // Uses the first record with type 2 and status 1; without one, no dialog is offered.
        val firstExchangedRecord = findTheFirstExchangedRecord() ?: return
        val wasSuccessDetail = firstExchangedRecord.detail
        // The dialog opens automatically only if the detail exists, the fragment is attached,
        // AppSession allows it for this user, and both title and content are non-empty.
        if (null != wasSuccessDetail && activity != null && AppSession.getInstance().shouldShowShareDialog(
                AppSession.getInstance().userId
            ) &&
            !TextUtils.isEmpty(wasSuccessDetail.title) && !TextUtils.isEmpty(wasSuccessDetail.content)
        ) {
            // The record id is stored so that a successful share reports this record.
            currentExchangeRecordId = firstExchangedRecord.recordId
            showShareDialog(
                activity,
                wasSuccessDetail.title,
                wasSuccessDetail.content,
                wasSuccessDetail.imageUrl,
                true
            )
            // After an automatic show, true is written under a key made of the prefix plus the
            // user id. Nothing is written when the user id is empty.
            if (!TextUtils.isEmpty(AppSession.getInstance().userId)) {
                PrefsHelper.getInstance(activity)
                    .putBoolean("show_share_dialog" + AppSession.getInstance().userId, true)
            }
        }
    }

    /**
     * Builds and shows a dialog that cannot be cancelled by back or outside touch. The title fills
     * tv_content, and content is the text handed to the share intent. autoShow only chooses the
     * reference_way analytics value, auto or click. Any exception while building the dialog is
     * written to the Crashlytics log and no dialog is shown.
     */
    private fun showShareDialog(
        context: Context?,
        title: String?,
        content: String?,
        imageUrl: String?,
        autoShow: Boolean
    ) {
        try {
            val builder = ShareDialog.ShareDialogBuilder(context)
            builder.setContentView(R.layout.share_dialog_exchanged_recyclerview)
                .setText(R.id.tv_content, title)
                .setOnClickListener(R.id.btn_cancel) {
                    mShareDialog?.dismiss()

                    val analyticsData = Bundle()
                    analyticsData.putString("module", "main")
                    analyticsData.putString("action", "sharewithdrawl")
                    analyticsData.putString("event_type", "click")
                    AnalyticsHelper.getInstance().logEvent("sharewithdrawl_cancel", analyticsData)
                }
                .setOnClickListener(R.id.btn_share_whatspp) {
                    mShareDialog?.dismiss()
                    if (activity == null) {
                        return@setOnClickListener
                    }
                    try {
                        // The share intent is sent only if the package is installed; otherwise a
                        // download toast is shown and a noapp failure is logged.
                        if (OpenAppUtils.isInstalledApp(activity, "com.whatsapp")) {
                            val whatsappIntent = Intent(Intent.ACTION_SEND)
                            whatsappIntent.type = "text/plain"
                            whatsappIntent.setPackage("com.whatsapp")
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, content)
                            // The send intent is limited to one package and wrapped in a chooser;
                            // it is started for a result so that onActivityResult sees whether the
                            // share went through.
                            startActivityForResult(
                                Intent.createChooser(whatsappIntent, getString(R.string.txt_share)),
                                REQUEST_CODE_SHARE_TEXT_TO_WHATS_APP
                            )

                            val analyticsData = Bundle()
                            analyticsData.putString("module", "main")
                            analyticsData.putString("action", "sharewithdrawl")
                            analyticsData.putString("event_type", "click")
                            analyticsData.putString("response_type", "success")
                            AnalyticsHelper.getInstance().logEvent("sharewithdrawl_clickwabtn", analyticsData)
                        } else {
                            toast(R.string.please_download_the_whatsapp)

                            val analyticsData = Bundle()
                            analyticsData.putString("module", "main")
                            analyticsData.putString("action", "sharewithdrawl")
                            analyticsData.putString("event_type", "click")
                            analyticsData.putString("response_type", "fail")
                            analyticsData.putString("error_type", "noapp")
                            AnalyticsHelper.getInstance().logEvent("sharewithdrawl_clickwabtn", analyticsData)
                        }
                    } catch (e: Exception) {
                        val analyticsData = Bundle()
                        analyticsData.putString("module", "main")
                        analyticsData.putString("action", "sharewithdrawl")
                        analyticsData.putString("event_type", "click")
                        analyticsData.putString("response_type", "fail")
                        analyticsData.putString("error_type", "noapp")
                        analyticsData.putString("error_info", e.message)
                        AnalyticsHelper.getInstance().logEvent("sharewithdrawl_clickwabtn", analyticsData)
                    }
                }
                .setOnClickListener(R.id.btn_share_facebook) {
                    // This button only dismisses the dialog and returns when detached; it starts
                    // no share.
                    mShareDialog?.dismiss()
                    activity ?: return@setOnClickListener
                }
                .setCancelable(false).setCanceledOnTouchOutside(false)
            // The dialog is kept in mShareDialog so the buttons and onDestroy can dismiss it.
            mShareDialog = builder.create()
            mShareDialog?.show()

            val analyticsData = Bundle()
            analyticsData.putString("module", "main")
            analyticsData.putString("action", "sharewithdrawl")
            analyticsData.putString("event_type", "others")
            if (autoShow) {
                analyticsData.putString("reference_way", "auto")
            } else {
                analyticsData.putString("reference_way", "click")
            }
            AnalyticsHelper.getInstance().logEvent("sharewithdrawl_show", analyticsData)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message ?: "")
        }
    }

    private fun findTheFirstExchangedRecord(): ExchangeEntity? {
        // Scans in list order, so the newest record is found first when the server sends the
        // latest records first.
        for (entity in mDataList) {
            if (entity.type == 2 && entity.status == 1) {
                return entity
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        // Runs a refresh that was put off while the app was in the background, then clears the
        // flag so it runs once.
        if (isRefreshCurrent) {
            refreshDataList()
            isRefreshCurrent = false
        }
    }

    // Ticks every item's remaining time down by one each second
    private fun countDown() {
        // Any earlier ticker is cancelled first, because countDown is called after every
        // successful page.
        mCountDownTimeJob?.cancel()
        mCountDownTimeJob = null
        // lifecycleScope ties the coroutine to the fragment's lifecycle, and onDestroyView cancels
        // it as well.
        mCountDownTimeJob = lifecycleScope.launch {
            // Loop bound of Int.MAX_VALUE ticks, so in practice the job ends only when it is
            // cancelled.
            var countdown = Int.MAX_VALUE
            while (countdown > 0) {
                delay(1000L)
                var index = 0
                // The size is read again on each tick, so rows added or removed by later pages are
                // included at the next second.
                val dataSet = mDataList.size
                while (index < dataSet) {
                    val item = mDataList[index]
                    // Items at zero are skipped, so a countdown stops at 0 and never goes
                    // negative. For example, a value of 3 becomes 2, 1, 0 over three ticks and
                    // then stays at 0.
                    if (item.countdown > 0L) {
                        item.countdown--
                        mListAdapter!!.notifyItemChanged(index)
                    }
                    index++
                }
                countdown--
            }
        }
        mCountDownTimeJob?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the app-bar listener from the host activity when it is still attached.
        if (activity != null) {
            (activity as PointsHomeActivity?)?.removeOnOffsetChangedListener(mAppBarStateChangeListener)
        }
        // Dismissing the dialog here keeps it from outliving the fragment that owns its click
        // handlers.
        if (mShareDialog != null) {
            mShareDialog?.dismiss()
            mShareDialog = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker is stopped with the view, because it calls notifyItemChanged on the adapter
        // of that view's RecyclerView.
        mCountDownTimeJob?.cancel()
        mCountDownTimeJob = null
    }
}
