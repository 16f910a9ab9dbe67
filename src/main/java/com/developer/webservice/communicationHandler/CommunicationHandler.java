/*
 * Turns each API call into a POST through WebserviceHandler, then hands the reply back to the
 * callback it was created with. Every callFor method posts to BASE_URL plus an endpoint name, and
 * passes that same name as the method tag. The handler then echoes the tag into onSuccess or
 * onFailure. onSuccess parses the body as JSON and forwards it, or reports a failure when parsing
 * fails.
 */
package com.developer.webservice.communicationHandler;

import android.content.Context;
import android.util.Log;

import com.developer.webservice.reusables.Const;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.developer.webservice.webservice.WebserviceHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each API request through WebserviceHandler and passes the result to the callback that
 * getInstance was given for that request.
 */
public class CommunicationHandler implements WebserviceHandler.WebServiceResponseCallBack {
    /**
     * Each getInstance call makes its own handler, so requests in flight from several screens
     * each answer the screen that made them.
     */
    private final CommunicationHandlerCallBack mCallback;

    private CommunicationHandler(CommunicationHandlerCallBack callback) {
        mCallback = callback;
    }

    /**
     * Despite the name, this creates a new handler on each call; the synchronized keyword only
     * serialises the creation.
     */
    public static synchronized CommunicationHandler getInstance(CommunicationHandlerCallBack callback) {

        return new CommunicationHandler(callback);
    }


    public void callForLogin(Context context, HashMap<String, String> params) {
        // The first argument is the tag returned in the callbacks, and the URL is BASE_URL plus
        // that same name. This lets a caller that made several requests tell the replies apart by
        // comparing the tag with the Const value.
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.LOGIN_API,Const.BASE_URL+Const.LOGIN_API, params);
    }



    public void callForAllProduct(Context context, HashMap<String, String> params) {
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.ALL_PRODUCT,Const.BASE_URL+Const.ALL_PRODUCT, params);
    }

    public void callForContactUs(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.CONTACT_US);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.CONTACT_US,Const.BASE_URL+Const.CONTACT_US, params);
    }
    public void callForOrders(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.GET_ORDER);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.GET_ORDER,Const.BASE_URL+Const.GET_ORDER, params);
    }
    public void callForPlaceOrders(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.PLACE_ORDER);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.PLACE_ORDER,Const.BASE_URL+Const.PLACE_ORDER, params);
    }
    public void callForAddAddress(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.ADD_ADDRESS);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.ADD_ADDRESS,Const.BASE_URL+Const.ADD_ADDRESS, params);
    }
    public void callForIsAddress(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.IS_ADDRESS);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.IS_ADDRESS,Const.BASE_URL+Const.IS_ADDRESS, params);
    }
    public void callForGetFAQ(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.GET_FAQ);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.GET_FAQ,Const.BASE_URL+Const.GET_FAQ, params);
    }
    public void callForAddPoint(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.ADD_POINT);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.ADD_POINT,Const.BASE_URL+Const.ADD_POINT, params);
    }
    public void callForUpdateImpression(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForUpdateImpression " + Const.BASE_URL+Const.IMPRESSION);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.IMPRESSION,Const.BASE_URL+Const.IMPRESSION, params);
    }
    public void callForUpdateClick(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForUpdateClick " + Const.BASE_URL+Const.CLICK);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.CLICK,Const.BASE_URL+Const.CLICK, params);
    }
    public void callForRemovePoint(Context context, HashMap<String, String> params) {
        Log.e("Communication ", " callForContactUs " + Const.BASE_URL+Const.REMOVE_USER_POINT);
        WebserviceHandler.getInstance(this).WebServicePostCall(context, Const.REMOVE_USER_POINT,Const.BASE_URL+Const.REMOVE_USER_POINT, params);
    }


    /**
     * Returns whichever activity ran onCreate most recently, which may not be the one on screen.
     */
    public Context getContext() {
        return SmartSuperActivity.currentRef;
    }

    @Override
    public void onSuccess(String method, String response) {

        // With no callback, the reply is dropped without being parsed.
        if (mCallback != null) {

            try {

                // Every occurrence of the substring string is removed, including any inside field
                // values; for example, a body of string{"status":"1"} becomes {"status":"1"},
                // which parses.
                String main_response = response.replace("string", "");
                JSONObject jsonObject = new JSONObject(main_response);

                // The status flag is always true here; a success only means the body parsed as
                // JSON.
                mCallback.successCBWithMethod(method, jsonObject, true);
            } catch (JSONException e) {
                e.printStackTrace();
                // The progress dialog is hidden before reporting, and the callback receives the
                // raw response, not the stripped text.
                SmartSuperActivity.hideProgressDialog();
                mCallback.failureCBWithMethod(method, response);
            }
        }
    }

    @Override
    public void onFailure(String method, String response) {
        // Unlike the parse-error path, this does not hide the progress dialog, so the callback
        // must do it.
        if (mCallback != null) {
            mCallback.failureCBWithMethod(method, response);
        }
    }

    /**
     * In both methods, method is the endpoint name from Const that was passed when the request was
     * made.
     */
    public interface CommunicationHandlerCallBack {
        void successCBWithMethod(String method, JSONObject response, boolean status);

        void failureCBWithMethod(String method, String response);
    }
}
