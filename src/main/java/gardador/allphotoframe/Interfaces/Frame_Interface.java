/*
 * Callback for a frame being chosen, with no details passed.
 */
package gardador.allphotoframe.Interfaces;

public interface Frame_Interface {
    void onFrameSelected();
}
