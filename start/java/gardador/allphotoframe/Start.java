package gardador.allphotoframe;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: the content server stand-in on 127.0.0.1, then the
 * launcher as a phone opens it, with the service it starts pointed at that server. What the
 * screen shows goes to target/start-screen.png and its texts to the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The port system property defaults to 0, which takes any free port.
        ContentServer server = new ContentServer(new File(System.getProperty("catalogue.dir")), Integer.getInteger("port", 0));
        System.out.println("Content server stand-in on " + server.baseUrl);
        TestSupport.Online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the service the launcher starts, so the test builds and runs it
        // here with that same intent.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        DownloadData_Service service = Robolectric.buildService(DownloadData_Service.class, intent).create().get();
        service.BASEURL = server.baseUrl;
        service.onHandleIntent(intent);
        // Responses reach the app as posts to the main looper, so the looper runs while the latest
        // dialog shows, for at most 500 rounds with a 20 ms pause each.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("the sync did not finish", ShadowDialog.getLatestDialog().isShowing());
        View root = activity.getWindow().getDecorView();
        // This uses the decor view's laid-out size, and native graphics mode makes the drawing
        // produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png; its texts:");
        PrintTexts(root);
        server.stop();
    }

    private static void PrintTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PrintTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
