/*
 * Unit tests of parsing and display rules, each starting from fresh preferences. They check how
 * TimelineModel splits the arrays under data, how DMTimelineInfo reads null, missing and
 * non-string values, and which status word and date format OrderAdapter shows. A last test checks
 * that a stored block time inside the hour blocks MainActivity and a past one is cleared.
 */
package app.com.shopkingapp;

import android.view.View;
import android.widget.FrameLayout;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.reusables.Key;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        Shop.freshPreferences();
    }

    @Test
    public void timelineModelSortsTheArraysUnderDataByKey() throws Exception {
        // Keys are unquoted, which org.json accepts. product fills the timeline list, order the
        // order list and faq the FAQ list. The non-object 5 still counts as a FAQ entry with an
        // empty question.
        TimelineModel model = new TimelineModel(new JSONObject("{data:{product:[{id:1},{id:2}], order:[{oid:7}],"
                + " faq:[{qus:q}, 5], banner:[{id:9}], user_point:'3', address:{city:x}}}"));
        assertEquals(2, model.getTimelineList().size());
        assertEquals("2", model.getTimelineList().get(1).getId());
        assertEquals("7", model.getOrderList().get(0).getOID());
        assertEquals(2, model.getFAQList().size());
        assertEquals("", model.getFAQList().get(1).getQuestion());

        // Without data every list is empty, not null.
        TimelineModel empty = new TimelineModel(new JSONObject("{status:false}"));
        assertEquals(0, empty.getTimelineList().size() + empty.getOrderList().size() + empty.getFAQList().size());
    }

    @Test
    public void dmTimelineInfoReadsNullAndMissingValuesAsEmpty() throws Exception {
        DMTimelineInfo info = new DMTimelineInfo(new JSONObject("{title:'null', price:NULL, size:'Null', image:null,"
                + " status:3, qus:'nullable', sizename:['S']}"));
        assertEquals("", info.getTitle());
        assertEquals("", info.getPrice());
        assertEquals("", info.getSize());
        assertEquals("", info.getImage());
        assertEquals("", info.getAnswer());
        assertEquals("3", info.getStatus());
        assertEquals("nullable", info.getQuestion());
        assertEquals("", info.getSizeName());
        assertFalse(info.getDataValues().containsKey("sizename"));
    }

    private View bindOrder(String status, String date) throws Exception {
        ArrayList<DMTimelineInfo> orders = new ArrayList<>();
        orders.add(new DMTimelineInfo(new JSONObject().put("status", status).put("date", date)));
        OrderAdapter adapter = new OrderAdapter(orders, RuntimeEnvironment.getApplication());
        OrderAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void ordersShowTheirStatusWordAndTheDateAsDayMonthYear() throws Exception {
        Robolectric.buildActivity(ContactUsActivity.class).setup();
        // "" and "0" map to Processing, 1 to Shipped, 2 to Cancel and 3 to Completed; an unknown
        // code such as 9 shows nothing.
        String[][] words = {{"", "Processing"}, {"0", "Processing"}, {"1", "Shipped"}, {"2", "Cancel"}, {"3", "Completed"}, {"9", ""}};
        for (String[] word : words) {
            assertEquals(word[1], Shop.text(bindOrder(word[0], "2026-03-05"), R.id.status));
        }
        // yyyy-MM-dd is shown as dd/MM/yyyy, so 2026-03-05 becomes 05/03/2026; an unparseable date
        // shows "".
        assertEquals("05/03/2026", Shop.text(bindOrder("0", "2026-03-05"), R.id.date));
        assertEquals("", Shop.text(bindOrder("0", "5 March"), R.id.date));
    }

    @Test
    public void aBlockTimeWithinTheHourBlocksAndAPastOneIsCleared() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Shop.signedInUser();
        // A block ending 30 minutes ahead shows the timer and hides the content.
        Shop.pref(Key.BLOCK_TIME, format.format(new Date(System.currentTimeMillis() + 30 * 60000)));
        MainActivity blocked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.linTimer).getVisibility());
        assertEquals(View.GONE, blocked.findViewById(R.id.linContent).getVisibility());

        // A block that ended a minute ago shows the content and is cleared from preferences.
        Shop.pref(Key.BLOCK_TIME, format.format(new Date(System.currentTimeMillis() - 60000)));
        MainActivity free = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, free.findViewById(R.id.linTimer).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.linContent).getVisibility());
        assertEquals("", Shop.pref(Key.BLOCK_TIME));
    }
}
