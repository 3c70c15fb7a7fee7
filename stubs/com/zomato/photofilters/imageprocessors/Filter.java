// Stand-in for Zomato's photo filters (not served by any registry here), in plain Java.
// A filter is a 4x5 colour matrix (rows red, green, blue, alpha; columns red, green, blue, alpha, offset),
// applied to every pixel into a new bitmap. A filter without a matrix changes nothing.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Filter {

    private final String name;
    private final float[] matrix;

    public Filter() {
        this(null, null);
    }

    public Filter(String name, float[] matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    public String getName() {
        return name;
    }

    public Bitmap processFilter(Bitmap inputImage) {
        if (matrix == null) {
            return inputImage;
        }
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] channels = new int[4];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            for (int row = 0; row < 4; row++) {
                float value = matrix[row * 5 + 4]
                        + matrix[row * 5] * Color.red(pixel)
                        + matrix[row * 5 + 1] * Color.green(pixel)
                        + matrix[row * 5 + 2] * Color.blue(pixel)
                        + matrix[row * 5 + 3] * Color.alpha(pixel);
                channels[row] = Math.max(0, Math.min(255, Math.round(value)));
            }
            pixels[i] = Color.argb(channels[3], channels[0], channels[1], channels[2]);
        }
        Bitmap outputImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputImage;
    }
}
