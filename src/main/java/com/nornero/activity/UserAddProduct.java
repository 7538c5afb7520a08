/*
 * Collects a rental listing and posts it as form data to the add-product endpoint. The listing
 * holds up to four cropped photos, a title, a category, brand and model chosen in full-screen
 * dialog fragments, rent and sale prices, a year and tags. The dialog fragments and this screen
 * share the chosen category, brand, model and tag ids through static fields on Constant, and
 * bindValues refreshes the labels whenever a dialog confirms or discards. A listing can optionally
 * be featured, either through a package from a server list or through a fixed boost plan. That
 * path fetches a payment hash from the server, runs the PayUmoney flow, and calls addProduct from
 * onActivityResult only when the payment succeeds. Each photo is compressed, decoded and sent as
 * Base64 JPEG together with a smaller thumbnail.
 */
package com.nornero.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.ProductTagsAdapter;
import com.nornero.fragment.FragmentViewAllBrand;
import com.nornero.fragment.FragmentViewAllCategory;
import com.nornero.fragment.FragmentViewAllModel;
import com.nornero.fragment.FragmentViewAllPackages;
import com.nornero.model.FeaturePackage;
import com.nornero.model.ProductTagsList;
import com.nornero.model.UserClass;
import com.nornero.payumoney.AppEnvironment;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.google.gson.Gson;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the confirm and discard listener for every picker dialog
 * it opens. It also receives permission results twice: once from the framework in
 * onRequestPermissionsResult and once through the PermissionUtils callback methods.
 */
public class UserAddProduct extends AppCompatActivity implements View.OnClickListener,
        FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, ActivityCompat.OnRequestPermissionsResultCallback,
        PermissionUtils.PermissionResultCallback {

    private static final String TAG = "Add Product :";
    LinearLayout llcard;
    private final String dialogTag = "dialog";
    /**
     * Fragment-manager tags, one per picker. After recreation, onCreate looks up each tag in turn
     * so it can rebind the listeners of whichever dialog is still showing.
     */
    private final String categoryDialogTag = "categoryDialogTag";
    private final String brandDialogTag = "brandDialogTag";
    private final String modelDialogTag = "modelDialogTag";
    private final String packageDialogTag = "packageDialogTag";
    /**
     * Holds the last full-screen picker shown. onBackPressed hands back presses to it while it is
     * added, and a successful package payment dismisses it.
     */
    private FullScreenDialogFragment dialogFragment;
    /**
     * Set in addProduct's success handler. It records whether the stored user is being edited
     * inside an already open Realm transaction or is a new object that must be copied in, so the
     * commit step matches the path taken.
     */
    boolean updateFlag = false;
    /**
     * Passed to PermissionUtils and matched in onRequestPermissionsResult to recognise the storage
     * request.
     */
    private int STORAGE_REQUEST_CODE = 1;
    /**
     * Set to true by either permission callback. selectImage opens the cropper only while this is
     * true.
     */
    private boolean isPermissionGranted;
    /**
     * Base64 JPEG data for photo slots one to four. An empty string means the slot has no photo.
     * check_data requires only the first slot.
     */
    private String str_img1 = "";
    private String str_img2 = "";
    private String str_img3 = "";
    private String str_img4 = "";
    /**
     * Base64 JPEG data of the 225-pixel thumbnail for the matching slot, sent under the thumbN_url
     * keys.
     */
    private String thumb1_url = "";
    private String thumb2_url = "";
    private String thumb3_url = "";
    private String thumb4_url = "";
    /**
     * Snapshot of the form filled by check_data and read by addProduct's getParams. A submit,
     * whether direct or after a payment, sends the values from the most recent check_data call.
     */
    private String product_title;
    private String product_category;
    private String product_brand;
    private String product_model;
    private String product_desc;
    private String product_serial_no;
    private String rent_price1type;
    private String rent_price1;
    private String rent_price2;
    private String rent_price3;
    private String rent_price4;
    private String sale_price;
    private String purchased_year;
    private String terms_conditions;
    /**
     * The "0.0" defaults are replaced by the session's stored coordinates each time check_data
     * runs.
     */
    private String Slat = "0.0";
    private String Slong = "0.0";
    /**
     * Comma-joined tag ids, rebuilt by SendAllData on every check_data call.
     */
    private String tagsid = "";
    //default config values for featured ad
    private String feature_status = "0";
    /**
     * Together with feature_status, these fields describe the chosen feature plan and are sent
     * unchanged in addProduct. They are cleared to empty strings when nothing is chosen or a
     * payment fails or is cancelled. feature_plan_price becomes the payment amount in
     * launchPayUMoney.
     */
    private String feature_plan_id = "";
    private String feature_plan_days = "";
    private String feature_plan_description = "";
    private String user_feature_package_id = "";
    private String feature_plan_price = "";
    private String total_num_of_products = "";
    private String remaining_num_of_products = "";

    private Spinner spinnerTime1;
    // Array of strings storing Time of Rent
    private String[] arrayTime1 = {"/ 1 Day", "/ 8 Hrs", "/ 12 Hrs"};
    /**
     * Runs parallel to arrayTime1. The spinner shows the "/ " prefixed label, while check_data
     * sends the entry at the same index: position 1 shows "/ 8 Hrs" and sends "8 Hrs". Both arrays
     * must keep the same length and order.
     */
    private String[] arrayTimeapi1 = {"1 Day", "8 Hrs", "12 Hrs"};

    /**
     * The photo slot (1 to 4) that the next crop result fills. It is set by the image click before
     * selectImage runs and read in onActivityResult.
     */
    private int SELECT_IMAGE = 1;
    private CheckBox chk_sale;
    private LinearLayout lin_add_product;
    private LinearLayout lin_sale_price;
    private TextView tvSelectedCategory;
    private TextView tvSelectedBrand;
    private TextView tvSelectedModel;
    private TextView tvAddFeatured;
    private TextView tv_img_error;
    private EditText et_serial_no;
    private ImageView img_back_add;
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private ImageView ivImage4;
    private ImageView img_upload_done;
    private ImageView ivInfoFeatureAds;
    private LinearLayout linearSelectCategory;
    private LinearLayout linearSelectBrand;
    private LinearLayout linearSelectModel;
    private LinearLayout llAddFeatured;
    private EditText et_purchased_year;
    private EditText et_term_conditions;
    private EditText et_product_title;
    private EditText et_product_desc;
    private EditText et_price1;
    private EditText et_price2;
    private EditText et_price3;
    private EditText et_price4;
    private EditText et_sale_price;
    private ScrollView scrollView_add_product;

    /**
     * Built in launchPayUMoney and kept so the hash task can attach the server hash and start the
     * flow once the hash arrives.
     */
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
    private ProgressDialog pDialog;
    private Context context;
    private Session session;
    private CardView cvindvchal;
    private CardView cvpackage;
    private Realm realm;
    private UserClass userClass;
    private String user_id;
    private PermissionUtils permissionUtils;
    private ArrayList<String> permissions = new ArrayList<>();
    private String number;
    private String firstName;
    private String email;
    /**
     * True once the package list has been opened. onActivityResult uses it to tell a package
     * payment from a boost payment, and resets it to false after every result.
     */
    private boolean flag = false;

    /**
     * Rows for the horizontal tag list, appended by getAllTags. The tag ids sent with the product
     * come from Constant.ProductTagslist, not from this list.
     */
    List<ProductTagsList> TagsList = new ArrayList<>();
    private ProductTagsAdapter tagsAdapter;
    RecyclerView recyleview_tags;

    /**
     * Loads the stored user, prepares the shared progress dialog, and reattaches any picker dialog
     * restored after recreation. It then builds the form and asks for storage permission
     * immediately, so photos can be picked without a second prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        Log.e("IN Add", "IN Add");
        context = getApplicationContext();
        session = new Session(this);
        RealmController.with(this).refresh();
        realm = RealmController.with(this).getRealm();
        userClass = RealmController.with(this).getUser();
        // Without a stored user, the screen name is recorded in the session, the login screen
        // opens and this activity finishes. finish() does not end onCreate, so the setup below
        // still runs.
        if (userClass == null) {

            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            session.isLoggedIn(false);
            session.setStartScreen("UserAddProduct");
            goToScreen(UserLogin.class);
            finish();
        } else {
            user_id = userClass.getUser_id();
            number = userClass.getMobile_no();
            firstName = userClass.getName();
            email = userClass.getEmail_id();
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");

        // A restored picker dialog is found by its tag and this activity is set again as its
        // confirm and discard listener, so its selection still reaches bindValues. Only the first
        // tag found is rebound.
        if (savedInstanceState != null) {
            for (String tag : new String[]{categoryDialogTag, brandDialogTag, modelDialogTag, packageDialogTag}) {
                dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (dialogFragment != null) {
                    break;
                }
            }
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }

        init();

        // READ_EXTERNAL_STORAGE is the only permission in the list, so grant results for this
        // request code refer to it alone.
        permissionUtils = new PermissionUtils(UserAddProduct.this);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);
    }

    /**
     * Binds every view, clears the shared selections, attaches listeners and starts the tag
     * download. It must run after setContentView and before any click can arrive.
     */
    private void init() {

        img_back_add = findViewById(R.id.img_back_add);
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);
        ivImage4 = findViewById(R.id.ivImage4);
        img_upload_done = findViewById(R.id.img_upload_done);
        ivInfoFeatureAds = findViewById(R.id.ivInfoFeatureAds);
        cvindvchal = findViewById(R.id.cvindvchal);
        cvpackage = findViewById(R.id.cvpackage);
        llcard = findViewById(R.id.llcard);
        lin_add_product = findViewById(R.id.lin_add_product);
        lin_sale_price = findViewById(R.id.lin_sale_price);
        linearSelectCategory = findViewById(R.id.linearSelectCategory);
        linearSelectBrand = findViewById(R.id.linearSelectBrand);
        linearSelectModel = findViewById(R.id.linearSelectModel);
        llAddFeatured = findViewById(R.id.llAddFeatured);
        chk_sale = findViewById(R.id.chk_sale);
        tv_img_error = findViewById(R.id.tv_img_error);
        tvSelectedCategory = findViewById(R.id.tvSelectedCategory);
        tvSelectedBrand = findViewById(R.id.tvSelectedBrand);
        tvSelectedModel = findViewById(R.id.tvSelectedModel);
        tvAddFeatured = findViewById(R.id.tvAddFeatured);

        // These Constant fields are static and shared with the picker fragments. Clearing them
        // here keeps a category, brand or model left from an earlier visit from appearing chosen
        // or being submitted.
        Constant.selectedAddCategoriesId = "";
        Constant.selectedAddCategories = "";
        Constant.selectedAddBrandsId = "";
        Constant.selectedAddBrands = "";
        Constant.selectedAddModelsId = "";
        Constant.selectedAddModels = "";
        et_product_title = findViewById(R.id.et_product_title);
        et_product_desc = findViewById(R.id.et_product_desc);
        et_serial_no = findViewById(R.id.et_serial_no);
        et_price1 = findViewById(R.id.et_price1);
        et_price2 = findViewById(R.id.et_price2);
        et_price3 = findViewById(R.id.et_price3);
        et_price4 = findViewById(R.id.et_price4);
        et_sale_price = findViewById(R.id.et_sale_price);
        et_purchased_year = findViewById(R.id.et_purchased_year);
        et_term_conditions = findViewById(R.id.et_term_conditions);

        recyleview_tags = findViewById(R.id.recyleview_tags);
        scrollView_add_product = findViewById(R.id.scrollView_add_product);

        spinnerTime1 = findViewById(R.id.spinnerTime1);
        // The adapter shows the display labels. check_data later maps the selected position onto
        // arrayTimeapi1.
        ArrayAdapter adapterTime = new ArrayAdapter(getApplicationContext(), R.layout.customspinner, arrayTime1);
        spinnerTime1.setAdapter(adapterTime);
        spinnerTime1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 ("/ 1 Day") is the default. Choosing any other period moves focus
                // into the first price field.
                if (position != 0) {
                    et_price1.setFocusableInTouchMode(true);
                    et_price1.requestFocus();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Unchecking hides the sale price row and empties its field, so a value typed earlier is
        // not sent as salePrice.
        chk_sale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lin_sale_price.setVisibility(View.VISIBLE);
                } else {
                    lin_sale_price.setVisibility(View.GONE);
                    et_sale_price.setText("");
                }
            }
        });

        // The individual card starts selected. Clicks on either card only swap which border
        // drawable each one shows; no other state changes.
        cvindvchal.setBackground(getResources().getDrawable(R.drawable.selectedbordertext));
        cvpackage.setBackground(getResources().getDrawable(R.drawable.bordertext));

        img_back_add.setOnClickListener(this);
        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);
        cvindvchal.setOnClickListener(this);
        cvpackage.setOnClickListener(this);
        lin_add_product.setOnClickListener(this);
        img_upload_done.setOnClickListener(this);
        ivInfoFeatureAds.setOnClickListener(this);
        // The three pickers must be used in order. Brand requires a category id, and model
        // requires both category and brand ids; each open method checks this before showing its
        // dialog.
        linearSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryFragment();
            }
        });

        linearSelectBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrandFragment();
            }
        });

        linearSelectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModelFragment();
            }
        });

        // Validates the form before offering feature choices, which also snapshots the fields that
        // the submit after payment will send. feature_status is set to "0" as soon as the
        // non-blocking popup is shown, and later choices in the popup or payment flow overwrite
        // it.
        llAddFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_data()) {
                    showPopup();
                }
                feature_status = "0";
            }
        });

        // The tap callback only reads the tapped row.
        tagsAdapter = new ProductTagsAdapter(TagsList, context, new ProductTagsAdapter.AdapterListener() {
            @Override
            public void onItemSelected(ProductTagsList data, int pos) {
                ProductTagsList tagsLis = TagsList.get(pos);
            }
        });
        // The tag strip scrolls horizontally and keeps up to 20 row views cached.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyleview_tags.setLayoutManager(mLinearLayoutManager);
        recyleview_tags.setItemViewCacheSize(20);
        recyleview_tags.setDrawingCacheEnabled(true);
        recyleview_tags.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleview_tags.setAdapter(tagsAdapter);
        recyleview_tags.setHasFixedSize(true);

        // Tags are requested once, during init. Repeated calls would append duplicate rows,
        // because TagsList is never cleared.
        getAllTags();
    }

    /**
     * While a picker is showing, back goes to that dialog; otherwise the leave-confirmation dialog
     * opens. In both cases the submit button is re-enabled, in case showPopup had disabled it.
     */
    @Override
    public void onBackPressed() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            showExitDialog();
        }
        lin_add_product.setEnabled(true);
    }

    /**
     * The dialog is not cancelable, so the user must choose. "Yes" opens the home screen and
     * finishes this one through goToScreen; "No" only closes the dialog.
     */
    private void showExitDialog() {
        final AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);
        exitBuilder.setMessage("Are you sure, You want to leave without adding a product?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goToScreen(HomeScreen.class);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog exitDialog = exitBuilder.create();
        exitDialog.show();
    }

    /**
     * Both the submit row and the done icon go through check_permission, which validates the form
     * and submits only when validation passes. Each image view first records its slot number, then
     * opens the cropper.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_add:
                showExitDialog();
                break;
            case R.id.lin_add_product:
                check_permission();
                break;
            case R.id.cvindvchal:
                cvindvchal.setBackground(getResources().getDrawable(R.drawable.selectedbordertext));
                cvpackage.setBackground(getResources().getDrawable(R.drawable.bordertext));
                break;
            case R.id.cvpackage:
                cvpackage.setBackground(getResources().getDrawable(R.drawable.selectedbordertext));
                cvindvchal.setBackground(getResources().getDrawable(R.drawable.bordertext));
                break;
            case R.id.img_upload_done:
                check_permission();
                break;
            case R.id.ivInfoFeatureAds:
                showFeaturePopup();
                break;
            case R.id.ivImage1:
                SELECT_IMAGE = 1;
                selectImage();
                break;
            case R.id.ivImage2:
                SELECT_IMAGE = 2;
                selectImage();
                break;
            case R.id.ivImage3:
                SELECT_IMAGE = 3;
                selectImage();
                break;
            case R.id.ivImage4:
                SELECT_IMAGE = 4;
                selectImage();
                break;
        }
    }

    /**
     * Disables the submit row while feature choices are open, so a plain submit cannot run
     * alongside the feature flow. The back and package buttons re-enable it. The boost path leaves
     * that to the boost dialog's back button, onBackPressed or onActivityResult.
     */
    private void showPopup() {
        lin_add_product.setEnabled(false);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_featured_ad);

        ImageView img_back = dialog.findViewById(R.id.img_back);
        LinearLayout llAddFeatured = dialog.findViewById(R.id.llAddFeatured);
        LinearLayout llBoost = dialog.findViewById(R.id.llBoost);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                lin_add_product.setEnabled(true);
            }
        });

        // Asks the server which packages apply to the chosen category. The list dialog opens only
        // after the response arrives.
        llAddFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStatus();
                dialog.dismiss();
                lin_add_product.setEnabled(true);
            }
        });

        // Clears every feature field before the boost dialog opens. feature_status becomes an
        // empty string here, not "0". This dialog stays open beneath the boost dialog.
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
                tvAddFeatured.setText("Select a Package");
                showBoostPopup(dialog);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Receives the first popup so that continuing can close both dialogs at once.
     */
    private void showBoostPopup(final Dialog featur_ad_dialog) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_boost_ad);

        ImageView img_back = dialog.findViewById(R.id.img_back);
        LinearLayout llContinueBoost = dialog.findViewById(R.id.llContinueBoost);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                lin_add_product.setEnabled(true);
            }
        });

        // Applies the fixed boost plan: 1 day at a price of "49". These assignments must come
        // before launchPayUMoney, which reads feature_plan_price as the amount. flag is still
        // false on this path, so a successful result takes the boost branch in onActivityResult.
        llContinueBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                dialog.dismiss();
                featur_ad_dialog.dismiss();
                launchPayUMoney();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Shows a hint dialog only; it changes no state.
     */
    private void showFeaturePopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_featured_ad_hint);

        ImageView img_back = dialog.findViewById(R.id.img_back);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Featured Ad Product Hint");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Posts user_id and the chosen category id to the feature-status endpoint and hands the raw
     * response text to openPackageFragment. A failure only shows a toast. The progress dialog is
     * dismissed on both paths.
     */
    private void checkStatus() {
        pDialog.show();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.checkFeatureStatus,
                new Response.Listener<String>() {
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("user_id", user_id);
                headers.put("cat_id", Constant.selectedAddCategoriesId);
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Every request in this class sends the same Basic Authorization header. It is
                // built from Constant.credentials encoded with NO_WRAP, so no line break ends up
                // inside the header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // disabling retry policy
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Zero retries means a single attempt with Volley's default timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Marks the pending payment as a package payment by setting flag, then passes the server
     * response to FragmentViewAllPackages under the "current_response" key.
     */
    private void openPackageFragment(String response) {
        flag = true;
        Bundle arg = new Bundle();
        arg.putString("current_response", response);

        // Initialize the Builder
        FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);

        builder.setTitle("Select Package")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllPackages.class, arg);
        dialogFragment = builder.build();
        // Show the dialog
        dialogFragment.show(getSupportFragmentManager(), packageDialogTag);
    }

    private void openModelFragment() {
        // Both ids must be non-empty before the model list opens. Shared Constant.addproduct is
        // set to true just before the dialog is built, as in the other pickers.
        if (!Constant.selectedAddCategoriesId.equals("") && !Constant.selectedAddBrandsId.equals("")) {
            Constant.addproduct = true;
            Bundle arg = new Bundle();

            // Initialize the Builder
            final FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);

            builder.setTitle("Select Model")
                    .setConfirmButton("")
                    .setOnConfirmListener(this)
                    .setOnDiscardListener(this)
                    .setContent(FragmentViewAllModel.class, arg);
            dialogFragment = builder.build();
            // Show the dialog
            dialogFragment.show(getSupportFragmentManager(), modelDialogTag);
        } else {
            Toast.makeText(context, "Please select category and/or model first", Toast.LENGTH_SHORT).show();
        }
    }

    private void openBrandFragment() {
        // The brand list opens only after a category id has been chosen.
        if (!Constant.selectedAddCategoriesId.equals("")) {
            Constant.addproduct = true;
            Bundle arg = new Bundle();

            // Initialize the Builder
            final FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);

            builder.setTitle("Select Brand")
                    .setConfirmButton("")
                    .setOnConfirmListener(this)
                    .setOnDiscardListener(this)
                    .setContent(FragmentViewAllBrand.class, arg);
            dialogFragment = builder.build();
            // Show the dialog
            dialogFragment.show(getSupportFragmentManager(), brandDialogTag);
        } else {
            Toast.makeText(context, "Please select category first", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCategoryFragment() {
        // The category picker has no precondition, so it is the first step of the category, brand
        // and model chain.
        Constant.addproduct = true;
        Bundle arg = new Bundle();

        // Initialize the Builder
        final FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);

        builder.setTitle("Select Category")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCategory.class, arg);
        dialogFragment = builder.build();
        // Show the dialog
        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);
    }

    /**
     * Validation comes first because it also fills the fields that addProduct's getParams reads.
     */
    private void check_permission() {
        if (check_data()) {
            addProduct();
        }
    }

    // Builds the comma separated list of selected tag ids
    private void SendAllData() {
        // Joins the shared tag list with commas. For example, [3, 7, 12] gives "3,7,12", a single
        // entry 3 gives "3", and an empty list gives "". Each element is added through string
        // concatenation, so its toString form is sent.
        if(Constant.ProductTagslist.size()==0){
            tagsid = "";
        }else if(Constant.ProductTagslist.size()==1){
            tagsid = "" + Constant.ProductTagslist.get(0);
        }else{
            tagsid = "" + Constant.ProductTagslist.get(0);
            for (int bv = 1; bv < Constant.ProductTagslist.size(); bv++) {
                tagsid = tagsid + "," + Constant.ProductTagslist.get(bv);
            }
        }
    }

    /**
     * Starts the target screen and finishes this one, so the new screen replaces it instead of
     * stacking on top.
     */
    private void goToScreen(Class activityClass) {
        startActivity(new Intent(context, activityClass));
        finish();
    }

    private void getAllTags() {

        // Empties the shared selected-tag list before loading, so selections from another screen
        // do not carry into this listing.
        Constant.ProductTagslist.clear();
        {

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.getProductTags,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, response);
                            try {
                                // Expects status, message and result.TagsList in the response. A
                                // missing result object or message throws JSONException, which is
                                // logged, leaving whatever rows were added so far. The array is
                                // also kept in Constant.events.
                                JSONObject obj1 = new JSONObject(response);
                                JSONObject obj = obj1.getJSONObject("result");
                                Constant.events = obj.getJSONArray("TagsList");
                                int status = obj1.optInt("status");
                                String message = obj1.getString("message");
                                for (int i = 0; i < Constant.events.length(); i++) {
                                    JSONObject catobj = Constant.events.optJSONObject(i);

                                    ProductTagsList tags = new ProductTagsList();
                                    tags.setTag_id(catobj.optInt("tag_id"));
                                    tags.setTag_name(catobj.optString("tag_name"));
                                    // Marks a row selected when its id is already in the shared
                                    // selection list.
                                    if (Constant.ProductTagslist.contains(catobj.optString("tag_id"))) {
                                        tags.setSelected(true);
                                    }

                                    TagsList.add(tags);
                                }
                                tagsAdapter.notifyDataSetChanged();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e(TAG, "Error: " + error.getMessage());
                    Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", auth);
                    return headers;
                }
            };

            int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
            // This request allows one retry, unlike the zero-retry submit and status calls.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Copies every form value into the fields and rebuilds tagsid, then checks the rules in a
     * fixed order and stops at the first failure, showing one toast or field error. Photo 1 is
     * required. Title, description and first rent price need at least three characters, and the
     * year at least four. Category, brand and model ids must be non-empty. Other prices, serial
     * number, sale price and terms are optional.
     */
    private boolean check_data() {
        product_title = et_product_title.getText().toString().trim();
        product_category = Constant.selectedAddCategoriesId;
        product_brand = Constant.selectedAddBrandsId;
        product_model = Constant.selectedAddModelsId;
        product_desc = et_product_desc.getText().toString().trim();
        product_serial_no = et_serial_no.getText().toString().trim();
        rent_price1 = et_price1.getText().toString().trim();

        //DropDown Array changes....
        int pos1 = spinnerTime1.getSelectedItemPosition();
        // A populated spinner always has a selected position, so the index falls inside
        // arrayTimeapi1.
        String time1 = arrayTimeapi1[pos1];
        rent_price1type = time1;

        rent_price2 = et_price2.getText().toString().trim();
        rent_price3 = et_price3.getText().toString().trim();
        rent_price4 = et_price4.getText().toString().trim();
        sale_price = et_sale_price.getText().toString().trim();
        purchased_year = et_purchased_year.getText().toString().trim();
        terms_conditions = et_term_conditions.getText().toString().trim();
        Slat = session.get_google_latitude();
        Slong = session.get_google_longitude();
        SendAllData();
        //Check Validations for All Fields
        boolean status = true;
        // Only the first photo slot is mandatory. The red image hint shown here is hidden again
        // only when every check passes.
        if (str_img1.isEmpty()) {
            scrollView_add_product.smoothScrollTo(0, ivImage1.getScrollY());
            tv_img_error.setVisibility(View.VISIBLE);
            status = false;
            Toast.makeText(getApplicationContext(), "Please upload first photo...", Toast.LENGTH_LONG).show();
        } else if (product_title.isEmpty() || product_title.length() < 3) {
            status = false;
            et_product_title.setError("Invalid product name");
        } else if (product_category.equals("") || product_category.equals(null)) {
            status = false;
            scrollView_add_product.smoothScrollTo(0, linearSelectCategory.getScrollY());
            Toast.makeText(getApplicationContext(), "Please select Category", Toast.LENGTH_SHORT).show();
        } else if (product_brand.equals("") || product_brand.equals(null)) {
            status = false;
            scrollView_add_product.smoothScrollTo(0, linearSelectBrand.getScrollY());
            Toast.makeText(getApplicationContext(), "Please select Brand", Toast.LENGTH_SHORT).show();
        } else if (product_model.equals("") || product_model.equals(null)) {
            status = false;
            scrollView_add_product.smoothScrollTo(0, linearSelectBrand.getScrollY());
            Toast.makeText(getApplicationContext(), "Please select Model", Toast.LENGTH_SHORT).show();
        } else if (product_desc.isEmpty() || product_desc.length() < 3) {
            status = false;
            et_product_desc.setError("Invalid product description");
        } else if (rent_price1.isEmpty() || rent_price1.length() < 3) {
            status = false;
            et_price1.setError("Invalid price");
        } else if (purchased_year.isEmpty() || purchased_year.length() < 4) {
            status = false;
            et_purchased_year.setError("Invalid year");
        } else {
            tv_img_error.setVisibility(View.GONE);
        }
        return status;
    }

    /**
     * Submits the listing. A response with status "1" opens the user's product list and refreshes
     * the stored user's package counters; any other status only shows the server message. Network
     * or JSON errors show a retry toast and keep this screen open.
     */
    private void addProduct() {
        pDialog.setMessage("Uploading product...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.addProduct,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        pDialog.dismiss();
                        try {

                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            String msg = object.getString("message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            // goToScreen finishes this activity first, but the Realm update below
                            // still runs inside this callback.
                            if (status.equals("1")) {
                                goToScreen(UserMyProducts.class);

                                JSONObject obj = object.getJSONObject("result");

                                // A stored user is edited in place inside an open transaction.
                                // Otherwise a new object is filled and then copied into Realm in
                                // its own transaction. updateFlag records which path was taken.
                                UserClass mClass = RealmController.with(UserAddProduct.this).getUser();

                                if (mClass != null) {
                                    updateFlag = true;
                                    realm.beginTransaction();
                                    Log.e(TAG, "onResponse: if");
                                } else {
                                    updateFlag = false;
                                    Log.e(TAG, "onResponse: else");
                                    mClass = new UserClass();
                                }

                                // optInt and optString return 0 and "" for missing keys, so a
                                // field the server omits overwrites the stored value with that
                                // default.
                                mClass.setMyProductsCount(obj.optInt("my_Products"));
                                /*Features*/
                                mClass.setCurrent_package(obj.optString("current_package"));
                                mClass.setPackage_start_date(obj.optString("package_start_date"));
                                mClass.setPackage_end_date(obj.optString("package_end_date"));
                                mClass.setPackage_name(obj.optString("package_name"));
                                mClass.setUpload_limit(obj.optString("upload_limit"));
                                mClass.setTotal_no_of_products(obj.optString("total_no_of_products"));
                                mClass.setUploaded_products(obj.optString("uploaded_products"));
                                mClass.setRemaining_no_of_products(obj.optString("remaining_no_of_products"));
                                /*Features*/
                                if(updateFlag){
                                    realm.commitTransaction();
                                    Log.e(TAG, "onResponse: if 2");
                                } else{
                                    realm.beginTransaction();
                                    realm.copyToRealm(mClass);
                                    realm.commitTransaction();
                                    Log.e(TAG, "onResponse: else 2");
                                }

                                RealmController.with(UserAddProduct.this).refresh();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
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

            // Volley calls this while building the request body, so it reads the fields as they
            // are at send time. Prices two to four are sent under rent_price_3days,
            // rent_price_5days and rent_price_7days. Empty photo slots are sent as empty strings.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                Log.e(TAG, "getParams: " + feature_status);
                Log.e(TAG, "getParams: " + feature_plan_id);
                Log.e(TAG, "getParams: " + feature_plan_days);
                Log.e(TAG, "getParams: " + feature_plan_description);
                Log.e(TAG, "getParams: " + user_feature_package_id);
                Log.e(TAG, "getParams: " + total_num_of_products);
                Log.e(TAG, "getParams: " + remaining_num_of_products);

                params.put("user_id", user_id);
                params.put("product_title", product_title);
                params.put("product_category_id", product_category);
                params.put("product_brand_id", product_brand);
                params.put("model_id", product_model);
                params.put("year", purchased_year);
                params.put("description", product_desc);
                params.put("serial_no", product_serial_no);
                params.put("terms_conditions_id", terms_conditions);
                params.put("rent_price_1daytype", rent_price1type);
                params.put("rent_price_1day", rent_price1);
                params.put("rent_price_3days", rent_price2);
                params.put("rent_price_5days", rent_price3);
                params.put("rent_price_7days", rent_price4);
                params.put("salePrice", sale_price);
                params.put("tags", tagsid);
                params.put("product_lat", Slat);
                params.put("product_long", Slong);
                params.put("image1_url", str_img1);
                params.put("image2_url", str_img2);
                params.put("image3_url", str_img3);
                params.put("image4_url", str_img4);
                params.put("thumb1_url", thumb1_url);
                params.put("thumb2_url", thumb2_url);
                params.put("thumb3_url", thumb3_url);
                params.put("thumb4_url", thumb4_url);
                //default config values for featured ad
                params.put("feature_status", feature_status);
                params.put("feature_plan_id", feature_plan_id);
                params.put("feature_plan_days", feature_plan_days);
                params.put("feature_plan_description", feature_plan_description);
                params.put("user_feature_package_id", user_feature_package_id);
                params.put("total_num_of_products", total_num_of_products);
                params.put("remaining_num_of_products", remaining_num_of_products);

                Log.e(TAG, "getParams: "+tagsid);
                Log.e(TAG, "getParams: "+Constant.ProductTagslist);
                Log.e(TAG, "getParams() returned: " + params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // disabling retry policy
        final int socketTimeout = 0;
        // A timeout of 0 is handed to the HTTP connection, where 0 means waiting without limit.
        // Combined with zero retries, a slow upload of the Base64 images is sent once and never
        // cut off by a timer.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Called with the dialog's result bundle on confirm and with null on discard. The label blocks
     * run in order, and each later block can overwrite an earlier label. With a category and brand
     * chosen but no model, the model label is set to "Select a brand" and then to "Select a
     * model", which is what finally shows.
     */
    private void bindValues(Bundle arguments) {

        if (Constant.selectedAddCategories.equals("")) {
            tvSelectedCategory.setText("Select a category");
            tvSelectedBrand.setText("Select a brand");
            tvSelectedModel.setText("Select a model");
        } else {
            tvSelectedCategory.setText(Constant.selectedAddCategories);
            tvSelectedBrand.setText("Select a brand");
            tvSelectedModel.setText("Select a model");
        }

        if (Constant.selectedAddBrands.equals("")) {
            tvSelectedBrand.setText("Select a brand");
            tvSelectedModel.setText("Select a model");
        } else {
            tvSelectedBrand.setText(Constant.selectedAddBrands);
            tvSelectedModel.setText("Select a brand");
        }

        if (Constant.selectedAddModels.equals("")) {
            tvSelectedModel.setText("Select a model");
        } else {
            tvSelectedModel.setText(Constant.selectedAddModels);
        }

        // Unless Constant.flagFeaturedAd or Constant.flagContinue is set, the feature fields are
        // reset. Otherwise the plan is parsed with Gson from the bundle's "feature_result" JSON,
        // both flags are cleared so the next picker confirm resets again, and payment starts when
        // Constant.featuredAd is true.
        if (!Constant.flagFeaturedAd && !Constant.flagContinue) {
            tvAddFeatured.setText("Select a package");
            feature_status = "0";
            feature_plan_id = "";
            feature_plan_days = "";
            feature_plan_description = "";
            user_feature_package_id = "";
            feature_plan_price = "";
            total_num_of_products = "";
            remaining_num_of_products = "";
        }else{
            String feature_result = arguments.getString("feature_result");
            FeaturePackage featurePackage = new Gson().fromJson(feature_result, FeaturePackage.class);

            feature_status = featurePackage.getFeature_status();
            feature_plan_id = featurePackage.getFeature_plan_id();
            feature_plan_days = featurePackage.getFeature_plan_days();
            feature_plan_description = featurePackage.getFeature_plan_description();
            user_feature_package_id = featurePackage.getUser_feature_package_id();
            feature_plan_price = featurePackage.getFeature_plan_price();
            total_num_of_products = featurePackage.getTotal_num_of_products();
            remaining_num_of_products = featurePackage.getRemaining_num_of_products();

            Log.e(TAG, "bind value: "+feature_result);

            tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"+feature_plan_description+"</b>"));
            Constant.flagFeaturedAd = false;
            Constant.flagContinue = false;
            if (Constant.featuredAd) {
                launchPayUMoney();
            }
        }

    }

    /**
     * PermissionUtils handles the result first. The first grant result alone decides the flag,
     * because storage is the only permission requested under this code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_REQUEST_CODE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(getApplicationContext(), "Please give permission to read storage...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Without permission, the request is made again and the tap does nothing further. The user
     * must tap the image again after granting.
     */
    private void selectImage() {
        if (isPermissionGranted) {
            CropImage.activity(null)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setGuidelines(CropImageView.Guidelines.ON).start(this);
        } else {
            permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);
        }
    }

    /**
     * A static name rebuilt for each crop result and logged; it holds the last value across
     * instances.
     */
    private static String key_name = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Random random = new Random();
                // nextInt(899999) gives 0 to 899998, so the number falls between 100000 and
                // 999998.
                int randomnumber = random.nextInt(999999 - 100000) + 100000;
                File file = new File(result.getUri().toString());
                String filename = file.getName();
                Date date = new Date();
                // The name joins the prefix, the random number, the current time in milliseconds
                // and the cropped file's name, separated by dashes.
                key_name = "mobile-upload-" + String.valueOf(randomnumber) + "-" + date.getTime() + "-" + filename;
                Log.e(TAG, "key_name: " + key_name);
                File newFile1 = null, thumbFile = null;
                // The full image is reduced to at most 550 by 550 pixels and the thumbnail to at
                // most 225 by 225, both JPEG at quality 80. The thumbnail is written under a
                // "thumb_" file name. If compression throws IOException, the uncropped-size file
                // from the cropper is used instead.
                try {
                    newFile1 = new Compressor(UserAddProduct.this)
                            .setQuality(80)
                            .setMaxWidth(550)
                            .setMaxHeight(550)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    newFile1 = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }
                try {
                    thumbFile = new Compressor(UserAddProduct.this)
                            .setQuality(80)
                            .setMaxWidth(225)
                            .setMaxHeight(225)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()), "thumb_" + filename);
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    thumbFile = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }
                //Setting image to ImageView
                Bitmap bitmap = BitmapFactory.decodeFile(newFile1.getPath());
                Bitmap bitmap1 = BitmapFactory.decodeFile(thumbFile.getPath());
                if (SELECT_IMAGE == 1) {
                    ivImage1.setImageBitmap(bitmap);
                    str_img1 = getStringImage(bitmap);
                    thumb1_url = getStringThumbImage(bitmap1);
                } else if (SELECT_IMAGE == 2) {
                    ivImage2.setImageBitmap(bitmap);
                    str_img2 = getStringImage(bitmap);
                    thumb2_url = getStringThumbImage(bitmap1);
                } else if (SELECT_IMAGE == 3) {
                    ivImage3.setImageBitmap(bitmap);
                    str_img3 = getStringImage(bitmap);
                    thumb3_url = getStringThumbImage(bitmap1);
                } else if (SELECT_IMAGE == 4) {
                    ivImage4.setImageBitmap(bitmap);
                    str_img4 = getStringImage(bitmap);
                    thumb4_url = getStringThumbImage(bitmap1);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error shows a toast and leaves the slot's previous photo in place.
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: ", error);
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }

        // Runs for every result, crop or payment, and re-enables the submit row that showPopup may
        // have disabled.
        lin_add_product.setEnabled(true);
        Log.e("PayUMoney", "request code " + requestCode + " resultcode " + resultCode);
        // Only an OK result with data is inspected further. Any other result for the payment
        // request code, including a cancel, clears the feature plan.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                // On success, a package payment closes the package dialog and reads the plan from
                // Constant.feature_result when that is non-empty, while a boost payment applies
                // the fixed boost values again. Either way addProduct then submits, so in the
                // feature flow the listing is uploaded only after payment.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    //Success Transaction
                    Constant.flagContinue = false;
                    if(flag){
                        dialogFragment.dismiss();
                        if(!Constant.feature_result.equals("")){
                            FeaturePackage featurePackage = new Gson().fromJson(Constant.feature_result, FeaturePackage.class);

                            feature_status = featurePackage.getFeature_status();
                            feature_plan_id = featurePackage.getFeature_plan_id();
                            feature_plan_days = featurePackage.getFeature_plan_days();
                            feature_plan_description = featurePackage.getFeature_plan_description();
                            user_feature_package_id = featurePackage.getUser_feature_package_id();
                            feature_plan_price = featurePackage.getFeature_plan_price();
                            total_num_of_products = featurePackage.getTotal_num_of_products();
                            remaining_num_of_products = featurePackage.getRemaining_num_of_products();

                            Log.e(TAG, "bind value: "+featurePackage.getUser_feature_package_id()+Constant.feature_result);

                            tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"+feature_plan_description+"</b>"));
                        }
                    }else{
                        //For boost only
                        feature_status = "1";
                        feature_plan_id = "10";
                        feature_plan_days = "1";
                        feature_plan_description = "Immediately boost to top for 24 hours";
                        user_feature_package_id = "0";
                        feature_plan_price = "49";
                        total_num_of_products = "1";
                        remaining_num_of_products = "0";
                        tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"+feature_plan_description+"</b>"));
                    }
                    addProduct();
                } else {
                    // A transaction that is not successful clears the plan and does not submit the
                    // listing.
                    Toast.makeText(this, "Transaction failed", Toast.LENGTH_SHORT).show();
                    feature_status = "0";
                    feature_plan_id = "";
                    feature_plan_days = "";
                    feature_plan_description = "";
                    user_feature_package_id = "";
                    feature_plan_price = "";
                    total_num_of_products = "";
                    remaining_num_of_products = "";
                    tvAddFeatured.setText(Html.fromHtml("Select a Package"));
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                // An error model is only logged. The feature fields keep their values and nothing
                // is submitted.
                Log.e("PayUMoney", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.e("PayUMoney", "Both objects are null!");
            }
        } else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            Toast.makeText(this, "Transaction cancelled", Toast.LENGTH_SHORT).show();
            feature_status = "0";
            feature_plan_id = "";
            feature_plan_days = "";
            feature_plan_description = "";
            user_feature_package_id = "";
            feature_plan_price = "";
            total_num_of_products = "";
            remaining_num_of_products = "";
            tvAddFeatured.setText(Html.fromHtml("Select a Package"));
        }

        // Reset after every result, including crop results, so a later boost payment is not taken
        // for a package payment.
        flag = false;
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }

    /**
     * Encodes at JPEG quality 80 and returns Base64 with the DEFAULT flag, which inserts line
     * breaks. Volley then form-encodes the text into the request body.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Uses the same encoding as getStringImage and is applied to the thumbnail bitmap.
     */
    private String getStringThumbImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onConfirm(Bundle result) {
        // The bundle from the confirming fragment carries "feature_result" when a package was
        // chosen.
        bindValues(result);
    }

    @Override
    public void onDiscard() {
        // Resets the labels from the shared selections, then forces feature_status to "0", so
        // closing a picker without choosing leaves the listing unfeatured.
        bindValues(null);
        feature_status = "0";
    }

    /**
     * Builds the payment parameters and starts the hash request; the flow itself begins only after
     * the hash arrives. The transaction id is the current time in milliseconds. The amount is
     * feature_plan_price, so the boost plan pays "49". The key, merchant id, success and failure
     * URLs and the debug flag come from AppEnvironment.PRODUCTION.
     */
    private void launchPayUMoney() {

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        //Use this to set your custom text on result screen button
        payUmoneyConfig.setDoneButtonText("Done");

        //Use this to set your custom title for the activity
        payUmoneyConfig.setPayUmoneyActivityTitle("RentalApp");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        String txnId = System.currentTimeMillis() + "";
        String phone = number;
        String productName = "RentalApp";
        String firstName = this.firstName;
        String email = this.email;
        String udf1 = "";
        String udf2 = "";
        String udf3 = "";
        String udf4 = "";
        String udf5 = "";

        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;
        builder.setAmount(String.valueOf(feature_plan_price))
                .setTxnId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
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
            // build() can throw when a required parameter is missing; the exception message is
            // shown as a toast and no hash is requested.
            mPaymentParams = builder.build();

            // The hash is generated on the server; the payment flow starts once it arrives
            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            // some exception occurred
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins the fields into a key=value& string in a fixed order and sends it to the hash endpoint
     * on a background task. The SDK map keys productInfo and firstName are sent as productinfo and
     * firstname.
     */
    private void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam paymentParam) {
        HashMap<String, String> params = paymentParam.getParams();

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

        // concatParams always ends with '&', so exactly one trailing ampersand is removed. For
        // example, "key=K&amount=49&...&udf5=&" becomes "key=K&amount=49&...&udf5=".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        getHashesFromServerTask.execute(postParams);
    }

    protected String concatParams(String key, String value) {
        // A null value is concatenated as the text "null", for example "udf1=null&".
        return key + "=" + value + "&";
    }

    @SuppressLint("StaticFieldLeak")
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UserAddProduct.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... postParams) {

            String merchantHash = "";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constant.GenerateHash);

                String postParam = postParams[0];

                // Content-Length is the UTF-8 byte count, which is larger than the character count
                // whenever a value holds non-ASCII text.
                byte[] postParamsByte = postParam.getBytes("UTF-8");

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(postParamsByte);
                outputStream.close();

                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // Reads 1024-byte chunks until read returns -1, appending each chunk as text.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }
                responseInputStream.close();

                System.out.println("Response " + responseStringBuffer.toString());
                JSONObject response = new JSONObject(responseStringBuffer.toString());

                // Only the "payment_hash" key is taken and all others are skipped. Without it,
                // merchantHash stays "".
                Iterator<String> payuHashIterator = response.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
                        //Payment hash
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
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return merchantHash;
        }

        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);

            progressDialog.dismiss();
            Log.e("PayUMoney", merchantHash + " ");
            // An empty hash covers every failure above: a toast is shown, payment does not start,
            // and the feature fields keep their values.
            if (merchantHash.isEmpty() || merchantHash.equals("")) {
                Toast.makeText(UserAddProduct.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            } else {
                mPaymentParams.setMerchantHash(merchantHash);

                // Starts the payment screen. Its result comes back to onActivityResult under
                // PayUmoneyFlowManager.REQUEST_CODE_PAYMENT.
                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, UserAddProduct.this, R.style.AppTheme_default, false);
            }
        }
    }
}
