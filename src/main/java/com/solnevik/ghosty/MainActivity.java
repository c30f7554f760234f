/*
 * Builds the four pages once in onCreate, hands them to the pager adapter and keeps the action bar
 * title in step with the page shown.
 */
package com.solnevik.ghosty;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.solnevik.ghosty.adapter.MainPagerAdapter;
import com.solnevik.ghosty.fragments.AboutFragment;
import com.solnevik.ghosty.fragments.HomeFragment;
import com.solnevik.ghosty.fragments.KustomFragment;
import com.solnevik.ghosty.util.PagesBuilder;

/**
 * The app's start: Home, Widgets, Wallpapers and About in one pager. The action bar shows the
 * title of the page on screen.
 */
public class MainActivity extends AppCompatActivity {

    private PagesBuilder mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order of the adds sets the positions: 0 Home, 1 widgets, 2 wallpapers, 3 About. The
        // tests open pages by these numbers.
        mPages = new PagesBuilder()
                .add(new HomeFragment())
                .add(KustomFragment.newInstance("widgets"))
                .add(KustomFragment.newInstance("wallpapers"))
                .add(new AboutFragment());

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager(), mPages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // onPageSelected fires only when the page changes, so the title of the first page shown is
        // set here.
        showTitle(pager.getCurrentItem());
    }

    private void showTitle(int position) {
        // setTitle resolves the string resource id that getTitle returns.
        setTitle(mPages.get(position).fragment.getTitle());
    }
}
