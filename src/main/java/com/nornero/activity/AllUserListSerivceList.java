/*
 * Shows the details of one service listing and lets the signed-in user add it to or remove it from
 * their favourites. onCreate binds the views and the click handlers. onResume reloads the first
 * stored Realm user and takes the listing from the "product_object" intent extra, or else from
 * JSON kept in Session. It hands the listing to getProductData, which copies its fields into
 * activity state, builds the image URLs and binds the text. The favourite calls post the user and
 * listing ids through the shared Volley queue, and on status "1" they swap the visible controls
 * and change the stored favourite count by one.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

public class AllUserListSerivceList extends AppCompatActivity {


    private ImageView imgProductImage, ivAddToFavourite, ivFavourited, ivMore;
    private ImageView img_back, img_owner_profile_pic, img_share, img_delete;

    TextView tvAddFeatured, tvAddFavourite, tvRemoveFavourite;
    private Realm realm;
    private static final String TAG = "UserCreatService";
    private UserClass userClass;

    TextView tvAddFavourite2, tvRemoveFavourite2;
    private Session session;
    Context context;
    private ServiceCreate serviceCreate;

    private final String packageDialogTag = "packageDialogTag";
    /**
     * currentUserId is filled in onResume from the stored Realm user and is sent as "user_id" by
     * both favourite requests; it stays "" when no user is stored.
     */
    private String mobile_no = "",currentUserId = "";
    private String view_count = "";
    private String status, fav_status, date_time_aded;
    /**
     * Serviceid is set in getProductData from the listing id and is sent as "product_id" in both
     * favourite requests.
     */
    private String Serviceid = "", userProductDistance, product_brand_id, product_category_id, product_model_id;
    /**
     * userId holds the listing owner's id, which gotoProfile passes to the profile screen.
     */
    private String userId = "";
    private String rent_price_1day;
    private String terms_conditions_id, title, description, firstName = "", number = "",
            maxprice, minprice, email = "", year;
    TextView tv_Service_desc, tv_product_price1,tv_uploded_time,tv_owner_name,tv_view_profile,tv_send_request;

    /**
     * updateFlag tells each favourite callback whether it found an existing Realm user and so
     * already opened a transaction, or made a new unmanaged user that still has to be copied in.
     */
    private boolean updateFlag;
    private ProgressDialog pDialog;
    private RelativeLayout relativeLayoutUserDetails;
    private RelativeLayout relativeLayoutUserNotFound;
    /**
     * Each URL is Constant.ImageBaseURL plus the listing's path, so a null path leaves a URL
     * ending in "null" that fetchProductImages skips.
     */
    private String image1_url, image2_url, image3_url, image4_url;
    /**
     * serviceImagesList is rebuilt by fetchProductImages and is handed to the ProductImages screen
     * as "imageArray".
     */
    private ArrayList<String> serviceImagesList = new ArrayList<>();
    LinearLayout lin_uploader_details,lin_contact,llFeatured,llEditProduct;
    TextView tv_toolbar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_list_serivce_list);

        // The application context kept here is used by Session and later by the Glide load in
        // fetchProductImages.
        context = getApplicationContext();
        session = new Session(context);
        session.setStartScreen("HomeScreen");


        tv_Service_desc = (TextView) findViewById(R.id.tv_Service_desc);
        tv_product_price1 = (TextView) findViewById(R.id.tv_product_price1);
        imgProductImage = (ImageView) findViewById(R.id.imgProductImage);
        tvAddFavourite = (TextView) findViewById(R.id.tvAddFavourite);
        tvAddFavourite.setVisibility(View.VISIBLE);
        tvAddFavourite.setText("Book  Now");
        tv_send_request = (TextView) findViewById(R.id.tv_send_request);
        tv_send_request.setVisibility(View.VISIBLE);
        tv_send_request.setText("+Add cart");
        lin_uploader_details = (LinearLayout) findViewById(R.id.lin_uploader_details);




        img_owner_profile_pic = (ImageView) findViewById(R.id.img_owner_profile_pic);

        tv_owner_name = (TextView) findViewById(R.id.tv_owner_name);
        tv_uploded_time = (TextView) findViewById(R.id.tv_uploded_time);
        tv_view_profile = (TextView) findViewById(R.id.tv_view_profile);

        relativeLayoutUserDetails = (RelativeLayout) findViewById(R.id.relativeLayoutUserDetails);
        relativeLayoutUserNotFound = (RelativeLayout) findViewById(R.id.relativeLayoutUserNotFound);


        ivAddToFavourite = (ImageView) findViewById(R.id.ivAddToFavourite);
        tvAddFeatured = (TextView) findViewById(R.id.tvAddFeatured);
        tvAddFavourite = (TextView) findViewById(R.id.tvAddFavourite);
        tvRemoveFavourite = (TextView) findViewById(R.id.tvRemoveFavourite);

        tvAddFavourite2 = (TextView) findViewById(R.id.tvAddFavourite2);
        tvRemoveFavourite2 = (TextView) findViewById(R.id.tvRemoveFavourite2);
        ivFavourited = (ImageView) findViewById(R.id.ivFavourited);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Service Title");

        img_share = (ImageView) findViewById(R.id.img_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        llEditProduct=(LinearLayout)findViewById(R.id.llEditProduct);
        lin_contact=(LinearLayout)findViewById(R.id.lin_contact);
        llFeatured=(LinearLayout)findViewById(R.id.llFeatured);

        img_delete = (ImageView) findViewById(R.id.img_edit);


        // The back arrow closes this screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text joins a Play Store link made from this app's package name with
                // the title and minprice set by getProductData; for example minprice "500" gives
                // "Rent only at 500Rs. / Day".
                String branchUrl = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                String addText = branchUrl + " \n\n" + title + "\n\n" + "Rent only at "+minprice + "Rs. / Day" ;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Go Camle (Open it in Google Play Store to Download the Application)");
                sendIntent.putExtra(Intent.EXTRA_TEXT, addText);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        // Tapping the main image opens the gallery, or rebuilds the image list when it is still
        // empty.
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


        relativeLayoutUserDetails.setVisibility(View.VISIBLE);

        // The listing passed to the edit screen is the one loaded in onResume, which runs before
        // the user can tap this.
        llEditProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AllUserListSerivceList.this, EditUserMyService.class);
                intent.putExtra("serviceCreate", serviceCreate);
                Log.e(TAG, "onClick: "+serviceCreate.getTitle() );
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Realm refresh comes before the query so that the user row reflects recent writes;
        // the realm field kept here is the one whose transactions the favourite callbacks open and
        // commit.
        RealmController.with(this).refresh();
        realm = RealmController.with(this).getRealm();
        userClass = realm.where(UserClass.class).findFirst();
        // With no stored user the session is marked logged out, and the earlier values of
        // currentUserId, name, number and email stay unchanged.
        if (userClass == null) {
            session.isLoggedIn(false);
        } else {
            currentUserId = userClass.getUser_id();
            Log.e(TAG, "onResume: "+currentUserId );
            firstName = userClass.getName();
            number = userClass.getMobile_no();
            email = userClass.getEmail_id();
        }
        try {
            // The intent extra wins on every resume; the Session JSON is only read when no listing
            // has been loaded yet, so a listing already held across resumes is kept.
            if (getIntent().hasExtra("product_object")) {
                serviceCreate = (ServiceCreate) getIntent().getSerializableExtra("product_object");

            } else {
                if (serviceCreate == null) {
                    String productJsonString = session.getProductObject();
                    Gson gson = new Gson();
                    serviceCreate = gson.fromJson(productJsonString, ServiceCreate.class);
                }
            }
            Log.e(TAG, "onCreate: product " + serviceCreate);
            // Any exception here, such as a null listing when neither source supplies one, is
            // logged, and the views keep their layout defaults.
            getProductData(serviceCreate);
        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }

        // These listeners are set again on each resume and replace the earlier ones; taps do
        // nothing unless the session is logged in.
        ivAddToFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    addToFavourite();
                }
            }
        });

        ivFavourited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    removevToFavourite();
                }
            }
        });
    }

    /**
     * ADD TO FAVOURITE BY USING VOLLEY
     */

    private void addToFavourite() {
        // The POST sends the listing's id under the form key "product_id". The server message is
        // toasted whatever the status.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.addFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Both the "status" and "message" keys are required; if either is missing a
                    // JSONException is thrown and caught below, so no toast is shown and the views
                    // do not change.
                    String x = jsonObj.getString("status");
                    String y = jsonObj.getString("message");
                    Toast.makeText(getApplicationContext(), y, Toast.LENGTH_SHORT).show();
                    // Only the string "1" counts as success; any other status just shows the
                    // server message.
                    if (x.equals("1"))
                    {
                        ivAddToFavourite.setVisibility(View.GONE);
                        ivFavourited.setVisibility(View.VISIBLE);
                        tvAddFavourite.setVisibility(View.GONE);
                        tvRemoveFavourite.setVisibility(View.VISIBLE);
                        tvAddFavourite2.setVisibility(View.GONE);
                        tvRemoveFavourite2.setVisibility(View.VISIBLE);
                        // A stored user is a managed Realm object, so the transaction is opened
                        // before its setter runs; otherwise a new unmanaged UserClass is set up
                        // and copied in within its own transaction below.
                        UserClass user = RealmController.with(AllUserListSerivceList.this).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new UserClass();
                        }
                        Log.e(TAG, "onResponse: count " + userClass.getMyFavouriteProductCount());
                        // The new count comes from userClass as loaded in onResume, not from the
                        // user fetched just above; for example a count of 3 is written as 4.
                        user.setMyFavouriteProductCount(userClass.getMyFavouriteProductCount() + 1);

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }
                        // The refresh lets later Realm reads, such as the next onResume, see the
                        // updated count.
                        RealmController.with(AllUserListSerivceList.this).refresh();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the user only gets a generic toast, and the
                // favourite controls keep their current state.
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            // Volley form-encodes these pairs as the POST body, which matches the Content-Type
            // header set below.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", currentUserId);
                params.put("product_id", Serviceid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The Authorization value is "Basic " followed by the Base64 of
                // Constant.credentials, encoded with NO_WRAP so no line break ends up inside the
                // header.
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };

        // Both the initial timeout and the retry count are zero, so a failed request reaches the
        // error listener without being sent again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * REMOVE TO FAVOURITE BY USING VOLLEY
     */

    private void removevToFavourite() {
        // This mirrors addToFavourite and posts to the remove endpoint: on status "1" it brings
        // back the add controls and lowers the stored favourite count by one.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.removeFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String x = jsonObj.getString("status");
                    String y = jsonObj.getString("message");
                    Toast.makeText(getApplicationContext(), y, Toast.LENGTH_SHORT).show();
                    // As in addToFavourite, only "1" changes the views; other statuses only show
                    // the message.
                    if (x.equals("1"))
                    {
                        ivFavourited.setVisibility(View.GONE);
                        ivAddToFavourite.setVisibility(View.VISIBLE);
                        tvRemoveFavourite.setVisibility(View.GONE);
                        tvAddFavourite.setVisibility(View.VISIBLE);
                        tvRemoveFavourite2.setVisibility(View.GONE);
                        tvAddFavourite2.setVisibility(View.VISIBLE);
                        // A managed user needs the transaction opened before the setter; a new
                        // user is copied in by the else branch below.
                        UserClass user = RealmController.with(AllUserListSerivceList.this).getUser();
                        if (user != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            user = new UserClass();
                        }
                        // The count is derived from userClass as loaded in onResume, so a count of
                        // 4 is written as 3.
                        user.setMyFavouriteProductCount(userClass.getMyFavouriteProductCount() - 1);

                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(user);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }
                        RealmController.with(AllUserListSerivceList.this).refresh();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure leaves the favourited controls showing.
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", currentUserId);
                params.put("product_id", Serviceid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };

        // With no retries, a failed remove request is reported once through the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * The product must not be null; its id, owner, title, prices and upload time go into fields
     * that the share, profile, favourite and bind code read later.
     */
    private void getProductData(ServiceCreate product) {
        String product_id = product.getId();
        this.Serviceid = product_id;
        userId = product.getUser_id();
        title = product.getTitle();
        image1_url = Constant.ImageBaseURL + product.getImage1_url();
        image2_url = Constant.ImageBaseURL + product.getImage2_url();
        image3_url = Constant.ImageBaseURL + product.getImage3_url();
        image4_url = Constant.ImageBaseURL + product.getImage4_url();
        maxprice = product.getMaxprice();
        // minprice is read through getManprice, and the share text and the price line both show
        // it.
        minprice = product.getManprice();
        date_time_aded = product.getDate_time_added();
        // The images are built before the text is bound, and both rely on the fields assigned just
        // above.
        fetchProductImages();
        bindProductData(product);
    }

    private void openImageGallery() {
        // When the list is empty, the tap only rebuilds it; the gallery opens on a later tap if
        // any URL was usable.
        if (serviceImagesList.size() != 0) {
            Intent intent = new Intent(AllUserListSerivceList.this, ProductImages.class);
            intent.putExtra("imageArray", serviceImagesList);
            startActivity(intent);
        } else {
            fetchProductImages();
        }
    }

    /**
     * This opens the owner's profile using the owner id taken from the listing.
     */
    private void gotoProfile() {
        Intent intent = new Intent(this, OtherUserProfile.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
    private void fetchProductImages() {
        // The list is cleared first because this runs on each resume and on gallery taps, and
        // without the clear the same URLs would be added more than once.
        serviceImagesList.clear();
        // A URL built from a null path ends with "null" and fails this test.
        if (!image1_url.isEmpty() && !image1_url.endsWith("null")) {
            //main
            if (AppController.isValidContextForGlide(context)) {
                // Only image1 is loaded into the header view, with a placeholder while it loads
                // and the not-found picture on error or a null model; the list below is filled
                // whether or not the context check passes.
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
        }
        // The list keeps the order image1 to image4 and skips empty or "null" URLs; for example,
        // if only image2's path is null the list holds image1, image3 and image4.
        if (!image1_url.isEmpty() && !image1_url.endsWith("null")) {
            serviceImagesList.add(image1_url);
        }
        if (!image2_url.isEmpty() && !image2_url.endsWith("null")) {
            serviceImagesList.add(image2_url);
        }
        if (!image3_url.isEmpty() && !image3_url.endsWith("null")) {
            serviceImagesList.add(image3_url);
        }
        if (!image4_url.isEmpty() && !image4_url.endsWith("null")) {
            serviceImagesList.add(image4_url);
        }

    }

    private void bindProductData(ServiceCreate item) {
        tv_Service_desc.setText(item.getTitle());
        // The upload time is shown as the raw string from the listing, after the "Uploaded on "
        // prefix.
        tv_uploded_time.setText("Uploaded on "+date_time_aded);
        // The owner name is the listing's user name.
        tv_owner_name.setText(item.getUsername());

        // The price line is written only when maxprice is not empty, in the form "max Rs. / min";
        // for example 800 and 500 give "800 Rs. / 500".
        if (!TextUtils.isEmpty(maxprice)) {
            tv_product_price1.setText(maxprice+" Rs. / "+minprice);
        }
    }
}
