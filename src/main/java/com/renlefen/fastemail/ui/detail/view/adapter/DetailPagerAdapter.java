/*
 * Supplies MailDetailFragment pages to a ViewPager from a list held by reference, and a null list
 * counts as zero pages. setFragments swaps the list and notifies the pager. Because
 * getItemPosition always answers POSITION_NONE, that notification discards the pages the pager
 * already holds and rebuilds them from the new list.
 */
package com.renlefen.fastemail.ui.detail.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renlefen.fastemail.ui.detail.view.mail.MailDetailFragment;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private final String tag = getClass().getSimpleName();
    private Context context;
    private ArrayList<MailDetailFragment> fragments;

    public DetailPagerAdapter(FragmentManager fm, Context context, ArrayList<MailDetailFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    /**
     * Reports true both for a null list and for an empty one.
     */
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored at that position rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    public void setFragments(ArrayList<MailDetailFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    // Forces every page to be recreated after the list changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
