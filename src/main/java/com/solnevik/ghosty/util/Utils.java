package com.solnevik.ghosty.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.io.File;

public class Utils {

    public static void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the store's page of the package. Throws ActivityNotFoundException when no store app
     * handles market:// links.
     */
    public static void openMarket(Context context, String packageName) {
        openLink(context, "market://details?id=" + packageName);
    }

    /**
     * Opens the store's page of the package, in the browser when no store app is there.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            openMarket(context, packageName);
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, @StringRes int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the file, or the folder and everything in it.
     */
    public static void wipe(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) wipe(child);
        }
        file.delete();
    }
}
