/*
 * Drives Filters_Activity and FinalPreview_Activity under Robolectric with native graphics, so
 * real bitmap pixels can be read back. Each filter test starts the filter screen through Open with
 * a PNG from TestSupport. It waits for the six thumbnails, then taps views and checks both the
 * pixel shown and the activity's finalImage. The apply tests grant storage first, then check the
 * history database, the files on disk and the next started activity. The preview test starts
 * FinalPreview_Activity directly and walks its share, home and back buttons.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Model.History_Model;
import gardador.allphotoframe.Utility.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The filters, then the preview and its share buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

    /**
     * The filter screen on a picture, once its thumbnails are made: "Normal" and five filters.
     */
    private static Filters_Activity Open(File picture) throws Exception {
        // Every filter-screen test here passes the picture under "PATH" and the value 1 under
        // "Type".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Filters_Activity.class)
                .putExtra("PATH", picture.getPath()).putExtra("Type", 1);
        // setup() runs the activity through create, start and resume, but the thumbnails are not
        // ready yet, so the next line polls instead of asserting at once.
        Filters_Activity activity = Robolectric.buildActivity(Filters_Activity.class, intent).setup().get();
        // Six items are "Normal" plus five filters, and the null check covers the time before the
        // adapter field is assigned.
        TestSupport.IdleUntil(() -> activity.adapter != null && activity.adapter.getItemCount() == 6);
        return activity;
    }

    /**
     * Reads the pixel at (10, 10) of the bitmap behind IvImage; the cast holds only while the view
     * shows a BitmapDrawable.
     */
    private static int ShownPixel(Filters_Activity activity) {
        return ((BitmapDrawable) activity.IvImage.getDrawable()).getBitmap().getPixel(10, 10);
    }

    @Test
    public void eachFilterHasAThumbnailAndATapShowsItOnThePicture() throws Exception {
        Filters_Activity activity = Open(TestSupport.SolidPng("picture.png", 0xFF406080));
        RecyclerView thumbnails = activity.findViewById(R.id.recycler_view);
        View normal = TestSupport.Item(thumbnails, 0);
        assertEquals("Normal", ((TextView) normal.findViewById(R.id.filter_name)).getText().toString());
        assertNotNull(((ImageView) normal.findViewById(R.id.thumbnail)).getDrawable());

        // "Bright" adds 40 to each colour, and its label is highlighted.
        TestSupport.Item(thumbnails, 1).findViewById(R.id.thumbnail).performClick();
        // Worked example: 0x40+40=0x68, 0x60+40=0x88 and 0x80+40=0xA8, with alpha left at 0xFF.
        // The value is checked in both the displayed drawable and the finalImage field.
        assertEquals(0xFF6888A8, ShownPixel(activity));
        assertEquals(0xFF6888A8, activity.finalImage.getPixel(10, 10));
        // The label colour is polled rather than asserted, and the holder is looked up afresh on
        // each poll because it can be null while the list lays out.
        TestSupport.IdleUntil(() -> thumbnails.findViewHolderForAdapterPosition(1) != null && activity.getColor(R.color.filter_label_selected)
                == ((TextView) thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_name)).getCurrentTextColor());

        // "Normal" has no filter of its own: the picture comes back unchanged.
        TestSupport.Item(thumbnails, 0).performClick();
        // Tapping Normal after Bright gives back the input colour rather than a brightened one, so
        // each filter starts from the loaded picture, not from the last result.
        assertEquals(0xFF406080, ShownPixel(activity));
        assertEquals(0xFF406080, activity.finalImage.getPixel(10, 10));
    }

    @Test
    public void applyKeepsThePictureInTheHistoryAndOpensThePreview() throws Exception {
        // Apply writes into the app folder, so WRITE_EXTERNAL_STORAGE is granted on the shadow
        // application before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = TestSupport.SolidPng("temp_frame.png", Color.GREEN);
        Filters_Activity activity = Open(picture);
        activity.findViewById(R.id.IvApply).performClick();

        // The first history row points at the copy kept by apply.
        List<History_Model> history = new DbHelper(activity).GetAllHistoryList();
        File kept = new File(history.get(0).getImage());
        assertTrue(kept.isFile());
        // The parent plus a slash must equal APP_FOLDER_PATH, so the copy sits directly in that
        // folder, not in a subfolder.
        assertEquals(Globals.APP_FOLDER_PATH, kept.getParent() + "/");
        // The source picture must be gone after apply, leaving only the kept copy.
        assertFalse(picture.exists());

        // The preview is started from a posted or delayed task, so the main looper is advanced by
        // two seconds of fake time before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalPreview_Activity.class.getName(), preview.getComponent().getClassName());
        // PATH must name a file that exists; the source was deleted above, so it cannot be the
        // source path.
        assertTrue(new File(preview.getStringExtra("PATH")).isFile());
    }

    @Test
    public void applyBeforeThePictureHasLoadedDoesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The path names a file that is not there, so the picture never loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Filters_Activity.class)
                .putExtra("PATH", new File(TestSupport.AppFolder(), "missing.png").getPath()).putExtra("Type", 1);
        Filters_Activity activity = Robolectric.buildActivity(Filters_Activity.class, intent).setup().get();
        // Apply with no loaded picture must start no activity and write no history, even after two
        // seconds of looper time.
        activity.findViewById(R.id.IvApply).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // GetAllHistoryList returns null here, not an empty list, when no row was written.
        assertNull(new DbHelper(activity).GetAllHistoryList());
    }

    @Test
    public void thePreviewShowsAGifsResultAndItsButtonsSendThePicture() throws Exception {
        File picture = TestSupport.SolidPng("result.png", Color.GREEN);
        // Type 2 opens the preview as for a GIF result, although the file is a PNG.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalPreview_Activity.class)
                .putExtra("PATH", picture.getPath()).putExtra("Type", 2);
        FinalPreview_Activity activity = Robolectric.buildActivity(FinalPreview_Activity.class, intent).setup().get();
        TestSupport.IdleUntil(() -> activity.IvImage.getDrawable() != null);

        // Buttons and packages pair up by index: the generic share targets no package, and each of
        // the others is pinned to one app.
        int[] buttons = {R.id.ivShare, R.id.ivWhatsapp, R.id.ivInstagram, R.id.ivFacebook};
        String[] packages = {null, "com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each button wraps its send intent in EXTRA_INTENT, as Intent.createChooser does;
            // getNextStartedActivity takes one intent per click, which keeps the loop aligned.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The stream must be the FileProvider content URI for the same file under the app's
            // fileprovider authority.
            assertEquals(FileProvider.getUriForFile(activity, "gardador.allphotoframe.fileprovider", picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(packages[i], send.getPackage());
        }

        ArrayList<View> home = new ArrayList<>();
        // The home button is found by its visible text, not by an id.
        activity.getWindow().getDecorView().findViewsWithText(home, "Home", View.FIND_VIEWS_WITH_TEXT);
        home.get(0).performClick();
        assertEquals(History_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Home leads to History_Activity, while IvBack leads to FramesCategory_Activity.
        activity.findViewById(R.id.IvBack).performClick();
        assertEquals(FramesCategory_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
