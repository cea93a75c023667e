/*
 * Checks off the main thread whether the server host answers a GET with HTTP 200. It calls
 * onCheckStarted first, then reports onServerOnline or onServerOffline to its listener.
 */
package com.melrerex.musicplayer;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class ServerStatusChecker extends AsyncTask<String, Void, Integer> {

    private final ServerStatusCheckerListener listener;

    ServerStatusChecker(ServerStatusCheckerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onCheckStarted();
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Stays null when connecting or reading the status throws IOException; connect() waits at
        // most 4000 ms to open the connection.
        Integer result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.str_link_to_google_compute_host).openConnection();
            connection.setRequestMethod(Constants.strGET);
            connection.setConnectTimeout(4000);
            connection.connect();
            result = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException ignored) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer resultStatusCode) {
        super.onPostExecute(resultStatusCode);
        // Only 200 counts as online: a null result, 404 or 503 all go to onServerOffline.
        if (resultStatusCode != null && resultStatusCode == HttpURLConnection.HTTP_OK) {
            listener.onServerOnline();
        } else {
            listener.onServerOffline();
        }
    }

    interface ServerStatusCheckerListener {
        void onCheckStarted();

        void onServerOnline();

        void onServerOffline();
    }
}
