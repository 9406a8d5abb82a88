/*
 * Stand-in for com.zomato.photofilters.utils.ThumbnailItem (see FilterPack).
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Here filter starts as null, unlike the library, whose constructor gives each item an empty
 * Filter.
 */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
    public String filterName;
}
