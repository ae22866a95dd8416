/*
 * Holds a ViewPager's pages as two parallel lists, one of fragments and one of titles. add fills
 * both together, so one position indexes both, and getItem, getCount and getPageTitle read them by
 * that position.
 */
package io.seldatra.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager, each a fragment with its title; only the current page is resumed.
 */
public class PageAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> pages = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public PageAdapter(FragmentManager fragmentManager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages off screen are held at most started,
        // and only the shown page is resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void add(Fragment page, String title) {
        pages.add(page);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance the caller added.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
