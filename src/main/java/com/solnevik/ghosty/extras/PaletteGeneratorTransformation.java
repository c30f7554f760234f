/*
 * Computes a colour palette for each bitmap Picasso loads and hands it back once the image is
 * showing. transform stores the palette in a shared map keyed by the bitmap, and
 * Callback.onSuccess looks it up by the bitmap its ImageView now shows.
 */
package com.solnevik.ghosty.extras;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Picasso transformation that passes the bitmap on as it is and makes its Palette; Callback hands
 * that palette to onPalette once the image is in its ImageView.
 */
public class PaletteGeneratorTransformation implements Transformation {

    /**
     * Weak keys let an entry go once its bitmap is unreachable. The map is synchronized because
     * Picasso runs transforms on its worker threads.
     */
    private static final Map<Bitmap, Palette> PALETTES =
            Collections.synchronizedMap(new WeakHashMap<Bitmap, Palette>());

    private final int mMaxColors;

    public PaletteGeneratorTransformation(int maxColors) {
        mMaxColors = maxColors;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        PALETTES.put(source, new Palette.Builder(source).maximumColorCount(mMaxColors).generate());
        return source;
    }

    @Override
    public String key() {
        // The key carries the colour count, so Picasso caches results of transformations with
        // different counts apart.
        return "palette-" + mMaxColors;
    }

    public abstract static class Callback implements com.squareup.picasso.Callback {

        private final ImageView mTarget;

        public Callback(ImageView target) {
            mTarget = target;
        }

        public abstract void onPalette(Palette palette);

        @Override
        public void onSuccess() {
            Drawable drawable = mTarget.getDrawable();
            // A drawable that is not a BitmapDrawable, or a bitmap with no entry in the map, gives
            // onPalette null.
            onPalette(drawable instanceof BitmapDrawable
                    ? PALETTES.get(((BitmapDrawable) drawable).getBitmap()) : null);
        }

        @Override
        public void onError() {
            onPalette(null);
        }
    }
}
