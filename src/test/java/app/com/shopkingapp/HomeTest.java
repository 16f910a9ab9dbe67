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
    private String uid;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        uid = Shop.signedInUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsToolbarBannerAndBothTabsAndAsksForTheAddress() throws Exception {
        assertEquals("SHOPKING", main.getSupportActionBar().getTitle());
        assertNotNull(main.<AdView>findViewById(R.id.adView).getBackground());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getCustomView().findViewById(R.id.img1));
        assertNotNull(tabs.getTabAt(1).getCustomView().findViewById(R.id.img2));
        assertNotNull(SmartSuperActivity.mDialog);
        Shop.await(() -> !SmartSuperActivity.mDialog.isShowing());
    }

    @Test
    public void sideMenuShowsThePointsClosesWithBackAndOpensItsEntries() throws Exception {
        Shop.await(() -> "0.00".equals(Shop.pref(Key.TOTAL_POINT)));
        Shop.pref(Key.TOTAL_POINT, "3.25");
        main.findViewById(R.id.sideMenu).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linMenu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linTab).getVisibility());
        assertEquals("3.25", main.findViewById(R.id.linMenu).<TextView>findViewById(R.id.txtUserPoint).getText().toString());
        main.findViewById(R.id.txtBack).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linMenu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linTab).getVisibility());

        main.findViewById(R.id.linContact).performClick();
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
        main.findViewById(R.id.sideMenu).performClick();
        main.findViewById(R.id.imgLogOut).performClick();
        assertEquals("", Shop.pref(Key.USER_ID));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }
}
