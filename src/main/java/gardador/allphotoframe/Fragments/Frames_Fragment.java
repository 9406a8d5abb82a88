package gardador.allphotoframe.Fragments;

import android.app.Activity;
import android.content.Intent;

/**
 * The frame grid of Frames_Home_Fragment for the editor's change-frame screen: a tap on a loaded
 * frame returns it to the editor that opened Frames_Activity instead of opening a new editor.
 */
public class Frames_Fragment extends Frames_Home_Fragment {
    Intent SelectedFrame;

    /**
     * The grid hands its tap here as the editor intent, whose SelectedFrameIndex is the tapped
     * position.
     */
    @Override
    public void startActivity(Intent intent) {
        SelectedFrame = intent;
        frame_interface.onFrameSelected();
    }

    @Override
    public void onFrameSelected() {
        context.setResult(Activity.RESULT_OK, SelectedFrame);
        context.finish();
    }
}
