/*
 * Shows a scrollable FAQ list under a toolbar with an up arrow and a banner ad. onCreate sets up
 * the toolbar and ad, binds the list and gift icon, then requests the FAQ data. The reply reaches
 * successCBWithMethod, which parses it with TimelineModel and gives the RecyclerView a fresh
 * FAQAdapter. onResume stores this activity in the shared currentRef, which FAQAdapter reads to
 * load its arrow drawables.
 */
package app.com.shopkingapp;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FAQActivity extends SmartSuperActivity implements CommunicationHandler.CommunicationHandlerCallBack {
    private AdView mAdView;

    RecyclerView rvFAQ;
    private ImageView imgGift;
    private ArrayList<DMTimelineInfo> faqList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null) {
            // mutate gives this toolbar its own copy of the icon, so the black tint does not
            // spread to other places that use the same drawable.
            toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat.getColor(this,R.color.color_black), PorterDuff.Mode.SRC_IN);
        }
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Views must be bound before callForFAQ, because the reply sets its adapter on rvFAQ.
        initComponets();
        callForFAQ();
    }
    private void initComponets() {
        rvFAQ = findViewById(R.id.rvFAQ);
        // Lets RecyclerView skip measuring its own size again when the item contents change.
        rvFAQ.setHasFixedSize(true);
        rvFAQ.setLayoutManager(new LinearLayoutManager(this));
        imgGift=findViewById(R.id.imgGift);
        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift icon opens NotificationActivity on top of this screen.
                Intent gift=new Intent(FAQActivity.this,NotificationActivity.class);
                startActivity(gift);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so currentRef points at the activity in front; FAQAdapter resolves
        // its arrow icons through it.
        currentRef = this;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back button.
        onBackPressed();
        return true;
    }
    private void callForFAQ() {
        // The FAQ request sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        CommunicationHandler.getInstance(this).callForGetFAQ(this, params);
    }
    @Override
    public void successCBWithMethod(String methodName, JSONObject responseJSON, boolean status) {
        hideProgressDialog();
        try {
            // Each reply builds a new list and adapter and replaces whatever was shown; if parsing
            // throws, the previous adapter stays and the stack trace is printed.
            faqList = new ArrayList<>();
            TimelineModel mTimelineModel = new TimelineModel(responseJSON);
            faqList.addAll(mTimelineModel.getFAQList());
            FAQAdapter faqAdapter=new FAQAdapter(faqList,this);
            rvFAQ.setAdapter(faqAdapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void failureCBWithMethod(String methodName, String errorMessage) {

    }
}
