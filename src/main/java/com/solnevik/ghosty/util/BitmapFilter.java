package com.solnevik.ghosty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapFilter {

    public static final int BLUR_STYLE = 1;
    private static final int BLUR_RADIUS = 8;

    /**
     * A copy of the bitmap in the given style: BLUR_STYLE blurs it; any other style keeps it as it
     * is.
     */
    public static Bitmap changeStyle(Context context, Bitmap src, int style) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (style != BLUR_STYLE) return out;

        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with BLUR_RADIUS neighbours on both sides along one axis, for every line:
     * lines of length len, count of them, step between pixels of a line and between lines.
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * A copy of the bitmap with the colour laid over it, partly transparent.
     */
    public static Bitmap createBitmapFilter(Bitmap src, int color) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawColor(ColorUtils.adjustAlpha(color, 0.6f));
        return out;
    }
}
