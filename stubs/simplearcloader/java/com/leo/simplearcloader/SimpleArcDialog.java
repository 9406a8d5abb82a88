/*
 * Stand-in for com.leo.simplearcloader.SimpleArcDialog (see SimpleArcLoader): a dialog with a
 * spinner and the configuration's text.
 */
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleArcDialog extends Dialog {

    private final TextView textView;

    public SimpleArcDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
    }

    public void setConfiguration(ArcConfiguration configuration) {
        textView.setText(configuration.text);
        textView.setTextColor(configuration.textColor);
    }
}
