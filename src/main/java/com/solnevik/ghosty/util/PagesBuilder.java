/*
 * Holds the main pager's pages in the order they were added, each page wrapping its fragment; add
 * returns the builder so calls can be chained.
 */
package com.solnevik.ghosty.util;

import com.solnevik.ghosty.fragments.base.BasePageFragment;

import java.util.ArrayList;

/**
 * The pages of the main pager, in the order they are added.
 */
public class PagesBuilder {

    private final ArrayList<Page> mPages = new ArrayList<>();

    public PagesBuilder add(BasePageFragment fragment) {
        mPages.add(new Page(fragment));
        return this;
    }

    public Page get(int position) {
        // A position outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return mPages.get(position);
    }

    public int size() {
        return mPages.size();
    }

    public static class Page {
        public final BasePageFragment fragment;

        Page(BasePageFragment fragment) {
            this.fragment = fragment;
        }
    }
}
