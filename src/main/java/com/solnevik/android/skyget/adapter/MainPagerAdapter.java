/*
 * Serves pager fragments straight from a prebuilt PagesBuilder: the page count is its size, and
 * each position returns the fragment already stored for it, so the pages are fixed by whoever
 * builds that list.
 */
package com.solnevik.android.skyget.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solnevik.ghosty.util.FragmentStatePagerAdapter;
import com.solnevik.ghosty.util.PagesBuilder;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private final PagesBuilder mPages;

    public MainPagerAdapter(Context context, FragmentManager fragmentManager, PagesBuilder pages) {
        super(fragmentManager);
        mContext = context;
        mPages = pages;
    }

    @Override
    protected Fragment getItem(int position) {
        return mPages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
