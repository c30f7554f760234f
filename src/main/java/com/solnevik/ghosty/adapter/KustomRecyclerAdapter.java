/*
 * Shows the Kustom previews of one folder as cards, each with a preview image, a title, an
 * optional description and a label. Each card sits over either the decoded system wallpaper or a
 * bundled default background. setData supplies text arrays that setPreviews later merges by index
 * with the preview list, then sorts and appends to the row data, so setData must come first to
 * affect rows. When the folder's app is not installed, an extra header row at adapter position 0
 * shifts every item by one. A background thread decodes the wallpaper and posts a rebind to the
 * main thread, and taps go through the holders to OnWidgetListener.
 */
package com.solnevik.ghosty.adapter;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.ghosty.R;
import com.solnevik.ghosty.extras.PaletteGeneratorTransformation;
import com.solnevik.ghosty.fragments.KustomFragment;
import com.solnevik.ghosty.helper.SharedPreferences;
import com.solnevik.ghosty.util.BitmapScaler;
import com.solnevik.ghosty.util.ColorUtils;
import com.solnevik.ghosty.util.ImageConverterUtils;
import com.solnevik.ghosty.util.KustomUtil;
import com.solnevik.ghosty.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KustomRecyclerAdapter extends RecyclerView
        .Adapter<KustomRecyclerAdapter.NormalViewHolder> {

    private static final String TAG = KustomRecyclerAdapter.class.getSimpleName();
    /**
     * View type codes: the header type is used only at position 0, and only while the app is
     * missing.
     */
    private final int VIEW_TYPE_HEADER = 1, VIEW_TYPE_NORMAL = 0;
    /**
     * Fixed at construction from the package check for the folder, so the header's presence does
     * not change for the life of this adapter.
     */
    private final boolean mKustomInstalled;
    private Context context;
    private String mFolder;
    private OnWidgetListener mListener;

    /**
     * Kept by setData and read only when setPreviews builds items. setPreviews may replace
     * descriptions with blank strings.
     */
    private String[] titles, descriptions, labels;
    private ArrayList<KustomFragment.PreviewItem> previews;
    /**
     * Row data in display order, created on the first setPreviews and only ever appended to
     * afterwards.
     */
    private ArrayList<WidgetItem> mListData;
    private boolean isWallpaperSystem;
    /**
     * Written by the decode thread and read on the main thread during binding, hence volatile. It
     * stays null until a decode succeeds.
     */
    private volatile Bitmap wallpaperSystem;
    /**
     * Resource id of the bundled background, used when the system wallpaper is off or cannot be
     * shown.
     */
    private int wallpaperDefault;


    public KustomRecyclerAdapter(Context context, @NonNull String folder,
                                 OnWidgetListener listener) {
        super();

        this.context = context;
        mFolder = folder;
        mListener = listener;
        mKustomInstalled = Utils.isPkgInstalled(context,
                KustomUtil.getPkgByFolder(folder));
        wallpaperDefault = R.drawable.wallpaper_default;

        SharedPreferences mPref = new SharedPreferences(context);
        // Whether rows start with the system wallpaper as their background; defaults to off.
        isWallpaperSystem = mPref.getBoolean("wallpaper_system_widgets", false);

        // The field is still null in a new adapter, so a decode starts here whatever the
        // preference says.
        if (wallpaperSystem == null) processWallpaperPreview();
    }

    /**
     * Decodes the system wallpaper on a new thread into wallpaperSystem. The field stays null
     * until that finishes, and is set to null when both attempts fail; then, if the rows show the
     * system wallpaper, they are rebound on the main thread. The context must be an
     * AppCompatActivity for the screen size lookup; otherwise the cast throws in both attempts.
     */
    private void processWallpaperPreview() {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    WallpaperManager wm = WallpaperManager.getInstance(context);

                    if (wm != null) {
                        Drawable wpd = wm.getDrawable();

                        if (wpd != null) {
                            try {
                                DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                                ((AppCompatActivity) context).getWindowManager()
                                        .getDefaultDisplay().getMetrics(mDisplayMetrics);
                                int screenHeight = mDisplayMetrics.heightPixels;
                                int screenWidth = mDisplayMetrics.widthPixels;

                                // First attempt: scale the whole wallpaper to the screen's pixel
                                // size, for example 1080 by 1920.
                                wallpaperSystem = BitmapScaler.scaleToFill(
                                        ImageConverterUtils.drawableToBitmap(wpd),
                                        screenWidth, screenHeight);
                            } catch (OutOfMemoryError | Exception e) {
                                e.printStackTrace();

                                try {
                                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                                    ((AppCompatActivity) context).getWindowManager()
                                            .getDefaultDisplay().getMetrics(mDisplayMetrics);
                                    // Fallback after an error or out of memory uses a smaller
                                    // target, half the screen in each dimension. For example, 1080
                                    // by 1920 becomes 540 by 960, which is then cropped at the
                                    // center.
                                    int screenHeight = mDisplayMetrics.heightPixels / 2;
                                    int screenWidth = mDisplayMetrics.widthPixels / 2;

                                    wallpaperSystem = BitmapScaler.cropCenter(
                                            BitmapScaler.scaleToFill(
                                                    ImageConverterUtils.drawableToBitmap(wpd),
                                                    screenWidth, screenHeight));
                                } catch (OutOfMemoryError | Exception e1) {
                                    e1.printStackTrace();
                                    wallpaperSystem = null;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures while getting the manager or its drawable end up here, and the
                    // rebind below still runs.
                    e.printStackTrace();
                }
                // The adapter must be notified on the main thread, so the rebind is posted there.
                // It checks isWallpaperSystem only when it runs, so a switch back to the default
                // in the meantime skips it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if (isWallpaperSystem) notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Flips between the system wallpaper and the default background through
     * setChangeWallpaperPreview, so turning it on starts another decode.
     */
    public void toggleChangeWallpaperPreview() {
        setChangeWallpaperPreview(!isWallpaperSystem);
    }

    public void setChangeWallpaperPreview(boolean system) {
        isWallpaperSystem = system;
        // Only switching to the system wallpaper starts a new decode. The rebind below runs at
        // once, without waiting for it; the decode rebinds again when it is done.
        if (isWallpaperSystem) {
            processWallpaperPreview();
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the arrays and rebinds; rows already built keep their text, because items are
     * made from these arrays only in setPreviews.
     */
    public void setData(String[] titles, String[] descriptions, String[] labels) {
        this.titles = titles;
        this.descriptions = descriptions;
        this.labels = labels;

        notifyDataSetChanged();
    }

    public void setPreviews(ArrayList<KustomFragment.PreviewItem> previews) {
        // A null list is treated as empty, which adds no items but still rebinds.
        if (previews == null) previews = new ArrayList<>();

        // Per-preview titles and labels, indexed like the incoming previews, before sorting.
        String[] tg_title = new String[previews.size()];
        String[] tg_lbl = new String[previews.size()];
        this.previews = previews;

// TITLE
        if (titles == null || titles.length == 0) {
            // No titles given: every row shows its preview's own title.
            for (int i = 0; i < previews.size(); i++) {
                tg_title[i] = previews.get(i).title;
            }
        } else if (titles.length <= previews.size()) {
            // As many titles as previews, or fewer: titles fill from index 0 and previews fill the
            // rest.
            int i;
            for (i = 0; i < titles.length; i++) {
                tg_title[i] = titles[i];
            }

            // start always equals titles.length, so missing titles come from the preview at the
            // same index. Example: 3 titles and 5 previews give slots 0-2 from titles[0..2], and
            // slots 3 and 4 from the titles of previews 3 and 4.
            int missing = previews.size() - titles.length;
            int start = previews.size() - missing;

            for (int j = 0; i < previews.size(); i++, j++) {
                tg_title[i] = previews.get(start + j).title;
            }
        } else if (titles.length >= this.previews.size()) {
            // More titles than previews: the extra titles at the end are ignored, e.g. 6 titles
            // and 4 previews use titles[0..3].
            for (int i = 0; i < previews.size(); i++) {
                tg_title[i] = titles[i];
            }
        } else {
            tg_title = titles;
        }

// DESCRIPTION
        if (descriptions == null || descriptions.length == 0) {
            // This assigns the descriptions field, so the blank array stays for later calls until
            // setData replaces it.
            descriptions = new String[previews.size()];

            for (int i = 0; i < previews.size(); i++) {
                descriptions[i] = "";
            }
        }

// LABELS
        if (labels != null && labels.length != 0) {
            // Example: 5 previews and 2 labels give slot 4 labels[0], slot 3 labels[1], and slots
            // 0 to 2 an empty string. Labels beyond the preview count are dropped once i falls
            // below 0.
            int i = previews.size() - 1;

            // labels are assigned from the last preview backwards
            for (int j = 0; j < labels.length && i >= 0; j++, --i) {
                tg_lbl[i] = labels[j];
            }

            for (; i >= 0; --i) {
                tg_lbl[i] = ""; // reduce NullPointer :p
            }
        } else {
            // No labels given: every slot is empty, so no row shows a label.
            for (int i = 0; i < previews.size(); i++) {
                tg_lbl[i] = "";
            }
        }

// PUT ITEMS
        if (mListData == null) mListData = new ArrayList<>();

        // Appends one item per preview to whatever mListData already holds. When there are fewer
        // descriptions than previews, the remaining rows get a blank description.
        for (int i = 0; i < this.previews.size(); i++) {
            mListData.add(new WidgetItem(tg_title[i], i < descriptions.length ? descriptions[i] : "",
                    tg_lbl[i], this.previews.get(i)));
        }

        // Titles and labels were matched to previews by index first, so sorting moves them
        // together. The whole list, earlier items included, is ordered by the preview's own
        // lowercased title and then reversed into descending order: alpha, Beta, gamma end up as
        // gamma, Beta, alpha.
        Collections.sort(mListData, new OrderedComparator());
        Collections.reverse(mListData);

        notifyDataSetChanged();
    }

    @Override
    public KustomRecyclerAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // The header view type gets the header layout, and the holder receives the same flag to
        // choose which card listens for taps.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType ==
                VIEW_TYPE_HEADER ? R.layout.item_widgets_header : R.layout.item_widgets, parent, false);

        return new KustomRecyclerAdapter.NormalViewHolder(v, mFolder, viewType ==
                VIEW_TYPE_HEADER, mListener);
    }

    @Override
    public void onBindViewHolder(final KustomRecyclerAdapter.NormalViewHolder holder,
                                 int position) {
        // Rows whose layout bound no preview view take the header branch below.
        if (holder.preview != null) {
            // With the header at adapter position 0, adapter position 3 reads mListData[2];
            // without it, positions map directly.
            if (getItemViewType(0) == VIEW_TYPE_HEADER) position -= 1;

            WidgetItem item = mListData.get(position);
            SharedPreferences mPref = new SharedPreferences(context);

            int inset = context.getResources().getDimensionPixelSize(R.dimen.content_inset);
            int inset_quarter = context.getResources()
                    .getDimensionPixelSize(R.dimen.content_inset_quarter);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // Grid view, the default, gets a quarter inset around the preview; list view gets the
            // full inset.
            if (mPref.getBoolean("view_grid_widgets", true)) {
                params.setMargins(inset_quarter, inset_quarter, inset_quarter, inset_quarter);
                holder.preview.setLayoutParams(params);
            } else {
                params.setMargins(inset, inset, inset, inset);
                holder.preview.setLayoutParams(params);
            }


            // Spinner shown and error icon hidden before each load, since a recycled holder may
            // still show the previous row's state.
            holder.progress.setVisibility(View.VISIBLE);
            holder.error.setVisibility(View.INVISIBLE);

            // Loads the preview file through Picasso. The callbacks swap the spinner for the image
            // or a broken icon, and onPalette passes the palette to themeWithPalette to tint this
            // row.
            Picasso.with(context)
                    .load(new File(item.preview.previewPath))
                    .transform(new PaletteGeneratorTransformation(16))
                    .into(holder.preview, new PaletteGeneratorTransformation.Callback(holder.preview) {
                        @Override public void onSuccess() {
                            super.onSuccess();
                            holder.error.setVisibility(View.INVISIBLE);
                            if (holder.progress != null) holder.progress.setVisibility(View.GONE);
                        }

                        @Override public void onError() {
                            super.onError();
                            holder.error.setVisibility(View.VISIBLE);
                            holder.error.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broken));
                            if (holder.progress != null) holder.progress.setVisibility(View.GONE);
                        }

                        @Override public void onPalette(Palette palette) {
                            themeWithPalette(holder.colorFrame, holder.title,
                                    holder.description, palette);
                        }
                    });

            // wallpaperSystem may still be null while the decode runs; the rows are bound again
            // when it ends. On OutOfMemoryError the bundled default is loaded instead.
            if (isWallpaperSystem) {
                try {
                    holder.background.setImageBitmap(wallpaperSystem);
                } catch (OutOfMemoryError e) {
                    Picasso.with(context).load(wallpaperDefault).into(holder.background);
                }
            } else {
                Picasso.with(context)
                        .load(wallpaperDefault)
                        .fit().centerCrop()
                        .into(holder.background);
            }

            holder.title.setText(item.title);
            holder.title.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.description)) {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(item.description);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.label)) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(item.label);
            } else {
                holder.label.setVisibility(View.GONE);
            }

            // Remembered on the holder so its tap and long-press handlers can pass the preview's
            // file name to the listener.
            holder.file = item.preview.fileName;

            // Logs the data index after the header shift. Folder "widgets" picks the kwgt string,
            // and any other folder picks the klwp one.
            Log.d(TAG, String.format("Kustom %s %d (%s) is complete!", ("widgets".equals(mFolder) ?
                    context.getString(R.string.kwgt) : context.getString(R.string.klwp)), position, item.title));
        } else { // INFLATE HEADER
            // Let the header span the whole row of the staggered grid
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Relies on the RecyclerView using a StaggeredGridLayoutManager, since the params were
            // cast to its type.
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);

            // The header text is the install message for the folder's package.
            if (holder.title != null) {
                holder.title.setText(KustomUtil.getInstallMsg(
                        KustomUtil.getPkgByFolder(mFolder)));
            }
        }
    }

    /**
     * Tints the row's color frame from a palette, and leaves the row unchanged when the palette is
     * null. The background comes from the first swatch present in the order vibrant, muted, light
     * vibrant, dark vibrant, light muted, dark muted, falling back to the accent color. It is
     * applied with alpha factor 0.3 through ColorUtils.adjustAlpha. Title and description get the
     * fixed primary and secondary selector colors.
     */
    private void themeWithPalette(FrameLayout colorFrame, TextView title, TextView description,
                                  Palette mPalette) {
        if (mPalette != null) {
            Palette.Swatch vibSwatch = mPalette.getVibrantSwatch();
            Palette.Swatch vibSwatchLight = mPalette.getLightVibrantSwatch();
            Palette.Swatch vibSwatchDark = mPalette.getDarkVibrantSwatch();
            Palette.Swatch mtdSwatch = mPalette.getMutedSwatch();
            Palette.Swatch mtdSwatchLight = mPalette.getLightMutedSwatch();
            Palette.Swatch mtdSwatchDark = mPalette.getDarkMutedSwatch();

            int textprimary;
            int textsecondary;
            int background;

            if (vibSwatch != null) {
                background = vibSwatch.getRgb();
                textprimary = vibSwatch.getTitleTextColor();
                textsecondary = vibSwatch.getBodyTextColor();
            } else if (mtdSwatch != null) {
                background = mtdSwatch.getRgb();
                textprimary = mtdSwatch.getTitleTextColor();
                textsecondary = mtdSwatch.getBodyTextColor();
            } else if (vibSwatchLight != null) {
                background = vibSwatchLight.getRgb();
                textprimary = vibSwatchLight.getTitleTextColor();
                textsecondary = vibSwatchLight.getBodyTextColor();
            } else if (vibSwatchDark != null) {
                background = vibSwatchDark.getRgb();
                textprimary = vibSwatchDark.getTitleTextColor();
                textsecondary = vibSwatchDark.getBodyTextColor();
            } else if (mtdSwatchLight != null) {
                background = mtdSwatchLight.getRgb();
                textprimary = mtdSwatchLight.getTitleTextColor();
                textsecondary = mtdSwatchLight.getBodyTextColor();
            } else if (mtdSwatchDark != null) {
                background = mtdSwatchDark.getRgb();
                textprimary = mtdSwatchDark.getTitleTextColor();
                textsecondary = mtdSwatchDark.getBodyTextColor();
            } else {
                background = ContextCompat.getColor(context, R.color.colorAccent);
                textprimary = ContextCompat.getColor(context,
                        R.color.primary_text_selector);
                textsecondary = ContextCompat.getColor(context,
                        R.color.secondary_text_selector);
            }

            colorFrame.setBackgroundColor(ColorUtils.adjustAlpha(background, 0.3f));
            title.setTextColor(ContextCompat.getColor(context, R.color.primary_text_selector));
            description.setTextColor(
                    ContextCompat.getColor(context, R.color.secondary_text_selector));
        }
    }

    /**
     * No data means no rows at all, header included; otherwise the header adds one, e.g. 4 items
     * with the app missing give 5 rows.
     */
    @Override
    public int getItemCount() {
        return ((mListData != null && mListData.size() > 0) ?
                (mListData.size() + (!mKustomInstalled ? 1 : 0)) : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 && !mKustomInstalled) ?
                VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }


    /**
     * Callbacks for row taps. position is the adapter position, which counts the header when it
     * shows, so in that case it is one more than the item's index in mListData. onItemClick's
     * return value decides whether a long press is consumed; for plain taps it is ignored.
     */
    public interface OnWidgetListener {
        boolean onItemClick(View v, int position, boolean isLongClick, String fileName,
                            String folder);

        void onHeaderClick(View v, int position, String folder);
    }

    /**
     * Orders items by preview title, ignoring case by lowercasing both sides; setPreviews then
     * reverses the result.
     */
    private class OrderedComparator implements Comparator<WidgetItem> {

        @Override
        public int compare(WidgetItem m1, WidgetItem m2) {
            return m1.preview.title.toLowerCase()
                    .compareTo(m2.preview.title.toLowerCase());
        }

    }

    /**
     * Holder for both row kinds. Every bound view is optional, so fields absent from a layout stay
     * null.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        @Nullable @BindView(R.id.card_widget) CardView card;
        @Nullable @BindView(R.id.card_install_zooper) CardView card_install_zooper;
        @Nullable @BindView(R.id.title) TextView title;
        @Nullable @BindView(R.id.description) TextView description;
        @Nullable @BindView(R.id.label) TextView label;
        @Nullable @BindView(R.id.background) ImageView background;
        @Nullable @BindView(R.id.progress) ProgressBar progress;
        @Nullable @BindView(R.id.error) ImageView error;
        @Nullable @BindView(R.id.preview) ImageView preview;
        @Nullable @BindView(R.id.colorFrame) FrameLayout colorFrame;

        /**
         * File name of the bound item's preview, set in onBindViewHolder; it stays null for the
         * header.
         */
        String file;
        final String folder;

        /**
         * True for the header holder, whose taps go to onHeaderClick instead of onItemClick.
         */
        boolean mListenerForHeader;
        OnWidgetListener mListener;

        public NormalViewHolder(View itemView, @NonNull String folder, boolean listenerForHeader,
                                OnWidgetListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            mListenerForHeader = listenerForHeader;
            mListener = listener;
            this.folder = folder;

            // The header layout must contain card_install_zooper and the item layout card_widget,
            // since the listeners are attached without a null check.
            if (listenerForHeader) {
                card_install_zooper.setOnClickListener(this);
            } else {
                card.setOnClickListener(this);
                card.setOnLongClickListener(this);
            }
        }

        @Override public void onClick(View view) {
            // NO_POSITION while the holder has no current adapter position; such taps are dropped.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && mListener != null) {
                if (mListenerForHeader) {
                    mListener.onHeaderClick(view, position, folder);
                } else {
                    mListener.onItemClick(view, position, false, file, folder);
                }
            }
        }

        @Override public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Dropped like a tap without a position or listener; otherwise the listener's result
            // decides whether the long press is consumed.
            return position != RecyclerView.NO_POSITION && mListener != null
                    && mListener.onItemClick(v, position, true, file, folder);
        }
    }

    /**
     * One row's data: the display text merged in setPreviews, plus the preview it came from. The
     * preview's title drives sorting, and its path and file name drive loading and taps.
     */
    public static class WidgetItem implements Serializable {
        public String title, description, label;
        public KustomFragment.PreviewItem preview;

        public WidgetItem(String title, String description, String label, KustomFragment.PreviewItem preview) {
            this.title = title;
            this.description = description;
            this.label = label;
            this.preview = preview;
        }
    }
}
