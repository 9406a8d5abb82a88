/*
 * A TextView that sets the FallingSky.otf typeface from the app's assets when it is built with XML
 * attributes.
 */
package gardador.allphotoframe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    private static final int[] ATTRS = new int[]{android.R.attr.textSize, android.R.attr.text, android.R.attr.textColor};

    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public MetaFont(Context context) {
        super(context);
        applyFont(null);
    }

    public MetaFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        // Only the constructors given an AttributeSet apply the font; the code-only constructor
        // passes null and keeps the default typeface. createFromAsset loads the font file again
        // for each view and throws if the asset is absent.
        if (attrs != null) {
            TypedArray textArray = getContext().obtainStyledAttributes(attrs, ATTRS);
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "FallingSky.otf");
            setTypeface(tf);
            textArray.recycle();
        }
    }
}
