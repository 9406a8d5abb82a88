/*
 * Full-screen dialog where the user types text, picks a colour and a font, and on Done sends all
 * three to a listener. show() puts the starting text and colour in the arguments, and
 * onViewCreated reads them back and wires up the colour picker and the font list. fontsList is
 * shared by the font adapter and the Done handler: five bundled fonts first, then every file in
 * the assets "fonts" folder. A tapped font row stores its position in SelectedFontIndex. Done
 * hides the keyboard and dismisses, then calls the listener with the text, mColorCode and a
 * typeface built from that index, but only if the text is non-empty and setOnTextEditorListener
 * was called.
 */
package gardador.allphotoframe.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.Adapters.ColorPickerAdapter;
import gardador.allphotoframe.Model.Fonts_Model;
import gardador.allphotoframe.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TextEditorDialogFragment extends DialogFragment {

    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    public static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    /**
     * Row clicks in FontsAdapter write this and the Done handler reads it, and both index the same
     * fontsList.
     */
    public int SelectedFontIndex = 1;
    /**
     * Rebuilt in onViewCreated, so its order fixes the row positions and the values
     * SelectedFontIndex can take.
     */
    List<Fonts_Model> fontsList;
    Context context;
    private TextView mAddTextDoneTextView;
    public InputMethodManager mInputMethodManager;
    public EditText mAddTextEditText;
    /**
     * Starts as the argument colour and is overwritten by each colour-picker tap, and Done passes
     * whatever it holds then.
     */
    public int mColorCode;
    /**
     * Stays null until setOnTextEditorListener runs, and while null Done closes the dialog without
     * a callback.
     */
    public TextEditor mTextEditor;

    /**
     * The view is not built yet when this returns, so text and colour travel in the arguments and
     * are read in onViewCreated, and callers attach the listener to the returned fragment.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity,
                                                @NonNull String inputText,
                                                @ColorInt int colorCode) {

        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);

        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Opens with empty text, which onViewCreated swaps for the app name, coloured white.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its size can be set here: MATCH_PARENT in both
        // directions fills the screen, and the transparent background lets the inflated layout
        // show through.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because the adapter and the Done handler need it for getAssets.
        context = getActivity();
        fontsList = new ArrayList<>();

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);

        RecyclerView addTextColorPickerRecyclerView = view.findViewById(R.id.add_text_color_picker_recycler_view);

        RecyclerView RvFonts = view.findViewById(R.id.RvFonts);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);

        LinearLayoutManager FontsManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        RvFonts.setLayoutManager(FontsManager);

        addTextColorPickerRecyclerView.setHasFixedSize(true);
        RvFonts.setHasFixedSize(true);

        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getActivity());
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                mColorCode = colorCode;
                mAddTextEditText.setTextColor(colorCode);
            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        // Empty text is replaced by the app name later in this method.
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));

        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        mAddTextEditText.setTextColor(mColorCode);
        // Forces the soft keyboard open as the dialog appears, and Done hides it again.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                // With empty text or no listener, Done only closes the dialog.
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    // The typeface is built from the selected index, which starts at 1, the font
                    // the text is first shown in, unless a font row was tapped.
                    mTextEditor.onDone(inputText, mColorCode, Typeface.createFromAsset(context.getAssets(),fontsList.get(SelectedFontIndex).getFontFileName()));
                }
            }
        });

        // These five root-level asset fonts are added first, so indices 0 to 4 always refer to
        // them and the default index 1 picks the second.
        fontsList.add(new Fonts_Model("Text", "ashcanbb_bold.ttf"));
        fontsList.add(new Fonts_Model("Text", "beyond_wonderland.ttf"));
        fontsList.add(new Fonts_Model("Text", "ashcanbb_reg.ttf"));
        fontsList.add(new Fonts_Model("Text", "expressway rg.ttf"));
        fontsList.add(new Fonts_Model("Text", "NewsflashBB.ttf"));

        // Has to run after the five adds, so folder fonts land at index 5 onward.
        GettAllFonts();

        // The adapter reads the outer fontsList directly, so row position N shows fontsList entry
        // N.
        FontsAdapter ftAdapter = new FontsAdapter();
        RvFonts.setAdapter(ftAdapter);

        // The initial typeface is the font at SelectedFontIndex, the second bundled one, so Done
        // uses it unless a row is tapped.
        Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), fontsList.get(SelectedFontIndex).getFontFileName());
        if (TextUtils.isEmpty(mAddTextEditText.getText()))
            mAddTextEditText.setText(R.string.app_name);
        mAddTextEditText.setTypeface(myCustomFont);
    }

    /**
     * Lists the assets "fonts" folder and appends each entry with a "fonts/" prefix so
     * createFromAsset can open it by path; an empty listing adds nothing, and on IOException it
     * only logs, leaving just the five bundled fonts.
     */
    private void GettAllFonts() {
        AssetManager am = context.getAssets();
        try {
            String[] fileList = am.list("fonts");
            if (fileList.length > 0) {
                for (int i = 0; i < fileList.length; ++i) {
                    fontsList.add(new Fonts_Model("Text", "fonts/" + fileList[i]));
                }
            }
        } catch (IOException e) {
            Log.d("TAG", "GettAllFonts Exp:\n" + e.getMessage());
        }
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }

    /**
     * Receives the final text, colour and typeface when Done is pressed with non-empty text.
     */
    public interface TextEditor {
        void onDone(String inputText, int colorCode, Typeface Font);
    }

    /**
     * An inner class so it can use the fragment's fontsList, context and mAddTextEditText.
     */
    public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

        @Override
        public FontsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View convertView = inflater.inflate(R.layout.fonts_row_item, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(FontsAdapter.ViewHolder holder, int position) {
            // Every entry here has the label "Text", so rows differ only in the typeface they are
            // drawn in.
            holder.TvFontName.setText(fontsList.get(position).getFont());
            holder.TvFontName.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList.get(position).getFontFileName()));
        }

        @Override
        public int getItemCount() {
            if (fontsList == null)
                return 0;
            return fontsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView TvFontName;

            public ViewHolder(final View itemView) {
                super(itemView);
                TvFontName = itemView.findViewById(R.id.TvFontName);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the position for Done and previews that font in the edit text
                        // right away.
                        SelectedFontIndex = getAdapterPosition();
                        mAddTextEditText.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList.get(getAdapterPosition()).getFontFileName()));
                    }
                });

            }
        }
    }
}
