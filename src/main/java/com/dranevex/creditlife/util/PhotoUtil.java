package com.dranevex.creditlife.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.common.AppDirectories;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Avatar photos: camera, gallery and crop intents, the last avatar bitmap and its upload bytes.
 */
public class PhotoUtil {
    /** Side of the cropped avatar in pixels. */
    private static final int AVATAR_SIZE = 200;

    /** The avatar picked last, shown until the server's copy is loaded. */
    public static Bitmap cachedBitmap = null;

    /** Where camera photos are written. */
    public static File photoDir = new File(AppDirectories.PHOTO_DIR);

    /**
     * The name has one-second resolution, so two photos taken in the same second get the same
     * name. Locale.US keeps the digits ASCII whatever the device locale.
     */
    public static String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    public static Intent getCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to file. The crop and pick intents return their bitmap
        // in the result instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Crops the image to a square; the result's "data" extra holds the bitmap.
     */
    public static Intent getCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent);
        return intent;
    }

    /**
     * Picks and crops a gallery image; the result's "data" extra holds the bitmap.
     */
    public static Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        putCropExtras(intent);
        return intent;
    }

    /**
     * Asks for a 1:1 crop scaled to 200 × 200 pixels. "return-data" puts the bitmap itself in the
     * result's "data" extra, not a file.
     */
    private static void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", true);
    }

    /**
     * @return the bitmap as PNG bytes, or null for no bitmap
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. A failed compress also gives
        // null, so callers cannot tell it apart from no bitmap.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return out.toByteArray();
    }

    public static void loadDefaultAvatar(ImageView imageView) {
        imageView.setImageResource(R.drawable.old_default_avatar);
    }

    /**
     * After recycle, no view may still draw the old cachedBitmap. The field is nulled even when
     * the bitmap was already recycled.
     */
    public static void clearCache() {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }
}
