/*
 * Registers SyncReceiver with the local broadcast manager before starting DownloadData_Service, so
 * a "SyncData" broadcast from the service finds a receiver. It also opens the loading dialog that
 * the receiver closes. Without a connection, neither the receiver nor the service is started. The
 * two buttons work in either case and open the category and history screens.
 */
package gardador.allphotoframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gardador.allphotoframe.base.BaseActivity;

/**
 * The launcher: checks the connection, starts the content sync with a loading dialog until the
 * "SyncData" broadcast arrives, and opens the frames or the saved images.
 */
public class MainActivity extends BaseActivity {
    Context context;
    Button BtnFrames, BtnHistory;

    /**
     * "TblFrames" means the sync has finished and "ERROR" that it failed; either ends the loading.
     */
    BroadcastReceiver SyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra may be absent. "ERROR".equals then returns false rather than throwing.
            String TableName = intent.getStringExtra("TableName");
            Log.d("TAG", "SyncData: " + TableName);
            // Any broadcast ends the loading, whatever its TableName. Only "ERROR" also shows the
            // message.
            hideLoading();
            if ("ERROR".equals(TableName)) {
                showSnackbar("Could not get the frames, try again later");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_main);
        Init();
        ClickListeners();
        if (Checkinternet()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(SyncReceiver, new IntentFilter("SyncData"));
            startService(new Intent(context, DownloadData_Service.class));
            // The dialog is set up before showLoading uses it, and only in the connected case
            // where a broadcast will come to hide it.
            InitProgressDialog();
            showLoading("Loading");
        }
    }

    private void Init() {
        context = this;
        BtnFrames = findViewById(R.id.BtnFrames);
        BtnHistory = findViewById(R.id.BtnHistory);
    }

    private void ClickListeners() {
        BtnFrames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FramesCategory_Activity.class));
            }
        });
        BtnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, History_Activity.class));
            }
        });
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(SyncReceiver);
        // Closes the dialog if the activity goes away before any sync broadcast has arrived.
        hideLoading();
        super.onDestroy();
    }
}
