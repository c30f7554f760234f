/*
 * Lists the preview items of one folder, given as the ARG_FOLDER argument, and opens a tapped item
 * in the matching editor app. onViewCreated binds the views, reads the saved grid or list choice
 * and builds the adapter and layout manager. It then shows the progress view and asks
 * KustomUtil.getPreviews for items; the callback either fills the adapter or shows the error text.
 * The options menu has a switch that saves a preview flag and passes it to the adapter, and an
 * item that flips between two columns and one. onPause wipes the preview cache when the activity
 * is finishing.
 */
package com.solnevik.ghosty.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.ghosty.R;
import com.solnevik.ghosty.adapter.KustomRecyclerAdapter;
import com.solnevik.ghosty.fragments.base.BasePageFragment;
import com.solnevik.ghosty.helper.SharedPreferences;
import com.solnevik.ghosty.util.DisplayUtil;
import com.solnevik.ghosty.util.KustomUtil;
import com.solnevik.ghosty.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KustomFragment extends BasePageFragment implements View.OnClickListener, View.OnLongClickListener {


    private static final String TAG = KustomFragment.class.getSimpleName();
    /**
     * Argument key read by getFolder; the value "widgets" selects the widget strings, packages and
     * title, and any other value selects the wallpaper ones.
     */
    public static String ARG_FOLDER = "folder";

    @BindView(R.id.root)
    RelativeLayout mRoot;

    @BindView(R.id.widgets_recycler)
    RecyclerView mRecyclerView;

    @BindView(android.R.id.progress)
    LinearLayout mProgress;

    @BindView(android.R.id.empty)
    TextView mEmpty;

    /**
     * True for a two-column grid, false for a single column; loaded from view_grid_widgets with a
     * default of true and flipped by menu_view.
     */
    private boolean isGridItemBtnView;
    private KustomRecyclerAdapter mAdapter;
    SharedPreferences sharedPreferences;
    /**
     * Span count for StaggeredGridLayoutManager: 2 in grid mode, 1 in list mode.
     */
    private int mKustomGridWidth;

    public KustomFragment() {
    }

    /**
     * Keeps the folder in the arguments bundle, which the framework restores when it recreates the
     * fragment, so getFolder still works after recreation.
     */
    public static KustomFragment newInstance(String folder) {
        KustomFragment fragment = new KustomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kustom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Preferences must be read before createCardView, which picks the span count from
        // isGridItemBtnView.
        sharedPreferences = new SharedPreferences(getActivity());
        isGridItemBtnView = sharedPreferences.getBoolean("view_grid_widgets", true);
        // The adapter must exist before setListShown and the preview callback, since both call
        // into mAdapter.
        createCardView();
        setListShown(false);
        KustomUtil.getPreviews(getActivity(), getFolder(), new KustomUtil.PreviewCallback() {
            @Override
            public void onPreviewsLoaded(ArrayList<PreviewItem> previews, Exception e) {
                // The callback can arrive after the user has left; it does nothing once the
                // activity is finishing or the fragment is detached.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
                if (e != null) {
                    e.printStackTrace();
                    setListShown(true);
                    mAdapter.setPreviews(null);
                    mEmpty.setVisibility(View.VISIBLE);
                    // Uses the message when it has visible text, otherwise toString, which names
                    // the exception class, so the empty view never shows blank text.
                    if (e.getMessage() != null && !e.getMessage().trim().isEmpty()) {
                        mEmpty.setText(e.getMessage());
                    } else {
                        mEmpty.setText(e.toString());
                    }
                    return;
                }
                // Previews are set before setListShown(true), so the item-count check there sees
                // the new data; an empty list makes the empty view visible.
                mAdapter.setPreviews(previews);
                setListShown(true);
            }
        });
    }


    private void createCardView() {
        // Header taps point to the store only when the folder's app is missing. Item taps open the
        // file in that app's editor activity.
        mAdapter = new KustomRecyclerAdapter(getActivity(), getFolder(), new KustomRecyclerAdapter.OnWidgetListener() {
            @Override
            public void onHeaderClick(View view, int position, String folder) {
                Context c = view.getContext();
                // An installed app only gets a toast. Otherwise openMarket is tried, and if it
                // throws, the web store page for the same package opens instead.
                if (Utils.isPkgInstalled(c, KustomUtil.getPkgByFolder(folder))) {
                    Utils.showToast(c, "widgets".equals(folder) ? R.string.kwgt_already_installed : R.string.klwp_already_installed);
                } else {
                    try {
                        Utils.openMarket(view.getContext(), "widgets".equals(folder) ? "org.kustom.widget" : "org.kustom.wallpaper");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.openLink(view.getContext(),
                                String.format("https://play.google.com/store/apps/details?id=%s",
                                        "widgets".equals(folder) ? "org.kustom.widget" : "org.kustom.wallpaper"));
                    }
                }
            }

            @Override
            public boolean onItemClick(View view, int position, boolean isLongClick, String fileName,
                                       String folder) {
                // Only a tap opens the editor, and returns false. A long press returns true and
                // does nothing here.
                if (!isLongClick) {
                    // Open the item in the matching Kustom editor
                    Context c = view.getContext();
                    if (Utils.isPkgInstalled(c, KustomUtil.getPkgByFolder(folder))) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(KustomUtil.getPkgByFolder(folder),
                                KustomUtil.getEditorActivityByFolder(folder)));
                        intent.setData(new Uri.Builder().scheme("kfile")
                                .authority(String.format("%s.kustomprovider", c.getPackageName()))
                                .appendPath(getFolder()).appendPath(fileName).build());
                        c.startActivity(intent);
                    } else {
                        Utils.showToast(c, "widgets".equals(folder) ? R.string.kwgt_not_installed : R.string.klwp_not_installed);
                    }

                    return false;
                }

                return true;
            }
        });

        // Both branches differ only in span count, matching what onOptionsItemSelected does when
        // the mode is toggled.
        if (isGridItemBtnView) {
            mKustomGridWidth = 2;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mKustomGridWidth, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            mKustomGridWidth = 1;
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mKustomGridWidth, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        mRecyclerView.setAdapter(mAdapter);

        Resources resources = getResources();
        // All three arrays are chosen by the same folder test, so setData receives either the
        // widget set or the wallpaper set, never a mix.
        final String[] titles = "widgets".equals(getFolder()) ? resources.getStringArray(R.array.kwgt_widgets_titles)
                : resources.getStringArray(R.array.klwp_wallpapers_titles);
        final String[] descriptions = "widgets".equals(getFolder()) ? resources.getStringArray(R.array.kwgt_widgets_description)
                : resources.getStringArray(R.array.klwp_wallpapers_description);
        final String[] labels = "widgets".equals(getFolder()) ? resources.getStringArray(R.array.kwgt_widgets_label)
                : resources.getStringArray(R.array.klwp_wallpapers_label);


        mAdapter.setData(titles, descriptions, labels);
    }




    /**
     * Does nothing once the fragment has no view.
     */
    private void setListShown(boolean shown) {
        if (getView() == null) return;
        mRecyclerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        mProgress.setVisibility(shown ? View.GONE : View.VISIBLE);
        // The empty text shows only after loading has finished and the adapter reports zero items;
        // while loading it is always hidden.
        mEmpty.setVisibility(shown && mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // -------------------------------------Menus option-------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_widgets, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // A 48dp square, converted to pixels, used as the size of the switch's action view.
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                DisplayUtil.dpToPx(getActivity(), 48),
                DisplayUtil.dpToPx(getActivity(), 48));
        SwitchCompat themeSwitcher = (SwitchCompat) MenuItemCompat.getActionView(menu.findItem(R.id.menu_wallpaper));
        themeSwitcher.setLayoutParams(lp);
        // Starts from the saved wallpaper_system_widgets flag, default false; each toggle saves
        // the new value and passes it to the adapter.
        themeSwitcher.setChecked(sharedPreferences.getBoolean("wallpaper_system_widgets", false));
        themeSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.saveBoolean("wallpaper_system_widgets", isChecked);
                mAdapter.setChangeWallpaperPreview(isChecked);
            }
        });


        MenuItem gridToggle = menu.findItem(R.id.menu_view);
        // Icon and title name the mode the item switches to: grid mode offers the list view, and
        // list mode offers the grid.
        gridToggle.setIcon(sharedPreferences.getBoolean("view_grid_widgets", true) ? R.drawable.ic_action_view_list : R.drawable.ic_action_view_grid);
        gridToggle.setTitle(sharedPreferences.getBoolean("view_grid_widgets", true) ? R.string.view_in_list : R.string.view_in_grid);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_view:
                // Flips the mode, then updates the saved flag, icon, title and layout manager
                // together so they stay in step with onCreateOptionsMenu and createCardView.
                isGridItemBtnView = !isGridItemBtnView;
                if (isGridItemBtnView) {
                    sharedPreferences.saveBoolean("view_grid_widgets", true);
                    item.setIcon(R.drawable.ic_action_view_list);
                    item.setTitle(R.string.view_in_list);
                    mKustomGridWidth = 2;
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mKustomGridWidth, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(layoutManager);
                } else {
                    sharedPreferences.saveBoolean("view_grid_widgets", false);
                    item.setIcon(R.drawable.ic_action_view_grid);
                    item.setTitle(R.string.view_in_grid);
                    mKustomGridWidth = 1;
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mKustomGridWidth, StaggeredGridLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(layoutManager);
                }
                break;
        }

        // Every item, menu_view included, also goes to super.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cache is wiped only when the activity is finishing, so a pause that just leaves the
        // screen, e.g. to open the editor, keeps it.
        if (getActivity() != null && getActivity().isFinishing()) {
            Utils.wipe(KustomUtil.getKustomPreviewCache(getActivity()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getTitle() {
        // Folder "widgets" gives the widget title; every other folder gives the wallpaper title.
        return "widgets".equals(getFolder()) ? R.string.title_widgets_for_kustom : R.string.title_wallpapers_for_kustom;
    }


    /**
     * Depends on the arguments bundle set by newInstance.
     */
    private String getFolder() {
        return getArguments().getString(ARG_FOLDER);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * One preview entry. The title is read from the file's JSON, and folder, file name and preview
     * path are stored as passed.
     */
    public static class PreviewItem implements Serializable {

        public final String title;
        public final String folder;
        public final String fileName;
        public final String previewPath;

        /**
         * Throws JSONException when the object has no title, so the entry is never built without
         * one.
         */
        public PreviewItem(JSONObject file, String folder, String name, String preview) throws JSONException {
            this.folder = folder;
            this.fileName = name;
            this.previewPath = preview;
            this.title = file.getString("title");
        }
    }

}
