/*
 * Converts alarm records between JSONObject and Bundle form. parse reads a fixed set of ten op_
 * keys, while toJson copies whatever keys the bundle holds.
 */
package com.syvevia.opalib.notifications.repository.parsers;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleParser {


    /**
     * Every key is required. A missing one makes getString, getInt or getBoolean throw
     * JSONException, so a partial record yields no bundle.
     */
    public static Bundle parse(JSONObject jsonObject) throws JSONException{
        Bundle bundle = new Bundle();
        bundle.putString("op_action", jsonObject.getString("op_action"));
        bundle.putString("op_activity", jsonObject.getString("op_activity"));
        bundle.putString("op_notification_name", jsonObject.getString("op_notification_name"));
        bundle.putInt("op_notification_id", jsonObject.getInt("op_notification_id"));
        bundle.putString("op_title", jsonObject.getString("op_title"));
        bundle.putString("op_message", jsonObject.getString("op_message"));
        bundle.putInt("op_hours", jsonObject.getInt("op_hours"));
        bundle.putInt("op_minutes", jsonObject.getInt("op_minutes"));
        bundle.putInt("op_time_repeat", jsonObject.getInt("op_time_repeat"));
        bundle.putBoolean("op_repeat", jsonObject.getBoolean("op_repeat"));
        return bundle;
    }


    public static JSONObject toJson(Bundle bundle) throws JSONException{
        return toJson(bundle, new JSONObject());
    }


    /**
     * Writes into the given object and returns it. Keys that are not in the bundle stay, and keys
     * present in both take the bundle's value. JSONObject.wrap turns each value into a form JSON
     * can hold.
     */
    public static JSONObject toJson(Bundle bundle, JSONObject jsonObject) throws JSONException{
        for(String key : bundle.keySet()){
            jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
        }
        return jsonObject;
    }


}
