/*
 * Sends one form-encoded POST per call on a new background thread and reports the outcome through
 * the callback passed to getInstance. The result is posted onto the main looper, so callers may
 * touch views. getInstance builds a fresh handler on each call, which fixes the callback per
 * instance. WebServicePostCall encodes the params with formEncode, reads the body with read and
 * picks onSuccess or onFailure by the status class. The method string is passed back untouched, so
 * one callback can tell its requests apart.
 */
package com.developer.webservice.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts the params form-encoded to the url off the main thread, then hands the body of a 2xx
 * answer to onSuccess, and any other answer or I/O error to onFailure, on the main thread.
 */
public class WebserviceHandler {
    private final WebServiceResponseCallBack mCallBack;

    private WebserviceHandler(WebServiceResponseCallBack callBack) {
        mCallBack = callBack;
    }

    public static WebserviceHandler getInstance(WebServiceResponseCallBack callBack) {
        return new WebserviceHandler(callBack);
    }

    public void WebServicePostCall(Context context, final String method, final String url, final HashMap<String, String> params) {
        // The Handler is bound to the main looper rather than the caller's thread, so both
        // callbacks run on the main thread whichever thread called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // A stalled connect or read raises SocketTimeoutException, which is an
                    // IOException, so it ends in onFailure carrying its toString.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(formEncode(params).getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Integer division groups codes by class: 200 and 299 give 2, 304 gives 3 and
                    // 404 gives 4, so only 2xx counts as success.
                    success = code / 100 == 2;
                    // getErrorStream can be null when the server sent no error body; read turns
                    // that into "".
                    response = read(success ? connection.getInputStream() : connection.getErrorStream());
                    // An error with no body still reports something: a bare 500 becomes "HTTP
                    // 500".
                    if (!success && response.isEmpty()) {
                        response = "HTTP " + code;
                    }
                } catch (IOException e) {
                    response = e.toString();
                }
                // Final copies let the main-thread runnable capture the values.
                final boolean ok = success;
                final String body = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            mCallBack.onSuccess(method, body);
                        } else {
                            mCallBack.onFailure(method, body);
                        }
                    }
                });
            }
        }).start();
    }

    private static String formEncode(HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // HashMap gives no order, so field order in the body can vary. Keys and values are UTF-8
        // URL-encoded and a null value is sent empty, so {name=null, email=a@b} becomes
        // "name=&email=a%40b" or the reverse.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Bytes are collected before decoding, so a multi-byte UTF-8 character split across two
        // 4096-byte reads still decodes whole.
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    public interface WebServiceResponseCallBack {
        void onSuccess(String method, String response);

        void onFailure(String method, String response);
    }
}
