/*
 * Shows the home page, where buttons open links, a store page or another installed app. A
 * background thread turns the current system wallpaper into a blurred, tinted bitmap for the root
 * layout's background. That thread stores its results in mBitmapWallpaper and mBitmapSuccess. It
 * then posts to the UI thread, which applies mBitmapSuccess only when one was produced.
 * ButterKnife.bind has to run before initEvents and the thread start, since both use the bound
 * fields.
 */
package com.solnevik.ghosty.fragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.ghosty.R;
import com.solnevik.ghosty.fragments.base.BasePageFragment;
import com.solnevik.ghosty.util.BitmapFilter;
import com.solnevik.ghosty.util.BitmapScaler;
import com.solnevik.ghosty.util.ImageConverterUtils;
import com.solnevik.ghosty.util.Utils;

public class HomeFragment extends BasePageFragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.root)
    RelativeLayout mRoot;
    @BindView(R.id.btn_home_tutorial)
    LinearLayout mBtnTutorial;
    @BindView(R.id.btn_home_rate)
    LinearLayout mBtnRate;
    @BindView(R.id.btn_home_apps)
    LinearLayout mBtnApps;
    @BindView(R.id.btn_go_solnevik)
    TextView mBtnGoSolnevik;

    /**
     * Blurred and tinted wallpaper, written on the background thread and read on the UI thread; it
     * is set to null when the retry also fails.
     */
    private Bitmap mBitmapSuccess;
    /**
     * Wallpaper scaled to half the display size in each dimension; it is the input to the blur
     * step.
     */
    private Bitmap mBitmapWallpaper;


    public HomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @BindView fields; initEvents and the wallpaper job both read them, so binding
        // must come first.
        ButterKnife.bind(this, view);
        initEvents();
        // Starts the wallpaper job on a new plain thread each time the view is created.
        new Thread(mGetCurrentWallRunable).start();
    }


    private void initEvents() {
        mBtnTutorial.setOnClickListener(this);
        mBtnRate.setOnClickListener(this);
        mBtnApps.setOnClickListener(this);
        mBtnGoSolnevik.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getTitle() {
        return R.string.title_home;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id over the four buttons registered in initEvents; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_home_apps:
                Utils.openLink(getActivity(), "https://play.google.com/store/search?q=pub%3ASolneVik+Developers&c=apps");
                break;
            case R.id.btn_home_tutorial:
                Utils.openLink(getActivity(), getResources().getString(R.string.tutorial_video_link));
                break;
            case R.id.btn_home_rate:
                Utils.openPlayStore(getActivity(), "com.solnevik.ghosty.kwgt");
                break;
            case R.id.btn_go_solnevik:
                // Checks two package names in order and launches the first one installed; if
                // neither is installed, a toast is shown and the store page for the second package
                // opens.
                if (Utils.isPkgInstalled(getActivity(), "com.solnevik.wallpaper.pro")) {
                    Utils.showToast(getActivity(), R.string.opening_solnevik);
                    startNewActivity(getActivity(), "com.solnevik.wallpaper.pro");
                } else if (Utils.isPkgInstalled(getActivity(), "com.solnevik.wallpaper")) {
                    Utils.showToast(getActivity(), R.string.opening_solnevik);
                    startNewActivity(getActivity(), "com.solnevik.wallpaper");
                } else {
                    Utils.showToast(getActivity(), R.string.solnevik_not_installed);
                    Utils.openPlayStore(getActivity(), "com.solnevik.wallpaper");
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    /**
     * Takes the package's launch intent and replaces its action with ACTION_SET_WALLPAPER.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity. If the
     * package has no launch intent, Utils.openMarket is called for it instead.
     */
    public void startNewActivity(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setAction(Intent.ACTION_SET_WALLPAPER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Utils.openMarket(getActivity(), packageName);
        }
    }

    /**
     * Catches every Error and Exception from the wallpaper job, so a failure on the background
     * thread does not end the process.
     */
    private final Runnable mGetCurrentWallRunable = new Runnable() {
        @Override
        public void run() {
            try {
                processWallpaperInBackgroundView();
            } catch (Error | Exception e) {
            }
        }
    };


    public void processWallpaperInBackgroundView() {
        // The thread can start after the fragment is detached; returning here skips all work,
        // including the UI post.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        WallpaperManager wpm = WallpaperManager.getInstance(getActivity());
        if (wpm != null) {
            Drawable wallpaper = wpm.getDrawable();
            if (wallpaper != null) {
                try {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // Half the display in each dimension, e.g. 1080x1920 gives 540x960, a quarter
                    // of the full-screen pixel count.
                    int height = displaymetrics.heightPixels / 2;
                    int width = displaymetrics.widthPixels / 2;
                    mBitmapWallpaper = BitmapScaler.scaleToFill(ImageConverterUtils.drawableToBitmap(wallpaper),
                            width, height);
                    // Blurs the scaled wallpaper with changeStyle and BLUR_STYLE, then hands it
                    // with the window background color to createBitmapFilter.
                    mBitmapSuccess = BitmapFilter
                            .createBitmapFilter(BitmapFilter
                                            .changeStyle(getActivity(), mBitmapWallpaper, BitmapFilter.BLUR_STYLE),
                                    getResources().getColor(R.color.colorWindowsBackground));
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    // Retry with a center-cropped bitmap
                    try {

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int height = displaymetrics.heightPixels / 2;
                        int width = displaymetrics.widthPixels / 2;

                        // Converts and scales the drawable again rather than reusing
                        // mBitmapWallpaper, because the failed attempt may have stopped before
                        // assigning it.
                        mBitmapWallpaper = BitmapScaler.cropCenter(BitmapScaler.scaleToFill(
                                ImageConverterUtils.drawableToBitmap(wallpaper),
                                width, height));
                        mBitmapSuccess = BitmapFilter
                                .createBitmapFilter(BitmapFilter
                                                .changeStyle(getActivity(), mBitmapWallpaper, BitmapFilter.BLUR_STYLE),
                                        getResources().getColor(R.color.colorWindowsBackground));

                    } catch (OutOfMemoryError | Exception e2) {
                        e2.printStackTrace();
                        // With no result, the UI post below leaves the current background as it
                        // is.
                        mBitmapSuccess = null;
                    }
                }

            }
        }

        // Posted even when no manager or wallpaper was found; the runnable then only applies a
        // bitmap that exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBitmapSuccess != null) {
                    // BitmapDrawable is built with the root's resources, so it takes the display
                    // density from them.
                    mRoot.setBackground(new BitmapDrawable(mRoot.getResources(), mBitmapSuccess));
                }
            }
        });

    }

}
