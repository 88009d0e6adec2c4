package com.dranevex.creditlife.nt.util;

import android.graphics.Bitmap;

/**
 * Result of BitmapUtils.buildBitmapByUrl, delivered on the main thread.
 */
public interface BitmapBuildResultListener {
    /**
     * Only called with a non-null bitmap; every failure goes to onError.
     */
    public void onSuccess(Bitmap bitmap);

    public void onError();
}
