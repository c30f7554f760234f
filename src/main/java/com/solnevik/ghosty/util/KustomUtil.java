/*
 * Maps a preset folder to its Kustom app and reads the presets shipped under that folder.
 * getPreviews lists the folder's assets on a worker thread. readPreview opens each asset as a zip,
 * parses the preset_info object of preset.json and writes the portrait thumbnail into the cache.
 * The list, or the error that stopped the reading, is posted back to the main thread. copy moves
 * bytes between streams for this class and for the content provider.
 */
package com.solnevik.ghosty.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solnevik.ghosty.fragments.KustomFragment.PreviewItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Kustom apps and the presets that this app ships in assets/widgets (KWGT) and
 * assets/wallpapers (KLWP). A preset file is a zip holding preset.json, whose object preset_info
 * describes the preset, and its thumbnail.
 */
public class KustomUtil {

    private static final String PRESET_JSON = "preset.json";
    private static final String PRESET_THUMB = "preset_thumb_portrait.jpg";

    public interface PreviewCallback {
        /**
         * On the main thread: the previews, or the exception that stopped reading them.
         */
        void onPreviewsLoaded(ArrayList<PreviewItem> previews, Exception e);
    }

    public static String getPkgByFolder(String folder) {
        // Only "widgets" maps to the widget app; any other folder name maps to the wallpaper app.
        return "widgets".equals(folder) ? "org.kustom.widget" : "org.kustom.wallpaper";
    }

    public static String getEditorActivityByFolder(String folder) {
        return "widgets".equals(folder) ? "org.kustom.widget.picker.WidgetPicker"
                : "org.kustom.lib.editor.WpAdvancedEditorActivity";
    }

    public static String getInstallMsg(String pkg) {
        // The package is compared with the widget package to pick the short name; any other
        // package is named KLWP.
        return String.format("%s is not installed: tap here to get it",
                getPkgByFolder("widgets").equals(pkg) ? "KWGT" : "KLWP");
    }

    public static File getKustomPreviewCache(Context context) {
        return new File(context.getCacheDir(), "kustom_previews");
    }

    /**
     * Reads the presets of the folder off the main thread, extracting each thumbnail into the
     * preview cache, and calls back on the main thread.
     */
    public static void getPreviews(Context context, final String folder, final PreviewCallback callback) {
        // The worker thread keeps the application context, not the context passed in, which may be
        // an activity.
        final Context app = context.getApplicationContext();
        // The callback goes through the main looper, whatever thread getPreviews was called on.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<PreviewItem> previews = new ArrayList<>();
                Exception error = null;
                try {
                    File cache = new File(getKustomPreviewCache(app), folder);
                    cache.mkdirs();
                    // Every asset in the folder is read as a preset, in the order list returns
                    // them.
                    for (String name : app.getAssets().list(folder)) {
                        previews.add(readPreview(app, folder, name, cache));
                    }
                } catch (IOException | JSONException e) {
                    error = e;
                    // One unreadable preset fails the whole folder: the callback gets a null list
                    // together with the exception.
                    previews = null;
                }
                // Final copies let the posted Runnable capture the outcome.
                final ArrayList<PreviewItem> result = previews;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreviewsLoaded(result, failure);
                    }
                });
            }
        }).start();
    }

    private static PreviewItem readPreview(Context context, String folder, String name, File cache)
            throws IOException, JSONException {
        JSONObject info = null;
        // The thumbnail is named after the preset file, so x.kwgt gives x.kwgt.jpg; it is
        // overwritten on each read.
        File thumb = new File(cache, name + ".jpg");
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(folder + "/" + name))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (PRESET_JSON.equals(entry.getName())) {
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    // A ZipInputStream read returns -1 at the end of the current entry, so copy
                    // takes only this entry's bytes.
                    copy(zip, json);
                    // Only the preset_info object is kept; a preset.json without one throws
                    // JSONException.
                    info = new JSONObject(json.toString("UTF-8")).getJSONObject("preset_info");
                } else if (PRESET_THUMB.equals(entry.getName())) {
                    try (OutputStream out = new FileOutputStream(thumb)) {
                        copy(zip, out);
                    }
                }
            }
        }
        // A zip without preset.json leaves info null and is rejected as not a preset.
        if (info == null) {
            throw new IOException(String.format("%s/%s is not a Kustom preset: no %s in it",
                    folder, name, PRESET_JSON));
        }
        return new PreviewItem(info, folder, name, thumb.getAbsolutePath());
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads until the end of the stream and closes neither stream, so callers close them.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
