/*
 * Builds a tabbed screen: a horizontal RecyclerView of titles above a ViewPager of four child
 * fragments. Selection is kept in mTabSelList, a list of flags shared with the tab adapter. A tab
 * tap and a swipe both rewrite every flag so that only the chosen index is true, then refresh the
 * adapter. A tap moves the pager and a swipe scrolls the tab strip. Reaching page index 2 removes
 * the host's consume red dot and records in preferences that it has been shown.
 */
package com.solnevo.money.duit.ui.point.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseFragment;
import app.ellatia.PointsHomeActivity;
import app.util.PrefsHelper;

import com.solnevo.money.duit.R;
import com.solnevo.money.duit.ui.point.adapter.PointConsumeTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class PointConsumeFragment extends BaseFragment {
    private RecyclerView mRvPointTab;
    private ViewPager mViewPager;
    private ArrayList<Fragment> dataList;

    private PointConsumeTabAdapter mPointConsumeTabAdapter;

    /**
     * Holds one flag per title, in title order; init fills it, so it is empty before init runs.
     */
    private final List<Boolean> mTabSelList = new ArrayList<>();

    private void initViewPager() {
        dataList = new ArrayList<>();
        // The page order must match the title array. Index 2 is the activity-points list, which
        // the red-dot handling in onPageSelected depends on.
        dataList.add(ExchangeFragment.Companion.newInstance(1));
        dataList.add(ExchangeFragment.Companion.newInstance(2));
        dataList.add(PointActivityFragment.newInstance(PointActivityFragment.CONSUME_ACTIVITY_POINT_CATEGORY));
        dataList.add(PointTokensFragment.newInstance(2));

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), dataList);
        // A limit equal to the page count keeps every page inside the offscreen range, so none is
        // destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(dataList.size());
        mViewPager.setAdapter(tabPagerAdapter);
    }

    public static PointConsumeFragment newInstance() {
        PointConsumeFragment fragment = new PointConsumeFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    protected int getContentView() {
        return 2131558565;
    }


    @Override
    protected void findView(View view) {
        mRvPointTab = view.findViewById(R.id.rv_point_tab);
        mViewPager = view.findViewById(R.id.vp_consume);
    }

    @Override
    protected void init() {
        List<String> titleList = new ArrayList<>();
        // One tab is made per entry of the title array; the set(0, true) below needs at least one
        // entry and throws on an empty array.
        String[] tabTitles = getResources().getStringArray(2130903043);
        for (String title : tabTitles) {
            titleList.add(title);
            mTabSelList.add(false);
        }

        mTabSelList.set(0, true);
        mRvPointTab.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPointConsumeTabAdapter = new PointConsumeTabAdapter(requireActivity(), titleList, mTabSelList);
        mRvPointTab.setAdapter(mPointConsumeTabAdapter);
        mPointConsumeTabAdapter.setIPointTabCallback(new PointConsumeTabAdapter.OnTabClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTabSelected(int position) {
                // Marks only the tapped tab. setCurrentItem then fires onPageSelected if the page
                // really changes, which sets the same flags again and scrolls the strip.
                int size = mTabSelList.size();
                for (int i = 0; i < size; ++i) {
                    mTabSelList.set(i, i == position);
                }

                mPointConsumeTabAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(position);
            }
        });

        initViewPager();
        // Page 0 matches the first tab, which was flagged as selected above.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void registerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPageSelected(int position) {
                int size = mTabSelList.size();
                for (int i = 0; i < size; ++i) {
                    mTabSelList.set(i, i == position);
                }

                mPointConsumeTabAdapter.notifyDataSetChanged();
                mRvPointTab.scrollToPosition(position);
                // the activity-points page clears its red dot once shown, whether reached by a tab tap
                // (through setCurrentItem) or by swiping
                if (position == 2) {
                    ((PointsHomeActivity) requireActivity()).removeConsumeRedPoint();

                    // The preference is written only on the first visit; later visits find it
                    // already true.
                    if (!PrefsHelper.getInstance(requireActivity()).getBoolean("key_activity_point_red_point_is_show")) {
                        PrefsHelper.getInstance(requireActivity()).putBoolean("key_activity_point_red_point_is_show", true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Returns the fragments built in initViewPager by index, from the list passed in; the count
     * equals that list's size.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragments) {
            super(fm);
            fragments = listFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
