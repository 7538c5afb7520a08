/*
 * Shows the signed-in user's profile screen: it reads the stored user record from Realm, fills the
 * header, personal-detail, verification-step and counter views from it, and refreshes that record
 * from the server. onCreateView wires every view, picks the coordinates to send, binds whatever is
 * already stored and then starts getMyProfile; onResume and each verify dialog's dismissal call
 * getMyProfile again. A successful profile response overwrites the stored record inside a Realm
 * transaction and re-binds, so bindMyProfile reads Realm rather than the response. Product and
 * service strips are fetched on demand into the shared Constant.jsonArrayMyProducts and
 * Constant.jsonArrayMyServices arrays, which the bind methods turn into adapter lists. Taps go
 * through one onClick switch that mostly opens other activities; sign-out confirms, calls the
 * logout endpoint and deletes the stored user.
 */
package com.nornero.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nornero.R;
import com.nornero.activity.AssignMentRequest;
import com.nornero.activity.CreatePostAssignment;
import com.nornero.activity.EditMySettings;
import com.nornero.activity.FinalizeProfile;
import com.nornero.activity.MyProfilePreview;
import com.nornero.activity.PriceChart;
import com.nornero.activity.UserMyProductDescription;
import com.nornero.activity.UserAddServiceList;
import com.nornero.activity.UserLinkRequests;
import com.nornero.activity.UserLogin;
import com.nornero.activity.UserMyFavouriteProducts;
import com.nornero.activity.UserMyFriends;
import com.nornero.activity.UserMyProducts;
import com.nornero.activity.UserMyRequests;
import com.nornero.activity.UserMyServices;
import com.nornero.activity.UserProductsRequests;
import com.nornero.activity.UserUpdateBirthdate;
import com.nornero.activity.UserUpdateEmail;
import com.nornero.activity.UserUpdateName;
import com.nornero.activity.UserUpdateNumber;
import com.nornero.activity.UserUpdateUsername;
import com.nornero.activity.UserVerifyIdentityActivity;
import com.nornero.activity.VerifyLocation;
import com.nornero.activity.ViewAllMyProducts;
import com.nornero.adapter.TopProductsAdapter;
import com.nornero.adapter.UserMyServicesAdapter;
import com.nornero.model.MyRequest;
import com.nornero.model.ProductMainClass;
import com.nornero.model.ServiceClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;
import com.nornero.utils.Session;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that most tappable views can share the single onClick switch
 * at the end of the class; the swipe gesture, the two list toggles, the service and assignment
 * links and the adapter items get their own anonymous listeners instead.
 */
public class FragmentUserProfile extends Fragment implements View.OnClickListener {
    private static final String TAG = "FragmentUserProfile";

    /**
     * User record read from Realm in onCreateView; it stays null when no user is stored, which
     * triggers the login redirect there. The getAddress callback reads its fallback city from this
     * field, while getMyProfile and bindMyProfile fetch fresh records into local variables of the
     * same name.
     */
    private UserClass userClass;
    /**
     * Realm instance fetched in onCreateView; getMyProfile's response handler writes through it
     * and bindMyProfile queries MyRequest rows from it, which is why onCreateView assigns it
     * before its first bindMyProfile call. logoutUser reassigns it before deleting the stored
     * user.
     */
    private Realm realm;
    /**
     * Set from getActivity in onCreate and from the attaching context in onAttach; used for
     * toasts, Glide loads, dialogs, geocoding and for starting every activity through goToScreen.
     */
    private Context context;
    /**
     * The host activity's support FragmentManager, taken in onCreateView; onClick shows the number
     * and email verification dialogs through it.
     */
    private FragmentManager fm;

    /**
     * Coordinates sent with the profile request, chosen once in onCreateView; user_id identifies
     * the user in every request here and stays empty when no user is stored.
     */
    private String userLatitude = "", userLongitude = "", user_id = "";

    /**
     * Its spinner doubles as the loading indicator for every network call in this class: each
     * request turns it on only when it is off, and each response or error turns it off again.
     */
    private SwipeRefreshLayout refresh_layout;
    /**
     * Counter labels; bindMyProfile hides the notification, product-request, link-request,
     * my-request and favourite badges at zero, while the friends, products, favourites and
     * services counts show 0 instead.
     */
    private TextView tvNotificationCount, tvMyFavouriteProductCount, tvFavouriteCount;
    private TextView tvMyCreateServicde, tvProductRequestCount, tvLinkRequestCount, tvMyRequestCount, tvMyFriendsCount, tvMyProductCount, tvMyServiceCount;
    private TextView tvUserFullName, tvUserName, tvUserCityName, tvPackageName, tvName, tvNumber, tvBirthDate, tvUsername, tvEmail, tvMobileVerification, tvEmailVerification, tvLocationVerification, tvIdentityVerification;
    private LinearLayout llMyProfile, llNumVerifyTrue, llNumVerifyFalse, llEmailVerifyTrue, llEmailVerifyFalse, llLocationVerifyTrue, llLocationVerifyFalse, llIdentityVerifyTrue, llIdentityVerifyFalse;
    /**
     * The four verification steps, in order mobile, email, location and identity, drawn as a
     * track: each llStep circle holds its ivStep icon, and viewStep1 to viewStep3 are the
     * connectors after the first three steps, so identity has none.
     */
    private LinearLayout llStep1, llStep2, llStep3, llStep4;
    private ImageView ivNameError, ivEmailError, ivUsernameError, ivMobileError, ivBirthDateError, ivStep1, ivStep2, ivStep3, ivStep4;
    private View viewStep1, viewStep2, viewStep3;
    private LinearLayout llMyProduct, llMyServices, llProductRequest, llLinkRequest, llMyRequest, llMyFriends, llSignOut, llPackage, llMyFavouriteProduct, llMyUserCreatService;
    private RelativeLayout rlNotification;
    private ImageView ivEdit, ivMyProducts, ivMyServices, ivFeaturedInfo,imgShortListed,ivLocation, img_settings;
    private ImageView imgUserProfilePic, imgUserCoverPic;
    private ScrollView scrollView;
    /**
     * Built once in initializeViews over productsList and servicesList; binding replaces the
     * contents of those lists and notifies, rather than creating new adapters.
     */
    private TopProductsAdapter productsAdapter;
    private UserMyServicesAdapter servicesAdapter;
    /**
     * Both lists scroll horizontally; they stay hidden until the matching icon is tapped and data
     * is bound.
     */
    private RecyclerView recyclerViewMyProducts, recyclerViewMyServices;
    private RecyclerView.LayoutManager mLayoutManager1, mLayoutManager2;
    /**
     * Empty-state layouts, shown when a products or services request returns a status other than
     * 1.
     */
    private LinearLayout llNoProducts, llNoServices, llserviceRequest;
    /**
     * Hidden in initializeViews; its listener opens CreatePostAssignment whenever the view is
     * shown.
     */
    private TextView tvCreateAssignment;

    /**
     * Created in onCreateView; supplies the login flag, the start screen and the stored map
     * coordinates used for requests.
     */
    private Session session;
    /**
     * Returns a fragment with no arguments; all state comes from Realm, Session and Constant once
     * the view is created.
     */
    public static FragmentUserProfile newInstance() {
        FragmentUserProfile fragment = new FragmentUserProfile();
        return fragment;
    }

    /**
     * Public no-argument constructor, which the fragment framework uses to recreate the fragment.
     */
    public FragmentUserProfile() {
    }

    /**
     * Root of the inflated layout; initializeViews finds every child view through it, so it must
     * be assigned before that call.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        context = getActivity();
        Constant.fragment = 4;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        Constant.jsonArrayMyProducts = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because the coordinate choice below and the click handlers read it.
        session = new Session(context);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");

        // Must run before any bind or request, since those dereference refresh_layout and the
        // other view fields that it assigns.
        initializeViews();

        // Refreshes Realm so that getUser below sees the latest committed writes, including ones
        // made by other screens.
        RealmController.with(this).refresh();
        fm = getActivity().getSupportFragmentManager();
        RealmController.with(this).refresh();

        // When no user is stored the screen shows a toast, clears the login flag, opens the login
        // screen and finishes the host activity; this method still carries on and returns the
        // view, with user_id left empty.
        userClass = RealmController.with(this).getUser();
        if (userClass == null) {
            RealmController.with(this).updateUser(userClass);
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            session.isLoggedIn(false);
            goToScreen(UserLogin.class);
            ((Activity) context).finish();
        } else {
            // Copied once; every request in this class sends this copy rather than re-reading
            // Realm.
            user_id = userClass.getUser_id();
            Log.e(TAG, "onCreateView: userid " + user_id);
        }
        // Coordinates are chosen in priority order: the session's map coordinates, then the stored
        // user's GPS values, then the Constant defaults. Example: with an empty session latitude
        // and a stored user whose GPS values are "10.0" and "20.0", those two strings are sent;
        // with both sources empty the Constant.mumbaiLatitude and Constant.mumbaiLongitude values
        // are used.
        if (!session.get_google_latitude().isEmpty() && !session.get_google_longitude().isEmpty()) {
            userLatitude = session.get_google_latitude();
            userLongitude = session.get_google_longitude();
        } else if (userClass != null && !userClass.getGps_latitude().isEmpty() && !userClass.getGps_longitude().isEmpty()) {
            userLatitude = userClass.getGps_latitude();
            userLongitude = userClass.getGps_longitude();
        } else {
            userLatitude = Constant.mumbaiLatitude;
            userLongitude = Constant.mumbaiLongitude;
        }

        Constant.fragment = 4;
        // The realm field is fetched and refreshed here because bindMyProfile, called next,
        // queries MyRequest rows through it.
        realm = RealmController.with(this).getRealm();
        realm.refresh();
        // Binds the stored record immediately so the screen is filled while getMyProfile runs; the
        // response re-binds with the fresh data.
        bindMyProfile();
        getMyProfile();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        flag = true;
        getMyProfile();
    }

    /**
     * False only until the first onResume; while false, getMyProfile shows the spinner itself.
     * After that, the spinner appears for profile reloads only when the swipe gesture has already
     * started it.
     */
    private boolean flag = false;

    /**
     * Posts user_id, the Firebase instance token and the chosen coordinates to
     * Constant.getMyProfile. On status 1 it copies every field of result.userDetailsObj into the
     * stored UserClass, keeps package_result in Constant.jsonArrayPackage and re-binds; any other
     * status, malformed JSON or a network error leaves the stored user unchanged and only stops
     * the spinner.
     */
    private void getMyProfile() {
        Log.e(TAG, "getMyProfile: userid getmyprofile " + user_id);
        if (!flag) {
            if (!refresh_layout.isRefreshing()) {
                refresh_layout.setRefreshing(true);
            }
        }

        // An empty firebase_id is sent when no token exists yet, so the parameter map never holds
        // a null value.
        String finalRefreshedToken;
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            finalRefreshedToken = FirebaseInstanceId.getInstance().getToken();
        } else {
            finalRefreshedToken = "";
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMyProfile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // the response carries the user's password, so it is not logged
                Log.e(TAG, "my profile : response received");
                // The spinner is stopped before parsing, so it also stops when the body is not
                // valid JSON.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                JSONObject j = null;
                try {
                    j = new JSONObject(response);
                    // optInt returns 0 for a missing or non-numeric status, so such a reply is
                    // treated like a failure.
                    if (j.optInt("status") == 1) {
                        JSONObject jsonObject = j.getJSONObject("result");
                        JSONObject userDetailsObj = jsonObject.getJSONObject("userDetailsObj");
                        // optJSONArray returns null when package_result is missing, and that null
                        // is then stored in the shared Constant field.
                        Constant.jsonArrayPackage = jsonObject.optJSONArray("package_result");

                        // An existing stored object is managed by Realm and can only be changed
                        // inside a transaction, so one is opened before the setters run; when no
                        // user is stored, a new unmanaged object is filled first and copied in
                        // afterwards.
                        UserClass userClass = RealmController.with(getActivity()).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass = new UserClass();
                        }
                        // optString returns an empty string for a missing key, so absent fields
                        // overwrite stored values with empty strings, and a JSON null arrives as
                        // the text null, which getAddress checks for.
                        userClass.setUser_id(userDetailsObj.optString("user_id"));
                        userClass.setUsername(userDetailsObj.optString("username"));
                        userClass.setName(userDetailsObj.optString("name"));
                        userClass.setEmail_id(userDetailsObj.optString("email"));
                        userClass.setPassword(userDetailsObj.optString("password"));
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
                        userClass.setIs_mobile_verified(userDetailsObj.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(userDetailsObj.optString("is_email_id_verified"));
                        userClass.setIs_identity_verified(userDetailsObj.optString("is_identity_verified"));
                        userClass.setIs_location_verified(userDetailsObj.optString("is_location_verified"));
                        userClass.setPincode(userDetailsObj.optString("pincode"));
                        userClass.setDob(userDetailsObj.optString("birthdate"));
                        userClass.setCurrent_package(userDetailsObj.optString("current_package"));
                        userClass.setPackage_start_date(userDetailsObj.optString("package_start_date"));
                        userClass.setPackage_end_date(userDetailsObj.optString("package_end_date"));
                        userClass.setPackage_name(userDetailsObj.optString("package_name"));
                        userClass.setUpload_limit(userDetailsObj.optString("upload_limit"));
                        userClass.setTotal_no_of_products(userDetailsObj.optString("total_no_of_products"));
                        userClass.setUploaded_products(userDetailsObj.optString("uploaded_products"));
                        userClass.setRemaining_no_of_products(userDetailsObj.optString("remaining_no_of_products"));
                        // Counters use optInt, so missing or non-numeric values become 0 and
                        // bindMyProfile then hides the matching badge or shows 0.
                        userClass.setAllnotificationcount(userDetailsObj.optInt("allnotificationcount"));
                        userClass.setProductnotificationcount(userDetailsObj.optInt("productnotificationcount"));
                        userClass.setMyFavouriteProductCount(userDetailsObj.optInt("myFavProdCount"));
                        userClass.setLinknotificationcount(userDetailsObj.optInt("linknotificationcount"));
                        userClass.setMyfrndnotificationcount(userDetailsObj.optInt("myfrndnotificationcount"));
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
                        userClass.setFirebase_status(userDetailsObj.optString("firebase_status"));
                        userClass.setChangeNumber(userDetailsObj.optString("change_mobile_no"));
                        userClass.setChangeEmail(userDetailsObj.optString("change_email_id"));

                        // updateFlag decides how the write ends: an open transaction on the
                        // managed object is committed, while a new object is copied in under its
                        // own transaction.
                        if (updateFlag) {
                            realm.commitTransaction();
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                        }
                        // The response can arrive after the fragment has been detached;
                        // bindMyProfile calls getResources, which needs an attached fragment, so
                        // binding is skipped in that case.
                        if (isAdded()) {
                            bindMyProfile();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops and the previously bound data stays on screen.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("firebase_id", finalRefreshedToken);
                params.put("userLatitude", userLatitude);
                params.put("userLongitude", userLongitude);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Default timeout with zero retries, so a timed-out profile request is not resent; the
        // next resume, swipe or dialog dismissal starts a new one.
        request.setRetryPolicy(new

                DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide Volley queue, which delivers the listeners above on the
        // main thread, where they update views directly.
        AppController.getInstance().

                addToRequestQueue(request);
    }

    /**
     * Set by each successful profile response before use, telling the later branch whether to
     * commit the open transaction or copy a new object into Realm.
     */
    private boolean updateFlag = false;

    /**
     * Fills the city label. Coordinates that are empty, the text null or 0 fall back to the stored
     * city; otherwise it reverse-geocodes through AppController.getFromLocation and shows the
     * first address's sub-admin area, or its locality when that is empty. Example: "0" and "0"
     * show getCity, while "10.5" and "20.5" are geocoded.
     */
    private void getAddress(String latitude, String longitude) {
        if (latitude.equals("") || latitude.isEmpty() || latitude == null
                || longitude.equals("") || longitude.isEmpty() || longitude == null
                || latitude.equals("null") || longitude.equals("null")
                || latitude.equals("0") || longitude.equals("0")) {
            // no usable coordinates, fall back to the stored city
            RealmController.getInstance().refresh();
            // Re-reads the stored user locally, so this branch does not depend on the userClass
            // field.
            UserClass userClass = RealmController.with(this).getUser();
            tvUserCityName.setText(userClass.getCity());
        } else {
            // Reaching this branch means both values are non-empty and not null or 0; they must
            // also be numeric text, since parseDouble throws NumberFormatException otherwise.
            AppController.getFromLocation(context, Double.parseDouble(String.valueOf(latitude)),
                    Double.parseDouble(String.valueOf(longitude)), new AppController.AddressListener() {
                @Override
                public void onAddresses(List<Address> addresses) {
                    Address currentLocationAddress;
                    // Only the first returned address is used; an empty or missing list falls back
                    // to the stored city from the userClass field.
                    if (addresses != null && addresses.size() > 0) {
                        currentLocationAddress = addresses.get(0);
                        Log.e(TAG, "getAddress: " + currentLocationAddress.toString());
                        if (currentLocationAddress.getSubAdminArea() != null
                                && !currentLocationAddress.getSubAdminArea().isEmpty()
                                && !currentLocationAddress.getSubAdminArea().equals("")) {
                            tvUserCityName.setText(currentLocationAddress.getSubAdminArea());
                        } else {
                            tvUserCityName.setText(currentLocationAddress.getLocality());
                        }
                    } else {
                        tvUserCityName.setText(userClass.getCity());
                    }
                }
            });
        }
    }

    /**
     * Looks up every view from the inflated root, creates both adapters and layout managers and
     * attaches listeners; it fetches nothing, so it can run before the user and coordinates are
     * known.
     */
    private void initializeViews() {
        ///////////////////////// Swipe Refresh Layout ///////////////////////////
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // A swipe reloads only the profile; the product and service strips keep their cached
        // arrays.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // swipe refresh is performed, fetch the profile again
                getMyProfile();
            }
        });
        tvMyCreateServicde = (TextView) view.findViewById(R.id.tvMyCreateServicde);
        tvMyCreateServicde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(UserAddServiceList.class);
            }
        });

        ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
        llMyUserCreatService = (LinearLayout) view.findViewById(R.id.llMyUserCreatService);
        // productsList already exists here because field initializers run at construction, even
        // though the field is declared further down. A tap opens UserMyProductDescription with the
        // tapped product as the product_object extra, which needs ProductMainClass to be
        // Serializable or Parcelable for putExtra to accept it.
        productsAdapter = new TopProductsAdapter(getActivity(), productsList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ProductMainClass cc = productsList.get(position);
                Log.e(TAG, "initializeViews: " + cc.getTag());
                Intent i = new Intent(getActivity(), UserMyProductDescription.class);
                i.putExtra("product_object", cc);
                context.startActivity(i);
            }
        });
        // Tapping a service only logs its id and name.
        servicesAdapter = new UserMyServicesAdapter(getActivity(), servicesList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                ServiceClass cc = servicesList.get(position);
                Log.e(TAG, "onItemClick: cid " + cc.getService_id() + cc.getService_name());
            }
        });
        recyclerViewMyProducts = (RecyclerView) view.findViewById(R.id.recyclerViewMyProducts);
        recyclerViewMyServices = (RecyclerView) view.findViewById(R.id.recyclerViewMyServices);
        // Each RecyclerView gets its own horizontal LinearLayoutManager, since one layout manager
        // cannot be attached to two RecyclerViews.
        mLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMyProducts.setLayoutManager(mLayoutManager1);
        recyclerViewMyProducts.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMyServices.setLayoutManager(mLayoutManager2);
        recyclerViewMyServices.setItemAnimator(new DefaultItemAnimator());


        ivMyProducts = (ImageView) view.findViewById(R.id.ivMyProducts);
        // Acts as a toggle: a visible list is hidden; otherwise a cached array with items is
        // bound, and a null or empty cache triggers a fetch. Example: the first tap after
        // attaching finds the cache cleared by onAttach and fetches; the next tap hides the list;
        // a third binds from the cache without a request.
        ivMyProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewMyProducts.getVisibility() == View.VISIBLE) {
                    recyclerViewMyProducts.setVisibility(View.GONE);
                } else if (Constant.jsonArrayMyProducts == null) {
                    getMyProducts(user_id);
                } else if (Constant.jsonArrayMyProducts.length() > 0) {
                    bindMyProducts();
                } else {
                    getMyProducts(user_id);
                }
            }
        });
        ivMyServices = (ImageView) view.findViewById(R.id.ivMyServices);
        // Sets Constant.flagMyServices, then binds a cached services array with items or fetches
        // otherwise. Unlike the products icon this never hides the list, and onAttach clears only
        // the products cache, so a services array from an earlier fetch is reused.
        ivMyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.flagMyServices = true;
                if (Constant.jsonArrayMyServices == null) {
                    getMyServices(user_id);
                } else if (Constant.jsonArrayMyServices.length() > 0) {
                    bindMyServices();
                } else {
                    getMyServices(user_id);
                }
            }
        });
        rlNotification = (RelativeLayout) view.findViewById(R.id.rlNotification);
        img_settings = (ImageView) view.findViewById(R.id.img_settings);
        // The settings icon is made visible here, and its tap opens EditMySettings through
        // onClick.
        img_settings.setVisibility(View.VISIBLE);
        ivMobileError = (ImageView) view.findViewById(R.id.ivMobileError);
        ivBirthDateError = (ImageView) view.findViewById(R.id.ivBirthDateError);
        ivUsernameError = (ImageView) view.findViewById(R.id.ivUsernameError);
        ivEmailError = (ImageView) view.findViewById(R.id.ivEmailError);
        ivNameError = (ImageView) view.findViewById(R.id.ivNameError);
        ivFeaturedInfo = (ImageView) view.findViewById(R.id.ivFeaturedInfo);
        imgShortListed = (ImageView) view.findViewById(R.id.imgShortListed);
        ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
        imgUserProfilePic = (ImageView) view.findViewById(R.id.imgUserProfilePic);
        imgUserCoverPic = (ImageView) view.findViewById(R.id.imgUserCoverPic);

        ivStep4 = (ImageView) view.findViewById(R.id.ivStep4);
        ivStep3 = (ImageView) view.findViewById(R.id.ivStep3);
        ivStep2 = (ImageView) view.findViewById(R.id.ivStep2);
        ivStep1 = (ImageView) view.findViewById(R.id.ivStep1);

        tvUserFullName = (TextView) view.findViewById(R.id.tvUserFullName);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserCityName = (TextView) view.findViewById(R.id.tvUserCityName);
        tvPackageName = (TextView) view.findViewById(R.id.tvPackageName);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        tvUsername = (TextView) view.findViewById(R.id.tvUsername);
        tvBirthDate = (TextView) view.findViewById(R.id.tvBirthDate);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvProductRequestCount = (TextView) view.findViewById(R.id.tvProductRequestCount);
        tvLinkRequestCount = (TextView) view.findViewById(R.id.tvLinkRequestCount);
        tvMyRequestCount = (TextView) view.findViewById(R.id.tvMyRequestCount);
        tvMyFriendsCount = (TextView) view.findViewById(R.id.tvMyFriendsCount);
        tvMyServiceCount = (TextView) view.findViewById(R.id.tvMyServiceCount);
        tvMyProductCount = (TextView) view.findViewById(R.id.tvMyProductCount);
        llserviceRequest = (LinearLayout) view.findViewById(R.id.llserviceRequest);
        tvMyFavouriteProductCount = (TextView) view.findViewById(R.id.tvMyFavouriteProductCount);
        tvNotificationCount = (TextView) view.findViewById(R.id.tvNotificationCount);
        tvFavouriteCount = (TextView) view.findViewById(R.id.tvFavouriteCount);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        llNoProducts = (LinearLayout) view.findViewById(R.id.llNoProducts);
        llNoServices = (LinearLayout) view.findViewById(R.id.llNoServices);
        llNumVerifyTrue = (LinearLayout) view.findViewById(R.id.llNumVerifyTrue);
        llNumVerifyFalse = (LinearLayout) view.findViewById(R.id.llNumVerifyFalse);
        llEmailVerifyTrue = (LinearLayout) view.findViewById(R.id.llEmailVerifyTrue);
        llEmailVerifyFalse = (LinearLayout) view.findViewById(R.id.llEmailVerifyFalse);
        llMyProfile = (LinearLayout) view.findViewById(R.id.llMyProfile);
        llLocationVerifyTrue = (LinearLayout) view.findViewById(R.id.llLocationVerifyTrue);
        llLocationVerifyFalse = (LinearLayout) view.findViewById(R.id.llLocationVerifyFalse);
        llIdentityVerifyTrue = (LinearLayout) view.findViewById(R.id.llIdentityVerifyTrue);
        llIdentityVerifyFalse = (LinearLayout) view.findViewById(R.id.llIdentityVerifyFalse);

        llStep1 = (LinearLayout) view.findViewById(R.id.llStep1);
        llStep2 = (LinearLayout) view.findViewById(R.id.llStep2);
        llStep3 = (LinearLayout) view.findViewById(R.id.llStep3);
        llStep4 = (LinearLayout) view.findViewById(R.id.llStep4);

        tvMobileVerification = (TextView) view.findViewById(R.id.tvMobileVerification);
        tvEmailVerification = (TextView) view.findViewById(R.id.tvEmailVerification);
        tvLocationVerification = (TextView) view.findViewById(R.id.tvLocationVerification);
        tvIdentityVerification = (TextView) view.findViewById(R.id.tvIdentityVerification);
        viewStep3 = view.findViewById(R.id.viewStep3);
        viewStep2 = view.findViewById(R.id.viewStep2);
        viewStep1 = view.findViewById(R.id.viewStep1);
        llMyProduct = (LinearLayout) view.findViewById(R.id.llMyProduct);
        llMyServices = (LinearLayout) view.findViewById(R.id.llMyServices);
        llProductRequest = (LinearLayout) view.findViewById(R.id.llProductRequest);
        llMyRequest = (LinearLayout) view.findViewById(R.id.llMyRequest);
        llMyFriends = (LinearLayout) view.findViewById(R.id.llMyFriends);
        llLinkRequest = (LinearLayout) view.findViewById(R.id.llLinkRequest);
        llSignOut = (LinearLayout) view.findViewById(R.id.llSignOut);
        llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
        llMyFavouriteProduct = (LinearLayout) view.findViewById(R.id.llMyFavouriteProduct);


        ///////////////////////////// Set onclick listeners //////////////////////////
        llMyProduct.setOnClickListener(this);
        llMyServices.setOnClickListener(this);
        llMyFriends.setOnClickListener(this);
        llMyRequest.setOnClickListener(this);
        llLinkRequest.setOnClickListener(this);
        llProductRequest.setOnClickListener(this);
        llSignOut.setOnClickListener(this);
        llPackage.setOnClickListener(this);
        llMyFavouriteProduct.setOnClickListener(this);
        rlNotification.setOnClickListener(this);
        llMyUserCreatService.setOnClickListener(this);
        ivFeaturedInfo.setOnClickListener(this);
        imgShortListed.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        img_settings.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivMobileError.setOnClickListener(this);
        ivBirthDateError.setOnClickListener(this);
        ivUsernameError.setOnClickListener(this);
        ivEmailError.setOnClickListener(this);
        ivNameError.setOnClickListener(this);
        llMyProfile.setOnClickListener(this);
        llNumVerifyFalse.setOnClickListener(this);
        llNumVerifyTrue.setOnClickListener(this);
        llEmailVerifyFalse.setOnClickListener(this);
        llEmailVerifyTrue.setOnClickListener(this);
        llIdentityVerifyFalse.setOnClickListener(this);
        llIdentityVerifyTrue.setOnClickListener(this);
        llLocationVerifyFalse.setOnClickListener(this);
        llLocationVerifyTrue.setOnClickListener(this);
        // The view starts hidden here; its listener opens CreatePostAssignment whenever the view
        // is shown.
        tvCreateAssignment = view.findViewById(R.id.tvCreateAssignment);
        tvCreateAssignment.setVisibility(View.GONE);
        tvCreateAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(CreatePostAssignment.class);
            }
        });
        // Opens AssignMentRequest through goToScreen, like the other navigation taps.
        llserviceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToScreen(AssignMentRequest.class);
            }
        });
    }

    /**
     * Starts the given activity from the fragment's context with two flags: NEW_TASK allows a
     * start from a non-activity context, and CLEAR_TOP brings an existing instance of that
     * activity in its task forward, finishing the activities above it.
     */
    private void goToScreen(Class className) {
        Intent intent = new Intent(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Writes the number of stored UserClass rows to the log, then each row's id, name, email and
     * mobile.
     */
    private void getAllUser() {
        RealmResults<UserClass> userClass = RealmController.with(this).getUsers();
        Log.e(TAG, "getAllUser: size : " + userClass.size());
        for (int i = 0; i < userClass.size(); i++) {
            UserClass userClass1 = userClass.get(i);
            Log.e(TAG, "getAllUser: id" + userClass1.getUser_id());
            Log.e(TAG, "getAllUser: name" + userClass1.getName());
            Log.e(TAG, "getAllUser: email" + userClass1.getEmail_id());
            Log.e(TAG, "getAllUser: mobile" + userClass1.getMobile_no());
        }
    }


    /**
     * Re-reads the stored user and pushes it into every profile view; when no user is stored
     * nothing is changed. It reads Realm, the realm field and resources, so it must run while the
     * fragment is attached and after realm is assigned.
     */
    private void bindMyProfile() {
        RealmController.getInstance().refresh();
        final UserClass userClass = RealmController.with(this).getUser();
        if (userClass != null) {
            RealmController.with(this).updateUser(userClass);
            tvUserFullName.setText(userClass.getName());

            Log.e(TAG, "bindMyProfile: userid bind profile " + userClass.getUser_id());

            // Glide starts only when AppController.isValidContextForGlide accepts the context. The
            // URL is Constant.ImageBaseURL followed by the stored relative link, and the cover
            // drawable shows when the load fails.
            if (AppController.isValidContextForGlide(context)) {
                String image_url = Constant.ImageBaseURL + userClass.getCover_pic_link();
                Glide.with(context)
                        .load(image_url)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_cover_pic)
                                .error(R.drawable.ic_cover_pic)
                                .centerCrop())
                        .into(imgUserCoverPic);
            }
            if (AppController.isValidContextForGlide(context)) {
                // The profile picture is resized to 200 by 200, centre-cropped and then cropped to
                // a circle, with the profile drawable shown on failure.
                String image_url = Constant.ImageBaseURL + userClass.getProfile_pic_link();
                Glide.with(context)
                        .load(image_url)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .fallback(R.drawable.ic_profile_pic)
                                .error(R.drawable.ic_profile_pic)
                                .override(200, 200)
                                .centerCrop()
                                .circleCrop())
                        .into(imgUserProfilePic);
            }

            if (userClass != null) {
                // An empty username shows N/A in the header; the details section repeats this
                // check below.
                if (userClass.getUsername().equals("")) {
                    tvUserName.setText("N/A");
                } else {
                    tvUserName.setText(userClass.getUsername());
                }
            }

            tvEmail.setText(userClass.getEmail_id());

            Log.e(TAG, "bindMyProfile: " + userClass.getGps_latitude() + " : " + userClass.getGps_longitude());
            // The city label is filled by getAddress, which may finish later through the geocoding
            // callback.
            getAddress(userClass.getGps_latitude(), userClass.getGps_longitude());
            // The package code maps to a label. Example: "2" shows Premium user; any value other
            // than 1, 2 or 3, including an empty string, shows Free user.
            if (userClass.getCurrent_package().equals("1")) {
                tvPackageName.setText("Basic user");
            } else if (userClass.getCurrent_package().equals("2")) {
                tvPackageName.setText("Premium user");
            } else if (userClass.getCurrent_package().equals("3")) {
                tvPackageName.setText("Advanced user");
            } else {
                tvPackageName.setText("Free user");
            }
            if (userClass.getMobile_no() != null) {
                tvNumber.setText(userClass.getMobile_no());
            }
            tvName.setText(userClass.getName());
            tvUsername.setText(userClass.getUsername());
            tvBirthDate.setText(userClass.getDob());

            // Each detail is checked the same way: a present value shows the grey edit icon, and a
            // null or empty value shows the error icon with N/A. Tapping the icon opens the
            // matching update screen in either state.
            if (userClass.getName() != null && !userClass.getName().isEmpty() && !userClass.getName().equals("")) {
                ivNameError.setImageResource(R.drawable.ic_edit_grey);
            } else {
                ivNameError.setImageResource(R.drawable.ic_error);
                tvName.setText("N/A");
            }
            if (userClass.getUsername() != null && !userClass.getUsername().isEmpty() && !userClass.getUsername().equals("")) {
                ivUsernameError.setImageResource(R.drawable.ic_edit_grey);
            } else {
                ivUsernameError.setImageResource(R.drawable.ic_error);
                tvUsername.setText("N/A");
            }
            if (userClass.getEmail_id() != null && !userClass.getEmail_id().isEmpty() && !userClass.getEmail_id().equals("")) {
                ivEmailError.setImageResource(R.drawable.ic_edit_grey);
            } else {
                ivEmailError.setImageResource(R.drawable.ic_error);
                tvEmail.setText("N/A");
            }
            if (userClass.getMobile_no() != null && !userClass.getMobile_no().isEmpty() && !userClass.getMobile_no().equals("")) {
                ivMobileError.setImageResource(R.drawable.ic_edit_grey);
            } else {
                ivMobileError.setImageResource(R.drawable.ic_error);
                tvNumber.setText("N/A");
            }
            if (userClass.getDob() != null && !userClass.getDob().isEmpty() && !userClass.getDob().equals("")) {
                ivBirthDateError.setImageResource(R.drawable.ic_edit_grey);
            } else {
                ivBirthDateError.setImageResource(R.drawable.ic_error);
                tvBirthDate.setText("N/A");
            }

            // Only the exact string 1 counts as verified; any other value, including an empty
            // string from a missing key, draws the step as unverified with the orange border, grey
            // connector and info icon.
            if (userClass.getIs_mobile_verified().equals("1")) {
                llNumVerifyTrue.setVisibility(View.VISIBLE);
                llNumVerifyFalse.setVisibility(View.GONE);
                tvMobileVerification.setBackgroundColor(getResources().getColor(R.color.greenTrans));
                llStep1.setBackground(getResources().getDrawable(R.drawable.round_green_border));
                viewStep1.setBackgroundColor(getResources().getColor(R.color.primary_green));
                ivStep1.setImageResource(R.drawable.ic_done_black);
            } else {
                llNumVerifyFalse.setVisibility(View.VISIBLE);
                llNumVerifyTrue.setVisibility(View.GONE);
                tvMobileVerification.setBackgroundColor(getResources().getColor(R.color.redTrans));
                llStep1.setBackground(getResources().getDrawable(R.drawable.round_orange_border));
                viewStep1.setBackgroundColor(getResources().getColor(R.color.gray));
                ivStep1.setImageResource(R.drawable.ic_info);
            }

            if (userClass.getIs_email_id_verified().equals("1")) {
                llEmailVerifyTrue.setVisibility(View.VISIBLE);
                llEmailVerifyFalse.setVisibility(View.GONE);
                tvEmailVerification.setBackgroundColor(getResources().getColor(R.color.greenTrans));
                llStep2.setBackground(getResources().getDrawable(R.drawable.round_green_border));
                viewStep2.setBackgroundColor(getResources().getColor(R.color.primary_green));
                ivStep2.setImageResource(R.drawable.ic_done_black);
            } else {
                llEmailVerifyFalse.setVisibility(View.VISIBLE);
                llEmailVerifyTrue.setVisibility(View.GONE);
                tvEmailVerification.setBackgroundColor(getResources().getColor(R.color.redTrans));
                llStep2.setBackground(getResources().getDrawable(R.drawable.round_orange_border));
                viewStep2.setBackgroundColor(getResources().getColor(R.color.gray));
                ivStep2.setImageResource(R.drawable.ic_info);
            }

            if (userClass.getIs_location_verified().equals("1")) {
                llLocationVerifyTrue.setVisibility(View.VISIBLE);
                llLocationVerifyFalse.setVisibility(View.GONE);
                tvLocationVerification.setBackgroundColor(getResources().getColor(R.color.greenTrans));
                llStep3.setBackground(getResources().getDrawable(R.drawable.round_green_border));
                viewStep3.setBackgroundColor(getResources().getColor(R.color.primary_green));
                ivStep3.setImageResource(R.drawable.ic_done_black);
            } else {
                llLocationVerifyFalse.setVisibility(View.VISIBLE);
                llLocationVerifyTrue.setVisibility(View.GONE);
                tvLocationVerification.setBackgroundColor(getResources().getColor(R.color.redTrans));
                llStep3.setBackground(getResources().getDrawable(R.drawable.round_orange_border));
                viewStep3.setBackgroundColor(getResources().getColor(R.color.gray));
                ivStep3.setImageResource(R.drawable.ic_info);
            }

            // The identity step is the last on the track, so it has no connector to colour.
            if (userClass.getIs_identity_verified().equals("1")) {
                llIdentityVerifyTrue.setVisibility(View.VISIBLE);
                llIdentityVerifyFalse.setVisibility(View.GONE);
                tvIdentityVerification.setBackgroundColor(getResources().getColor(R.color.greenTrans));
                llStep4.setBackground(getResources().getDrawable(R.drawable.round_green_border));
                ivStep4.setImageResource(R.drawable.ic_done_black);
            } else {
                llIdentityVerifyFalse.setVisibility(View.VISIBLE);
                llIdentityVerifyTrue.setVisibility(View.GONE);
                tvIdentityVerification.setBackgroundColor(getResources().getColor(R.color.redTrans));
                llStep4.setBackground(getResources().getDrawable(R.drawable.round_orange_border));
                ivStep4.setImageResource(R.drawable.ic_info);
            }

            // Pending requests are counted from locally stored MyRequest rows whose status is "0",
            // not from the server response.
            RealmResults<MyRequest> myRequestClass = realm.where(MyRequest.class).equalTo("status", "0").findAll();

            // The notification badge adds the server count and the pending local requests.
            // Example: 3 notifications and 2 pending requests show 5; when both are 0 the badge is
            // hidden.
            if (userClass.getAllnotificationcount() > 0 || myRequestClass.size() > 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText("" + (userClass.getAllnotificationcount() + myRequestClass.size()));
            } else {
                tvNotificationCount.setVisibility(View.GONE);
            }
            if (userClass.getProductnotificationcount() > 0) {
                tvProductRequestCount.setVisibility(View.VISIBLE);
                tvProductRequestCount.setText("" + userClass.getProductnotificationcount());
            } else {
                tvProductRequestCount.setVisibility(View.GONE);
            }
            if (userClass.getLinknotificationcount() > 0) {
                tvLinkRequestCount.setVisibility(View.VISIBLE);
                tvLinkRequestCount.setText("" + userClass.getLinknotificationcount());
            } else {
                tvLinkRequestCount.setVisibility(View.GONE);
            }
            if (myRequestClass.size() > 0) {
                tvMyRequestCount.setVisibility(View.VISIBLE);
                tvMyRequestCount.setText("" + myRequestClass.size());
            } else {
                tvMyRequestCount.setVisibility(View.GONE);
            }
            // Friends, products, favourites and services show 0 rather than hiding, unlike the
            // request badges above.
            if (userClass.getMyfrndnotificationcount() > 0) {
                tvMyFriendsCount.setText("" + userClass.getMyfrndnotificationcount());
            } else {
                tvMyFriendsCount.setText("0");
            }
            // The featured-info icon appears only when the user has at least one product; tapping
            // it opens ViewAllMyProducts.
            if (userClass.getMyProductsCount() > 0) {
                tvMyProductCount.setText("" + userClass.getMyProductsCount());
                ivFeaturedInfo.setVisibility(View.VISIBLE);
            } else {
                tvMyProductCount.setText("0");
                ivFeaturedInfo.setVisibility(View.GONE);
            }
            if (userClass.getMyFavouriteProductCount() > 0) {
                tvMyFavouriteProductCount.setText("" + userClass.getMyFavouriteProductCount());
            } else {
                tvMyFavouriteProductCount.setText("0");
            }
            // The favourite count feeds two views: the count that always shows a number and a
            // badge that is hidden at zero.
            if (userClass.getMyFavouriteProductCount() > 0) {
                tvFavouriteCount.setVisibility(View.VISIBLE);
                tvFavouriteCount.setText("" + userClass.getMyFavouriteProductCount());
            } else {
                tvFavouriteCount.setVisibility(View.GONE);
            }
            if (userClass.getMyServicesCount() > 0) {
                tvMyServiceCount.setText("" + userClass.getMyServicesCount());
            } else {
                tvMyServiceCount.setText("0");
            }
        }
    }

    /**
     * Shows a title-less dialog with the featured-ad hint layout; the transparent window
     * background lets the layout's own shape show, and the back image dismisses it.
     */
    private void showFeaturePopup() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_featured_ad_hint);
        ImageView img_back = dialog.findViewById(R.id.img_back);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Sponsored Ad Product Hint");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Asks for confirmation before signing out; the dialog cannot be cancelled by back or an
     * outside tap, so one button must be chosen, and only Yes calls logoutUser.
     */
    private void do_logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure, You want to logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoutUser();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts user_id to Constant.logout. Any successful HTTP response, whatever its body, resets
     * Constant.fragment and the session flags, deletes the stored user and opens the login screen;
     * an error keeps everything as it was and shows a retry toast.
     */
    private void logoutUser() {
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constant.logout, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.d(TAG, response);
                Constant.fragment = 0;
                session.isLoggedIn(false);
                session.setStartScreen("");
                session.setLocationSave(false);
                session.setLocationVerified(false);
                realm = RealmController.with(getActivity()).getRealm();
                // The delete runs on Realm's background thread and this call returns at once, so
                // the refresh and the navigation that follow do not wait for it to finish.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserClass userClass = realm.where(UserClass.class).findFirst();
                        userClass.deleteFromRealm();
                    }
                });
                Log.e(TAG, "logoutUser: " + Constant.fragment + user_id);
                realm.refresh();

                goToScreen(UserLogin.class);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Uses a timeout of 0 ms with one retry, unlike the profile request's default timeout with
        // no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Shows a framework AlertDialog, not the AppCompat one used for logout, on the activity passed
     * in; OK only dismisses it.
     */
    public void verifyEmailDialog(Activity mActivity) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
                mActivity);
        alertDialog.setMessage("Please check your email to verify!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final android.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * The parameter shadows the user_id field. Session coordinates fall back to the Constant
     * defaults only when either one is null, so, unlike onCreateView, empty strings are sent as
     * they are. Status 1 caches result.my_products_array in Constant.jsonArrayMyProducts and binds
     * it; any other status shows the no-products layout.
     */
    private void getMyProducts(final String user_id) {
        String user_lat;
        String user_long;
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        }
        // Final copies captured by getParams below.
        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMyProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.e(TAG, response);
                JSONObject j = null;
                try {
                    j = new JSONObject(response);
                    if (j.optInt("status") == 1) {
                        JSONObject result = j.getJSONObject("result");
                        // getJSONArray throws when the key is missing; the exception is caught
                        // below, and with the spinner already stopped nothing else changes.
                        Constant.jsonArrayMyProducts = result.getJSONArray("my_products_array");
                        bindMyProducts();
                    } else {
                        llNoProducts.setVisibility(View.VISIBLE);
                        recyclerViewMyProducts.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", user_id);
                params.put("userLatitude", finalUser_lat);
                params.put("userLongitude", finalUser_long);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Default timeout with one retry; the services request uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Both lists keep the same instances for the fragment's life, because the adapters built in
     * initializeViews hold references to them; binding clears and refills them in place.
     */
    private List<ProductMainClass> productsList = new ArrayList<>();
    private List<ServiceClass> servicesList = new ArrayList<>();

    /**
     * Rebuilds productsList from Constant.jsonArrayMyProducts, one ProductMainClass per element,
     * so the cache must be non-null when this is called. Keys missing from an element become empty
     * strings through optString.
     */
    private void bindMyProducts() {
        productsList.clear();
        for (int i = 0; i < Constant.jsonArrayMyProducts.length(); i++) {
            JSONObject object = Constant.jsonArrayMyProducts.optJSONObject(i);
            ProductMainClass productMainClass = new ProductMainClass();
            productMainClass.setProduct_id(object.optString("product_id"));
            productMainClass.setUser_id(object.optString("user_id"));
            productMainClass.setTitle(object.optString("title"));
            productMainClass.setProduct_category_id(object.optString("product_category_id"));
            productMainClass.setProduct_brand_id(object.optString("product_brand_id"));
            productMainClass.setModel_id(object.optString("model_id"));
            productMainClass.setYear(object.optString("year"));
            productMainClass.setImage1_url(object.optString("image1_url"));
            productMainClass.setImage2_url(object.optString("image2_url"));
            productMainClass.setImage3_url(object.optString("image3_url"));
            productMainClass.setImage4_url(object.optString("image4_url"));
            productMainClass.setThumb1_url(object.optString("thumb1_url"));
            productMainClass.setThumb2_url(object.optString("thumb2_url"));
            productMainClass.setThumb3_url(object.optString("thumb3_url"));
            productMainClass.setThumb4_url(object.optString("thumb4_url"));
            productMainClass.setDescription(object.optString("description"));
            productMainClass.setTerms_conditions_id(object.optString("terms_conditions_id"));
            productMainClass.setRent_price_1day(object.optString("rent_price_1day"));
            productMainClass.setRent_price_3days(object.optString("rent_price_3days"));
            productMainClass.setRent_price_5days(object.optString("rent_price_5days"));
            productMainClass.setRent_price_7days(object.optString("rent_price_7days"));
            productMainClass.setSalePrice(object.optString("salePrice"));
            productMainClass.setTag(object.optString("tags"));
            productMainClass.setProduct_lat(object.optString("product_lat"));
            productMainClass.setProduct_long(object.optString("product_long"));
            productMainClass.setProduct_distance(object.optString("product_distance"));
            productMainClass.setDate_time_aded(object.optString("date_time_aded"));
            productMainClass.setDate_time_modified(object.optString("date_time_modified"));
            productMainClass.setStatus(object.optString("status"));
            productMainClass.setRent_price_1daytype(object.optString("rent_price_1daytype"));
            productMainClass.setView_count(object.optString("view_count"));
            productMainClass.setFeatured_status(object.optString("featured_status"));
            productsList.add(productMainClass);
        }
        // The adapter is set on each bind and then notified, and only then is the list made
        // visible.
        recyclerViewMyProducts.setAdapter(productsAdapter);
        productsAdapter.notifyDataSetChanged();
        recyclerViewMyProducts.setVisibility(View.VISIBLE);
    }


    /**
     * Posts only user_id to Constant.getMyServices. Status 1 caches result.user_service_array in
     * Constant.jsonArrayMyServices and binds it; any other status shows the no-services layout and
     * hides the list.
     */
    private void getMyServices(final String user_id) {
        String user_lat, user_long;
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        }
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getMyServices, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.e(TAG, response);
                JSONObject j = null;
                try {
                    j = new JSONObject(response);
                    if (j.optInt("status") == 1) {
                        JSONObject result = j.getJSONObject("result");
                        // Stored in the shared cache that the services icon checks before deciding
                        // to fetch again.
                        Constant.jsonArrayMyServices = result.getJSONArray("user_service_array");
                        bindMyServices();
                    } else {
                        llNoServices.setVisibility(View.VISIBLE);
                        recyclerViewMyServices.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String creds = Constant.credentials;
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Same policy as the products request: default timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rebuilds servicesList from Constant.jsonArrayMyServices, copying only id, name, home status
     * and image per element; the cache must be non-null when this is called.
     */
    private void bindMyServices() {
        servicesList.clear();
        for (int i = 0; i < Constant.jsonArrayMyServices.length(); i++) {
            JSONObject object = Constant.jsonArrayMyServices.optJSONObject(i);
            ServiceClass serviceClass = new ServiceClass();
            serviceClass.setService_id(object.optString("service_id"));
            serviceClass.setService_name(object.optString("service_name"));
            serviceClass.setHome_status(object.optString("home_status"));
            serviceClass.setService_image(object.optString("service_image"));
            servicesList.add(serviceClass);
        }
        recyclerViewMyServices.setAdapter(servicesAdapter);
        servicesAdapter.notifyDataSetChanged();
        recyclerViewMyServices.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        FragmentVerifyNumber number = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean dismiss) {
                getMyProfile();
            }
        });
        FragmentVerifyEmail email = new FragmentVerifyEmail(new FragmentVerifyEmail.DismissListener() {
            @Override
            public void onDismiss(Boolean dismiss) {
                getMyProfile();
            }
        });
        switch (v.getId()) {
            case R.id.ivEdit:
                goToScreen(FinalizeProfile.class);
                break;
            case R.id.ivFeaturedInfo:
                goToScreen(ViewAllMyProducts.class);
                break;
            case R.id.imgShortListed:
                // The shortlist icon checks the session's login flag: when signed out it stores
                // UserMyFavouriteProducts as the start screen before opening login. The favourites
                // row below opens the same screen without this check.
                if (session.isLoggedIn()) {
                    goToScreen(UserMyFavouriteProducts.class);
                } else {
                    Toast.makeText(context, "Please login first", Toast.LENGTH_SHORT).show();
                    session.setStartScreen("UserMyFavouriteProducts");
                    goToScreen(UserLogin.class);
                }
                break;
            case R.id.llMyProfile:
                // Started with a plain startActivity, without the flags that goToScreen adds.
                Intent intent=new Intent(getActivity(), MyProfilePreview.class);
                startActivity(intent);
                break;
            case R.id.img_settings:
                goToScreen(EditMySettings.class);
                break;
            case R.id.llMyProduct:
                // Constant.flagOther is cleared before UserMyProducts opens.
                Constant.flagOther = false;
                goToScreen(UserMyProducts.class);
                break;
            case R.id.llMyServices:
                goToScreen(UserMyServices.class);
                break;
            case R.id.llMyFriends:
                goToScreen(UserMyFriends.class);
                break;
            case R.id.llMyRequest:
                goToScreen(UserMyRequests.class);
                break;
            case R.id.llMyFavouriteProduct:
                goToScreen(UserMyFavouriteProducts.class);
                break;
            case R.id.llLinkRequest:
                goToScreen(UserLinkRequests.class);
                break;
            case R.id.llProductRequest:
                goToScreen(UserProductsRequests.class);
                break;
            case R.id.llSignOut:
                do_logout();
                break;
            case R.id.llPackage:
                goToScreen(PriceChart.class);
                break;
            case R.id.rlNotification:
                // Scrolls towards y position 2500 pixels; ScrollView limits the scroll to its
                // content height, so short content just scrolls to the bottom.
                scrollView.smoothScrollTo(0, 2500);
                break;
            case R.id.llMyUserCreatService:
                goToScreen(UserAddServiceList.class);
                break;
            case R.id.ivMobileError:
                goToScreen(UserUpdateNumber.class);
                break;
            case R.id.ivBirthDateError:
                goToScreen(UserUpdateBirthdate.class);
                break;
            case R.id.ivUsernameError:
                goToScreen(UserUpdateUsername.class);
                break;
            case R.id.ivEmailError:
                goToScreen(UserUpdateEmail.class);
                break;
            case R.id.ivNameError:
                goToScreen(UserUpdateName.class);
                break;
            // Both the verified and unverified number layouts set Constant.flagDialog and open the
            // same dialog.
            case R.id.llNumVerifyTrue:
            case R.id.llNumVerifyFalse:
                Constant.flagDialog = true;
                // Both verify dialogs are shown under the same tag, "Dialog Fragment".
                number.show(fm, "Dialog Fragment");
                break;
            case R.id.llEmailVerifyFalse:
                Constant.flagDialog = true;
                email.show(fm, "Dialog Fragment");
                break;
            // The verified email layout opens the same dialog as the unverified one.
            case R.id.llEmailVerifyTrue:
                Constant.flagDialog = true;
                email.show(fm, "Dialog Fragment");
                break;
            // Location and identity open the same screen in both states, verified or not.
            case R.id.llLocationVerifyTrue:
                goToScreen(VerifyLocation.class);
                break;
            case R.id.llLocationVerifyFalse:
                goToScreen(VerifyLocation.class);
                break;
            case R.id.llIdentityVerifyTrue:
                goToScreen(UserVerifyIdentityActivity.class);
                break;
            case R.id.llIdentityVerifyFalse:
                goToScreen(UserVerifyIdentityActivity.class);
                break;
        }
    }
}
