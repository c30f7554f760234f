/*
 * Feeds a staggered grid of Kustom widget previews. setPreviews merges the preview list with
 * optional title, description and label arrays into WidgetItem rows, sorted by preview title in
 * descending order, and onBindViewHolder loads each preview image with Picasso and tints the row
 * from the image's palette. When the package for the folder is not installed, an extra header row
 * at position 0 shows an install message, so each list index is the adapter position minus one. A
 * worker thread scales the system wallpaper into a shared volatile bitmap that serves as row
 * background when the preference is on, and rebinds the rows once it ends. Clicks reach an
 * OnWidgetListener through the view holder.
 */
package com.solnevik.android.skyget.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.android.skyget.R;
import com.solnevik.android.skyget.extras.PaletteGeneratorTransformation;
import com.solnevik.android.skyget.fragments.KustomFragment;
import com.solnevik.android.skyget.helper.SharedPreferences;
import com.solnevik.android.skyget.util.BitmapScaler;
import com.solnevik.android.skyget.util.ColorUtils;
import com.solnevik.android.skyget.util.ImageConverterUtils;
import com.solnevik.android.skyget.util.KustomUtil;
import com.solnevik.android.skyget.util.LogUtils;
import com.solnevik.android.skyget.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class KustomRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = KustomRecyclerAdapter.class.getSimpleName();
    private final int TYPE_HEADER = 1;
    private final int TYPE_NORMAL = 0;

    private Context mContext;
    private OnWidgetListener mListener;
    private ArrayList<WidgetItem> mListData;
    /**
     * Fixed at construction, so the header row and the position offset stay the same for the
     * adapter's whole life.
     */
    private final boolean mKustomInstalled;
    /**
     * Written by the worker thread and read during binding on the main thread; volatile makes the
     * new bitmap visible to the reader.
     */
    private volatile Bitmap wallpaperSystem;

    private String[] titles;
    private String[] descriptions;
    private String[] labels;
    private ArrayList<KustomFragment.PreviewItem> previews;

    private String mFolder;
    private int wallpaperDefault;
    /**
     * Starts from the "wallpaper_system_widgets" preference and is changed later only through
     * setChangeWallpaperPreview.
     */
    private boolean isWallpaperSystem;

    public KustomRecyclerAdapter(Context context, @NonNull String folder, OnWidgetListener listener) {
        mContext = context;
        mFolder = folder;
        mListener = listener;
        mKustomInstalled = Utils.isPkgInstalled(context, KustomUtil.getPkgByFolder(folder));
        wallpaperDefault = R.drawable.wallpaper_default;
        isWallpaperSystem = new SharedPreferences(context).getBoolean("wallpaper_system_widgets", false);
        // The field is still null in a new adapter, so the wallpaper load starts here whatever the
        // preference says.
        if (wallpaperSystem == null) processWallpaperPreview();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NormalViewHolder holder;
        // The header layout is inflated only for the view type getItemViewType gives position 0
        // when the package is missing.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widgets_header, parent, false);
            holder = new NormalViewHolder(v, mFolder, true, mListener);
        } else {
            View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widgets, parent, false);
            holder = new NormalViewHolder(v, mFolder, false, mListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NormalViewHolder h = (NormalViewHolder) holder;
        // Rows whose layout has no preview view take the header branch below.
        if (h.preview != null) {
            // The header takes position 0, so with the package missing, adapter position 3 reads
            // list item 2.
            int idx = (getItemViewType(0) == TYPE_HEADER) ? position - 1 : position;
            final WidgetItem m = mListData.get(idx);

            SharedPreferences mSharedPreferences = new SharedPreferences(mContext);
            int inset = mContext.getResources().getDimensionPixelSize(R.dimen.content_inset);
            int inset_quarter = mContext.getResources().getDimensionPixelSize(R.dimen.content_inset_quarter);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Grid mode is the default when the preference is unset and uses the quarter inset;
            // list mode uses the full inset on all four sides.
            if (mSharedPreferences.getBoolean("view_grid_widgets", true)) {
                params.setMargins(inset_quarter, inset_quarter, inset_quarter, inset_quarter);
                h.preview.setLayoutParams(params);
            } else {
                params.setMargins(inset, inset, inset, inset);
                h.preview.setLayoutParams(params);
            }

            // The spinner shows until Picasso reports either outcome; both callbacks below hide it
            // again.
            h.progress.setVisibility(View.VISIBLE);
            h.error.setVisibility(View.INVISIBLE);

            File fPreview = new File(m.preview.previewPath);
            // Images are decoded from the preview file path; the transformation builds a palette
            // with 16 as its argument, and the callback passes that palette on to onPalette.
            Picasso.with(mContext).load(fPreview).transform(new PaletteGeneratorTransformation(16)).into(h.preview, new PaletteGeneratorTransformation.Callback(h.preview) {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    h.error.setVisibility(View.INVISIBLE);
                    if (h.progress != null) {
                        h.progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    h.error.setVisibility(View.VISIBLE);
                    h.error.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_broken));
                    if (h.progress != null) {
                        h.progress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPalette(Palette palette) {
                    themeWithPalette(h.colorFrame, h.title, h.description, palette);
                }
            });

            // wallpaperSystem may still be null while the background load runs; the rows are bound
            // again when it ends.
            if (isWallpaperSystem) {
                try {
                    // If the wallpaper bitmap is still null the background is simply cleared until
                    // the rebind.
                    h.background.setImageBitmap(wallpaperSystem);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the default drawable is loaded instead, without fit or
                    // crop.
                    Picasso.with(mContext).load(wallpaperDefault).into(h.background);
                }
            } else {
                Picasso.with(mContext).load(wallpaperDefault).fit().centerCrop().into(h.background);
            }

            h.title.setText(m.title);
            h.title.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(m.description)) {
                h.description.setVisibility(View.VISIBLE);
                h.description.setText(m.description);
            } else {
                h.description.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(m.label)) {
                h.label.setVisibility(View.VISIBLE);
                h.label.setText(m.label);
            } else {
                h.label.setVisibility(View.GONE);
            }

            // Kept on the holder so click callbacks can report which preview file the row shows.
            h.file = m.preview.fileName;

            LogUtils.d(TAG, String.format(Locale.getDefault(), "Kustom %s %d (%s) is complete!", ("widgets".equals(mFolder)) ? mContext.getString(R.string.kwgt) : mContext.getString(R.string.klwp), idx, m.title));
        } else {
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; full span
            // stretches the header across all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            if (h.title != null) {
                String widgetms = KustomUtil.getInstallMsg(KustomUtil.getPkgByFolder(mFolder));
                h.title.setText(widgetms);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is re-sorted or grows.
        return position;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // An empty or unset list gives 0 rows, so the header is hidden too; 5 items with the
        // package missing give 6 rows.
        if (mListData != null && mListData.size() > 0) {
            size = mListData.size();
            size = mKustomInstalled ? size : size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 && !mKustomInstalled) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Scales the wallpaper to the screen on a worker thread. On any exception or OutOfMemoryError
     * it retries at half size, e.g. 1080x1920 becomes 540x960, then crops the center. Then, if the
     * rows show the system wallpaper, they are rebound on the main thread.
     */
    private void processWallpaperPreview() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WallpaperManager wpm = WallpaperManager.getInstance(mContext);
                    if (wpm != null) {
                        Drawable mDrawable = wpm.getDrawable();
                        if (mDrawable != null) {
                            try {
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int height = displayMetrics.heightPixels;
                                int width = displayMetrics.widthPixels;
                                // Scaled to the full display size in pixels, for example
                                // 1080x1920.
                                wallpaperSystem = BitmapScaler.scaleToFill(ImageConverterUtils.drawableToBitmap(mDrawable), width, height);
                            } catch (OutOfMemoryError | Exception e) {
                                e.printStackTrace();

                                // Retry at half the screen size
                                try {
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                    int height = displayMetrics.heightPixels;
                                    int width = displayMetrics.widthPixels;
                                    height = height / 2;
                                    width = width / 2;

                                    wallpaperSystem = BitmapScaler.cropCenter(BitmapScaler.scaleToFill(ImageConverterUtils.drawableToBitmap(mDrawable), width, height));
                                } catch (OutOfMemoryError | Exception e2) {
                                    e2.printStackTrace();
                                    wallpaperSystem = null;
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // notifyDataSetChanged must run on the main thread, so the rebind is posted to its
                // looper even when loading failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the post runs, so switching the preview off during
                        // the load skips this rebind.
                        if (isWallpaperSystem) notifyDataSetChanged();
                    }
                });
            }
        });
        thread.start();
    }

    public void toggleChangeWallpaperPreview() {
        setChangeWallpaperPreview(!isWallpaperSystem);
    }

    /**
     * Enabling reloads the wallpaper. The rebind happens at once, before the load completes, and
     * again after it.
     */
    public void setChangeWallpaperPreview(boolean toggle) {
        isWallpaperSystem = toggle;
        // Turning the preview off keeps the loaded bitmap; rows just switch back to the default
        // drawable on rebind.
        if (toggle) processWallpaperPreview();
        notifyDataSetChanged();
    }

    /**
     * The arrays are read only by setPreviews, so they affect rows from its next call on; this
     * rebind shows the current list unchanged.
     */
    public void setData(String[] titles, String[] descriptions, String[] labels) {
        this.titles = titles;
        this.descriptions = descriptions;
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setPreviews(ArrayList<KustomFragment.PreviewItem> previews) {
        // A null list is treated as empty, which adds no rows.
        if (previews == null) previews = new ArrayList<>();
        String[] mTitles = new String[previews.size()];
        this.previews = previews;

        // Without titles every slot takes its preview's own title.
        if (titles == null || titles.length == 0) {
            for (int i = 0; i < previews.size(); i++) {
                mTitles[i] = previews.get(i).title;
            }
        } else {
            // With 3 titles and 5 previews, slots 0–2 take the given titles: missing = 2 and start = 3,
            // so slots 3–4 take the previews' own titles.
            if (titles.length <= this.previews.size()) {
                int i = 0;
                for (; i < titles.length; i++) {
                    mTitles[i] = titles[i];
                }

                int missing = previews.size() - titles.length;
                // start always equals titles.length, so the loop below continues with the previews
                // right after the titled ones.
                int start = previews.size() - missing;
                int j = 0;

                while (i < previews.size()) {
                    mTitles[i] = previews.get(start + j).title;
                    i++;
                    j++;
                }
            } else {
                // More titles than previews: only the first previews.size() titles are used and
                // the rest are dropped.
                if (titles.length >= this.previews.size()) {
                    for (int i = 0; i < previews.size(); i++) {
                        mTitles[i] = titles[i];
                    }
                } else {
                    mTitles = titles;
                }
            }
        }

        // Previews beyond a shorter descriptions array get an empty description in the item loop.
        if (descriptions == null || descriptions.length == 0) {
            // This replaces the stored descriptions field itself, so later calls see the blank
            // array too.
            descriptions = new String[previews.size()];
            for (int i = 0; i < previews.size(); i++) {
                descriptions[i] = "";
            }
        }

        String[] mLabels = new String[previews.size()];
        if (labels == null || labels.length == 0) {
            for (int i = 0; i < previews.size(); i++) {
                mLabels[i] = "";
            }
        } else {
            // Labels are assigned from the last preview backwards
            int k = previews.size() - 1;
            for (int i = 0; i < labels.length && k >= 0; i++) {
                mLabels[k] = labels[i];
                k--;
            }
            for (int i = k; i >= 0; i--) {
                mLabels[i] = "";
            }
        }

        // New items are appended to whatever the list already holds.
        if (mListData == null) mListData = new ArrayList<>();

        for (int i = 0; i < this.previews.size(); i++) {
            // Titles, descriptions and labels are matched to previews by index here, before
            // sorting reorders the rows.
            mListData.add(new WidgetItem(mTitles[i], i < descriptions.length ? descriptions[i] : "", mLabels[i], this.previews.get(i)));
        }

        // Sorting ascending and then reversing gives descending order by the preview's own title,
        // for example "Beta" before "alpha", regardless of the title shown.
        Collections.sort(mListData, new OrderedComparator());
        Collections.reverse(mListData);
        notifyDataSetChanged();
    }

    public static class WidgetItem implements Serializable {
        public String title;
        public String description;
        public String label;
        public KustomFragment.PreviewItem preview;

        public WidgetItem(String title, String description, String label, KustomFragment.PreviewItem preview) {
            this.title = title;
            this.description = description;
            this.label = label;
            this.preview = preview;
        }
    }

    /**
     * Compares lowercased preview titles in the default locale, so case does not affect order; a
     * null preview title throws here.
     */
    private class OrderedComparator implements Comparator<WidgetItem> {
        @Override
        public int compare(WidgetItem a, WidgetItem b) {
            return a.preview.title.toLowerCase().compareTo(b.preview.title.toLowerCase());
        }
    }

    /**
     * Holds one row's views and reports clicks; header holders handle only plain clicks on the
     * install card, normal holders handle clicks and long clicks on the widget card.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Folder and file are passed back with each click so the listener knows which preview was
         * chosen.
         */
        private String folder;
        private String file;
        private OnWidgetListener mListener;
        private boolean mListenerForHeader;

        @Nullable
        @BindView(R.id.card_header)
        CardView card_install_zooper;

        @Nullable
        @BindView(R.id.card_widget)
        CardView card;

        @Nullable
        @BindView(R.id.title)
        TextView title;

        @Nullable
        @BindView(R.id.description)
        TextView description;

        @Nullable
        @BindView(R.id.label)
        TextView label;

        @Nullable
        @BindView(R.id.background)
        ImageView background;

        @Nullable
        @BindView(R.id.progress)
        ProgressBar progress;

        @Nullable
        @BindView(R.id.error)
        ImageView error;

        @Nullable
        @BindView(R.id.preview)
        ImageView preview;

        @Nullable
        @BindView(R.id.colorFrame)
        FrameLayout colorFrame;

        public NormalViewHolder(View itemView, @NonNull String mFolder, boolean mListenerForHeader, OnWidgetListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.mListenerForHeader = mListenerForHeader;
            mListener = listener;
            folder = mFolder;

            if (mListenerForHeader) {
                // The header layout must contain the card_header view, and a normal layout the
                // card_widget view, or wiring the listener throws on the null field.
                card_install_zooper.setOnClickListener(this);
            } else {
                card.setOnClickListener(this);
                card.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // This is the adapter position, which counts the header row, so a listener indexing
            // the data list must allow for that offset.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mListener != null) {
                if (mListenerForHeader) {
                    mListener.onHeaderClick(v, position, folder);
                } else {
                    // Plain clicks pass false as isLongClick, and the listener's return value is
                    // ignored here.
                    mListener.onItemClick(v, position, false, file, folder);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Ignored like a click without a position or listener; otherwise the listener's return
            // value decides whether the long click is consumed.
            int position = getAdapterPosition();
            return position != RecyclerView.NO_POSITION && mListener != null
                    && mListener.onItemClick(v, position, true, file, folder);
        }
    }

    /**
     * A null palette leaves the row colours unchanged.
     */
    private void themeWithPalette(FrameLayout colorFrame, TextView title, TextView description, Palette palette) {
        if (palette != null) {
            Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
            Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
            Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
            Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
            Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
            int color;
            // The swatch tried first decides the frame colour, in the order vibrant, muted, light
            // vibrant, dark vibrant, light muted, dark muted, then the app's primary colour.
            if (vibrantSwatch != null) {
                color = vibrantSwatch.getRgb();
                vibrantSwatch.getTitleTextColor();
                vibrantSwatch.getBodyTextColor();
            } else if (mutedSwatch != null) {
                color = mutedSwatch.getRgb();
                mutedSwatch.getTitleTextColor();
                mutedSwatch.getBodyTextColor();
            } else if (lightVibrantSwatch != null) {
                color = lightVibrantSwatch.getRgb();
                lightVibrantSwatch.getTitleTextColor();
                lightVibrantSwatch.getBodyTextColor();
            } else if (darkVibrantSwatch != null) {
                color = darkVibrantSwatch.getRgb();
                darkVibrantSwatch.getTitleTextColor();
                darkVibrantSwatch.getBodyTextColor();
            } else if (lightMutedSwatch != null) {
                color = lightMutedSwatch.getRgb();
                lightMutedSwatch.getTitleTextColor();
                lightMutedSwatch.getBodyTextColor();
            } else if (darkMutedSwatch != null) {
                color = darkMutedSwatch.getRgb();
                darkMutedSwatch.getTitleTextColor();
                darkMutedSwatch.getBodyTextColor();
            } else {
                color = ContextCompat.getColor(mContext, R.color.colorPrimary);
                ContextCompat.getColor(mContext, R.color.primary_text_selector);
                ContextCompat.getColor(mContext, R.color.secondary_text_selector);
            }

            // The chosen colour goes to ColorUtils.adjustAlpha with 0.3 before filling the frame;
            // the text colours come from fixed resources whichever swatch won.
            colorFrame.setBackgroundColor(ColorUtils.adjustAlpha(color, 0.3f));
            title.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text_selector));
            description.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text_selector));
        }
    }

    // region listener
    public interface OnWidgetListener {
        void onHeaderClick(View view, int position, String folder);
        /**
         * For long clicks the returned value tells the view whether the event was consumed.
         */
        boolean onItemClick(View view, int position, boolean isLongClick, String file, String folder);
    }

    // endregion listener
}
