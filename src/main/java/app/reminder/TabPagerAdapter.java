package app.reminder;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pager adapter with one tab per fragment; tabNames and fragments must be filled in the same order
 * and to the same length.
 */
public final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public final ArrayList<String> tabNames;

    // number of pages
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    // title of the tab at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws when there is no name at this position, so each fragment needs a matching tab
        // name.
        Object name = tabNames.get(position);
        Intrinsics.checkExpressionValueIsNotNull(name, "tabNames[position]");
        return (CharSequence) name;
    }


    public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
        this.tabNames = new ArrayList<>();
        this.fragments = new ArrayList<>();
    }

    public final ArrayList<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Adds a tab; its fragment and name are kept at the same position.
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        tabNames.add(title);
    }
}
