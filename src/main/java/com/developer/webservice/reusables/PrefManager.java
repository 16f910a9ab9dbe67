/*
 * Keeps one process-wide wrapper around a private SharedPreferences file, for storing and reading
 * string values by key.
 */
package com.developer.webservice.reusables;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "facetoon-app";

    private static final String IS_LOGIN = "is_login";

    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static PrefManager instance;
    private SharedPreferences pref;

    private SharedPreferences.Editor editor;

    private PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * The context from the first call is the only one used; later calls return the same instance
     * and ignore their argument.
     */
    public static PrefManager getInstance(Context context) {
        if (instance == null)
            return instance = new PrefManager(context);

        return instance;
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true when is_login was never written, so a fresh install reports a first
        // launch.
        return pref.getBoolean(IS_LOGIN, true);
    }

    public void setPreferenceValue(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getPreferenceValue(String key) {
        // A key that was never stored reads as an empty string.
        return pref.getString(key, "");
    }
}
