/*
 * Stand-in for com.zomato.photofilters.imageprocessors.Filter (see FilterPack): a named colour
 * matrix applied to every pixel of a bitmap.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

public class Filter {

    private final String name;
    private final float[] matrix;

    public Filter(String name, ColorMatrix matrix) {
        this.name = name;
        this.matrix = matrix.getArray();
    }

    public String getName() {
        return name;
    }

    /**
     * Changes the given mutable bitmap in place and returns it; alpha is kept.
     */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), Channel(0, c), Channel(5, c), Channel(10, c));
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private int Channel(int row, int c) {
        float value = matrix[row] * Color.red(c) + matrix[row + 1] * Color.green(c)
                + matrix[row + 2] * Color.blue(c) + matrix[row + 3] * Color.alpha(c) + matrix[row + 4];
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
