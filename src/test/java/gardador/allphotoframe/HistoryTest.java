/*
 * Exercises History_Activity with two history rows inserted directly through DbHelper, one
 * pointing at a missing file and one at a real PNG. It then drives the item dialog's share, link
 * and wallpaper actions. A nested shadow replaces WallpaperManager.setBitmap for that test only
 * and keeps the bitmap in a static field the test reads back. The other tests check the two
 * app-list adapters with plain lists, and PreferenceUtils values before and after they are stored.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Utility.PreferenceUtils;
import gardador.allphotoframe.server_data.AppList_Adapter_splash1;
import gardador.allphotoframe.server_data.Applist_Adapter;
import gardador.allphotoframe.server_data.Glob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved pictures, and the app's library parts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    /**
     * Robolectric's own WallpaperManager shadow does not load at SDK 35: this one keeps the bitmap.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static so the test can read it without holding a WallpaperManager instance.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    /**
     * The wallpaper shadow is active for this test only.
     */
    @Test
    @Config(shadows = ShadowWallpaper.class)
    public void historyShowsTheSavedPicturesAndItsDialogSharesLinksAndSetsTheWallpaper() throws Exception {
        File saved = TestSupport.SolidPng("saved.png", Color.MAGENTA);
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        // The missing path is inserted first yet appears at position 1 below, so the grid lists
        // the newest row first.
        for (String image : new String[]{"/missing/picture.png", saved.getPath()}) {
            ContentValues values = new ContentValues();
            values.put("image", image);
            // InsertData takes column values and the table name; "image" is the only column set.
            dbHelper.InsertData(values, "TblHistory");
        }
        History_Activity activity = Robolectric.buildActivity(History_Activity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.RvItems);
        ImageView shown = (ImageView) TestSupport.Item(grid, 0);
        ImageView missing = (ImageView) TestSupport.Item(grid, 1);
        TestSupport.IdleUntil(() -> shown.getDrawable() != null);
        // Tapping a cell whose file is missing shows no image and opens no dialog.
        missing.performClick();
        assertNull(missing.getDrawable());
        assertNull(ShadowDialog.getLatestDialog());

        shown.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.linShareall).performClick();
        // The share action wraps the send intent in EXTRA_INTENT; only the stream's scheme and
        // authority are compared.
        Uri stream = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://gardador.allphotoframe.fileprovider", stream.getScheme() + "://" + stream.getAuthority());
        // linShareDelete starts an activity whose data is the parsed Glob.acc_link.
        dialog.findViewById(R.id.linShareDelete).performClick();
        assertEquals(Uri.parse(Glob.acc_link), shadowOf(activity).getNextStartedActivity().getData());
        // linShareMoreApps sets the wallpaper, which both the toast text and the bitmap captured
        // by the shadow confirm.
        dialog.findViewById(R.id.linShareMoreApps).performClick();
        assertEquals("Wallpaper set Successfully !!", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowWallpaper.wallpaper);
    }

    @Test
    public void theAppListAdaptersShowANamePerRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three lists are parallel, one entry per row.
        ArrayList<String> links = new ArrayList<>(List.of("https://a.example", "https://b.example"));
        ArrayList<String> icons = new ArrayList<>(List.of("", ""));
        ArrayList<String> names = new ArrayList<>(List.of("First", "Second"));
        ListView list = new ListView(activity);
        // Both adapters take the same context and lists and are checked alike through BaseAdapter.
        for (android.widget.BaseAdapter adapter : List.of(new Applist_Adapter(activity, links, icons, names),
                new AppList_Adapter_splash1(activity, links, icons, names))) {
            assertEquals(2, adapter.getCount());
            // getView with a null convertView builds a new row, with the ListView passed as
            // parent.
            assertEquals("Second", ((TextView) adapter.getView(1, null, list).findViewById(R.id.txtname)).getText().toString());
        }
    }

    @Test
    public void preferenceUtilsGiveDefaultsUntilAValueIsStored() {
        // get() without setup() is enough, since only the context's preferences are used.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Before anything is stored, the rate time reads as -1 and the emails as empty.
        assertEquals(-1L, (long) PreferenceUtils.getRateDisplayTime(context));
        assertEquals("", PreferenceUtils.getUserEmails(context));
        // Each setter writes its own key, and each getter then returns exactly what was stored.
        PreferenceUtils.setCurrentTimeStamp(context, 5L);
        PreferenceUtils.setRateDisplayTime(context, 7L);
        PreferenceUtils.setUserEmails(context, "user@example.com");
        assertEquals(5L, (long) PreferenceUtils.getCurrentTimeStamp(context));
        assertEquals(7L, (long) PreferenceUtils.getRateDisplayTime(context));
        assertEquals("user@example.com", PreferenceUtils.getUserEmails(context));
    }
}
