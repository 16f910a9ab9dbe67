/*
 * Robolectric tests of three screens: the order list, the FAQ list and the contact form. Each test
 * starts from a newly registered, signed-in user, so that user's order list begins empty. Orders
 * are placed over HTTP, and the server's in-memory order maps are edited before the screen loads
 * them. Screens fill in asynchronously, so every check on list rows goes through row(), which uses
 * Shop.await to run the main looper until the server's answer has been bound.
 */
package app.com.shopkingapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        // Clears the preference singleton, registers a user with a fresh email and stores its id
        // under USER_ID, which the screens then read.
        uid = Shop.signedInUser();
    }

    /**
     * The adapter only appears once the server has answered, and RecyclerView only binds positions
     * that are laid out. The method therefore waits for the adapter, scrolls to the position, then
     * waits again because the view holder stays null until a later looper pass.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        Shop.await(() -> list.getAdapter() != null);
        list.scrollToPosition(position);
        Shop.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void ordersListEachOrderWithItsStatusAndDate() throws Exception {
        Shop.post("place_order", "uid", uid, "pid", "1", "size", "M");
        String oid = Shop.post("place_order", "uid", uid, "pid", "3", "size", "Free Size").getJSONObject("data").getString("oid");
        // Index 1 is the second order placed, with pid 3. Changing its map before the activity is
        // built makes the test expect status "1" to show as "Shipped", along with its tracking
        // number and courier.
        Map<String, Object> shipped = Shop.server().user(uid).orders.get(1);
        shipped.put("status", "1");
        shipped.put("tracking_no", "TRK9");
        shipped.put("c_company", "Courier Co");

        // setup() runs create, start and resume; the orders arrive later, which is why row()
        // waits.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.rvOrders);
        View first = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, orders.findViewById(R.id.linNoOrder).getVisibility());
        // The untouched first order is expected to show as "Order No. 1" with status "Processing",
        // and "NA" where it has no tracking number or courier.
        assertEquals("Order No. 1", Shop.text(first, R.id.orderIndex));
        assertEquals("Cotton T-Shirt", Shop.text(first, R.id.pName));
        assertEquals("Processing", Shop.text(first, R.id.status));
        assertEquals("NA", Shop.text(first, R.id.txtTNo));
        assertEquals("NA", Shop.text(first, R.id.cCompany));
        // The order was placed moments ago, so its date is today's, formatted day/month/year, for
        // example 05/03/2024.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Shop.text(first, R.id.date));
        View second = row(list, 1);
        // The second row shows the order id that place_order returned.
        assertEquals(oid, Shop.text(second, R.id.orderId));
        assertEquals("Shipped", Shop.text(second, R.id.status));
        assertEquals("TRK9", Shop.text(second, R.id.txtTNo));
        assertEquals("Courier Co", Shop.text(second, R.id.cCompany));
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyLayout() throws Exception {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The empty layout only becomes visible after the server reports no orders, so the test
        // waits for it rather than asserting at once.
        Shop.await(() -> orders.findViewById(R.id.linNoOrder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.rvOrders).getVisibility());
    }

    @Test
    public void faqArrowsShowAndHideEachAnswer() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = faq.findViewById(R.id.rvFAQ);
        // Three FAQ entries are expected. Answers start collapsed, and the arrow toggles only its
        // own row, switching the drawable between arrow_up and arrow_down, which is read back from
        // the shadow's resource id.
        View second = row(list, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("How do I claim a product?", Shop.text(second, R.id.txtQuestion));
        View answer = second.findViewById(R.id.txtAnswer);
        ImageView arrow = second.findViewById(R.id.imgArrow);
        assertEquals(View.GONE, answer.getVisibility());

        arrow.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(R.drawable.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Row 0 stays collapsed, which shows that expanding is per row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txtAnswer).getVisibility());
        arrow.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(R.drawable.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactUsNamesAnEmptyFieldThenSendsTheMessage() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View send = contact.findViewById(R.id.txtSend);
        // With every field empty, the first check to fail is the full name. After the name and
        // order are filled in, the missing message is reported next.
        send.performClick();
        assertEquals("Please enter full name", ShadowToast.getTextOfLatestToast());
        contact.<EditText>findViewById(R.id.edtFullName).setText("Ann");
        contact.<EditText>findViewById(R.id.edtOrder).setText("4");
        send.performClick();
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());

        contact.<EditText>findViewById(R.id.edtMessage).setText("Where is my order?");
        send.performClick();
        // The send is asynchronous, so the test waits for the confirming toast before checking
        // that the fields were cleared.
        Shop.await(() -> "Email sent to Admin".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Shop.text(contact.getWindow().getDecorView(), R.id.edtMessage));
        assertEquals("", Shop.text(contact.getWindow().getDecorView(), R.id.edtFullName));
        // Takes the last entry because the server is shared across the run, so messages from
        // earlier tests may precede it.
        Map<String, String> kept = Shop.server().messages.get(Shop.server().messages.size() - 1);
        assertEquals(uid, kept.get("uid"));
        assertEquals("4", kept.get("oid"));
        assertEquals("Where is my order?", kept.get("message"));
    }
}
