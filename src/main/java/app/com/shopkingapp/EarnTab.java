/*
 * Earning tab where the user gains points by closing interstitial ads while a carousel of products
 * is shown. On view creation it reads the installed version, sets up ads, checks a stored block
 * time and requests the product list. The product reply fills the list and the point totals, and
 * may prompt for an update. Closing an ad counts an impression in preferences, advances to the
 * next product (wrapping to zero) and asks the server to add points. The reply to that request
 * shows a points dialog and reports the impression. A stored block time swaps the content for a
 * countdown until it ends.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class EarnTab extends Fragment implements FragmentInterface,View.OnClickListener,
        CommunicationHandler.CommunicationHandlerCallBack{

    private ImageView imgPrevious, imgNext,imgItem;
    private TextView txtUserPoint,txtTotalClaim;
    private TextView circularTextView,txtPName,txtPrice;
    /**
     * Index into productList of the product on screen. It is reset to 0 on each new list and when
     * the end is passed.
     */
    private int position = 0;
    /**
     * Stays null until the first get_all_product reply arrives, which is why the ad-close code
     * checks it.
     */
    private ArrayList<DMTimelineInfo> productList;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Shared by the update dialog and the points dialog, so it holds whichever was created last.
     */
    private AlertDialog dialog;
    private Handler handler=new Handler();
    private Runnable runnable;
    /**
     * Milliseconds left until the block time. checkForBlock sets it and each countdown tick lowers
     * it by 1000.
     */
    long difference=0;
    GoogleSignInClient mGoogleSignInClient;
    private LinearLayout linTimer,linContent;
    private TextView tv_hour,tv_minute,tv_second;
    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Installed version as a number, compared with the server's app_version in the product reply.
     */
    private double versionName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_earntab, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    /**
     * Touching outside does not dismiss the dialog. OK closes it and opens the store listing
     * through a market: URI.
     */
    public void showUpdateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog_update, null);
        builder.setView(view);
        TextView txtOk = view.findViewById(R.id.txtOK);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.com.shopkingapp"));
                startActivity(intent);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        // The version name must be a plain decimal number, or Double.parseDouble throws
        // NumberFormatException.
        versionName = Double.parseDouble(version);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        linContent = view.findViewById(R.id.linContent);
        linTimer = view.findViewById(R.id.linTimer);
        tv_hour = view.findViewById(R.id.tv_hour);
        tv_minute = view.findViewById(R.id.tv_minute);
        tv_second = view.findViewById(R.id.tv_second);
        circularTextView = view.findViewById(R.id.circularTextView);
        circularTextView.setOnClickListener(this);
        // Called once the timer and content views above are found, because those are the only
        // views it touches.
        checkForBlock();
        txtUserPoint = view.findViewById(R.id.txtUserPoint);
        txtTotalClaim = view.findViewById(R.id.txtTotalClaim);
        txtPName = view.findViewById(R.id.txtPName);
        txtPrice = view.findViewById(R.id.txtPrice);
        imgItem = view.findViewById(R.id.imgItem);
        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);
        // Ads are initialized before the banner and interstitial requests below.
        MobileAds.initialize(getContext(),
                "ca-app-pub-0000000000000000~0000000000");
        mAdView = view.findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Points are earned on closing the ad, not on opening it.
            @Override
            public void onAdClosed() {
                Log.e("AAA","Ad Close");
                String ImpValue = PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_IMPRESSION.toString());
                // A missing or empty count is treated as 0.
                ImpValue = ImpValue!=null && ImpValue.length()!=0?ImpValue:"0";
                int impCount = Integer.parseInt(ImpValue);
                // After 25 impressions, block earning for one hour
                if(impCount == 25){
                    // Trace: closes with stored counts 0 through 24 raise it to 25, and the next
                    // close sees 25, so the block begins on the 26th close. The block time is one
                    // hour from now, written in the same pattern checkForBlock parses.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = new Date();
                    Calendar date1 = Calendar.getInstance();
                    date1.setTime(date);
                    date1.add(Calendar.HOUR,1);
                    PrefManager.getInstance(getContext()).setPreferenceValue(Key.BLOCK_TIME.toString(),dateFormat.format(date1.getTime()));
                    PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_IMPRESSION.toString(),"0");
                    // Checked at once so the countdown replaces the content right after this
                    // close.
                    checkForBlock();
                }else{
                    PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_IMPRESSION.toString(),(impCount+1)+"");
                }
                // The ad earns its points even when no product list has loaded to show.
                if(productList != null && position < productList.size()-1) {
                    // An interstitial shows only once, so a fresh one is requested before the next
                    // tap.
                    mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    // Trace with 3 products: from position 1 this moves to 2. At position 2 the
                    // else branch wraps to 0. Both branches add points.
                    position += 1;
                    DMTimelineInfo infoBean = productList.get(position);
                    txtPName.setText(infoBean.getTitle());
                    txtPrice.setText("Price - " + infoBean.getPrice());
                    Glide.with(getContext()).load(infoBean.getImage()).into(imgItem);
                    callForAddPoint();
                }else{
                    position = 0;
                    mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    if (productList != null && productList.size() > 0) {
                        DMTimelineInfo infoBean = productList.get(position);
                        txtPName.setText(infoBean.getTitle());
                        txtPrice.setText("Price - " + infoBean.getPrice());
                        Glide.with(getContext()).load(infoBean.getImage()).into(imgItem);
                    }
                    callForAddPoint();
                }
            }
        });
        // The reply arrives in successCBWithMethod under get_all_product.
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForAllProduct(getContext(), mapParams);
    }

    /**
     * An empty stored block time means no block. A parse failure also leaves the content shown.
     */
    private void checkForBlock(){
        String blockDate = PrefManager.getInstance(getContext()).getPreferenceValue(Key.BLOCK_TIME.toString());
        Log.e("AAA",""+PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_IMPRESSION.toString()));
        boolean isCurrentDate = true;
        if(blockDate.length()>0) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date currentDate = new Date();
            Date date = null;
            try {
                date = dateFormat.parse(blockDate);
                difference = date.getTime() - currentDate.getTime();
                // Any time up to an hour ahead blocks. For example, 40 minutes ahead gives
                // 2,400,000 ms, which is at most 3,600,000. A time already past gives a negative
                // value, and CountDownTimer then calls onFinish at once, clearing the stored time.
                if(difference <= DateUtils.HOUR_IN_MILLIS){
                    isCurrentDate = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(!isCurrentDate){
            linTimer.setVisibility(View.VISIBLE);
            linContent.setVisibility(View.GONE);
            new CountDownTimer(difference, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Reads the field rather than millisUntilFinished. For example, 3,725,000 ms
                    // shows 01:02:05.
                    long hoursL = (difference / (60 * 60 * 1000) % 24);
                    long minutesL = (difference / (60 * 1000) % 60);
                    long secondsL = (difference / 1000) % 60;
                    difference-=1000;
                    tv_hour.setText(String.format("%02d",hoursL));
                    tv_minute.setText(String.format("%02d",minutesL));
                    tv_second.setText(String.format("%02d",secondsL));
                }
                public void onFinish() {
                    // Clearing the stored time makes later checks treat the user as unblocked.
                    PrefManager.getInstance(getContext()).setPreferenceValue(Key.BLOCK_TIME.toString(),"");
                    linTimer.setVisibility(View.GONE);
                    linContent.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void fragmentBecameVisible() {
        Log.e("VISIBLE", "EARN");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForAllProduct(getContext(), mapParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNext:
                // If no ad has loaded yet, the tap does nothing beyond a log line, and no points
                // are earned.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                break;
            case R.id.circularTextView:
                // Ends the whole app process, not just this screen.
                System.exit(0);
                break;
        }
    }

    private void callForAddPoint(){
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        // The amount is fixed and matches the "+0.05" shown in the points dialog.
        mapParams.put("point", "0.05");
        CommunicationHandler.getInstance(this).callForAddPoint(getContext(), mapParams);
    }

    private void callForUpdateImpression(){
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForUpdateImpression(getContext(), mapParams);
    }

    @Override
    public void successCBWithMethod(String method, JSONObject response, boolean status) {
        SmartSuperActivity.hideProgressDialog();
        // Dispatch goes by the method name the handler reports. Any other name is ignored apart
        // from hiding the progress dialog.
        if(method.equalsIgnoreCase("add_user_point")){
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_POINT.toString(), response.optJSONObject("data").optString("point"));
            txtUserPoint.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString()));
            showPointAlertDialog();
            // The impression is reported only after the server confirms the points.
            callForUpdateImpression();
        }else if(method.equalsIgnoreCase("get_all_product")){
            try {
                // A newer server version only opens the dialog, and the list still loads below it.
                if(Double.parseDouble(response.optJSONObject("data").optString("app_version"))>versionName) {
                    showUpdateDialog();
                }
                // Any exception in this block is caught and logged, and the remaining steps are
                // skipped. For example, a non-numeric app_version leaves the previous list and
                // totals in place.
                TimelineModel timelineModel = new TimelineModel(response);
                Log.e("SIZE",""+timelineModel.getTimelineList().size());
                // A new list replaces the old one rather than adding to it.
                productList = new ArrayList<>();
                productList.addAll(timelineModel.getTimelineList());
                PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_POINT.toString(), response.optJSONObject("data").optString("user_point"));
                PrefManager.getInstance(getContext()).setPreferenceValue(Key.WEEK_POINT.toString(), response.optJSONObject("data").optString("week_point"));
                txtUserPoint.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString()));
                txtTotalClaim.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.WEEK_POINT.toString()));
                if (productList.size() > 0) {
                    DMTimelineInfo infoBean = productList.get(0);
                    txtPName.setText(infoBean.getTitle());
                    txtPrice.setText("Price - " + infoBean.getPrice());
                    Glide.with(getContext()).load(infoBean.getImage()).into(imgItem);
                }
                // Restarting at the first product keeps position inside the new list.
                position = 0;
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void failureCBWithMethod(String method, String errorMsg) {
        // Failures only hide the progress dialog. Nothing is retried and no points change.
        SmartSuperActivity.hideProgressDialog();
    }


    /**
     * Reuses the shared dialog field, replacing any earlier reference. Touching outside does not
     * dismiss it, so the user must press OK.
     */
    public void showPointAlertDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog_point, null);
        builder.setView(view);
        TextView txtOk = view.findViewById(R.id.txtOK);
        TextView txtPoint = view.findViewById(R.id.circularTextView);
        txtPoint.setText("+0.05");
        dialog = builder.create();
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
