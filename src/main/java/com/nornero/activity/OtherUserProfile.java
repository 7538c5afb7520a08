/*
 * Shows another member's profile and lets the signed-in viewer manage a friend link with them:
 * send, allow, deny, or cancel/unfriend. onCreate resolves the viewed id from the "userId" extra,
 * falling back to the id saved in Session, and takes the viewer id from the Realm-stored user. It
 * then posts both ids to the profile endpoint, fills userClass from the JSON reply and lets
 * bindMyProfile drive every view from it. Each of the four link requests briefly flips buttons
 * when the server answers status 1, then calls getMyProfile again, so the final button state
 * always comes from the server's "status" field. All requests share one SwipeRefreshLayout spinner
 * and the same Basic-auth form-post headers.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserProfile extends AppCompatActivity {
    /**
     * Application context, assigned in onCreate after initializeViews; used for Session, the Glide
     * validity checks, the cover image load and geocoding, so it outlives this activity.
     */
    Context context;
    private static final String TAG = "OtherUserProfile";
    private ImageView ivBack, imgUserProfilePic, imgUserCoverPic;
    private TextView tv_user_name, tvUserName, tvName, tvUsername, tvUserFullName, tvEmail, tvNumber, tvBirthDate, tvMyServiceCount, tvMyProductCount, tvMyProducts, tvMyServices, tvMyProfile,
            tvCancel, tvUserCityName;
    private LinearLayout llSentRequest, llCancel, llAllow, llDeny;
    private LinearLayout llMoreInfo,llMyProduct, llMyServices, llMyProfile, llNumVerifyTrue, llNumVerifyFalse, llEmailVerifyTrue, llEmailVerifyFalse, llLocationVerifyTrue, llLocationVerifyFalse,
            llIdentityVerifyTrue, llIdentityVerifyFalse, llIdentityVerify, llLocationVerify, llEmailVerify, llNumberVerify;
    Session session;
    /**
     * Profile of the viewed member; stays null until a response with status 1 arrives and is
     * replaced by each later successful fetch, which is why click handlers and bindMyProfile test
     * it for null.
     */
    private UserClass userClass;
    /**
     * Signed-in member read from Realm; only its id is used, copied into currentUserId.
     */
    private UserClass user;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Id of the member being viewed; sent with every request as "otherUserId", or as "receiver_id"
     * by sentRequest.
     */
    private String otherUserId = "";
    /**
     * Viewer's id; stays "" when nobody is logged in, and the profile request is still sent with
     * that empty value.
     */
    private String currentUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializeViews, because every findViewById there looks up
        // views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        initializeViews();
        context = getApplicationContext();
        session = new Session(context);
        // Resets the screen stored in Session; the login branches below switch it to
        // "OtherUserProfile" only right before opening the login screen.
        session.setStartScreen("HomeScreen");
        try {
            // An explicit "userId" extra always wins; the else branch is reached only without that
            // extra, and because the field still holds its initial "" at that point, the id saved
            // in Session is used.
            if (getIntent().hasExtra("userId")) {
                otherUserId = getIntent().getStringExtra("userId");
            } else if (otherUserId == null || otherUserId == "" || otherUserId.isEmpty()) {
                otherUserId = session.getOtherUserId();
            }
            // If the extra exists but is not a String, getStringExtra returns null and toString
            // throws here, which the catch below only logs.
            Log.e(TAG, "onCreate: otherUserId "+otherUserId.toString());

        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }
        // Realm is refreshed first so getUser reads the latest stored row rather than a stale
        // view.
        if (session.isLoggedIn()) {
            RealmController.with(this).refresh();
            user = RealmController.with(this).getUser();
            // Logged-in flag but no stored user: the flag is cleared, this screen and the viewed
            // id are saved in Session, login is opened and this activity finishes; finish() does
            // not end onCreate, so getMyProfile below still runs.
            if (user == null) {
                session.isLoggedIn(false);
                session.setStartScreen("OtherUserProfile");
                session.setOtherUserId(otherUserId);
                goToScreen(UserLogin.class);
                finish();
            } else {
                currentUserId = user.getUser_id();
            }
        }
        // The profile is fetched for guests as well; only the link actions further down require
        // login.
        getMyProfile(otherUserId);
    }

    private void initializeViews() {
        // Pull-to-refresh calls getMyProfile; the gesture has already shown the spinner, so that
        // method's isRefreshing check does not set it a second time.
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        // Pulling down reloads the same otherUserId and rebinds every view from the fresh reply.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getMyProfile(otherUserId);

            }
        });

        tv_user_name = findViewById(R.id.tv_user_name);
        ivBack = findViewById(R.id.ivBack);
        // The back arrow is made visible here, and the shared click listener finishes the activity
        // when it is tapped.
        ivBack.setVisibility(View.VISIBLE);
        imgUserProfilePic = findViewById(R.id.imgUserProfilePic);
        imgUserCoverPic = findViewById(R.id.imgUserCoverPic);

        tvUserFullName = findViewById(R.id.tvUserFullName);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserCityName = findViewById(R.id.tvUserCityName);
        tvCancel = findViewById(R.id.tvCancel);
        tvName = findViewById(R.id.tvName);
        tvUsername = findViewById(R.id.tvUsername);
        tvEmail = findViewById(R.id.tvEmail);
        tvNumber = findViewById(R.id.tvNumber);
        tvBirthDate = findViewById(R.id.tvBirthDate);
        tvMyServiceCount = findViewById(R.id.tvMyServiceCount);
        tvMyProductCount = findViewById(R.id.tvMyProductCount);
        tvMyProducts = findViewById(R.id.tvMyProducts);
        tvMyServices = findViewById(R.id.tvMyServices);
        tvMyProfile = findViewById(R.id.tvMyProfile);
        llNumVerifyTrue = findViewById(R.id.llNumVerifyTrue);
        llNumVerifyFalse = findViewById(R.id.llNumVerifyFalse);
        llEmailVerifyTrue = findViewById(R.id.llEmailVerifyTrue);
        llEmailVerifyFalse = findViewById(R.id.llEmailVerifyFalse);
        llLocationVerifyTrue = findViewById(R.id.llLocationVerifyTrue);
        llLocationVerifyFalse = findViewById(R.id.llLocationVerifyFalse);
        llIdentityVerifyTrue = findViewById(R.id.llIdentityVerifyTrue);
        llIdentityVerifyFalse = findViewById(R.id.llIdentityVerifyFalse);
        llIdentityVerify = findViewById(R.id.llIdentityVerify);
        llLocationVerify = findViewById(R.id.llLocationVerify);
        llEmailVerify = findViewById(R.id.llEmailVerify);
        llNumberVerify = findViewById(R.id.llNumberVerify);
        llMyProduct = findViewById(R.id.llMyProduct);
        llMyServices = findViewById(R.id.llMyServices);
        llMyProfile = findViewById(R.id.llMyProfile);
        llAllow = findViewById(R.id.llAllow);
        llDeny = findViewById(R.id.llDeny);
        llCancel = findViewById(R.id.llCancel);
        llSentRequest = findViewById(R.id.llSentRequest);
        llMoreInfo = findViewById(R.id.llMoreInfo);

        // One listener serves all clickable views and dispatches on the view id; a view that is
        // registered but has no matching case does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ivBack:
                        finish();
                        break;
                    case R.id.llMyProduct:
                        // userClass is null until the first status-1 profile reply, and the name
                        // is needed for the extra, so taps before loading are ignored.
                        if (userClass == null) {
                            break;
                        }
                        Intent intent = new Intent(OtherUserProfile.this, UserOtherProducts.class);
                        intent.putExtra("userId", otherUserId);
                        intent.putExtra("userName", userClass.getName());
                        startActivity(intent);
                        break;
                    case R.id.llMyServices:
                        if (userClass == null) {
                            break;
                        }
                        // Same guard and extras as the products case, but opens the services list
                        // instead.
                        Intent intent1 = new Intent(OtherUserProfile.this, UserMyServices.class);
                        intent1.putExtra("userId", otherUserId);
                        intent1.putExtra("userName", userClass.getName());
                        startActivity(intent1);
                        break;
                    // Opens the detail screen with userClass as an extra; there is no null check
                    // here, so before loading the extra holds null.
                    case R.id.llMyProfile:
                        Intent intent2 = new Intent(OtherUserProfile.this, ProfileViewMore.class);
                        intent2.putExtra("userClass", userClass);
                        startActivity(intent2);
                        break;
                    // Sending needs a viewer id; guests get a toast, this screen and the viewed id
                    // are stored in Session and login opens, while this activity stays on the back
                    // stack.
                    case R.id.llSentRequest:
                        if (session.isLoggedIn()) {
                            sentRequest();
                        } else {
                            Toast.makeText(OtherUserProfile.this, "Please do login first!", Toast.LENGTH_SHORT).show();
                            session.setStartScreen("OtherUserProfile");
                            session.setOtherUserId(otherUserId);
                            goToScreen(UserLogin.class);
                        }
                        break;
                    // The confirmation dialog is not cancelable, so only Yes or No closes it, and
                    // only Yes reaches allowRequest.
                    case R.id.llAllow:
                        if (session.isLoggedIn()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfile.this);
                            builder.setMessage("Are you sure, You want to allow this request?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            allowRequest();
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            Toast.makeText(OtherUserProfile.this, "Please do login first!", Toast.LENGTH_SHORT).show();
                            session.setStartScreen("OtherUserProfile");
                            session.setOtherUserId(otherUserId);
                            goToScreen(UserLogin.class);
                        }
                        break;
                    // Same login check and confirmation flow as allow, but Yes calls denyRequest.
                    case R.id.llDeny:
                        if (session.isLoggedIn()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfile.this);
                            builder.setMessage("Are you sure, You want to deny this request?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            denyRequest();
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            Toast.makeText(OtherUserProfile.this, "Please do login first!", Toast.LENGTH_SHORT).show();
                            session.setStartScreen("OtherUserProfile");
                            session.setOtherUserId(otherUserId);
                            goToScreen(UserLogin.class);
                        }
                        break;
                    // llCancel serves both "Cancel" (pending request) and "Unfriend" (existing
                    // link), since bindMyProfile relabels tvCancel, and both end in cancelRequest.
                    case R.id.llCancel:
                        if (session.isLoggedIn()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OtherUserProfile.this);
                            builder.setMessage("Are you sure, You want to cancel this request?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            cancelRequest();
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            Toast.makeText(OtherUserProfile.this, "Please do login first!", Toast.LENGTH_SHORT).show();
                            session.setStartScreen("OtherUserProfile");
                            session.setOtherUserId(otherUserId);
                            goToScreen(UserLogin.class);
                        }
                        break;
                    // Same destination and extra as llMyProfile, so both views open the detail
                    // screen.
                    case R.id.llMoreInfo:
                        Intent intent3 = new Intent(OtherUserProfile.this, ProfileViewMore.class);
                        intent3.putExtra("userClass", userClass);
                        startActivity(intent3);
                        break;
                }
            }
        };
        // The listener is attached to nine views; a new clickable view needs both a case in the
        // switch and a line here.
        ivBack.setOnClickListener(clickListener);
        llMyProduct.setOnClickListener(clickListener);
        llMyServices.setOnClickListener(clickListener);
        llMyProfile.setOnClickListener(clickListener);
        llAllow.setOnClickListener(clickListener);
        llDeny.setOnClickListener(clickListener);
        llCancel.setOnClickListener(clickListener);
        llSentRequest.setOnClickListener(clickListener);
        llMoreInfo.setOnClickListener(clickListener);
    }

    /**
     * The parameter shadows the field, and the anonymous getParams below captures the parameter;
     * every caller passes the field, so both hold the same value, while currentUserId is read from
     * the field when Volley builds the body.
     */
    private void getMyProfile(String otherUserId) {
        // The spinner stays on until one of the two callbacks below turns it off.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        // POSTs form fields with Basic auth, and Volley delivers both callbacks on the main
        // thread, so they may touch views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getOtherProfile, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response carries the user's password, so its body is not logged
                Log.e(TAG, "my profile received");

                // The spinner is turned off before parsing, so it stops even when the body is not
                // valid JSON.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    // Only status 1 builds a new UserClass; any other status keeps the previous
                    // userClass, so bindMyProfile redraws the last loaded profile, or does nothing
                    // if none was loaded.
                    if (status == 1) {
                        // getJSONObject throws JSONException when "result" or "userDetailsObj" is
                        // missing, which skips bindMyProfile and leaves the views as they were.
                        JSONObject result = jObj.getJSONObject("result");
                        JSONObject userDetailsObj = result.getJSONObject("userDetailsObj");
                        // optString returns "" for a missing key and the text "null" for a JSON
                        // null, which is why getAddress also tests for "null".
                        userClass = new UserClass();
                        // The profile's user id comes from the "currentUserId" key, and
                        // bindMyProfile compares it with otherUserId to decide whether to hide the
                        // send button.
                        userClass.setUser_id(userDetailsObj.optString("currentUserId"));
                        userClass.setUsername(userDetailsObj.optString("username"));
                        userClass.setName(userDetailsObj.optString("name"));
                        userClass.setEmail_id(userDetailsObj.optString("email"));
                        userClass.setMobile_no(userDetailsObj.optString("mobile"));
                        userClass.setAddress(userDetailsObj.optString("address"));
                        userClass.setCity(userDetailsObj.optString("city_name"));
                        userClass.setGoogle_place_id(userDetailsObj.optString("google_place_id"));
                        userClass.setGps_latitude(userDetailsObj.optString("gps_latitude"));
                        userClass.setGps_longitude(userDetailsObj.optString("gps_longitude"));
                        userClass.setProfile_pic_link(userDetailsObj.optString("profile_pic_link"));
                        userClass.setCover_pic_link(userDetailsObj.optString("cover_pic_link"));
                        userClass.setProfile_pic_link_thumb(userDetailsObj.optString("profile_pic_link_thumb"));
                        userClass.setCover_pic_link_thumb(userDetailsObj.optString("cover_pic_link_thumb"));
                        // Verification flags stay strings, and bindMyProfile treats only the exact
                        // text "1" as verified.
                        userClass.setIs_mobile_verified(userDetailsObj.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(userDetailsObj.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(userDetailsObj.optString("is_location_verified"));
                        userClass.setIs_identity_verified(userDetailsObj.optString("is_identity_verified"));
                        userClass.setPincode(userDetailsObj.optString("pincode"));
                        userClass.setDob(userDetailsObj.optString("birthdate"));
                        userClass.setCurrent_package(userDetailsObj.optString("current_package"));
                        userClass.setPackage_start_date(userDetailsObj.optString("package_start_date"));
                        userClass.setPackage_end_date(userDetailsObj.optString("package_end_date"));
                        // Relationship status: bindMyProfile uses "1", "2" and "3" to choose the
                        // link buttons, and "1" alone reveals email and mobile.
                        userClass.setStatus(userDetailsObj.optString("status"));
                        // optInt yields 0 for a missing or non-numeric value, so counts never fail
                        // the parse.
                        userClass.setAllnotificationcount(userDetailsObj.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(userDetailsObj.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(userDetailsObj.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(userDetailsObj.optInt("myfrndnotificationcount"));
                        // The product and service totals shown on screen are read from the keys
                        // ending in "notificationcount".
                        userClass.setMyProductsCount(userDetailsObj.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(userDetailsObj.optInt("myservicesnotificationcount"));
                        userClass.setAbout_you(userDetailsObj.optString("about_you"));
                        userClass.setGender(userDetailsObj.optString("gender"));
                        userClass.setProfile_tag(userDetailsObj.optString("profile_tag"));
                        userClass.setAge_group(userDetailsObj.optString("age_group"));
                        userClass.setCashPayment(userDetailsObj.optString("cashPayment"));
                        userClass.setCardPayment(userDetailsObj.optString("cardPayment"));
                        userClass.setNetPayment(userDetailsObj.optString("netPayment"));
                        userClass.setPaytmPayment(userDetailsObj.optString("paytmPayment"));
                        userClass.setWebsite_link(userDetailsObj.optString("website_link"));
                        userClass.setFacebook_link(userDetailsObj.optString("facebook_link"));
                        userClass.setTwitter_link(userDetailsObj.optString("twitter_link"));
                        userClass.setGoogleplus_link(userDetailsObj.optString("googleplus_link"));
                    }
                    // Runs for any parseable reply, including non-1 statuses, where it rebinds
                    // whatever userClass already holds.
                    bindMyProfile();
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error only the spinner and logs are touched, and userClass
                // keeps its previous value.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the body and form-encodes the map, so the ids
                // are read at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("otherUserId", otherUserId);
                params.put("currentUserId", currentUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // NO_WRAP keeps the Base64 text on one line, because a line break inside a header
                // value would break the header.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                // Declared explicitly because the overridden getHeaders replaces the header map
                // for the request.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0F));
        // Queued on the app-wide Volley queue held by AppController, shared with the other
        // requests in this class.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Pushes userClass into every view; it is called after each profile reply and does nothing
     * while userClass is null.
     */
    private void bindMyProfile() {
        if (userClass != null) {
            // Labels are built from the name without a fallback, so an empty name gives "'s
            // Products".
            tvMyProducts.setText(userClass.getName()+"'s Products");
            tvMyServices.setText(userClass.getName()+"'s Services");
            tvMyProfile.setText(userClass.getName()+"'s Profile");
            // When the profile's id equals the viewed id the send button is hidden; nothing in
            // this method shows it again, so it stays hidden unless a later handler makes it
            // visible.
            if (userClass.getUser_id().equals(otherUserId)) {
                llSentRequest.setVisibility(View.GONE);
            }
            // An empty name shows "N/A" in the header, while tvUserFullName and tvName below get
            // the raw name.
            if (userClass.getName().equals("")) {
                tv_user_name.setText("N/A");
            } else {
                tv_user_name.setText(userClass.getName());
            }
            if (userClass.getUsername().equals("")) {
                tvUserName.setText("N/A");
            } else {
                tvUserName.setText(userClass.getUsername());
            }

            // The same username fills a second view with the same "N/A" rule.
            if (userClass.getUsername().equals("")) {
                tvUsername.setText("N/A");
            } else {
                tvUsername.setText(userClass.getUsername());
            }

            if (userClass.getDob().equals("")) {
                tvBirthDate.setText("N/A");
            } else {
                tvBirthDate.setText(userClass.getDob());
            }

            tvUserFullName.setText(userClass.getName());
            // The city label is filled later by the geocoder callback, or left unchanged when the
            // coordinates are blank.
            getAddress(userClass.getGps_latitude(), userClass.getGps_longitude());

            tvName.setText(userClass.getName());
            // Email and mobile are shown only for status "1"; every other status shows
            // fixed-length asterisks, whatever the real length is.
            if (userClass.getStatus().equals("1")) {
                tvEmail.setText(userClass.getEmail_id());
                tvNumber.setText(userClass.getMobile_no());
            } else {
                tvEmail.setText("***********************");
                tvNumber.setText("**********");
            }

            // A "1" flag shows the verified badge; any other value hides the whole row, and the
            // False views are hidden in both branches, so they are never shown here.
            if (userClass.getIs_mobile_verified().equals("1")) {
                llNumVerifyTrue.setVisibility(View.VISIBLE);
                llNumVerifyFalse.setVisibility(View.GONE);
            } else {
                llNumVerifyFalse.setVisibility(View.GONE);
                llNumVerifyTrue.setVisibility(View.GONE);
                llNumberVerify.setVisibility(View.GONE);
            }

            if (userClass.getIs_email_id_verified().equals("1")) {
                llEmailVerifyTrue.setVisibility(View.VISIBLE);
                llEmailVerifyFalse.setVisibility(View.GONE);
            } else {
                llEmailVerifyFalse.setVisibility(View.GONE);
                llEmailVerifyTrue.setVisibility(View.GONE);
                llEmailVerify.setVisibility(View.GONE);
            }

            if (userClass.getIs_identity_verified().equals("1")) {
                llIdentityVerifyTrue.setVisibility(View.VISIBLE);
                llIdentityVerifyFalse.setVisibility(View.GONE);
            } else {
                llIdentityVerifyFalse.setVisibility(View.GONE);
                llIdentityVerifyTrue.setVisibility(View.GONE);
                llIdentityVerify.setVisibility(View.GONE);
            }

            // Location counts as verified when a place id is present, not by a flag; the text
            // "null" from a JSON null is non-empty and so counts as present.
            if (!userClass.getGoogle_place_id().isEmpty()) {
                llLocationVerifyTrue.setVisibility(View.VISIBLE);
                llLocationVerifyFalse.setVisibility(View.GONE);
            } else {
                llLocationVerifyFalse.setVisibility(View.GONE);
                llLocationVerifyTrue.setVisibility(View.GONE);
                llLocationVerify.setVisibility(View.GONE);
            }


            // Non-positive counts are shown as "0"; for example 5 shows "5", while 0 and -2 both
            // show "0".
            if ((userClass.getMyProductsCount()) > 0) {
                tvMyProductCount.setText("" + userClass.getMyProductsCount());
            } else {
                tvMyProductCount.setText("0");
            }

            if ((userClass.getMyServicesCount()) > 0) {
                tvMyServiceCount.setText("" + userClass.getMyServicesCount());
            } else {
                tvMyServiceCount.setText("0");
            }

            Log.e(TAG, "bindMyProfile: status : "+userClass.getStatus() );

            // Status "1" means linked and offers Unfriend, "2" a pending request the viewer can
            // cancel, and "3" an incoming request to allow or deny; any other value hides those
            // three and leaves llSentRequest as it was.
            if (userClass.getStatus().equals("1")) {
                llSentRequest.setVisibility(View.GONE);
                llCancel.setVisibility(View.VISIBLE);
                llDeny.setVisibility(View.GONE);
                llAllow.setVisibility(View.GONE);
                tvCancel.setText("Unfriend");
                // The tinted background is set only in this branch, and no other branch resets it.
                llCancel.setBackgroundColor(Color.parseColor("#c8d9534f"));
            } else if (userClass.getStatus().equals("2")) {
                llCancel.setVisibility(View.VISIBLE);
                tvCancel.setText("Cancel");
                llAllow.setVisibility(View.GONE);
                llDeny.setVisibility(View.GONE);
                llSentRequest.setVisibility(View.GONE);
            } else if (userClass.getStatus().equals("3")) {
                llAllow.setVisibility(View.VISIBLE);
                llDeny.setVisibility(View.VISIBLE);
                llCancel.setVisibility(View.GONE);
                llSentRequest.setVisibility(View.GONE);
            } else {
                llCancel.setVisibility(View.GONE);
                llDeny.setVisibility(View.GONE);
                llAllow.setVisibility(View.GONE);
            }

            // Both image loads are skipped when AppController rejects the context, and the views
            // then keep what they already show.
            if(AppController.isValidContextForGlide(context)) {
                // The base URL is always prefixed, so an empty link still gives a non-null URL; a
                // missing image therefore ends in the error drawable, because fallback applies
                // only to a null model.
                String fullUrl = Constant.ImageBaseURL + userClass.getCover_pic_link();
                Glide.with(context)
                        .load(fullUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_cover_pic)
                                .error(R.drawable.ic_cover_pic)
                                .centerCrop())
                        .into(imgUserCoverPic);
            }

            if(AppController.isValidContextForGlide(context)) {
                String fullUrl = Constant.ImageBaseURL + userClass.getProfile_pic_link();
                // Loaded with the activity rather than the application context, so Glide ties this
                // request to the activity's lifecycle; the image is sized to 200x200,
                // center-cropped, then cut to a circle.
                Glide.with(this)
                        .load(fullUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_profile_pic)
                                .error(R.drawable.ic_profile_pic)
                                .override(200, 200)
                                .centerCrop()
                                .circleCrop()
                        )
                        .into(imgUserProfilePic);
            }

        }
    }

    private void getAddress(String latitude, String longitude) {
        // Bails out when either coordinate is "" or the text "null"; any other non-numeric text
        // makes parseDouble below throw NumberFormatException.
        if (latitude.equals("") || latitude.isEmpty() || latitude == null || longitude.equals("") || longitude.isEmpty() || longitude == null || latitude.equals("null") || longitude.equals("null")) {
            return;
        }

        // The lookup answers through AddressListener, and the city label is set only when
        // onAddresses is called.
        AppController.getFromLocation(context, Double.parseDouble(String.valueOf(latitude)), Double.parseDouble(String.valueOf(longitude)), new AppController.AddressListener() {
            @Override
            public void onAddresses(List<Address> addresses) {
                // Only the first match's sub-admin area is shown; a null or empty list leaves the
                // label unchanged.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    tvUserCityName.setText(address.getSubAdminArea());
                }
            }
        });
    }

    //on back pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, so the "OtherUserProfile" value written
        // before opening login is overwritten once this activity resumes.
        session.setStartScreen("HomeScreen");
    }

    /***
     * Go to any screen in app.
     ***/
    private void goToScreen(Class aClass) {
        // No extras are added, so callers store anything the target needs, such as the viewed id,
        // in Session before calling this.
        Intent i = new Intent(OtherUserProfile.this, aClass);
        startActivity(i);
    }

    /**
     * Sends a link request to the viewed member; the button changes below are provisional until
     * the follow-up profile reply rebinds them.
     */
    private void sentRequest() {
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.sendFriendRequest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw reply body under the tag "hh", as the other three link calls do.
                Log.e("hh", "Request :" + response);
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    // The server's message is toasted for every status; a missing "message" key
                    // shows an empty toast.
                    Toast.makeText(OtherUserProfile.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // Only tvCancel's visibility changes, not its container llCancel; the
                        // getMyProfile call that follows decides the container from the new
                        // status.
                        tvCancel.setVisibility(View.VISIBLE);
                        llSentRequest.setVisibility(View.GONE);
                        tvCancel.setText("Cancel");
                        getMyProfile(otherUserId);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // This endpoint names the target "receiver_id", unlike the "otherUserId" used by
                // the other calls.
                params.put("receiver_id", otherUserId);
                params.put("currentUserId", currentUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Zero retries keep the POST from being sent twice, and a 0 ms timeout is passed to the
        // default HTTP stack, where HttpURLConnection treats 0 as no timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Accepts the viewed member's incoming request; it is reached only through the Yes button of
     * the allow dialog.
     */
    private void allowRequest() {
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.allowLinkRequest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    Toast.makeText(OtherUserProfile.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    // On success the allow and deny buttons are swapped for Unfriend right away,
                    // then the profile is reloaded so bindMyProfile confirms status "1".
                    if (status == 1) {
                        llAllow.setVisibility(View.GONE);
                        llDeny.setVisibility(View.GONE);
                        llCancel.setVisibility(View.VISIBLE);
                        tvCancel.setText("Unfriend");
                        getMyProfile(otherUserId);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("currentUserId", currentUserId);
                params.put("otherUserId", otherUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Declines the incoming request; it is reached only through the Yes button of the deny dialog.
     */
    private void denyRequest() {
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.denyLinkRequest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    Toast.makeText(OtherUserProfile.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    // On success the send button returns at once; the reload that follows resolves
                    // the final status.
                    if (status == 1) {
                        llAllow.setVisibility(View.GONE);
                        llDeny.setVisibility(View.GONE);
                        llSentRequest.setVisibility(View.VISIBLE);
                        getMyProfile(otherUserId);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("currentUserId", currentUserId);
                params.put("otherUserId", otherUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Removes a pending request or an existing link, depending on which label llCancel showed when
     * it was tapped.
     */
    private void cancelRequest() {
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.cancelLinkRequest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    Toast.makeText(OtherUserProfile.this, jObj.optString("message"), Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // tvCancel is hidden here and made visible again only by sentRequest's
                        // success path, because bindMyProfile changes its text but not its
                        // visibility.
                        tvCancel.setVisibility(View.GONE);
                        llSentRequest.setVisibility(View.VISIBLE);
                        // Reloading recomputes the buttons; a status outside "1" to "3" leaves
                        // llSentRequest visible as set just above.
                        getMyProfile(otherUserId);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("currentUserId", currentUserId);
                params.put("otherUserId", otherUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Same no-retry, zero-timeout policy as the other link requests, so a failed cancel is not
        // repeated automatically.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
