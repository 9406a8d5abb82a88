/*
 * Stand-in for com.leo.simplearcloader.ArcConfiguration (see SimpleArcLoader): what the loading
 * dialog shows.
 */
package com.leo.simplearcloader;

import android.content.Context;
import android.graphics.Color;

public class ArcConfiguration {

    String text = "";
    int textColor = Color.BLACK;

    public ArcConfiguration(Context context) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The platform spinner has a single style.
     */
    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
    }

    /**
     * The platform spinner turns at a single speed.
     */
    public void setAnimationSpeedWithIndex(int speed) {
    }
}
