/*
 * Stand-in for the photofilters library (com.zomato.photofilters), which no reachable registry
 * serves: a few filters of its own that change the pixels, with only the members this app calls.
 */
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Bright", ScaleAndShift(1f, 40f)));
        filters.add(new Filter("Contrast", ScaleAndShift(1.5f, -64f)));
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0f);
        filters.add(new Filter("Mono", mono));
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.9f, 0.7f, 1f);
        sepia.postConcat(tint);
        filters.add(new Filter("Sepia", sepia));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 0.95f, 1.25f, 1f);
        filters.add(new Filter("Cool", cool));
        return filters;
    }

    /**
     * The same scale and shift on red, green and blue: brightness and contrast.
     */
    private static ColorMatrix ScaleAndShift(float scale, float shift) {
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0});
    }
}
