/*
 * Covers the frame browsing screens under Robolectric: the category grid and its search, the
 * storage permission flow in FramesCategory_Activity, and the tabbed Frames_Home_Activity whose
 * pages open the editor. TestSupport.Sync runs before each test and gives the two categories these
 * tests expect, with Party second. TapFrame opens Party, finds the fragment of the wanted page,
 * taps one cell and checks the extras the editor receives. The two frame tests differ only in the
 * page, the position and the Type they expect.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.Fragments.Frames_Home_Fragment;
import gardador.allphotoframe.Fragments.Frames_Home_GIF_Fragment;
import gardador.allphotoframe.Utility.Globals;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

/**
 * The frame categories, and a category's frames and GIF frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    @Before
    public void sync() throws Exception {
        // Runs before every test; the category count of 2 and the Party id and index used below
        // depend on it.
        TestSupport.Sync();
    }

    @Test
    public void categoriesShowFilterAndOpenTheTappedOne() throws Exception {
        FramesCategory_Activity activity = Robolectric.buildActivity(FramesCategory_Activity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.RvFramesCategory);
        // Thumbnails load asynchronously, and polling on the pixel rather than on a non-null
        // drawable tells the loaded image from the placeholder.
        ImageView thumbnail = TestSupport.Item(grid, 0).findViewById(R.id.IvThumbnail);
        // The placeholder is grey; the first category's thumbnail is red.
        TestSupport.IdleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5) == 0xFFE53935);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The search field is taken as the first child of searchBar and cast straight to EditText.
        EditText search = (EditText) ((ViewGroup) activity.searchBar).getChildAt(0);
        // The count is checked with no idle step, so filtering happens on setText itself; "PAR"
        // matches "Party" whatever the case.
        search.setText("PAR");
        assertEquals(1, grid.getAdapter().getItemCount());
        TestSupport.Item(grid, 0).performClick();
        // The extras carry the category's own id 2, not its filtered position 0.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Frames_Home_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("FrameCategoryId", 0));
        // Its place in the full list, which Frames_Activity reads INDEX against.
        assertEquals(1, intent.getIntExtra("INDEX", 0));
        assertEquals("Party", intent.getStringExtra("NAME"));

        // Clearing the search brings back both categories.
        search.setText("");
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void storageIsAskedAndOnceGrantedTheFoldersAreMadeInsideTheAppFolder() throws Exception {
        // The folders are made only where the app folder is not there yet.
        File appFolder = TestSupport.AppFolder();
        // Deletes the app folder tree deepest first, because File.delete cannot remove a directory
        // that still has entries; reverse order puts children before their parents.
        Files.walk(appFolder.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        FramesCategory_Activity activity = Robolectric.buildActivity(FramesCategory_Activity.class).setup().get();
        // Building the activity requests the permission, and the request is read back from the
        // shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant is fed straight into onRequestPermissionsResult with the same request code, as
        // the system would after the user accepts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Globals.APP_FOLDER_PATH, "final").isDirectory());
        assertTrue(new File(Globals.APP_FOLDER_PATH, "temp").isDirectory());
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgainAndOnceDeniedItIsExplained() throws Exception {
        FramesCategory_Activity activity = Robolectric.buildActivity(FramesCategory_Activity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The first denial comes while no rationale is to be shown, the case of storage denied for
        // good; assertSame checks that no new request was made.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        // With the rationale flag now true, the second denial opens an alert dialog titled
        // "Alert".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /**
     * Opens the category "Party" and taps the frame at this position in the page of this class.
     */
    private static Intent TapFrame(Class<? extends Fragment> page, int position) throws Exception {
        // The extras match what the category grid sends for Party: id 2, full-list index 1 and the
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Frames_Home_Activity.class)
                .putExtra("FrameCategoryId", 2).putExtra("INDEX", 1).putExtra("NAME", "Party");
        Frames_Home_Activity activity = Robolectric.buildActivity(Frames_Home_Activity.class, intent).setup().get();
        assertEquals("Party", ((TextView) activity.findViewById(R.id.TvTitle)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tab 1 is the GIF page.
        assertEquals("GIF", tabs.getTabAt(1).getText().toString());
        Fragment fragment = null;
        // Keeps the fragment whose class equals page exactly; if none matches, fragment stays null
        // and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) fragment = f;
        }
        View cell = TestSupport.Item(fragment.getView().findViewById(R.id.RvItems), position);
        ImageView image = cell.findViewById(R.id.IvStickerImage);
        // The cell's image must have loaded before the click, because the frame tests rely on a
        // loaded cell opening the editor.
        TestSupport.IdleUntil(() -> image.getDrawable() != null);
        cell.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("FrameCategoryId", 0));
        // INDEX comes back as SelectedCategoryIndex and the tapped position as SelectedFrameIndex;
        // the default of -1 keeps a missing extra from passing as position 0.
        assertEquals(1, editor.getIntExtra("SelectedCategoryIndex", 0));
        assertEquals(position, editor.getIntExtra("SelectedFrameIndex", -1));
        return editor;
    }

    @Test
    public void aLoadedFrameOpensTheEditorWithType1() throws Exception {
        // Position 2 on the frames page gives Type 1.
        assertEquals(1, TapFrame(Frames_Home_Fragment.class, 2).getIntExtra("Type", 0));
    }

    @Test
    public void aGifFrameOpensTheEditorWithType2() throws Exception {
        // Position 1 on the GIF page gives Type 2.
        assertEquals(2, TapFrame(Frames_Home_GIF_Fragment.class, 1).getIntExtra("Type", 0));
    }
}
