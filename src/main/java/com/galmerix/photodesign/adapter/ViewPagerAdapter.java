package com.galmerix.photodesign.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages are shown in the order they are added; a removed page is dropped and the rest are shown
 * again from its position on.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * A fragment's index in this list is its page position.
     */
    private ArrayList<Fragment> listFragment = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment) {
        listFragment.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; a position out of range throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        listFragment.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Unknown to the pager after a removal, so every page is placed anew.
        return POSITION_NONE;
    }
}
