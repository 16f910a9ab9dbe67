// Stand-in for the push service's payload (com.onesignal), not the real SDK.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
