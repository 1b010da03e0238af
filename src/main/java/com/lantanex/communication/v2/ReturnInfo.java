/*
 * Turns one JSON reply string from a device into a record of optional fields. The string
 * constructor copies each known key it finds into a field. It then hands "param" to
 * parseParameters, which settles whether it is a string list, a single string or key/value pairs.
 * Last, parseListingItem turns "listing" entries into FileItem values tagged with the
 * constructor's folder name. Keys absent from the JSON leave their fields null, which the has...
 * methods report. A JSONException stops parsing at that point, so later fields stay unset, and it
 * is only logged.
 */
package com.lantanex.communication.v2;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnInfo {
    private static final String TAG = "ReturnInfo";
    private ReturnCode returnCode;
    private int token;
    private int messageId;
    private String type;

    private List<String> options;
    private String permission;
    /**
     * Null until parseListingItem runs; after that it is a list, possibly empty.
     */
    private List<FileItem> fileList;
    private List<String> parameters;
    private Map<String, String> keyValues;
    /**
     * Defaults to empty so the (messageId, returnCode) constructor still gives a non-null folder
     * name.
     */
    private String folderName = "";
    private String brand;
    private String model;
    private String version;
    private String applicationType;
    private String logoPath;
    private String currentPath;

    /**
     * Builds a result without any JSON; all other fields keep their defaults.
     */
    ReturnInfo(int messageId, ReturnCode returnCode) {
        this.messageId = messageId;
        this.returnCode = returnCode;
    }

    ReturnInfo(String msg, String folderName){
        // Assigned before parsing because parseListingItem passes it into every FileItem it
        // creates.
        this.folderName = folderName;
        try {
            JSONObject object = new JSONObject(msg);
            if (object.has("rval")){
                returnCode = ReturnCode.fromInt(object.getInt("rval"));
            }
            if (object.has("type")){
                type = object.getString("type");
            }
            if (object.has("msg_id")){
                messageId = object.getInt("msg_id");
            }
            // Runs before permission, options and device fields are read, so an exception escaping
            // parseParameters leaves all of those null.
            parseParameters(object);
            if (object.has("permission")){
                permission = object.getString("permission");
            }
            if (object.has("options")){
                options = parseJsonArray(object, "options");
            }
            if (object.has("brand")){
                brand = object.getString("brand");
            }
            if (object.has("model")){
                model = object.getString("model");
            }
            if (object.has("fw_ver")){
                version = object.getString("fw_ver");
            }
            if (object.has("applicationType")){
                applicationType = object.getString("applicationType");
            }
            if (object.has("logoPath")){
                logoPath = object.getString("logoPath");
            }
            if (object.has("pwd")){
                currentPath = object.getString("pwd");
            }

            // Runs last, so a reply with no "listing" key still gets an empty fileList and
            // hasFileList returns true, unless an earlier key threw.
            parseListingItem(object);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "Err String: "+ msg);
        }
    }

    /**
     * Tries three shapes in order, moving on each time a JSONException is thrown. For
     * "param":["a","b"], parameters becomes [a, b]. For "param":"x", getJSONArray fails and the
     * single string gives [x]. For "param":{"k":"v"}, both string attempts fail and keyValues
     * becomes {k=v}, leaving parameters null.
     */
    private void parseParameters(JSONObject object) throws JSONException {
        Log.d(TAG, "parse parameters: "+object);
        if (object.has("param")){
            Log.d(TAG, "Ready to parse parameter");
            try {
                Log.d(TAG, "assume its json array with string inside");
                parameters = parseJsonArray(object, "param");
                Log.d(TAG, "parsed parameters = "+parameters);
            } catch (JSONException e){
                try {
                    Log.d(TAG, "assume it's only one string");
                    String param = object.getString("param");
                    if (param.contains("{")){
                        // Text that contains '{' is treated as a serialized object rather than a
                        // plain value, which forces the fallback to key/value parsing.
                        throw new JSONException("contain character '{', it's not string type");
                    }
                    parameters = new ArrayList<String>();
                    parameters.add(param);
                }catch (JSONException e1){
                    Log.d(TAG, "assume it's key value pair");
                    // A JSONException here is not caught locally; it leaves parseParameters and
                    // ends parsing in the constructor.
                    keyValues = parseJsonKeyValues(object, "param");
                }

            }
            Log.d(TAG, "finish parsing parameter");
        }
    }

    /**
     * Accepts an array of single-entry objects, such as [{"a":"1"},{"b":"2"}], or a plain object,
     * such as {"a":"1","b":"2"}; both yield {a=1, b=2}. If a key repeats, the later value
     * overwrites the earlier one in the map.
     */
    private Map<String, String> parseJsonKeyValues(JSONObject object, String key) throws JSONException {
        Log.d(TAG, "parse json key value");
        Map<String, String> keyValues = new HashMap<>();
        JSONArray jsonKeyValues;
        try{
            // array of single-entry objects
            jsonKeyValues = object.getJSONArray(key);
            int arrayCount = jsonKeyValues.length();
            for (int i = 0; i < arrayCount; i++){
                JSONObject keyValue = jsonKeyValues.getJSONObject(i);
                // Only the first name of each array element is read; any other entries in that
                // object are ignored.
                String realKey = keyValue.names().getString(0);
                String realValue = keyValue.getString(realKey);
                keyValues.put(realKey, realValue);
            }
        }catch (JSONException e){
            // plain object
            JSONObject keyValue = object.getJSONObject(key);
            JSONArray names = keyValue.names();
            // names() returns null for an empty object, so the count falls back to 0 and the
            // result is an empty map.
            int arrayCount = names == null ? 0 : names.length();
            for (int i = 0; i < arrayCount; i++){
                String realKey = names.getString(i);
                String realValue = keyValue.getString(realKey);
                keyValues.put(realKey, realValue);
            }
        }
        return keyValues;
    }

    public boolean hasFileList() {
        return fileList != null;
    }

    public List<FileItem> getFileList() {
        return fileList;
    }

    public boolean hasKeyValues() {
        return keyValues != null;
    }

    public Map<String, String> getKeyValues() {
        return keyValues;
    }

    /**
     * Each listing element is expected to be a one-entry object mapping a file name to its date
     * text, such as {"clip.mp4":"<date>"}.
     */
    private void parseListingItem(JSONObject object) throws JSONException {
        fileList = new ArrayList<>();
        if (object.has("listing")){
            JSONArray listings = object.getJSONArray("listing");
            int arrayCount = listings.length();
            for (int i = 0; i < arrayCount; i++){
                JSONObject listing = listings.getJSONObject(i);
                String filename = listing.names().getString(0);
                String date = listing.getString(filename);
                FileItem fileItem = new FileItem(folderName, filename, date);
                fileList.add(fileItem);
            }
        }
    }

    /**
     * Throws as soon as any element's text contains '{'. The list built so far is discarded, which
     * lets parseParameters fall through to its other shapes.
     */
    private List<String> parseJsonArray(JSONObject object, String key) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONArray array = object.getJSONArray(key);
        int length = array.length();
        Log.d(TAG, "parse Json array: size of array = "+length);
        for (int i = 0; i < length; i++){
            if (array.getString(i).contains("{")){
                throw new JSONException("contains character '{', it's not a string type");
            }
            list.add(array.getString(i));
        }
        return list;
    }

    @Override
    public String toString() {
        // Produces a tab-separated summary in which each optional section appears only when its
        // field is set; param is always printed, even as null.
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("\treturn value: " + returnCode)
                .append("\tmessage id: "+ Command.fromInt(messageId))
                .append("\ttype: "+type);
        if (options != null){
            builder.append("\toptions: "+ options.toString());
        }

        if (permission != null){
            builder.append("\tpermission: "+ permission.toString());
        }

        if (fileList != null){
            builder.append("\tfileList: "+fileList.toString());
        }
        if (keyValues != null){
            builder.append("\tkeyValues: "+keyValues.toString());
        }
        builder.append("\tparam: "+parameters)
                .append("\n");
        return builder.toString();
    }

    public boolean hasType(){
        return type != null;
    }

    public boolean hasParameters() {
        return parameters != null;
    }

    public boolean hasPermission() {
        return permission != null;
    }

    public String getPermission() {
        return permission;
    }

    public boolean hasOptions() {
        return options != null;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    int getMessageId(){
        return messageId;
    }

    public String getBrand(){
        return brand;
    }

    public boolean hasBrand(){
        return brand != null;
    }

    public String getModel(){
        return model;
    }

    public boolean hasModel(){
        return model != null;
    }

    public String getVersion(){
        return version;
    }

    public boolean hasVersion(){
        return version != null;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public boolean hasApplicationType(){
        return applicationType != null;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public boolean hasLogoPath() {
        return logoPath != null;
    }

    public boolean hasCurrentPath(){
        return currentPath != null;
    }

    public String getCurrentPath(){
        return currentPath;
    }

    /**
     * Holds one listed file: the folder passed to the parser, the file name, and the time parsed
     * from the listing's date text.
     */
    public static class FileItem{
        /**
         * Milliseconds since the epoch, parsed in the JVM's default time zone; it stays 0 when the
         * date fails to parse.
         */
        public long utcTime;
        public String foldername;
        public String filename;

        public FileItem(String folderName, String filename, String date){
            // The date text must match year-month-day hour:minute:second with 24-hour time, for
            // example "YYYY-MM-DD HH:MM:SS".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            this.foldername = folderName;
            this.filename = filename;
            try {
                // On a ParseException only a stack trace is printed, and construction still
                // completes.
                utcTime = dateFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // Renders as folder:file:millis, so a failed date shows as 0 at the end.
            return foldername +":"+filename+":"+utcTime;
        }
    }

}
