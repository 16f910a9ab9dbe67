/*
 * Checks that the app's Application is a SmartApplication whose static reference is that same
 * instance, that the launcher intent resolves to the sign-in screen, and that the sign-in button
 * is labelled as expected.
 */
package app.com.shopkingapp;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.developer.webservice.reusables.SmartApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Shop.freshPreferences();
    }

    @Test
    public void theApplicationStartsAndItsLauncherIsTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartApplication);
        assertSame(RuntimeEnvironment.getApplication(), SmartApplication.REF_SMART_APPLICATION);

        // setPackage limits resolution to this app's manifest, so another launcher activity cannot
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("app.com.shopkingapp");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Sign in with Google", ((android.widget.TextView) login.findViewById(R.id.txtSignIn)).getText().toString());
    }
}
