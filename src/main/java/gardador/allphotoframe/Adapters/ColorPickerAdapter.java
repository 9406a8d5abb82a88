/*
 * Each swatch is a plain View built in code, sized from the display density and coloured from a
 * fixed array by its adapter position. A tap looks up the same array entry and passes it to the
 * listener, if one is set.
 */
package gardador.allphotoframe.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches for the text dialog; a tap hands the swatch's colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {

    Context context;
    /**
     * Both the item count and each swatch's colour come from this array, so adding an entry adds a
     * swatch. Position 2 is Color.RED, which the editor test taps to pick its colour.
     */
    int[] colorPickerColors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.GRAY};
    /**
     * May stay null. The click handler checks it first, so taps made before
     * setOnColorPickerClickListener do nothing.
     */
    OnColorPickerClickListener onColorPickerClickListener;

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 40 dp converted to pixels. With density 2.0 this gives 80 px, and the margin below is an
        // eighth of that, 10 px on each side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(colorPickerColors[position]);
    }

    @Override
    public int getItemCount() {
        return colorPickerColors.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onColorPickerClickListener != null) {
                        // The colour is read from the holder's position at tap time rather than
                        // captured at bind time, so a recycled holder reports the colour it
                        // currently shows.
                        onColorPickerClickListener.onColorPickerClickListener(colorPickerColors[getAdapterPosition()]);
                    }
                }
            });
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
