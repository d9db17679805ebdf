/*
 * Fetches a URL's body with a plain blocking GET, so it belongs off the main thread, which is
 * where NativeViewFactory calls it.
 */
package com.cylaza.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * Sends a GET and returns the response body, or null when the server answers with an error.
     */
    public static byte[] httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading. A timeout reaches the caller as an
            // IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Codes of 400 and up return null without reading the error body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // This runs on every path, including the null return and a failed read.
            connection.disconnect();
        }
    }
}
