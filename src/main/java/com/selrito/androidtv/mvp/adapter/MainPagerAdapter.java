/*
 * Feeds a list of fragments supplied by the main activity to a ViewPager2. The page count and each
 * page come straight from that list, indexed by position.
 */
package com.selrito.androidtv.mvp.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selrito.androidtv.ui.activity.MainActivity;

import java.util.List;

public final class MainPagerAdapter extends FragmentStateAdapter {

    public final List<Fragment> fragments;

    @SuppressWarnings("unchecked")
    public MainPagerAdapter(MainActivity mainActivity,
                     List<? extends Fragment> fragmentList) {
        super(mainActivity);
        this.fragments = (List<Fragment>) fragmentList;
    }

    public final Fragment getFragmentOrNull(int position) {
        // Positions 0 through 3 index the list; any other value, such as -1 or 4, gives null.
        return position >= 0 && position <= 3 ? fragments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}
