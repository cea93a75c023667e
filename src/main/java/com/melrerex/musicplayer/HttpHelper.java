package com.melrerex.musicplayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP helper: GET and form POST returning the body, the target of a redirect, and a check that a
 * link answers. Every method returns null (or false) when the request fails.
 */
class HttpHelper {

    /**
     * Returns the body of a GET request, or null if it fails or the status is not 200.
     */
    static String get(String url) {
        try {
            return read(open(url));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the params form-encoded and returns the body, or null if it fails.
     */
    static String post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (form.length() > 0) form.append(Constants.strAmpercentMark);
                form.append(URLEncoder.encode(p.getKey(), Constants.strUTF8)).append(Constants.strEquationMark)
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), Constants.strUTF8));
            }
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(Constants.strUTF8));
            out.close();
            return read(connection);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the Location header the URL answers with, or null when it does not redirect.
     */
    static String getRedirectLocation(String url) {
        try {
            HttpURLConnection connection = open(url);
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField(Constants.strLocation);
            connection.disconnect();
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the URL answers 200 with a length, or with an unknown length if allowUnknownSize.
     */
    static boolean isPageOK(String url, boolean allowUnknownSize) {
        try {
            HttpURLConnection connection = open(url);
            int length = connection.getContentLength();
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK && (length > 0 || allowUnknownSize && length == -1);
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty(Constants.strUser_Agent, Constants.str_user_agent);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) body.write(buffer, 0, count);
        in.close();
        return body.toString(Constants.strUTF8);
    }
}
