/*
 * Reads the data object of a response and sorts its product, order and faq arrays into three lists
 * of DMTimelineInfo, one entry per array element. The base constructor calls parse, which creates
 * the lists and walks the keys of data, dispatching array values to the keyed array parse. For
 * example, data {"product":[{…},{…}],"faq":[{…}]} yields two timeline entries, one FAQ entry and
 * an empty order list.
 */
package com.developer.webservice.DataModels.messages;

import com.developer.webservice.DataModels.BaseDataModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimelineModel extends BaseDataModel {

    private ArrayList<DMTimelineInfo> mTimelineList;
    private ArrayList<DMTimelineInfo> mOrderList;
    private ArrayList<DMTimelineInfo> mFAQList;

    public TimelineModel(JSONObject jsonObject) throws Exception {
        super(jsonObject);
    }

    private void initializeLists(){
        mTimelineList=new ArrayList<>();
        mOrderList=new ArrayList<>();
        mFAQList=new ArrayList<>();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        // The lists are created here, inside parse, because the base constructor runs parse before
        // this class's constructor body. They therefore exist and are empty even when the JSON or
        // its data object is missing.
        initializeLists();

        if (jsonObject != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                Iterator<String> loop = dataObject.keys();
                while (loop.hasNext()) {
                    String key = loop.next();

                    // Only array and object values are dispatched; plain values directly under
                    // data are skipped.
                    if (dataObject.opt(key) instanceof JSONArray) {
                        parse(key, dataObject.optJSONArray(key));
                    } else if (dataObject.opt(key) instanceof JSONObject) {
                        parse(key, dataObject.optJSONObject(key));
                    }
                }
            }
        }
    }

    @Override
    protected void parse(String key, JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and DMTimelineInfo
            // then builds an empty map whose getters all return an empty string.
            JSONObject internalObject = jsonArray.optJSONObject(i);


            // Elements under any other key are dropped.
            switch (key) {
                case "product":
                    mTimelineList.add(new DMTimelineInfo(internalObject));
                    break;
                case "order":
                    mOrderList.add(new DMTimelineInfo(internalObject));
                    break;
                case "faq":
                    mFAQList.add(new DMTimelineInfo(internalObject));
                    break;

            }

        }
    }

    @Override
    protected void parse(String key, JSONObject jsonObject) throws Exception {
        // No cases, so object values under data contribute nothing to the model.
        switch (key) {

        }
    }

    /**
     * Returns the live list, never null after construction, so changes made by callers show up in
     * later reads.
     */
    public ArrayList<DMTimelineInfo> getTimelineList() {
        return mTimelineList;
    }

    public ArrayList<DMTimelineInfo> getOrderList() {
        return mOrderList;
    }

    public ArrayList<DMTimelineInfo> getFAQList() {
        return mFAQList;
    }


}
