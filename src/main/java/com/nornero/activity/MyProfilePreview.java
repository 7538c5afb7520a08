/*
 * Shows the signed-in user's own profile as others would see it, using the other-user profile
 * layout. onCreate reads the stored user from Realm, and getMyProfile posts that user's id to the
 * profile endpoint through the shared Volley queue. The response listener copies the returned
 * fields into userClass and calls bindMyProfile, which fills the text, verification badges, counts
 * and Glide images, and calls getAddress to resolve a city name. Pull-to-refresh reruns the same
 * fetch. The products and services buttons open further screens only once userClass has been
 * filled.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

public class MyProfilePreview extends AppCompatActivity {

    private static final String TAG = "OtherUserProfile";
    /**
     * Starts as the empty string so the request parameters are never null. onCreate sets it to the
     * stored user's id, and it is then sent both as the profile to fetch and in the product and
     * service intents.
     */
    private String currentUserId = "";
    private SwipeRefreshLayout refresh_layout;
    private TextView tv_user_name, tvUserFullName, tvUserName, tvUserCityName, tvCancel, tvName, tvUsername, tvEmail, tvNumber, tvBirthDate;
    private TextView tvMyServiceCount, tvMyProductCount;
    Context context;
    private TextView tvMyProducts, tvMyServices, tvMyProfile;
    private ImageView ivBack, imgUserProfilePic, imgUserCoverPic;
    private LinearLayout llNumVerifyTrue, llNumVerifyFalse, llEmailVerifyTrue, llEmailVerifyFalse,
            llLocationVerifyTrue, llLocationVerifyFalse, llIdentityVerifyTrue, llIdentityVerifyFalse;
    private LinearLayout llMyProduct, llMyServices, llMyProfile;
    private LinearLayout llAllow, llDeny, llMoreInfo, llSentRequest, llCancel;
    /**
     * userClass holds the profile parsed from the latest successful response and stays null until
     * then. user is the record read from Realm at startup and is used here only for its id.
     */
    private UserClass userClass, user;

    /**
     * Consulted once, in onCreate, to decide whether the profile is loaded at all.
     */
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_profile);
        // Views are bound and the refresh listener installed before the login check, so the layout
        // appears even when nothing is loaded; a manual refresh while signed out would post an
        // empty id.
        initializeViews();
        context = this;
        session = new Session(this);
        // A signed-out session skips the fetch, leaving currentUserId empty and every view at its
        // layout default.
        if (session.isLoggedIn()) {
            // Refreshes the Realm instance before reading, so the lookup sees the latest committed
            // writes.
            RealmController.with(this).refresh();
            user = RealmController.with(this).getUser();
            // getUser is dereferenced directly, so a logged-in session is expected to have a
            // stored user record.
            currentUserId = user.getUser_id();
            getMyProfile();
        }
    }

    /**
     * Binds every view by id, hides the rows this screen doesn't use and attaches one shared click
     * listener. It must run before getMyProfile, because the request and bind code use
     * refresh_layout and the text views without null checks.
     */
    private void initializeViews() {
        //SwipeRefreshLayout
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pulling down reruns the same fetch. The response or error listener then switches the
        // spinner off.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyProfile();
            }
        });

        //TextView
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);

        //ImageView
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        imgUserProfilePic = (ImageView) findViewById(R.id.imgUserProfilePic);
        imgUserCoverPic = (ImageView) findViewById(R.id.imgUserCoverPic);

        //TextView
        tvUserFullName = (TextView) findViewById(R.id.tvUserFullName);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvUserCityName = (TextView) findViewById(R.id.tvUserCityName);
        tvCancel = (TextView) findViewById(R.id.tvCancel);

        tvName = (TextView) findViewById(R.id.tvName);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvBirthDate = (TextView) findViewById(R.id.tvBirthDate);

        tvMyServiceCount = (TextView) findViewById(R.id.tvMyServiceCount);
        tvMyProductCount = (TextView) findViewById(R.id.tvMyProductCount);

        tvMyProducts = (TextView) findViewById(R.id.tvMyProducts);
        tvMyServices = (TextView) findViewById(R.id.tvMyServices);
        tvMyProfile = (TextView) findViewById(R.id.tvMyProfile);

        //LinearLayout
        //Number
        llNumVerifyTrue = (LinearLayout) findViewById(R.id.llNumVerifyTrue);
        llNumVerifyFalse = (LinearLayout) findViewById(R.id.llNumVerifyFalse);
        //Email
        llEmailVerifyTrue = (LinearLayout) findViewById(R.id.llEmailVerifyTrue);
        llEmailVerifyFalse = (LinearLayout) findViewById(R.id.llEmailVerifyFalse);
        //Location
        llLocationVerifyTrue = (LinearLayout) findViewById(R.id.llLocationVerifyTrue);
        llLocationVerifyFalse = (LinearLayout) findViewById(R.id.llLocationVerifyFalse);
        //Identity
        llIdentityVerifyTrue = (LinearLayout) findViewById(R.id.llIdentityVerifyTrue);
        llIdentityVerifyFalse = (LinearLayout) findViewById(R.id.llIdentityVerifyFalse);

        //My Products
        llMyProduct = (LinearLayout) findViewById(R.id.llMyProduct);
        llMyServices = (LinearLayout) findViewById(R.id.llMyServices);
        llMyProfile = (LinearLayout) findViewById(R.id.llMyProfile);

        llAllow = (LinearLayout) findViewById(R.id.llAllow);
        llDeny = (LinearLayout) findViewById(R.id.llDeny);
        llCancel = (LinearLayout) findViewById(R.id.llCancel);
        llSentRequest = (LinearLayout) findViewById(R.id.llSentRequest);
        llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);

        // These request and more-info rows are hidden up front, and nothing else in this class
        // shows them again.
        llAllow.setVisibility(View.GONE);
        llDeny.setVisibility(View.GONE);
        llCancel.setVisibility(View.GONE);
        llSentRequest.setVisibility(View.GONE);
        llMoreInfo.setVisibility(View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all registered views and dispatches on the clicked view's
                // id.
                switch (v.getId()) {
                    case R.id.ivBack:
                        finish();
                        break;

                    case R.id.llMyProduct:
                        // Products and services need the loaded name for the next screen, so taps
                        // before the first successful response are ignored.
                        if (userClass == null) {
                            break;
                        }
                        Intent product_intent = new Intent(MyProfilePreview.this, UserOtherProducts.class);
                        // The id passed on is the signed-in user's id from onCreate, not
                        // userClass.getUser_id().
                        product_intent.putExtra("userId", currentUserId);
                        product_intent.putExtra("userName", userClass.getName());
                        startActivity(product_intent);
                        break;

                    case R.id.llMyServices:
                        if (userClass == null) {
                            break;
                        }
                        Intent services_intent = new Intent(MyProfilePreview.this, UserMyServices.class);
                        services_intent.putExtra("userId", currentUserId);
                        services_intent.putExtra("userName", userClass.getName());
                        startActivity(services_intent);
                        break;

                    case R.id.llMyProfile:
                        // Unlike the two cases above, this one isn't guarded, so a tap before
                        // loading passes whatever userClass holds at that moment.
                        Intent myProfile_intent = new Intent(MyProfilePreview.this, ProfileViewMore.class);
                        myProfile_intent.putExtra("userClass", userClass);
                        startActivity(myProfile_intent);
                        break;
                }
            }
        };

        ivBack.setOnClickListener(onClickListener);
        llMyProduct.setOnClickListener(onClickListener);
        llMyServices.setOnClickListener(onClickListener);
        llMyProfile.setOnClickListener(onClickListener);
        // The four request rows share the listener, but the switch has no case for their ids, so
        // clicks on them fall through and do nothing.
        llAllow.setOnClickListener(onClickListener);
        llDeny.setOnClickListener(onClickListener);
        llCancel.setOnClickListener(onClickListener);
        llSentRequest.setOnClickListener(onClickListener);
    }

    /**
     * Posts a form request for the profile and handles the reply asynchronously through Volley's
     * callbacks. Results land in userClass and the views rather than being returned.
     */
    private void getMyProfile() {

        // Switches the spinner on only when it isn't already showing, as it is when the pull
        // gesture triggered this call.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getOtherProfile, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries the user's password, so only its size is logged
                Log.e(TAG, "my profile : " + response.length() + " chars");
                // The spinner is stopped before parsing, so it also stops when the body is
                // malformed or the status isn't 1.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject js_main = new JSONObject(response);
                    // optInt yields 0 when status is missing or not numeric, so such replies are
                    // treated like any other non-1 status and leave the screen as it was.
                    int status = js_main.optInt("status");
                    if (status == 1) {
                        // getJSONObject throws JSONException if result or userDetailsObj is
                        // missing. That happens before userClass is replaced, so the previously
                        // shown profile stays intact.
                        JSONObject object = js_main.getJSONObject("result");
                        JSONObject profileInfoObj = object.getJSONObject("userDetailsObj");

                        // A fresh object is created on each success, so no field from an earlier
                        // load survives a refresh.
                        userClass = new UserClass();

                        // The id comes from the currentUserId key of the details object. optString
                        // returns the empty string for a missing key and the text "null" for a
                        // JSON null, which is why getAddress also tests for "null".
                        userClass.setUser_id(profileInfoObj.optString("currentUserId"));
                        userClass.setUsername(profileInfoObj.optString("username"));
                        userClass.setName(profileInfoObj.optString("name"));
                        userClass.setEmail_id(profileInfoObj.optString("email"));
                        userClass.setMobile_no(profileInfoObj.optString("mobile"));
                        userClass.setAddress(profileInfoObj.optString("address"));
                        userClass.setCity(profileInfoObj.optString("city_name"));  //city_name
                        userClass.setGoogle_place_id(profileInfoObj.optString("google_place_id"));
                        userClass.setGps_latitude(profileInfoObj.optString("gps_latitude"));
                        userClass.setGps_longitude((profileInfoObj.optString("gps_longitude")));
                        userClass.setProfile_pic_link(profileInfoObj.optString("profile_pic_link"));
                        userClass.setCover_pic_link(profileInfoObj.optString("cover_pic_link"));
                        userClass.setProfile_pic_link_thumb(profileInfoObj.optString("profile_pic_link_thumb"));
                        userClass.setCover_pic_link_thumb(profileInfoObj.optString("cover_pic_link_thumb"));
                        userClass.setIs_mobile_verified(profileInfoObj.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(profileInfoObj.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(profileInfoObj.optString("is_location_verified"));
                        userClass.setIs_identity_verified(profileInfoObj.optString("is_identity_verified"));
                        userClass.setPincode(profileInfoObj.optString("pincode"));
                        userClass.setDob(profileInfoObj.optString("birthdate"));
                        userClass.setCurrent_package(profileInfoObj.optString("current_package"));
                        userClass.setPackage_start_date(profileInfoObj.optString("package_start_date"));
                        userClass.setPackage_end_date(profileInfoObj.optString("package_end_date"));
                        userClass.setStatus(profileInfoObj.optString("status"));
                        userClass.setAllnotificationcount(profileInfoObj.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(profileInfoObj.optInt("productnotificationcount"));
                        userClass.setLinknotificationcount(profileInfoObj.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(profileInfoObj.optInt("myfrndnotificationcount"));
                        // The on-screen product and service counts come from these two
                        // notification-count keys, and a missing key becomes 0.
                        userClass.setMyProductsCount(profileInfoObj.optInt("myproductsnotificationcount"));
                        userClass.setMyServicesCount(profileInfoObj.optInt("myservicesnotificationcount"));
                        userClass.setAbout_you(profileInfoObj.optString("about_you"));
                        userClass.setGender(profileInfoObj.optString("gender"));
                        userClass.setProfile_tag(profileInfoObj.optString("profile_tag"));
                        userClass.setAge_group(profileInfoObj.optString("age_group"));
                        userClass.setCashPayment(profileInfoObj.optString("cashPayment"));
                        userClass.setCardPayment(profileInfoObj.optString("cardPayment"));
                        userClass.setNetPayment(profileInfoObj.optString("netPayment"));
                        userClass.setPaytmPayment(profileInfoObj.optString("paytmPayment"));
                        userClass.setWebsite_link(profileInfoObj.optString("website_link"));
                        userClass.setFacebook_link(profileInfoObj.optString("facebook_link"));
                        userClass.setTwitter_link(profileInfoObj.optString("twitter_link"));
                        userClass.setGoogleplus_link(profileInfoObj.optString("googleplus_link"));

                        // Binding runs only for status 1, after every field has been set.
                        bindMyProfile();
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed. The spinner is already off and the views
                    // keep their earlier content.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors also stop the spinner and are logged. No
                // message is shown, and the views keep their previous content.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The signed-in user's id goes in as the profile to view, while currentUserId is
                // sent empty.
                params.put("otherUserId", currentUserId);
                params.put("currentUserId", "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // HTTP Basic authorization uses the configured credentials string encoded as
                // Base64. NO_WRAP keeps the encoded value free of line breaks so the header stays
                // on one line.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                // Content-Type matches the form-encoded body that getParams builds.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };

        // Zero retries means a single attempt, bounded by Volley's default socket timeout. The
        // backoff multiplier of 1 would keep that timeout unchanged between attempts.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                0,
                1f);
        strReq.setRetryPolicy(policy);
        // Queued on the app-wide request queue, so this method returns before any response
        // arrives.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Copies userClass into the views and does nothing while userClass is null. The getters are
     * compared with equals directly, which relies on the values coming from optString, since it
     * never returns null.
     */
    private void bindMyProfile() {

        if (userClass != null) {
            // The header labels use the name unconditionally, so an empty name gives labels like
            // "'s Products".
            tvMyProducts.setText(userClass.getName() + "'s Products");
            tvMyServices.setText(userClass.getName() + "'s Services");
            tvMyProfile.setText(userClass.getName() + "'s Profile");

            // An empty name, username or birthdate shows "N/A". A JSON null arrives as the text
            // "null" and is shown as is.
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

            // The same username fills both the header field and the details field.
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


            // Full name, email and number are set without the "N/A" substitution, so empty values
            // leave these fields blank.
            tvUserFullName.setText(userClass.getName());
            // Resolves the city asynchronously, so tvUserCityName may be filled after the rest of
            // the binding has finished.
            getAddress(userClass.getGps_latitude(), userClass.getGps_longitude());
            tvName.setText(userClass.getName());
            tvEmail.setText(userClass.getEmail_id());
            tvNumber.setText(userClass.getMobile_no());

            //Number Status
            if (userClass.getIs_mobile_verified().equals("1")) {
                // Only the exact string "1" marks a check as passed; "true", "0", "" or "null" all
                // show the unverified row. Each pair is toggled both ways so that a refresh can
                // flip a badge in either direction.
                llNumVerifyTrue.setVisibility(View.VISIBLE);
                llNumVerifyFalse.setVisibility(View.GONE);
            } else {
                llNumVerifyFalse.setVisibility(View.VISIBLE);
                llNumVerifyTrue.setVisibility(View.GONE);
            }

            //Email Status
            if (userClass.getIs_email_id_verified().equals("1")) {
                llEmailVerifyTrue.setVisibility(View.VISIBLE);
                llEmailVerifyFalse.setVisibility(View.GONE);
            } else {
                llEmailVerifyFalse.setVisibility(View.VISIBLE);
                llEmailVerifyTrue.setVisibility(View.GONE);
            }

            //Identity Status
            if (userClass.getIs_identity_verified().equals("1")) {
                llIdentityVerifyTrue.setVisibility(View.VISIBLE);
                llIdentityVerifyFalse.setVisibility(View.GONE);
            } else {
                llIdentityVerifyFalse.setVisibility(View.VISIBLE);
                llIdentityVerifyTrue.setVisibility(View.GONE);
            }

            //Location Status
            if (userClass.getIs_location_verified().equals("1")) {
                llLocationVerifyTrue.setVisibility(View.VISIBLE);
                llLocationVerifyFalse.setVisibility(View.GONE);
            } else {
                llLocationVerifyFalse.setVisibility(View.VISIBLE);
                llLocationVerifyTrue.setVisibility(View.GONE);
            }

            //MyProductsCount
            if (userClass.getMyProductsCount() > 0) {
                // Counts of 0 or below, such as -2, are displayed as "0", and a positive count
                // such as 5 is shown as "5".
                tvMyProductCount.setText("" + userClass.getMyProductsCount());
            } else {
                tvMyProductCount.setText("0");
            }

            //MyServicesCount
            if (userClass.getMyServicesCount() > 0) {
                tvMyServiceCount.setText("" + userClass.getMyServicesCount());
            } else {
                tvMyServiceCount.setText("0");
            }

            // Each image load is guarded by AppController.isValidContextForGlide(context); when
            // that returns false, the image view keeps its current content.
            if (AppController.isValidContextForGlide(context)) {
                // The stored link is appended to the base URL, so an empty link requests the base
                // URL alone. A failed load shows the cover placeholder through error().
                String GetImageUrl = Constant.ImageBaseURL + userClass.getCover_pic_link();
                Glide.with(context)
                        .load(GetImageUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_cover_pic)
                                .error(R.drawable.ic_cover_pic)
                                .centerCrop())
                        .into(imgUserCoverPic);
            }

            if (AppController.isValidContextForGlide(context)) {
                String imageURL = Constant.ImageBaseURL + userClass.getProfile_pic_link();
                // The profile picture is scaled to 200×200, then centre-cropped and cut to a
                // circle. A failed load shows the profile placeholder.
                Glide.with(this)
                        .load(imageURL)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_profile_pic)
                                .error(R.drawable.ic_profile_pic)
                                .override(200, 200)
                                .centerCrop()
                                .circleCrop())
                        .into(imgUserProfilePic);
            }
        }
    }

    /**
     * Chooses between the stored city and a reverse-geocoded one. Coordinates count as missing
     * when either is empty or the text "null"; for example, latitude "" with longitude "77.2"
     * takes the stored-city branch.
     */
    private void getAddress(String gps_latitude, String gps_longitude) {
        if (gps_latitude.equals("") || gps_latitude.isEmpty() || gps_latitude == null || gps_longitude.equals("") || gps_longitude.isEmpty() || gps_longitude == null || gps_latitude.equals("null") || gps_longitude.equals("null")) {
            // No coordinates: fall back to the stored user's city
            UserClass userClass = RealmController.with(this).getUser();
            tvUserCityName.setText(userClass.getCity());
        } else {
            // Both strings must parse as decimal numbers, such as "28.61".
            // AppController.getFromLocation delivers its results through the listener rather than
            // a return value.
            AppController.getFromLocation(context, Double.parseDouble(String.valueOf(gps_latitude)), Double.parseDouble(String.valueOf(gps_longitude)), new AppController.AddressListener() {
                @Override
                public void onAddresses(List<Address> addresses) {
                    // Only the first match is used, and its sub-admin area is shown. A null or
                    // empty list leaves the city text unchanged.
                    if (addresses != null && addresses.size() > 0) {
                        Address a = addresses.get(0);
                        tvUserCityName.setText(a.getSubAdminArea());
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and finish then closes this screen.
        super.onBackPressed();
        finish();
    }

    /**
     * Opens the given screen and finishes this one, so pressing back there does not return here.
     */
    private void goToScreen(Class destination) {
        Intent intent = new Intent(this, destination);
        startActivity(intent);
        finish();
    }
}
