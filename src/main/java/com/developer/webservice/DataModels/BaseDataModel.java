/*
 * Base for response models: the constructor hands the JSON to the subclass's parse, and the two
 * keyed parse hooks do nothing unless overridden.
 */
package com.developer.webservice.DataModels;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseDataModel implements Serializable {
    protected String status;
    protected String message;

    /**
     * parse runs inside this constructor, before subclass field initializers run, so a subclass
     * field with an initializer would overwrite what parse stored.
     */
    public BaseDataModel(JSONObject jsonObject) throws Exception {
        parse(jsonObject);
    }

    protected abstract void parse(JSONObject jsonObject) throws Exception;

    protected void parse(String key, JSONArray jsonArray) throws Exception {
    }

    protected void parse(String key, JSONObject jsonObject) throws Exception {
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
