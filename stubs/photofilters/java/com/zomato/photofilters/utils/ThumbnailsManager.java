/*
 * Stand-in for com.zomato.photofilters.utils.ThumbnailsManager (see FilterPack): collects items
 * and turns each into a small thumbnail with its filter applied.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    public static void clearThumbs() {
        thumbs.clear();
    }

    /**
     * An item with no filter gets one that leaves the pixels as they are.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : thumbs) {
            if (thumb.filter == null) {
                thumb.filter = new Filter(thumb.filterName, new ColorMatrix());
            }
            int height = Math.max(1, size * thumb.image.getHeight() / thumb.image.getWidth());
            Bitmap small = Bitmap.createScaledBitmap(thumb.image, size, height, true);
            thumb.image = thumb.filter.processFilter(small.copy(Bitmap.Config.ARGB_8888, true));
        }
        return new ArrayList<>(thumbs);
    }
}
