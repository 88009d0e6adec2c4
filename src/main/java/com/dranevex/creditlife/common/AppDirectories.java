/*
 * Paths of the app's root, log and photo folders on external storage, computed once when the class
 * loads. These are only strings; nothing here creates the folders.
 */
package com.dranevex.creditlife.common;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class AppDirectories {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "CreditLife";
    public static final String LOG_DIR = ROOT_DIR + File.separator + "log";
    public static final String PHOTO_DIR = ROOT_DIR + File.separator + "photo";
}
