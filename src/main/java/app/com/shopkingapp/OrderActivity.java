/*
 * Shows the order history for the user id kept in preferences. onCreate styles the toolbar, loads
 * a banner ad, binds the views through initComponets and then sends the order request. The result
 * comes back through the CommunicationHandler callbacks implemented here. On success the response
 * is parsed into a list, wrapped in a new OrderAdapter, and either the list or the empty-state
 * panel is shown. Both callbacks hide the progress dialog that callForOrders opens, so each
 * request ends with it hidden.
 */
package app.com.shopkingapp;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers itself as the callback for the orders request, so successCBWithMethod or
 * failureCBWithMethod is the only place the response is handled.
 */
public class OrderActivity extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {

    RecyclerView rvOrders;
    /**
     * Rebuilt on each successful response rather than appended to, so a repeated request never
     * duplicates rows.
     */
    private ArrayList<DMTimelineInfo> orderList;
    private TextView txtEarnPoint;
    private AdView mAdView;
    /**
     * Empty-state panel, shown instead of rvOrders when the response holds no orders.
     */
    private LinearLayout linNoOrder;
    private ImageView imgTrack,imgGift;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null) {

            // mutate() gives this toolbar its own copy of the icon drawable, so tinting it black
            // does not recolor other users of the same drawable resource.
            toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat
                    .getColor(this, R.color.color_black), PorterDuff.Mode.SRC_IN);
        }
        // The Mobile Ads SDK is initialized before the banner request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Views must be bound before callForOrders, because the success callback writes into
        // rvOrders and linNoOrder.
        initComponets();
        callForOrders();
    }

    private void initComponets() {
        txtEarnPoint = findViewById(R.id.txtEarnPoint);
        // The stored balance string is shown exactly as saved, with no rounding, unlike the shop
        // rows, which truncate it to a whole number.
        txtEarnPoint.setText(PrefManager.getInstance(OrderActivity.this).getPreferenceValue(Key.TOTAL_POINT.toString()));
        rvOrders = findViewById(R.id.rvOrders);
        // Fixed size tells the RecyclerView that adapter changes do not change its own dimensions,
        // so it can skip a full relayout.
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        linNoOrder = findViewById(R.id.linNoOrder);

        imgTrack=findViewById(R.id.imgTrack);
        imgGift=findViewById(R.id.imgGift);


        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift icon opens NotificationActivity on top of this screen.
                Intent intent = new Intent(OrderActivity.this,NotificationActivity.class);
                startActivity(intent);
            }
        });
        imgTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track icon just closes this screen and returns to the previous one.
                finish();
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void callForOrders() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The only request parameter is the stored user id under the key "uid".
        params.put("uid", PrefManager.getInstance(OrderActivity.this).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForOrders(this, params);
    }

    @Override
    public void successCBWithMethod(String serviceType, JSONObject responseObj, boolean status) {
        // Hidden before parsing so the dialog goes away even if the parse throws.
        hideProgressDialog();
        Log.e("AAA", responseObj.toString());
        try {
            orderList = new ArrayList<>();
            TimelineModel timelineModel = new TimelineModel(responseObj);
            orderList.addAll(timelineModel.getOrderList());
            // A fresh adapter replaces any earlier one, and it takes its own copy of orderList.
            OrderAdapter orderAdapter = new OrderAdapter(orderList, OrderActivity.this);
            rvOrders.setAdapter(orderAdapter);
            // An empty list hides the RecyclerView and shows linNoOrder; any order reverses that.
            if (orderList.size() > 0) {
                rvOrders.setVisibility(View.VISIBLE);
                linNoOrder.setVisibility(View.GONE);
            } else {
                linNoOrder.setVisibility(View.VISIBLE);
                rvOrders.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A parse failure is only printed; adapter and visibility stay as they were when the
            // exception was thrown.
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String serviceType, String err) {
        // The error text is ignored, so a failed request only removes the dialog and the list
        // keeps its previous state.
        hideProgressDialog();
    }
}
