/*
 * Turns one JSON object into a flat, ordered map of string values, and serves them through getters
 * that read fixed keys. Values that are arrays are routed to a hook that ignores them. A missing
 * key, and a value that reads null, both come back as an empty string. TimelineModel builds one of
 * these for each element of its product, order and faq arrays.
 */
package com.developer.webservice.DataModels.messages;

import com.developer.webservice.DataModels.BaseDataModel;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMTimelineInfo extends BaseDataModel {

    /**
     * Assigned only in parse, which runs from the base constructor, so it is set before any getter
     * can be called.
     */
    private Map<String, String> dataValues;

    public DMTimelineInfo(JSONObject jsonObject) throws Exception {
        super(jsonObject);
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {

        // LinkedHashMap keeps the keys in the order the JSON iterator yields them, which is the
        // order getDataValues exposes. A null input leaves the map empty, so every getter returns
        // an empty string.
        this.dataValues = new LinkedHashMap<>();
        if (jsonObject != null) {
            Iterator<String> loop = jsonObject.keys();
            while (loop.hasNext()) {

                String key = loop.next();

                // Array values go to the override below, which stores nothing, so such keys never
                // appear in dataValues and containsKey reports false for them.
                if (jsonObject.opt(key) instanceof JSONArray) {
                    this.parse(key, jsonObject.optJSONArray(key));
                } else {
                    // optString gives the text form of numbers, booleans and nested objects, and a
                    // JSON null is stored as the text null, which getValue later maps to an empty
                    // string.
                    String value = jsonObject.optString(key);
                    this.dataValues.put(key, value);
                }
            }
        }
    }

    @Override
    protected void parse(String key, JSONArray jsonArray) throws Exception {

    }

    /**
     * This is the only way to tell an absent key from one whose value is empty or null, since
     * getValue returns an empty string for all three.
     */
    protected final boolean containsKey(String key) {
        return dataValues.containsKey(key);
    }

    private String getValue(String key) {
        if (dataValues.containsKey(key)) {
            // The text null in any letter case yields an empty string; for example {"price":null}
            // gives getPrice() equal to an empty string.
            if (dataValues.get(key).equalsIgnoreCase("null") || dataValues.get(key).equalsIgnoreCase("NULL")) {
                return "";
            } else {
                return dataValues.get(key);
            }
        } else {
            return "";
        }
    }

    public Map<String, String> getDataValues() {
        return dataValues;
    }

    public String getId() {
        return getValue("id");
    }

    public String getTitle() {
        return getValue("title");
    }

    public String getPrice() {
        return getValue("price");
    }

    public String getSize() {
        return getValue("size");
    }
    public String getImage() {
        return getValue("image");
    }

    public String getUpdate() {
        return getValue("updated_at");
    }

    public String getSizeName() {
        return getValue("sizename");
    }

    public String getOID() {
        return getValue("oid");
    }

    public String getPID() {
        return getValue("pid");
    }
    /**
     * Reads the status key from the parsed map rather than the inherited status field, which this
     * class never sets.
     */
    @Override
    public String getStatus() {
        return getValue("status");
    }
    public String getProduct() {
        return getValue("productname");
    }
    public String getDate() {
        return getValue("date");
    }

    public String getCompany() {
        return getValue("c_company");
    }
    public String getTracking() {
        return getValue("tracking_no");
    }


    public String getQuestion() {
        return getValue("qus");
    }
    public String getAnswer() {
        return getValue("ans");
    }



}
