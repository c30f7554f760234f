package com.solnevik.ghosty.fragments.base;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

/**
 * One page of the main pager. The activity shows getTitle() in the action bar while the page is on
 * screen.
 */
public abstract class BasePageFragment extends Fragment {

    @StringRes
    public abstract int getTitle();
}
