/*
 * Tests the gift flow of NotificationActivity and the OneSignal open handler. On open a prompt
 * offering +1 appears under the progress dialog. Pressing OK records one click and one impression
 * and stores a balance of 1.00. Coming back to the activity shows a confirmation whose OK finishes
 * it. A separate test checks that an ad with no fill hides the progress dialog and leaves the
 * prompt showing. Opening a notification logs its extra data and action and starts the gift
 * screen.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = Shop.signedInUser();
    }

    private static String circle(AlertDialog dialog) {
        return dialog.<TextView>findViewById(R.id.circularTextView).getText().toString();
    }

    @Test
    public void leavingThroughTheAdEarnsTheGiftPointAndOkClosesTheScreen() throws Exception {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity gift = controller.get();
        // The prompt is the first dialog shown; the latest one is the progress dialog in
        // SmartSuperActivity.mDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("+1", circle(prompt));
        // OK is pressed only after the progress dialog has closed.
        Shop.await(() -> !SmartSuperActivity.mDialog.isShowing());

        prompt.findViewById(R.id.txtOK).performClick();
        ShopServer.User user = Shop.server().user(uid);
        Shop.await(() -> user.clicks == 1 && user.impressions == 1);
        assertEquals("1.00", Shop.pref(Key.TOTAL_POINT));

        // Cycling through pause, stop, restart and resume stands for coming back from the ad,
        // which shows the confirmation.
        controller.pause().stop().restart().start().resume();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+1", circle(confirmation));
        confirmation.findViewById(R.id.txtOK).performClick();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void anAdThatFailsToLoadUncoversThePrompt() throws Exception {
        // The static flag is reset in finally so later tests load ads normally. Idling the main
        // looper lets the load-failure callback run.
        InterstitialAd.noFill = true;
        try {
            Robolectric.buildActivity(NotificationActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            InterstitialAd.noFill = false;
        }
        assertFalse(SmartSuperActivity.mDialog.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void anOpenedNotificationIsLoggedAndOpensTheGiftScreen() throws Exception {
        OSNotificationOpenResult opened = new OSNotificationOpenResult();
        opened.notification.payload.additionalData = new JSONObject().put("customkey", "spring");
        opened.action.type = OSNotificationAction.ActionType.ActionTaken;
        // With ActionTaken and an action id, the handler also logs the pressed button under the
        // OneSignalExample tag.
        opened.action.actionID = "claim";
        OneSignal.openNotification(opened);

        String logs = ShadowLog.getLogsForTag("OneSignalExample").toString();
        assertTrue(logs.contains("customkey set with value: spring"));
        assertTrue(logs.contains("Button pressed with id: claim"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A default result with no data and no action logs no button line yet still opens the gift
        // screen.
        OSNotificationOpenResult plain = new OSNotificationOpenResult();
        ShadowLog.clear();
        OneSignal.openNotification(plain);
        assertFalse(String.valueOf(ShadowLog.getLogsForTag("OneSignalExample")).contains("Button"));
        assertEquals(NotificationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
