// Stand-in for the push service's notification action (com.onesignal), not the real SDK.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type = ActionType.Opened;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }
}
