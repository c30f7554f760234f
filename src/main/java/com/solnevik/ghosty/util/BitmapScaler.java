package com.solnevik.ghosty.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Scales the bitmap, keeping its aspect, until it covers width x height, then cuts what passes
     * the box off both sides equally: the result is width x height.
     */
    public static Bitmap scaleToFill(Bitmap b, int width, int height) {
        float factor = Math.max(width / (float) b.getWidth(), height / (float) b.getHeight());
        int scaledWidth = Math.max(width, Math.round(b.getWidth() * factor));
        int scaledHeight = Math.max(height, Math.round(b.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(b, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2,
                width, height);
    }

    /**
     * The largest square in the middle of the bitmap.
     */
    public static Bitmap cropCenter(Bitmap b) {
        int side = Math.min(b.getWidth(), b.getHeight());
        return Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
    }
}
