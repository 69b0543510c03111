/*
 * Shows exchange goods grouped by category in a refreshable list and routes taps on goods to
 * detail, phone-binding or web screens. A load needs a country type first: while
 * mCurrentCountryType is 0 the presenter fetches the country config, and that callback stores the
 * first entry's version type and then requests categories. The category callback refills the
 * category list in place and installs a listener. The category adapter uses it to ask for a
 * category's goods, passing a view that returns as the RecyclerView in getExchangeGoodsList.
 * Results from detail screens come back through onActivityResult, which refreshes again, and most
 * steps log analytics events.
 */
package com.solnevo.money.duit.ui.exchange.mtab;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeCategoryResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsCategoryEntity;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsEntity;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeGoodsResponse;
import com.solnevo.money.duit.ui.exchange.mtab.entity.ExchangeTypeEntity;
import com.solnevo.money.duit.ui.exchange.mtab.entity.PageMetaEntity;
import com.safedk.android.utils.Logger;
import com.tyk.base.net.NetworkTypeEnum;

import app.main.BindPhoneCodeActivity;

import app.exchange.ExchangeListActivity;

import app.exchange2.ExchangeActivity;
import app.exchange2.ExchangeDetailActivity;
import app.exchange2.ExchangeDetailActivity2;
import app.exchange2.ExchangeItemDetailActivity;
import app.exchange2.ExchangeDetailActivity3;
import app.exchange2.ExchangeDetailActivity4;
import app.exchange2.GoodsExchangeActivity;
import app.exchange2.ExchangeGoodsActivity;
import app.exchange2.WebViewActivity;
import app.exchange2.ExchangeDetailActivity5;

import app.base.BaseListFragment;

import ad.callback.HomeActivity;

import app.ellatia.PointsHomeActivity;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.PrefsHelper;

import network.NetworkUtils;

import app.config.AppSession;

import app.dialog.TitledDialog;

import main.MainPresenter;
import main.MainPresenterImpl;

import app.exchange.goods.ExchangeDataLoader;
import app.exchange.goods.ExchangeGoodsPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The presenter built in init() receives this fragment and reports each load result through the
 * ExchangeDataCallback methods below. Most of them check mIsDestroyed before touching views;
 * getExchangeCountryConfig does not, as it only stores a value and issues the next request.
 */
public class ExchangeFragment extends BaseListFragment implements ExchangeDataCallback {
    private static final String TAG = ExchangeFragment.class.getName();
    private ExchangeCategoryListAdapter mExchangeCategoryListAdapter;
    private List<ExchangeGoodsCategoryEntity> mGoodsCategoryDataList;
    private ImageView mExchangeTipIcon;
    /**
     * Typed as the ExchangeDataLoader interface but built as an ExchangeGoodsPresenter in init(),
     * so it is null until init() runs.
     */
    private ExchangeDataLoader mPresenter;
    private MainPresenter mMainPresenter;
    /**
     * Version type from the first country config entry; 0 means none is known yet, which makes
     * refreshList and refreshExchangeGoodList fetch the country config instead of categories.
     */
    private int mCurrentCountryType;
    private LinearLayout mLlayoutList;
    /**
     * True from init() until the first online refreshList, which clears it and returns before the
     * main presenter requests.
     */
    private boolean mFirstInitIgnoreUserInfos;
    /**
     * Created once by showTipsAnimator and reused; it repeats without end, so it is cancelled on
     * the first drag and in onDestroy.
     */
    private ObjectAnimator mObjectAnimator;

    /**
     * Request code for every detail screen started for a result; onActivityResult refreshes only
     * for this code.
     */
    public static final int REQUEST_CODE_EXCHANGE = 17;

    @Override
    protected int getContentView() {
        return R.layout.exchange_fragment;
    }

    @Override
    protected void findView(View view) {
        mLlayoutList = view.findViewById(R.id.llayout_list);
        mExchangeTipIcon = view.findViewById(R.id.iv_exchange_tip);
    }

    /**
     * Hides the guide icon the first time the user starts dragging while the session still wants
     * the guide; storing the preference makes showTipsAnimator return early from then on.
     */
    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && AppSession.getInstance().shouldShowExchangeGuide()) {
                    closeTipsAnimator();
                    PrefsHelper.getInstance(getContext().getApplicationContext()).putBoolean("show_exchange_guide_animator", true);
                    mExchangeTipIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called with count 2 when the received page holds one item and 3 otherwise; on the two-column
     * grid built in getExchangeGoodsList, 4 - 2 = 2 fills the row and 4 - 3 = 1 takes one column.
     * The lookup returns that one span for every position.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void changeShowItemCount(ExchangeItemListAdapter adapter, GridLayoutManager gridLayoutManager, int count) {
        // A single item spans the whole row, otherwise each item takes one column
        int spanSize = 4 - count;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        });
        // Rebinds all items so the rows are laid out again with the new span lookup.
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing while the animator has not been created yet.
     */
    private void closeTipsAnimator() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    /**
     * Only the first entry is used: its version type becomes mCurrentCountryType and the category
     * request is made for it. An empty list returns at once, with no request made and no dialog or
     * refresh state touched.
     */
    @Override
    public void getExchangeCountryConfig(ArrayList<ExchangeTypeEntity> list) {
        if (list.size() <= 0) {
            return;
        }

        int versionType = list.get(0).getVersionType();
        mCurrentCountryType = versionType;
        mPresenter.loadGoodsCategories(LIMIT, 0, FIRST_REQUEST_LIST_META_VALUE, list.get(0).getVersionType());
    }

    @Override
    public void getExchangeCountryConfigErr(int code) {
        AppLog.warn(TAG, "getExchangeCountryConfigErr: " + code);

        // Both config failure paths close the loading dialog and end the refresh as failed, but
        // only while the fragment is alive.
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            finishRefreshOrLoad(false);
        }
    }

    @Override
    public void getExchangeCountryConfigException(String errorMsg, Throwable t) {
        AppLog.warn(TAG, "getExchangeCountryConfigException: " + errorMsg + ",e:" + t.toString());
        if (!mIsDestroyed) {
            dismissLoadingDialog();
            finishRefreshOrLoad(false);
        }
    }

    /**
     * Replaces the categories in place: the same list object was handed to the adapter in init(),
     * and after it is cleared and refilled notifyDataSetChanged redraws the rows. A null or empty
     * category list clears the rows and shows the no-data layout; any exception ends the refresh
     * as failed.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void getExchangeGoodsCategoryList(ExchangeCategoryResponse exchangeCategoryResponse) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }

        if (!mIsDestroyed) {
            try {
                mLlayoutList.setVisibility(View.VISIBLE);
                // A successful response undoes a blacklist state left by the error path.
                hideBlacklistLayout();
                ArrayList<ExchangeGoodsCategoryEntity> list = exchangeCategoryResponse.getCategories();
                mGoodsCategoryDataList.clear();
                if (null != list && !list.isEmpty()) {
                    mGoodsCategoryDataList.addAll(list);
                    hideNoDataLayout();
                    // The guide bounce starts only when categories exist.
                    showTipsAnimator();
                    Bundle loadBundle = new Bundle();
                    loadBundle.putString("module", "exchange");
                    loadBundle.putString("page", "exchangelist");
                    loadBundle.putString("action", "loadexchangelist");
                    loadBundle.putString("event_type", "others");
                    loadBundle.putString("request_info", "1");
                    loadBundle.putString("response_type", "success");
                    AnalyticsHelper.getInstance().logEvent("exchangelist_response", loadBundle);
                } else {
                    showNoDataLayout(R.string.no_data);
                    Bundle loadBundle = new Bundle();
                    loadBundle.putString("module", "exchange");
                    loadBundle.putString("page", "exchangelist");
                    loadBundle.putString("action", "loadexchangelist");
                    loadBundle.putString("event_type", "others");
                    loadBundle.putString("response_type", "noresult");
                    AnalyticsHelper.getInstance().logEvent("exchangelist_response", loadBundle);
                }
                mExchangeCategoryListAdapter.notifyDataSetChanged();
                // Reinstalls the per-category goods listener after every successful response,
                // replacing the earlier one.
                getGoodsCategoryItems();
                finishRefreshOrLoad(true);
            } catch (Exception e) {
                AppLog.error(TAG, "getExchangeGoodsCategoryList happen a exception.", e);
                finishRefreshOrLoad(false);
            }
        }
    }

    /**
     * The category adapter calls this listener with a category and a view; the view is forwarded
     * to the presenter and comes back as the RecyclerView in getExchangeGoodsList, so each
     * category's goods fill that particular view.
     */
    private void getGoodsCategoryItems() {
        mExchangeCategoryListAdapter.setOngetExchangeCategoryItemsListener((category, view) -> {
            mPresenter.loadGoodsList(true, 4, 0, FIRST_REQUEST_LIST_META_VALUE, category, mCurrentCountryType, view);
        });
    }

    /**
     * Branches on the inherited mRefreshFlag; the refreshFlag argument is only logged. For -6001 a
     * flag of 0 empties the list and shows no data, a flag of 1 ends loading with no more data,
     * any other flag changes nothing on screen, and a noresult event is logged in each case. For
     * -6004 the list is hidden behind the blacklist layout. Any other code fails the refresh and
     * logs the code.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void getExchangeGoodsCategoryListErr(int refreshFlag, int offset, int limit, int errCode) {
        AppLog.warn(TAG, "getExchangeGoodsCategoryListErr: " + mIsDestroyed + ", " + refreshFlag + ", " + offset + ", " + limit + ", " + errCode);

        if (mIsDestroyed) {
            return;
        }

        mLlayoutList.setVisibility(View.VISIBLE);
        hideBlacklistLayout();

        if (errCode == -6001) {
            if (mRefreshFlag == 0) {
                mGoodsCategoryDataList.clear();
                showNoDataLayout(R.string.no_data);
                mExchangeCategoryListAdapter.notifyDataSetChanged();
                finishRefreshOrLoad(true);
            } else if (mRefreshFlag == 1) {
                finishLoadMoreWithNoMoreData();
            }

            Bundle loadBundle = new Bundle();
            loadBundle.putString("module", "exchange");
            loadBundle.putString("page", "exchangelist");
            loadBundle.putString("action", "loadexchangelist");
            loadBundle.putString("event_type", "others");
            loadBundle.putString("response_type", "noresult");
            AnalyticsHelper.getInstance().logEvent("exchangelist_response", loadBundle);
        } else if (errCode == -6004) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("event_type", "others");
            bundle.putString("page_info", "exchange");
            AnalyticsHelper.getInstance().logEvent("access_deny", bundle);

            mLlayoutList.setVisibility(View.GONE);
            showBlacklistLayout();

            finishRefreshOrLoad(false);
        } else {
            finishRefreshOrLoad(false);
            Bundle loadBundle = new Bundle();
            loadBundle.putString("module", "exchange");
            loadBundle.putString("page", "exchangelist");
            loadBundle.putString("action", "loadexchangelist");
            loadBundle.putString("event_type", "others");
            loadBundle.putString("request_info", "1");
            loadBundle.putString("response_type", "error");
            loadBundle.putString("error_code", String.valueOf(errCode));
            AnalyticsHelper.getInstance().logEvent("exchangelist_response", loadBundle);
        }
    }

    /**
     * Network-level failure: fails the refresh, shows the no-connection toast and logs the
     * throwable's message as error_info.
     */
    @Override
    public void getExchangeGoodsCategoryListException(int refreshFlag, int offset, int limit, String errorMsg, Throwable t) {
        AppLog.error(TAG, "getExchangeGoodsCategoryListException: " + mIsDestroyed + ", " + refreshFlag + ", " + offset + ", " + limit + ", " + errorMsg, t);
        if (!mIsDestroyed) {
            finishRefreshOrLoad(false);
            toast(R.string.no_net_connect);

            Bundle loadBundle = new Bundle();
            loadBundle.putString("module", "exchange");
            loadBundle.putString("page", "exchangelist");
            loadBundle.putString("action", "loadexchangelist");
            loadBundle.putString("event_type", "others");
            loadBundle.putString("request_info", "1");
            loadBundle.putString("response_type", "error");
            loadBundle.putString("error_info", t.getMessage());
            AnalyticsHelper.getInstance().logEvent("exchangelist_response", loadBundle);
        }
    }

    /**
     * Fills the RecyclerView handed back from the category adapter. The first result for that view
     * creates the adapter and a two-column grid; later results replace the data when isEmpty is
     * true, or append to the adapter's current list and install a fresh grid manager. A null or
     * empty goods list leaves the view untouched, and any exception is logged locally and to
     * Crashlytics instead of being thrown.
     */
    @Override
    public void getExchangeGoodsList(boolean isEmpty, ExchangeGoodsResponse response, RecyclerView recyclerView) {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "getExchangeGoodsList: " + mIsDestroyed);
        }

        if (!mIsDestroyed) {
            try {
                ArrayList<ExchangeGoodsEntity> list = response.getGoods();
                if (null != list && !list.isEmpty()) {
                    PageMetaEntity pageMetaEntity = response.getMeta();
                    // pageNo and totalCount come from the meta's offset and priority fields and go
                    // to updateOrder below together with 10.
                    int pageNo = pageMetaEntity.getOffset();
                    int totalCount = pageMetaEntity.getPriority();

                    ExchangeItemListAdapter adapter = (ExchangeItemListAdapter) recyclerView.getAdapter();
                    // A new manager is built for every response but installed only when the
                    // adapter is created or data is appended; the replace branch reuses the view's
                    // current manager.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                    if (adapter == null) {
                        adapter = new ExchangeItemListAdapter(getContext(), list);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        changeShowItemCount(adapter, (GridLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager()), list.size() == 1 ? 2 : 3);
                    } else {
                        if (isEmpty) {
                            adapter.updateData(list);
                            changeShowItemCount(adapter, (GridLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager()), list.size() == 1 ? 2 : 3);
                        } else {
                            // In the append branch the span still follows the new page's size, so
                            // appending one item to six sets span 2 for all seven.
                            List<ExchangeGoodsEntity> data = adapter.getDataList();
                            // Appends into the list object returned by getDataList, then passes
                            // that list back to updateData.
                            data.addAll(list);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            adapter.updateData(data);
                            changeShowItemCount(adapter, (GridLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager()), list.size() == 1 ? 2 : 3);
                        }
                    }
                    adapter.updateOrder(10, pageNo, totalCount);
                    // Notifies the view and sets the item click listener after the data change.
                    updateGoodsCategoryItems(recyclerView, adapter, list);
                    hideNoDataLayout();
                }
            } catch (Exception e) {
                AppLog.error(TAG, "getExchangeGoodsList happen a exception.", e);
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }
    }

    /**
     * Goods-list error codes are only logged; the category rows keep whatever they showed.
     */
    @Override
    public void getExchangeGoodsListErr(boolean isEmpty, int refreshFlag, int offset, int limit, int errCode) {
        AppLog.warn(TAG, "getExchangeGoodsListErr: " + mIsDestroyed + ", " + refreshFlag + ", " + offset + ", " + limit + ", " + errCode);
    }

    @Override
    public void getExchangeGoodsListException(boolean isEmpty, int refreshFlag, int offset, int limit, String errorMsg, Throwable t) {
        AppLog.error(TAG, "getExchangeGoodsListException: " + mIsDestroyed + ", " + refreshFlag + ", " + offset + ", " + limit + ", " + errorMsg, t);
        if (!mIsDestroyed) {
            toast(R.string.no_net_connect);
        }
    }

    /**
     * Bounces the guide icon 25 pixels up and back twice per 2500 ms cycle, repeating until
     * cancelled, as a repeat count of -1 is ValueAnimator.INFINITE. Returns early once the scroll
     * listener has stored the guide preference, and while an earlier start is still running, so
     * repeated category responses do not restart it.
     */
    private void showTipsAnimator() {
        if (PrefsHelper.getInstance(getContext()).getBoolean("show_exchange_guide_animator")) {
            return;
        }

        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mExchangeTipIcon, "translationY", 0, -25, 0, -25, 0);
        }
        if (mObjectAnimator.isRunning()) {
            return;
        }
        mExchangeTipIcon.setVisibility(View.VISIBLE);
        mObjectAnimator.setDuration(2500);
        mObjectAnimator.setRepeatCount(-1);
        mObjectAnimator.start();
    }

    /**
     * The click listener reads the adapter's data list at click time, so a position indexes the
     * data currently shown, appended pages included.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateGoodsCategoryItems(RecyclerView recyclerView, ExchangeItemListAdapter adapter, ArrayList<ExchangeGoodsEntity> result) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        adapter.setOnItemClickListener((view, position) -> {
            ExchangeItemListAdapter exchangeAdapter = (ExchangeItemListAdapter) recyclerView.getAdapter();
            List<ExchangeGoodsEntity> exchangeGoodsList = exchangeAdapter.getDataList();
            exchangeItemClick(exchangeGoodsList.get(position));
        });
    }

    /**
     * registerListener uses the category adapter created here, so it needs init() to have run. The
     * host activity is cast to HomeActivity, so this fragment only works attached to that
     * activity.
     */
    @Override
    protected void init() {
        mFirstInitIgnoreUserInfos = true;
        mPresenter = new ExchangeGoodsPresenter(this);
        mMainPresenter = new MainPresenterImpl((HomeActivity) getActivity());
        mGoodsCategoryDataList = new ArrayList<>();
        mExchangeCategoryListAdapter = new ExchangeCategoryListAdapter(getActivity(), mGoodsCategoryDataList);
        // Stable ids let the RecyclerView match category rows across notifyDataSetChanged calls;
        // this requires the adapter to supply getItemId.
        mExchangeCategoryListAdapter.setHasStableIds(true);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mExchangeCategoryListAdapter);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            showNoNetworkLayout();
        } else {
            firstInitList();
        }
    }

    /**
     * Requests categories with whatever country type is stored, even 0, without the network check
     * or the config fallback used by refreshList.
     */
    public void lazyPreloadTabData() {
        mPresenter.loadGoodsCategories(LIMIT, 0, FIRST_REQUEST_LIST_META_VALUE, mCurrentCountryType);
    }

    @Override
    protected void registerListener() {
        mExchangeCategoryListAdapter.setOnItemClickListener(new CategoryClickListener());
        addScrollListener();
    }

    /**
     * Opens the full list for the tapped category, passing its value, name and the country type;
     * position indexes mGoodsCategoryDataList directly. Any exception, such as from a stale
     * position, is caught and logged so the tap does not crash the fragment.
     */
    private class CategoryClickListener implements ExchangeCategoryListAdapter.CategoryItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            try {
                // Returns when the fragment is detached, since the Intent needs an activity
                // context.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExchangeListActivity.class);
                intent.putExtra("EXCHANGE_TYPE", mGoodsCategoryDataList.get(position).getValue());
                intent.putExtra("CATEGORY_TITLE", mGoodsCategoryDataList.get(position).getName());
                intent.putExtra("APP_TYPE", mCurrentCountryType);
                safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(ExchangeFragment.this, intent);
                //统计
                Bundle bundle = new Bundle();
                bundle.putString("module", "exchange");
                bundle.putString("page", "exchangelist");
                bundle.putString("action", "loaditemlist");
                bundle.putString("event_type", "click");
                bundle.putString("page_info", mGoodsCategoryDataList.get(position).getName());
                AnalyticsHelper.getInstance().logEvent("exchangelist_click_viewall", bundle);
            } catch (Exception e) {
                AppLog.log("ExchangeFragment to IP have a Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Routes a tapped goods item by its detail type. An item already marked selected shows a
     * dialog and refreshes instead. Types 4 and 5 open their screens directly; other types first
     * require a bound phone unless the type is 1 or 3, the verifyPhone preference is set or the
     * session holds a phone. Type 0 with an empty phone and no verifyPhone flag opens the bind
     * screen, logs bindinfo and stops, while type 1 in the same state goes on to its detail
     * screen.
     */
    private void exchangeItemClick(ExchangeGoodsEntity goods) {
        if (goods.isSelected()) {
            showToastDialog(R.string.exchange_goods_had_others_type_exchanged);
            refreshDataList();
            return;
        }
        reportXyz();
        // reportXyz runs before any routing, so it also fires for items that end on the bind-phone
        // screen.
        if (goods.getDetailType() == 4) {
            Intent intent = new Intent(getActivity(), ExchangeDetailActivity5.class);
            intent.putExtra("goodsId", goods.getGoodId());
            safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, REQUEST_CODE_EXCHANGE);
            exchangeClickStatistic(goods, false);
        } else if (goods.getDetailType() == 5) {
            Intent intent = new Intent(getActivity(), ExchangeGoodsActivity.class);
            intent.putExtra("goodsId", goods.getGoodId());
            intent.putExtra("platform", goods.getPlatform());
            safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, REQUEST_CODE_EXCHANGE);
            exchangeClickStatistic(goods, false);
        } else {
            if (goods.getDetailType() != 1 &&
                    goods.getDetailType() != 3 &&
                    !PrefsHelper.getInstance(getActivity()).getBoolean("verifyPhone") &&
                    TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
                BindPhoneCodeActivity.Companion.start(requireActivity());
                exchangeClickStatistic(goods, true);
                return;
            }
            if (goods.getDetailType() == 0) {
                // Type 0 opens the goods link in a web view without a request code, so returning
                // from it triggers no refresh.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("goodsId", goods.getGoodId());
                intent.putExtra("webLink", goods.getDetailLink());
                safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, intent);
            } else if (goods.getDetailType() == 1) {
                Intent intent;
                // Account type 6 overrides the app-type choice; app types other than 1, 2 and 4
                // fall to ExchangeDetailActivity.
                if (goods.getAccountType() == 6) {
                    intent = new Intent(getActivity(), ExchangeActivity.class);
                } else {
                    switch (goods.getAppType()) {
                        case 1:
                            intent = new Intent(getActivity(), ExchangeDetailActivity3.class);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), ExchangeDetailActivity2.class);
                            break;
                        case 4:
                            intent = new Intent(getActivity(), ExchangeItemDetailActivity.class);
                            break;
                        default:
                            intent = new Intent(getActivity(), ExchangeDetailActivity.class);
                            break;
                    }
                }
                intent.putExtra("goodsId", goods.getGoodId());
                intent.putExtra("account_type", goods.getAccountType());
                safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, REQUEST_CODE_EXCHANGE);
            } else if (goods.getDetailType() == 2) {
                Intent intent = new Intent(getActivity(), ExchangeDetailActivity4.class);
                intent.putExtra("goodsId", goods.getGoodId());
                safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, REQUEST_CODE_EXCHANGE);
            } else if (goods.getDetailType() == 3) {
                Intent intent = new Intent(getActivity(), GoodsExchangeActivity.class);
                intent.putExtra("goodsId", goods.getGoodId());
                safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(this, intent, REQUEST_CODE_EXCHANGE);
            }
            // Logged for every type that reaches this point, including a type with no branch
            // above, which opens nothing.
            exchangeClickStatistic(goods, false);
        }
    }

    /**
     * Logs a click_item event: isVerify marks the bind-phone detour, otherwise getCanExchange() ==
     * 1 decides allowed versus notallowed, and ex_a carries the detail type.
     */
    private void exchangeClickStatistic(ExchangeGoodsEntity goods, boolean isVerify) {
        //兑换点击统计
        Bundle bundle = new Bundle();
        bundle.putString("module", "exchange");
        bundle.putString("page", "exchangelist");
        bundle.putString("action", "exchangeitem");
        bundle.putString("event_type", "click");
        bundle.putString("reference_way", "exchangelist");
        bundle.putString("page_info", String.valueOf(goods.getGoodId()));
        if (isVerify) {
            bundle.putString("response_type", "bindinfo");
        } else {
            if (goods.getCanExchange() == 1) {
                bundle.putString("response_type", "allowed");
            } else {
                bundle.putString("response_type", "notallowed");
            }
        }
        bundle.putString("ex_a", String.valueOf(goods.getDetailType()));
        AnalyticsHelper.getInstance().logEvent("click_item", bundle);
    }

    /**
     * Sets mReportXyzAction to 5 before the inherited initSensorManager, and stores the flag right
     * after that call returns, whatever it achieved.
     */
    private void reportXyz() {
        // Sensor data is reported only once, remembered by a preference flag
        if (AppSession.getInstance().isSdkReady()
                && !PrefsHelper.getInstance(requireActivity()).getBoolean("key_report_xyz_to_exchange_detail")) {
            mReportXyzAction = 5;
            initSensorManager();
            PrefsHelper.getInstance(requireActivity()).putBoolean("key_report_xyz_to_exchange_detail", true);
        }
    }

    @Override
    protected void loadMore() {
        finishLoadMoreWithNoMoreData();
    }

    @Override
    public void refreshDataList() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Offline with no categories shows the no-network layout; offline with categories keeps them
     * and shows a dialog. The online path logs a request event, then loads categories directly
     * when the country type is known, or fetches the country config first.
     */
    @Override
    protected void refreshList() {
        if (AppLog.isDebug()) {
            AppLog.debug(TAG, "refreshList");
        }

        if (NetworkUtils.getNetworkType(getActivity()) == NetworkTypeEnum.NO_NETWORK) {
            if (mGoodsCategoryDataList.isEmpty()) {
                showNoNetworkLayout();
            } else {
                showNetErrDialog();
            }
            finishRefreshOrLoad(false);
        } else {
            Bundle loadBundle = new Bundle();
            loadBundle.putString("module", "exchange");
            loadBundle.putString("page", "exchangelist");
            loadBundle.putString("action", "loadexchangelist");
            loadBundle.putString("event_type", "others");
            loadBundle.putString("request_info", "1");
            AnalyticsHelper.getInstance().logEvent("exchangelist_request", loadBundle);
            hideNoNetworkLayout();
            if (mCurrentCountryType != 0) {
                mPresenter.loadGoodsCategories(LIMIT, 0, FIRST_REQUEST_LIST_META_VALUE, mCurrentCountryType);
            } else {
                mPresenter.loadCountryConfig();
            }


            // The first network refresh after init() skips the user info, balance, interstitial,
            // leaderboard reward, first-exchange alert and floating banner requests. This return
            // also skips the "exchangelist_dropdown" event below. Only this online branch clears
            // the flag, so offline refreshes leave it set.
            if (mFirstInitIgnoreUserInfos) {
                mFirstInitIgnoreUserInfos = false;
                return;
            }

            mMainPresenter.refreshUserInfo();
            mMainPresenter.loadPoints();
            // The interstitial is requested unless the user is flagged new; a new user qualifies
            // once guide_task_list is set.
            if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_is_new_user") ||
                    PrefsHelper.getInstance(requireActivity()).getBoolean("guide_task_list")) {
                mMainPresenter.loadInterstitial();
            }
            mMainPresenter.loadLeaderboardReward();
            mMainPresenter.loadFirstExchangeAlerts();
            mMainPresenter.loadFloatBanner();
        }

        // Reached on offline refreshes and on every online refresh after the first.
        Bundle loadBundle = new Bundle();
        loadBundle.putString("module", "exchange");
        loadBundle.putString("page", "exchangelist");
        loadBundle.putString("action", "loadexchangelist");
        loadBundle.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("exchangelist_dropdown", loadBundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with REQUEST_CODE_EXCHANGE acts: it refreshes the list and, when the
        // result carries a true isShowExchangeCheckProgressDialog extra, also shows the progress
        // dialog.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EXCHANGE:
                    mRefreshLayout.autoRefresh();
                    if (data != null) {
                        boolean isShowExchangeCheckProgressDialog = data.hasExtra("isShowExchangeCheckProgressDialog") &&
                                data.getBooleanExtra("isShowExchangeCheckProgressDialog", false);
                        if (isShowExchangeCheckProgressDialog) {
                            showCheckProgressDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Not cancelable by back or outside touch; a title click dismisses it and opens the consume
     * list page.
     */
    private void showCheckProgressDialog() {
        final TitledDialog dialog = new TitledDialog(requireActivity());
        dialog.setCancelable(false);
        dialog.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PointsHomeActivity.toConsumeListPage(requireActivity());
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator repeats indefinitely, so it is cancelled here.
        closeTipsAnimator();
    }

    /**
     * Same branching as the online part of refreshList, without the network check, analytics or
     * main presenter requests.
     */
    public void refreshExchangeGoodList() {
        if (mCurrentCountryType != 0) {
            mPresenter.loadGoodsCategories(LIMIT, 0, FIRST_REQUEST_LIST_META_VALUE, mCurrentCountryType);
        } else {
            mPresenter.loadCountryConfig();
        }
    }

    /**
     * Static helper that logs a fixed call line through the imported Logger, ignores a null Intent
     * and otherwise starts the activity from the given fragment.
     */
    public static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        fragment.startActivity(intent);
    }

    /**
     * Same pattern for startActivityForResult; callers here pass this fragment and
     * REQUEST_CODE_EXCHANGE, so results arrive in onActivityResult.
     */
    public static void safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        fragment.startActivityForResult(intent, requestCode);
    }
}
