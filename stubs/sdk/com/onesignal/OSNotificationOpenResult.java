// Stand-in for the push service's opened-notification result (com.onesignal), not the real SDK.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();
}
