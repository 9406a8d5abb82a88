/*
 * Stand-in for the MaterialSearchBar library (com.mancj.materialsearchbar), which no reachable
 * registry serves: a bar with a text field and a clear button, with only the members this app
 * calls.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MaterialSearchBar extends LinearLayout {

    public static final int BUTTON_CLEAR = 1;

    private final EditText searchEdit;
    private OnSearchActionListener listener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEdit = new EditText(context);
        // The hint is fixed here and the layout attributes are ignored, whereas the library reads
        // its hint from them.
        searchEdit.setHint("Search");
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button clear = new Button(context);
        clear.setText("Clear");
        addView(clear);

        searchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) listener.onSearchStateChanged(hasFocus);
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (listener != null) listener.onSearchConfirmed(searchEdit.getText());
            return true;
        });
        clear.setOnClickListener(v -> {
            searchEdit.setText("");
            if (listener != null) listener.onButtonClicked(BUTTON_CLEAR);
        });
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * This raises the whole bar, whereas the library sets the elevation of its inner card.
     */
    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }
}
