/*
 * Hands the presets bundled in the app's assets to the Kustom apps as files. openFile maps a
 * two-segment URI path to an asset, copies that asset into the cache and returns a read-only
 * descriptor of the copy. Every write call throws and query returns nothing, so files are all the
 * provider serves.
 */
package com.solnevik.ghosty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.solnevik.ghosty.util.KustomUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the shipped presets to the Kustom editor, read-only:
 * kfile://&lt;package&gt;.kustomprovider/&lt;folder&gt;/&lt;file&gt; opens assets/&lt;folder&gt;/&lt;file&gt;.
 */
public class KustomProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup is needed; returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The path must be exactly folder/file. A path of widgets/x.kwgt gives folder "widgets"
        // and name "x.kwgt"; a shorter or deeper path is reported as a missing file.
        if (uri.getPathSegments().size() != 2) throw new FileNotFoundException(uri.toString());
        String folder = uri.getPathSegments().get(0), name = uri.getPathSegments().get(1);
        // Assets are compressed inside the package: the Kustom app gets a plain copy of the file.
        File file = new File(new File(getContext().getCacheDir(), "kustom_files"), folder + "/" + name);
        // FileOutputStream cannot create missing folders, so the cache folder is made first; each
        // call overwrites any earlier copy.
        file.getParentFile().mkdirs();
        try (InputStream in = getContext().getAssets().open(folder + "/" + name);
             OutputStream out = new FileOutputStream(file)) {
            KustomUtil.copy(in, out);
        } catch (IOException e) {
            // openFile declares only FileNotFoundException, so a missing asset or a failed copy
            // becomes one that carries the URI.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
        // The requested mode is not consulted: the copy is opened read-only.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
