/*
 * Loads an image from the app's assets and scales it to the exact width and height given, without
 * keeping its aspect ratio.
 */
package com.alleto.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap getBitmapFromAssets(Context context, String fileName, int width, int height) {
        try (InputStream stream = context.getAssets().open(fileName)) {
            // With filtering off, scaling picks nearest pixels; an IOException while opening the
            // asset returns null instead.
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(stream), width, height, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
