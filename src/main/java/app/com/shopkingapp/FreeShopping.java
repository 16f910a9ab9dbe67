/*
 * Shows the product grid, lets the user claim a product with reward points, and turns a claim into
 * an order. fragmentBecameVisible requests all products; the reply fills a two-column grid and
 * stores the point balances in PrefManager. Tapping a product opens a dialog that compares its
 * price with the stored balance and asks for a size; a valid claim opens an address form whose
 * submit sends place_order and add_address. Replies chain through successCBWithMethod: place_order
 * leads to remove_user_point and then OrderActivity, and add_address leads to is_address, which
 * copies the server's address back into preferences. clickedInfo, orderId, dialog and the static
 * Const.selectedSize carry state between these steps.
 */
package app.com.shopkingapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.developer.webservice.DataModels.messages.DMTimelineInfo;
import com.developer.webservice.DataModels.messages.TimelineModel;
import com.developer.webservice.communicationHandler.CommunicationHandler;
import com.developer.webservice.reusables.Const;
import com.developer.webservice.reusables.Key;
import com.developer.webservice.reusables.PrefManager;
import com.developer.webservice.reusables.SmartSuperActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FreeShopping extends Fragment implements FragmentInterface, ShopAdapter.ItemClickListener, CommunicationHandler.CommunicationHandlerCallBack, SizeAdapter.ONSizeClick {
    private RecyclerView rvShop;
    /**
     * Stays null until the first non-empty product list arrives, so it is checked before the grid
     * is refreshed.
     */
    ShopAdapter adapterHome;
    private ArrayList<DMTimelineInfo> productList;
    /**
     * Product from the latest tap; placeOrder and removePoint read its id and price, so it must be
     * set before the address form is submitted.
     */
    private DMTimelineInfo clickedInfo;
    /**
     * Holds the address dialog, so that the place_order reply can close it.
     */
    private AlertDialog dialog;
    /**
     * Size hint in the most recent product dialog; onSizeSelect hides it again.
     */
    private TextView txtSize;
    /**
     * Order id from the place_order reply, passed to OrderActivity once the points have been
     * deducted.
     */
    String orderId="";
    private AdView mAdView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopingtab, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvShop = view.findViewById(R.id.rvShop);
        // Products are laid out two per row.
        rvShop.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Builds and shows the product dialog; what the claim button does depends on the label it was
     * given here.
     */
    public void showProductAlertDialog(DMTimelineInfo info, List<String> sizeList) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View v = getLayoutInflater().inflate(R.layout.custom_alert_dialog_product, null);
        dialogBuilder.setView(v);
        ImageView imgClose = v.findViewById(R.id.imgClose);
        ImageView imgItem = v.findViewById(R.id.imgItem);
        TextView txtClaim = v.findViewById(R.id.txtClaim);
        TextView txtPoint = v.findViewById(R.id.txtPoint);
        txtSize = v.findViewById(R.id.txtSize);
        TextView txtProductName = v.findViewById(R.id.pName);
        // Glide loads the product image into the dialog asynchronously.
        Glide.with(getContext()).load(info.getImage()).into(imgItem);
        txtProductName.setText(info.getTitle());
        txtPoint.setText("Price - " + info.getPrice());
        // The balance check runs only when a price is present; the price must parse as a whole
        // number, while the stored balance may hold a decimal.
        if (info.getPrice().length()>0){
            int price = Integer.parseInt(info.getPrice());
            // An empty balance counts as 0.
            String balance = PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString());
            float points = Float.parseFloat(balance.length() > 0 ? balance : "0");
            if (points >= price) {
                txtClaim.setText("Claim Now");
                txtClaim.setBackgroundColor(getContext().getResources().getColor(R.color.colorAccent));
                txtClaim.setTextSize(22);
            } else {
                // Example: price "500" with balance "320.5" fails 320.5 >= 500, and (int) 320.5 is
                // 320, so the label reads "Please Earn 180 Points".
                txtClaim.setText("Please Earn "+ (Integer.parseInt(info.getPrice()) - (int)points)+" Points\nTo Get This Product Free");
                txtClaim.setBackgroundColor(getContext().getResources().getColor(R.color.colorRed));
                txtClaim.setTextSize(15);
            }
        }

        RecyclerView rvSize = v.findViewById(R.id.rvSize);
        rvSize.setHasFixedSize(true);
        rvSize.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Passing this lets SizeAdapter report a chosen size through onSizeSelect.
        SizeAdapter adapater = new SizeAdapter(sizeList, getContext(), this);
        rvSize.setAdapter(adapater);

        // This local dialog hides the field of the same name; only the address dialog is stored in
        // the field.
        final AlertDialog dialog = dialogBuilder.create();
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the button's label; any other label means the balance is
                // short.
                if (txtClaim.getText().toString().equalsIgnoreCase("Claim Now")) {
                    // An empty Const.selectedSize means no size has been chosen, so the hint is
                    // shown and the dialog stays open.
                    if (Const.selectedSize.isEmpty()) {
                        txtSize.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        txtSize.setVisibility(View.GONE);
                        showAddressAlertDialog(info);
                    }
                } else {
                    dialog.dismiss();
                    // The host activity's layout must contain R.id.tabs; the user is sent to its
                    // first tab.
                    TabLayout mainTab = getActivity().findViewById(R.id.tabs);
                    mainTab.getTabAt(0).select();
                }
            }
        });
        // Touches outside the dialog do not dismiss it; the close icon or the claim button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Shows the delivery form for a claimed product, filled in from the address saved in
     * preferences.
     */
    public void showAddressAlertDialog(DMTimelineInfo info) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View v = getLayoutInflater().inflate(R.layout.custom_alert_dialog_address, null);
        dialogBuilder.setView(v);
        ImageView imgClose = v.findViewById(R.id.imgClose);
        LinearLayout linBottom = v.findViewById(R.id.linBottom);
        TextView txtClaim = v.findViewById(R.id.txtClaim);
        ImageView pImage = v.findViewById(R.id.pImage);
        Glide.with(getContext()).load(info.getImage()).into(pImage);
        TextView pName = v.findViewById(R.id.pName);
        pName.setText(info.getTitle());
        TextView productPrice = v.findViewById(R.id.productPrice);
        productPrice.setText(info.getPrice() + " Points");
        TextView earnPoint = v.findViewById(R.id.earnPoint);
        String balance = PrefManager.getInstance(getContext()).getPreferenceValue(Key.TOTAL_POINT.toString());
        // The balance is shown truncated, so "320.5" appears as "320 Points"; an empty balance
        // shows "0 Points".
        earnPoint.setText((int) Float.parseFloat(balance.length() > 0 ? balance : "0") + " Points");
        final EditText edtFullName = v.findViewById(R.id.edtFullName);
        final EditText edtEmail = v.findViewById(R.id.edtEmail);
        final EditText edtMobile = v.findViewById(R.id.edtMobile);
        final EditText edtPincode = v.findViewById(R.id.edtPincode);
        final EditText edtCity = v.findViewById(R.id.edtCity);
        final EditText edtAddress1 = v.findViewById(R.id.edtAddress1);
        final EditText edtAddress2 = v.findViewById(R.id.edtAddress2);
        final EditText edtState = v.findViewById(R.id.edtState);
        final EditText edtCountry = v.findViewById(R.id.edtCountry);
        // Stored in the field so the place_order reply can dismiss this form.
        dialog = dialogBuilder.create();
        // These values are the ones written back by the is_address reply after an earlier submit.
        edtFullName.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.NAME.toString()));
        edtEmail.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.EMAIL.toString()));
        edtMobile.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.MOBILE.toString()));
        edtPincode.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.PINCODE.toString()));
        edtCity.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.CITY.toString()));
        edtAddress1.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.ADDRESS_1.toString()));
        edtAddress2.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.ADDRESS_2.toString()));
        edtState.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.STATE.toString()));
        edtCountry.setText(PrefManager.getInstance(getContext()).getPreferenceValue(Key.COUNTRY.toString()));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order and only the first empty one is reported; text
                // made only of spaces counts as empty. address_2 is the one optional field, and
                // the text is sent untrimmed.
                if (edtFullName.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter name", Toast.LENGTH_SHORT).show();
                } else if (edtEmail.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter email", Toast.LENGTH_SHORT).show();
                } else if (edtPincode.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter pincode", Toast.LENGTH_SHORT).show();
                } else if (edtCity.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter city", Toast.LENGTH_SHORT).show();
                } else if (edtMobile.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter Mobile", Toast.LENGTH_SHORT).show();
                } else if (edtAddress1.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter Address", Toast.LENGTH_SHORT).show();
                } else if (edtState.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter state", Toast.LENGTH_SHORT).show();
                } else if (edtCountry.getText().toString().trim().length() == 0) {
                    Toast.makeText(getContext(), "Please Enter country", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> mAddressMap = new HashMap<>();
                    mAddressMap.put("name", edtFullName.getText().toString());
                    mAddressMap.put("email", edtEmail.getText().toString());
                    mAddressMap.put("mobile", edtMobile.getText().toString());
                    mAddressMap.put("pincode", edtPincode.getText().toString());
                    mAddressMap.put("city", edtCity.getText().toString());
                    mAddressMap.put("address_1", edtAddress1.getText().toString());
                    mAddressMap.put("address_2", edtAddress2.getText().toString());
                    mAddressMap.put("state", edtState.getText().toString());
                    mAddressMap.put("country", edtCountry.getText().toString());
                    // Both requests go out without waiting on each other; their replies are
                    // handled separately in successCBWithMethod.
                    placeOrder();
                    updateAddress(mAddressMap);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    @Override
    public void fragmentBecameVisible() {
        // Runs each time the fragment is shown, so the products and balances are reloaded on every
        // visit.
        Log.e("VISIBLE", "TRENDING");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        // The reply is handled by the get_all_product branch of successCBWithMethod.
        CommunicationHandler.getInstance(this).callForAllProduct(getContext(), params);
    }
    @Override
    public void onItemClick(int position, String msgTxt) {
        if (msgTxt.equalsIgnoreCase("Claim Now")) {

            clickedInfo = productList.get(position);
            // Sizes are split on commas and the spaces around them, so "S , M,L" gives S, M and L;
            // an empty size string gives a single empty entry.
            List<String> items = Arrays.asList(clickedInfo.getSizeName().split("\\s*,\\s*"));
            showProductAlertDialog(clickedInfo, items);
        } else {
            clickedInfo = productList.get(position);
            List<String> items = Arrays.asList(clickedInfo.getSizeName().split("\\s*,\\s*"));
            showProductAlertDialog(clickedInfo, items);
        }
    }
    private void updateAddress(HashMap<String, String> map) {
        // Adds the user id to the caller's map before the address is sent.
        map.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForAddAddress(getContext(), map);
    }
    private void placeOrder() {
        // Shows the progress dialog; the order uses clickedInfo's id and the shared
        // Const.selectedSize.
        SmartSuperActivity.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        params.put("pid", clickedInfo.getId());
        params.put("size", Const.selectedSize);
        CommunicationHandler.getInstance(this).callForPlaceOrders(getContext(), params);
    }
    private void removePoint() {
        // Deducts the claimed product's price; it is called only after place_order succeeds.
        SmartSuperActivity.showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        params.put("point", clickedInfo.getPrice());
        CommunicationHandler.getInstance(this).callForRemovePoint(getContext(), params);
    }
    private void isAddress() {
        // Asks for the saved address once add_address succeeds, so preferences match the server.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PrefManager.getInstance(getContext()).getPreferenceValue(Key.USER_ID.toString()));
        CommunicationHandler.getInstance(this).callForIsAddress(getContext(), params);

    }
    @Override
    public void successCBWithMethod(String methodName, JSONObject responseJSON, boolean status) {

        // Replies are routed by method name, ignoring case; the progress dialog is hidden first
        // for all of them.
        SmartSuperActivity.hideProgressDialog();
        if (methodName.equalsIgnoreCase("place_order")) {
            dialog.dismiss();
            Log.e("SIZE", responseJSON.toString());
            // The order id is kept for OrderActivity, which opens only after the points have been
            // removed.
            orderId = responseJSON.optJSONObject("data").optString("oid");
            removePoint();
        } else if (methodName.equalsIgnoreCase("remove_user_point")) {
            // The server's new balance replaces the stored one, and the grid is rebound after it.
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_POINT.toString(), responseJSON.optJSONObject("data").optString("point"));

            if (adapterHome != null) {
                adapterHome.notifyDataSetChanged();
            }
            Intent trackOrder = new Intent(getContext(), OrderActivity.class);
            trackOrder.putExtra("orderid", orderId);
            startActivity(trackOrder);
        } else if (methodName.equalsIgnoreCase("add_address")) {
            isAddress();
        } else if (methodName.equalsIgnoreCase("is_address")) {
            // optString yields an empty string for a missing key, so absent fields clear the
            // stored values.
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.NAME.toString(), responseJSON.optJSONObject("data").optString("name"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.EMAIL.toString(), responseJSON.optJSONObject("data").optString("email"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.MOBILE.toString(), responseJSON.optJSONObject("data").optString("mobile"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.PINCODE.toString(), responseJSON.optJSONObject("data").optString("pincode"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.CITY.toString(), responseJSON.optJSONObject("data").optString("city"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.ADDRESS_1.toString(), responseJSON.optJSONObject("data").optString("address_1"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.ADDRESS_2.toString(), responseJSON.optJSONObject("data").optString("address_2"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.STATE.toString(), responseJSON.optJSONObject("data").optString("state"));
            PrefManager.getInstance(getContext()).setPreferenceValue(Key.COUNTRY.toString(), responseJSON.optJSONObject("data").optString("country"));
        } else if (methodName.equalsIgnoreCase("get_all_product")) {
            try {
                TimelineModel mTimelineModel = new TimelineModel(responseJSON);
                Log.e("SIZE", "" + mTimelineModel.getTimelineList().size());
                productList = new ArrayList<DMTimelineInfo>();
                productList.addAll(mTimelineModel.getTimelineList());
                // Both stored balances are refreshed on every product load.
                PrefManager.getInstance(getContext()).setPreferenceValue(Key.TOTAL_POINT.toString(), responseJSON.optJSONObject("data").optString("user_point"));
                PrefManager.getInstance(getContext()).setPreferenceValue(Key.WEEK_POINT.toString(), responseJSON.optJSONObject("data").optString("week_point"));
                // An empty list leaves the previous adapter, if any, on screen.
                if (productList.size() > 0) {
                    adapterHome = new ShopAdapter(productList, this);
                    rvShop.setAdapter(adapterHome);
                    adapterHome.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void failureCBWithMethod(String methodName, String errorMessage) {
        // A failed call only hides the progress dialog; any open dialog stays as it was.
        SmartSuperActivity.hideProgressDialog();
    }
    @Override
    public void onSizeSelect() {
        // txtSize is null until a product dialog has been shown.
        if (txtSize != null) {
            txtSize.setVisibility(View.GONE);
        }
    }
}
