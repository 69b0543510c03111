/*
 * Shows a single-page list of notices and lets the user expand one notice at a time to read its
 * text and image. init builds the adapter over the shared mNoticeBeanList, creates the presenter
 * and starts the first load. refreshList asks the presenter for the list, and the answer comes
 * back through the NoticeView callbacks, which refill that list and redraw the adapter. If the
 * intent carries a NOTICE_ID, the matching notice is expanded and scrolled to once the list
 * arrives. Tapping a collapsed card expands it, marks it read locally and sends a read request.
 */
package notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.widget.recyclerview.ViewHolder;
import com.solnevo.money.duit.widget.recyclerview.adapter.CommonAdapter;
import com.safedk.android.utils.Logger;
import com.tyk.base.net.NetworkTypeEnum;

import app.base.BaseRefreshListActivity;
import app.notice2.NoticeContract;
import app.notice2.NoticePresenter;
import app.task.ui.StepImagePreviewActivity;
import app.user2.NoticeList;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DimenUtil;
import app.util.ImageLoader;

import network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseRefreshListActivity implements NoticeView {
    /**
     * Intent extra key for the id of the notice to open expanded; it is read as an int, and a
     * missing extra reads as -1.
     */
    public static final String NOTICE_ID = "NOTICE_ID";

    /**
     * This single list object is shared with the adapter, which keeps the same reference. It must
     * be cleared and refilled in place, never reassigned, or the adapter would keep showing the
     * old list.
     */
    private List<NoticeList.NoticeItem> mNoticeBeanList = new ArrayList<>();
    private NoticeListAdapter mNoticeListAdapter;
    private NoticeContract mPresenter;
    private LinearLayout mLlayoutBack;
    private ConstraintLayout mCLayoutBackTop;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Id of the notice to open expanded, taken from the intent; -1 means no notice was requested.
     */
    private int mNoticeId = -1;


    @Override
    protected int getContentView() {
        return R.layout.activity_notice_list;
    }


    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
        mCLayoutBackTop = findViewById(R.id.cLayout_backTop);
    }

    @Override
    protected void loadMore() {
        // The list is one page, so any load-more attempt ends at once in the no-more-data state.
        if (!mIsDestroyed) {
            finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    protected void refreshList() {
        // Without a network, an empty list gets the full no-network layout. A list that already
        // has items keeps them and shows a dialog instead. Either way the refresh ends as failed.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            if (mNoticeBeanList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            hideNoNetworkLayout();
            // The result arrives later through getNoticeList, getNoticeListErr or
            // getNoticeListException.
            mPresenter.getNoticeList2();
            Bundle event = new Bundle();
            event.putString("module", "account");
            event.putString("page", "noticelist");
            event.putString("event_type", "others");
            event.putString("action", "checknotice");
            event.putString("reference_way", "show");
            event.putString("request_info", "1");
            AnalyticsHelper.getInstance().logEvent("noticelist_request", event);

        }
    }

    @Override
    protected void init() {
        // The adapter receives the same list object that the callbacks later refill.
        mNoticeListAdapter = new NoticeListAdapter(this, R.layout.item_notice_list, mNoticeBeanList);
        mPresenter = new NoticePresenter(this);
        // The top margin is set before the layout manager and adapter are attached.
        resetRecyclerView();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNoticeListAdapter);
        // mNoticeId is read before any load starts, so the first response can already expand the
        // requested notice.
        getData();
        // With no network the first load is skipped and only the no-network layout is shown.
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    /**
     * Reads NOTICE_ID from the launching intent and logs the page view. reference_way is "show"
     * when a notice id was passed and "account" when it was not.
     */
    private void getData() {
        if (getIntent() != null) {
            mNoticeId = getIntent().getIntExtra(NOTICE_ID, -1);
            if (mNoticeId != -1) {
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "pageview");
                event.putString("action", "checknotice");
                event.putString("reference_way", "show");
                AnalyticsHelper.getInstance().logEvent("noticelist_enter", event);

            } else {
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "pageview");
                event.putString("action", "checknotice");
                event.putString("reference_way", "account");
                AnalyticsHelper.getInstance().logEvent("noticelist_enter", event);
            }

        }

    }

    @Override
    protected void registerListener() {
        // One listener class serves both views and tells them apart by view id.
        mLlayoutBack.setOnClickListener(new BackClickListener());
        mCLayoutBackTop.setOnClickListener(new BackClickListener());
        mRecyclerView.addOnScrollListener(new ScrollStateListener());

    }

    @Override
    public void onBackPressed() {
        // The back event is logged after the superclass has handled the press.
        super.onBackPressed();
        Bundle event = new Bundle();
        event.putString("module", "account");
        event.putString("page", "noticelist");
        event.putString("event_type", "click");
        event.putString("page_action", "click_systemcontrol");
        AnalyticsHelper.getInstance().logEvent("noticelist_back_lastpage", event);
    }

    /**
     * The back button finishes the activity. The back-to-top bar scrolls the list to its first
     * item and does not hide itself.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llayout_back) {
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "click");
                event.putString("page_action", "click_backbtn");
                AnalyticsHelper.getInstance().logEvent("noticelist_back_lastpage", event);
                finish();
            } else if (v.getId() == R.id.cLayout_backTop) {
                moveToPosition(mLinearLayoutManager, mRecyclerView, 0);
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "click");
                AnalyticsHelper.getInstance().logEvent("noticelist_click_backtop", event);
            }
        }
    }

    @Override
    public void getNoticeList(NoticeList noticeList) {
        if (!mIsDestroyed) {
            // The list is cleared before the null/empty check, so an empty response also drops the
            // items shown before.
            List<NoticeList.NoticeItem> noticeBeanListResp = noticeList.getItems();
            mNoticeBeanList.clear();
            if (noticeBeanListResp != null && !noticeBeanListResp.isEmpty()) {
                mNoticeBeanList.addAll(noticeBeanListResp);
                hideNoDataLayout();
                // The back-to-top bar is hidden on every successful fill; a later drag can show it
                // again.
                mCLayoutBackTop.setVisibility(View.GONE);
                if (mNoticeId != -1) {
                    // This runs before notifyDataSetChanged below, so the expanded flag is already
                    // set when rows are bound.
                    setNoticeItemExpand();
                }
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "others");
                event.putString("action", "checknotice");
                event.putString("request_info", "1");
                event.putString("response_type", "success");
                AnalyticsHelper.getInstance().logEvent("noticelist_response", event);
            } else {
                showNoDataLayout(R.string.no_notice);
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "others");
                event.putString("action", "checknotice");
                event.putString("request_info", "1");
                event.putString("response_type", "noresult");
                AnalyticsHelper.getInstance().logEvent("noticelist_response", event);

            }
            // Both branches reach this point, so the adapter is redrawn even when the response was
            // empty.
            mNoticeListAdapter.notifyDataSetChanged();
            finishRefreshOrLoad(true);
        }
    }

    @Override
    public void getNoticeListErr(int errCode) {
        if (!mIsDestroyed) {
            AppLog.e("[getNoticeListErr]" + mIsDestroyed + ", " + errCode);
            // Error code -6001 is handled like an empty result: the list is cleared, the no-data
            // layout is shown and the refresh ends as successful. Any other code keeps the current
            // items and ends the refresh as failed.
            if (errCode == -6001) {
                mCLayoutBackTop.setVisibility(View.GONE);
                mNoticeBeanList.clear();
                mNoticeListAdapter.notifyDataSetChanged();
                showNoDataLayout(R.string.no_notice);

                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "others");
                event.putString("action", "checknotice");
                event.putString("request_info", "1");
                event.putString("response_type", "noresult");
                AnalyticsHelper.getInstance().logEvent("noticelist_response", event);
                finishRefreshOrLoad(true);
            } else {
                Bundle event = new Bundle();
                event.putString("module", "account");
                event.putString("page", "noticelist");
                event.putString("event_type", "others");
                event.putString("action", "checknotice");
                event.putString("request_info", "1");
                event.putString("response_type", "error");
                event.putString("error_type", "networkerror");
                event.putString("error_code", String.valueOf(errCode));
                AnalyticsHelper.getInstance().logEvent("noticelist_response", event);
                finishRefreshOrLoad(false);
            }
        }
    }

    @Override
    public void getNoticeListException(String errMsg, Throwable throwable) {
        if (!mIsDestroyed) {
            // An exception leaves the shown items in place and ends the refresh as failed.
            AppLog.e("[getNoticeListException]" + mIsDestroyed + ", " + errMsg, throwable);
            Bundle event = new Bundle();
            event.putString("module", "account");
            event.putString("page", "noticelist");
            event.putString("event_type", "others");
            event.putString("action", "checknotice");
            event.putString("request_info", "1");
            event.putString("response_type", "error");
            event.putString("error_type", "others");
            event.putString("error_info", throwable.getMessage());
            AnalyticsHelper.getInstance().logEvent("noticelist_response", event);
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void readNoticeSuccess() {
    }

    @Override
    public void readNoticeErr(int errCode) {
        // A failed read request is only logged; the local read flag set on expand is not reverted.
        if (!mIsDestroyed) {
            AppLog.e("[readNoticeErr]" + mIsDestroyed + ", " + errCode);

        }
    }

    @Override
    public void readNoticeException(String errMsg, Throwable throwable) {
        if (!mIsDestroyed) {
            AppLog.e("[readNoticeException]" + mIsDestroyed + ", " + errMsg, throwable);

        }
    }

    /**
     * Binds each notice row as expanded or collapsed according to the item's own expanded flag,
     * and handles card taps that expand rows.
     */
    public class NoticeListAdapter extends CommonAdapter<NoticeList.NoticeItem> {

        /**
         * This is the same list object as the activity's mNoticeBeanList, because init passes that
         * list in.
         */
        List<NoticeList.NoticeItem> mNoticeBeanList;

        public NoticeListAdapter(Context context, int layoutId, List<NoticeList.NoticeItem> datas) {
            super(context, layoutId, datas);
            mNoticeBeanList = datas;
        }

        @Override
        protected void convert(ViewHolder holder, NoticeList.NoticeItem t, int position) {
            TextView tVTitle = holder.getView(R.id.tv_title);
            TextView tVContent = holder.getView(R.id.tv_content);
            ImageView ivArrowRight = holder.getView(R.id.iv_arrow_right);
            CardView cardView = holder.getView(R.id.cv_content);
            ShapeableImageView noticeImg = holder.getView(R.id.item_notice_pic);
            LinearLayout llItem = holder.getView(R.id.ll_item);
            // Expanded rows show the full content, an unlimited title and the image if one exists.
            // Collapsed rows show a one-line title and the arrow.
            if (t.isExpanded()) {
                tVContent.setVisibility(View.VISIBLE);
                ivArrowRight.setVisibility(View.GONE);
                tVContent.setText(t.getContent());
                tVTitle.setMaxLines(Integer.MAX_VALUE);
                tVTitle.setTextColor(mContext.getResources().getColor(R.color.diyfa_value));
                if (TextUtils.isEmpty(t.getImagePath())) {
                    noticeImg.setVisibility(View.GONE);
                } else {
                    // Image height is 3/4 of the width left after the horizontal margins
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) noticeImg.getLayoutParams();
                    int padding = layoutParams.leftMargin + layoutParams.rightMargin;
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) llItem.getLayoutParams();
                    padding += (margin.leftMargin + margin.rightMargin);
                    // For example, a 1080 px screen with image margins 16+16 and row margins 24+24
                    // gives padding 80 and a height of (1080 - 80) * 0.75 = 750 px.
                    layoutParams.height = (int) ((DimenUtil.getScreenWidth(NoticeListActivity.this) - padding) * 0.75);
                    noticeImg.setLayoutParams(layoutParams);
                    ImageLoader.loadImageWithPlaceholder(mContext, t.getImagePath(), noticeImg);
                    noticeImg.setVisibility(View.VISIBLE);
                    // Tapping the image opens a preview screen with the image path in the "path"
                    // extra, using a fade transition.
                    noticeImg.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, StepImagePreviewActivity.class);
                        intent.putExtra("path", t.getImagePath());

                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                        NoticeListActivity.this.startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    });
                }
            } else {
                // Every view changed in the expanded branch is reset here, because a recycled
                // holder may still be in the expanded state.
                noticeImg.setVisibility(View.GONE);
                tVContent.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.VISIBLE);
                tVTitle.setMaxLines(1);
                tVTitle.setTextColor(mContext.getResources().getColor(R.color.diyfab_title));
            }
            holder.setText(R.id.tv_title, t.getTitle());
            holder.setText(R.id.tv_date, t.getDate());
            // Unread items show a dot and a bold title; read items hide the dot and use a normal
            // title weight.
            if (t.isRead()) {
                holder.getView(R.id.iv_dot).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_title)).setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            } else {
                holder.getView(R.id.iv_dot).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.tv_title)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }
            // The listener captures the bound position. It is set again on each convert call, so
            // it stays current after notifyDataSetChanged.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreContentClick(position, mNoticeBeanList, cardView);
                }
            });

            // A long press on the content only logs a copy event. Returning false leaves the event
            // unconsumed, so the view's own long-press handling still runs.
            tVContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    Bundle event = new Bundle();
                    event.putString("module", "account");
                    event.putString("page", "noticelist");
                    event.putString("event_type", "others");
                    event.putString("page_info", String.valueOf(mNoticeBeanList.get(position).getId()));
                    AnalyticsHelper.getInstance().logEvent("noticedetail_copy", event);
                    return false;
                }
            });
        }

        /**
         * Tapping a card that is already expanded does nothing, so a card cannot be collapsed by
         * tapping it again. Otherwise the card is expanded and marked read, then readNotice is
         * sent through the presenter with the notice id and a click event is logged.
         */
        private void moreContentClick(int position, List<NoticeList.NoticeItem> mNoticeBeanList, CardView cardView) {
            if (mNoticeBeanList.get(position).isExpanded()) {
                return;
            } else {
                updateExpandStatus(position);
            }
            NoticeListActivity.getPresenter(NoticeListActivity.this).readNotice(mNoticeBeanList.get(position).getId());
            Bundle event = new Bundle();
            event.putString("module", "account");
            event.putString("page", "noticelist");
            event.putString("event_type", "click");
            event.putString("action", "checknotice");
            event.putString("page_info", String.valueOf(mNoticeBeanList.get(position).getId()));

            AnalyticsHelper.getInstance().logEvent("noticelist_checkdetail", event);
        }

        /**
         * Keeps at most one item expanded: every item is collapsed, then only the tapped one is
         * expanded and marked read. For example, with items 0 to 2 and item 0 open, tapping item 2
         * leaves only item 2 expanded.
         */
        private void updateExpandStatus(int position) {
            if (mNoticeBeanList != null && !mNoticeBeanList.isEmpty()) {
                for (int i = 0; i < mNoticeBeanList.size(); i++) {
                    mNoticeBeanList.get(i).setExpanded(false);
                }
                mNoticeBeanList.get(position).setExpanded(true);
                mNoticeBeanList.get(position).setRead(true);
                if (mNoticeListAdapter != null) {
                    mNoticeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Scrolls only when position is from 0 up to getItemCount() inclusive. Any exception from the
     * scroll is caught and logged rather than thrown.
     */
    private void moveToPosition(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int position) {
        try {
            if (position <= linearLayoutManager.getItemCount() && position > -1) {
                recyclerView.scrollToPosition(position);
            }
        } catch (Exception e) {
            AppLog.e("[IQ]:[moveToPosition] have a exception:" + e.getMessage());
        }
    }

    /**
     * This only ever shows the back-to-top bar, when the first visible row is not row 0. The bar
     * is hidden again only when a filled list or a -6001 result arrives.
     */
    private void showBackTopLayout() {
        try {
            if (mLinearLayoutManager.findFirstVisibleItemPosition() != 0) {
                mCLayoutBackTop.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.e("[showBackTopLayout] have a exception:" + e.getMessage());
        }
    }

    private void resetRecyclerView() {

        // The cast assumes the recycler view sits inside a LinearLayout; the view then gets a 20
        // dp top margin.
        LinearLayout.LayoutParams id_recycler = (LinearLayout.LayoutParams)
                mRecyclerView.getLayoutParams();

        id_recycler.setMargins(0, DimenUtil.dpToPx(20.0F), 0, 0);

        mRecyclerView.setLayoutParams(id_recycler);
    }

    private class ScrollStateListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The check runs only when a user drag starts, not on the idle or settling states.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                showBackTopLayout();
            }

        }
    }

    /**
     * Every item whose id equals mNoticeId is expanded and scrolled to; if no id matches, the list
     * is left unchanged. These items are not marked read and no read request is sent.
     */
    private void setNoticeItemExpand() {
        for (int i = 0; i < mNoticeBeanList.size(); i++) {
            if (mNoticeId == mNoticeBeanList.get(i).getId()) {
                moveToPosition(mLinearLayoutManager, mRecyclerView, i);
                mNoticeBeanList.get(i).setExpanded(true);
            }
        }
        // The check is posted so it runs after the pending scroll and layout, when the first
        // visible position reflects the jump.
        mRecyclerView.post(this::showBackTopLayout);

    }

    /**
     * These static helpers let code that holds only the activity reach its private fields and
     * methods; the adapter uses getPresenter.
     */
    static LinearLayoutManager getLinearLayoutManager(NoticeListActivity activity) {
        return activity.mLinearLayoutManager;
    }

    static void showBackTopLayoutFor(NoticeListActivity activity) {
        activity.showBackTopLayout();
    }

    static NoticeListAdapter getNoticeListAdapter(NoticeListActivity activity) {
        return activity.mNoticeListAdapter;
    }

    static NoticeContract getPresenter(NoticeListActivity activity) {
        return activity.mPresenter;
    }

    static void moveToPositionFor(NoticeListActivity activity, LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        activity.moveToPosition(layoutManager, recyclerView, position);
    }
}
