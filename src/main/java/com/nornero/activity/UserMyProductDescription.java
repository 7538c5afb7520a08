/*
 * Shows one product listing and lets the viewer act on it. onResume takes the product from the
 * launching intent, or from the JSON saved in the session. getProductData then copies its fields
 * into this activity, fills the image list, binds the views and requests owner details. Every
 * later request and click handler reads those copied fields. Owners can edit, delete, feature or
 * boost the listing. Other users can favourite it, send or cancel a rent request, or set a
 * reminder. The featuring path runs from the package dialog through bindValues and launchPayUMoney
 * to the server hash task, the payment flow, onActivityResult and finally makeProductFeatured.
 * Along the way it shares the feature_* fields and several static flags on Constant.
 */
package com.nornero.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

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
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.fragment.FragmentViewAllPackages;
import com.nornero.fragment.FragmentVerifyEmail;
import com.nornero.fragment.FragmentVerifyNumber;
import com.nornero.model.FeaturePackage;
import com.nornero.model.ProductMainClass;
import com.nornero.model.UserClass;
import com.nornero.payumoney.AppEnvironment;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.NotifyService;
import com.nornero.utils.Session;
import com.google.gson.Gson;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * Registers itself as the confirm and discard listener of the full-screen package dialog, so that
 * dialog's result reaches bindValues through onConfirm and onDiscard.
 */
public class UserMyProductDescription extends AppCompatActivity implements FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {
    private static final String TAG = "Product Description :";
    /**
     * The same tag shows the package dialog in openPackageFragment and finds it again in onCreate
     * after recreation, so both uses must keep this value.
     */
    private final String packageDialogTag = "packageDialogTag";
    private TextView tv_product_title, tv_product_desc, tv_toolbar_title, tvAddFavourite, tvRemoveFavourite, tvAddFavourite2, tvRemoveFavourite2, tv_uploded_time, tv_call_full, tvUserProductDistance,
            tv_view_profile, tv_send_request, tvShowPlan, tvViewCount, tvAddFeatured;
    private TextView tv_product_category, tv_product_company, tv_product_model, tv_product_year, tv_product_price1 /*Rent Prices*/, tv_product_price2, tv_product_price3, tv_product_price4, tv_product_sale_price, tv_product_terms;
    private TextView tv_owner_name, tv_delete_product;
    /**
     * userId holds the product owner's id, taken from the product, not the viewer's. mobile_no
     * starts as "" and is filled only by a successful getOtherProduct response, so dialing earlier
     * uses the bare "tel:" scheme.
     */
    private String userId = "", productId, title, description, product_category_id, product_brand_id, product_model_id, year, image1_url, image2_url, image3_url, image4_url,
            terms_conditions_id, rent_price_1day, rent_price_3days, rent_price_5days, rent_price_7days, salePrice, product_lat, product_long, date_time_aded, date_time_modified, status, fav_status, rent_price_1daytype, mobile_no = "";
    private ImageView imgProductImage, img_edit, img_share, img_back, img_owner_profile_pic, ivMore, ivFavourited, ivAddToFavourite;
    private LinearLayout img_featured_label, llEditProduct, lin_uploader_details, lin_contact, lin_call, lin_status, lin_approved, lin_pending, lin_blocked, llCoverEdit, llFeatured, llFeaturedAds, llBoostToTop;
    private ProductMainClass product;
    private Session session;
    private Realm realm;
    private UserClass userClass;
    private ProgressDialog pDialog;
    /**
     * Records whether a stored Realm user was found. The favourite and delete callbacks use it to
     * choose between committing the open transaction and copying a new object in.
     */
    private boolean updateFlag;
    private RelativeLayout relativeLayoutUserDetails, relativeLayoutUserNotFound;
    Context context;
    /**
     * currentUserId stays "" for a logged-out viewer. bindProductData compares it with the owner
     * id to choose the owner or visitor layout. view_count is forwarded unchanged to the
     * owner-details request.
     */
    private String currentUserId = "", view_count = "";
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    /**
     * Copied from the stored user in onCreate, and only when logged in. launchPayUMoney reads them
     * as the payer's name, phone and email.
     */
    private String firstName = "", number = "", email = "", userProductDistance;
    /**
     * Rebuilt by fetchProductImages. It holds only the image URLs that are not just the base URL,
     * in slot order 1 to 4, and it is passed whole to the gallery screen.
     */
    private ArrayList<String> productImagesList = new ArrayList<>();
    private FragmentManager fm;
    private FullScreenDialogFragment dialogFragment;
    /**
     * The two option labels of the bottom sheet. Index 0 leads to cancelRequest and index 1 to
     * setReminder, so the order here must match openOptionsModal.
     */
    private int items1[] = {R.string.rentOptions1, R.string.rentOptions2};
    /**
     * The chosen featuring plan, all as strings. makeProductFeatured posts these fields, except
     * feature_plan_price, which only sets the payment amount. Every cancel, failure or discard
     * path resets them.
     */
    private String feature_status = "0", feature_plan_id = "", feature_plan_days = "", feature_plan_description = "", user_feature_package_id = "", feature_plan_price = "",
            total_num_of_products = "", remaining_num_of_products = "";

    /**
     * Sets up the views and the shared progress dialog, then loads the logged-in user's identity
     * from Realm. Product data is not loaded here; onResume loads it so that returning from login
     * or editing re-binds the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_desc);
        AppController.ReportAnylytics(this.getLocalClassName(), "Screen", "View");
        // The application context is kept for toasts, Glide loads and the edit-screen intent, so
        // those calls do not hold a reference to this activity.
        context = getApplicationContext();
        session = new Session(getApplicationContext());
        initializeViews();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Logged-out viewers see the contact row straight away. Realm is not opened in this
        // branch, so realm stays unset until onResume assigns it.
        if (!session.isLoggedIn()) {
            lin_contact.setVisibility(View.VISIBLE);
        } else {
            // Expects a stored user row when the session says logged in, because its fields are
            // read without a null check.
            realm = RealmController.with(this).getRealm();
            userClass = realm.where(UserClass.class).findFirst();
            currentUserId = userClass.getUser_id();
            firstName = userClass.getName();
            number = userClass.getMobile_no();
            email = userClass.getEmail_id();
        }
        fm = getSupportFragmentManager();
        // After recreation the fragment manager brings the package dialog back by its tag. This
        // activity is attached to it again as confirm and discard listener so its result still
        // reaches bindValues.
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(packageDialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
    }

    /**
     * Looks up every view and attaches the click handlers. The handlers read fields that
     * getProductData fills later, so a click before the first bind sees their initial values.
     */
    private void initializeViews() {
        tv_product_price1 = findViewById(R.id.tv_product_price1);
        tv_product_title = findViewById(R.id.tv_product_title);
        tv_product_desc = findViewById(R.id.tv_product_desc);
        tv_product_category = findViewById(R.id.tv_product_category);
        tv_product_company = findViewById(R.id.tv_product_company);
        tv_product_model = findViewById(R.id.tv_product_model);
        tv_product_year = findViewById(R.id.tv_product_year);
        tv_product_price2 = findViewById(R.id.tv_product_price2);
        tv_product_price3 = findViewById(R.id.tv_product_price3);
        tv_product_price4 = findViewById(R.id.tv_product_price4);
        tv_product_sale_price = findViewById(R.id.tv_product_sale_price);
        tv_product_terms = findViewById(R.id.tv_product_terms);
        tv_owner_name = findViewById(R.id.tv_owner_name);
        tv_uploded_time = findViewById(R.id.tv_uploded_time);
        tv_view_profile = findViewById(R.id.tv_view_profile);
        tv_send_request = findViewById(R.id.tv_send_request);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_delete_product = findViewById(R.id.tv_delete_product);
        tvShowPlan = findViewById(R.id.tvShowPlan);
        tvAddFeatured = findViewById(R.id.tvAddFeatured);
        tvAddFavourite = findViewById(R.id.tvAddFavourite);
        tvRemoveFavourite = findViewById(R.id.tvRemoveFavourite);
        tvAddFavourite2 = findViewById(R.id.tvAddFavourite2);
        tvRemoveFavourite2 = findViewById(R.id.tvRemoveFavourite2);
        tv_call_full = findViewById(R.id.tv_call_full);
        tvUserProductDistance = findViewById(R.id.tvUserProductDistance);
        tvViewCount = findViewById(R.id.tvViewCount);
        img_edit = findViewById(R.id.img_edit);
        img_share = findViewById(R.id.img_share);
        imgProductImage = findViewById(R.id.imgProductImage);
        img_owner_profile_pic = findViewById(R.id.img_owner_profile_pic);
        ivAddToFavourite = findViewById(R.id.ivAddToFavourite);
        ivFavourited = findViewById(R.id.ivFavourited);
        ivMore = findViewById(R.id.ivMore);
        lin_contact = findViewById(R.id.lin_contact);
        llEditProduct = findViewById(R.id.llEditProduct);
        lin_uploader_details = findViewById(R.id.lin_uploader_details);
        lin_call = findViewById(R.id.lin_call);
        lin_status = findViewById(R.id.lin_status);
        lin_approved = findViewById(R.id.lin_approved);
        lin_pending = findViewById(R.id.lin_pending);
        lin_blocked = findViewById(R.id.lin_blocked);
        llCoverEdit = findViewById(R.id.llCoverEdit);
        llFeatured = findViewById(R.id.llFeatured);
        img_featured_label= findViewById(R.id.img_featured_label);
        llFeaturedAds = findViewById(R.id.llFeaturedAds);
        llBoostToTop = findViewById(R.id.llBoostToTop);
        relativeLayoutUserDetails = findViewById(R.id.relativeLayoutUserDetails);
        relativeLayoutUserNotFound = findViewById(R.id.relativeLayoutUserNotFound);
        ivMore.setEnabled(true);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
                openOptionsModal();
            }
        });
        imgProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageGallery();
            }
        });
        // The pencil image opens the delete confirmation; editing goes through llEditProduct
        // instead.
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProductDialog();
            }
        });
        // Builds a plain-text share message: the store link, the title, the description cut to 100
        // characters and the one-day rent price.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String descsubStr = "";
                // The local description declared below shadows the field only from its own
                // declaration onward, so this check still reads the product description. For
                // example, a 150-character text becomes its first 100 characters followed by
                // "...".
                if (description.length() > 100) {
                    descsubStr = description.substring(0, 100) + "...";
                } else descsubStr = description;
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                String price = "Rent only at " + rent_price_1day + "Rs. / Day";
                String description = url + " \n\n" + title + "\n" + descsubStr + "\n" + price;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Go Camle (Open it in Google Play Store to Download the Application)");
                sendIntent.putExtra(Intent.EXTRA_TEXT, description);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        ivFavourited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    removevToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        ivAddToFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    addToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the static Constant.fragmentRequest flag is set, the requests screen opens
                // before this one finishes. onBackPressed uses the same rule.
                if (Constant.fragmentRequest) {
                    startActivity(new Intent(UserMyProductDescription.this, UserProductsRequests.class));
                }
                finish();
            }
        });
        // Passes the whole product object to the edit screen. onResume re-binds from the intent or
        // session when this activity returns.
        llEditProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserEditProduct.class);
                intent.putExtra("product", product);
                startActivity(intent);
            }
        });
        llFeaturedAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStatus();
            }
        });
        llBoostToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any previously chosen plan before the boost popup, so only the fixed
                // boost values it sets can reach payment.
                feature_status = "";
                feature_plan_id = "";
                feature_plan_days = "";
                feature_plan_description = "";
                user_feature_package_id = "";
                feature_plan_price = "";
                total_num_of_products = "";
                remaining_num_of_products = "";
                showBoostPopup();
            }
        });
        tv_view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoProfile();
            }
        });
        tvAddFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    addToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        tvRemoveFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    removevToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        tvAddFavourite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    addToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        tvRemoveFavourite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.isLoggedIn()) {
                    removevToFavourite();
                } else {
                    gotoLogin();
                }
            }
        });
        tv_call_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile_no));
                startActivity(intent);
            }
        });
        // Re-reads the user from Realm, because verification may have changed elsewhere. The
        // checks run in order: the mobile number must be present and verified, then the email, and
        // only then is the request dialog shown. For example, with the mobile status "1" and the
        // email status "0", the email popup opens.
        tv_send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealmController.getInstance().refresh();
                if (session.isLoggedIn()) {
                    userClass = RealmController.getInstance().getUser();
                    Log.e(TAG, "onClick:" + userClass.getIs_mobile_verified());
                    // A verification status of "0" or "2" counts as unverified; any other value
                    // passes. An empty or null number sends the user to number verification before
                    // the email is checked.
                    if ((userClass.getMobile_no() != null && !userClass.getMobile_no().isEmpty() && !userClass.getMobile_no().equals("")) && (!userClass.getIs_mobile_verified().equals("0") && !userClass.getIs_mobile_verified().equals("2"))) {
                        if ((userClass.getEmail_id() != null && !userClass.getEmail_id().isEmpty() && !userClass.getEmail_id().equals("")) && (!userClass.getIs_email_id_verified().equals("0") && !userClass.getIs_email_id_verified().equals("2"))) {
                            SendRequestDialog();
                            Log.e(TAG, "onClick: else" + userClass.getMobile_no());
                        } else {
                            showEmailPopup();
                        }
                    } else {
                        showNumberPopup();
                        Log.e(TAG, "onClick: if" + userClass.getMobile_no());
                    }
                } else {
                    gotoLogin();
                }
            }
        });
        tvShowPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
    }

    /**
     * Offers the two promotion choices. The featured choice dismisses this dialog after starting
     * checkStatus. The boost choice leaves it open beneath the boost popup.
     */
    private void showPopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_featured_ad);

        ImageView img_back = dialog.findViewById(R.id.img_back);
        LinearLayout llAddFeatured = dialog.findViewById(R.id.llAddFeatured);
        LinearLayout llBoost = dialog.findViewById(R.id.llBoost);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        llAddFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStatus();
                dialog.dismiss();
            }
        });
        llBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feature_status = "";
                feature_plan_id = "";
                feature_plan_days = "";
                feature_plan_description = "";
                user_feature_package_id = "";
                feature_plan_price = "";
                total_num_of_products = "";
                remaining_num_of_products = "";
                showBoostPopup();
            }
        });
        // A transparent window background lets the popup layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Asks the server which feature packages apply, posting the viewer id and the product's
     * category id. The raw response body is handed unparsed to the package dialog.
     */
    private void checkStatus() {
        pDialog.show();
        // The progress dialog shown above is dismissed on both success and error. Its message is
        // whatever was set last, because this method does not set one.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.checkFeatureStatus, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e(TAG, "Response: " + response);
                openPackageFragment(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("cat_id", product_category_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Zero retries means a single attempt within Volley's default timeout. On failure only the
        // retry toast appears.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Stores the product and owner ids in static Constant fields and passes the checkStatus
     * response under "current_response". The empty confirm text leaves the dialog's own confirm
     * button blank, so the result arrives through onConfirm or onDiscard.
     */
    private void openPackageFragment(String response) {
        Constant.prodId = product.getProduct_id();
        Constant.userId = userId;
        Bundle bundle = new Bundle();
        bundle.putString("current_response", response);
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle("Select Package")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllPackages.class, bundle)
                .build();
        dialogFragment.show(getSupportFragmentManager(), packageDialogTag);
    }

    /**
     * Shows the boost offer. Continuing loads the fixed boost plan into the feature fields and
     * starts payment, whose amount comes from feature_plan_price.
     */
    private void showBoostPopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_boost_ad);
        // A one-element array lets the anonymous listeners below change the radio state, because
        // they can only capture effectively final locals.
        final int[] status = {0};
        ImageView img_back = dialog.findViewById(R.id.img_back);
        RadioButton rdoBoostOption = dialog.findViewById(R.id.rdoBoostOption);
        LinearLayout llContinueBoost = dialog.findViewById(R.id.llContinueBoost);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rdoBoostOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status[0] = 1;
                } else {
                    status[0] = 0;
                }
            }
        });
        llContinueBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status[0] == 1) {
                    // Clearing Constant.featuredAd makes a successful payment result take the
                    // boost branch of onActivityResult, which reapplies these same fixed values.
                    Constant.flagContinue = false;
                    Constant.featuredAd = false;
                    feature_status = "1";
                    feature_plan_id = "10";
                    feature_plan_days = "1";
                    feature_plan_description = "Immediately boost to top for 24 hours";
                    user_feature_package_id = "0";
                    // feature_plan_price is the only field that launchPayUMoney reads for the
                    // amount, so the boost charges "49".
                    feature_plan_price = "49";
                    total_num_of_products = "1";
                    remaining_num_of_products = "0";
                    tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>" + feature_plan_description + "</b>"));
                    dialog.dismiss();
                    launchPayUMoney();
                } else {
                    Toast.makeText(context, "Select plan first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Opens the number verification dialog. When it closes, the stored user is re-read and the
     * product is re-bound. Re-binding also repeats the owner-details request, so the request
     * button reflects the new state.
     */
    private void showNumberPopup() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyNumber fragmentVerifyNumber = new FragmentVerifyNumber(new FragmentVerifyNumber.DismissListener() {
            @Override
            public void onDismiss(Boolean refresh) {
                RealmController.with(UserMyProductDescription.this).refresh();
                realm = RealmController.with(UserMyProductDescription.this).getRealm();
                userClass = realm.where(UserClass.class).findFirst();
                getProductData(product);
                Log.e(TAG, "onDismiss: " + userClass.getIs_mobile_verified());
            }
        });
        fragmentVerifyNumber.show(fm, "Dialog Fragment");
    }

    /**
     * Same flow as showNumberPopup, for email verification.
     */
    private void showEmailPopup() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentVerifyEmail fragmentVerifyEmail = new FragmentVerifyEmail(new FragmentVerifyEmail.DismissListener() {
            @Override
            public void onDismiss(Boolean refresh) {
                RealmController.with(UserMyProductDescription.this).refresh();
                realm = RealmController.with(UserMyProductDescription.this).getRealm();
                userClass = realm.where(UserClass.class).findFirst();
                getProductData(product);
            }
        });
        fragmentVerifyEmail.show(fm, "Dialog Fragment");
    }

    /**
     * Runs on every return to the screen. It resets the session start screen, re-reads the Realm
     * user and resolves the product. An intent extra always wins; the session JSON is used only
     * when there is no extra and no product has been loaded yet. Any exception during resolving or
     * binding is logged and the screen keeps its previous state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        session.setStartScreen("HomeScreen");
        RealmController.with(this).refresh();
        realm = RealmController.with(this).getRealm();
        userClass = realm.where(UserClass.class).findFirst();
        try {
            if (getIntent().hasExtra("product_object")) {
                product = (ProductMainClass) getIntent().getSerializableExtra("product_object");
            } else if (product == null) {
                product = new Gson().fromJson(session.getProductObject(), ProductMainClass.class);
            }
            Log.e(TAG, "onCreate: product " + product);
            // Each resume calls getProductData again, so the owner-details request, and the
            // view_count it posts, is sent on every resume.
            getProductData(product);
        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the two request options as a light, full-width bottom sheet with 48dp rows and a
     * window dimming of 150. The index passed to onClick matches the order of items1.
     */
    private void openOptionsModal() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setDarkTheme(false);
        builder.setWindowDimming(150);
        builder.setDividers(false);
        builder.setFullWidth(true);
        builder.setCellHeight(Utils.dp(this, 48));
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    cancelRequest();
                } else if (which == 1) {
                    setReminder();
                }
            }
        });
        builder.show();
    }

    /**
     * Schedules NotifyService to run every day starting from the coming local midnight.
     * AlarmManager replaces an earlier alarm with the same PendingIntent, so pressing this again
     * does not stack alarms.
     */
    private void setReminder() {
        Intent intent = new Intent(UserMyProductDescription.this, NotifyService.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(UserMyProductDescription.this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Seconds, minutes and hours are zeroed, then one day is added. For example, a call at
        // 14:30 on day 5 gives 00:00:00 on day 6. Milliseconds keep their current value.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Start every day
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Withdraws the viewer's rent request for this product, posting the viewer, owner and product
     * ids. When the status is 1, the request button returns to its orange, enabled "Rent Now"
     * state and the options icon is hidden again.
     */
    private void cancelRequest() {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.cancelProdRequest, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("hh", "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // optInt returns 0 when the status is missing or not numeric, so such a
                    // response leaves the UI unchanged.
                    int status = jobj.optInt("status");
                    if (status == 1) {
                        lin_contact.setVisibility(View.VISIBLE);
                        lin_call.setVisibility(View.GONE);
                        tv_send_request.setClickable(true);
                        tv_send_request.setEnabled(true);
                        tv_send_request.setText("Rent Now");
                        ivMore.setVisibility(View.GONE);
                        Log.e(TAG, "sendProductRequest: more gone ");
                        tv_send_request.setBackgroundColor(Color.parseColor("#fe6903"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e("hh", "Error: " + error.getMessage());
                Log.e("hh", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("owner_id", product.getUser_id());
                params.put("product_id", product.getProduct_id());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        // A zero timeout is passed through to the HttpURLConnection used by Volley, where zero
        // means no time limit. Together with zero retries, the request waits until the server
        // answers or the connection fails.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Marks the product as a favourite. When the status is "1", all three add/remove control pairs
     * switch to the remove state and the stored favourite count goes up by one.
     */
    private void addToFavourite() {
        showProgressDialog("Please wait..");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.addFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws when "status" or "message" is missing, and the catch below
                    // then leaves the controls unchanged.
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
                        UserClass userClass = RealmController.with(UserMyProductDescription.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            // For a stored (managed) Realm user the transaction is opened before
                            // the setter, because managed objects can only be changed inside a
                            // transaction.
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass = new UserClass();
                        }
                        // The new count comes from the activity's userClass field, not from the
                        // local fetched above. For example, a field count of 3 stores 4.
                        userClass.setMyFavouriteProductCount(UserMyProductDescription.this.userClass.getMyFavouriteProductCount() + 1);
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            // begin transaction and save the object
                            realm.beginTransaction();
                            // Without a stored user, the count is set on a new unmanaged object,
                            // which is then copied into Realm in its own transaction.
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        RealmController.with(UserMyProductDescription.this).refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("product_id", productId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Mirror of addToFavourite. When the status is "1", the controls switch back to the add state
     * and the stored count drops by one, for example from 4 to 3.
     */
    private void removevToFavourite() {
        showProgressDialog("Please wait..");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.removeFavouriteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                hideProgressDialog();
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
                        UserClass userClass = RealmController.with(UserMyProductDescription.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass = new UserClass();
                        }
                        // As when adding, the base value is read from the activity's userClass
                        // field, and the write goes to the object fetched or created just above.
                        userClass.setMyFavouriteProductCount(UserMyProductDescription.this.userClass.getMyFavouriteProductCount() - 1);
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            // begin transaction and save the object
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }

                        RealmController.with(UserMyProductDescription.this).refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", currentUserId);
                params.put("product_id", productId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Copies the product's fields into this activity. The steps after it depend on that order:
     * images, then view binding, then the owner-details request, because each reads the fields set
     * here.
     */
    private void getProductData(ProductMainClass pmc) {
        Log.e(TAG, "getProductData: " + pmc.getFeatured_status());
        productId = pmc.getProduct_id();
        Log.e(TAG, "getProductData: " + pmc.getTag());
        userId = pmc.getUser_id();
        title = pmc.getTitle();
        view_count = pmc.getView_count();
        Log.e(TAG, "getProductData: " + view_count);
        product_category_id = pmc.getProduct_category_id();
        product_brand_id = pmc.getProduct_brand_id();
        product_model_id = pmc.getModel_id();
        year = pmc.getYear();
        // Each image path gets the base URL prefixed. An empty path therefore yields exactly
        // Constant.ImageBaseURL, which fetchProductImages treats as no image.
        image1_url = Constant.ImageBaseURL + pmc.getImage1_url();
        image2_url = Constant.ImageBaseURL + pmc.getImage2_url();
        image3_url = Constant.ImageBaseURL + pmc.getImage3_url();
        image4_url = Constant.ImageBaseURL + pmc.getImage4_url();
        description = pmc.getDescription();
        terms_conditions_id = pmc.getTerms_conditions_id();
        rent_price_1day = pmc.getRent_price_1day();
        rent_price_3days = pmc.getRent_price_3days();
        rent_price_5days = pmc.getRent_price_5days();
        rent_price_7days = pmc.getRent_price_7days();
        rent_price_1daytype = pmc.getRent_price_1daytype();
        salePrice = pmc.getSalePrice();
        product_lat = pmc.getProduct_lat();
        product_long = pmc.getProduct_long();
        date_time_aded = pmc.getDate_time_aded();
        date_time_modified = pmc.getDate_time_modified();
        status = pmc.getStatus();
        userProductDistance = pmc.getProduct_distance();
        // The owner-details request is sent with the viewer id from currentUserId, which is ""
        // when logged out.
        Log.e(TAG, "getProductData: " + pmc.getTag());
        //Fetch product images
        fetchProductImages();
        //Bind data
        bindProductData(pmc);
        //VolleyRequest
        getOtherProduct(userId, currentUserId, productId);
    }

    /**
     * Clears the list, loads the first image into the header view, then keeps each image URL
     * longer than the bare base URL in slot order. For example, if only slots 1 and 3 have paths,
     * the list becomes [image1, image3].
     */
    private void fetchProductImages() {
        productImagesList.clear();
        // Glide loads only when image 1 exists and the context is still usable. An empty first
        // slot leaves the header showing whatever it had, even if later slots have images.
        if (image1_url.equals(Constant.ImageBaseURL)) {

        } else if (AppController.isValidContextForGlide(context)) {
            //Load product image
            Glide.with(context).load(image1_url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.loading_square_pic)
                            .fallback(R.drawable.not_found_sqaure_pic)
                            .error(R.drawable.not_found_sqaure_pic)
                            .centerCrop()).into(imgProductImage);
        }
        if (image1_url.equals(Constant.ImageBaseURL)) {

        } else {
            productImagesList.add(image1_url);
        }
        if (image2_url.equals(Constant.ImageBaseURL)) {

        } else {
            productImagesList.add(image2_url);
        }
        if (image3_url.equals(Constant.ImageBaseURL)) {

        } else {
            productImagesList.add(image3_url);
        }
        if (image4_url.equals(Constant.ImageBaseURL)) {

        } else {
            productImagesList.add(image4_url);
        }
    }

    /**
     * Fills the text views from the copied fields and chooses the owner or visitor layout.
     * Category, brand and model names are resolved from lookup tables.
     */
    private void bindProductData(ProductMainClass pmc) {
        //Bind data
        tv_toolbar_title.setText(title);
        // The one-day price shows its unit from rent_price_1daytype, or "Day" when that is empty.
        // For example, "500" with an empty type gives "500 Rs. / Day".
        tv_product_title.setText(title);
        tvViewCount.setText(view_count + " Views");
        if (!TextUtils.isEmpty(rent_price_1daytype)) {
            tv_product_price1.setText(rent_price_1day + " Rs. / " + rent_price_1daytype);
        } else tv_product_price1.setText(rent_price_1day + " Rs. / " + "Day");
        if (!TextUtils.isEmpty(userProductDistance)) {
            tvUserProductDistance.setText(userProductDistance + "Kms");
        }
        // The featured badge appears only for a featured_status of exactly "1". The owner branch
        // below uses the same value to hide the feature and boost buttons.
        if(pmc.getFeatured_status().equals("1"))
        {
            img_featured_label.setVisibility(View.VISIBLE);
        }
        else {
            img_featured_label.setVisibility(View.GONE);
        }
        tv_product_desc.setText(description);
        tv_uploded_time.setText("Uploaded on " + date_time_aded);
        // Only the owner gets the status row, edit and delete controls, and the feature and boost
        // buttons; the rent request button is hidden for them. Visitors see the uploader details
        // instead.
        if (currentUserId.equals(userId)) {
            lin_status.setVisibility(View.VISIBLE);
            img_edit.setVisibility(View.VISIBLE);
            llEditProduct.setVisibility(View.VISIBLE);
            if(pmc.getFeatured_status().equals("1"))
            {
                llFeaturedAds.setVisibility(View.GONE);
                llBoostToTop.setVisibility(View.GONE);
            }
            else {
                llFeaturedAds.setVisibility(View.VISIBLE);
                llBoostToTop.setVisibility(View.VISIBLE);
            }
            tv_send_request.setVisibility(View.INVISIBLE);
            llEditProduct.setEnabled(true);
            llCoverEdit.setVisibility(View.VISIBLE);
            lin_uploader_details.setVisibility(View.GONE);
            // Maps the listing status to a label: "0" pending, "1" approved, "2" blocked. Any
            // other value hides the whole status row. Each case only makes its own row visible.
            switch (status) {
                case "0":
                    lin_pending.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    lin_approved.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    lin_blocked.setVisibility(View.VISIBLE);
                    break;
                default:
                    lin_status.setVisibility(View.GONE);
            }
        } else {
            llCoverEdit.setVisibility(View.GONE);
            lin_status.setVisibility(View.GONE);
            img_edit.setVisibility(View.GONE);
            llEditProduct.setVisibility(View.GONE);
            llFeaturedAds.setVisibility(View.GONE);
            llBoostToTop.setVisibility(View.GONE);
            lin_uploader_details.setVisibility(View.VISIBLE);
        }
        // An empty year shows "not mentioned". The extra-price fields below follow a different
        // rule.
        if (!year.isEmpty()) {
            tv_product_year.setText(year);
        } else tv_product_year.setText("not mentioned");
        // An empty 3-day price leaves the view's current text untouched, "0" shows "not
        // mentioned", and any other value gets " Rs." appended. For example, "1500" shows "3 Days
        // Price: 1500 Rs.". The 5-day, 7-day and sale prices follow the same rule.
        if (!rent_price_3days.isEmpty()) {
            if (rent_price_3days.equals("0")) {
                tv_product_price2.setText("3 Days Price: " + "not mentioned");
            } else {
                tv_product_price2.setText("3 Days Price: " + rent_price_3days + " Rs.");
            }
        }
        if (!rent_price_5days.isEmpty()) {
            if (rent_price_5days.equals("0")) {
                tv_product_price3.setText("5 Days Price: " + "not mentioned");
            } else tv_product_price3.setText("5 Days Price: " + rent_price_5days + " Rs.");
        }
        if (!rent_price_7days.isEmpty()) {
            if (rent_price_7days.equals("0")) {
                tv_product_price4.setText("7 Days Price: " + "not mentioned");
            } else tv_product_price4.setText("7 Days Price: " + rent_price_7days + " Rs.");
        }
        if (!salePrice.isEmpty()) {
            if (salePrice.equals("0")) {
                tv_product_sale_price.setText("Sale Price: " + "not mentioned");
            } else tv_product_sale_price.setText("Sale Price: " + salePrice + " Rs.");
        }
        if (!terms_conditions_id.isEmpty()) {
            tv_product_terms.setText(terms_conditions_id);
        } else tv_product_terms.setText("not mentioned");
        // The three lookup arrays are cached in static Constant fields. If any of them is missing,
        // all three are fetched and the names are bound in that response. Otherwise the names are
        // bound from the cache at once.
        if (Constant.jsonArrayCategory == null || Constant.jsonArrayBrand == null || Constant.jsonArrayModel == null) {
            categoryBrandModelRequest();
        } else {
            bindCategoryName(product_category_id);
            bindBrandName(product_brand_id);
            bindModelName(product_model_id);
        }
    }

    /**
     * Handles the payment result. Only the payment request code with RESULT_OK and non-null data
     * counts as a completed flow. Every other combination, including a result from any other
     * activity, shows the cancelled toast and clears the chosen plan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PayUMoney", "request code " + requestCode + " resultcode " + resultCode);
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // A successful transaction selects the plan values to apply. Constant.featuredAd
                // chooses between the package values stored on Constant by bindValues and the
                // fixed boost plan. Both branches then call makeProductFeatured.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    // In the package branch feature_plan_price is not reassigned, and
                    // makeProductFeatured does not post it.
                    if (Constant.featuredAd) {
                        feature_status = "1";
                        feature_plan_id = Constant.feature_plan_id;
                        feature_plan_days = Constant.feature_plan_days;
                        feature_plan_description = Constant.feature_plan_description;
                        user_feature_package_id = Constant.user_feature_package_id;
                        total_num_of_products = Constant.total_num_of_products;
                        remaining_num_of_products = Constant.remaining_num_of_products;
                        tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>" + feature_plan_description + "</b>"));
                    } else {
                        // These are the same fixed values that showBoostPopup sets, reapplied here
                        // in case the activity fields were reset while payment ran.
                        Constant.flagContinue = false;
                        feature_status = "1";
                        feature_plan_id = "10";
                        feature_plan_days = "1";
                        feature_plan_description = "Immediately boost to top for 24 hours";
                        user_feature_package_id = "0";
                        feature_plan_price = "49";
                        total_num_of_products = "1";
                        remaining_num_of_products = "0";
                        tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>" + feature_plan_description + "</b>"));
                    }
                    makeProductFeatured();
                } else {
                    // A non-successful transaction status clears every feature field. A later
                    // makeProductFeatured would then post an empty plan with feature_status "0".
                    Toast.makeText(this, "Transaction failed", Toast.LENGTH_SHORT).show();
                    feature_status = "0";
                    feature_plan_id = "";
                    feature_plan_days = "";
                    feature_plan_description = "";
                    user_feature_package_id = "";
                    feature_plan_price = "";
                    total_num_of_products = "";
                    remaining_num_of_products = "";
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                // When there is no transaction response, only the error model is logged. The
                // feature fields keep their values and no server update is made.
                Log.e("PayUMoney", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.e("PayUMoney", "Both objects are null!");
            }
        } else {
            Toast.makeText(this, "Transaction cancelled", Toast.LENGTH_SHORT).show();
            feature_status = "0";
            feature_plan_id = "";
            feature_plan_days = "";
            feature_plan_description = "";
            user_feature_package_id = "";
            feature_plan_price = "";
            total_num_of_products = "";
            remaining_num_of_products = "";
        }
    }

    /**
     * Posts the chosen plan to the server to feature or boost this product. On status "1", it
     * builds a product from "result" and re-binds the screen with it. The product field itself is
     * not replaced, so later calls that use product still see the object from onResume.
     */
    private void makeProductFeatured() {
        pDialog.setMessage("Updating product...");
        pDialog.setCancelable(false);
        pDialog.show();
        // Clearing this flag before the request keeps it from steering a later payment result into
        // the package branch.
        Constant.featuredAd = false;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.makeProductFeatured, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status.equals("1")) {
                        JSONObject jsonObject = jObj.getJSONObject("result");
                        ProductMainClass productClass = new ProductMainClass();
                        productClass.setProduct_id(jsonObject.optString("product_id"));
                        productClass.setUser_id(jsonObject.optString("user_id"));
                        productClass.setTitle(jsonObject.optString("title"));
                        productClass.setProduct_category_id(jsonObject.optString("product_category_id"));
                        productClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
                        productClass.setModel_id(jsonObject.optString("model_id"));
                        productClass.setYear(jsonObject.optString("year"));
                        productClass.setImage1_url(jsonObject.optString("image1_url"));
                        productClass.setImage2_url(jsonObject.optString("image2_url"));
                        productClass.setImage3_url(jsonObject.optString("image3_url"));
                        productClass.setImage4_url(jsonObject.optString("image4_url"));
                        productClass.setThumb1_url(jsonObject.optString("thumb1_url"));
                        productClass.setThumb2_url(jsonObject.optString("thumb2_url"));
                        productClass.setThumb3_url(jsonObject.optString("thumb3_url"));
                        productClass.setThumb4_url(jsonObject.optString("thumb4_url"));
                        productClass.setDescription(jsonObject.optString("description"));
                        productClass.setTerms_conditions_id(jsonObject.optString("terms_conditions_id"));
                        productClass.setRent_price_1day(jsonObject.optString("rent_price_1day"));
                        productClass.setRent_price_3days(jsonObject.optString("rent_price_3days"));
                        productClass.setRent_price_5days(jsonObject.optString("rent_price_5days"));
                        productClass.setRent_price_7days(jsonObject.optString("rent_price_7days"));
                        productClass.setSalePrice(jsonObject.optString("salePrice"));
                        productClass.setTag(jsonObject.optString("tag"));
                        productClass.setProduct_lat(jsonObject.optString("product_lat"));
                        productClass.setProduct_long(jsonObject.optString("product_long"));
                        productClass.setDate_time_aded(jsonObject.optString("date_time_aded"));
                        productClass.setDate_time_modified(jsonObject.optString("date_time_modified"));
                        productClass.setStatus(jsonObject.optString("status"));
                        productClass.setRent_price_1daytype(jsonObject.optString("rent_price_1daytype"));
                        productClass.setView_count(jsonObject.optString("view_count"));
                        productClass.setFeatured_status(jsonObject.optString("featured_status"));
                        // Re-binding through getProductData also sends the owner-details request
                        // again and refreshes the badge and owner buttons from the new
                        // featured_status.
                        getProductData(productClass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The server expects these exact keys, including "prodId" and "userID", which are
                // spelled differently from the keys used by the other endpoints here.
                params.put("prodId", product.getProduct_id());
                params.put("userID", currentUserId);
                params.put("feature_status", feature_status);
                params.put("feature_plan_id", feature_plan_id);
                params.put("feature_plan_days", feature_plan_days);
                params.put("feature_plan_description", feature_plan_description);
                params.put("user_feature_package_id", user_feature_package_id);
                params.put("total_num_of_products", total_num_of_products);
                params.put("remaining_num_of_products", remaining_num_of_products);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches the product by id and re-binds the screen from the result. It maps the same fields
     * as makeProductFeatured, except that the tag comes from the "tags" key instead of "tag".
     */
    private void getProdctById(String productId) {
        showProgressDialog("Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getProductById, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Request :" + response);
                hideProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(response);
                    int status = jobj.optInt("status");
                    if (status == 1) {
                        JSONObject jsonObject = jobj.getJSONObject("result");
                        ProductMainClass productClass = new ProductMainClass();
                        productClass.setProduct_id(jsonObject.optString("product_id"));
                        productClass.setUser_id(jsonObject.optString("user_id"));
                        productClass.setTitle(jsonObject.optString("title"));
                        productClass.setProduct_category_id(jsonObject.optString("product_category_id"));
                        productClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
                        productClass.setModel_id(jsonObject.optString("model_id"));
                        productClass.setYear(jsonObject.optString("year"));
                        productClass.setImage1_url(jsonObject.optString("image1_url"));
                        productClass.setImage2_url(jsonObject.optString("image2_url"));
                        productClass.setImage3_url(jsonObject.optString("image3_url"));
                        productClass.setImage4_url(jsonObject.optString("image4_url"));
                        productClass.setThumb1_url(jsonObject.optString("thumb1_url"));
                        productClass.setThumb2_url(jsonObject.optString("thumb2_url"));
                        productClass.setThumb3_url(jsonObject.optString("thumb3_url"));
                        productClass.setThumb4_url(jsonObject.optString("thumb4_url"));
                        productClass.setDescription(jsonObject.optString("description"));
                        productClass.setTerms_conditions_id(jsonObject.optString("terms_conditions_id"));
                        productClass.setRent_price_1day(jsonObject.optString("rent_price_1day"));
                        productClass.setRent_price_3days(jsonObject.optString("rent_price_3days"));
                        productClass.setRent_price_5days(jsonObject.optString("rent_price_5days"));
                        productClass.setRent_price_7days(jsonObject.optString("rent_price_7days"));
                        productClass.setSalePrice(jsonObject.optString("salePrice"));
                        productClass.setTag(jsonObject.optString("tags"));
                        productClass.setProduct_lat(jsonObject.optString("product_lat"));
                        productClass.setProduct_long(jsonObject.optString("product_long"));
                        productClass.setDate_time_aded(jsonObject.optString("date_time_aded"));
                        productClass.setDate_time_modified(jsonObject.optString("date_time_modified"));
                        productClass.setStatus(jsonObject.optString("status"));
                        productClass.setRent_price_1daytype(jsonObject.optString("rent_price_1daytype"));
                        productClass.setView_count(jsonObject.optString("view_count"));
                        productClass.setFeatured_status(jsonObject.optString("featured_status"));
                        getProductData(productClass);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e(TAG, "getParams: " + productId);
                params.put("productId", productId);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Default timeout with one retry, so a slow first attempt is tried once more before the
        // error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Opens the gallery with the collected URLs. If the list is empty, it re-runs
     * fetchProductImages instead, so a later tap can open the gallery once images are found.
     */
    private void openImageGallery() {
        if (productImagesList.size() != 0) {
            Intent intent = new Intent(UserMyProductDescription.this, ProductImages.class);
            intent.putExtra("imageArray", productImagesList);
            startActivity(intent);
        } else fetchProductImages();
    }

    private void gotoProfile() {
        Intent intent = new Intent(UserMyProductDescription.this, OtherUserProfile.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * Saves the start screen name and this product as JSON in the session before opening login.
     * onResume reads that JSON back when the activity is resumed without a product extra and no
     * product is loaded.
     */
    private void gotoLogin() {
        session.setStartScreen("UserMyProductDescription");
        String  productString = new Gson().toJson(product);
        session.setProductObject(productString);
        Log.e(TAG, "product: " + productString);
        Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(UserMyProductDescription.this, UserLogin.class));
    }

    private void showThankYouDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Thanks, We will notify the renter about your request. You will receive renters contact details on sms/email.")
                .setCancelable(true)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Checks login again, because the dialog can be reached from a verified user whose session may
     * have ended. "Yes" sends the request with the owner, viewer and product ids; "No" only closes
     * the dialog.
     */
    private void SendRequestDialog() {
        if (!session.isLoggedIn()) {
            session.setStartScreen("UserMyProductDescription");
            gotoLogin();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Are you sure, You want to send a request?")
                    .setMessage("Once the renter approves your request you will be able to call the renter directly for the listed product.").
                    setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendProductRequest(userId, currentUserId, productId);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * A non-cancelable confirmation. Only "Yes" calls deleteProduct.
     */
    private void deleteProductDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, You want to delete this product?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteProduct();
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
     * Loads owner details plus this viewer's favourite and request state for the product, posting
     * view_count along with the ids. On status 1 it sets the owner row, favourite controls,
     * profile picture and request controls. Any other status shows the not-found layout instead of
     * the owner details.
     */
    private void getOtherProduct(final String otherUserId, final String currentUserId, final String productId) {
        showProgressDialog("Getting owner details, Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getOtherProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        relativeLayoutUserDetails.setVisibility(View.VISIBLE);
                        relativeLayoutUserNotFound.setVisibility(View.GONE);
                        JSONObject jsonObject = jObj.getJSONObject("result");
                        JSONObject userDetailsObj = jsonObject.getJSONObject("userDetailsObj");
                        tv_owner_name.setText(userDetailsObj.optString("name"));
                        // Stores the owner's number for the call button. It stays as before if
                        // this response never arrives.
                        mobile_no = userDetailsObj.optString("mobile");
                        fav_status = userDetailsObj.optString("prodFavouriteStatus");
                        RealmController.with(UserMyProductDescription.this).refresh();
                        // perform query to fetch the user
                        realm = RealmController.with(UserMyProductDescription.this).getRealm();
                        // Replaces the activity's userClass with the current Realm row, which the
                        // favourite counters read as their base value.
                        UserClass userClass1 = realm.where(UserClass.class).findFirst();
                        UserMyProductDescription.this.userClass = userClass1;
                        // currentUserId here is the parameter, which shadows the field; the owner
                        // id comes from the field. The owner sees no favourite controls at all.
                        if (currentUserId.equals(UserMyProductDescription.this.userId)) {
                            ivFavourited.setVisibility(View.GONE);
                            ivAddToFavourite.setVisibility(View.GONE);
                            tvAddFavourite.setVisibility(View.GONE);
                            tvRemoveFavourite.setVisibility(View.GONE);
                            tvAddFavourite2.setVisibility(View.GONE);
                            tvRemoveFavourite2.setVisibility(View.GONE);
                        } else if (fav_status.equals("1")) {
                            // A favourite status of "1" shows the remove controls; every other
                            // value shows the add controls.
                            ivFavourited.setVisibility(View.VISIBLE);
                            ivAddToFavourite.setVisibility(View.GONE);
                            tvAddFavourite.setVisibility(View.GONE);
                            tvRemoveFavourite.setVisibility(View.VISIBLE);
                            tvAddFavourite2.setVisibility(View.GONE);
                            tvRemoveFavourite2.setVisibility(View.VISIBLE);
                        } else {
                            ivFavourited.setVisibility(View.GONE);
                            ivAddToFavourite.setVisibility(View.VISIBLE);
                            tvAddFavourite.setVisibility(View.VISIBLE);
                            tvRemoveFavourite.setVisibility(View.GONE);
                            tvAddFavourite2.setVisibility(View.VISIBLE);
                            tvRemoveFavourite2.setVisibility(View.GONE);
                        }
                        String profilePIc;
                        // Prefers the thumbnail link and falls back to the full picture link when
                        // the thumbnail is empty. Either way the base URL is prefixed.
                        if (!userDetailsObj.optString("profile_pic_link_thumb").isEmpty()) {
                            profilePIc = Constant.ImageBaseURL + userDetailsObj.optString("profile_pic_link_thumb");
                        } else {
                            profilePIc = Constant.ImageBaseURL + userDetailsObj.optString("profile_pic_link");
                        }
                        // Glide loads only into a context it accepts. The image is requested at
                        // 200 by 200, centre-cropped, then cropped to a circle.
                        if (AppController.isValidContextForGlide(context)) {
                            //Load Owner image
                            Glide.with(context).load(profilePIc)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .placeholder(R.drawable.loading_square_pic)
                                            .fallback(R.drawable.not_found_profile_pic)
                                            .error(R.drawable.not_found_profile_pic)
                                            .override(200, 200)
                                            .centerCrop()
                                            .circleCrop()).into(img_owner_profile_pic);
                        }
                        // getJSONObject throws when "productStatusObj" is missing. The catch below
                        // then leaves the request controls as they were, although the owner fields
                        // above are already set.
                        String requestStatus = jsonObject.getJSONObject("productStatusObj").optString("productRequestStatus");
                        // Request status "0" means pending: the button is disabled and the options
                        // menu appears, so the viewer can cancel or set a reminder. "1" shows the
                        // call row instead of the request row. Any other value resets to "Rent
                        // Now".
                        if (requestStatus.equals("0")) {
                            lin_contact.setVisibility(View.VISIBLE);
                            tv_send_request.setText("Request pending");
                            ivMore.setVisibility(View.VISIBLE);
                            Log.e(TAG, "sendProductRequest: more visible ");
                            tv_send_request.setBackgroundColor(Color.parseColor("#c8ec971f"));
                            tv_send_request.setClickable(false);
                            tv_send_request.setEnabled(false);
                            lin_call.setVisibility(View.GONE);
                        } else if (requestStatus.equals("1")) {
                            lin_call.setVisibility(View.VISIBLE);
                            lin_contact.setVisibility(View.GONE);
                        } else {
                            lin_contact.setVisibility(View.VISIBLE);
                            lin_call.setVisibility(View.GONE);
                            tv_send_request.setClickable(true);
                            tv_send_request.setEnabled(true);
                            tv_send_request.setText("Rent Now");
                            ivMore.setVisibility(View.GONE);
                            Log.e(TAG, "sendProductRequest: more gone ");
                            tv_send_request.setBackgroundColor(Color.parseColor("#fe6903"));
                        }
                    } else {
                        relativeLayoutUserDetails.setVisibility(View.GONE);
                        relativeLayoutUserNotFound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("otherUserId", otherUserId);
                params.put("currentUserId", currentUserId);
                params.put("productId", productId);
                params.put("view_count", view_count);
                Log.e(TAG, "view_count: " + view_count);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        // Zero timeout with one retry. See cancelRequest for what a zero timeout means here.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Sends the rent request. On status 1 the button switches to the disabled pending state, the
     * options menu appears and a thank-you dialog opens. The message toast shows whatever the
     * status.
     */
    private void sendProductRequest(final String otherUserId, final String currentUserId, final String productId) {
        showProgressDialog("Sending request, Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.sendProductRequest, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        // The text and background are each set twice. The later calls win, leaving
                        // "Request pending" on the translucent colour.
                        tv_send_request.setText("");
                        tv_send_request.setBackgroundColor(Color.parseColor("#ffffff"));
                        tv_send_request.setText("Request pending");
                        ivMore.setVisibility(View.VISIBLE);
                        Log.e(TAG, "sendProductRequest: more visible ");
                        tv_send_request.setBackgroundColor(Color.parseColor("#c8ec971f"));
                        tv_send_request.setClickable(false);
                        tv_send_request.setEnabled(false);
                        lin_call.setVisibility(View.GONE);
                        showThankYouDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("otherUserId", otherUserId);
                params.put("currentUserId", currentUserId);
                params.put("productId", productId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Deletes this product and stores the new product count returned by the server. The next
     * screen depends on that count.
     */
    private void deleteProduct() {
        showProgressDialog("Deleting product, Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.deleteProduct, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                hideProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        JSONObject jsonObject = jObj.getJSONObject("result");
                        //save changes to realm
                        UserClass userClass = RealmController.with(UserMyProductDescription.this).getUser();
                        // If a stored user exists, the transaction opens before the count is set,
                        // as in addToFavourite.
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                            Log.e(TAG, "onResponse: if");
                        } else {
                            updateFlag = false;
                            Log.e(TAG, "onResponse: else");
                            userClass = new UserClass();
                        }
                        // update the values of user object
                        userClass.setMyProductsCount(Integer.parseInt(String.valueOf(jsonObject.optString("myproductcount"))));
                        // The count is parsed from "myproductcount". For example, "3" stores 3.
                        if (updateFlag) {
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: if 2");

                        } else {
                            // begin transaction and save the object
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                            Log.e(TAG, "onResponse: else 2");
                        }
                        // A remaining count above 1 opens the products list. A count of 1 or 0
                        // sets Constant.fragment to 4 and opens the home screen. Both paths finish
                        // this activity.
                        if (Integer.parseInt(String.valueOf(jsonObject.optString("myproductcount"))) > 1) {
                            startActivity(new Intent(UserMyProductDescription.this, UserMyProducts.class));
                            finish();
                        } else {
                            Constant.fragment = 4;
                            startActivity(new Intent(UserMyProductDescription.this, HomeScreen.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                params.put("currentUserId", currentUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Fetches every category, brand and model without parameters or a progress dialog. It caches
     * the three arrays in static Constant fields shared across screens, then binds the three names
     * for this product.
     */
    private void categoryBrandModelRequest() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getAllCategoriesBrandsModels, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    if (status == 1) {
                        JSONObject object = jObj.getJSONObject("result");
                        Constant.jsonArrayCategory = object.getJSONArray("all_categories");
                        Constant.jsonArrayBrand = object.getJSONArray("all_brands");
                        Constant.jsonArrayModel = object.getJSONArray("all_models");
                        bindCategoryName(product_category_id);
                        bindBrandName(product_brand_id);
                        bindModelName(product_model_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Scans the cached categories for a matching id. Each miss writes "N/A", and a match
     * overwrites it and stops. For example, if the match is at index 2, the text goes "N/A",
     * "N/A", then the name. With no match it ends at "N/A"; with an empty array it is left
     * untouched.
     */
    private void bindCategoryName(String category_id) {
        JSONArray jsonArray = Constant.jsonArrayCategory;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (category_id.equals(object.optString("product_category_id"))) {
                tv_product_category.setText(object.optString("product_category_name"));
                break;
            } else {
                tv_product_category.setText("N/A");
            }
        }
    }

    /**
     * Same scan as bindCategoryName, over brands.
     */
    private void bindBrandName(String brand_id) {
        JSONArray jsonArray = Constant.jsonArrayBrand;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (brand_id.equals(object.optString("product_brand_id"))) {
                tv_product_company.setText(object.optString("product_brand_name"));
                break;
            } else {
                tv_product_company.setText("N/A");
            }
        }
    }

    /**
     * Same scan as bindCategoryName, over models.
     */
    private void bindModelName(String model_id) {
        JSONArray jsonArray = Constant.jsonArrayModel;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (model_id.equals(object.optString("product_model_id"))) {
                tv_product_model.setText(object.optString("product_model_name"));
                break;
            } else {
                tv_product_model.setText("N/A");
            }
        }
    }

    /**
     * Reuses the single pDialog, replacing its message and making it non-cancelable. The message
     * stays set for later callers, such as checkStatus, that show it without setting one.
     */
    private void showProgressDialog(String message) {
        pDialog.setMessage(message);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.show();
    }

    /**
     * Dismisses only a showing dialog, so error and success paths can both call it without
     * checking.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * While the package dialog is attached, back goes to that dialog. Otherwise the activity
     * finishes, after first opening the requests screen when Constant.fragmentRequest is set.
     */
    @Override
    public void onBackPressed() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            super.onBackPressed();
            if (Constant.fragmentRequest) {
                startActivity(new Intent(UserMyProductDescription.this, UserProductsRequests.class));
            }
            finish();
        }
    }

    /**
     * The package dialog's confirm result is passed as-is to bindValues.
     */
    @Override
    public void onConfirm(Bundle result) {
        // Bundle received from Fragment
        bindValues(result);
    }

    @Override
    public void onDiscard() {
        // Called when dialog is discarded
        bindValues(null);
        // After a discard, feature_status is forced to "0" regardless of what bindValues set.
        feature_status = "0";
    }

    /**
     * Always re-fetches the product first. When any of the three static flags is set, it reads the
     * chosen package from the "feature_result" JSON into the activity fields and into static
     * copies on Constant, which onActivityResult reads. Payment starts only when
     * Constant.featuredAd is set. With all flags clear, the plan label and fields are reset.
     */
    private void bindValues(Bundle result) {
        getProdctById(product.getProduct_id());
        if (Constant.flagFeaturedAd || Constant.flagContinue || Constant.featuredAd) {
            String feature_result = result.getString("feature_result");
            FeaturePackage featurePackage = new Gson().fromJson(feature_result, FeaturePackage.class);
            feature_status = featurePackage.getFeature_status();
            feature_plan_id = featurePackage.getFeature_plan_id();
            feature_plan_days = featurePackage.getFeature_plan_days();
            feature_plan_description = featurePackage.getFeature_plan_description();
            user_feature_package_id = featurePackage.getUser_feature_package_id();
            feature_plan_price = featurePackage.getFeature_plan_price();
            total_num_of_products = featurePackage.getTotal_num_of_products();
            remaining_num_of_products = featurePackage.getRemaining_num_of_products();
            Constant.feature_status = "1";
            Constant.feature_plan_id = featurePackage.getFeature_plan_id();
            Constant.feature_plan_days = featurePackage.getFeature_plan_days();
            Constant.feature_plan_description = featurePackage.getFeature_plan_description();
            Constant.user_feature_package_id = featurePackage.getUser_feature_package_id();
            Constant.remaining_num_of_products = featurePackage.getTotal_num_of_products();
            Constant.total_num_of_products = featurePackage.getTotal_num_of_products();
            Log.e(TAG, "bind value: " + featurePackage.getUser_feature_package_id() + feature_result);
            tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>" + feature_plan_description + "</b>"));
            // These two flags are cleared after use, so a later dialog result only applies a
            // package if they are set again. Constant.featuredAd is left set until
            // makeProductFeatured clears it.
            Constant.flagFeaturedAd = false;
            Constant.flagContinue = false;
            if (Constant.featuredAd) {
                launchPayUMoney();
            }
        } else {
            tvAddFeatured.setText("Select a package");
            feature_status = "0";
            feature_plan_id = "";
            feature_plan_days = "";
            feature_plan_description = "";
            user_feature_package_id = "";
            feature_plan_price = "";
            total_num_of_products = "";
            remaining_num_of_products = "";
        }
    }

    /**
     * Builds the payment parameters from the payer fields captured in onCreate and from
     * feature_plan_price. It then asks the server for the payment hash. Any exception while
     * building is shown as a long toast, and no hash request is made.
     */
    private void launchPayUMoney() {
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setDoneButtonText("Done");
        payUmoneyConfig.setPayUmoneyActivityTitle("NorneRo");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        // The transaction id is the current time in milliseconds as a string, so each launch gets
        // a new id.
        String txnId = "" + System.currentTimeMillis();
        String phone = number;
        String productName = "NorneRo";
        String fName = firstName;
        String email = this.email;
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";
        String amount = String.valueOf(feature_plan_price);
        // The production environment supplies the success and failure URLs, the debug flag, the
        // key and the merchant id used below.
        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;
        builder.setAmount(amount)
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(fName)
                .setEmail(email)
                .setsUrl(appEnvironment.surl())
                .setfUrl(appEnvironment.furl())
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setIsDebug(appEnvironment.debug())
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        try {
            mPaymentParams = builder.build();
            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a form body from the payment parameters in the order the hash server reads them, then
     * posts it on a background task. The map keys "productInfo" and "firstName" are posted as
     * "productinfo" and "firstname".
     */
    private void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam mPaymentParams) {
        HashMap<String, String> params = mPaymentParams.getParams();

        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        postParamsBuffer.append(concatParams("key", params.get("key")));
        postParamsBuffer.append(concatParams("amount", params.get("amount")));
        postParamsBuffer.append(concatParams("txnid", params.get("txnid")));
        postParamsBuffer.append(concatParams("email", params.get("email")));
        postParamsBuffer.append(concatParams("productinfo", params.get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", params.get("firstName")));
        postParamsBuffer.append(concatParams("udf1", params.get("udf1")));
        postParamsBuffer.append(concatParams("udf2", params.get("udf2")));
        postParamsBuffer.append(concatParams("udf3", params.get("udf3")));
        postParamsBuffer.append(concatParams("udf4", params.get("udf4")));
        postParamsBuffer.append(concatParams("udf5", params.get("udf5")));

        // concatParams always ends with '&', so the last character is always one, and it is
        // removed. For example, a buffer ending in "udf5=&" is posted ending in "udf5=".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // lets make an api call
        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        getHashesFromServerTask.execute(postParams);
    }

    /**
     * Joins a key and a value as key=value& with no encoding. A null value becomes the text
     * "null".
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }

    /**
     * Fetches the payment hash off the main thread. onPreExecute and onPostExecute run on the UI
     * thread around the network call in doInBackground. A non-empty hash starts the payment flow,
     * whose result returns through onActivityResult.
     */
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UserMyProductDescription.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... postParams) {
            String merchantHash = "";
            try {
                // Posts the form body to Constant.GenerateHash with HttpURLConnection and reads
                // the whole reply as JSON. Any of the caught exceptions leaves the hash as "".
                URL url = new URL(Constant.GenerateHash);

                String postParam = postParams[0];

                byte[] postParamsByte = postParam.getBytes("UTF-8");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                StringBuffer responseStringBuffer = new StringBuffer();
                try {
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Content-Length is the byte count of the UTF-8 encoding, which can exceed the
                    // character count.
                    conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                    conn.setDoOutput(true);
                    OutputStream outputStream = conn.getOutputStream();
                    try {
                        outputStream.write(postParamsByte);
                    } finally {
                        outputStream.close();
                    }

                    InputStream responseInputStream = conn.getInputStream();
                    try {
                        byte[] byteContainer = new byte[1024];
                        // Reads the reply in chunks of up to 1024 bytes until read returns -1 at
                        // end of stream, appending each chunk.
                        for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                            responseStringBuffer.append(new String(byteContainer, 0, i));
                        }
                    } finally {
                        responseInputStream.close();
                    }
                } finally {
                    conn.disconnect();
                }

                System.out.println("Response " + responseStringBuffer.toString());
                JSONObject response = new JSONObject(responseStringBuffer.toString());

                // Only the "payment_hash" key is kept; if it is absent, the hash stays "".
                Iterator<String> payuHashIterator = response.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
                        // Payment hash generated on the server side
                        case "payment_hash":
                            merchantHash = response.getString(key);
                            break;
                        default:
                            break;
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return merchantHash;
        }

        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);

            progressDialog.dismiss();
            Log.e("PayUMoney", merchantHash + " ");
            // An empty hash only shows a toast. The feature fields keep their values and no
            // payment starts.
            if (merchantHash.isEmpty() || merchantHash.equals("")) {
                Toast.makeText(UserMyProductDescription.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            } else {
                mPaymentParams.setMerchantHash(merchantHash);
                // Attaches the hash and opens the payment screens with the app theme. Their result
                // comes back with PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, UserMyProductDescription.this, R.style.AppTheme_default, false);
            }
        }
    }
}
