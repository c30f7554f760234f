/*
 * Keeps one fragment per pager position. It adds the fragment when the pager asks for the page,
 * and when the pager drops the page it removes the fragment but keeps its saved state for the next
 * time. Two lists, indexed by position and padded with nulls, hold the live fragments and the
 * saved states. Adds and removes up to the next finishUpdate go into one transaction, which
 * finishUpdate commits. saveState and restoreState carry both lists across a recreation of the
 * activity.
 */
package com.solnevik.ghosty.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that adds a page's fragment when the pager needs it and removes it when the pager
 * lets it go, keeping its saved state for the next time. Only the page on screen has its options
 * menu visible.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    /**
     * A null at a position means no live fragment is held; instantiateItem then makes one through
     * getItem.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * One transaction is shared by every add and remove until finishUpdate commits it.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fragment kept from restoreState or from an earlier call is returned as it is, so
        // getItem runs only when no fragment is held for the position.
        if (mFragments.size() > position && mFragments.get(position) != null) {
            return mFragments.get(position);
        }
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();

        Fragment fragment = getItem(position);
        if (mSavedState.size() > position && mSavedState.get(position) != null) {
            // Initial saved state can only be set before the fragment is added, so it is applied
            // here, ahead of the transaction.
            fragment.setInitialSavedState(mSavedState.get(position));
        }
        while (mFragments.size() <= position) mFragments.add(null);
        // New pages start with their menu and visibility hint off; setPrimaryItem turns both on
        // for the page on screen.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();

        while (mSavedState.size() <= position) mSavedState.add(null);
        // A fragment that was never added has no state to save, so its slot is cleared instead.
        mSavedState.set(position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        mFragments.set(position, null);
        if (fragment == mCurrentPrimaryItem) mCurrentPrimaryItem = null;
        mCurTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now creates each added fragment's view at once, which isViewFromObject
            // needs. Allowing state loss stops a commit after onSaveInstanceState from throwing.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // The saved states go in as one array under "states". Each live, added fragment goes in by
        // reference under "f" plus its position, such as "f2".
        state.putParcelableArray("states", mSavedState.toArray(new Fragment.SavedState[0]));
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, "f" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) return;
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        mSavedState.clear();
        mFragments.clear();
        Parcelable[] states = bundle.getParcelableArray("states");
        if (states != null) {
            for (Parcelable saved : states) mSavedState.add((Fragment.SavedState) saved);
        }
        for (String key : bundle.keySet()) {
            // Only the fragment keys start with "f"; the "states" key is skipped here.
            if (!key.startsWith("f")) continue;
            Fragment fragment = mFragmentManager.getFragment(bundle, key);
            if (fragment == null) continue;
            // The position is the rest of the key: "f3" gives 3.
            int position = Integer.parseInt(key.substring(1));
            while (mFragments.size() <= position) mFragments.add(null);
            // Restored fragments keep their menu hidden until setPrimaryItem picks the one on
            // screen.
            fragment.setMenuVisibility(false);
            mFragments.set(position, fragment);
        }
    }
}
