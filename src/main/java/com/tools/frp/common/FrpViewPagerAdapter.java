/*
 * Pages the main screen between FrpFragments, using the page position as the frp type passed to
 * newInstance.
 */
package com.tools.frp.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tools.frp.fragment.FrpFragment;

/**
 * Two pages: FRPC (type 0) and FRPS (type 1).
 */
public class FrpViewPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"FRPC", "FRPS"};

    public FrpViewPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other page stays started but is not resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position, so each type's fragment is created once and then reused.
        return FrpFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
