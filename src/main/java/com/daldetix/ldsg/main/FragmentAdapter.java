/*
 * Supplies a ViewPager with the given fragments in list order and labels each page from titles at
 * the same index. The page count comes from the fragment list alone, so titles must be at least as
 * long, or getPageTitle fails for the extra pages.
 */
package com.daldetix.ldsg.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的页面适配器: fragments and titles are matched by index.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private String[] titles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The list's own instances are what the pager shows, which is why tests can take a page's
        // view from getItem.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
