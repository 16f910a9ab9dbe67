/*
 * Tests of the sign-in screen. The sign-in SDK builds its account from the result intent: an
 * intent with "email" and "displayName" extras signs in, and an empty one counts as cancelled.
 * signIn() clicks the button, takes the intent the activity started, and feeds the account back as
 * its result; the tests then wait for the server's login answer to finish the activity.
 */
package app.com.shopkingapp;

import android.app.Activity;
import android.content.Intent;

import com.developer.webservice.reusables.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        Shop.freshPreferences();
    }

    /** Signs in through the launcher with the account that the sign-in result hands back. */
    private LoginActivity signIn(Intent account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSignIn).performClick();
        ShadowActivity shadow = shadowOf(login);
        // receiveResult pairs this intent with the activity's pending request and delivers the
        // account as the onActivityResult data.
        Intent signInIntent = shadow.getNextStartedActivity();
        shadow.receiveResult(signInIntent, Activity.RESULT_OK, account);
        return login;
    }

    @Test
    public void signingInStoresTheServersUserAndOpensHome() throws Exception {
        // A time-based email makes the first sign-in create a new server user.
        String email = "ann" + System.nanoTime() + "@example.org";
        final LoginActivity login = signIn(new Intent().putExtra("email", email).putExtra("displayName", "Ann"));
        // The activity only finishes after the server's login response has been handled.
        Shop.await(() -> login.isFinishing());

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String uid = Shop.pref(Key.USER_ID);
        assertFalse(uid.isEmpty());
        assertEquals("Ann", Shop.pref(Key.USER_NAME));

        // The stored id is cleared and the same email is used again, so the server is expected to
        // hand back the same user id instead of creating a new user.
        Shop.pref(Key.USER_ID, "");
        final LoginActivity again = signIn(new Intent().putExtra("email", email).putExtra("displayName", "Ann"));
        Shop.await(() -> again.isFinishing());
        assertEquals(uid, Shop.pref(Key.USER_ID));
    }

    @Test
    public void aStoredUserGoesStraightHomeAndAFailedSignInStays() throws Exception {
        // An intent without an email is a cancelled sign-in. Draining the looper once lets any
        // queued work run before the test asserts that nothing started and no id was stored.
        LoginActivity cancelled = signIn(new Intent());
        Shop.await(() -> true);
        assertFalse(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        // After the preference reset, a missing USER_ID reads as "" rather than null.
        assertEquals("", Shop.pref(Key.USER_ID));

        // With any stored id, the screen finishes and opens MainActivity during setup itself, so
        // no wait is needed.
        Shop.pref(Key.USER_ID, "7");
        LoginActivity stored = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(stored.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(stored).getNextStartedActivity().getComponent().getClassName());
    }
}
