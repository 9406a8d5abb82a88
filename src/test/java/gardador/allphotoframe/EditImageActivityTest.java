/*
 * Before each test, TestSupport syncs the data and sets up the app folder. Open then builds the
 * editor and waits for Glide to fill IvFrame. The tests drive the screens by clicking buttons,
 * take the intents Robolectric records instead of launching them, and feed results back with
 * receiveResult. Native graphics mode gives real bitmaps, drawing and GIF decoding, so the tests
 * compare pixels of frames and saved files.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.Fragments.TextEditorDialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The editor, the sticker picker, the text dialog and the change-frame screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    @Before
    public void sync() throws Exception {
        TestSupport.Sync();
        TestSupport.AppFolder();
    }

    /**
     * The editor on a frame of the category "Classic", once the frame has loaded.
     */
    private static EditImageActivity Open(int type, int frameIndex) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("Type", type)
                .putExtra("FrameCategoryId", 1).putExtra("SelectedCategoryIndex", 0).putExtra("SelectedFrameIndex", frameIndex);
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // SavePicture declines to save while IvFrame is empty, so every test that saves waits for
        // the frame first.
        TestSupport.IdleUntil(() -> activity.IvFrame.getDrawable() != null);
        return activity;
    }

    private static Intent Save(EditImageActivity activity, int type) {
        activity.findViewById(R.id.BtnSave).performClick();
        // The save starts Filters_Activity, whose intent is read here to check its class and Type
        // and to hand its PATH to the caller.
        Intent filters = shadowOf(activity).getNextStartedActivity();
        assertEquals(Filters_Activity.class.getName(), filters.getComponent().getClassName());
        assertEquals(type, filters.getIntExtra("Type", 0));
        return filters;
    }

    /**
     * Taps the first item of the grid in the first page of a screen once its image has loaded.
     */
    private static void TapFirstItem(FragmentActivity activity) throws Exception {
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // The grid cell's image view uses the same id in the sticker and frame grids, so one
        // helper serves both screens.
        View cell = TestSupport.Item(page.findViewById(R.id.RvItems), 0);
        ImageView image = cell.findViewById(R.id.IvStickerImage);
        TestSupport.IdleUntil(() -> image.getDrawable() != null);
        // The tap waits for the cell's image to load first, since both grids return a loaded item.
        cell.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static int FramePixel(EditImageActivity activity) {
        // Reads pixel (5, 5) of the frame's bitmap. This only works for a still frame, whose
        // drawable is a BitmapDrawable.
        return ((BitmapDrawable) activity.IvFrame.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void aStillFrameOverAPickedPhotoIsSavedAsAPng() throws Exception {
        EditImageActivity activity = Open(1, 0);
        activity.findViewById(R.id.BtnPhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File photo = TestSupport.SolidPng("photo.png", Color.BLUE);
        // Delivers a file URI as if a picker had returned it, without starting any picker.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.IdleUntil(() -> activity.IvPhoto.getDrawable() != null);

        Bitmap saved = BitmapFactory.decodeFile(Save(activity, 1).getStringExtra("PATH"));
        // The corner pixel takes the value that the change-frame test expects of frame 0, while
        // the centre is the photo's blue showing through the frame.
        assertEquals(0xFFC62828, saved.getPixel(5, 5));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void eachSaveOpensTheFilterScreenOnItsOwnPicture() throws Exception {
        // Saves frames 0 and 1 in turn. The filter screen for each must show that frame's own
        // pixel, not a file written by the other save.
        for (int frame = 0; frame < 2; frame++) {
            EditImageActivity editor = Open(1, frame);
            Filters_Activity filters = Robolectric.buildActivity(Filters_Activity.class, Save(editor, 1)).setup().get();
            // Filters_Activity loads originalImage asynchronously, so the check waits for it.
            TestSupport.IdleUntil(() -> filters.originalImage != null);
            assertEquals(FramePixel(editor), filters.originalImage.getPixel(5, 5));
        }
    }

    @Test
    public void aGifFrameIsSavedAsAGifWithAPictureForEachOfItsFrames() throws Exception {
        EditImageActivity activity = Open(2, 0);
        // Read before saving, because SaveGif swaps IvFrame's drawable during the save and only
        // restores it at the end.
        int frames = ((GifDrawable) activity.IvFrame.getDrawable()).getFrameCount();
        File saved = new File(Save(activity, 2).getStringExtra("PATH"));
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(activity).getBitmapPool()));
        decoder.read(Files.readAllBytes(saved.toPath()));
        assertEquals(3, frames);
        // The saved GIF has as many frames as its source, 3 here, one picture per source frame.
        assertEquals(frames, decoder.getFrameCount());
        decoder.advance();
        int first = decoder.getNextFrame().getPixel(5, 5);
        decoder.advance();
        // Successive pictures differ at the same pixel, so each is drawn over a different frame
        // rather than repeating one render.
        assertNotEquals(first, decoder.getNextFrame().getPixel(5, 5));
    }

    @Test
    public void aPickedStickerIsPlacedAndItsCloseViewRemovesIt() throws Exception {
        EditImageActivity editor = Open(1, 0);
        editor.findViewById(R.id.BtnSticker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is built from the intent the editor started for PICK_STICKER.
        Stickers_Activity picker = Robolectric.buildActivity(Stickers_Activity.class, pick.intent).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tabs);
        assertEquals("Shapes", tabs.getTabAt(0).getText().toString());
        assertEquals("Badges", tabs.getTabAt(1).getText().toString());
        TapFirstItem(picker);
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(new File(result.getStringExtra("PATH")).isFile());

        // The sticker container is added after the existing children, so it sits at index
        // children.
        int children = editor.RelPicture.getChildCount();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(children + 1, editor.RelPicture.getChildCount());
        View sticker = editor.RelPicture.getChildAt(children);
        TestSupport.IdleUntil(() -> sticker.getWidth() > 0);
        // The container wraps its content, so it is narrower than the square picture.
        assertTrue(sticker.getWidth() < editor.RelPicture.getWidth());
        float x = sticker.getX();
        // With no offset, raw coordinates equal x and y. DOWN at 40 then MOVE to 70 gives dX = x −
        // 40 and a new x of 70 + x − 40, which is x + 30.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70, 40, 0));
        assertEquals(x + 30, sticker.getX(), 0.5);
        // The only sticker placed is at index 0 of stickerRefList; its close view removes the
        // container and the entry.
        editor.stickerRefList.get(0).closeView.performClick();
        assertEquals(children, editor.RelPicture.getChildCount());
        assertTrue(editor.stickerRefList.isEmpty());
    }

    @Test
    public void doneInTheTextDialogPlacesTheTextInTheChosenColour() throws Exception {
        EditImageActivity editor = Open(1, 0);
        editor.findViewById(R.id.BtnText).performClick();
        // Lets the dialog fragment's transaction run so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        TextEditorDialogFragment dialog = (TextEditorDialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
        dialog.mAddTextEditText.setText("Hello");
        RecyclerView colours = dialog.getView().findViewById(R.id.add_text_color_picker_recycler_view);
        // Item 2 of the colour row is Color.RED in ColorPickerAdapter's array, which the assertion
        // below expects.
        TestSupport.Item(colours, 2).performClick();
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();

        // The text container is the last child added, and its first child is the TextView.
        ViewGroup sticker = (ViewGroup) editor.RelPicture.getChildAt(editor.RelPicture.getChildCount() - 1);
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // No font row was tapped: the text keeps the font it was typed in.
        assertEquals(dialog.mAddTextEditText.getTypeface(), text.getTypeface());
    }

    @Test
    public void theTextDialogKeepsTheTextItIsOpenedWith() throws Exception {
        EditImageActivity editor = Open(1, 0);
        // This overload opens the dialog already holding the given text and colour.
        TextEditorDialogFragment dialog = TextEditorDialogFragment.show(editor, "Hello", Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", dialog.mAddTextEditText.getText().toString());
    }

    @Test
    public void changeFrameShowsTheFrameChosenInFramesFragment() throws Exception {
        // Opening on frame 1 makes the return of frame 0 a visible change.
        EditImageActivity editor = Open(1, 1);
        int before = FramePixel(editor);
        editor.findViewById(R.id.BtnFrame).performClick();
        ShadowActivity.IntentForResult change = shadowOf(editor).getNextStartedActivityForResult();
        // INDEX carries the SelectedCategoryIndex that Open passed, 0.
        assertEquals(0, change.intent.getIntExtra("INDEX", -1));
        Frames_Activity frames = Robolectric.buildActivity(Frames_Activity.class, change.intent).setup().get();
        TapFirstItem(frames);
        // Frames_Fragment returns the grid's editor intent, whose SelectedFrameIndex is the tapped
        // position 0.
        shadowOf(editor).receiveResult(change.intent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
        assertEquals(0, editor.SelectedFrameIndex);
        // Polls until Glide has replaced the frame, because IvFrame can still hold frame 1 while
        // the new load runs.
        TestSupport.IdleUntil(() -> editor.IvFrame.getDrawable() != null && FramePixel(editor) == 0xFFC62828);
        assertEquals(0xFFAD1457, before);
    }
}
