/*
 * Logs, on each broadcast it receives, whether the device counts as online, which requires both
 * Connectivity.isConnected and Connectivity.IsNetAvailable to be true.
 */
package gardador.allphotoframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gardador.allphotoframe.Utility.Connectivity;

public class Internet_receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Connectivity.isConnected(context) && Connectivity.IsNetAvailable(context)) {
            Log.d("TAG", "Internet Arrived");
        } else {
            Log.d("TAG", "Internet Gone");
        }
    }
}
