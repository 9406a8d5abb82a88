package gardador.allphotoframe.Model;

import android.view.View;

/**
 * Holds a sticker's border view and close view together.
 */
public class StickerRefModel {
    View borderView;
    View closeView;
}
