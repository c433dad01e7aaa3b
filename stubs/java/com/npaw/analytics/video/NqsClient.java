/*
 * Part of the stand-in for the NPAW (Youbora) Android SDK 7 (not served here): sends one NQS
 * event as an HTTPS GET to https://<host>/<event>?<params>, in order, on one background thread.
 * Failures are logged and dropped (the real SDK queues them offline; this one does not).
 */
package com.npaw.analytics.video;

import android.net.Uri;

import com.npaw.shared.extensions.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class NqsClient {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "npaw-nqs");
        t.setDaemon(true);
        return t;
    });

    private NqsClient() {
    }

    static void send(String host, String event, Map<String, String> params, boolean logEvents) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(host).appendPath(event);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        String url = builder.build().toString();
        if (logEvents) {
            Log.analytics.debug("NQS " + event + " " + params);
        }
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    Log.analytics.warn("NQS " + event + " answered " + code);
                }
            } catch (Exception e) {
                Log.analytics.warn("NQS " + event + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
