package com.dranevex.creditlife.nt.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: an async download of a picture by URL and a sampled decode of a resource.
 */
public class BitmapUtils {

    /**
     * Downloads and decodes the picture on a background thread; the listener is answered on the
     * main thread, with onError for a bad URL, a failed request or data that is not a picture.
     */
    public static void buildBitmapByUrl(final String url, final BitmapBuildResultListener listener) {
        // Created here on the main looper, so the listener runs on the main thread whichever
        // thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A connect or read taking over 10 seconds throws and ends in onError.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Any status other than 200 skips decoding, so the result stays null and
                    // onError follows.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        try {
                            // decodeStream returns null for data that is not a picture.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread Runnable can read it.
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener the download still happens and the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes the resource scaled down by the largest power of two that keeps it at least
     * reqWidth x reqHeight; null when it can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Example: a 2000x1000 image with a request of 300x200 has halves 1000x500; 1 and 2 still
        // fit, 4 fails on 250 < 300 width, so inSampleSize is 4 and the decode is 500x250, still
        // at least the requested size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
