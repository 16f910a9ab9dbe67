/*
 * Tests MainActivity's home screen as a signed-in user. It covers the toolbar, banner and two
 * custom tabs, copying the server's saved address into preferences, the side menu and its entries,
 * and address validation and saving. It also checks that signing out clears the user id but keeps
 * the address preferences until the next user's answer replaces them. open and assertAddress are
 * shared by every test, and ADDRESS_KEYS and ADDRESS_FIELDS must stay index-aligned because
 * assertAddress pairs them by position.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Index i of this array and of ADDRESS_FIELDS name the same value, e.g. index 2 is Key.MOBILE
     * and edtMobile.
     */
    private static final Key[] ADDRESS_KEYS = {Key.NAME, Key.EMAIL, Key.MOBILE, Key.PINCODE, Key.CITY,
            Key.ADDRESS_1, Key.ADDRESS_2, Key.STATE, Key.COUNTRY};
    private static final int[] ADDRESS_FIELDS = {R.id.edtFullName, R.id.edtEmail, R.id.edtMobile, R.id.edtPincode,
            R.id.edtCity, R.id.edtAddress1, R.id.edtAddress2, R.id.edtState, R.id.edtCountry};
    private String uid;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        uid = Shop.signedInUser();
    }

    /** Opens home and waits for the answer to the is_address request that it makes on open. */
    private void open() throws Exception {
        // A sentinel that no real answer holds. The wait ends once the answer overwrites it, even
        // with an empty country, as after sign-out.
        Shop.pref(Key.COUNTRY, "not yet");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shop.await(() -> !"not yet".equals(Shop.pref(Key.COUNTRY)));
    }

    /** The preferences and the side menu's address dialog hold these values, in ADDRESS_KEYS order. */
    private void assertAddress(String... values) {
        // The address entry lives in the side menu, so the menu is opened first.
        main.findViewById(R.id.sideMenu).performClick();
        main.findViewById(R.id.linAddress).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only as many keys as values given are checked; both callers pass all nine.
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], Shop.pref(ADDRESS_KEYS[i]));
            assertEquals(values[i], dialog.<EditText>findViewById(ADDRESS_FIELDS[i]).getText().toString());
        }
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsToolbarBannerAndBothTabsAndStoresTheServersAddress() throws Exception {
        // The full address is posted before open so home fetches it on its first load.
        Shop.post("add_address", "uid", uid, "name", "Ann Lee", "email", "ann@example.org", "mobile", "5550100",
                "pincode", "12345", "city", "Dover", "address_1", "1 Main St", "address_2", "Flat 2",
                "state", "Kent", "country", "UK");
        open();
        assertEquals("SHOPKING", main.getSupportActionBar().getTitle());
        assertNotNull(main.<AdView>findViewById(R.id.adView).getBackground());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getCustomView().findViewById(R.id.img1));
        assertNotNull(tabs.getTabAt(1).getCustomView().findViewById(R.id.img2));
        assertNotNull(SmartSuperActivity.mDialog);
        // The progress dialog must have closed once loading finished.
        Shop.await(() -> !SmartSuperActivity.mDialog.isShowing());
        assertAddress("Ann Lee", "ann@example.org", "5550100", "12345", "Dover", "1 Main St", "Flat 2", "Kent", "UK");
    }

    @Test
    public void sideMenuShowsThePointsClosesWithBackAndOpensItsEntries() throws Exception {
        open();
        // The initial "0.00" must arrive first; otherwise the balance answer could overwrite the
        // 3.25 set next.
        Shop.await(() -> "0.00".equals(Shop.pref(Key.TOTAL_POINT)));
        Shop.pref(Key.TOTAL_POINT, "3.25");
        main.findViewById(R.id.sideMenu).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linMenu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linTab).getVisibility());
        // The menu shows the stored balance as it stands, "3.25".
        assertEquals("3.25", main.findViewById(R.id.linMenu).<TextView>findViewById(R.id.txtUserPoint).getText().toString());
        main.findViewById(R.id.txtBack).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linMenu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linTab).getVisibility());

        main.findViewById(R.id.linContact).performClick();
        // Each entry starts an activity, and nextStarted consumes one started intent per call.
        assertEquals(ContactUsActivity.class.getName(), nextStarted());
        main.findViewById(R.id.linFAQ).performClick();
        assertEquals(FAQActivity.class.getName(), nextStarted());
        main.findViewById(R.id.linOrder).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted());
        main.findViewById(R.id.imgGift).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStarted());
        main.findViewById(R.id.linAddress).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void savingTheAddressNamesAnEmptyFieldThenStoresTheServersCopy() throws Exception {
        open();
        // The dialog prefills from preferences. The name comes through, while the empty city
        // triggers "Please Enter city" and keeps the dialog open.
        Shop.pref(Key.NAME, "Ann Lee");
        Shop.pref(Key.CITY, "");
        main.findViewById(R.id.linAddress).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ann Lee", dialog.<EditText>findViewById(R.id.edtFullName).getText().toString());
        String[][] fields = {{"edtEmail", "ann@example.org"}, {"edtMobile", "5550100"}, {"edtPincode", "12345"},
                {"edtAddress1", "1 Main St"}, {"edtState", "Kent"}, {"edtCountry", "UK"}};
        for (String[] field : fields) {
            dialog.<EditText>findViewById(main.getResources().getIdentifier(field[0], "id", main.getPackageName())).setText(field[1]);
        }
        dialog.findViewById(R.id.txtClaim).performClick();
        assertEquals("Please Enter city", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.<EditText>findViewById(R.id.edtCity).setText("Dover");
        dialog.findViewById(R.id.txtClaim).performClick();
        // A stored country of "UK" means the server's copy was written back; the prefilled name
        // also reached the server.
        Shop.await(() -> "UK".equals(Shop.pref(Key.COUNTRY)));
        assertTrue(!dialog.isShowing());
        Map<String, String> saved = Shop.server().user(uid).address;
        assertEquals("Dover", saved.get("city"));
        assertEquals("Ann Lee", saved.get("name"));
        assertEquals("Dover", Shop.pref(Key.CITY));
        assertEquals("1 Main St", Shop.pref(Key.ADDRESS_1));
    }

    @Test
    public void signingOutClearsTheUserAndReturnsToLogin() throws Exception {
        Shop.post("add_address", "uid", uid, "name", "Ann Lee", "city", "Dover");
        open();
        main.findViewById(R.id.sideMenu).performClick();
        main.findViewById(R.id.imgLogOut).performClick();
        // Sign-out clears only the user id: the stored city "Dover" survives.
        assertEquals("", Shop.pref(Key.USER_ID));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
        assertEquals("Dover", Shop.pref(Key.CITY));

        Shop.signedInUser();
        open();
        // The next user has no saved address, so its answer overwrites all nine preferences and
        // fields with "".
        assertAddress("", "", "", "", "", "", "", "", "");
    }
}
