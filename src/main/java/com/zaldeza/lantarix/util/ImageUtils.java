package com.zaldeza.lantarix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads pictures from files at a size fit for the profile picture.
 */
public class ImageUtils {
    private static final int MAX_SIZE = 612;
    private static ImageUtils instance;

    public static ImageUtils getInstant() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /** Decodes the picture at filePath, sampled down so neither side is far above MAX_SIZE. */
    public Bitmap getCompressedBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
