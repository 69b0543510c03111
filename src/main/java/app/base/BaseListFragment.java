/*
 * Base fragment for a paged list screen: it connects a pull-to-refresh layout to a vertical
 * RecyclerView and swaps the list area between several placeholder screens held in ViewStubs. A
 * single mRefreshFlag keeps at most one request running. Gestures, refreshDataList and
 * firstInitList move it away from FLAG_FINISH and call the subclass's refreshList or loadMore, and
 * the subclass must then call one of the finish methods to return it to FLAG_FINISH. Every
 * placeholder show method except the title one first hides the other placeholders, inflates its
 * stub on the first call and only toggles visibility afterwards.
 */
package app.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GifView;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.widget.recyclerview.CustomDecoration;
import com.solnevo.money.duit.wrapper.FixedCrashLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.ellatia.ScrollOffsetListener;

import app.util.DimenUtil;

public abstract class BaseListFragment extends BaseFragment {

	/**
	 * mRefreshFlag moves from FLAG_FINISH (idle) to FLAG_REFRESH or FLAG_LOAD when a request
	 * starts, and back to FLAG_FINISH when a finish method runs. A gesture that arrives in any
	 * state but FLAG_FINISH is ignored, so a pull-to-refresh during a load-more starts nothing.
	 */
	protected static final int FLAG_REFRESH = 0;
	protected static final int FLAG_LOAD = 1;
	protected static final int FLAG_FINISH = -1;
	protected static final int LIMIT = 10;
	public static final int FIRST_REQUEST_LIST_META_VALUE = -666;

	protected FrameLayout mFrameLayoutContainer;
	protected RecyclerView mRecyclerView;
	protected RefreshLayout mRefreshLayout;

	protected ViewStub mViStubInitLoading;
	protected ViewStub mViStubNoData;
	protected ViewStub mViStubNoDoingTaskData;
	protected ViewStub mViStubNoNetwork;
	protected ViewStub mViStubBlacklist;
	protected ViewStub mViStubTitle;
	protected ViewStub mViStubCloseVpn;

	protected Button mBtnEarnMorePoint;
	protected Button mBtnNoHistory;

	protected ScrollOffsetListener mAppBarStateChangeListener;

	// 列表刷新flag，取值为 FLAG_REFRESH、FLAG_LOAD、FLAG_FINISH
	protected int mRefreshFlag = FLAG_FINISH;

	/**
	 * Each inflate flag records whether its ViewStub has already been inflated, because a stub can
	 * be inflated only once. The hide methods skip stubs whose flag is still false.
	 */
	private boolean mIsAlreadyInflateInitLoading;
	private boolean mIsAlreadyInflateNoNetwork;
	private boolean mIsAlreadyInflateNoData;
	private boolean mIsAlreadyInflateNoDoingTaskData;
	private boolean mIsAlreadyInflateBlacklist;
	private boolean mIsAlreadyShowTitle;
	/**
	 * True from firstInitList until the first finish call, which then ends the full-screen loading
	 * state instead of a pull or load-more indicator.
	 */
	private boolean mIsFirstInitList;
	private boolean mIsAlreadyShowCloseVpn;
	/**
	 * The inflated init-loading view, kept so the GifView inside it can be paused and resumed.
	 */
	private View mViewFirstLoading;
	/**
	 * The divider decoration currently attached, kept so it can be removed before a new one is
	 * added.
	 */
	private CustomDecoration mCustomDecoration;

	/**
	 * Routes the refresh layout's gestures to the subclass only when no request is in flight; a
	 * gesture in any other state leaves the flag and the running request alone.
	 */
	private class RefreshLoadMoreListener implements OnRefreshLoadMoreListener {

		@Override
		public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
			if (mRefreshFlag == FLAG_FINISH) {
				mRefreshFlag = FLAG_LOAD;
				loadMore();
			}
		}

		@Override
		public void onRefresh(@NonNull RefreshLayout refreshLayout) {
			if (mRefreshFlag == FLAG_FINISH) {
				mRefreshFlag = FLAG_REFRESH;
				refreshList();
			}
		}
	}

	/**
	 * 刷新列表
	 */
	protected abstract void refreshList();

	/**
	 * 加载更多
	 */
	protected abstract void loadMore();

	private void initRecyclerView() {
		// Setting the item animator to null turns off RecyclerView's default add, remove and
		// change animations.
		LinearLayoutManager layoutManager = new FixedCrashLinearLayoutManager(getActivity());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(null);
	}

	/**
	 * Returns the flow to idle and forgets which stubs were inflated, so the next show call tries
	 * to inflate again and falls back to setVisibility if the stub was already inflated.
	 */
	private void reset() {
		mRefreshFlag = FLAG_FINISH;
		mIsFirstInitList = false;
		mIsAlreadyInflateInitLoading = false;
		mIsAlreadyInflateNoNetwork = false;
		mIsAlreadyInflateNoData = false;
		mIsAlreadyInflateNoDoingTaskData = false;
		mIsAlreadyInflateBlacklist = false;
	}

	/**
	 * 创建AppBar的滑动状态监听器
	 */
	protected void createAppBarStateListener() {
		// This only builds the listener and does not attach it to any AppBarLayout. When the app
		// bar is fully expanded the container wraps its content, and in every other state it fills
		// the parent. New plain ViewGroup.LayoutParams replace the old ones, so any margins they
		// held are dropped.
		mAppBarStateChangeListener = new ScrollOffsetListener() {

			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				if (state == State.EXPANDED) {
					mFrameLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				} else if (state == State.COLLAPSED) {
					mFrameLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				} else {
					mFrameLayoutContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		};
	}

	@Override
	protected void findViewInternal(View view) {
		// initInternal and registerListenerInternal dereference mRefreshLayout and mRecyclerView,
		// so this lookup has to happen before them.
		super.findViewInternal(view);
		mViStubInitLoading = view.findViewById(R.id.fragment_vi_stub_init_loading);
		mViStubNoData = view.findViewById(R.id.fragment_vi_stub_no_data);
		mViStubNoDoingTaskData = view.findViewById(R.id.fragment_vi_stub_no_doing_task_data);
		mViStubNoNetwork = view.findViewById(R.id.fragment_vi_stub_no_network);
		mViStubBlacklist = view.findViewById(R.id.fragment_vi_stub_black_list);
		mViStubTitle = view.findViewById(R.id.fragment_vi_stub_title);
		mViStubCloseVpn = view.findViewById(R.id.fragment_vi_stub_close_vpn);

		mRefreshLayout = view.findViewById(R.id.fragment_refresh_layout);
		mRecyclerView = view.findViewById(R.id.fragment_recycler_view);
		mFrameLayoutContainer = view.findViewById(R.id.fragment_frame_layout_container);
	}

	/**
	 * 结束刷新或者加载更多
	 */
	protected void finishRefreshOrLoad(boolean success) {
		// firstInitList disabled both gestures, so the first completion re-enables refresh and
		// load-more and hides the loading view instead of finishing an indicator. Later
		// completions finish whichever indicator the flag names and pass success through. A
		// load-more also turns automatic load-more back on in case finishLoadMoreWithNoMoreData
		// turned it off.
		if (mIsFirstInitList) {
			mIsFirstInitList = false;
			mRefreshLayout.setEnableRefresh(true);
			mRefreshLayout.setEnableLoadMore(true);
			hideInitLoadingLayout();
		} else {
			if (mRefreshFlag == FLAG_REFRESH) {
				mRefreshLayout.finishRefresh(success);
			} else if (mRefreshFlag == FLAG_LOAD) {
				mRefreshLayout.finishLoadMore(success);
				mRefreshLayout.setEnableAutoLoadMore(true);
			}
		}
		// Runs in every branch, so the next gesture or refreshDataList call is accepted even when
		// success was false.
		mRefreshFlag = FLAG_FINISH;
	}

	/**
	 * 结束刷新或者加载更多，首次初始化后禁止下拉刷新
	 */
	protected void finishLoadWithoutRefresh(boolean success) {
		// Same as finishRefreshOrLoad, except that after the first load pull-to-refresh stays off
		// and only load-more is enabled.
		if (mIsFirstInitList) {
			mIsFirstInitList = false;
			mRefreshLayout.setEnableRefresh(false);
			mRefreshLayout.setEnableLoadMore(true);
			hideInitLoadingLayout();
		} else {
			if (mRefreshFlag == FLAG_REFRESH) {
				mRefreshLayout.finishRefresh(success);
			} else if (mRefreshFlag == FLAG_LOAD) {
				mRefreshLayout.finishLoadMore(success);
				mRefreshLayout.setEnableAutoLoadMore(true);
			}
		}
		mRefreshFlag = FLAG_FINISH;
	}

	/**
	 * 结束上拉加载，并禁止自动加载更多
	 */
	protected void finishLoadMoreWithNoMoreData() {
		// Acts only during a load-more; in any other state it does nothing and leaves mRefreshFlag
		// unchanged. Turning automatic load-more off stops the list from requesting the next page
		// on its own when scrolled to the end.
		if (mRefreshFlag == FLAG_LOAD) {
			mRefreshLayout.finishLoadMore(true);
			mRefreshLayout.setEnableAutoLoadMore(false);
			mRefreshFlag = FLAG_FINISH;
		}
	}

	/**
	 * 第一次初始化list
	 */
	protected void firstInitList() {
		// Sets the flag directly without checking for FLAG_FINISH. It disables both gestures so
		// the user cannot start a second request while the full-screen loading view is up. The
		// refreshList result must reach a finish method to end this state.
		mIsFirstInitList = true;
		showInitLoadingLayout();
		mRefreshLayout.setEnableRefresh(false);
		mRefreshLayout.setEnableLoadMore(false);
		mRefreshFlag = FLAG_REFRESH;
		refreshList();
	}

	protected void hideBlacklistLayout() {
		// ViewStub forwards setVisibility to the view it inflated, so the stub reference is enough
		// to hide the inflated layout.
		if (mIsAlreadyInflateBlacklist)
			mViStubBlacklist.setVisibility(View.GONE);
	}

	protected void hideCloseVpnLayout() {
		if (mIsAlreadyShowCloseVpn)
			mViStubCloseVpn.setVisibility(View.GONE);
	}

	protected void hideInitLoadingLayout() {
		// The GIF is paused before the view is hidden so it stops animating while out of sight.
		if (mIsAlreadyInflateInitLoading) {
			((GifView)mViewFirstLoading.findViewById(R.id.view_init_loading_gif)).pause();
			mViewFirstLoading.setVisibility(View.GONE);
		}
	}

	protected void hideNoDataLayout() {
		if (mIsAlreadyInflateNoData)
			mViStubNoData.setVisibility(View.GONE);
	}

	protected void hideNoDoingTaskDataLayout() {
		if (mIsAlreadyInflateNoDoingTaskData)
			mViStubNoDoingTaskData.setVisibility(View.GONE);
	}

	protected void hideNoNetworkLayout() {
		if (mIsAlreadyInflateNoNetwork)
			mViStubNoNetwork.setVisibility(View.GONE);
	}

	protected void hideRecyclerView() {
		// The list is not hidden here: it gets a flat grey background and is stretched to fill its
		// parent. The cast requires the RecyclerView to sit in a LinearLayout; any other parent
		// throws ClassCastException.
		mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mRecyclerView.setLayoutParams(layoutParams);
	}

	@Override
	protected void initInternal() {
		super.initInternal();
		reset();
		// With this off, load-more cannot trigger while the items do not yet fill the visible
		// area.
		mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
		initRecyclerView();
		createAppBarStateListener();
	}

	/**
	 * 刷新列表
	 */
	public void refreshDataList() {
		// Starts a refresh only when no request is running, so only one request runs at once.
		if (mRefreshFlag == FLAG_FINISH) {
			mRefreshFlag = FLAG_REFRESH;
			refreshList();
		}
	}

	@Override
	protected void registerListenerInternal() {
		super.registerListenerInternal();
		// One listener handles both gestures, and each callback checks mRefreshFlag before calling
		// loadMore or refreshList.
		mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener());
	}

	protected void resetRecyclerView() {
		// Undoes hideRecyclerView. It sets a drawable background, margins of 16, 26, 16 and 26 dp
		// (left, top, right, bottom), height back to WRAP_CONTENT and 12 dp horizontal padding.
		mRecyclerView.setBackground(getResources().getDrawable(R.drawable.bg_82_4));

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
		layoutParams.setMargins(DimenUtil.dpToPx(16), DimenUtil.dpToPx(26), DimenUtil.dpToPx(16), DimenUtil.dpToPx(26));
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRecyclerView.setLayoutParams(layoutParams);
		mRecyclerView.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
		// Removing the previous decoration first keeps repeated calls from stacking extra dividers
		// between items.
		if (mCustomDecoration != null)
			mRecyclerView.removeItemDecoration(mCustomDecoration);
		mCustomDecoration = new CustomDecoration(requireActivity(), LinearLayoutManager.VERTICAL, R.drawable.bg_v_part_transparent_divider_12, 1);
		mRecyclerView.addItemDecoration(mCustomDecoration);
	}

	protected void showBlacklistLayout() {
		hideNoNetworkLayout();
		hideInitLoadingLayout();
		hideNoDataLayout();
		hideNoDoingTaskDataLayout();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateBlacklist) {
			// inflate throws IllegalStateException when the stub was already inflated and has left
			// the hierarchy, for example after reset cleared the flag. setVisibility then shows
			// the existing inflated view instead.
			try {
				mViStubBlacklist.inflate();
			} catch (IllegalStateException e) {
				mViStubBlacklist.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateBlacklist = true;
		} else {
			mViStubBlacklist.setVisibility(View.VISIBLE);
		}
	}

	protected void showCloseVpnLayout() {
		hideNoNetworkLayout();
		hideInitLoadingLayout();
		hideNoDataLayout();
		hideNoDoingTaskDataLayout();
		hideBlacklistLayout();
		// Unlike the no-network and blacklist screens, this one also reshapes the list through
		// hideRecyclerView.
		hideRecyclerView();
		if (!mIsAlreadyShowCloseVpn) {
			try {
				mViStubCloseVpn.inflate();
			} catch (IllegalStateException e) {
				mViStubCloseVpn.setVisibility(View.VISIBLE);
			}
			mIsAlreadyShowCloseVpn = true;
		} else {
			mViStubCloseVpn.setVisibility(View.VISIBLE);
		}
	}

	protected void showInitLoadingLayout() {
		hideBlacklistLayout();
		hideNoNetworkLayout();
		hideNoDataLayout();
		hideNoDoingTaskDataLayout();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateInitLoading) {
			try {
				// The inflated view is kept so hideInitLoadingLayout and later calls can reach the
				// GifView.
				mViewFirstLoading = mViStubInitLoading.inflate();

				GifView gifView = mViewFirstLoading.findViewById(R.id.view_init_loading_gif);
				gifView.resume();
				//设置gif资源图片
				gifView.setGifResource(R.mipmap.loading);
			} catch (IllegalStateException e) {
				mViStubInitLoading.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateInitLoading = true;
		} else {
			// On later calls the GIF is resumed and given its resource again each time the view is
			// shown.
			mViewFirstLoading.setVisibility(View.VISIBLE);
			GifView gifView = mViewFirstLoading.findViewById(R.id.view_init_loading_gif);
			gifView.resume();
			//设置gif资源图片
			gifView.setGifResource(R.mipmap.loading);
		}
	}

	/**
	 * An id of -1 for the main or details text leaves that text empty, and isHide removes the
	 * details text and the button. Texts and the button label are applied only on the first
	 * inflation. A second call with other ids just shows the stub again with the first call's
	 * texts.
	 */
	protected void showNoDataLayout(int mainTextId, int detailsTextId, int btnTextId, boolean isHide) {
		hideBlacklistLayout();
		hideNoNetworkLayout();
		hideNoDoingTaskDataLayout();
		hideInitLoadingLayout();
		hideRecyclerView();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateNoData) {
			try {
				View view = mViStubNoData.inflate();
				TextView tvMain = view.findViewById(R.id.view_tv_main);
				TextView tvDetails = view.findViewById(R.id.view_tv_details);
				mBtnNoHistory = view.findViewById(R.id.view_btn_no_data);

				tvMain.setVisibility(View.VISIBLE);

				if(isHide){
					tvDetails.setVisibility(View.GONE);
					mBtnNoHistory.setVisibility(View.GONE);
				}else {
					tvDetails.setVisibility(View.VISIBLE);
					mBtnNoHistory.setVisibility(View.VISIBLE);
				}

				if (mainTextId != -1)
					tvMain.setText(mainTextId);
				else
					tvMain.setText("");
				if (detailsTextId != -1)
					tvDetails.setText(detailsTextId);
				else
					tvDetails.setText("");
				// btnTextId has no -1 check and is passed straight to setText.
				mBtnNoHistory.setText(btnTextId);
			} catch (IllegalStateException e) {
				mViStubNoData.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateNoData = true;
		} else {
			mViStubNoData.setVisibility(View.VISIBLE);
		}
	}

	protected void showNoDoingTaskDataLayout() {
		hideBlacklistLayout();
		hideNoNetworkLayout();
		hideNoDataLayout();
		hideInitLoadingLayout();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateNoDoingTaskData) {
			try {
				View view = mViStubNoDoingTaskData.inflate();
				mBtnEarnMorePoint = view.findViewById(R.id.view_btn_earn_more_point);

			} catch (IllegalStateException e) {
				mViStubNoDoingTaskData.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateNoDoingTaskData = true;
		} else {
			mViStubNoDoingTaskData.setVisibility(View.VISIBLE);
		}
	}

	protected void showNoNetworkLayout() {
		hideBlacklistLayout();
		hideInitLoadingLayout();
		hideNoDataLayout();
		hideNoDoingTaskDataLayout();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateNoNetwork) {
			try {
				mViStubNoNetwork.inflate();
			} catch (IllegalStateException e) {
				mViStubNoNetwork.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateNoNetwork = true;
		} else {
			mViStubNoNetwork.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("UseCompatLoadingForDrawables")
	protected void showRecyclerView() {
		mRecyclerView.setBackground(getResources().getDrawable(R.drawable.bg_82_4));

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
		layoutParams.setMargins(DimenUtil.dpToPx(16), DimenUtil.dpToPx(26), DimenUtil.dpToPx(16), DimenUtil.dpToPx(26));
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mRecyclerView.setLayoutParams(layoutParams);
		mRecyclerView.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
		if (mCustomDecoration != null)
			mRecyclerView.removeItemDecoration(mCustomDecoration);
		mCustomDecoration = new CustomDecoration(requireActivity(), LinearLayoutManager.VERTICAL, R.drawable.bg_v_part_transparent_divider_12, 1);
		mRecyclerView.addItemDecoration(mCustomDecoration);
	}

	protected void showTitleLayout(String title) {
		// The title is set only on the first inflation, and later calls show the stub again
		// without using the new title. This method hides no other placeholder.
		if (!mIsAlreadyShowTitle) {
			try {
				View view = mViStubTitle.inflate();
				TextView tv = view.findViewById(R.id.view_tv_title);
				tv.setText(title);
			} catch (IllegalStateException e) {
				mViStubTitle.setVisibility(View.VISIBLE);
			}
			mIsAlreadyShowTitle = true;
		} else {
			mViStubTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shares the no-data stub and its flag with the four-argument overload, so whichever runs
	 * first decides how the inflated view was filled. This one sets a single text in
	 * simple_view_tv and leaves the list layout unchanged.
	 */
	protected void showNoDataLayout(int resId) {
		hideBlacklistLayout();
		hideNoNetworkLayout();
		hideNoDoingTaskDataLayout();
		hideInitLoadingLayout();
		hideCloseVpnLayout();
		if (!mIsAlreadyInflateNoData) {
			try {
				View view = mViStubNoData.inflate();
				TextView tvMain = view.findViewById(R.id.simple_view_tv);
				tvMain.setVisibility(View.VISIBLE);
				tvMain.setText(resId);

			} catch (IllegalStateException e) {
				mViStubNoData.setVisibility(View.VISIBLE);
			}
			mIsAlreadyInflateNoData = true;
		} else {
			mViStubNoData.setVisibility(View.VISIBLE);
		}
	}
}
