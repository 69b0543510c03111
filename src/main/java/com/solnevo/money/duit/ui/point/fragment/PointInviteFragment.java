/*
 * Shows the paged list of invite reward records and the user's point totals inside
 * PointsHomeActivity. Refresh and load-more requests go through the PointController presenter,
 * which answers through the PointInviteView callbacks. Each callback checks mRefreshFlag to decide
 * whether the result replaces the list (0) or is appended (1). Pages hold 10 records, and the
 * offset for the next request comes from the response's PageMeta and is kept in mOffset. Every
 * request and response is also logged as an analytics event carrying a page number from
 * getPageNumber. Point totals from requestUserPoints are pushed to the host activity, with 0 and 0
 * sent on failure.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.os.Bundle;
import android.view.View;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointInviteAdapter;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseListFragment;

import ad.callback.HomeActivity;

import app.ellatia.PointsHomeActivity;
import app.ellatia.PointInviteView;

import app.util.AppLog;

import app.points.PointService;
import app.points.PointController;

import app.rewards.PageMeta;
import app.rewards.RewardRecord;
import app.rewards.RewardRecordResponse;

import app.user.PointsSummary;

import app.util.AnalyticsHelper;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class PointInviteFragment extends BaseListFragment implements PointInviteView {
    private final static String TAG=PointInviteFragment.class.getName();

    /**
     * Backing list shared by reference with mListAdapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<RewardRecord> mDataList;
    private PointInviteAdapter mListAdapter;

    /**
     * Offset for the next page as reported by the server; while it is 0, loadMore sends no
     * request.
     */
    private int mOffset;
    private PointService mPresenter;


    @Override
    protected int getContentView() {
        return R.layout.fragment_point_with_scroll;
    }

    @Override
    protected void findView(View view) {

    }

    /**
     * Number of 10-record pages currently loaded, rounded up, and 1 when the list is empty: 23
     * records give 23/10+1 = 3, 20 records give 2, and 0 records give 1.
     */
    private int getPageNumber(){
        if(mDataList.isEmpty())return 1;

        return mDataList.size()%10>0?mDataList.size()/10+1:mDataList.size()/10;
    }

    @Override
    protected void init() {
        // State is reset before the adapter is built, because the adapter keeps the new mDataList
        // instance.
        mOffset = 0;
        mPresenter = new PointController(this);
        mDataList = new ArrayList<>();

        resetRecyclerView();
        mListAdapter = new PointInviteAdapter(getActivity(),mDataList);
        mRecyclerView.setAdapter(mListAdapter);


        // With no network only the offline layout is shown, and no request is made until a
        // refresh.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    @Override
    protected void loadMore() {
        // The offset stays 0 before any page arrives, after the -6001 error on a refresh, or when
        // the server returns 0. In each case the load ends at once as successful, with no request
        // and no dropup event.
        if (mOffset == 0) {
            finishRefreshOrLoad(true);
            return;
        }

        if(AppLog.isDebug()) AppLog.debug(TAG,"loadMore: "+mOffset);

        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog();
            finishRefreshOrLoad(false);
        } else {

            mPresenter.requestPointInviteList(10, mOffset);

            Bundle bundle_request = new Bundle();
            bundle_request.putString("module", "points");
            bundle_request.putString("page", "invitepointlist");
            bundle_request.putString("action", "loadinvitepointlist");
            bundle_request.putString("event_type", "others");
            // The page number is taken before the response arrives, so with 20 records loaded this
            // reports 2.
            bundle_request.putString("request_info", String.valueOf(getPageNumber()));

            AnalyticsHelper.getInstance().logEvent("invitepoint_request", bundle_request);
        }

        // The dropup event is logged on every load attempt that passes the offset check, whether
        // the device is online or not.
        Bundle bundle_dropup = new Bundle();
        bundle_dropup.putString("module", "points");
        bundle_dropup.putString("page", "invitepointlist");
        bundle_dropup.putString("action", "loadinvitepointlist");
        bundle_dropup.putString("event_type", "others");

        AnalyticsHelper.getInstance().logEvent("invitepoint_dropup", bundle_dropup);

    }

    @Override
    protected void registerListener() {
        // The host must be a PointsHomeActivity, or the cast fails. The same listener is removed
        // in onDestroy.
        if(getActivity()!=null){
            ((PointsHomeActivity)getActivity()).setBarChangeListener(mAppBarStateChangeListener);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(getActivity()!=null){
            ((PointsHomeActivity)getActivity()).removeOnOffsetChangedListener(mAppBarStateChangeListener);
        }
    }

    @Override
    protected void refreshList() {
        if(AppLog.isDebug()) AppLog.debug(TAG,"refreshList");

        // Offline with an empty list, the full offline layout is shown. With data already shown,
        // only a dialog appears, so the list stays visible.
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();

            // A refresh always restarts at offset 0 and also reloads the point totals.
            mPresenter.requestPointInviteList(10, 0);
            mPresenter.requestUserPoints();



            Bundle bundle_request = new Bundle();
            bundle_request.putString("module", "points");
            bundle_request.putString("page", "invitepointlist");
            bundle_request.putString("action", "loadinvitepointlist");
            bundle_request.putString("event_type", "others");
            bundle_request.putString("request_info", "1");

            AnalyticsHelper.getInstance().logEvent("invitepoint_request", bundle_request);
        }

        Bundle bundle_dropdown = new Bundle();
        bundle_dropdown.putString("module", "points");
        bundle_dropdown.putString("page", "invitepointlist");
        bundle_dropdown.putString("action", "loadinvitepointlist");
        bundle_dropdown.putString("event_type", "others");

        AnalyticsHelper.getInstance().logEvent("invitepoint_dropdown", bundle_dropdown);
    }

    @Override
    public void getPointInviteList(RewardRecordResponse response) {

        if(AppLog.isDebug()) AppLog.debug(TAG,"getPointInviteList: " + this.mIsDestroyed);

        // Responses that arrive after the fragment is destroyed are dropped, so no views are
        // touched.
        if (this.mIsDestroyed)return;

        try {
            ArrayList<RewardRecord> pointInviteRecords = response.getRecords();

            PageMeta pageMeta= response.getMeta();

            boolean isResultEmpty=false;

            // Refresh result: the list is cleared first, then either the empty guide with its
            // invite button or the new records is shown.
            if (this.mRefreshFlag == 0) {

                this.mDataList.clear();
                if (pointInviteRecords == null || pointInviteRecords.isEmpty()) {

                    showNoDataLayout(R.string.point_invite_none_title, R.string.point_invite_none_title2, R.string.invitation_record_invite_now, false);
                    if(mBtnNoHistory != null) {
                        mBtnNoHistory.setOnClickListener(new EmptyGuideClickListener());
                    }

                    Bundle bundle_noresult = new Bundle();
                    bundle_noresult.putString("module", "points");
                    bundle_noresult.putString("page", "invitepointlist");
                    bundle_noresult.putString("action", "loadinvitepointlist");
                    bundle_noresult.putString("event_type", "others");
                    bundle_noresult.putString("request_info", String.valueOf(getPageNumber()));
                    bundle_noresult.putString("response_type", "noresult");

                    AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle_noresult);

                    isResultEmpty=true;
                } else {

                    showRecyclerView();
                    this.mDataList.addAll(pointInviteRecords);
                    hideNoDataLayout();

                }
                this.mListAdapter.notifyDataSetChanged();
                this.finishRefreshOrLoad(true);

            } else if (this.mRefreshFlag == 1) {
                //加载数据，若该页无数据，则提示已加载全部
                if (pointInviteRecords == null || pointInviteRecords.isEmpty()) {
                    this.finishLoadMoreWithNoMoreData();

                    Bundle bundle_noresult = new Bundle();
                    bundle_noresult.putString("module", "points");
                    bundle_noresult.putString("page", "invitepointlist");
                    bundle_noresult.putString("action", "loadinvitepointlist");
                    bundle_noresult.putString("event_type", "others");
                    bundle_noresult.putString("request_info", String.valueOf(getPageNumber()));
                    bundle_noresult.putString("response_type", "noresult");

                    AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle_noresult);

                    isResultEmpty=true;
                } else {
                    this.mDataList.addAll(pointInviteRecords);
                    this.mListAdapter.notifyDataSetChanged();
                    this.finishRefreshOrLoad(true);
                }

            }
            // Stored after either branch. Any exception in this method, including one from a
            // missing meta here, is caught below and ends the refresh or load as failed.
            mOffset=pageMeta.getOffset();

            // Success is reported only for non-empty pages, with the page count taken after the
            // new records are added: a first page of 10 records reports 1.
            if(!isResultEmpty){

                Bundle bundle_success = new Bundle();
                bundle_success.putString("module", "points");
                bundle_success.putString("page", "invitepointlist");
                bundle_success.putString("action", "loadinvitepointlist");
                bundle_success.putString("event_type", "others");
                bundle_success.putString("request_info", String.valueOf(getPageNumber()));
                bundle_success.putString("response_type", "success");

                AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle_success);
            }


        } catch (Exception e) {
            AppLog.error("getPointInviteList happen a exception.", e);
            this.finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getPointInviteListErr(int offset, int limit, int errCode) {
        AppLog.info(TAG,"getPointInviteListErr: " + this.mIsDestroyed +", "+offset+", "+limit+", "+errCode);
        if (this.mIsDestroyed)return;


        // Error code -6001 is handled like an empty result rather than as a failure.
        if(errCode==-6001){

            if (this.mRefreshFlag == 0) {
                // Resetting the offset makes later loadMore calls end at once.
                this.mOffset = 0;
                this.mDataList.clear();


                showNoDataLayout(R.string.point_invite_none_title, R.string.point_invite_none_title2, R.string.invitation_record_invite_now, false);
                if(mBtnNoHistory != null) {
                    mBtnNoHistory.setOnClickListener(new EmptyGuideClickListener());
                }


                this.mListAdapter.notifyDataSetChanged();
                this.finishRefreshOrLoad(true);
            } else if (this.mRefreshFlag == 1) {
                // On load-more this error only marks the list as complete.
                this.finishLoadMoreWithNoMoreData();
            }
            Bundle bundle_noresult = new Bundle();
            bundle_noresult.putString("module", "points");
            bundle_noresult.putString("page", "invitepointlist");
            bundle_noresult.putString("action", "loadinvitepointlist");
            bundle_noresult.putString("event_type", "others");
            bundle_noresult.putString("request_info", String.valueOf(getPageNumber()));
            bundle_noresult.putString("response_type", "noresult");

            bundle_noresult.putString("error_code", String.valueOf(errCode));
            AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle_noresult);

        }else {
            // Any other code ends the refresh or load as failed and leaves the current list in
            // place.
            Bundle bundle = new Bundle();

            if(this.mRefreshFlag == 1) {
                // Load-more reports the number of pages loaded so far; a refresh always reports
                // page 1.
                bundle.putString("request_info", String.valueOf(getPageNumber()));
            } else {
                bundle.putString("request_info", "1");
            }
            bundle.putString("module", "points");
            bundle.putString("page", "invitepointlist");
            bundle.putString("action", "loadinvitepointlist");
            bundle.putString("event_type", "others");
            bundle.putString("response_type", "error");
            bundle.putString("error_code", String.valueOf(errCode));
            AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);

            this.finishRefreshOrLoad(false);

        }


    }
    @Override
    public void getPointInviteListException(int offset, int limit, String errMsg, Throwable throwable) {

        AppLog.warn(TAG,"getPointInviteListException: " + this.mIsDestroyed +", "+offset+", "+limit+", "+ errMsg, throwable);
        if (this.mIsDestroyed)return;


        // A thrown request failure is logged with response_type "noresult" and the throwable's
        // message. It then ends the operation as failed and shows a generic error toast.
        Bundle bundle = new Bundle();

        if(this.mRefreshFlag == 1) {
            bundle.putString("request_info", String.valueOf(getPageNumber()));
        } else {
            bundle.putString("request_info", "1");
        }
        bundle.putString("module", "points");
        bundle.putString("page", "invitepointlist");
        bundle.putString("action", "loadinvitepointlist");
        bundle.putString("event_type", "others");
        bundle.putString("response_type", "noresult");
        bundle.putString("error_info", throwable.getMessage());

        AnalyticsHelper.getInstance().logEvent("invitepoint_response", bundle);

        this.finishRefreshOrLoad(false);


        toast(R.string.toast_error);
    }



    @Override
    public void getUserPoints(PointsSummary pointsSummary) {
       // Unlike the list callbacks, this does not check mIsDestroyed; handleUserPointsResult only
       // skips the update when no activity is attached.
       handleUserPointsResult(pointsSummary.getTotal(),pointsSummary.getTokens());
    }

    @Override
    public void getUserPointsErr(int errCode) {

        AppLog.info(TAG,"getUserPointsErr: " + this.mIsDestroyed +", "+errCode);

        // On failure, zero points and zero tokens are pushed to the activity.
        handleUserPointsResult(0,0);
    }

    @Override
    public void getUserPointsException(String errMsg, Throwable throwable) {

        AppLog.warn(TAG,"getUserPointsException: " + this.mIsDestroyed +", "+errMsg, throwable);

        handleUserPointsResult(0,0);

    }


    /**
     * The cast expects a PointsHomeActivity host; a null activity, as after detach, skips the
     * update.
     */
    private void handleUserPointsResult(int pointNum,int tokenNum){
        PointsHomeActivity activity=(PointsHomeActivity) getActivity();
        if(activity!=null){
            activity.setUserPoints(pointNum,tokenNum);
        }
    }


    /**
     * Bound to the empty-state button. It opens the invite page through HomeActivity, finishes the
     * current activity, and logs an invite-page entry plus a click event.
     */
    private class EmptyGuideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The id check ties the handler to the view_btn_no_data button, and the null check
            // ignores clicks that come after detach.
            if (v.getId() == R.id.view_btn_no_data && getActivity() != null) {

                HomeActivity.ToInvitePage(getActivity());
                // Closes the points screen once the invite page has been started.
                getActivity().finish();


                Bundle bundle = new Bundle();
                bundle.putString("module", "invite");
                bundle.putString("page", "invitepage");
                bundle.putString("action", "loadinvitepage");
                bundle.putString("event_type", "pageview");
                bundle.putString("reference_way", "click_emptylist_guidebtn");

                AnalyticsHelper.getInstance().logEvent("invitepage_enter", bundle);



                Bundle bundle_click = new Bundle();
                bundle_click.putString("module", "points");
                bundle_click.putString("page", "invitepointlist");
                bundle_click.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("invitepoint_emptylist_clickbtn", bundle_click);


            }
        }
    }

}
