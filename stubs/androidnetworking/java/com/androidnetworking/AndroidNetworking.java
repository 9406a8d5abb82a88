/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no reachable
 * registry serves: only the members this app calls, written for this app.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /**
     * Starts a GET request to the given address; nothing is sent until a getAs... call.
     */
    public static ANRequest get(String url) {
        return new ANRequest(url);
    }
}
