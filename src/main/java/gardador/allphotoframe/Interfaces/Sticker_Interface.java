/*
 * Callback for a sticker being chosen, with no details passed.
 */
package gardador.allphotoframe.Interfaces;

public interface Sticker_Interface {
    void onStickerSelected();
}
