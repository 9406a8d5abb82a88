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
import java.util.function.Consumer;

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
        Fetch(body -> {
            JSONObject response = new JSONObject(body);
            return () -> listener.onResponse(response);
        }, listener::onError);
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        Fetch(body -> {
            JSONArray response = new JSONArray(body);
            return () -> listener.onResponse(response);
        }, listener::onError);
    }

    /**
     * Turns the body into the call that hands it to the listener.
     */
    private interface Parser {
        Runnable Parse(String body) throws JSONException;
    }

    private static void Post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void Fetch(final Parser parser, final Consumer<ANError> onError) {
        new Thread(() -> {
            String failure;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    // Any status outside 200 to 299 reaches the listener only as a message here,
                    // whereas the library's ANError also carries the status code and the response
                    // body.
                    failure = "HTTP status " + status + " from " + url;
                } else {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    try {
                        Post(parser.Parse(new String(body.toByteArray(), StandardCharsets.UTF_8)));
                        return;
                    } catch (JSONException e) {
                        failure = "body from " + url + " is not the JSON asked for: " + e.getMessage();
                    }
                }
            } catch (IOException e) {
                failure = "connection failed to " + url + ": " + e;
            }
            ANError error = new ANError(failure);
            Post(() -> onError.accept(error));
        }).start();
    }
}
