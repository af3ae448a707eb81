/*
 * Greys an image view by setting saturation to zero. Removing the filter clears any colour filter
 * on the view, not only this one.
 */
package com.welberel.libs.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageHelper {

    public static void applyFilterGreyscale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public static void removeFilter(ImageView imageView) {
        imageView.clearColorFilter();
    }
}
