/*
 * Builds one JSON request message as text. A caller gets an instance from create with a fixed
 * message id, sets the fields it needs through chained setters, then calls build. The message id
 * and token are always written, with the token as 0 if never set; each other field is written only
 * when it holds a non-null value.
 */
package com.lantanex.communication.v2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonBuilder {

    /**
     * The constructor is private, so this package-level factory is the only way to obtain a
     * builder.
     */
    static JSonBuilder create(int messageId) {
        return new JSonBuilder(messageId);
    }

    private final int messageId;

    private int token;
    private String type;
    private String param;
    private Integer rval;
    private Integer offset;
    private Integer fetchSize;
    private Integer totalSize;
    private String md5sum;

    private JSonBuilder(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public JSonBuilder setToken(int token) {
        this.token = token;
        return this;
    }

    public JSonBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public JSonBuilder setParam(String param) {
        this.param = param;
        return this;
    }

    public JSonBuilder setRval(Integer value) {
        this.rval = value;
        return this;
    }

    public JSonBuilder setOffset(Integer value) {
        this.offset = value;
        return this;
    }

    public JSonBuilder setFetchSize(Integer value) {
        this.fetchSize = value;
        return this;
    }

    public JSonBuilder setTotalSize(Integer value) {
        this.totalSize = value;
        return this;
    }

    public JSonBuilder setMd5sum(String value) {
        this.md5sum = value;
        return this;
    }

    /**
     * Two keys differ from the field names: fetchSize is written as "fetch_size" and totalSize as
     * "size". On a JSONException the stack trace is printed and the preset empty string is
     * returned.
     */
    public String build() {
        String json = "";
        JSONArray jsonArr = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msg_id", messageId);
            jsonObj.put("token", token);
            if (type != null) jsonObj.put("type", type);
            if (param != null) jsonObj.put("param", param);
            if (rval != null) jsonObj.put("rval", rval);
            if (offset != null) jsonObj.put("offset", offset);
            if (fetchSize != null) jsonObj.put("fetch_size", fetchSize);
            if (totalSize != null) jsonObj.put("size", totalSize);
            if (md5sum != null) jsonObj.put("md5sum", md5sum);

            // The object is placed in a one-element array and read back from index 0 with
            // getString to produce the returned text.
            jsonArr.put(jsonObj);

            json = jsonArr.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
