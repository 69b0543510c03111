package app.base;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.GifView;

import com.solnevo.money.duit.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public abstract class BaseRefreshListActivity extends BaseActivity {

  /**
   * FLAG_* values form a small state machine. A refresh or load starts only from FLAG_FINISH and
   * must end in finishRefreshOrLoad, so at most one request is in flight.
   */
  public static final int FIRST_REQUEST_LIST_META_VALUE = -666;
  protected static final int FLAG_FINISH = -1;
  protected static final int FLAG_LOAD = 1;
  protected static final int FLAG_REFRESH = 0;
  protected static final int LIMIT = 10;
  private boolean mIsAlreadyInflateInitLoading;
  private boolean mIsAlreadyInflateNoData;
  private boolean mIsAlreadyInflateNoNetwork;
  private boolean mIsAlreadyShowTitle;
  private boolean mIsFirstInitList;
  private View mViewFirstLoading;
  private View mViewNoData;
  protected RecyclerView mRecyclerView;
  protected int mRefreshFlag = FLAG_FINISH;
  protected RefreshLayout mRefreshLayout;
  protected ViewStub mViStubInitLoading;
  protected ViewStub mViStubNoData;
  protected ViewStub mViStubNoNetwork;
  protected ViewStub mViStubTitle;

  private void initRecyclerView() {
    final LinearLayoutManager lm = new LinearLayoutManager(this);
    lm.setOrientation(RecyclerView.VERTICAL);
    mRecyclerView.setLayoutManager(lm);
  }

  @Override
  protected void findViewInternal() {
    super.findViewInternal();
    mViStubInitLoading = findViewById(R.id.vs_initLoading);
    mViStubNoData = findViewById(R.id.vs_noData);
    mViStubNoNetwork = findViewById(R.id.vs_noNetwork);
    mViStubTitle = findViewById(R.id.vs_title);
    mRefreshLayout = findViewById(R.id.refreshLayout);
    mRecyclerView = findViewById(R.id.rv_content);
  }

  protected void finishLoadMoreWithNoMoreData() {
    if (mRefreshFlag == FLAG_LOAD) {
      mRefreshLayout.finishLoadMoreWithNoMoreData();
      mRefreshFlag = FLAG_FINISH;
    }
  }

  /**
   * After the first load, pull gestures are re-enabled and the full-screen loader is hidden
   * instead of finishing a pull animation.
   */
  protected void finishRefreshOrLoad(boolean isSuccess) {
    if (mIsFirstInitList) {
      mIsFirstInitList = false;
      mRefreshLayout.setEnableRefresh(true);
      mRefreshLayout.setEnableLoadMore(true);
      hideInitLoadingLayout();
    } else if (mRefreshFlag == FLAG_REFRESH) {
      mRefreshLayout.finishRefresh(isSuccess);
    } else if (mRefreshFlag == FLAG_LOAD) {
      mRefreshLayout.finishLoadMore(isSuccess);
    }
    mRefreshFlag = FLAG_FINISH;
  }

  /**
   * Gestures stay off and the flag is set to REFRESH during the first load, so the handler cannot
   * start a second request meanwhile.
   */
  protected void firstInitList() {
    mIsFirstInitList = true;
    showInitLoadingLayout();
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setEnableLoadMore(false);
    mRefreshFlag = FLAG_REFRESH;
    refreshList();
  }

  protected void hideInitLoadingLayout() {
    if (mIsAlreadyInflateInitLoading) {
      final GifView giv_loading = mViewFirstLoading.findViewById(R.id.giv_img);
      giv_loading.pause();
      mViewFirstLoading.setVisibility(View.GONE);
    }
  }

  protected void hideNoDataLayout() {
    if (mIsAlreadyInflateNoData) {
      mViStubNoData.setVisibility(View.GONE);
    }
  }

  protected void hideNoNetworkLayout() {
    if (mIsAlreadyInflateNoNetwork) {
      mViStubNoNetwork.setVisibility(View.GONE);
    }
  }

  protected abstract void loadMore();

  @Override
  protected void initImmersionBar() {
  }

  @Override
  protected void initInternal() {
    super.initInternal();
    // Load-more does not trigger while the list is shorter than the screen.
    mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    initRecyclerView();
  }

  protected abstract void refreshList();

  @Override
  protected void registerListenerInternal() {
    super.registerListenerInternal();
    mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshHandler());
  }

  protected void showInitLoadingLayout() {
    hideNoNetworkLayout();
    hideNoDataLayout();
    if (!mIsAlreadyInflateInitLoading) {
      try {
        // ViewStub.inflate throws IllegalStateException once the stub has been replaced. The catch
        // then only changes visibility, which the stub passes on to its inflated view.
        mViewFirstLoading = mViStubInitLoading.inflate();
        final GifView giv_loading = mViewFirstLoading.findViewById(R.id.giv_img);
        giv_loading.resume();
        giv_loading.setGifResource(R.raw.fallingcat);
      } catch (IllegalStateException e) {
        mViStubInitLoading.setVisibility(View.VISIBLE);
      }
      mIsAlreadyInflateInitLoading = true;
    } else {
      mViewFirstLoading.setVisibility(View.VISIBLE);
      final GifView giv_loading = mViewFirstLoading.findViewById(R.id.giv_img);
      giv_loading.resume();
      giv_loading.setGifResource(R.raw.fallingcat);
    }
  }

  protected void showNoDataLayout(int resId) {
    hideNoNetworkLayout();
    hideInitLoadingLayout();
    if (!mIsAlreadyInflateNoData) {
      try {
        View noDataView = mViStubNoData.inflate();
        mViewNoData = noDataView;
        TextView tv_errMsg = noDataView.findViewById(R.id.tv_errMsg);
        tv_errMsg.setVisibility(View.VISIBLE);
        tv_errMsg.setText(resId);
      } catch (IllegalStateException e) {
        mViStubNoData.setVisibility(View.VISIBLE);
      }
      mIsAlreadyInflateNoData = true;
    } else {
      mViStubNoData.setVisibility(View.VISIBLE);
      if (mViewNoData != null) {
        final TextView tv_errMsg = mViewNoData.findViewById(R.id.tv_errMsg);
        tv_errMsg.setText(resId);
      }
    }
  }

  protected void showNoNetworkLayout() {
    hideInitLoadingLayout();
    hideNoDataLayout();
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

  protected void showTitleLayout(String title) {
    if (!mIsAlreadyShowTitle) {
      try {
        final View ll_title = mViStubTitle.inflate();
        final TextView tv_title = ll_title.findViewById(R.id.tv_title);
        tv_title.setText(title);
      } catch (IllegalStateException e) {
        mViStubTitle.setVisibility(View.VISIBLE);
      }
      mIsAlreadyShowTitle = true;
    } else {
      mViStubTitle.setVisibility(View.VISIBLE);
    }
  }

  private class RefreshHandler implements OnRefreshLoadMoreListener {

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
      // Requests arriving while another is in flight are ignored.
      if (mRefreshFlag == FLAG_FINISH) {
        mRefreshFlag = FLAG_LOAD;
        loadMore();
        return;
      }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
      if (mRefreshFlag == FLAG_FINISH) {
        mRefreshFlag = FLAG_REFRESH;
        refreshList();
        return;
      }
    }
  }

}
