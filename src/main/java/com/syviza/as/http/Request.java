/*
 * Extends the core request with a static image loader. loadDrawable fetches a URL on a new thread,
 * decodes it with BitmapFactory, and posts the outcome to a Handler on the main looper. There,
 * exactly one of the callback's two methods runs: onGetDrawable with the bitmap, or onException
 * with the failure. Data that does not decode is turned into an IOException, so it also reaches
 * onException.
 */
package com.syviza.as.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Request extends abs.core.Request {

    public Request(String url) {
        super(url);
    }

    /**
     * Fetches and decodes the image off the main thread; the callback runs on the main thread.
     */
    public static void loadDrawable(final String url, final RemoteDrawableCallback callback) {
        // Created on the calling thread but bound to the main looper, so loadDrawable may be
        // called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = new Request(url).getConnector();
                    try (InputStream is = conn.getInputStream()) {
                        // decodeStream returns null for data it cannot decode rather than
                        // throwing, hence the null check below.
                        bm = BitmapFactory.decodeStream(is);
                    } finally {
                        // Runs whether decoding returned or threw, before the null check.
                        conn.disconnect();
                    }
                    if (bm == null) {
                        error = new IOException("not an image: " + url);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals so the posted Runnable can capture them.
                final Bitmap result = bm;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onGetDrawable(result);
                        } else {
                            callback.onException(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * An abstract class rather than an interface, so onException can default to a warning log.
     * Override it to react to failures.
     */
    public static abstract class RemoteDrawableCallback {
        public abstract void onGetDrawable(Bitmap bm);

        public void onException(Throwable e) {
            Log.w("Request", "image not loaded", e);
        }
    }
}
