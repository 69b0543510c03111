/*
 * Declares an empty, final class with no fields or methods.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.os.Bundle;
import android.view.View;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointTokensAdapter;
import com.tyk.base.net.NetworkTypeEnum;

import ad.callback.HomeActivity;

import app.base.BaseListFragment;

import app.ellatia.PointTokensView;
import app.ellatia.PointsHomeActivity;
import app.ellatia.ScratchCardActivity;

import app.points.TokenController;
import app.points.TokenService;

import app.rewards.PageMeta;
import app.rewards.ScratchCard;
import app.rewards.ScratchListResponse;

import app.util.AnalyticsHelper;
import app.util.AppLog;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PointTokensFragment extends BaseListFragment implements PointTokensView {
    /**
     * Bundle key under which newInstance stores the category and init reads it back.
     */
    public static final String CATEGORY = "category";
    private static final String TAG = PointTokensFragment.class.getName();
    // category that earn point.
    public static final int CATEGORY_EARN = 1;
    // category that consume point.
    public static final int CATEGORY_CONSUME = 2;
    /**
     * Built in init with this fragment as its view, so its results arrive through the
     * getPointTokensList* callbacks below.
     */
    private TokenService mPresenter;
    private PointTokensAdapter mListAdapter;
    /**
     * Cards shown by the adapter; refresh clears and refills it, load-more appends, and the page
     * number is derived from its size.
     */
    private List<ScratchCard> mDataList;
    /**
     * Offset for the next load-more request, taken from the last response's page meta; 0 makes
     * loadMore stop without requesting.
     */
    private int mOffset;
    private int mCategory;
    /**
     * Set from each successful response; decides which screen the empty-list button opens.
     */
    private boolean mIsShowScratch;

    /**
     * Converts the number of held cards into a 1-based page count of 10 per page, matching the
     * request limit of 10. For example, 25 cards gives 25 / 10 + 1 = 3, 20 cards gives 2, and an
     * empty list gives 1.
     */
    private int getPageNumber() {
        if (mDataList.isEmpty()) {
            return 1;
        } else if(mDataList.size() % 10 > 0) {
            return mDataList.size() / 10 + 1;
        } else {
            return mDataList.size() / 10;
        }
    }

    /**
     * Only the category is passed in; init reads it back from these arguments when the fragment is
     * set up.
     */
    public static PointTokensFragment newInstance(int type) {
        PointTokensFragment pointFragment = new PointTokensFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY, type);
        pointFragment.setArguments(bundle);
        return pointFragment;
    }


    @Override
    protected int getContentView() {
        return 2131558564;
    }

    @Override
    protected void init() {
        // Expects the arguments set by newInstance; the category falls back to 1 (CATEGORY_EARN)
        // when the key is missing.
        mCategory = getArguments().getInt(CATEGORY, 1);
        mOffset = 0;
        mPresenter = new TokenController(this);
        // The list is created before the adapter that receives it; later updates change this same
        // object and then call notifyDataSetChanged.
        mDataList = new ArrayList<>();
        mListAdapter = new PointTokensAdapter(getActivity(), mDataList, mCategory);
        mRecyclerView.setAdapter(mListAdapter);
    }

    @Override
    protected void findView(View v) {
    }

    @Override
    protected void loadMore() {
        // An offset of 0 means nothing to continue from, whether at start or after a -6001 reset,
        // so the load ends as successful without a request.
        if(mOffset == 0) {
            finishRefreshOrLoad(true);
        } else {
            if (AppLog.isDebug()) {
                AppLog.debug(TAG, "loadMore: " + mOffset);
            }
            if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
                showNetErrDialog();
                finishRefreshOrLoad(false);
            } else {
                // Continues from the stored offset; the request_info below records the page count
                // held before this page arrives.
                mPresenter.requestPointTokensList(mCategory, 10, mOffset);
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "invitepointlist");
                bundle.putString("action", "loadinvitepointlist");
                bundle.putString("event_type", "others");
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                AnalyticsHelper.getInstance().logEvent("invitepoint_request", bundle);
            }
            // The drop-up event is logged for every load-more with a non-zero offset, even when
            // there is no network.
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            AnalyticsHelper.getInstance().logEvent("invitepoint_dropup", bundle);
        }
    }

    @Override
    protected void refreshList() {
        if(AppLog.isDebug()) {
            AppLog.debug(TAG, "refreshList");
        }
        // Without a network, an empty list gets the full no-network layout, while existing cards
        // stay visible behind an error dialog.
        if(NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // A refresh always restarts at offset 0, so request_info is the fixed page "1".
            mPresenter.requestPointTokensList(mCategory, 10, 0);
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("request_info", "1");
            AnalyticsHelper.getInstance().logEvent("invitepoint_request", bundle);
        }
        // The drop-down event is logged on every refresh, whatever the network state.
        Bundle bundle = new Bundle();
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("invitepoint_dropdown", bundle);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // The first load starts only when a network is present; otherwise the no-network layout is
        // shown instead.
        if(NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host activity must be a PointsHomeActivity, or this cast throws; the listener
        // registered in registerListener is removed here.
        if (getActivity() != null) {
            ((PointsHomeActivity) getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    @Override
    protected void registerListener() {
        if (getActivity() != null) {
            ((PointsHomeActivity) getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }
    }

    private void showActNoDataLayout() {
        // The earn category has its own texts; every other category value, not just
        // CATEGORY_CONSUME, gets the second set.
        if (mCategory == CATEGORY_EARN) {
            showNoDataLayout(2131952316, -1, 2131952315, false);
        } else {
            showNoDataLayout(2131952308, 2131952307, 2131952306, false);
        }
    }

    @Override
    public void getPointTokensList(ScratchListResponse response) {
        dismissLoadingDialog();
        if (mIsDestroyed) {
            return;
        }
        try {
            mIsShowScratch = response.getShowScratch();
            ArrayList<ScratchCard> list = response.getCards();
            PageMeta meta = response.getMeta();
            // Set when a "noresult" event has already been logged, so the "success" event at the
            // end is skipped and one response is not counted twice.
            boolean requestErrorRecord = false;
            // Flag 0 replaces the list as a refresh does; flag 1 appends as a load-more does; any
            // other value leaves the list alone but still updates the offset.
            if(mRefreshFlag == 0) {
                mDataList.clear();
                if (list != null && !list.isEmpty()) {
                    showRecyclerView();
                    mDataList.addAll(list);
                    hideNoDataLayout();
                } else {
                    requestErrorRecord = true;
                    showActNoDataLayout();
                    // The no-data button may be absent from the layout, so the listener is
                    // attached only when it exists.
                    if (mBtnNoHistory != null) {
                        mBtnNoHistory.setOnClickListener(new NoDataClickListener());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "invitepointlist");
                    bundle.putString("action", "loadinvitepointlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
                }
                mListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                if(list == null || list.isEmpty()) {
                    requestErrorRecord = true;
                    // An empty page during load-more marks the end of the list rather than a
                    // failure, and the held cards are kept.
                    finishLoadMoreWithNoMoreData();
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "points");
                    bundle.putString("page", "invitepointlist");
                    bundle.putString("action", "loadinvitepointlist");
                    bundle.putString("event_type", "others");
                    bundle.putString("request_info", String.valueOf(getPageNumber()));
                    bundle.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
                } else {
                    mDataList.addAll(list);
                    mListAdapter.notifyDataSetChanged();
                    finishRefreshOrLoad(true);
                }
            }
            // Runs after the list is updated; a null meta throws here and is caught below, so the
            // cards stay updated but the offset does not.
            mOffset = meta.getOffset();
            if(!requestErrorRecord) {
                Bundle bundle = new Bundle();
                bundle.putString("module", "points");
                bundle.putString("page", "invitepointlist");
                bundle.putString("action", "loadinvitepointlist");
                bundle.putString("event_type", "others");
                bundle.putString("request_info", String.valueOf(getPageNumber()));
                bundle.putString("response_type", "success");
                AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
            }
        } catch(Exception e) {
            AppLog.logException("getPointInviteList happen a exception.", e);
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getPointTokensListErr(int requestId, int type, int errorCode) {
        dismissLoadingDialog();
        AppLog.warn(TAG, "getPointInviteListErr: " + mIsDestroyed + ", " + requestId + ", " + type + ", " + errorCode);
        if (mIsDestroyed) {
            return;
        }
        // -6001: the server has no data for this list
        if (errorCode == -6001) {
            // On a refresh, the list is emptied and the offset is reset to 0, so the next loadMore
            // ends without a request.
            if(mRefreshFlag == 0) {
                mOffset = 0;
                mDataList.clear();
                showActNoDataLayout();
                if (mBtnNoHistory != null) {
                    mBtnNoHistory.setOnClickListener(new NoDataClickListener());
                }
                mListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                // During load-more, -6001 only signals that there are no more pages; the cards and
                // offset are kept.
                finishLoadMoreWithNoMoreData();
            }
            Bundle bundle = new Bundle();
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("request_info", String.valueOf(getPageNumber()));
            bundle.putString("response_type", "noresult");
            bundle.putString("error_code", String.valueOf(errorCode));
            AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
        } else {
            Bundle bundle = new Bundle();
            // For load-more, the page is derived from the held cards; for a refresh, it is page
            // "1".
            if (mRefreshFlag == 1) {
                bundle.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                bundle.putString("request_info", "1");
            }
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "error");
            bundle.putString("error_code", String.valueOf(errorCode));
            AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
            // Errors other than -6001 leave the list and offset untouched and only end the refresh
            // or load as failed.
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getPointTokensListException(int requestId, int type, String errorMsg, Throwable e) {
        dismissLoadingDialog();
        AppLog.error(TAG, "getPointInviteListException: " + mIsDestroyed + ", " + requestId + ", " + type + ", " + errorMsg, e);
        if (mIsDestroyed) {
            return;
        }
        Bundle bundle = new Bundle();
        // Same page rule as the error callback; unlike that callback, this also shows a toast
        // after ending the load as failed.
        if (mRefreshFlag == 1) {
            bundle.putString("request_info", String.valueOf(getPageNumber()));
        } else {
            bundle.putString("request_info", "1");
        }
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        bundle.putString("response_type", "noresult");
        bundle.putString("error_info", e.getMessage());
        AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);
        finishRefreshOrLoad(false);
        toast(2131951858);
    }

    /**
     * Passes point and token totals to the host activity, and does nothing once the fragment is
     * detached.
     */
    private void handleUserPointsResult(int points, int tokens) {
        final PointsHomeActivity activity = (PointsHomeActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.setUserPoints(points, tokens);
    }

    /**
     * Attached to the no-data button when the list turns out empty; other view ids are ignored.
     */
    private class NoDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_btn_no_data:
                    if (getActivity() == null) {
                        return;
                    }
                    // The screen opened depends on the show-scratch flag from the most recent
                    // successful response, and this activity is finished in both cases.
                    if (mIsShowScratch) {
                        ScratchCardActivity.Companion.startForResult(requireActivity(), 20);
                        getActivity().finish();
                    } else {
                        HomeActivity.ToActivityPage(getActivity());
                        getActivity().finish();
                    }
                    // Two events are logged for each click: one for entering the invite page and
                    // one for the empty-list button click on this page.
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "invite");
                    bundle.putString("page", "invitepage");
                    bundle.putString("action", "loadinvitepage");
                    bundle.putString("event_type", "pageview");
                    bundle.putString("reference_way", "click_emptylist_guidebtn");
                    AnalyticsHelper.getInstance().logEvent("invitepage_enter", bundle);
                    Bundle bundlePoint = new Bundle();
                    bundlePoint.putString("module", "points");
                    bundlePoint.putString("page", "invitepointlist");
                    bundlePoint.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("invitepoint_emptylist_clickbtn", bundlePoint);
                    break;
            }
        }
    }

}
