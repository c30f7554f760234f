/*
 * Feeds a fragment pager from a PagesBuilder. The page count is the builder's size, and each
 * position yields the fragment already stored in the builder's entry at that index, so no page is
 * created here.
 */
package com.solnevik.ghosty.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solnevik.ghosty.util.FragmentStatePagerAdapter;
import com.solnevik.ghosty.util.PagesBuilder;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private final PagesBuilder mPages;
    private Context mContext;


    public MainPagerAdapter(Context context, FragmentManager fm, PagesBuilder pages) {
        super(fm);
        this.mContext = context;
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
