/*
 * Turns JSON into SketchAction objects, choosing the concrete subclass from each object's
 * actionTypeId field. One Gson instance is built on first use and reused for both single and list
 * decoding.
 */
package com.welberel.ldibest.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonSketchActionDecoder {
    private Gson gson;

    private Gson _getGson() {
        if (gson == null) {
            // The labels are the string forms of the action type constants, so the JSON must carry
            // actionTypeId as one of those values; an unregistered label makes Gson fail with a
            // parse exception.
            RuntimeTypeAdapterFactory runtimeTypeAdapterFactory = RuntimeTypeAdapterFactory
                    .of(SketchAction.class, "actionTypeId");
            runtimeTypeAdapterFactory.registerSubtype(SketchAddPathAction.class, String.valueOf(SketchAction.ACTION_TYPE_ADD_PATH));
            runtimeTypeAdapterFactory.registerSubtype(SketchRemovePathAction.class, String.valueOf(SketchAction.ACTION_TYPE_REMOVE_PATH));

            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(runtimeTypeAdapterFactory)
                    .create();
        }
        return gson;
    }

    public SketchAction decode(String sketchActionJson) {
        return _getGson().fromJson(sketchActionJson, SketchAction.class);
    }

    public List<SketchAction> decodeList(String sketchActionsJson) {
        // The anonymous TypeToken keeps the element type, so each list entry goes through the
        // subtype factory.
        Type type  = new TypeToken<ArrayList<SketchAction>>(){}.getType();
        return _getGson().fromJson(sketchActionsJson, type);
    }

}
