/*
 * Loads a whole app asset or file into a String. Each public reader opens its stream in a
 * try-with-resources block so the stream is closed on every path, then hands it to one private
 * step that drains it and decodes the bytes as UTF-8.
 */
package com.syvevia.opalib.files;

import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads whole UTF-8 text files. Both readers return null after logging when the file cannot be
 * read. Assets come from OpalibActivity.mainActivity, which must already be set.
 */
public class FileReader {
    public static String readTextAsset(String path) {
        try (InputStream in = OpalibActivity.mainActivity.getAssets().open(path)) {
            return readText(in);
        } catch (IOException e) {
            Log.e("FileReader", "Could not read asset " + path, e);
            return null;
        }
    }

    public static String readTextFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readText(in);
        } catch (IOException e) {
            Log.e("FileReader", "Could not read file " + path, e);
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // A count smaller than the buffer is written as it is, so files of any length come through
        // whole; only -1 ends the loop.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The bytes are decoded once at the end, not per chunk, so a multi-byte character split
        // across two 4096-byte reads still decodes intact.
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
