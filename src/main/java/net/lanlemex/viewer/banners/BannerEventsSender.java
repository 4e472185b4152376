/*
 * Queues each banner event on one background thread, so events leave in the order they were handed
 * in. Each event is posted as a Gson-serialised JSON body to the URL it carries, and the transient
 * URL field stays out of that body. Failures are only logged, and the event is dropped without a
 * retry.
 */
package net.lanlemex.viewer.banners;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts banner events to their events URL as JSON, off the main thread, one after another.
 */
public class BannerEventsSender {
    private static final String TAG = "BannerEventsSender";
    private static final BannerEventsSender instance = new BannerEventsSender();

    /**
     * A single worker keeps the posts in submission order, so a show followed by a hide reaches
     * the server in that order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();

    public static BannerEventsSender getInstance() {
        return instance;
    }

    public void sendBannerEvent(final BannerEvent bannerEvent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(bannerEvent);
            }
        });
    }

    private void post(BannerEvent bannerEvent) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(bannerEvent.getEventUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(gson.toJson(bannerEvent).getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code makes the request complete; an answer other than 200 is
            // only logged.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Banner event refused: HTTP " + responseCode);
            }
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "Could not send banner event", e);
        }
    }
}
