/*
 * Holds a sticker's border view and close view together.
 */
package gardador.allphotoframe.Model;

import android.view.View;

public class StickerRefModel {
    public View borderView;
    public View closeView;
}
