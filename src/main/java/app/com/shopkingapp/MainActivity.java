/*
 * Hosts the main two-tab screen, a side menu and a shipping-address form, and keeps the user's
 * address in preferences in step with the server. onCreate builds the toolbar, banner ad, pager
 * and click listeners, then asks the server for the stored address while a progress dialog is
 * shown. Each server answer comes back through successCBWithMethod, which hides that progress
 * dialog and branches on the method name. Saving the form sends add_address, and its success
 * fetches is_address again, which copies the address into preferences, where the form reads it to
 * prefill its fields next time. Logging out signs out of Google, revokes access, clears the stored
 * user id and opens the login screen.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends SmartSuperActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, CommunicationHandler.CommunicationHandlerCallBack {
    /**
     * Google sign-in client built in onCreate and used later by signOut and revokeAccess; logging
     * out reads it, so it must be set before any menu click.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private ViewPagerAdapter adapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager viewPager;
    /**
     * Page fragments handed to the adapter; initTabView replaces the instances made in onCreate,
     * and its copies are the ones the pager shows.
     */
    private EarnTab mEarnTab;
    private FreeShopping mShopping;
    private TabLayout tabLayout;
    private ArrayList<DMTimelineInfo> productList;
    private AdView mAdView;
    private ImageView imgGift;
    private ImageView sideMenu;
    /**
     * linTab and linMenu take turns on screen: each click handler that shows one of them hides the
     * other.
     */
    private LinearLayout linTab;
    private LinearLayout linMenu;
    private LinearLayout linContact, linFAQ, linOrder, linAddress;
    private TextView txtBack;
    private ImageView imgLogOut;
    private TextView txtUserPoint;
    /**
     * Address dialog now on screen; kept as a field so that the add_address success handler can
     * dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mEarnTab = new EarnTab();
        mShopping = new FreeShopping();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("SHOPKING");
        }

        // The sign-in options request the email, like the options used when the user signed in, so
        // that signOut and revokeAccess act on the same account.
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Set up the ViewPager with the sections adapter.
        initTabView();

        imgGift = findViewById(R.id.imgGift);
        imgGift.setOnClickListener(this);

        txtUserPoint = findViewById(R.id.txtUserPoint);
        txtBack = findViewById(R.id.txtBack);
        imgLogOut = findViewById(R.id.imgLogOut);
        sideMenu = findViewById(R.id.sideMenu);

        linTab = findViewById(R.id.linTab);
        linMenu = findViewById(R.id.linMenu);
        linContact = findViewById(R.id.linContact);
        linFAQ = findViewById(R.id.linFAQ);
        linOrder = findViewById(R.id.linOrder);
        linAddress = findViewById(R.id.linAddress);
        // The side menu starts hidden; only the sideMenu button shows it.
        linMenu.setVisibility(View.GONE);

        txtBack.setOnClickListener(this);
        imgLogOut.setOnClickListener(this);
        sideMenu.setOnClickListener(this);
        linContact.setOnClickListener(this);
        linFAQ.setOnClickListener(this);
        linOrder.setOnClickListener(this);
        linAddress.setOnClickListener(this);

        // Hidden again by whichever callback answers the is_address request below.
        showProgressDialog();

        HashMap<String, String> map = new HashMap();
        // The request carries only the user id that was stored at login; the answer fills the
        // address preferences in successCBWithMethod.
        map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForIsAddress(this, map);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records this activity in the inherited currentRef field each time it comes to the front.
        currentRef = this;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setupViewPager must run before setupWithViewPager, because the TabLayout creates one tab per
     * adapter page, and setupTabIcons then needs tabs 0 and 1 to exist.
     */
    private void initTabView() {
        mEarnTab = new EarnTab();
        mShopping = new FreeShopping();
        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        tabLayout.addOnTabSelectedListener(this);
    }

    private View headerView;
    private ImageView img1, img2;

    /**
     * Inflates one custom_tab layout and gives its two child containers to the first and second
     * tab as their custom views; with fewer than two pages getTabAt returns null and this throws.
     */
    private void setupTabIcons() {

        LayoutInflater linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = linf.inflate(R.layout.custom_tab, null, false);
        LinearLayout ll = headerView.findViewById(R.id.ll);
        LinearLayout ll2 = headerView.findViewById(R.id.ll2);

        img1 = headerView.findViewById(R.id.img1);
        img2 = headerView.findViewById(R.id.img2);

        // A scale of -1 on Y mirrors each container upside down, and with it everything drawn
        // inside that container.
        ll.setScaleY(-1f);
        ll2.setScaleY(-1f);

        tabLayout.getTabAt(0).setCustomView(ll);
        tabLayout.getTabAt(1).setCustomView(ll2);

    }

    /**
     * Page order follows the order of addFrag calls: position 0 is mEarnTab and position 1 is
     * mShopping, the same order setupTabIcons uses. The titles passed here are what getPageTitle
     * returns.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(mEarnTab, "ONE");
        adapter.addFrag(mShopping, "THREE");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab, then tells that page it is now showing.
        // instantiateItem returns the fragment already attached for that position, and the cast
        // throws ClassCastException if a page fragment does not implement FragmentInterface.
        viewPager.setCurrentItem(tab.getPosition());
        if (adapter != null)
            ((FragmentInterface) adapter.instantiateItem(viewPager, tabLayout.getSelectedTabPosition())).fragmentBecameVisible();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        // Every menu entry first hides the menu and brings the tabs back, then opens its screen,
        // so coming back from that screen shows the tabs and not the menu.
        switch (view.getId()) {

            case R.id.imgGift:

                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                break;
            case R.id.txtBack:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);

                break;
            case R.id.sideMenu:

                linMenu.setVisibility(View.VISIBLE);
                linTab.setVisibility(View.GONE);
                // Reads the point total each time the menu opens, so a total saved in preferences
                // by NotificationActivity after a credited point shows up here.
                txtUserPoint.setText(PrefManager.getInstance(MainActivity.this).getPreferenceValue(Key.TOTAL_POINT.toString()));

                break;
            case R.id.imgLogOut:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);
                // The tabs come back before logout, because signOut only finishes this activity
                // once both Google tasks have completed.
                signOut();

                break;

            case R.id.linContact:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);

                startActivity(new Intent(MainActivity.this, ContactUsActivity.class));

                break;

            case R.id.linFAQ:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);

                startActivity(new Intent(MainActivity.this, FAQActivity.class));

                break;

            case R.id.linOrder:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);

                startActivity(new Intent(MainActivity.this, OrderActivity.class));

                break;
            case R.id.linAddress:

                linMenu.setVisibility(View.GONE);
                linTab.setVisibility(View.VISIBLE);

                // Opens the form prefilled from the address preferences that the last is_address
                // answer wrote.
                showAddressAlertDialog();


                break;
        }
    }


    /*
     * This method is to show alert dialog
     * */
    public void showAddressAlertDialog() {

        // Reuses the shared alert layout: the bottom row is hidden and the claim button becomes
        // the save button.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog_address, null);
        builder.setView(view);

        ImageView imgClose = view.findViewById(R.id.imgClose);
        LinearLayout linBottom = view.findViewById(R.id.linBottom);
        linBottom.setVisibility(View.GONE);
        TextView txtClaim = view.findViewById(R.id.txtClaim);
        txtClaim.setText("SAVE ADDRESS");

        final EditText edtFullName = view.findViewById(R.id.edtFullName);
        final EditText edtEmail = view.findViewById(R.id.edtEmail);
        final EditText edtMobile = view.findViewById(R.id.edtMobile);
        final EditText edtPincode = view.findViewById(R.id.edtPincode);
        final EditText edtCity = view.findViewById(R.id.edtCity);
        final EditText edtAddress1 = view.findViewById(R.id.edtAddress1);
        final EditText edtAddress2 = view.findViewById(R.id.edtAddress2);
        final EditText edtState = view.findViewById(R.id.edtState);
        final EditText edtCountry = view.findViewById(R.id.edtCountry);


        // Assigned before the listeners are set, because the close handler and successCBWithMethod
        // both dismiss through this field.
        dialog = builder.create();

        // Prefills each field from preferences; if is_address has not answered yet, the fields
        // show whatever the preferences held before.
        edtFullName.setText(PrefManager.getInstance(this).getPreferenceValue(Key.NAME.toString()));
        edtEmail.setText(PrefManager.getInstance(this).getPreferenceValue(Key.EMAIL.toString()));
        edtMobile.setText(PrefManager.getInstance(this).getPreferenceValue(Key.MOBILE.toString()));
        edtPincode.setText(PrefManager.getInstance(this).getPreferenceValue(Key.PINCODE.toString()));
        edtCity.setText(PrefManager.getInstance(this).getPreferenceValue(Key.CITY.toString()));
        edtAddress1.setText(PrefManager.getInstance(this).getPreferenceValue(Key.ADDRESS_1.toString()));
        edtAddress2.setText(PrefManager.getInstance(this).getPreferenceValue(Key.ADDRESS_2.toString()));
        edtState.setText(PrefManager.getInstance(this).getPreferenceValue(Key.STATE.toString()));
        edtCountry.setText(PrefManager.getInstance(this).getPreferenceValue(Key.COUNTRY.toString()));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edtFullName.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter name", Toast.LENGTH_SHORT).show();
                } else if (edtEmail.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter email", Toast.LENGTH_SHORT).show();
                } else if (edtPincode.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter pincode", Toast.LENGTH_SHORT).show();
                } else if (edtCity.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter city", Toast.LENGTH_SHORT).show();
                } else if (edtMobile.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter Mobile", Toast.LENGTH_SHORT).show();
                } else if (edtAddress1.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (edtState.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter state", Toast.LENGTH_SHORT).show();
                } else if (edtCountry.getText().toString().trim().length() == 0) {
                    Toast.makeText(MainActivity.this, "Please Enter country", Toast.LENGTH_SHORT).show();
                } else {

                    // Values are sent as typed, untrimmed, under the keys the server reads;
                    // updateAddress adds the user id before the call.
                    HashMap<String, String> map = new HashMap();
                    map.put("name", edtFullName.getText().toString());
                    map.put("email", edtEmail.getText().toString());
                    map.put("mobile", edtMobile.getText().toString());

                    map.put("pincode", edtPincode.getText().toString());
                    map.put("city", edtCity.getText().toString());
                    map.put("address_1", edtAddress1.getText().toString());
                    map.put("address_2", edtAddress2.getText().toString());
                    map.put("state", edtState.getText().toString());
                    map.put("country", edtCountry.getText().toString());

                    updateAddress(map);

                }
            }
        });


        // The dialog closes only through the close icon or a successful save, not through a touch
        // outside it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    private void updateAddress(HashMap<String, String> map) {

        // Adds the stored user id to the form values; the answer arrives in successCBWithMethod as
        // add_address.
        map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForAddAddress(MainActivity.this, map);
    }

    @Override
    public void successCBWithMethod(String method, JSONObject reponseObject, boolean status) {
        Log.e("Response", reponseObject.toString());

        // Runs for every method, including add_address, for which no progress dialog was shown
        // here.
        hideProgressDialog();
        try {

            // After a save the form closes and is_address is asked for again, so that preferences
            // hold the address as the server stored it.
            if (method.equalsIgnoreCase("add_address")) {

                if (dialog != null)
                    dialog.dismiss();

                HashMap<String, String> map = new HashMap();
                map.put("uid", PrefManager.getInstance(this).getPreferenceValue(Key.USER_ID.toString()));
                CommunicationHandler.getInstance(this).callForIsAddress(this, map);

            } else if (method.equalsIgnoreCase("is_address")) {

                // optJSONObject returns null when data is missing or not an object; the
                // dereference then throws NullPointerException, which the catch below logs, so no
                // preference is written from that point on.
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.NAME.toString(), reponseObject.optJSONObject("data").optString("name"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.EMAIL.toString(), reponseObject.optJSONObject("data").optString("email"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.MOBILE.toString(), reponseObject.optJSONObject("data").optString("mobile"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.PINCODE.toString(), reponseObject.optJSONObject("data").optString("pincode"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.CITY.toString(), reponseObject.optJSONObject("data").optString("city"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.ADDRESS_1.toString(), reponseObject.optJSONObject("data").optString("address_1"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.ADDRESS_2.toString(), reponseObject.optJSONObject("data").optString("address_2"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.STATE.toString(), reponseObject.optJSONObject("data").optString("state"));
                PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.COUNTRY.toString(), reponseObject.optJSONObject("data").optString("country"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void failureCBWithMethod(String method, String message) {

        // Only hides the progress dialog; a failed save leaves the form open for another try.
        Log.e("Response", message);

        hideProgressDialog();
    }

    public void signOut() {

        // revokeAccess runs from onComplete, which fires whether or not sign-out succeeded.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        revokeAccess();
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e("AAA", "Sign out Success");
                        // The stored user id is overwritten with an empty string before the login
                        // screen opens, and this activity is finished, so back does not return to
                        // it.
                        PrefManager.getInstance(MainActivity.this).setPreferenceValue(Key.USER_ID.toString(), "");
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MainActivity.this.finish();
                    }
                });
    }

    /**
     * Holds the page fragments and their titles in two parallel lists filled by addFrag; getItem
     * and getPageTitle index both by pager position, and getCount is the number of fragments
     * added.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
