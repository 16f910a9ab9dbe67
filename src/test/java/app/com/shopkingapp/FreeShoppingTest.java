/*
 * Tests the shop tab of MainActivity for a user holding 12 points. The grid shows three products
 * in two columns, and each cell's label is chosen by comparing the balance with the price. The
 * product dialog requires a size, and a claim the balance cannot cover switches to the earn tab. A
 * covered claim opens an address form whose submission places the order, deducts points and starts
 * OrderActivity. setUp posts the points, waits for them in preferences, selects tab 1 and waits
 * until the second cell is bound.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.developer.webservice.reusables.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeShoppingTest {
    private String uid;
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        uid = Shop.signedInUser();
        Shop.post("add_user_point", "uid", uid, "point", "12");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The balance must be stored before the grid binds, since cell labels compare it with each
        // price.
        Shop.await(() -> "12.00".equals(Shop.pref(Key.TOTAL_POINT)));
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        grid = main.findViewById(R.id.rvShop);
        // findViewHolderForAdapterPosition returns null for unbound positions, so cell(1) is only
        // usable once this wait ends.
        Shop.await(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(1) != null);
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private AlertDialog openProduct(int position) throws Exception {
        cell(position).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView sizes = dialog.findViewById(R.id.rvSize);
        // The size list inside the dialog binds asynchronously; callers need row 0 before clicking
        // sizes.
        Shop.await(() -> sizes.findViewHolderForAdapterPosition(0) != null);
        return dialog;
    }

    @Test
    public void theGridOffersClaimOrEarnByTheBalance() {
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Cotton T-Shirt", Shop.text(cell(0), R.id.txtPName));
        // Product 0 costs 10 and the balance is 12, so its cell offers Claim Now. Product 1 costs
        // 13, more than 12, so it offers earning.
        assertEquals("10 Points", Shop.text(cell(0), R.id.txtPrice));
        assertEquals("Claim Now", Shop.text(cell(0), R.id.txtHeading));
        assertEquals("EARN POINTS", Shop.text(cell(1), R.id.txtHeading));
        assertEquals("TO GET THIS PRODUCT FREE", Shop.text(cell(1), R.id.txtEText));
        assertEquals("You have 12 points", Shop.text(cell(1), R.id.txtTotalPoint));
    }

    @Test
    public void anEmptyBalanceOffersEarningInTheGridAndTheDialog() throws Exception {
        // An empty stored balance behaves like zero: product 0 at 10 points flips to EARN POINTS
        // once notifyDataSetChanged rebinds the cells.
        Shop.pref(Key.TOTAL_POINT, "");
        grid.getAdapter().notifyDataSetChanged();
        Shop.await(() -> "EARN POINTS".equals(Shop.text(cell(0), R.id.txtHeading)));
        AlertDialog dialog = openProduct(0);
        // The dialog names the product's full price, 10, not the shortfall.
        assertEquals("Please Earn 10 Points\nTo Get This Product Free", Shop.text(dialog.getWindow().getDecorView(), R.id.txtClaim));
    }

    @Test
    public void theProductDialogWantsASizeAndSendsAShortUserToEarn() throws Exception {
        AlertDialog dialog = openProduct(0);
        assertEquals(4, dialog.<RecyclerView>findViewById(R.id.rvSize).getAdapter().getItemCount());
        // Claiming with no size chosen reveals the size hint and keeps the dialog open.
        dialog.findViewById(R.id.txtClaim).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtSize).getVisibility());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        AlertDialog tooDear = openProduct(1);
        assertEquals("Please Earn 13 Points\nTo Get This Product Free", Shop.text(tooDear.getWindow().getDecorView(), R.id.txtClaim));
        tooDear.findViewById(R.id.txtClaim).performClick();
        assertFalse(tooDear.isShowing());
        // Claiming a product dearer than the balance closes the dialog and selects tab 0, the earn
        // tab.
        assertEquals(0, main.<TabLayout>findViewById(R.id.tabs).getSelectedTabPosition());
    }

    @Test
    public void claimingPlacesTheOrderTakesThePointsAndOpensTracking() throws Exception {
        AlertDialog product = openProduct(0);
        RecyclerView sizes = product.findViewById(R.id.rvSize);
        // Size row 1 is chosen; the order later records it as "M".
        sizes.findViewHolderForAdapterPosition(1).itemView.performClick();
        product.findViewById(R.id.txtClaim).performClick();
        assertFalse(product.isShowing());

        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        View form = address.getWindow().getDecorView();
        assertEquals("Cotton T-Shirt", Shop.text(form, R.id.pName));
        assertEquals("10 Points", Shop.text(form, R.id.productPrice));
        assertEquals("12 Points", Shop.text(form, R.id.earnPoint));
        String[] ids = {"edtFullName", "edtEmail", "edtMobile", "edtPincode", "edtCity", "edtAddress1", "edtState", "edtCountry"};
        for (String id : ids) {
            // Fields are found by resource name. edtAddress2 is left out, and the claim still
            // succeeds without it.
            form.<EditText>findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).setText("x " + id);
        }
        // A mobile of one space is rejected with a toast, so blank-only input counts as missing.
        form.<EditText>findViewById(R.id.edtMobile).setText(" ");
        address.findViewById(R.id.txtClaim).performClick();
        assertEquals("Please Enter Mobile", ShadowToast.getTextOfLatestToast());

        form.<EditText>findViewById(R.id.edtMobile).setText("5550100");
        address.findViewById(R.id.txtClaim).performClick();
        // 12 points minus the 10-point price leaves "2.00".
        Shop.await(() -> "2.00".equals(Shop.pref(Key.TOTAL_POINT)));
        Shop.await(() -> "x edtCountry".equals(Shop.pref(Key.COUNTRY)));
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), tracking.getComponent().getClassName());

        ShopServer.User user = Shop.server().user(uid);
        Map<String, Object> order = user.orders.get(0);
        // The tracking intent carries the server's order id under "orderid".
        assertEquals(order.get("oid"), tracking.getStringExtra("orderid"));
        assertEquals("M", order.get("size"));
        assertEquals("Cotton T-Shirt", order.get("productname"));
        assertEquals("5550100", user.address.get("mobile"));
        assertEquals("2.00", user.points.setScale(2).toPlainString());
    }
}
