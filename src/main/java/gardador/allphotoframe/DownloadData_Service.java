/*
 * Downloads the app's frame categories, sticker categories, stickers, GIFs and frames from a web
 * API and replaces the matching local database tables with them. Each handled intent sets the
 * shared context and dbHelper fields, then calls GetAllResponseInOneRequest, which fetches one
 * combined JSON object and hands it through fields to SaveDataTask. That task rewrites the tables
 * in the background and then sends a local "SyncData" broadcast naming "TblFrames" on success or
 * "ERROR" on failure. A second path chains one request per table, each starting the next only
 * after its own insert.
 */
package gardador.allphotoframe;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.Model.Frame_Model;
import gardador.allphotoframe.Model.Gif_Model;
import gardador.allphotoframe.Model.Sticker_Model;
import gardador.allphotoframe.Utility.DateTimeUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.tramsun.libs.prefcompat.Pref;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadData_Service extends IntentService {

    /**
     * The name passed to IntentService names its worker thread, on which onHandleIntent runs.
     */
    public DownloadData_Service() {
        super("DownloadData_Service");
    }

    String BASEURL = "https://api.example";

    /**
     * Posts to the main looper because callers run on network callbacks or the AsyncTask
     * background thread, and a Toast needs a looper thread. The toast appears only when the
     * IsLocal boolean resource is true; the message is logged with tag "TAG" either way. The lock
     * covers only the post, not the later Runnable.
     */
    public static synchronized void ServiceDeveloperToast(final Context context, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context.getResources().getBoolean(R.bool.IsLocal))
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                Log.d("TAG", "ServiceDeveloperToast \n" + message);
            }
        });
    }

    /**
     * Unlike ServiceDeveloperToast, this always shows the toast and writes no log.
     */
    public static synchronized void ServiceUserToast(Context context, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Set per intent in onHandleIntent and read later by the asynchronous callbacks and
     * SaveDataTask, so any request must start after onHandleIntent has assigned it.
     */
    Context context;
    DbHelper dbHelper;

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent leaves context and dbHelper unset and starts no request.
        if (intent != null) {
            context = this;
            // A fresh DbHelper is made for every handled intent and replaces the previous one in
            // the field.
            dbHelper = new DbHelper(this);
            GetAllResponseInOneRequest();
        }
    }

    JSONObject jsonObjectAll;
    Gson gsonAll;
    private void GetAllResponseInOneRequest() {
        // Requests BASEURL + "/api/all"; the response is expected to be one JSON object holding
        // all five arrays that SaveDataTask reads.
        AndroidNetworking.get(BASEURL+"/api/all")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        gsonAll = new Gson();
                        // These fields pass the response to SaveDataTask, which is started with
                        // no parameters and reads them instead of its varargs.
                        jsonObjectAll = response;
                        // The task reads jsonObjectAll and gsonAll, so both must be set before
                        // execute, as they are on the lines above.
                        new SaveDataTask().execute();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP failure, listeners receive "ERROR", no table is
                        // touched and no sync time is stored.
                        DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory onError" + anError.getMessage());
                        SendBroadcast("ERROR");
                    }
                });
    }

    /**
     * First link of the per-table chain: frame categories, then sticker categories, stickers, GIFs
     * and frames, each started from the previous response handler. A failure at any step only
     * shows a developer toast, sends no broadcast and stops the chain, leaving later tables as
     * they were.
     */
    private void GetFrameCategoryList() {
        AndroidNetworking.get(BASEURL+"/api/frames/category")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        // Gson turns the array text into Category_Model[]; Arrays.asList wraps
                        // that array as a fixed-size list.
                        List<Category_Model> list = Arrays.asList(gson.fromJson(String.valueOf(response), Category_Model[].class));
                        if (list != null) {
                            // Old rows are deleted before the new list is inserted, so the table
                            // ends up holding only the server's rows.
                            dbHelper.DeleteTableData("TblFramesCategory");
                            dbHelper.InsertDataToFramesCategoryTable(list);
                            DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory inserted in db");
                            // The next request starts only after this table is written, which
                            // keeps the steps strictly in order.
                            GetStickersCategoryList();
                        } else {
                            DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory list null");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory onError" + anError.getMessage());
                    }
                });
    }

    /**
     * Second link of the chain; reads "/api/sticker/category" into the sticker category table,
     * then calls GetStickersList.
     */
    public void GetStickersCategoryList() {
        AndroidNetworking.get(BASEURL+"/api/sticker/category")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        List<Category_Model> list = Arrays.asList(gson.fromJson(String.valueOf(response), Category_Model[].class));
                        if (list != null) {
                            dbHelper.DeleteTableData("TblStickersCategory");
                            dbHelper.InsertDataToStickersCategoryTable(list);
                            DownloadData_Service.ServiceDeveloperToast(context, "TblStickersCategory inserted in db");
                            GetStickersList();
                        } else {
                            DownloadData_Service.ServiceDeveloperToast(context, "TblStickersCategory list null");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        DownloadData_Service.ServiceDeveloperToast(context, "TblStickersCategory onError" + anError.getMessage());
                    }
                });
    }

    /**
     * Third link; replaces the stickers table from "/api/sticker" and then calls GetGIFsList.
     */
    public void GetStickersList() {
        AndroidNetworking.get(BASEURL+"/api/sticker")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        List<Sticker_Model> list = Arrays.asList(gson.fromJson(String.valueOf(response), Sticker_Model[].class));
                        if (list != null) {
                            dbHelper.DeleteTableData("TblStickers");
                            dbHelper.InsertDataToStickersTable(list);
                            DownloadData_Service.ServiceDeveloperToast(context, "TblStickers inserted in db");
                            GetGIFsList();
                        } else {
                            DownloadData_Service.ServiceDeveloperToast(context, "TblStickers list null");
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        DownloadData_Service.ServiceDeveloperToast(context, "TblStickers onError" + anError.getMessage());
                    }
                });
    }

    /**
     * Fourth link; the GIF list comes from "/api/frames/gif" and, once stored, triggers
     * GetFramesList.
     */
    public void GetGIFsList() {
        AndroidNetworking.get(BASEURL+"/api/frames/gif")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        List<Gif_Model> list = Arrays.asList(gson.fromJson(String.valueOf(response), Gif_Model[].class));
                        if (list != null) {
                            dbHelper.DeleteTableData("TblGifs");
                            dbHelper.InsertDataToGifsTable(list);
                            DownloadData_Service.ServiceDeveloperToast(context, "TblGifs inserted in db");
                            GetFramesList();
                        } else {
                            DownloadData_Service.ServiceDeveloperToast(context, "TblFrames list null");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        DownloadData_Service.ServiceDeveloperToast(context, "TblFrames onError" + anError.getMessage());
                    }
                });
    }

    /**
     * Last link of the chain and the only one that broadcasts or records a sync time, and only
     * after frames are stored.
     */
    public void GetFramesList() {
        AndroidNetworking.get(BASEURL+"/api/frames")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        List<Frame_Model> list = Arrays.asList(gson.fromJson(String.valueOf(response), Frame_Model[].class));
                        if (list != null) {
                            dbHelper.DeleteTableData("TblFrames");
                            dbHelper.InsertDataToFramesTable(list);
                            DownloadData_Service.ServiceDeveloperToast(context, "TblFrames inserted in db");
                            // "TblFrames" serves as the "sync finished" signal, both here and in
                            // SaveDataTask.
                            SendBroadcast("TblFrames");
                            // Stores the finish time under the "SyndDateTime" preference key;
                            // SaveDataTask writes the same key on success.
                            Pref.putString("SyndDateTime", DateTimeUtils.GetCurrentDateTime());
                        } else {
                            DownloadData_Service.ServiceDeveloperToast(context, "TblFrames list null");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        DownloadData_Service.ServiceDeveloperToast(context, "TblFrames onError" + anError.getMessage());
                    }
                });
    }

    /**
     * Sends action "SyncData" with extra "TableName" through LocalBroadcastManager, which delivers
     * it only to receivers in this app's process. The value is a table name or "ERROR".
     */
    public void SendBroadcast(final String TableName) {
        Intent intent = new Intent("SyncData");
        intent.putExtra("TableName", TableName);
        LocalBroadcastManager.getInstance(DownloadData_Service.this).sendBroadcast(intent);
    }

    // Stores every table from the combined response off the main thread, then notifies listeners.
    private class SaveDataTask extends AsyncTask<JSONObject, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute to pick which broadcast to send.
         */
        boolean failed = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(JSONObject... jsonObjects) {
            try {
                // Tables are written in this order: frame categories, sticker categories,
                // stickers, frames, GIFs. A missing key or a non-array value throws JSONException,
                // which skips every table after it and ends the sync as failed, while the tables
                // written before it keep their new data.
                List<Category_Model> TblFramesCategory = Arrays.asList(gsonAll.fromJson(String.valueOf(jsonObjectAll.getJSONArray("frame_categories")), Category_Model[].class));
                // Same delete-then-insert replacement as the per-table path, one table after
                // another.
                if (TblFramesCategory != null) {
                    dbHelper.DeleteTableData("TblFramesCategory");
                    dbHelper.InsertDataToFramesCategoryTable(TblFramesCategory);
                    DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory inserted in db");
                } else {
                    DownloadData_Service.ServiceDeveloperToast(context, "TblFramesCategory list null");
                }

                // Sticker categories come from the "sticker_categories" key of the combined
                // object.
                List<Category_Model> TblStickersCategory = Arrays.asList(gsonAll.fromJson(String.valueOf(jsonObjectAll.getJSONArray("sticker_categories")), Category_Model[].class));
                if (TblStickersCategory != null) {
                    dbHelper.DeleteTableData("TblStickersCategory");
                    dbHelper.InsertDataToStickersCategoryTable(TblStickersCategory);
                    DownloadData_Service.ServiceDeveloperToast(context, "TblStickersCategory inserted in db");
                } else {
                    DownloadData_Service.ServiceDeveloperToast(context, "TblStickersCategory list null");
                }

                // Stickers come from the "stickers" key.
                List<Sticker_Model> TblStickers = Arrays.asList(gsonAll.fromJson(String.valueOf(jsonObjectAll.getJSONArray("stickers")), Sticker_Model[].class));
                if (TblStickers != null) {
                    dbHelper.DeleteTableData("TblStickers");
                    dbHelper.InsertDataToStickersTable(TblStickers);
                    DownloadData_Service.ServiceDeveloperToast(context, "TblStickers inserted in db");
                } else {
                    DownloadData_Service.ServiceDeveloperToast(context, "TblStickers list null");
                }

                // Frames are read from the "frames" key and written before GIFs, unlike the
                // per-table chain, where GIFs come first.
                List<Frame_Model> TblFrames = Arrays.asList(gsonAll.fromJson(String.valueOf(jsonObjectAll.getJSONArray("frames")), Frame_Model[].class));
                if (TblFrames != null) {
                    dbHelper.DeleteTableData("TblFrames");
                    dbHelper.InsertDataToFramesTable(TblFrames);
                    DownloadData_Service.ServiceDeveloperToast(context, "TblFrames inserted in db");
                } else {
                    DownloadData_Service.ServiceDeveloperToast(context, "TblFrames list null");
                }

                // GIFs are read from the "frames_gifs" key, last of the five.
                List<Gif_Model> TblGifs = Arrays.asList(gsonAll.fromJson(String.valueOf(jsonObjectAll.getJSONArray("frames_gifs")), Gif_Model[].class));
                if (TblGifs != null) {
                    dbHelper.DeleteTableData("TblGifs");
                    dbHelper.InsertDataToGifsTable(TblGifs);
                    DownloadData_Service.ServiceDeveloperToast(context, "TblGifs inserted in db");
                } else {
                    DownloadData_Service.ServiceDeveloperToast(context, "TblGifs list null");
                }

            } catch (JSONException e) {
                // Only JSONException is caught; any other exception thrown above escapes
                // doInBackground with failed still false.
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the JSON parsing stopped partway, listeners get "ERROR" and no sync time is stored.
            if (failed) {
                SendBroadcast("ERROR");
                return;
            }
            // Reached only when all five tables were written, mirroring the end of GetFramesList.
            SendBroadcast("TblFrames");
            Pref.putString("SyndDateTime", DateTimeUtils.GetCurrentDateTime());
        }
    }
}
