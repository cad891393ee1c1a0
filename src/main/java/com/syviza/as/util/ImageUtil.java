/*
 * Scales a bitmap to exact pixel sizes with filtering, without keeping its aspect ratio.
 */
package com.syviza.as.util;

import android.graphics.Bitmap;

public class ImageUtil {

    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
