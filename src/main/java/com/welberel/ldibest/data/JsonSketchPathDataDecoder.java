/*
 * Decodes JSON into SketchPathData, singly or as a list, with a default Gson created on first use
 * that maps JSON fields to fields of the same name.
 */
package com.welberel.ldibest.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonSketchPathDataDecoder {

    private Gson gson;

    private Gson _getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public SketchPathData decode(String sketchPathDataJson) {
        return _getGson().fromJson(sketchPathDataJson, SketchPathData.class);
    }

    public List<SketchPathData> decodeList(String sketchPathDataJsons) {
        // The TypeToken keeps the generic element type, so list entries become SketchPathData
        // rather than maps.
        Type type  = new TypeToken<ArrayList<SketchPathData>>(){}.getType();
        return _getGson().fromJson(sketchPathDataJsons, type);
    }

}
