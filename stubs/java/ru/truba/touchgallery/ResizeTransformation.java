/*
 * Small replacement for the gallery's ResizeTransformation (not served): a Picasso Transformation that
 * scales an image to fit inside the given box, keeping its aspect ratio.
 */
package ru.truba.touchgallery;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransformation implements Transformation {

    private final int width;
    private final int height;

    public ResizeTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        if (w == source.getWidth() && h == source.getHeight()) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, w, h, true);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "resize(" + width + "x" + height + ")";
    }
}
