/*
 * Shows one service listing and lets the viewer act on it. On each resume it reads the stored user
 * from Realm and takes the listing from the launching intent, or else rebuilds it from JSON kept
 * in the session. It then fills the views and checks whether the viewer is the owner, who gets the
 * edit and delete controls, or a visitor, who gets the contact controls. Adding or removing a
 * favourite and deleting the listing are form-encoded POSTs sent through the app's Volley queue
 * with a Basic auth header. A successful favourite change swaps the paired add/remove views and
 * adjusts the favourite count stored in Realm, and a successful delete returns to the services
 * list.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.nornero.model.ServiceCreate;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.google.gson.Gson;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCreatService extends AppCompatActivity {
    private static final String TAG = "UserCreatService";
    private final String packageDialogTag = "packageDialogTag";
    Context context;
    TextView tv_view_profile, tvAddFavourite, tvRemoveFavourite, tvAddFavourite2, tvRemoveFavourite2,
            tvAddFeatured, tv_send_request;
    /**
     * The listing on screen, set in onResume from the intent extra or the session JSON. The edit
     * click and the delete request both read it, so they depend on onResume having run first.
     */
    private ServiceCreate serviceCreate;
    private ImageView ivFavourited, img_share, img_back, ivAddToFavourite, ivMore, imgProductImage,
         img_delete;
    private RelativeLayout relativeLayoutUserNotFound, relativeLayoutUserDetails;
    private Realm realm;
    private ProgressDialog pDialog;
    private UserClass userClass;
    Session session;

    LinearLayout lin_uploader_details,llEditProduct,lin_contact,llFeatured;
    /**
     * Rebuilt by fetchProductImages from the four image URLs and passed whole to the gallery
     * screen. When it is empty, openImageGallery refills it instead of opening the gallery.
     */
    private ArrayList<String> serviceImagesList = new ArrayList<>();
    /**
     * currentUserId starts empty and stays that way while no Realm user is found, so the owner
     * check in getProductData then compares the listing's user id against an empty string.
     */
    private String mobile_no = "", currentUserId = "",view_count="";
    /**
     * Set inside a favourite response to record whether an existing Realm user was found with a
     * transaction already open. It decides between committing that transaction and inserting a new
     * row.
     */
    boolean updateFlag;
    /**
     * Serviceid and userId are filled by getProductData. Serviceid is sent as product_id in both
     * favourite requests, and userId is handed to the profile screen.
     */
    private String Serviceid = "",
            product_category_id, product_brand_id, product_model_id, year, rent_price_1day,
            minprice, maxprice, title, description, status,
            userId = "", terms_conditions_id, userProductDistance, fav_status, image1_url, date_time_aded,image2_url,image3_url,image4_url;

    ImageView img_owner_profile_pic;
    TextView tv_owner_name,tv_toolbar_title, tv_uploded_time,tv_Service_desc,tv_Service_title,tv_product_price1;

    /**
     * These three fields are copied from the Realm user on each onResume when one exists.
     */
    private String firstName = "";
    private String number = "";
    private String email = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_service);

        // init must run before bindData, because bindData attaches listeners to views that only
        // init looks up.
        init();
        bindData();
    }

    /**
     * Looks up every view, prepares the shared progress dialog, and stores "HomeScreen" as the
     * session's start screen.
     */
    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        context = UserCreatService.this;
        session = new Session(getApplicationContext());
        session.setStartScreen("HomeScreen");

        tv_Service_desc = findViewById(R.id.tv_Service_desc);
        tv_product_price1 = findViewById(R.id.tv_product_price1);
        imgProductImage = findViewById(R.id.imgProductImage);
        tvAddFavourite = findViewById(R.id.tvAddFavourite);

        // This view is relabelled "Book  Now" here. The second lookup of the same id further down
        // returns the same view, so the label set here stays.
        tvAddFavourite.setVisibility(View.VISIBLE);
        tvAddFavourite.setText("Book  Now");

        tv_send_request = findViewById(R.id.tv_send_request);

        tv_send_request.setVisibility(View.VISIBLE);
        tv_send_request.setText("+Add cart");

        lin_uploader_details = findViewById(R.id.lin_uploader_details);
        img_owner_profile_pic = findViewById(R.id.img_owner_profile_pic);
        tv_owner_name = findViewById(R.id.tv_owner_name);
        tv_uploded_time = findViewById(R.id.tv_uploded_time);
        tv_view_profile = findViewById(R.id.tv_view_profile);

        relativeLayoutUserDetails = findViewById(R.id.relativeLayoutUserDetails);
        relativeLayoutUserNotFound = findViewById(R.id.relativeLayoutUserNotFound);

        ivAddToFavourite = findViewById(R.id.ivAddToFavourite);
        tvAddFeatured = findViewById(R.id.tvAddFeatured);
        tvAddFavourite = findViewById(R.id.tvAddFavourite);
        tvRemoveFavourite = findViewById(R.id.tvRemoveFavourite);
        tvAddFavourite2 = findViewById(R.id.tvAddFavourite2);
        tvRemoveFavourite2 = findViewById(R.id.tvRemoveFavourite2);
        ivFavourited = findViewById(R.id.ivFavourited);
        ivMore = findViewById(R.id.ivMore);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Service Title");
        img_share = findViewById(R.id.img_share);
        img_back = findViewById(R.id.img_back);
        llEditProduct = findViewById(R.id.llEditProduct);
        lin_contact = findViewById(R.id.lin_contact);
        llFeatured = findViewById(R.id.llFeatured);
        img_delete = findViewById(R.id.img_delete);
        tv_Service_title = findViewById(R.id.tv_Service_title);
    }


    /**
     * Wires only the listeners that need no listing data. The listing-dependent ones are attached
     * in onResume and bindProductData.
     */
    private void bindData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is built when the button is clicked, from the title and minprice
                // last set by getProductData. If those were never set, Java string concatenation
                // puts the word "null" into the text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.nornero" +
                        " \n\n" + title + "\n\nRent only at " + minprice + "Rs. / Day";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Go Camle (Open it in Google Play Store to Download the Application)");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        imgProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageGallery();
            }
        });

        tv_view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoProfile();
            }
        });

        // The details layout is made visible unconditionally, whether or not a listing loads.
        relativeLayoutUserDetails.setVisibility(View.VISIBLE);

        llEditProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current listing to the edit screen. When that screen closes, onResume
                // runs again here and re-reads everything.
                Intent editProductIntent = new Intent(UserCreatService.this, EditUserMyService.class);
                editProductIntent.putExtra("serviceCreate", serviceCreate);
                startActivity(editProductIntent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        RealmController.with(this).refresh();

      realm = RealmController.with(UserCreatService.this).getRealm();
        // The first UserClass row is treated as the current user. When there is none, the session
        // is marked logged out and currentUserId keeps its previous value.
        userClass = realm.where(UserClass.class).findFirst();


        if (userClass == null) {
            session.isLoggedIn(false);
        } else {
            currentUserId = userClass.getUser_id();
            Log.e(TAG, "onResume: "+currentUserId);
            firstName = userClass.getName();
            number = userClass.getMobile_no();
            email = userClass.getEmail_id();
        }

        try {
            // An intent extra always wins. Without one, a listing kept from an earlier resume is
            // reused, and only when none exists is it parsed from the session's product JSON. Gson
            // returns null for null input, and the exception that getProductData then throws is
            // caught below, leaving the screen without listing data.
            if (getIntent().hasExtra("serviceCreate")) {
                serviceCreate = (ServiceCreate) getIntent().getSerializableExtra("serviceCreate");
            } else {
                if (serviceCreate == null) {
                    Gson gson = new Gson();
                    serviceCreate = gson.fromJson(session.getProductObject(), ServiceCreate.class);
                }
            }

            Log.e(TAG, "onCreate: product " + serviceCreate);

            // Must come after currentUserId is set above, because the owner check inside depends
            // on it.
            getProductData(serviceCreate);

        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }


        // The listeners are replaced on every resume. A click while the session is not logged in
        // does nothing and shows nothing.
        ivAddToFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.isLoggedIn()) {
                    addToFavourite();
                }
            }
        });

        ivFavourited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.isLoggedIn()) {
                    removevToFavourite();
                }
            }
        });
    }

    /**
     * Shows a blocking dialog and POSTs user_id and product_id. On status "1" it swaps every
     * add/remove pair of views to the favourited state and raises the stored favourite count by
     * one.
     */
    private void addToFavourite() {
        showProgressDialog("Please wait..");
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.addFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hideProgressDialog();
                try {
                    // The status is read as a string and must equal "1". A reply missing either
                    // key throws JSONException, which is only printed, and the dialog has already
                    // been hidden by then.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status.equals("1")) {

                        ivAddToFavourite.setVisibility(View.GONE);
                        ivFavourited.setVisibility(View.VISIBLE);

                        tvAddFavourite.setVisibility(View.GONE);
                        tvRemoveFavourite.setVisibility(View.VISIBLE);

                        tvAddFavourite2.setVisibility(View.GONE);
                        tvRemoveFavourite2.setVisibility(View.VISIBLE);

                        // If a Realm user exists, a transaction is opened so that the setter below
                        // writes through to that managed row. Otherwise a fresh unmanaged object
                        // is built to be inserted afterwards.
                        UserClass userClass2 = RealmController.with(UserCreatService.this).getUser();
                        if (userClass2 != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass2 = new UserClass();
                        }

                        Log.e(TAG, "onResponse: count " + userClass.getMyFavouriteProductCount());
                        // The new count is taken from userClass as read in onResume, not from
                        // userClass2. For example, a count of 3 at resume is stored as 4.
                        userClass2.setMyFavouriteProductCount(userClass.getMyFavouriteProductCount() + 1);

                        // For an existing row, only the already-open transaction is committed. For
                        // a new object, a separate transaction copies it into Realm.
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass2);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        RealmController.with(UserCreatService.this).refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the dialog opened by addToFavourite, so the screen is unblocked on any
                // network or server error.
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The form body. Serviceid stays "" if getProductData never ran, for example when
                // the listing failed to load.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("product_id", Serviceid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Builds a Basic auth header from Constant.credentials. NO_WRAP keeps the Base64
                // output on one line, which a header value requires, and the content type matches
                // the form body from getParams.
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Zero retries means the POST is sent once per click, and any failure goes straight to the
        // error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Mirrors addToFavourite but opens no progress dialog, so neither callback has a dialog to
     * hide.
     */
    private void removevToFavourite() {
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.removeFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status.equals("1")) {

                        ivFavourited.setVisibility(View.GONE);
                        ivAddToFavourite.setVisibility(View.VISIBLE);

                        tvRemoveFavourite.setVisibility(View.GONE);
                        tvAddFavourite.setVisibility(View.VISIBLE);

                        tvRemoveFavourite2.setVisibility(View.GONE);
                        tvAddFavourite2.setVisibility(View.VISIBLE);


                        UserClass userClass2 = RealmController.with(UserCreatService.this).getUser();
                        if (userClass2 != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass2 = new UserClass();
                        }

                        // Lowers the count read in onResume by one, so 4 becomes 3. Nothing limits
                        // the result, so a stored 0 would become -1.
                        userClass2.setMyFavouriteProductCount(userClass.getMyFavouriteProductCount() - 1);

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass2);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        RealmController.with(UserCreatService.this).refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("product_id", Serviceid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Copies the ids, image URLs, prices and upload time into fields, sets control visibility by
     * ownership, then builds the image list and fills the views.
     */
    private void getProductData(ServiceCreate serviceCreate) {
        Serviceid = serviceCreate.getId();
        userId = serviceCreate.getUser_id();

        // Owners may edit or delete the service; others see the contact options
        if (currentUserId.equals(userId)) {
            Log.e(TAG, "getProductData: "+currentUserId);
            Log.e(TAG, "getProductData: "+userId);
            llEditProduct.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden views' space in the layout, so the layout
            // does not shift between owner and visitor.
            lin_contact.setVisibility(View.INVISIBLE);
        } else {
            llEditProduct.setVisibility(View.INVISIBLE);
            lin_contact.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.INVISIBLE);
        }

        title = serviceCreate.getTitle();
        // Each URL is the service image base URL plus the stored name. An empty name gives the
        // bare base URL and a null name gives the base URL followed by "null", and
        // fetchProductImages filters on these forms.
        image1_url = Constant.ServiceImageBaseURL + serviceCreate.getImage1_url();
        image2_url = Constant.ServiceImageBaseURL + serviceCreate.getImage2_url();
        image3_url = Constant.ServiceImageBaseURL + serviceCreate.getImage3_url();
        image4_url = Constant.ServiceImageBaseURL + serviceCreate.getImage4_url();

        maxprice = serviceCreate.getMaxprice();
        // minprice comes from getManprice.
        minprice = serviceCreate.getManprice();
        date_time_aded = serviceCreate.getDate_time_added();

        // Order matters here: fetchProductImages reads the image URL fields set above, and
        // bindProductData reads maxprice, minprice and date_time_aded.
        fetchProductImages();
        bindProductData(serviceCreate);
    }


    /**
     * With images listed, the whole list is passed to ProductImages as "imageArray". Otherwise the
     * list is rebuilt and the main image reloaded without opening anything, so a later tap can
     * open the gallery.
     */
    private void openImageGallery() {
        if (!(serviceImagesList.size() == 0)) {
            Intent productImages = new Intent(UserCreatService.this, ProductImages.class);
            productImages.putExtra("imageArray", serviceImagesList);
            startActivity(productImages);
        } else {
            fetchProductImages();
        }
    }

    /**
     * Opens the profile of the listing's owner, using the userId captured in getProductData.
     */
    private void gotoProfile() {
        Intent userProfileIntent = new Intent(UserCreatService.this, OtherUserProfile.class);
        userProfileIntent.putExtra("userId", userId);
        startActivity(userProfileIntent);
    }

    /**
     * Clears the list first because this runs on every resume and on some gallery taps; without
     * clearing, the URLs would be added again each time.
     */
    private void fetchProductImages() {
        serviceImagesList.clear();

        // Loads the first image only when AppController reports the context is usable for Glide. A
        // loading picture shows meanwhile, and the not-found picture is used for a null model or a
        // failed load.
        if ((!image1_url.isEmpty() || image1_url.equals("null")) && AppController.isValidContextForGlide(context)) {
            Glide.with(context)
                    .load(image1_url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .centerCrop())
                    .into(imgProductImage);
        }

        // The first image is listed unless its name was empty or null. For example, "a.jpg" gives
        // base plus "a.jpg", which is added, while a null name gives base plus "null", which is
        // skipped.
        if (!image1_url.equals(Constant.ServiceImageBaseURL) && !image1_url.equals(Constant.ServiceImageBaseURL + "null")) {
            serviceImagesList.add(image1_url);
        }

        // For the second to fourth images only the bare base URL is excluded, so a URL ending in
        // "null" is kept in the list.
        if (!image2_url.equals(Constant.ServiceImageBaseURL)) {
            serviceImagesList.add(image2_url);
        }

        if (!image3_url.equals(Constant.ServiceImageBaseURL)) {
            serviceImagesList.add(image3_url);
        }

        if (!image4_url.equals(Constant.ServiceImageBaseURL)) {
            serviceImagesList.add(image4_url);
        }

    }

    /**
     * Fills the title, upload time, owner name, owner picture and price, and attaches the delete
     * click handler.
     */
    private void bindProductData(ServiceCreate serviceCreate) {

        tv_Service_title.setText(serviceCreate.getTitle());
        tv_uploded_time.setText("Uploaded on "+date_time_aded);
        tv_owner_name.setText(serviceCreate.getUsername());
        Log.e(TAG, "fetchProductImages: "+serviceCreate.getImage1_url());
        Log.e(TAG, "fetchProductImages: "+Constant.ServiceImageBaseURL+serviceCreate.getUserPRofile());

        if (AppController.isValidContextForGlide(context)) {
            // The owner picture uses the same service image base URL plus the profile name. It is
            // scaled to 200 by 200 and then circle-cropped, with the profile icon used when the
            // model is null or the load fails.
            String url = Constant.ServiceImageBaseURL +serviceCreate.getUserPRofile();
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fallback(R.drawable.ic_profile_pic)
                            .error(R.drawable.ic_profile_pic)
                            .override(200, 200)
                            .centerCrop()
                            .circleCrop())
                    .into(img_owner_profile_pic);
        }

        // The price line appears only when maxprice is non-empty and reads max then min. For
        // example, "500" and "300" show as "500 Rs. / 300", while an empty maxprice leaves the
        // layout's default text.
        if (!TextUtils.isEmpty(maxprice)) {
            tv_product_price1.setText(maxprice+ " Rs. / " +minprice);
        }

        // Set on every bind, but the delete icon is visible only to the owner, as decided in
        // getProductData.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteServiceDialog();
            }
        });
    }

    /**
     * The dialog cannot be cancelled and shows no progress value, so it blocks the screen until a
     * response or error callback calls hideProgressDialog.
     */
    private void showProgressDialog(String strDialogTitle) {
        pDialog.setMessage(strDialogTitle);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    private void hideProgressDialog() {
        // The guard makes the call harmless when the dialog is not showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be cancelled from outside, so the
     * user must pick Yes or No; "No" has an empty handler, and the dialog closes on any button
     * press.
     */
    private void deleteServiceDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserCreatService.this);
        alertDialogBuilder.setMessage("Are you sure, You want to delete this Service?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteUserService();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * POSTs the listing id with the same auth header as the favourite calls. On status 1 it opens
     * UserAddServiceList and finishes this screen, so back does not return to the deleted listing.
     */
    private void deleteUserService() {
        showProgressDialog("Deleting Services, Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.deleteUserService, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {

                    JSONObject jObj = new JSONObject(response);
                    // optInt treats a missing status as 0 and converts a numeric string, so both 1
                    // and "1" count as success. A missing message becomes an empty toast.
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Log.e(TAG, "deleteUserService: "+message);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        startActivity(new Intent(UserCreatService.this, UserAddServiceList.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the dialog but shows no toast, so the user only sees the dialog close.
                hideProgressDialog();
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the id from serviceCreate, which holds the same value getProductData
                // copied into Serviceid.
                params.put("id", serviceCreate.getId());
                Log.e(TAG, "getParams: "+serviceCreate.getId() );
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type",
                        "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
