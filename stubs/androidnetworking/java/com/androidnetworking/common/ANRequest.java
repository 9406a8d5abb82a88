/*
 * Stand-in for com.androidnetworking.common.ANRequest (see AndroidNetworking): a real HTTP GET on
 * a background thread whose body is parsed as JSON; the listener is called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {

    private final String url;

    public ANRequest(String url) {
        this.url = url;
    }

    /**
     * Requests run one thread each, so the priority changes nothing here.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Fetch(new Parser() {
            public void Parse(String body) throws JSONException {
                final JSONObject response = new JSONObject(body);
                Post(() -> listener.onResponse(response));
            }

            public void Fail(ANError error) {
                Post(() -> listener.onError(error));
            }
        });
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        Fetch(new Parser() {
            public void Parse(String body) throws JSONException {
                final JSONArray response = new JSONArray(body);
                Post(() -> listener.onResponse(response));
            }

            public void Fail(ANError error) {
                Post(() -> listener.onError(error));
            }
        });
    }

    private interface Parser {
        void Parse(String body) throws JSONException;

        void Fail(ANError error);
    }

    private static void Post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void Fetch(final Parser parser) {
        new Thread(() -> {
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    parser.Fail(new ANError("HTTP status " + status + " from " + url));
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                parser.Fail(new ANError("connection failed to " + url + ": " + e));
                return;
            }
            try {
                parser.Parse(body);
            } catch (JSONException e) {
                parser.Fail(new ANError("body from " + url + " is not the JSON asked for: " + e.getMessage()));
            }
        }).start();
    }
}
