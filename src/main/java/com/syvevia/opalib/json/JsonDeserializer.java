/*
 * Wraps one lazily created Gson instance that has custom deserializers for ManagerConfig and
 * PlatformConfig. Static helpers parse JSON from a string, a tree, a reader, an app asset or a
 * file path. Every static entry point goes through getInstance, so the adapters are registered
 * before any parse.
 */
package com.syvevia.opalib.json;

import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.ads.ManagerConfigDeserializer;
import com.syvevia.opalib.ads.PlatformConfig;
import com.syvevia.opalib.ads.PlatformConfigDeserializer;
import com.syvevia.opalib.files.FileReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JsonDeserializer  {

    private static JsonDeserializer mInstance;
    private Gson gson;

    /**
     * Adapters are registered on the builder before create, because a built Gson does not pick up
     * registrations made later.
     */
    private JsonDeserializer() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        registerAdapters(gsonBuilder);
        gson = gsonBuilder.create();
    }

    public static <T> T deserialize(String json, Class<T> classType) {
        return getInstance().gson.fromJson(json, classType);
    }

    public static <T> T deserialize(JsonElement json, Class<T> classType) {
        return getInstance().gson.fromJson(json, classType);
    }

    public static <T> T deserialize(Reader json, Class<T> classType) {
        return getInstance().gson.fromJson(json, classType);
    }

    /**
     * Gets the asset manager from OpalibActivity.mainActivity and reads the asset as UTF-8,
     * closing the stream through try-with-resources. Any exception is logged and the method
     * returns null instead of throwing. This includes a missing activity, a missing asset or
     * malformed JSON.
     */
    public static <T> T deserializeFromAsset(String path, Class<T> classType) {
        try
        {
            AssetManager am = OpalibActivity.mainActivity.getAssets();
            try (InputStream in = am.open(path)) {
                return deserialize(new BufferedReader(new InputStreamReader(in, "UTF-8")), classType);
            }
        }
        catch (Exception e) {
            Log.e("JsonDeserializer","Could not deserialize json.", e);
        }
        return null;
    }

    public static <T> T deserializeFromFile(String path, Class<T> classType) {
        return deserialize(FileReader.readTextFile(path), classType);
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    private void registerAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(ManagerConfig.class, new ManagerConfigDeserializer());
        gsonBuilder.registerTypeAdapter(PlatformConfig.class, new PlatformConfigDeserializer());
    }

    public static JsonDeserializer getInstance() {
        if (mInstance == null) mInstance = new JsonDeserializer();
        return mInstance;
    }
}
