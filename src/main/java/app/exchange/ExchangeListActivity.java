/*
 * Shows one category of exchange goods as a two-column grid and pages through it with an offset
 * and priority cursor that each server response supplies. Intent extras set the category type,
 * title and app type; init wires the adapter to mDataList and starts the first load unless the
 * device is offline. refreshList and loadMore ask the presenter for a page, and the presenter
 * answers through the callback methods, which use the inherited mRefreshFlag to replace or append
 * items and then store the next cursor. Tapping an item opens a screen chosen by its detail type,
 * and a RESULT_OK return from one reloads the list. Almost every step also logs an analytics
 * event, and the interstitial callbacks carry a dialog flow through the presenter.
 */
package app.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsEntity;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.PageMetaEntity;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseRefreshListActivity;
import app.config.AppSession;
import app.exchange2.ExchangeActivity;
import app.exchange2.ExchangeDetailActivity;
import app.exchange2.ExchangeDetailActivity2;
import app.exchange2.ExchangeDetailActivity3;
import app.exchange2.ExchangeDetailActivity4;
import app.exchange2.ExchangeItemDetailActivity;
import app.exchange2.GoodsExchangeActivity;
import app.exchange2.ExchangeGoodsActivity;
import app.exchange2.WebViewActivity;
import app.main.BindPhoneCodeActivity;
import presenter.ExchangePresenter;
import presenter.ExchangePresenterImpl;
import app.task.ui.TaskNavigator;
import app.user2.ActionResult;
import app.user2.InterstitialAd;
import app.dialog.InviteRewardDialog;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.LiveDataBus;
import app.util.PrefsHelper;
import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeListActivity extends BaseRefreshListActivity implements ExchangeCallback {

    private static final String TAG = "fd.IP";

    /**
     * Intent extra key read in getData; when it is absent the type defaults to 0.
     */
    public static final String EXCHANGE_TYPE = "EXCHANGE_TYPE";

    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";

    public static final String APP_TYPE = "APP_TYPE";

    /**
     * Passed to the adapter in init and after that only cleared or appended in place, each time
     * followed by notifyDataSetChanged; click positions index straight into it, and getPageNumber
     * derives the page count from its size.
     */
    private List<ExchangeGoodsEntity> mDataList;

    private ExchangeGoodsAdapter mExchangeGoodsListAdapter;

    /**
     * Together with mOffset, this is the cursor taken from the last response meta and sent by
     * loadMore. A -6001 refresh resets both to FIRST_REQUEST_LIST_META_VALUE.
     */
    private int mPriority;

    private int mOffset;

    /**
     * Category type from the EXCHANGE_TYPE extra, sent with every list request.
     */
    private int mExchangeType = 0;

    private String mCategoryTitle;

    /**
     * Read from the APP_TYPE extra (default 0) and sent as the last argument of every list
     * request.
     */
    private int mCurrentCountryType;

    private ExchangePresenter mPresenter;

    private LinearLayout mLlayoutBack;

    /**
     * onActivityResult reloads only for this request code, so screens started with plain
     * startActivity never trigger a reload.
     */
    private static final int REQUEST_CODE_EXCHANGE = 17;

    /**
     * Number of non-empty load-more pages appended since the last refresh. A refresh with items
     * sets it to 0 and each appended page adds 1, so after a refresh and two more pages it is 2;
     * it goes to adapter.resetTime together with the list size.
     */
    private int mResetCount = 0;

    @Override
    protected int getContentView() {
        return R.layout.exchange_activity_list;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
    }

    @Override
    protected void init() {
        // FIRST_REQUEST_LIST_META_VALUE is the cursor value every pull-to-refresh sends, so both
        // fields start out meaning "begin from the first page".
        mOffset = FIRST_REQUEST_LIST_META_VALUE;
        mPriority = FIRST_REQUEST_LIST_META_VALUE;
        mPresenter = new ExchangePresenterImpl(this);
        mDataList = new ArrayList<>();
        mExchangeGoodsListAdapter = new ExchangeGoodsAdapter(this, mDataList);
        // setRecyclerViewMargin casts the RecyclerView's layout params to
        // LinearLayout.LayoutParams, so the layout must keep the RecyclerView directly inside a
        // LinearLayout or this throws ClassCastException.
        setRecyclerViewMargin();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.setAdapter(mExchangeGoodsListAdapter);
        // getData runs before firstInitList, so the type, title and app type it reads are already
        // in the fields that refreshList and loadMore send.
        getData();
        // If the device is offline at start, only the no-network layout is shown and firstInitList
        // is skipped.
        if (NetworkTypeEnum.NO_NETWORK == NetworkUtils.getNetworkType(this)) {
            this.showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    /**
     * Each int extra falls back to 0 and the title may be null; a null title is still shown and
     * logged as page_info. The itemlist_enter pageview event is logged only when an intent exists.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            mExchangeType = intent.getIntExtra(EXCHANGE_TYPE, 0);
            mCategoryTitle = intent.getStringExtra(CATEGORY_TITLE);
            mCurrentCountryType = intent.getIntExtra(APP_TYPE, 0);
            showTitleLayout(mCategoryTitle);
            Bundle bundleItemListEnter = new Bundle();
            bundleItemListEnter.putString("module", "exchange");
            bundleItemListEnter.putString("page", "itemlist");
            bundleItemListEnter.putString("action", "loaditemlist");
            bundleItemListEnter.putString("event_type", "pageview");
            bundleItemListEnter.putString("page_info", mCategoryTitle);
            AnalyticsHelper.getInstance().logEvent("itemlist_enter", bundleItemListEnter);
        }
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
        mExchangeGoodsListAdapter.setOnItemClickListener(new GoodsItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // This handles the system back key and logs page_action click_systemcontrol. The on-screen
        // back button goes through BackClickListener instead and logs click_backbtn.
        super.onBackPressed();
        Bundle bundleItemListBackList = new Bundle();
        bundleItemListBackList.putString("module", "exchange");
        bundleItemListBackList.putString("page", "itemlist");
        bundleItemListBackList.putString("action", "loaditemlist");
        bundleItemListBackList.putString("event_type", "click");
        bundleItemListBackList.putString("page_info", mCategoryTitle);
        bundleItemListBackList.putString("page_action", "click_systemcontrol");
        AnalyticsHelper.getInstance().logEvent("itemlist_backlist", bundleItemListBackList);
    }

    private void setRecyclerViewMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Adds 6dp on the left and right and leaves top and bottom at zero.
        params.setMargins(DimenUtil.dpToPx(6f), 0, DimenUtil.dpToPx(6f), 0);
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected void refreshList() {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "refreshList");
        }
        // When offline with no items, the full no-network layout replaces the list; when items are
        // already shown, they stay and a dialog appears instead. In both cases the refresh ends as
        // failed.
        if (NetworkTypeEnum.NO_NETWORK == NetworkUtils.getNetworkType(this)) {
            if (mDataList.isEmpty()) {
                this.showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // A refresh always restarts from the FIRST_REQUEST_LIST_META_VALUE cursor and ignores
            // the stored mOffset and mPriority. The page size LIMIT (10) must match the divisor in
            // getPageNumber.
            mPresenter.loadExchangeGoodsList(LIMIT, FIRST_REQUEST_LIST_META_VALUE, FIRST_REQUEST_LIST_META_VALUE, mExchangeType, mCurrentCountryType);
            Bundle bundleItemListRequest = new Bundle();
            bundleItemListRequest.putString("module", "exchange");
            bundleItemListRequest.putString("page", "itemlist");
            bundleItemListRequest.putString("action", "loaditemlist");
            bundleItemListRequest.putString("event_type", "others");
            bundleItemListRequest.putString("page_info", mCategoryTitle);
            AnalyticsHelper.getInstance().logEvent("itemlist_request", bundleItemListRequest);
        }

        // itemlist_dropdown is logged on every refresh, online or not, while itemlist_request
        // above is logged only when a request is actually sent.
        Bundle bundleItemListDropDown = new Bundle();
        bundleItemListDropDown.putString("module", "exchange");
        bundleItemListDropDown.putString("page", "itemlist");
        bundleItemListDropDown.putString("action", "loaditemlist");
        bundleItemListDropDown.putString("event_type", "others");
        bundleItemListDropDown.putString("page_info", mCategoryTitle);
        AnalyticsHelper.getInstance().logEvent("itemlist_dropdown", bundleItemListDropDown);
    }

    @Override
    protected void loadMore() {
        // After destroy, nothing runs, not even finishRefreshOrLoad.
        if (!mIsDestroyed) {
            Bundle bundleItemListDropUp = new Bundle();
            bundleItemListDropUp.putString("module", "exchange");
            bundleItemListDropUp.putString("page", "itemlist");
            bundleItemListDropUp.putString("action", "loaditemlist");
            bundleItemListDropUp.putString("event_type", "others");
            bundleItemListDropUp.putString("page_info", mCategoryTitle);
            AnalyticsHelper.getInstance().logEvent("itemlist_dropup", bundleItemListDropUp);
            if (NetworkTypeEnum.NO_NETWORK != NetworkUtils.getNetworkType(this)) {
                // Sends the cursor stored from the previous response, so the next page continues
                // where the last one ended.
                mPresenter.loadExchangeGoodsList(LIMIT, mOffset, mPriority, mExchangeType, mCurrentCountryType);
                Bundle bundleItemListRequest = new Bundle();
                bundleItemListRequest.putString("module", "exchange");
                bundleItemListRequest.putString("page", "itemlist");
                bundleItemListRequest.putString("action", "loaditemlist");
                bundleItemListRequest.putString("event_type", "others");
                bundleItemListRequest.putString("page_info", mCategoryTitle);
                AnalyticsHelper.getInstance().logEvent("itemlist_request", bundleItemListRequest);
            } else {
                // Offline load-more only ends as failed; unlike refreshList, it shows no dialog.
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getExchangeGoodsList(ExchangeGoodsResponse mExchangeGoodsResponse) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }

        // Responses that arrive after destroy are dropped, so no views are touched.
        if (!mIsDestroyed) {
            try {
                // A null goods list is treated the same as an empty one. A null response or null
                // meta throws, and the catch below logs it and ends the refresh or load as failed.
                ArrayList<ExchangeGoodsEntity> pGoodsList = mExchangeGoodsResponse.getGoods();
                // Set on an empty result so that the success event at the end is not logged as
                // well.
                boolean isNoResult = false;
                // mRefreshFlag 0 replaces the list, 1 appends to it; any other value changes no
                // items but still updates the cursor below.
                if (0 == mRefreshFlag) {
                    //下拉刷新
                    mDataList.clear();
                    if (pGoodsList == null || pGoodsList.isEmpty()) {
                        // An empty refresh clears the old items, shows the no-data text and still
                        // counts as a successful refresh.
                        this.showNoDataLayout(R.string.exchange_no_data);
                        mExchangeGoodsListAdapter.notifyDataSetChanged();
                        isNoResult = true;
                        Bundle bundleItemListResponse = new Bundle();
                        bundleItemListResponse.putString("module", "exchange");
                        bundleItemListResponse.putString("page", "itemlist");
                        bundleItemListResponse.putString("action", "loaditemlist");
                        bundleItemListResponse.putString("event_type", "others");
                        bundleItemListResponse.putString("page_info", mCategoryTitle);
                        bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                        bundleItemListResponse.putString("response_type", "noresult");
                        AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                    } else {
                        //reset
                        mResetCount = 0;
                        mDataList.addAll(pGoodsList);
                        // The adapter gets the pages appended since the refresh and the new total
                        // size.
                        mExchangeGoodsListAdapter.resetTime(mResetCount, mDataList.size());
                        mExchangeGoodsListAdapter.notifyDataSetChanged();
                        this.hideNoDataLayout();
                    }
                    finishRefreshOrLoad(true);
                } else if (1 == mRefreshFlag) {
                    //上拉加载
                    if (pGoodsList == null || pGoodsList.isEmpty()) {
                        //没有更多数据
                        finishLoadMoreWithNoMoreData();
                        isNoResult = true;
                        Bundle bundleItemListResponse = new Bundle();
                        bundleItemListResponse.putString("module", "exchange");
                        bundleItemListResponse.putString("page", "itemlist");
                        bundleItemListResponse.putString("action", "loaditemlist");
                        bundleItemListResponse.putString("event_type", "others");
                        bundleItemListResponse.putString("page_info", mCategoryTitle);
                        bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                        bundleItemListResponse.putString("response_type", "noresult");
                        AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                    } else {
                        //load more
                        mResetCount++;
                        // The new page goes on the end, so earlier positions, and any click
                        // mapping to them, stay valid.
                        mDataList.addAll(pGoodsList);
                        mExchangeGoodsListAdapter.resetTime(mResetCount, mDataList.size());
                        mExchangeGoodsListAdapter.notifyDataSetChanged();
                        finishRefreshOrLoad(true);
                    }
                }

                // The cursor is stored after either branch, even on an empty result, so the next
                // loadMore uses the server's latest offset and priority.
                PageMetaEntity mPageMeta = mExchangeGoodsResponse.getMeta();
                mOffset = mPageMeta.getOffset();
                mPriority = mPageMeta.getPriority();

                if (!isNoResult) {
                    Bundle bundleItemListResponse = new Bundle();
                    bundleItemListResponse.putString("module", "exchange");
                    bundleItemListResponse.putString("page", "itemlist");
                    bundleItemListResponse.putString("action", "loaditemlist");
                    bundleItemListResponse.putString("event_type", "others");
                    bundleItemListResponse.putString("page_info", mCategoryTitle);
                    // Computed after the list has changed, so it counts the page just received;
                    // for example, 20 items after a second page of 10 gives 2.
                    bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                    bundleItemListResponse.putString("response_type", "success");
                    AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                }
            } catch (Exception e) {
                AppLog.logException("getExchangeGoodsList happen a exception.", e);
                finishRefreshOrLoad(false);
            }
        }
    }

    /**
     * Ceiling of size divided by a fixed 10, with a minimum of 1. For example, 0 items give 1, 10
     * give 1, 25 give 3 and 30 give 3.
     */
    private int getPageNumber() {
        if (mDataList.isEmpty()) {
            return 1;
        } else {
            if (mDataList.size() % 10 > 0) {
                return (mDataList.size() / 10) + 1;
            } else {
                return (mDataList.size() / 10);
            }
        }
    }

    @Override
    public void getExchangeGoodsListErr(int pAppType, int pPriority, int pLoadSize, int pCode) {
        if (!mIsDestroyed) {
            // Code -6001 is treated as having no data, not as a failure. On refresh it resets the
            // cursor, clears the list, shows the no-data text and ends successfully; on load-more
            // it keeps the items and marks the end of the list.
            if (-6001 == pCode) {
                if (0 == mRefreshFlag) {
                    mOffset = FIRST_REQUEST_LIST_META_VALUE;
                    mPriority = FIRST_REQUEST_LIST_META_VALUE;
                    mDataList.clear();
                    this.showNoDataLayout(R.string.exchange_no_data);
                    mExchangeGoodsListAdapter.notifyDataSetChanged();
                    //一次性设置加载状态。
                    finishRefreshOrLoad(true);
                    Bundle bundleItemListResponse = new Bundle();
                    bundleItemListResponse.putString("module", "exchange");
                    bundleItemListResponse.putString("page", "itemlist");
                    bundleItemListResponse.putString("action", "loaditemlist");
                    bundleItemListResponse.putString("event_type", "others");
                    bundleItemListResponse.putString("page_info", mCategoryTitle);
                    bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                    bundleItemListResponse.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                } else if (1 == mRefreshFlag) {
                    finishLoadMoreWithNoMoreData();
                    Bundle bundleItemListResponse = new Bundle();
                    bundleItemListResponse.putString("module", "exchange");
                    bundleItemListResponse.putString("page", "itemlist");
                    bundleItemListResponse.putString("action", "loaditemlist");
                    bundleItemListResponse.putString("event_type", "others");
                    bundleItemListResponse.putString("page_info", mCategoryTitle);
                    bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                    bundleItemListResponse.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                }
            } else {
                // Any other code is logged as an error with its code and ends the refresh or load
                // as failed, leaving the list and cursor as they were.
                Bundle bundleItemListResponse = new Bundle();
                bundleItemListResponse.putString("module", "exchange");
                bundleItemListResponse.putString("page", "itemlist");
                bundleItemListResponse.putString("action", "loaditemlist");
                bundleItemListResponse.putString("event_type", "others");
                bundleItemListResponse.putString("page_info", mCategoryTitle);
                // A refresh always asks for the first page, so it reports "1"; a load-more reports
                // the page count of the items already shown.
                if (0 == mRefreshFlag) {
                    bundleItemListResponse.putString("request_info", "1");
                } else {
                    bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
                }
                bundleItemListResponse.putString("response_type", "error");
                bundleItemListResponse.putString("error_code", String.valueOf(pCode));
                AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getExchangeGoodsListException(int pAppType, int pPriority, int pLoadSize, String pMsg, Throwable pThr) {
        if (!mIsDestroyed) {
            // Same logging as the non-6001 error path, except that error_info carries the
            // throwable's message in place of a code. The list and cursor are left unchanged.
            Bundle bundleItemListResponse = new Bundle();
            bundleItemListResponse.putString("module", "exchange");
            bundleItemListResponse.putString("page", "itemlist");
            bundleItemListResponse.putString("action", "loaditemlist");
            bundleItemListResponse.putString("event_type", "others");
            bundleItemListResponse.putString("page_info", mCategoryTitle);
            if (0 == mRefreshFlag) {
                bundleItemListResponse.putString("request_info", "1");
            } else {
                bundleItemListResponse.putString("request_info", String.valueOf(getPageNumber()));
            }
            bundleItemListResponse.putString("response_type", "error");
            bundleItemListResponse.putString("error_info", pThr.getMessage());
            AnalyticsHelper.getInstance().logEvent("itemlist_response", bundleItemListResponse);
            finishRefreshOrLoad(false);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // finish is called before the event is logged; finish does not end this method, so the
            // click_backbtn event is still recorded.
            if (v.getId() == R.id.llayout_back) {
                ExchangeListActivity.this.finish();
                
                Bundle bundleItemListBackList = new Bundle();
                bundleItemListBackList.putString("module", "exchange");
                bundleItemListBackList.putString("page", "itemlist");
                bundleItemListBackList.putString("action", "loaditemlist");
                bundleItemListBackList.putString("event_type", "click");
                bundleItemListBackList.putString("page_info", mCategoryTitle);
                bundleItemListBackList.putString("page_action", "click_backbtn");
                AnalyticsHelper.getInstance().logEvent("itemlist_backlist", bundleItemListBackList);
            }
        }
    }

    @Override
    public void clickInterstitialErr(int errCode) {
        if (!mIsDestroyed) {
            // Hides the loading dialog that onConfirm in getInterstitialDetailSuccess shows, so a
            // failed click does not leave it on screen.
            dismissLoadingDialog();
            AppLog.error("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + errCode);
        }
    }

    @Override
    public void clickInterstitialException(String msg, Throwable thr) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            AppLog.logException("[MainActivity][clickInterstitialErr]" + mIsDestroyed + ", " + msg, thr);
        }
    }

    @Override
    public void closeInterstitialSuccess() {
    }

    @Override
    public void closeInterstitialErr(int errCode) {
        if (!mIsDestroyed) {
            AppLog.error("[MainActivity][closeInterstitialErr]" + mIsDestroyed + ", " + errCode);
        }
    }

    @Override
    public void closeInterstitialException(String msg, Throwable thr) {
        if (!mIsDestroyed) {
            AppLog.logException("[MainActivity][closeInterstitialException]" + mIsDestroyed + ", " + msg, thr);
        }
    }

    @Override
    public void clickInterstitialSuccess(InterstitialAd interstitialDetail, ActionResult actionResult) {
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            // Result code 1 opens the detail screen of the interstitial's task; any other code
            // shows the server message as a toast dialog.
            if (actionResult.getCode() == 1) {
                TaskNavigator.toTaskDetail(mContext, interstitialDetail.getTask().getTaskId());
            } else {
                showToastDialog(actionResult.getMessage());
            }
        }
    }

    public void getInterstitialDetailSuccess(InterstitialAd interstitialDetail) {
        if (!mIsDestroyed) {
            // Status code 1 means the click is sent at once, with no loading dialog. Otherwise the
            // incomplete-task dialog appears: closing it reports the closed interstitial by id,
            // and confirming shows the loading dialog, which the clickInterstitial callbacks
            // dismiss, before sending the click.
            if (interstitialDetail.getStatus().getCode() == 1) {
                mPresenter.clickInterstitial(interstitialDetail);
            } else {
                showInterstitialIncompleteTaskDialog(interstitialDetail, new InviteRewardDialog.Listener() {
                    @Override
                    public void onClose(String itfId) {
                        mPresenter.closeInterstitial(itfId);
                    }

                    @Override
                    public void onConfirm(InterstitialAd interstitialDetail) {
                        showLoadingDialog(false);
                        mPresenter.clickInterstitial(interstitialDetail);
                    }
                });
            }
        }
    }

    public void getInterstitialDetailErr(int errCode) {
        if (!mIsDestroyed) {
            AppLog.error("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + errCode);
        }
    }

    @Override
    public void getInterstitialDetailException(String msg, Throwable thr) {
        if (!mIsDestroyed) {
            AppLog.logException("[MainActivity][getInterstitialDetailErr]" + mIsDestroyed + ", " + msg, thr);
        }
    }

    private class GoodsItemClickListener implements ExchangeGoodsAdapter.ItemClickListener {
        /**
         * The activity itself, passed in registerListener; it is used for intents and for the
         * preference check.
         */
        private Context context;

        public GoodsItemClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The adapter position is used directly as an index into mDataList.
            handleItemClick(mDataList.get(position));
        }

        private void handleItemClick(ExchangeGoodsEntity entity) {
            // A selected item is not opened: it shows a toast, triggers a refresh and logs no
            // click event.
            if (entity.isSelected()) {
                showToastDialog(R.string.exchange_no_selected);
                mRefreshLayout.autoRefresh();
            } else {
                // Runs before every navigation path below, including the phone-binding redirect.
                reportXyz();
                // Detail types 4 and 5 open ExchangeGoodsActivity without the phone check below;
                // type 5 also passes the platform.
                if (entity.getDetailType() == 4) {
                    Intent _Intent = new Intent(ExchangeListActivity.this, ExchangeGoodsActivity.class);
                    _Intent.putExtra("goodsId", entity.getGoodId());
                    startActivityForResult(_Intent, REQUEST_CODE_EXCHANGE);
                    this.reportItemClick(entity, false);
                    return;
                } else if (entity.getDetailType() == 5) {
                    Intent _Intent = new Intent(ExchangeListActivity.this, ExchangeGoodsActivity.class);
                    _Intent.putExtra("goodsId", entity.getGoodId());
                    _Intent.putExtra("platform", entity.getPlatform());
                    startActivityForResult(_Intent, REQUEST_CODE_EXCHANGE);
                    this.reportItemClick(entity, false);
                    return;
                } else if (entity.getDetailType() != 1 && entity.getDetailType() != 3 && !PrefsHelper.getInstance(this.context).getBoolean("verifyPhone") && TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
                    BindPhoneCodeActivity.Companion.start(this.context);
                    this.reportItemClick(entity, true);
                    return;
                }
                Intent intent = null;
                // Type 0 opens a web page with plain startActivity, so returning from it does not
                // reload the list. Types 1, 2 and 3 start for result. An unknown type opens
                // nothing but still logs the click below.
                if (entity.getDetailType() == 0) {
                    intent = new Intent(ExchangeListActivity.this, WebViewActivity.class);
                    intent.putExtra("goodsId", entity.getGoodId());
                    intent.putExtra("webLink", entity.getDetailLink());
                    ExchangeListActivity.this.startActivity(intent);
                } else if (entity.getDetailType() == 1) {
                    // Account type 6 takes precedence over the app type switch.
                    if (entity.getAccountType() == 6) {
                        intent = new Intent(context, ExchangeActivity.class);
                    } else {
                        // App types 1, 2 and 4 each have their own detail screen; every other
                        // value uses ExchangeDetailActivity.
                        switch (entity.getAppType()) {
                            case 1:
                                intent = new Intent(context, ExchangeDetailActivity2.class);
                                break;
                            case 2:
                                intent = new Intent(context, ExchangeDetailActivity3.class);
                                break;
                            case 4:
                                intent = new Intent(context, ExchangeItemDetailActivity.class);
                                break;
                            default:
                                intent = new Intent(context, ExchangeDetailActivity.class);
                                break;
                        }
                    }
                    intent.putExtra("goodsId", entity.getGoodId());
                    intent.putExtra("account_type", entity.getAccountType());
                    startActivityForResult(intent, REQUEST_CODE_EXCHANGE);
                } else if (entity.getDetailType() == 2) {
                    Intent _Intent = new Intent(ExchangeListActivity.this, ExchangeDetailActivity4.class);
                    _Intent.putExtra("goodsId", entity.getGoodId());
                    startActivityForResult(_Intent, REQUEST_CODE_EXCHANGE);
                } else if (entity.getDetailType() == 3) {
                    Intent _Intent = new Intent(ExchangeListActivity.this, GoodsExchangeActivity.class);
                    _Intent.putExtra("goodsId", entity.getGoodId());
                    startActivityForResult(_Intent, REQUEST_CODE_EXCHANGE);
                }

                this.reportItemClick(entity, false);
            }
        }

        /**
         * response_type is bindinfo for the binding redirect; otherwise it is allowed when
         * canExchange is 1 and notallowed for any other value. ex_a records the detail type, and
         * the item id goes in page_info.
         */
        private void reportItemClick(ExchangeGoodsEntity entity, boolean jumpBindAccount) {
            Bundle bundleExchangeListExchangeItem = new Bundle();
            bundleExchangeListExchangeItem.putString("module", "exchange");
            bundleExchangeListExchangeItem.putString("page", "exchangelist");
            bundleExchangeListExchangeItem.putString("action", "exchangeitem");
            bundleExchangeListExchangeItem.putString("event_type", "click");
            bundleExchangeListExchangeItem.putString("reference_way", "exchangelist");
            bundleExchangeListExchangeItem.putString("page_info", String.valueOf(entity.getGoodId()));
            if (jumpBindAccount) {
                bundleExchangeListExchangeItem.putString("response_type", "bindinfo");
            } else {
                if (entity.getCanExchange() == 1) {
                    bundleExchangeListExchangeItem.putString("response_type", "allowed");
                } else {
                    bundleExchangeListExchangeItem.putString("response_type", "notallowed");
                }
            }

            bundleExchangeListExchangeItem.putString("ex_a", String.valueOf(entity.getDetailType()));
            AnalyticsHelper.getInstance().logEvent("click_item", bundleExchangeListExchangeItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from a screen started with REQUEST_CODE_EXCHANGE reaches this
        // point. It posts "true" on the refresh_point bus channel for its observers and then
        // reloads this list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EXCHANGE) {
                LiveDataBus.getInstance().with("refresh_point").postValue("true");
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Starts the one-time XYZ report before an exchange detail is opened.
     */
    private void reportXyz() {
        // Nothing happens until the SDK is ready, and no flag is stored before then, so a later
        // click tries again. The preference flag is written right after initSensorManager is
        // called, so later clicks skip this for as long as the stored flag stays true.
        if (AppSession.getInstance().isSdkReady()) {
            boolean isReported = PrefsHelper.getInstance(this).getBoolean(
                    "key_report_xyz_to_exchange_detail");
            if (!isReported) {
                // Set before initSensorManager is called; the value 5 is used as it stands.
                mReportXyzAction = 5;
                initSensorManager();
                PrefsHelper.getInstance(this).putBoolean(
                        "key_report_xyz_to_exchange_detail", true);
            }
        }
    }
}
