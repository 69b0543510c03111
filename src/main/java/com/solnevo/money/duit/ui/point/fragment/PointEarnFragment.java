/*
 * Hosts the points-earning screen: a horizontal RecyclerView tab strip above a ViewPager of four
 * child fragments (tasks, invites, activity, tokens). Both widgets read one shared list of
 * selection flags, mTabSelList. A tab click rewrites the flags and moves the pager, and a page
 * change rewrites them again and scrolls the strip. A "refresh_point" event on LiveDataBus reloads
 * the visible page at once when the app is in the foreground. Otherwise it sets isRefreshCurrent,
 * so that onResume or setUserVisibleHint reload the page later. init depends on findView having
 * filled both view fields.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointEarnTabAdapter;

import app.base.BaseFragment;

import app.util.LiveDataBus;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PointEarnFragment extends BaseFragment {

    /**
     * Argument key for the page to open first; init reads it and falls back to 0 when no arguments
     * are set.
     */
    public static final String KEY_TAB_INDEX = "tab_index";
    /**
     * Pager positions, matching the order in which initViewPager adds the pages.
     */
    public static final int TAB_TASK_INDEX = 0;
    public static final int TAB_INVITE_INDEX = 1;
    public static final int TAB_ACTIVITY_INDEX=2;

    private RecyclerView mRvPointTab;
    private ViewPager mViewPager;
    private PointEarnTabAdapter mPointEarnTabAdapter;
    private ArrayList<Fragment> dataList;
    /**
     * One flag per tab title, true only for the selected tab. The same list instance is handed to
     * PointEarnTabAdapter, so changes made here show after notifyDataSetChanged.
     */
    private final List<Boolean> mTabSelList = new ArrayList<>();
    /**
     * Set when a refresh event arrives while the app is in the background; cleared as soon as
     * refreshData runs from onResume or setUserVisibleHint.
     */
    private boolean isRefreshCurrent = false;


    @Override
    protected int getContentView() {
        return R.layout.fragment_point_earn;
    }


    @Override
    protected void findView(View view) {

        mRvPointTab = view.findViewById(R.id.rv_point_tab);
        mViewPager = view.findViewById(R.id.vp_point_earn);


    }

    @Override
    protected void init() {

        // The starting index must be below the number of titles in R.array.point_earn_tab,
        // otherwise mTabSelList.set throws.
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt(KEY_TAB_INDEX, 0);

        }
        List<String> tab = new ArrayList<>();
        String[] strTabs = getResources().getStringArray(R.array.point_earn_tab);
        for (String strTab : strTabs) {
            tab.add(strTab);
            // Flags are built in step with the titles, so both lists have the same length.
            mTabSelList.add(false);

        }
        mTabSelList.set(index, true);

        mRvPointTab.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPointEarnTabAdapter = new PointEarnTabAdapter(requireActivity(), tab, mTabSelList);    //Tab栏适配器
        mRvPointTab.setAdapter(mPointEarnTabAdapter);
        // A tab click clears every flag but the clicked one, redraws the strip and moves the
        // pager. The resulting onPageSelected then sets the same flags again.
        mPointEarnTabAdapter.setIPointTabCallback(new PointEarnTabAdapter.OnTabClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTabSelected(int position) {
                int curTabCount = mTabSelList.size();
                for (int i = 0; i < curTabCount; i++) {   //改变选中状态
                    mTabSelList.set(i, i == position);

                }
                mPointEarnTabAdapter.notifyDataSetChanged();
                //切换ViewPager
                mViewPager.setCurrentItem(position);

            }
        });


        initViewPager();    //初始化ViewPager
        // Runs only after the adapter is attached, so the pager can move straight to the requested
        // page.
        mViewPager.setCurrentItem(index);




    }

    private void initViewPager() {
        dataList = new ArrayList<>();
        // This order fixes which fragment type refreshData casts at each position.
        dataList.add(new PointTaskFragment());
        dataList.add(new PointInviteFragment());
        dataList.add(PointActivityFragment.newInstance(1));
        dataList.add(PointTokensFragment.newInstance(1));
        TabPagerAdapter d_ = new TabPagerAdapter(getChildFragmentManager(), dataList);
        // The limit equals the page count, so all four pages stay created once built instead of
        // being torn down when off screen.
        mViewPager.setOffscreenPageLimit(dataList.size());
        mViewPager.setAdapter(d_);	//设置ViewPager适配器
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isRefreshCurrent) {
            refreshData();
            isRefreshCurrent = false;
        }
    }

    /**
     * Picks the visible page by pager position and calls its refreshDataList. Positions 0 to 2 are
     * checked explicitly, and any other position falls to the tokens page at index 3. isAdded
     * skips a page that is not attached yet.
     */
    private void refreshData() {
        if (mViewPager.getCurrentItem() == 0) {
            PointTaskFragment pointTaskFragment=(PointTaskFragment) dataList.get(0);
            if(pointTaskFragment!=null&&pointTaskFragment.isAdded()){
                pointTaskFragment.refreshDataList();
            }
        } else if (mViewPager.getCurrentItem() == 1) {
            PointInviteFragment pointInviteFragment=(PointInviteFragment) dataList.get(1);
            if(pointInviteFragment!=null&&pointInviteFragment.isAdded()){
                pointInviteFragment.refreshDataList();
            }

        } else if (mViewPager.getCurrentItem()==2){
            PointActivityFragment pointActivityFragment=(PointActivityFragment) dataList.get(2);
            if(pointActivityFragment!=null&&pointActivityFragment.isAdded()){
                pointActivityFragment.refreshDataList();
            }
        }else {
            PointTokensFragment pointTokensFragment=(PointTokensFragment) dataList.get(3);
            if(pointTokensFragment!=null&&pointTokensFragment.isAdded()){
                pointTokensFragment.refreshDataList();
            }
        }
    }

    @Override
    protected void registerListener() {

        // Keeps the tab strip in step with swipes as well as with tab clicks.
        mViewPager.setOnPageChangeListener(new PageChangeListener());

        LiveDataBus
                .getInstance()
                .with("refresh_point")
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {

                        // 前台时立即刷新，否则等页面再次可见时刷新
                        if (DeviceUtils.isAppInForeground(requireActivity())) {
                            refreshData();
                        }else {
                            // A null payload clears any pending refresh instead of setting it.
                            isRefreshCurrent = o != null;
                        }

                    }

                });
    }


    /**
     * Serves the pre-built fragments from the shared dataList by position rather than creating new
     * ones in getItem.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter { // viewpager切换的适配器
        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }


    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A second entry point for the pending refresh, alongside onResume, fired when visibility
        // is reported through the user-visible hint.
        if (isVisibleToUser && isRefreshCurrent) {
            refreshData();
            isRefreshCurrent = false;
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onPageSelected(int position) {

            int curTabCount = mTabSelList.size();
            for (int i = 0; i < curTabCount; i++) {   //改变选中状态
                mTabSelList.set(i, i == position);

            }
            mPointEarnTabAdapter.notifyDataSetChanged();

            // Scrolls the strip so that the newly selected tab is brought into view.
            mRvPointTab.scrollToPosition(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }
    }


}
