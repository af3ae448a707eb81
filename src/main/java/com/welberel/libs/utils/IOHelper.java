/*
 * Reads a whole asset file as a UTF-8 string. A missing file throws IOException, and
 * try-with-resources closes the stream in every case.
 */
package com.welberel.libs.utils;

import com.welberel.AppLib;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOHelper {

    /**
     * Reads a text file of the app's assets.
     */
    public static String loadJSONFromAsset(String fileName) throws IOException {
        try (InputStream in = AppLib.getContext().getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
