/*
 * Static helpers for picture files: a power-of-two decode sample size for a target view, a check
 * that shared storage is writable, the album folder under the public Pictures folder, and a
 * media-scanner hand-off so that a new file shows up in galleries.
 */
package com.brilezo.gallegoFalcon.PDL.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * Helpers to decode, store and publish images.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The largest power of two that still decodes the image at least as large as the view.
     *
     * @param options
     *         Options holding the image size.
     * @param width
     *         The width of the view.
     * @param height
     *         The height of the view.
     * @return The sample size, 1 while the view has no size.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            // Doubles while one more halving still meets both view sides. For example, a 4000×3000
            // image for a 1000×700 view goes to 2 (2000×1500), then 4 (1000×750), and stops
            // because 500 < 1000.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /** True if the external storage is mounted and writable. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The album's folder in the shared Pictures folder, made when missing.
     *
     * @param album
     *         The album name.
     * @return The folder, or <code>null</code> if it can't be made.
     */
    public static File getPicturesDirectory(String album) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        // An existing folder is returned as is; mkdirs only runs when the folder is missing, and a
        // false result from it means the folder could not be made.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }

    /** Hands the new file to the media scanner so that galleries list it. */
    public static void scanFile(Context context, File file) {
        // With null MIME types and a null callback, the scan runs without reporting back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
