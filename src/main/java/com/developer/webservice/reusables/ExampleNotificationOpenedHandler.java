/*
 * Handles a tap on a OneSignal push notification. It logs an optional customkey value from the
 * payload's extra data, and logs the button id when an action button was pressed. In every case it
 * then opens NotificationActivity through the application object.
 */
package com.developer.webservice.reusables;

import android.content.Intent;
import android.util.Log;

import app.com.shopkingapp.NotificationActivity;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if (data != null){
            // A null fallback means the log line appears only when customkey is present.
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
        }

        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

        // Open the notification screen
         Intent intent = new Intent(SmartApplication.REF_SMART_APPLICATION, NotificationActivity.class);
         // NEW_TASK is required because the activity is started from the application context
         // rather than an activity. REORDER_TO_FRONT brings an existing NotificationActivity
         // forward instead of stacking another one.
         intent.setFlags(
             Intent.FLAG_ACTIVITY_NEW_TASK
             | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         SmartApplication.REF_SMART_APPLICATION.startActivity(intent);
    }
}
