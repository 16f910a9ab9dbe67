// Stand-in for the push service's notification (com.onesignal), not the real SDK.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
