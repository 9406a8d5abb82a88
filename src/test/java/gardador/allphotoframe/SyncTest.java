/*
 * Checks the content sync by running it against local HTTP servers and recording the table name of
 * every local "SyncData" broadcast. On success the sync sends "TblFrames", stores a "SyndDateTime"
 * preference of fourteen digits and fills five tables read through DbHelper. On a 404, or on a
 * response lacking tables, it sends "ERROR" and stores no time. The receiver is registered again
 * before each test.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gardador.allphotoframe.DbHelper.DbHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The content sync from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Filled by the receiver in delivery order.
     */
    List<String> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        // Registered before each test, so the list holds only the broadcasts of that test's sync.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("TableName"));
            }
        }, new IntentFilter("SyncData"));
    }

    @Test
    public void syncReplacesTheFiveTablesBroadcastsAndStoresTheTime() throws Exception {
        String baseUrl = TestSupport.BaseUrl();
        // Two runs against the same server; after each, the test waits until the count equals the
        // run number, so the second broadcast cannot be taken for the first.
        for (int run = 1; run <= 2; run++) {
            TestSupport.RunSync(baseUrl);
            // A copy of run for the lambda, which may only capture effectively final locals.
            int received = run;
            TestSupport.IdleUntil(() -> broadcasts.size() == received);
        }
        assertEquals(List.of("TblFrames", "TblFrames"), broadcasts);
        // Only the shape of the stored time is checked: exactly fourteen digits.
        assertTrue(preferences.getString("SyndDateTime", "").matches("\\d{14}"));

        // The second sync replaced the rows instead of adding to them.
        DbHelper dbHelper = new DbHelper(app);
        assertEquals("Classic", dbHelper.GetFrameCategoryList().get(0).getName());
        assertEquals(2, dbHelper.GetFrameCategoryList().size());
        assertEquals("Badges", dbHelper.GetStickersCategoryList().get(1).getName());
        // Stickers, frames and GIFs are read per category id: category 2 has three stickers and
        // two GIFs, and category 1 has three frames.
        assertEquals(3, dbHelper.GetStickerModelList(2).size());
        assertEquals(3, dbHelper.GetFrameModelList(1).size());
        assertEquals(2, dbHelper.GetGIFModelList(2).size());
        // Stored image URLs start with the base URL the sync ran against.
        assertEquals(baseUrl + "/images/frame_2_1.png", dbHelper.GetFrameModelList(2).get(0).getImage());
    }

    @Test
    public void aServerThatAnswers404SendsError() throws Exception {
        // A base path the server does not serve makes it answer 404.
        TestSupport.RunSync(TestSupport.BaseUrl() + "/missing");
        TestSupport.IdleUntil(() -> !broadcasts.isEmpty());
        assertEquals(List.of("ERROR"), broadcasts);
        // No time is stored when the sync fails.
        assertFalse(preferences.contains("SyndDateTime"));
    }

    @Test
    public void anAllResponseWithoutATableSendsError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /api/all is served, with a body holding frame_categories alone; the sync treats the
        // missing tables as an error.
        server.createContext("/api/all", exchange -> {
            byte[] body = "{\"frame_categories\": []}".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the client reads a complete
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        TestSupport.RunSync("http://127.0.0.1:" + server.getAddress().getPort());
        TestSupport.IdleUntil(() -> !broadcasts.isEmpty());
        // Stopped only after the broadcast arrives, by which point the sync has made its request.
        server.stop(0);
        assertEquals(List.of("ERROR"), broadcasts);
        assertFalse(preferences.contains("SyndDateTime"));
    }
}
