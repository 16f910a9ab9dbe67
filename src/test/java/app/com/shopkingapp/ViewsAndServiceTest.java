/*
 * Checks shared UI pieces and the web-service layer. setUp registers a fresh signed-in user and
 * builds a contact screen, which serves as the Context for inflating views and making service
 * calls. The first test covers the static progress dialog and the custom views; the second records
 * CommunicationHandler callbacks to confirm that both success and failure arrive on the main
 * thread.
 */
package app.com.shopkingapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.SmartSuperActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndServiceTest {
    /**
     * Serves only as a context; its own behaviour is not under test here.
     */
    private ContactUsActivity activity;

    @Before
    public void setUp() throws Exception {
        Shop.signedInUser();
        activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
    }

    @Test
    public void theProgressDialogAndTheCustomViewsShow() throws Exception {
        // The dialog is held in a static field on SmartSuperActivity, and its content's first
        // child is expected to be a ProgressBar.
        SmartSuperActivity.showProgressDialog();
        assertTrue(SmartSuperActivity.mDialog.isShowing());
        assertTrue(((FrameLayout) SmartSuperActivity.mDialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        SmartSuperActivity.hideProgressDialog();
        // Hiding may finish on a later looper pass, so the test waits for it rather than asserting
        // at once.
        Shop.await(() -> !SmartSuperActivity.mDialog.isShowing());

        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        View earn = inflater.inflate(R.layout.fragment_earntab, parent, false);
        assertTrue(earn.findViewById(R.id.circularTextView) instanceof CircularTextView);
        CircularTextView circle = inflater.inflate(R.layout.custom_alert_dialog_point, parent, false).findViewById(R.id.circularTextView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888));
        // Two full measure, layout and draw passes at 160×160 px; afterwards no layout may be
        // pending, which shows that drawing does not keep requesting layout.
        for (int frame = 0; frame < 2; frame++) {
            circle.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
            circle.layout(0, 0, 160, 160);
            circle.draw(canvas);
        }
        assertFalse(circle.isLayoutRequested());
        TextView bold = earn.findViewById(R.id.txtPName);
        assertTrue(bold instanceof CustomFontTextView);
        // The custom bold view must carry a typeface other than the default one.
        assertNotEquals(Typeface.DEFAULT, bold.getTypeface());
        assertTrue(earn.findViewById(R.id.txtPrice) instanceof CustomFontTextViewLight);

        View cell = inflater.inflate(R.layout.item_shop, parent, false);
        assertTrue(cell instanceof SquareLayout);
        // The width is fixed at 300 and the height left unspecified; the square cell is expected
        // to measure its height as 300 too.
        cell.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, cell.getMeasuredHeight());
    }

    /**
     * Logs each callback as "success <method>" or "failure <method>", adding " on main" when it
     * runs on the main looper, and keeps the last success response for parsing.
     */
    static class Recorder implements CommunicationHandler.CommunicationHandlerCallBack {
        final List<String> calls = new ArrayList<>();
        JSONObject response;

        @Override
        public void successCBWithMethod(String method, JSONObject response, boolean status) {
            calls.add("success " + method + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            this.response = response;
        }

        @Override
        public void failureCBWithMethod(String method, String response) {
            calls.add("failure " + method + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
        }
    }

    @Test
    public void theWebServiceLayerPostsAndAnswersOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        // An empty parameter map is enough for get_faq. The three parsed entries match the three
        // FAQ rows that ScreensTest expects.
        CommunicationHandler.getInstance(recorder).callForGetFAQ(activity, new HashMap<String, String>());
        Shop.await(() -> !recorder.calls.isEmpty());
        assertEquals("success get_faq on main", recorder.calls.get(0));
        assertEquals(3, new TimelineModel(recorder.response).getFAQList().size());

        HashMap<String, String> notANumber = new HashMap<>();
        notANumber.put("uid", Shop.signedInUser());
        // A non-numeric point value is expected to produce the failure callback, on the main
        // thread, and no success callback.
        notANumber.put("point", "many");
        CommunicationHandler.getInstance(recorder).callForAddPoint(activity, notANumber);
        Shop.await(() -> recorder.calls.size() == 2);
        assertEquals("failure add_user_point on main", recorder.calls.get(1));
        assertFalse(recorder.calls.contains("success add_user_point on main"));
    }
}
