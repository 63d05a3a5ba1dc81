/*
 * Keeps alarm records as one JSON object in the app's files directory; create loads it once and
 * save writes it back whole after each change. The root holds an id counter under count_ids and
 * the records under alarms. JSONObject.accumulate stores the first record there as a bare object
 * and turns the value into an array on the second, so find, delete and getAllAlarms handle both
 * forms. Records are matched by op_notification_name and converted to Bundles through
 * BundleParser. Failures are logged and returned as false, null or an empty list, except in
 * insert, which throws.
 */
package com.syvevia.opalib.notifications.repository;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syvevia.opalib.notifications.repository.parsers.BundleParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRepository {


    public static final String FILE_NAME = "alarms.json";
    public static final String ARRAY_KEY = "alarms";
    public static final String COUNT_IDS_KEY = "count_ids";


    private Context context;
    /**
     * Null until a file is read or the first insert; the readers treat null as having no alarms.
     */
    private JSONObject jsonObject;


    private AlarmRepository(Context context){
        this.context = context;
    }


    /**
     * Only the JSON record changes. When op_hours is negative, the record gets the current hour
     * and minute, e.g. 14 and 30 at 14:30, while the bundle keeps its negative value.
     */
    private void checkTime(Bundle bundle, JSONObject jsonObject) throws JSONException {
        if(bundle.getInt("op_hours") < 0){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            jsonObject.put("op_hours", hours);
            jsonObject.put("op_minutes", minutes);
        }
    }


    /**
     * Returns null only when reading or parsing fails. A missing file yields a repository with
     * nothing loaded.
     */
    public static AlarmRepository create(Context context){
        try{
            AlarmRepository alarmRepository = new AlarmRepository(context);
            alarmRepository.readJson(FILE_NAME);
            return alarmRepository;
        }
        catch (Exception e){
            Log.d("OPAlarm", "Failed to read and create the json object.");
        }
        return null;
    }


    /**
     * Returns the record object held in the loaded tree, so changes made to it are written by the
     * next save. A record without op_notification_name makes get throw JSONException.
     */
    private JSONObject find(String notificationName) throws JSONException{
        if(this.jsonObject == null || !this.jsonObject.has(ARRAY_KEY))
            return null;
        JSONArray array = this.jsonObject.optJSONArray(ARRAY_KEY);
        if(array == null){
            // Single-object form, left by the first accumulate.
            JSONObject jsonAux = this.jsonObject.optJSONObject((ARRAY_KEY));
            return (jsonAux != null && jsonAux.get("op_notification_name")
                    .equals(notificationName)) ? jsonAux : null;
        }
        for(int i = 0; i < array.length(); i++){
            JSONObject jsonAux = array.getJSONObject(i);
            if(jsonAux.get("op_notification_name").equals(notificationName))
                return jsonAux;
        }
        return null;
    }


    /**
     * Lines are joined without separators; line breaks between JSON tokens are only whitespace, so
     * parsing is unaffected.
     */
    private void readJson(String fileName) throws Exception{
        File file = new File(this.context.getFilesDir(), fileName);
        if(file.exists()){
            StringBuilder content = new StringBuilder();
            try(FileInputStream is = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))){
                String line;
                while ((line = reader.readLine()) != null) {
                    content.append(line);
                }
            }
            String jsonStr = content.toString();
            this.jsonObject = new JSONObject(jsonStr);
        }
    }


    private void save() throws IOException {
        this.writeJson(FILE_NAME);
    }


    private void writeJson(String fileName) throws IOException{
        if(this.jsonObject == null)
            return;
        // Mode 8 has no append flag, so the file is overwritten.
        FileOutputStream fos = this.context.openFileOutput(fileName, 8);
        fos.write(this.jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        fos.close();
    }


    /**
     * Returns false when nothing is loaded, neither key is present or no stored alarm has the name.
     */
    public boolean delete(String notificationName){
        try{
            if(this.jsonObject == null)
                return false;
            if(this.jsonObject.has(notificationName))
                this.jsonObject.remove(notificationName);
            else if(this.jsonObject.has(ARRAY_KEY)){
                // optJSONArray gives null when the value under alarms is a bare object.
                JSONArray array = this.jsonObject.optJSONArray(ARRAY_KEY);
                // In the single-object form, a matching entry is removed together with the id
                // counter.
                if(array == null){
                    if(this.find(notificationName) == null)
                        return false;
                    this.jsonObject.remove(ARRAY_KEY);
                    this.jsonObject.remove(COUNT_IDS_KEY);
                    this.save();
                    return true;
                }
                // Only the first record with the name is removed.
                int index = -1;
                for(int i = 0; i < array.length(); i++){
                    JSONObject jsonAux = array.getJSONObject(i);
                    if(jsonAux.get("op_notification_name").equals(notificationName)){
                        index = i;
                        break;
                    }
                }
                if(index < 0)
                    return false;
                array.remove(index);
                // When the last record is gone, both keys are dropped, so the next insert starts
                // ids at 1 and again stores a bare object.
                if(array.length() == 0){
                    this.jsonObject.remove(ARRAY_KEY);
                    this.jsonObject.remove(COUNT_IDS_KEY);
                }
                this.save();
                return true;
            }
        }
        catch(Exception e){
            Log.d("OPAlarm", "Failed to delete a component");
        }
        return false;
    }


    /**
     * Null when nothing is loaded, nothing matches, or the record lacks a field that BundleParser
     * requires.
     */
    public Bundle getAlarm(String notificationName){
        try{
            JSONObject jsonObject = this.find(notificationName);
            if(jsonObject != null)
                return BundleParser.parse(jsonObject);
        }
        catch (JSONException e){
            Log.d("OPAlarm", "Failed to get an alarm (" + notificationName + ") from the json object.");
        }
        return null;
    }


    /**
     * Never returns null. If a record lacks a required field, the JSONException ends the loop and
     * the bundles parsed up to that point are returned.
     */
    public List<Bundle> getAllAlarms(){
        List<Bundle> bundles = new ArrayList<>();
        try{
            if(this.jsonObject == null || !this.jsonObject.has(ARRAY_KEY))
                return bundles;
            JSONArray array = this.jsonObject.optJSONArray(ARRAY_KEY);
            if(array != null){
                for(int i = 0; i < array.length(); i++){
                    Bundle bundle = BundleParser.parse(array.getJSONObject(i));
                    if(bundle != null)
                        bundles.add(bundle);
                }
            }
            else{
                Bundle bundle = BundleParser.parse(this.jsonObject.optJSONObject(ARRAY_KEY));
                if(bundle != null)
                    bundles.add(bundle);
            }
        }
        catch(JSONException e){
            Log.d("OPAlarm", "Failed to get all alarms from the json object.");
        }
        return bundles;
    }


    /**
     * Example: with count_ids at 3, the new record gets id 4 and the counter becomes 4. The id is
     * written into the caller's bundle before the copy, so the record gets it too. JSON and I/O
     * errors propagate to the caller.
     */
    public boolean insert(Bundle bundle) throws Exception{
        if(this.jsonObject == null)
            this.jsonObject = new JSONObject();
        JSONObject newJsonAux = new JSONObject();
        int idCount = this.jsonObject.has(COUNT_IDS_KEY) ? 1 + this.jsonObject.getInt(COUNT_IDS_KEY) : 1;
        this.jsonObject.put(COUNT_IDS_KEY, idCount);
        bundle.putInt("op_notification_id", idCount);
        for(String key : bundle.keySet()){
            newJsonAux.put(key, JSONObject.wrap(bundle.get(key)));
        }
        this.checkTime(bundle, newJsonAux);
        // The first record is stored as a bare object; accumulate turns alarms into an array when
        // a second one is added.
        this.jsonObject.accumulate(ARRAY_KEY, JSONObject.wrap(newJsonAux));
        this.save();
        return true;
    }


    /**
     * An existing record is changed in place inside the loaded object, and save then writes the
     * whole object out. A new record goes through insert. Either way the caller's bundle gets the
     * record's id.
     */
    public boolean insertOrUpdate(String notificationName, Bundle bundle){
        try{
            JSONObject jsonObject = this.find(notificationName);
            if(jsonObject == null)
                return this.insert(bundle);
            // The stored id is kept, so an update never advances count_ids.
            bundle.putInt("op_notification_id", jsonObject.getInt("op_notification_id"));
            jsonObject = BundleParser.toJson(bundle, jsonObject);
            // toJson has just copied the bundle's negative hours, so they are replaced here with
            // the current time again.
            this.checkTime(bundle, jsonObject);
            this.save();
        }
        catch(Exception e){
            Log.d("OPAlarm", "Failed to create or update a json object.");
            return false;
        }
        return true;
    }


}
