/*
 * Starts MainActivity under Robolectric. It checks that, when online, the activity starts
 * DownloadData_Service with a loading dialog, ends that dialog on a local "SyncData" broadcast,
 * and routes its two buttons. SendSyncData sends that broadcast with a table name and idles the
 * main looper so the activity's receiver runs. The offline test covers both connection checks. The
 * last test sends system connectivity broadcasts and reads the log lines a receiver writes.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;

/**
 * The launcher, and the connection checks behind it and the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void SendSyncData(Context context, String tableName) {
        // The "TableName" extra decides the outcome: "TblFrames" ends loading quietly, and "ERROR"
        // ends it with a message.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SyncData").putExtra("TableName", tableName));
        // Delivery goes through the main looper, so without idle() the receiver would not have run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSyncsWithLoadingAndOpensFramesAndHistory() {
        // TestSupport.Online lets the connection checks pass, so the sync service starts on
        // launch.
        TestSupport.Online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadData_Service.class.getName(), service.getComponent().getClassName());
        // The loading dialog stays up until the sync reports back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SendSyncData(activity, "TblFrames");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.BtnFrames).performClick();
        assertEquals(FramesCategory_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.BtnHistory).performClick();
        assertEquals(History_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSyncEndsTheLoadingAndSaysSo() {
        TestSupport.Online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SendSyncData(activity, "ERROR");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> message = new ArrayList<>();
        // The failure text must appear exactly once anywhere in the window.
        activity.getWindow().getDecorView().findViewsWithText(message, "Could not get the frames", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
    }

    @Test
    public void withoutInternetThePopupClosesTheAppAndNothingSyncs() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected, but the network offers no internet: IsNetAvailable fails.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // With no internet capability, no service is started and a "No Internet" alert appears
        // instead.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet", shadowOf(popup).getTitle().toString());
        // The positive button finishes the activity once the looper runs its pending work.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // No active network at all: isConnected fails first.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Checkinternet is public and is called directly on a fresh activity.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().Checkinternet());
    }

    @Test
    public void theReceiverHearsConnectivityChangesAndLogs() {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.Online();
        // Sent through the application context as a system broadcast for CONNECTIVITY_ACTION, with
        // the network first online.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the second broadcast the offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String logs = ShadowLog.getLogsForTag("TAG").toString();
        // The "TAG" logs must hold "Internet Arrived" and a later "Internet Gone", in the order of
        // the two broadcasts; the full log text serves as the failure message.
        assertTrue(logs, logs.indexOf("Internet Arrived") >= 0 && logs.indexOf("Internet Gone") > logs.indexOf("Internet Arrived"));
    }
}
