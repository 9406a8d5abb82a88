package gardador.allphotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gardador.allphotoframe.Utility.Globals;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the content server stand-in, the app's own sync, the app folder, and
 * running the main looper until something has happened.
 */
final class TestSupport {
    private static ContentServer server;

    static String BaseUrl() throws IOException {
        if (server == null) {
            server = new ContentServer(new File(System.getProperty("catalogue.dir")), 0);
        }
        return server.baseUrl;
    }

    /**
     * The device's network offers internet; Robolectric's default network does not.
     */
    static void Online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /**
     * Runs DownloadData_Service, as the launcher starts it, against the given address.
     */
    static void RunSync(String baseUrl) {
        DownloadData_Service service = Robolectric.buildService(DownloadData_Service.class).create().get();
        service.BASEURL = baseUrl;
        service.onHandleIntent(new Intent());
    }

    /**
     * Fills the database from the stand-in and waits until the sync has stored its time.
     */
    static void Sync() throws Exception {
        RunSync(BaseUrl());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        IdleUntil(() -> preferences.contains("SyndDateTime"));
    }

    /**
     * Runs the main looper, and its clock, until the condition holds; ten seconds at most.
     */
    static void IdleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The app folder. Globals reads the external storage once per test JVM, so every test puts
     * the external storage that FileProvider reads there too.
     */
    static File AppFolder() {
        File folder = new File(Globals.APP_FOLDER_PATH);
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        folder.mkdirs();
        return folder;
    }

    static File SolidPng(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(AppFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The row at this position once the list has laid it out.
     */
    static View Item(RecyclerView list, int position) throws InterruptedException {
        IdleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
