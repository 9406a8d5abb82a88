/*
 * Base class for the app's activities, with shared helpers for a blocking loading dialog, an
 * internet check, storage permission requests and app folder setup. showLoading and hideLoading do
 * nothing until InitProgressDialog has run. Permission answers arrive in
 * onRequestPermissionsResult, which sends them to the isPermissionGranted hook or to
 * CreateFileDirectories, depending on the request code.
 */
package gardador.allphotoframe.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import gardador.allphotoframe.R;
import gardador.allphotoframe.Utility.Connectivity;
import gardador.allphotoframe.Utility.Globals;

import com.google.android.material.snackbar.Snackbar;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    /**
     * Builds the dialog once and keeps it in mDialog. It is not cancelable, so only hideLoading
     * closes it; the second setConfiguration replaces the default one.
     */
    public void InitProgressDialog() {
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        mDialog.setCancelable(false);
        configuration = new ArcConfiguration(this);
        configuration.setText("Loading...");
        configuration.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        configuration.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        configuration.setAnimationSpeedWithIndex(SimpleArcLoader.SPEED_FAST);
        mDialog.setConfiguration(configuration);
    }

    /**
     * Null until InitProgressDialog runs, which is why showLoading and hideLoading check it.
     */
    private SimpleArcDialog mDialog;
    private ArcConfiguration configuration;

    /**
     * Returns true only when both Connectivity checks pass; otherwise it shows the no-internet
     * dialog and returns false, so callers should skip their network work.
     */
    public boolean Checkinternet() {
        if (Connectivity.isConnected(this)) {
            if (Connectivity.IsNetAvailable(this)) {
                return true;
            } else {
                ShowInternetPopup();
                return false;
            }
        } else {
            ShowInternetPopup();
            return false;

        }
    }

    /**
     * Not cancelable, and its only button calls finishAffinity, which closes this activity and
     * those below it in the task rather than opening any settings.
     */
    private void ShowInternetPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Internet");
        builder.setCancelable(false);
        builder.setMessage("Turn on internet connection and open once again");
        builder.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        builder.show();
    }

    public static final int READ_WRITE_STORAGE = 52;

    /**
     * Returns the state at call time. When permission is missing it starts an asynchronous request
     * and returns false, and the answer arrives later through onRequestPermissionsResult and
     * isPermissionGranted under code 52.
     */
    public boolean requestPermission(String permission) {
        boolean isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    READ_WRITE_STORAGE);
        }
        return isGranted;
    }

    /**
     * Must run before setContentView, since Android rejects requestWindowFeature once content is
     * set.
     */
    public void makeFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case READ_WRITE_STORAGE: {
                // Results are empty when the request was interrupted
                if (grantResults.length > 0) {
                    // Only the first permission and its result are passed on, which matches
                    // requestPermission asking for exactly one.
                    isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CreateFileDirectories();

                } else {
                    // On a denial that the system still lets the app explain, the rationale dialog
                    // asks again, until the user grants it or taps Cancel. A denial for good is
                    // not asked again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        RequestPermissionForStorage();
                    }
                }
                break;
        }

    }

    public void CreateFileDirectories() {
        // Paths are built by appending to Globals.APP_FOLDER_PATH, so it must end with a separator
        // for final/ and temp/ to land inside it.
        File file = new File(Globals.APP_FOLDER_PATH);
        if (!file.exists()) {
            file.mkdirs();
            file = new File(Globals.APP_FOLDER_PATH + "final/");
            if (!file.exists()) {
                file.mkdirs();
                file = new File(Globals.APP_FOLDER_PATH + "temp/");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    /**
     * Empty hook. onRequestPermissionsResult calls it with the first result for code 52, so a
     * screen that needs that answer must override it.
     */
    public void isPermissionGranted(boolean isGranted, String Permission) {

    }

    public void showLoading(String msg) {
        // Skips a finishing activity, because showing a dialog on a window that is going away can
        // throw.
        if (!isFinishing()) {
            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                    Log.d("Tag", "showloading called");
                }
            }
        }

    }

    public void hideLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                Log.d("Tag", "hideloading called");
            }
        }
    }

    public void showSnackbar(String msg) {
        // The content view anchors the Snackbar; if it is not found, a Toast shows the same text.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();


        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request code for the folder flow; a granted result for it creates the folders.
     */
    final static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1234;

    public void RequestPermissions() {

        // Before Android 6.0, permissions are granted at install, so the folders can be made
        // without a runtime request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            CreateFileDirectories();

        } else {
            if (!CheckPermissionForStorage()) {
                RequestPermissionForStorage();
            } else {
                CreateFileDirectories();

            }
        }
    }

    public boolean CheckPermissionForStorage() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else return false;
    }

    public void RequestPermissionForStorage() {
        // Both callers check for Android 6.0 or later first, which this call and
        // requestPermissions need. It is true after an earlier denial that was not final, so the
        // reason is shown before asking.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("You must allow app to use Storage")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel makes no new request, so the folders are not created until
                            // something asks again.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            // No reason to show, on a first request or after a final denial, so the system prompt
            // is requested directly; after a final denial the system answers denied without
            // asking.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

        }
    }

}
