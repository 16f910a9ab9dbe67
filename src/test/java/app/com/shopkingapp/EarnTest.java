/*
 * Robolectric tests of MainActivity's earn tab against the ShopServer reached through the Shop
 * helpers. They cover the balance and first product on open, the update dialog for a newer app
 * version, the 0.05-point award and product step per next click, and the one-hour block after the
 * 25th impression. setUp signs in a fresh user for each test, and open builds the activity and
 * proceeds once the first product name is shown.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.developer.webservice.reusables.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EarnTest {
    private String uid;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        uid = Shop.signedInUser();
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on the product name makes sure the product answer has arrived before any
        // assertion reads the screen.
        Shop.await(() -> text(R.id.txtPName).equals("Cotton T-Shirt"));
    }

    private String text(int id) {
        return main.<TextView>findViewById(id).getText().toString();
    }

    private String dialogText(int id) {
        return ShadowAlertDialog.getLatestAlertDialog().<TextView>findViewById(id).getText().toString();
    }

    /** The bottom of a view, in the window's pixels. */
    private static int bottom(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // getLocationInWindow gives the top-left corner, so adding the height gives the bottom
        // edge in window pixels.
        return location[1] + view.getHeight();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void earnTabShowsTheFirstProductAndThePoints() throws Exception {
        // The points are posted before open so the first load shows them, formatted to two places
        // as "2.50".
        Shop.post("add_user_point", "uid", uid, "point", "2.5");
        open();
        assertEquals("Price - 10", text(R.id.txtPrice));
        assertEquals("2.50", text(R.id.txtUserPoint));
        assertEquals("2.50", text(R.id.txtTotalClaim));
        // With the server version unchanged, the progress dialog is still the latest dialog, so no
        // update dialog was shown after it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        // 64dp at xhdpi density 2.0 is 128 px; Math.round covers fractional densities.
        int buttonHeight = Math.round(64 * main.getResources().getDisplayMetrics().density);
        View content = main.findViewById(R.id.linContent);
        for (int id : new int[]{R.id.imgPrevious, R.id.imgNext}) {
            View button = main.findViewById(id);
            assertEquals(buttonHeight, button.getHeight());
            // Both arrow buttons must end at or above the bottom of the content area.
            assertTrue(bottom(button) <= bottom(content));
        }
    }

    @Test
    public void aNewerAppVersionShowsTheUpdateDialogWhoseOkOpensTheStore() throws Exception {
        ShopServer server = Shop.server();
        server.appVersion = "1.1";
        try {
            open();
        } finally {
            // Restored in finally, so the server stops reporting 1.1 after this test even if open
            // throws.
            server.appVersion = "1.0";
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.findViewById(R.id.txtOK).performClick();
        assertTrue(!update.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=app.com.shopkingapp", store.getDataString());
    }

    @Test
    public void eachAdClosedEarnsPointsAndShowsTheNextProductWrappingToTheFirst() throws Exception {
        open();
        // Products run in server order and the third click wraps to the first. Each click adds
        // 0.05, giving totals 0.05, 0.10 and 0.15, and the stored impression count 1, 2 and 3.
        String[] next = {"Canvas Sneakers", "Wrist Watch", "Cotton T-Shirt"};
        String[] total = {"0.05", "0.10", "0.15"};
        for (int i = 0; i < 3; i++) {
            final int shown = i;
            main.findViewById(R.id.imgNext).performClick();
            Shop.await(() -> text(R.id.txtUserPoint).equals(total[shown]));
            assertEquals(next[i], text(R.id.txtPName));
            assertEquals(String.valueOf(i + 1), Shop.pref(Key.TOTAL_IMPRESSION));
            assertEquals("+0.05", dialogText(R.id.circularTextView));
            assertEquals(total[i], Shop.pref(Key.TOTAL_POINT));
        }
        // The server's own impression count must also reach 3, since its updates arrive
        // asynchronously.
        Shop.await(() -> Shop.server().user(uid).impressions == 3);
    }

    @Test
    public void anAdClosedWhileTheShopHasNoProductsStillEarns() throws Exception {
        ShopServer server = Shop.server();
        // A copy is taken before clearing, and the list is changed only under the server's lock,
        // then refilled in finally so later tests see all products.
        List<Map<String, Object>> products = new ArrayList<>(server.products);
        synchronized (server) {
            server.products.clear();
        }
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With no product there is no name to wait for, so the wait is on the balance "0.00"
            // instead.
            Shop.await(() -> text(R.id.txtUserPoint).equals("0.00"));
        } finally {
            synchronized (server) {
                server.products.addAll(products);
            }
        }
        main.findViewById(R.id.imgNext).performClick();
        Shop.await(() -> text(R.id.txtUserPoint).equals("0.05"));
        assertEquals("1", Shop.pref(Key.TOTAL_IMPRESSION));
    }

    @Test
    public void the25thImpressionBlocksEarningForAnHourWithACountdown() throws Exception {
        // With the stored count preset to 25, one more click triggers the block. It resets the
        // count to "0", stores an end time and swaps the content for the timer.
        Shop.pref(Key.TOTAL_IMPRESSION, "25");
        open();
        main.findViewById(R.id.imgNext).performClick();
        Shop.await(() -> main.findViewById(R.id.linTimer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.linContent).getVisibility());
        assertEquals("0", Shop.pref(Key.TOTAL_IMPRESSION));
        // The block end is parsed with the same seconds-only pattern. It must lie between 3590000
        // and 3600000 ms ahead; the upper bound holds because dropped milliseconds can only
        // shorten it.
        long blockedFor = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(Shop.pref(Key.BLOCK_TIME)).getTime() - new Date().getTime();
        assertTrue(blockedFor > 3590000 && blockedFor <= 3600000);

        // Advancing the main looper two seconds lets the countdown tick from one hour to 00 hours
        // 59 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00", text(R.id.tv_hour));
        assertEquals("59", text(R.id.tv_minute));
    }
}
