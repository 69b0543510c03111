/*
 * Shows one category of point records as a paged list and pushes the user's point totals to the
 * host PointsHomeActivity. Data comes from a PointController created in init, which gets this
 * fragment as its view: refreshList asks for the first 10 records from offset 0, and loadMore asks
 * for the next 10 from mOffset. The getPointActivityList callbacks apply each result by
 * mRefreshFlag, which replaces the list on 0 and appends on 1, then save the server's offset for
 * the next page. Each step logs an analytics event whose request_info is worked out by
 * getPageNumber.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.os.Bundle;
import android.view.View;

import ad.callback.HomeActivity;

import app.base.BaseListFragment;
import app.ellatia.PointActivityView;
import app.ellatia.PointsHomeActivity;
import app.points.PointController;
import app.points.PointService;
import app.rewards.BetRecord;
import app.rewards.BetRecordResponse;
import app.rewards.PageMeta;
import app.user.PointsSummary;
import app.util.AnalyticsHelper;
import app.util.AppLog;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointActivityAdapter;
import com.tyk.base.net.NetworkTypeEnum;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PointActivityFragment extends BaseListFragment implements PointActivityView {
    private PointService mPresenter;
    private PointActivityAdapter mListAdapter;
    /**
     * Rows shown by the list; init hands this same list object to the adapter, and the callbacks
     * edit it in place and then call notifyDataSetChanged.
     */
    private List<BetRecord> mDataList;
    /**
     * Holds one of the two category constants below, read from the arguments in init; it picks
     * which records are requested and which empty-state texts showActNoDataLayout uses.
     */
    private int mCategory;
    /**
     * Paging cursor for loadMore. Each handled response replaces it with the offset from the
     * server's meta, and a refresh that gets -6001 resets it to 0; a refresh always requests
     * offset 0 without changing it.
     */
    private int mOffset;
    private static final String TAG = PointActivityFragment.class.getName();

    public static final int EARN_ACTIVITY_POINT_CATEGORY = 1;
    public static final int CONSUME_ACTIVITY_POINT_CATEGORY = 2;

    /**
     * The category is stored in the arguments under "category" so it survives fragment
     * re-creation; init falls back to 1, the earn category, when the key is missing.
     */
    public static PointActivityFragment newInstance(int type) {
        PointActivityFragment fragment = new PointActivityFragment();
        Bundle args = new Bundle();
        args.putInt("category", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getContentView() {
        return 2131558564;
    }

    @Override
    protected void findView(View view) {

    }

    @Override
    protected void init() {
        mCategory = getArguments().getInt("category", 1);
        mOffset = 0;

        // This fragment is passed as the PointActivityView whose callbacks, implemented below,
        // handle the results of the controller's requests.
        mPresenter = new PointController(this);
        mDataList = new ArrayList<>();
        mListAdapter = new PointActivityAdapter(getActivity(), mCategory, mDataList);
        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // Offline, the first load is skipped and only the no-network layout is shown; the base
        // class's firstInitList runs only when a connection exists.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    protected void refreshList() {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "refreshList");
        }
        // Without a connection nothing is requested: an empty list gets the full no-network
        // layout, while a list that already has rows keeps them and only shows a dialog. Either
        // way the pull is ended as failed.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // A refresh always asks for the first page of 10 at offset 0 and also reloads the
            // point totals, which arrive in getUserPoints or its two error callbacks.
            mPresenter.requestPointActivityList(mCategory, 10, 0);
            mPresenter.requestUserPoints();

            Bundle params = new Bundle();
            params.putString("module", "points");
            params.putString("page", "invitepointlist");
            params.putString("action", "loadinvitepointlist");
            params.putString("event_type", "others");
            params.putString("request_info", "1");
            AnalyticsHelper.getInstance().logEvent("invitepoint_request", params);
        }

        // The dropdown event is logged on every pull, online or not, while the request event above
        // is logged only when a request is actually sent.
        Bundle params1 = new Bundle();
        params1.putString("module", "points");
        params1.putString("page", "invitepointlist");
        params1.putString("action", "loadinvitepointlist");
        params1.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("invitepoint_dropdown", params1);
    }

    @Override
    protected void loadMore() {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "loadMore: " + mOffset);
        }

        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {
            // request_info is the page count of rows already held, not the page being fetched:
            // with 10 rows loaded it logs 1.
            mPresenter.requestPointActivityList(mCategory, 10, mOffset);
            Bundle params = new Bundle();
            params.putString("module", "points");
            params.putString("page", "invitepointlist");
            params.putString("action", "loadinvitepointlist");
            params.putString("event_type", "others");
            params.putString("request_info", String.valueOf(getPageNumber()));
            AnalyticsHelper.getInstance().logEvent("invitepoint_request", params);
        }

        // As in refreshList, the dropup event is logged even when offline.
        Bundle params = new Bundle();
        params.putString("module", "points");
        params.putString("page", "invitepointlist");
        params.putString("action", "loadinvitepointlist");
        params.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("invitepoint_dropup", params);
    }

    @Override
    protected void registerListener() {
        // The cast requires the host to be a PointsHomeActivity; onDestroy detaches the same
        // listener.
        if (getActivity() != null) {
            ((PointsHomeActivity)getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }
    }

    @Override
    public void getPointActivityList(BetRecordResponse response) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "getPointInviteList: " + mIsDestroyed);
        }
        // Results that arrive after the fragment is destroyed are dropped, so no views are
        // touched.
        if (!mIsDestroyed) {
            try {
                // set when a "noresult" event has already been logged
                boolean hasNoDataFlag = false;
                ArrayList<BetRecord> dataList = response.getRecords();
                PageMeta meta = response.getMeta();

                // A value of 0 replaces all rows and 1 appends a page; any other value changes no
                // rows but still updates the offset and logs success.
                if (mRefreshFlag == 0) {
                    mDataList.clear();
                    // An empty first page shows the category's empty layout, wires its button, and
                    // logs noresult instead of success.
                    if (dataList == null || dataList.isEmpty()) {
                        hasNoDataFlag = true;
                        showActNoDataLayout();

                        if(null != mBtnNoHistory) {
                            mBtnNoHistory.setOnClickListener(new EmptyListButtonListener());
                        }

                        Bundle params = new Bundle();
                        params.putString("module", "points");
                        params.putString("page", "invitepointlist");
                        params.putString("action", "loadinvitepointlist");
                        params.putString("event_type", "others");
                        params.putString("request_info", String.valueOf(getPageNumber()));
                        params.putString("response_type", "noresult");
                        AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);
                    } else {
                        showRecyclerView();
                        mDataList.addAll(dataList);
                        hideNoDataLayout();
                    }

                    mListAdapter.notifyDataSetChanged();
                    finishRefreshOrLoad(true);
                } else if (mRefreshFlag == 1) {
                    // An empty follow-up page keeps the existing rows and marks the list as having
                    // no more data.
                    if (dataList == null || dataList.isEmpty()) {
                        hasNoDataFlag = true;
                        finishLoadMoreWithNoMoreData();
                        Bundle params = new Bundle();
                        params.putString("module", "points");
                        params.putString("page", "invitepointlist");
                        params.putString("action", "loadinvitepointlist");
                        params.putString("event_type", "others");
                        params.putString("request_info", String.valueOf(getPageNumber()));
                        params.putString("response_type", "noresult");
                        AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);
                    } else {
                        mDataList.addAll(dataList);
                        mListAdapter.notifyDataSetChanged();
                        finishRefreshOrLoad(true);
                    }
                }

                // The next loadMore starts from this offset. If meta is null, the exception falls
                // into the catch below and the load ends as failed.
                mOffset = meta.getOffset();

                if (!hasNoDataFlag) {
                    Bundle params = new Bundle();
                    params.putString("module", "points");
                    params.putString("page", "invitepointlist");
                    params.putString("action", "loadinvitepointlist");
                    params.putString("event_type", "others");
                    // The page count is taken after the new rows were added: 10 rows plus a second
                    // page of 10 gives 2.
                    params.putString("request_info", String.valueOf(getPageNumber()));
                    params.putString("response_type", "success");
                    AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);
                }
            } catch (Exception e) {
                AppLog.error("getPointInviteList happen a exception.", e);
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getPointActivityListErr(int category, int offset, int errorCode) {
        AppLog.warn(TAG, "getPointInviteListErr: " + mIsDestroyed + ", " + category + ", " + offset + ", " + errorCode);
        if (!mIsDestroyed) {

            // -6001: the server found no records
            if (errorCode == -6001) {
                // On a refresh, -6001 empties the list and resets the offset; on a load-more it
                // only marks the end of the data. In both cases noresult is logged with the code.
                if (mRefreshFlag == 0) {
                    mOffset = 0;

                    mDataList.clear();
                    showActNoDataLayout();

                    if(null != mBtnNoHistory) {
                        mBtnNoHistory.setOnClickListener(new EmptyListButtonListener());
                    }

                    mListAdapter.notifyDataSetChanged();
                    finishRefreshOrLoad(true);
                } else if (mRefreshFlag == 1) {
                    finishLoadMoreWithNoMoreData();
                }


                Bundle params = new Bundle();
                params.putString("module", "points");
                params.putString("page", "invitepointlist");
                params.putString("action", "loadinvitepointlist");
                params.putString("event_type", "others");
                params.putString("request_info", String.valueOf(getPageNumber()));
                params.putString("response_type", "noresult");
                params.putString("error_code", String.valueOf(errorCode));
                AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);
            } else {
                // Any other code leaves the rows as they are and ends the operation as failed;
                // request_info is 1 for a refresh and the current page count for a load-more.
                Bundle params = new Bundle();

                if (mRefreshFlag == 1) {
                    params.putString("request_info", String.valueOf(getPageNumber()));
                } else {
                    params.putString("request_info", "1");
                }

                params.putString("module", "points");
                params.putString("page", "invitepointlist");
                params.putString("action", "loadinvitepointlist");
                params.putString("event_type", "others");
                params.putString("response_type", "error");
                params.putString("error_code", String.valueOf(errorCode));
                AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);
                finishRefreshOrLoad(false);
            }

        }
    }

    @Override
    public void getPointActivityListException(int category, int offset, String errMsg, Throwable t) {
        AppLog.error(TAG, "getPointInviteListException: " + mIsDestroyed + ", " + category + ", " + offset + ", " + errMsg, t);
        // Request exceptions are logged as noresult together with the throwable's message, the
        // operation ends as failed, and a toast is shown.
        if (!mIsDestroyed) {
            Bundle params = new Bundle();

            if (mRefreshFlag == 1) {
                params.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                params.putString("request_info", "1");
            }

            params.putString("module", "points");
            params.putString("page", "invitepointlist");
            params.putString("action", "loadinvitepointlist");
            params.putString("event_type", "others");
            params.putString("response_type", "noresult");
            params.putString("error_info", t.getMessage());
            AnalyticsHelper.getInstance().logEvent("invitepoint_response", params);

            finishRefreshOrLoad(false);
            toast(2131951858);
        }
    }

    @Override
    public void getUserPoints(PointsSummary userPoints) {
        // On failure, the two callbacks below pass 0 and 0, so the activity gets zeros rather than
        // no update.
        handleUserPointsResult(userPoints.getTotal(), userPoints.getTokens());
    }

    @Override
    public void getUserPointsErr(int errCode) {
        AppLog.warn(TAG, "getUserPointsErr: " + mIsDestroyed + ", " + errCode);
        handleUserPointsResult(0, 0);
    }

    @Override
    public void getUserPointsException(String errMsg, Throwable t) {
        AppLog.error(TAG, "getUserPointsException: " + mIsDestroyed + ", " + errMsg, t);
        handleUserPointsResult(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            ((PointsHomeActivity)getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    private void handleUserPointsResult(int total, int tokens) {
        // getActivity is null once the fragment is detached, and then the totals are dropped; the
        // cast assumes a PointsHomeActivity host.
        PointsHomeActivity homeActivity = (PointsHomeActivity) getActivity();
        if (homeActivity != null) {
            homeActivity.setUserPoints(total, tokens);
        }
    }

    /**
     * Set on the empty-state button. It acts only on the view_btn_no_data id while attached: it
     * opens a page through HomeActivity.ToActivityPage, finishes the current activity, and logs an
     * invite-page entry and a button-click event.
     */
    private class EmptyListButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_btn_no_data && getActivity() != null) {
                HomeActivity.ToActivityPage(getActivity());
                getActivity().finish();

                Bundle params = new Bundle();
                params.putString("module", "invite");
                params.putString("page", "invitepage");
                params.putString("action", "loadinvitepage");
                params.putString("event_type", "pageview");
                params.putString("reference_way", "click_emptylist_guidebtn");
                AnalyticsHelper.getInstance().logEvent("invitepage_enter", params);


                Bundle params1 = new Bundle();
                params1.putString("module", "points");
                params1.putString("page", "invitepointlist");
                params1.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("invitepoint_emptylist_clickbtn", params1);
            }
        }
    }

    // pages hold 10 records each
    private int getPageNumber() {
        // Works out ceil(size / 10), and an empty list counts as page 1: 0 rows gives 1, 20 gives
        // 2, and 25 gives 2 + 1 = 3.
        if (mDataList.isEmpty() == true) {
            return 1;
        } else {
            int increment = mDataList.size() % 10 > 0 ? 1 : 0;
            return (mDataList.size() / 10) + increment;
        }
    }

    private void showActNoDataLayout() {
        // Any category other than the earn one gets the second set of texts.
        if (mCategory == EARN_ACTIVITY_POINT_CATEGORY) {
            showNoDataLayout(2131952311, 2131952310,
                    2131952309, false);
        } else {
            showNoDataLayout(2131952308, 2131952307,
                    2131952306, false);
        }


    }
}
