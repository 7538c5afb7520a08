/*
 * Lets a logged-in user edit an existing product listing received in the "product" intent extra,
 * then posts the whole form to the edit endpoint with Volley. onCreate loads the user from Realm
 * and wires the views in init. When a product is present, bindData fills the form, resolves
 * category, brand and model names from the shared JSON arrays in Constant, and fetches the tag
 * list. Picking an image runs the crop activity, and onActivityResult compresses the result into
 * Base64 full-size and thumbnail strings for upload. Featuring goes through popups, a package
 * dialog or a PayUmoney payment whose hash comes from a background server task, and a successful
 * payment saves the product at once.
 */
package com.nornero.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.ProductEditTagsAdapter;
import com.nornero.fragment.FragmentViewAllBrand;
import com.nornero.fragment.FragmentViewAllCategory;
import com.nornero.fragment.FragmentViewAllModel;
import com.nornero.fragment.FragmentViewAllPackages;
import com.nornero.model.FeaturePackage;
import com.nornero.model.ProductBrandClass;
import com.nornero.model.ProductCategoryClass;
import com.nornero.model.ProductMainClass;
import com.nornero.model.ProductModelClass;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEditProduct extends AppCompatActivity implements View.OnClickListener, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener,
ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback
{
    private static final String TAG = "UserEditProduct :";
    private TextView tvTitle, tvAddEdit;
    private ImageView img_back_add, img_upload_done, ivInfoFeatureAds, ivImage1, ivImage2, ivImage3, ivImage4;
    private CheckBox chk_sale;
    private EditText et_product_title, et_product_desc, et_term_conditions, et_price1, et_price2, et_price3, et_price4;
    private EditText et_sale_price, et_purchased_year, et_serial_no;
    private ScrollView scrollView_add_product;

    private LinearLayout lin_add_product, lin_sale_price, llAddFeatured, linearSelectCategory, linearSelectBrand, linearSelectModel;
    private TextView tv_img_error, tvSelectedCategory, tvSelectedBrand, tvSelectedModel, tvAddFeatured;
    private Spinner spinnerTime1;
    private ProgressDialog pDialog;
    private Context context;
    private Session session;
    private String user_id, firstName, email, number;
    private UserClass userClass;
    private FullScreenDialogFragment dialogFragment;
    /**
     * The five tags name the fragment-manager entries for the full-screen dialogs; onCreate
     * searches them after a restore to find whichever dialog is showing and reattach its
     * listeners.
     */
    private final String dialogTag = "dialog";
    private final String categoryDialogTag = "categoryDialogTag";
    private final String brandDialogTag = "brandDialogTag";
    private final String modelDialogTag = "modelDialogTag";
    private final String packageDialogTag = "packageDialogTag";

    /**
     * Filled by bindCategories, bindBrands and bindModels from the shared JSON arrays in Constant;
     * entries are appended on each call and never cleared in this class.
     */
    List<ProductCategoryClass> categoryArrayList = new ArrayList<>();
    List<ProductBrandClass> brandArrayList = new ArrayList<>();
    List<ProductModelClass> modelArrayList = new ArrayList<>();
    /**
     * Passed to PermissionUtils when asking for storage access and compared against the request
     * code in onRequestPermissionsResult.
     */
    private int STORAGE_REQUEST_CODE = 1;
    /**
     * Set true by PermissionGranted or by a granted result in onRequestPermissionsResult;
     * selectImage opens the cropper only when this is true.
     */
    private boolean isPermissionGranted;
    /**
     * Base64 JPEG data for newly cropped images and their thumbnails, one pair per slot, filled in
     * onActivityResult; a slot the user never re-picks keeps its empty string, and editProduct
     * sends that empty string.
     */
    private String str_img1 = "", str_img2 = "", str_img3 = "", str_img4 = "", thumb1_url = "", thumb2_url = "", thumb3_url = "", thumb4_url = "";
    /**
     * Overwritten in check_data with the coordinates stored in the session.
     */
    private String Slat = "0.0", Slong = "0.0";

    /**
     * Comma-separated tag ids sent as "tags"; seeded from the product in bindData, replaced by a
     * single id when a tag is tapped, and rebuilt from Constant.ProductTagslist by bindTags just
     * before saving.
     */
    private String selectedTags = "";
   private String product_category, product_brand, product_model, purchased_year, product_title = "";
    /**
     * Which of the four image slots (1 to 4) the next crop result fills; onClick sets it before
     * calling selectImage.
     */
    private int SELECT_IMAGE = 1;

    /**
     * Featured-plan fields sent with the update; "0" and empty strings mean no plan. They are
     * filled by the boost popup, bindValues or a payment result, and cleared on cancel, failure or
     * discard.
     */
    private String feature_status = "0", feature_plan_id = "", feature_plan_days = "", feature_plan_description = "", user_feature_package_id = "";
    private String feature_plan_price = "", total_num_of_products = "", remaining_num_of_products = "";


    /**
     * Parallel arrays: the spinner shows arrayTime1 and check_data sends the entry of
     * arrayTimeapi1 at the same index, so position 1 shows "/ 8 Hrs" and submits "8 Hrs".
     */
    private String[] arrayTime1 = {"/ 1 Day", "/ 8 Hrs", "/ 12 Hrs" };
    private String[] arrayTimeapi1 = {"1 Day", "8 Hrs", "12 Hrs" };
    /**
     * Permissions handed to PermissionUtils; only storage read access is added, in onCreate.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Set true in openPackageFragment so a later successful payment takes its plan from
     * Constant.feature_result instead of the fixed boost plan; reset to false by onConfirm,
     * onDiscard and at the end of onActivityResult.
     */
    private boolean flag = false;

    /**
     * API form of the first rent price's time unit, taken from arrayTimeapi1 in check_data.
     */
    private String rent_price1type;

    /**
     * Backing list for the tags RecyclerView; getAllTags appends to it and does not clear it
     * first.
     */
    List<ProductTagsList> TagsList = new ArrayList<>();

// PayUMoney
   private PayUmoneySdkInitializer.PaymentParam mPaymentParams;
   private CardView cvFeatured;
    /**
     * The listing being edited, deserialized from the intent; it stays null when the intent
     * carries no "product" extra.
     */
    private ProductMainClass product;
    /**
     * These form values are captured and trimmed by check_data; editProduct sends some of them
     * directly and rereads the others from their EditTexts.
     */
    private String product_desc;
    private String rent_price1;
    private String rent_price2;
    private String rent_price3;
    private String rent_price4;
    private String sale_price;
    private String terms_conditions;
    /**
     * Reports taps on tags back through the AdapterListener passed to it in init.
     */
    private ProductEditTagsAdapter tagsAdapter;
    private String prodId;
    RecyclerView recyleview_tags;
    /**
     * Builds the screen in a fixed order: user data, then dialog listener restore, then views,
     * then product binding, then the permission check and login gate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Setting layout for this Activity
        setContentView(R.layout.activity_add_product);

        // Records a screen-view event under this activity's local class name.
        AppController.ReportAnylytics(getLocalClassName(),"Screen","View");

        Log.e("IN Add","IN Add");
        // The application context is what Glide, toasts, the tag adapter and goToScreen's intents
        // use.
        context = getApplicationContext();

        // Preferences
        session = new Session(this);

        // Refreshing first lets getUser read the latest stored state of the user record.
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();

        // Fetching User details
        user_id = userClass.getUser_id();
        // The name, email and mobile number are reused by launchPayUMoney, and user_id by
        // checkStatus.
        firstName = userClass.getName();
        email = userClass.getEmail_id();
        number = userClass.getMobile_no();

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");

        // After recreation the fragment manager brings back a shown dialog, but this activity has
        // to be set again as its confirm and discard listener so its result still reaches
        // onConfirm and onDiscard; the loop stops at the first tag that is found.
        if (savedInstanceState != null) {
            for (String tag : new String[]{dialogTag, categoryDialogTag, brandDialogTag, modelDialogTag, packageDialogTag}) {
                dialogFragment =
                        (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (dialogFragment != null) {
                    break;
                }
            }
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
        // Initializing all views
        init();

        // Runs after init because bindData writes into the views init looks up; any exception
        // while reading the extra or binding is logged, and the form keeps whatever was filled
        // before the throw.
        try {

            if (getIntent().hasExtra("product")) {
                product = (ProductMainClass) getIntent().getSerializableExtra("product");
                Log.e(TAG, "product: " + product.getTitle() );
                Log.e(TAG, "onCreate: " +  product.getTag());

                bindData();
            }


        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }

        // Check for Permission
        permissionUtils = new PermissionUtils(this);
        // The result comes back through the PermissionUtils callbacks or
        // onRequestPermissionsResult, and either one can set isPermissionGranted.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);

        // A logged-out user is sent to UserLogin; goToScreen finishes this activity, and the
        // session records this screen's name as the start screen.
        if (!session.isLoggedIn()){
            Toast.makeText(this, "Please login first!", Toast.LENGTH_SHORT).show();
            goToScreen(UserLogin.class);
            session.setStartScreen("UserEditProduct");
        }
    }

    /**
     * Rebuilds selectedTags from Constant.ProductTagslist and then validates and saves through
     * check_permission. It starts from an empty string, so earlier values are replaced: ["3"]
     * gives "3", ["3","7","9"] gives "3,7,9", and an empty list gives "".
     */
    private void bindTags() {
        selectedTags = "";
        if (Constant.ProductTagslist.size() == 0) {

        }else if (Constant.ProductTagslist.size() == 1) {
            selectedTags += Constant.ProductTagslist.get(0);
        }else {

            selectedTags +=  Constant.ProductTagslist.get(0);

            for (int i = 1; i < Constant.ProductTagslist.size(); i++
            ) {
                selectedTags += "," +  Constant.ProductTagslist.get(i);
            }

        }

        check_permission();
    }


    /**
     * Looks up every view, switches the shared add-product layout's texts to update wording, and
     * attaches all listeners; bindData depends on these fields being set.
     */
    private void init(){

        tvAddFeatured = findViewById(R.id.tvAddFeatured);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("Update Product");
        img_back_add = findViewById(R.id.img_back_add);
        ivImage1 = findViewById(R.id.ivImage1);
        ivImage2 = findViewById(R.id.ivImage2);
        ivImage3 = findViewById(R.id.ivImage3);
        ivImage4 = findViewById(R.id.ivImage4);

        img_upload_done = findViewById(R.id.img_upload_done);


        ivInfoFeatureAds = findViewById(R.id.ivInfoFeatureAds);

        lin_add_product = findViewById(R.id.lin_add_product);
        lin_sale_price = findViewById(R.id.lin_sale_price);
        linearSelectCategory = findViewById(R.id.linearSelectCategory);

        linearSelectBrand = findViewById(R.id.linearSelectBrand);

        linearSelectModel = findViewById(R.id.linearSelectModel);
        llAddFeatured = findViewById(R.id.llAddFeatured);
        chk_sale = findViewById(R.id.chk_sale);
        cvFeatured = findViewById(R.id.cvFeatured);
        tvAddEdit = findViewById(R.id.tvAddEdit);
        tvAddEdit.setText("Update Product");
        tv_img_error = findViewById(R.id.tv_img_error);

        tvSelectedCategory = findViewById(R.id.tvSelectedCategory);
        tvSelectedBrand = findViewById(R.id.tvSelectedBrand);
        tvSelectedModel = findViewById(R.id.tvSelectedModel);

        et_product_title = findViewById(R.id.et_product_title);
        et_serial_no = findViewById(R.id.et_serial_no);
        et_product_desc = findViewById(R.id.et_product_desc);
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

        // The spinner shows the display labels from arrayTime1; check_data maps the chosen
        // position back to arrayTimeapi1.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getApplicationContext(), R.layout.customspinner, arrayTime1);

        spinnerTime1.setAdapter(adapter1);
        // Choosing any unit other than the first moves focus into the first rent price field.
        spinnerTime1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                {

                }
                else {
                    // Focus on Edittext
                    et_price1.setFocusableInTouchMode(true);
                    et_price1.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Unchecking sale hides the sale price row and clears its text, so editProduct then sends
        // an empty salePrice.
        chk_sale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (b){
                    lin_sale_price.setVisibility(View.VISIBLE);
                }else {
                    lin_sale_price.setVisibility(View.GONE);
                    et_sale_price.setText("");
                }
            }
        });

        // Setting On Click Listener

        img_back_add.setOnClickListener(this);
        // The activity's own onClick dispatches these views by id.
        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);
        lin_add_product.setOnClickListener(this);

        img_upload_done.setOnClickListener(this);
        ivInfoFeatureAds.setOnClickListener(this);

        linearSelectCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryFragment();
            }
        });


        // A tap replaces selectedTags with the single id of the tapped tag; this lasts only until
        // bindTags rebuilds selectedTags from Constant.ProductTagslist when saving.
        tagsAdapter = new ProductEditTagsAdapter(TagsList, context, new ProductEditTagsAdapter.AdapterListener() {
            @Override
            public void onItemSelected(ProductTagsList tagsList, int position) {
                ProductTagsList tags = TagsList.get(position);
                selectedTags = String.valueOf(TagsList.get(position).getTag_id());
                Log.e(TAG, "onItemSelected: " + selectedTags );
                Log.e(TAG, "onItemSelected: " + TagsList.get(position).getTag_name());
 }});
        LinearLayoutManager linearlayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyleview_tags.setLayoutManager(linearlayout);
        // Keeps up to 20 off-screen tag views cached and uses low-quality drawing caches for the
        // horizontal list.
        recyleview_tags.setItemViewCacheSize(20);
        recyleview_tags.setDrawingCacheEnabled(true);
        recyleview_tags.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyleview_tags.setAdapter(tagsAdapter);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        recyleview_tags.setHasFixedSize(true);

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

        // The featured popup opens only when the form passes check_data. feature_status is reset
        // to "0" whether or not the popup opens, and the popup's choices set it again later.
        llAddFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_data())
                {
                    showPopup();
                }

                feature_status = "0";
            }
        });
    }

    /**
     * Copies the product into the form. selectedTags is set before getAllTags so that the
     * asynchronous tag response can mark the product's tags as selected.
     */
    private void bindData() {

        selectedTags = product.getTag();

        Log.e(TAG, "bindData: " + product.getTag());
        et_product_title.setText(product.getTitle());

        // Each bind writes the matching name and id into Constant.selectedAdd*, which check_data
        // and editProduct read later; when no entry matches, those Constant fields keep their
        // previous values.
        bindCategories();
        bindBrands();
        bindModels();
        getAllTags();

        et_product_desc.setText(product.getDescription());

        et_price1.setText(product.getRent_price_1day());
        et_price2.setText(product.getRent_price_3days());
        et_price3.setText(product.getRent_price_5days());
        et_price4.setText(product.getRent_price_7days());

        // The stored unit is matched case-insensitively against arrayTimeapi1; with no match the
        // spinner stays at position 0.
        for (int i = 0; i < arrayTimeapi1.length; i++)
        {
            if (arrayTimeapi1[i].equalsIgnoreCase(product.getRent_price_1daytype()))
            {
                spinnerTime1.setSelection(i);
            }
        }

        Log.e(TAG, "bindData: " + product.getSalePrice() );

        // null, "", the text "null" and "0" all count as no sale price, so "0" leaves the checkbox
        // unchecked while "250" fills the field and checks it.
        if (product.getSalePrice() != null && !product.getSalePrice().equals("") && !product.getSalePrice().equals("null") && !product.getSalePrice().equals("0"))
        {
            et_sale_price.setText(product.getSalePrice());

            et_sale_price.setVisibility(View.VISIBLE);
            lin_sale_price.setVisibility(View.VISIBLE);
            chk_sale.setChecked(true);
        }

        et_purchased_year.setText(product.getYear());
        et_term_conditions.setText(product.getTerms_conditions_id());

        // A product whose featured status is "1" has its featured card hidden; any other value
        // shows it.
        if (product.getFeatured_status().equals("1")){
            cvFeatured.setVisibility(View.GONE);
        }else {
            cvFeatured.setVisibility(View.VISIBLE);
        }

        // Only non-empty paths are loaded, prefixed with the image base URL, and the same
        // placeholder is used for fallback and errors. These previews do not fill str_img1 to
        // str_img4, which change only when a new crop is picked.
        if (!product.getImage1_url().isEmpty()) {
            Glide.with(context).load(Constant.ImageBaseURL + product.getImage1_url())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic).centerCrop())
                    .into(ivImage1);
        }

        if (!product.getImage2_url().isEmpty()) {
            Glide.with(context).load(Constant.ImageBaseURL + product.getImage2_url())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic).centerCrop())
                    .into(ivImage2);

        }

        if (!product.getImage3_url().isEmpty()) {
            Glide.with(context).load(Constant.ImageBaseURL + product.getImage3_url())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic).centerCrop())
                    .into(ivImage3);

        }

        if (!product.getImage4_url().isEmpty()) {
            Glide.with(context).load(Constant.ImageBaseURL + product.getImage4_url())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fallback(R.drawable.loading_square_pic)
                            .error(R.drawable.loading_square_pic).centerCrop())
                    .into(ivImage4);
        }


    }

    /**
     * Walks Constant.jsonArrayModel, builds a ProductModelClass for each entry, and shows the name
     * of the entry whose id equals the product's model id; for a model id of "12" the entry with
     * product_model_id "12" supplies the label. The last match wins if ids repeat.
     */
    private void bindModels() {

        tvSelectedModel.setText("");
        Log.e(TAG, "bindModels: " + Constant.selectedModelList);
        JSONArray jsonarray = Constant.jsonArrayModel;
        for (int i = 0; i < jsonarray.length(); i++) {


            JSONObject jsonobject = jsonarray.optJSONObject(i);


            ProductModelClass productModelClass = new ProductModelClass();
            productModelClass.setProduct_model_id(jsonobject.optString("product_model_id"));
            productModelClass.setProduct_brand_id(jsonobject.optString("product_brand_id"));
            productModelClass.setProduct_category_id(jsonobject.optString("product_category_id"));
            productModelClass.setProduct_model_name(jsonobject.optString("product_model_name"));
            // Model image paths are stored as absolute URLs by prefixing the admin base URL.
            productModelClass.setProduct_model_image(Constant.AdminBaseURL + jsonobject.optString("product_model_image"));


            if (product.getModel_id().equals(jsonobject.optString("product_model_id")))
            {
                Constant.selectedAddModels = jsonobject.optString("product_model_name");
                Constant.selectedAddModelsId = jsonobject.optString("product_model_id");

                tvSelectedModel.setText(jsonobject.optString("product_model_name"));
            }

            modelArrayList.add(productModelClass);
        }

        // The label is rewritten trimmed, so a name with surrounding spaces is shown without them.
        String aa = tvSelectedModel.getText().toString().trim();
        tvSelectedModel.setText(aa);
    }

    /**
     * Same scan as bindModels over Constant.jsonArrayBrand, matching on the product's brand id and
     * recording the brand name and id in Constant.
     */
    private void bindBrands() {

        tvSelectedBrand.setText("");
        Log.e(TAG, "bindBrands: " + Constant.selectedBrandList);
        JSONArray jsonarray = Constant.jsonArrayBrand;
        for (int i = 0; i < jsonarray.length(); i++) {


            JSONObject jsonobject = jsonarray.optJSONObject(i);


            ProductBrandClass productBrandClass = new ProductBrandClass();
            productBrandClass.setProduct_brand_id(jsonobject.optString("product_brand_id"));
            productBrandClass.setProduct_brand_name(jsonobject.optString("product_brand_name"));
            productBrandClass.setProduct_category_id(jsonobject.optString("product_category_id"));


            if (product.getProduct_brand_id().equals(jsonobject.optString("product_brand_id")))
            {
                Constant.selectedAddBrands = jsonobject.optString("product_brand_name");
                Constant.selectedAddBrandsId = jsonobject.optString("product_brand_id");

                tvSelectedBrand.setText(jsonobject.optString("product_brand_name"));
            }

            brandArrayList.add(productBrandClass);
        }

        String aa = tvSelectedBrand.getText().toString().trim();
        tvSelectedBrand.setText(aa);
    }

    /**
     * Same scan over Constant.jsonArrayCategory, matching on the product's category id; category
     * images also get the admin base URL prefix.
     */
    private void bindCategories() {

        tvSelectedCategory.setText("");
        Log.e(TAG, "bindCategories: " + Constant.selectedCategoryList);
        JSONArray jsonarray = Constant.jsonArrayCategory;
        for (int i = 0; i < jsonarray.length(); i++) {

            JSONObject jsonobject = jsonarray.optJSONObject(i);


            ProductCategoryClass categories = new ProductCategoryClass();
            categories.setProduct_category_id(jsonobject.optString("product_category_id"));
            categories.setProduct_category_name(jsonobject.optString("product_category_name"));
            categories.setProduct_category_image(Constant.AdminBaseURL + jsonobject.optString("product_category_image"));


            if (product.getProduct_category_id().equals(jsonobject.optString("product_category_id")))
            {
                Constant.selectedAddCategories = jsonobject.optString("product_category_name");
                Constant.selectedAddCategoriesId = jsonobject.optString("product_category_id");

                tvSelectedCategory.setText(jsonobject.optString("product_category_name"));
            }

            categoryArrayList.add(categories);
        }

        String aa = tvSelectedCategory.getText().toString().trim();
        tvSelectedCategory.setText(aa);
    }


    /**
     * An open full-screen dialog gets the back press first; otherwise the user is asked to confirm
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * A non-cancelable confirmation: "Yes" finishes the activity, and "No" only closes the dialog.
     */
    private void showExitDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure, You want to leave edit product?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * The done icon and the main button run the same bindTags save path; the four image views
     * record their slot before opening the cropper.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_add:
                // Stores 4 in the shared Constant.fragment before switching to HomeScreen;
                // goToScreen also finishes this screen.
                Constant.fragment = 4;
                goToScreen(HomeScreen.class);
                break;

            case R.id.img_upload_done:
                bindTags();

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

            case R.id.lin_add_product:
                bindTags();
                break;

            case R.id.ivInfoFeatureAds:
                showFeaturePopup();
                break;



        }
    }

    /**
     * Sets Constant.addproduct before showing the model picker. Keeping the dialog in
     * dialogFragment lets onBackPressed forward back presses, and the choice returns through
     * onConfirm or onDiscard into bindValues.
     */
    private void openModelFragment() {
        Constant.addproduct = true;

        Bundle bundle = new Bundle();
        dialogFragment =
                new FullScreenDialogFragment.Builder(this)
                        .setTitle("Select Model")
                        .setConfirmButton("")
                        .setOnConfirmListener(this)
                        .setOnDiscardListener(this)
                        .setContent(FragmentViewAllModel.class, bundle)
                        .build();

        dialogFragment.show(getSupportFragmentManager(), modelDialogTag);
    }

    /**
     * Brand counterpart of openModelFragment, shown under brandDialogTag.
     */
    private void openBrandFragment() {
        Constant.addproduct = true;

        Bundle bundle = new Bundle();
        dialogFragment =
                new FullScreenDialogFragment.Builder(this)
                        .setTitle("Select Brand")
                        .setConfirmButton("")
                        .setOnConfirmListener(this)
                        .setOnDiscardListener(this)
                        .setContent(FragmentViewAllBrand.class, bundle)
                        .build();

        dialogFragment.show(getSupportFragmentManager(), brandDialogTag);
    }

    /**
     * Category counterpart of openModelFragment, shown under categoryDialogTag.
     */
    private void openCategoryFragment() {
        Constant.addproduct = true;

        Bundle bundle = new Bundle();

        dialogFragment =
                new FullScreenDialogFragment.Builder(this)
                        .setTitle("Select Category")
                        .setConfirmButton("")
                        .setOnConfirmListener(this)
                        .setOnDiscardListener(this)
                        .setContent(FragmentViewAllCategory.class, bundle)
                        .build();

        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);
    }

    /**
     * The update request is sent only when check_data accepts the form.
     */
    private void check_permission() {
        if (check_data())
        {

            editProduct();
        }
    }

    // Go to other activities
    private void goToScreen(Class targetClass) {
        // finish() after starting the target removes this screen from the back stack.
        Intent intent = new Intent(context, targetClass);
        startActivity(intent);
        finish();
    }


    /**
     * Captures the form into fields and checks, in order, title, category, brand, model,
     * description, first rent price and year, stopping at the first failure with a field error or
     * toast. Titles and descriptions need 3 or more characters ("TV" fails), the rent price needs
     * 3 or more characters ("99" fails, "100" passes), and the year needs 4. The local flag is
     * separate from the payment-path field of the same name.
     */
    private boolean check_data()
    {
        boolean flag = false;
        product_title    = et_product_title.getText().toString().trim();
        product_category = Constant.selectedAddCategoriesId;
        product_brand    = Constant.selectedAddBrandsId;
        product_model    = Constant.selectedAddModelsId;
        product_desc     = et_product_desc.getText().toString().trim();
        rent_price1      = et_price1.getText().toString().trim();
        // The spinner position indexes arrayTimeapi1, so the API form of the unit is kept.
        rent_price1type  = (arrayTimeapi1[spinnerTime1.getSelectedItemPosition()]);
        rent_price2      = et_price2.getText().toString().trim();
        rent_price3      = et_price3.getText().toString().trim();
        rent_price4      = et_price4.getText().toString().trim();
        sale_price       = et_sale_price.getText().toString().trim();

        purchased_year = et_purchased_year.getText().toString().trim();
        terms_conditions = et_term_conditions.getText().toString().trim();

        Slat = session.get_google_latitude();
        Slong = session.get_google_longitude();

        if (!product_title.isEmpty() && product_title.length() >= 3)
        {
         if (!product_category.equals("") && !product_category.equals(null)) {
            if (!product_brand.equals("") && !product_brand.equals(null)) {
            if (!product_model.equals("") && !product_model.equals(null)) {

            if (!product_desc.isEmpty() && product_desc.length() >= 3) {
                if (!rent_price1.isEmpty() && rent_price1.length() >= 3) {
                    if (!purchased_year.isEmpty() && purchased_year.length() >= 4) {
                    // The image error label is hidden only once every check passes.
                    tv_img_error.setVisibility(View.GONE);
                    flag = true;
                    }else {
                    et_purchased_year.setError("Invalid year");
                    }
                }else {
                    et_price1.setError("Invalid price");
                }
            }else {
                et_product_desc.setError("Invalid product description");
            }

                } else {
                    scrollView_add_product.smoothScrollTo(0,  linearSelectBrand.getScrollY());
                    Toast.makeText(getApplicationContext(), "Please select Model", Toast.LENGTH_SHORT).show();
                }

         } else {
                scrollView_add_product.smoothScrollTo(0,  linearSelectBrand.getScrollY());

                Toast.makeText(getApplicationContext(), "Please select Brand", Toast.LENGTH_SHORT).show();
            }

      } else {
                scrollView_add_product.smoothScrollTo(0,  linearSelectCategory.getScrollY());
                Toast.makeText(getApplicationContext(), "Please select Category", Toast.LENGTH_SHORT).show();
                }

        }else {
            et_product_title.setError("Invalid product name");
        }

        return flag;
    }


    /**
     * Clears both shared tag lists and then posts for all tags. Each tag from result.TagsList is
     * added to TagsList and marked selected when its id appears in selectedTags, which is split on
     * commas with surrounding spaces allowed, so "3, 7" matches tags 3 and 7.
     */
    private void getAllTags() {

        Constant.ProductTagslist.clear();
        Constant.ProductSelectedTagslist.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getProductTags, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, response);
                try {


                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject jsonObj1 = jsonObj.getJSONObject("result");

                    // The parsed array is also kept in the shared Constant.events.
                    Constant.events = jsonObj1.getJSONArray("TagsList");

                    jsonObj.optInt("status");
                    jsonObj.getString("message");

                    for (int i = 0; i < Constant.events.length(); i++) {
                        JSONObject c = Constant.events.optJSONObject(i);

                        ProductTagsList tagsListAdapter = new ProductTagsList();

                        tagsListAdapter.setTag_id(c.optInt("tag_id"));
                        tagsListAdapter.setTag_name(c.optString("tag_name"));
                        // Every tag id is added here, whether or not it is selected.
                        Constant.ProductSelectedTagslist.add(String.valueOf(c.optInt("tag_id")));
                        if (Arrays.asList(selectedTags.split("\\s*,\\s*")).contains(String.valueOf(c.optInt("tag_id")))){
                            tagsListAdapter.setSelected(true);
                        }else {
                            tagsListAdapter.setSelected(false);
                        }
                        TagsList.add(tagsListAdapter);
                    }

                    // The adapter is refreshed once, after all tags are appended.
                    tagsAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        })
        {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };

        // Default Volley timeout, retry count and backoff for this read.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Clears Constant.ProductTagslist after bindTags has already read it, blocks the screen with a
     * non-cancelable progress dialog, and posts the form. A status of "1" opens UserMyProducts and
     * finishes this screen; any other status only shows the server message. The request uses zero
     * retries, so it is sent once and a timeout goes straight to the error listener.
     */
    private void editProduct() {

        Constant.ProductTagslist.clear();

        pDialog.setMessage("Updating product...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.editProduct,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            // A status other than "1" leaves the user on the form with the
                            // server's message.
                            if (status.equals("1"))
                            {
                                goToScreen(UserMyProducts.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                        VolleyLog.e(TAG, "Error: " + error.getMessage());
                        Log.d(TAG, error.getMessage() + "," + error.toString());
                    }
                })
        {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

               // Title, year, description, first rent price and sale price are read again from
               // their EditTexts without trimming, while the terms, the rent unit and the other
               // rent prices use the trimmed values captured by check_data.
               params.put("prodId", product.getProduct_id());
               params.put("product_title", et_product_title.getText().toString() );
                params.put("product_category_id", Constant.selectedAddCategoriesId);
                params.put("product_brand_id", Constant.selectedAddBrandsId);
                params.put("model_id", Constant.selectedAddModelsId);
                params.put("year", et_purchased_year.getText().toString());
                params.put("description", et_product_desc.getText().toString());
                params.put("terms_conditions_id", terms_conditions);

                params.put("rent_price_1daytype", rent_price1type);
                params.put("rent_price_1day", et_price1.getText().toString());
                    params.put("rent_price_3days", rent_price2);
                    params.put("rent_price_5days", rent_price3);
                    params.put("rent_price_7days", rent_price4);
                params.put("salePrice", et_sale_price.getText().toString());
                params.put("tags", selectedTags);
                // Location comes from the product being edited, not from the session coordinates
                // in Slat and Slong.
                params.put("product_lat", product.getProduct_lat());
                params.put("product_long", product.getProduct_long());
                // Slots the user did not re-pick are sent as empty strings, both for the image and
                // for its thumbnail.
                params.put("image1_url",str_img1 );
                params.put("image2_url", str_img2);
                params.put("image3_url", str_img3);
                params.put("image4_url", str_img4);
                params.put("thumb1_url", thumb1_url);
                params.put("thumb2_url",thumb2_url );
                params.put("thumb3_url", thumb3_url);
                params.put("thumb4_url", thumb4_url);
                params.put("feature_status", feature_status );
                params.put("feature_plan_id", feature_plan_id);
                params.put("feature_plan_days", feature_plan_days);
                params.put("feature_plan_description", feature_plan_description );
                params.put("user_feature_package_id", user_feature_package_id );
                params.put("total_num_of_products",total_num_of_products);
                params.put("remaining_num_of_products",remaining_num_of_products);

                Log.e(TAG, "getParams: " + params.toString() );

                return params;
            }
        };

        // No retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }




    /**
     * Disables the main button while the featured popup is open; the back and add-featured buttons
     * re-enable it. Boost clears every plan field and then opens the boost popup on top of this
     * one.
     */
    private void showPopup()
    {

        lin_add_product.setEnabled(false);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_featured_ad);

        ImageView img_back = dialog.findViewById(R.id.img_back);

        // This local view in the popup layout hides the activity field of the same name inside
        // this method.
        LinearLayout llAddFeatured = dialog.findViewById(R.id.llAddFeatured);


        LinearLayout llBoost = dialog.findViewById(R.id.llBoost);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                lin_add_product.setEnabled(true);
            }
        });
        llAddFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                lin_add_product.setEnabled(true);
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

                tvAddFeatured.setText("Select a Package");


              showBoostPopup(dialog);
            }
        });

        // A transparent window background means only the popup layout's own content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Receives the first popup so that Continue can close both popups. Continue fills in the fixed
     * boost plan, whose price "49" becomes the payment amount in launchPayUMoney, and then starts
     * the payment. Back closes only this popup and leaves the first one open.
     */
    private void showBoostPopup(final Dialog dialog1)
    {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_boost_ad);

        ImageView img_back = dialog.findViewById(R.id.img_back);


        LinearLayout llContinueBoost = dialog.findViewById(R.id.llContinueBoost);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                lin_add_product.setEnabled(true);
            }
        });

        llContinueBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared so that bindValues does not take this path as a package selection.
                Constant.flagContinue = false;

                feature_status = "1";
                feature_plan_id = "10";
                feature_plan_days = "1";
                feature_plan_description = "Immediately boost to top for 24 hours";
                user_feature_package_id = "0";
                feature_plan_price = "49";
                total_num_of_products = "1";
                remaining_num_of_products = "0";

                tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"
                                + feature_plan_description
                                + "</b>"));

                dialog.dismiss();
                dialog1.dismiss();

                launchPayUMoney();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }


    /**
     * Posts the user id and the selected category id, then passes the raw response text to
     * openPackageFragment; zero retries with the default timeout.
     */
    private void checkStatus() {

        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.checkFeatureStatus, new Response.Listener<String>()
        {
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
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", user_id);
                params.put("cat_id", Constant.selectedAddCategoriesId);

                return params;
            }
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };

        // No retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Marks the package path in flag and hands the server response to the package list under
     * "current_response"; the pick returns through onConfirm.
     */
    private void openPackageFragment(String result) {

        flag = true;
        Bundle bundle = new Bundle();
        bundle.putString("current_response", result);
        dialogFragment =
                new FullScreenDialogFragment.Builder(this)
                        .setTitle("Select Package")
                        .setConfirmButton("")
                        .setOnConfirmListener( this)
                        .setOnDiscardListener(this)
                        .setContent(FragmentViewAllPackages.class, bundle)
                        .build();

        dialogFragment.show(getSupportFragmentManager(), packageDialogTag);
    }


    /**
     * Refreshes the three selection labels in cascade, then the plan. An empty category shows
     * "All" for all three; a brand shows the brand with model "All"; a model name then overrides.
     * For example, category "Phones" with empty brand and model shows "Phones", "All", "All". When
     * either Constant flag is set, the plan is parsed from the bundle's "feature_result" JSON;
     * otherwise the plan fields are cleared.
     */
    private void bindValues(Bundle result)
    {

        if (Constant.selectedAddCategories.equals("")) {
            tvSelectedCategory.setText("All");
            tvSelectedBrand.setText("All");
            tvSelectedModel.setText("All");
        }
        else {
            tvSelectedCategory.setText(Constant.selectedAddCategories);
            tvSelectedBrand.setText("All");
            tvSelectedModel.setText("All");
        }

        if (Constant.selectedAddBrands.equals("")) {
            tvSelectedBrand.setText("All");
            tvSelectedModel.setText("All");
        }
        else {
            tvSelectedBrand.setText(Constant.selectedAddBrands);
            tvSelectedModel.setText("All");
        }

        if (Constant.selectedAddModels.equals("")) {
            tvSelectedModel.setText("All");
        }
        else {
            tvSelectedModel.setText(Constant.selectedAddModels);
        }

        if (Constant.flagFeaturedAd || Constant.flagContinue) {
            String res = result.getString("feature_result");

            Gson gson = new Gson();
            FeaturePackage featurePackage = gson.fromJson(res, FeaturePackage.class);

            feature_status = featurePackage.getFeature_status();
            feature_plan_id = featurePackage.getFeature_plan_id();
            feature_plan_days = featurePackage.getFeature_plan_days();
            feature_plan_description = featurePackage.getFeature_plan_description();
            user_feature_package_id = featurePackage.getUser_feature_package_id();
            feature_plan_price = featurePackage.getFeature_plan_price();
            total_num_of_products = featurePackage.getTotal_num_of_products();
            remaining_num_of_products = featurePackage.getRemaining_num_of_products();

            Log.e(TAG, "bind value: " + featurePackage.getUser_feature_package_id() + res);

            tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"
                    + feature_plan_description
                    + "</b>"));

            // Both flags are cleared after reading so a later confirm without a new package choice
            // falls into the clearing branch.
            Constant.flagFeaturedAd = false;
            Constant.flagContinue = false;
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



    //**************************** Permissions codes **********************************************

    private void selectImage()
    {
        // Without permission the tap only asks again, so the user has to tap the image once more
        // after granting it.
        if (isPermissionGranted) {
            CropImage.activity(null)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
        else {
            permissionUtils.check_permission(permissions, "Need Storage permission for getting your photos", STORAGE_REQUEST_CODE);
        }
    }

    /**
     * PermissionUtils receives the result first; then only the first grant result decides
     * isPermissionGranted for the storage request.
     */
    @Override public void onRequestPermissionsResult(int REQUEST_CODE, String[] permissions, int[] grantResults)
    {
        permissionUtils.onRequestPermissionsResult(REQUEST_CODE, permissions, grantResults);
        if (REQUEST_CODE == STORAGE_REQUEST_CODE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                isPermissionGranted = true;
            } else {
                Toast.makeText(getApplicationContext(), "Please give permission to read storage...", Toast.LENGTH_SHORT).show();
            }
        }
    }



    private PermissionUtils permissionUtils;

    /**
     * Informational popup with a fixed title and a back button that closes it.
     */
    private void showFeaturePopup()
    {

        final Dialog dialog = new Dialog(this);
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

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }



    //*************************** CROPPING IMAGE CODE *********************************************

    private static String key_name = "";
    /**
     * Handles both crop results and PayUmoney results in one place, re-enables the main button
     * after any result, and clears flag at the end.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("UserEditProduct :", "onActivityResult: " + flag);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                // nextInt(899999) returns 0 to 899998, so adding 100000 gives a six-digit number
                // from 100000 to 999998 for the upload key.
                int aNumber = new Random().nextInt(899999) + 100000;

                String File_name = new File(result.getUri().toString()).getName();

                key_name = "mobile-upload-" + aNumber + "-" + new Date().getTime() + "-" + File_name;

                Log.e(TAG, "key_name: " +  key_name);

                File compressedImage;
                try {
                    // The main image is limited to 550 by 550 at JPEG quality 80; if compression
                    // throws, the uncompressed cropped file is used.
                    compressedImage = new Compressor(this)
                            .setQuality(80)
                            .setMaxWidth(550)
                            .setMaxHeight(550)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()));
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    compressedImage = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }

                File compressedThumbImage;
                try {
                    // The thumbnail is limited to 225 by 225, and its "thumb-" file name keeps it
                    // from being written over the main compressed image; on failure the original
                    // cropped file is used here too.
                    compressedThumbImage = new Compressor(this)
                            .setQuality(80)
                            .setMaxWidth(225)
                            .setMaxHeight(225)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(new File(result.getUri().getPath()), "thumb-" + new File(result.getUri().getPath()).getName());
                    Log.e(TAG, "onActivityResult: Compression Succeed");
                } catch (IOException e) {
                    compressedThumbImage = new File(result.getUri().getPath());
                    Log.e(TAG, "onActivityResult: Compression Failed");
                    e.printStackTrace();
                }

                // The decoded bitmaps are re-encoded as JPEG at quality 80 by getStringImage and
                // getStringThumbImage before upload.
                Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getPath());
                Bitmap bitmap_thumb = BitmapFactory.decodeFile(compressedThumbImage.getPath());

                //Setting the Bitmap to ImageView
                if (SELECT_IMAGE == 1)
                {
                    // Any SELECT_IMAGE value outside 1 to 4 updates no slot.
                    ivImage1.setImageBitmap(bitmap);
                    str_img1 = getStringImage(bitmap);
                    thumb1_url = getStringThumbImage(bitmap_thumb);
                }
                else if (SELECT_IMAGE == 2)
                {
                    ivImage2.setImageBitmap(bitmap);
                    str_img2 = getStringImage(bitmap);
                    thumb2_url = getStringThumbImage(bitmap_thumb);
                }
                else if (SELECT_IMAGE == 3)
                {
                    ivImage3.setImageBitmap(bitmap);
                    str_img3 = getStringImage(bitmap);
                    thumb3_url = getStringThumbImage(bitmap_thumb);
                }
                else if (SELECT_IMAGE == 4)
                {
                    ivImage4.setImageBitmap(bitmap);
                    str_img4 = getStringImage(bitmap);
                    thumb4_url = getStringThumbImage(bitmap_thumb);
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only logs the cause and shows a toast; no slot changes.
                Log.e(TAG, "onActivityResult: ", result.getError() );
                Toast.makeText(getApplicationContext(), "Cropping failed, Please try again", Toast.LENGTH_LONG).show();
            }
        }

        lin_add_product.setEnabled(true);

        //****************************PayUMoney****************************************************************************
        Log.e("PayUMoney", "request code " + requestCode + " resultcode " + resultCode);
        // Needs the payment request code, RESULT_OK and non-null data. A successful transaction
        // takes its plan from Constant.feature_result when flag marks the package path, or from
        // the fixed boost plan otherwise, and then saves the product.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra( PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            // Check which object is non-null
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    Constant.flagContinue = false;

                    if (flag) {
                        // This path assumes the package dialog is still held in dialogFragment,
                        // because openPackageFragment set flag.
                        dialogFragment.dismiss();
                        if (!Constant.feature_result.equals("")) {
                            Gson gson = new Gson();
                            FeaturePackage featurePackage = gson.fromJson(Constant.feature_result, FeaturePackage.class);

                            feature_status = featurePackage.getFeature_status();
                            feature_plan_id = featurePackage.getFeature_plan_id();
                            feature_plan_days = featurePackage.getFeature_plan_days();
                            feature_plan_description = featurePackage.getFeature_plan_description();
                            user_feature_package_id = featurePackage.getUser_feature_package_id();
                            feature_plan_price = featurePackage.getFeature_plan_price();
                            total_num_of_products = featurePackage.getTotal_num_of_products();
                            remaining_num_of_products = featurePackage.getRemaining_num_of_products();
                            Log.e(TAG, "bind value: " + featurePackage.getUser_feature_package_id() + Constant.feature_result);


                            tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"
                                    + feature_plan_description
                                    + "</b>"));

                        }
                    } else {
                        feature_status = "1";
                        feature_plan_id = "10";
                        feature_plan_days = "1";
                        feature_plan_description = "Immediately boost to top for 24 hours";
                        user_feature_package_id = "0";
                        feature_plan_price = "49";
                        total_num_of_products = "1";
                        remaining_num_of_products = "0";
                        tvAddFeatured.setText(Html.fromHtml("Selected Plan: <b>"
                                + feature_plan_description
                                + "</b>"));
                    }
                    // Saved at once, as UserAddProduct does, so the paid plan is not lost
                    bindTags();

                } else {
                    // Any status other than successful clears the plan so the update is not sent
                    // as featured.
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
                // A result model with an error is only logged; the plan fields are left as they
                // were.
                Log.e("PayUMoney", "Error response : " + resultModel.getError().getTransactionResponse());

            } else {
                Log.e("PayUMoney", "Both objects are null!");
            }
        }

        else if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            // Any other payment result, such as cancel or missing data, clears the plan fields.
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

        flag = false;
    }

    /**
     * Called by PermissionUtils on a full grant; partial grants, denials and never-ask-again are
     * only logged, so image picking stays blocked after them.
     */
    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION","GRANTED");
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY","GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION","DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.e("PERMISSION","NEVER ASK AGAIN");
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 and returns Base64.DEFAULT text, which inserts line
     * breaks in long output.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    /**
     * Same encoding as getStringImage, used for the thumbnail bitmaps.
     */
    private String getStringThumbImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    //*********************************************************************************************

    @Override
    public void onConfirm(Bundle result)
    {
        // flag is cleared before binding because the package dialog has closed with a choice.
        flag = false;
        bindValues(result);
    }

    /**
     * Discard passes no bundle, clears flag and leaves feature_status at "0" after bindValues.
     */
    @Override
    public void onDiscard() {
        flag = false;
        bindValues(null);
        feature_status = "0";
    }


    //**************************************** PayUMoney ******************************************************************

    private void launchPayUMoney() {

        // Builds the payment with feature_plan_price as the amount, a transaction id made from the
        // millisecond clock, the user's details, the production environment's URLs and keys, and
        // five empty user-defined fields. A build failure shows its message in a toast; otherwise
        // the hash request starts.
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        payUmoneyConfig.setDoneButtonText("Done");
        payUmoneyConfig.setPayUmoneyActivityTitle("NorneRo");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();


        String txnId = System.currentTimeMillis() + "";
        String phone = number;

        String productName = "NorneRo";

        AppEnvironment appEnvironment = AppEnvironment.PRODUCTION;

        builder.setAmount(String.valueOf(feature_plan_price))        // Payment amount
                .setTxnId(txnId)                                                // Transaction ID
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)                                   // User First name
                .setEmail(email)
                .setsUrl(appEnvironment.surl())                                    // Success URL (surl)
                .setfUrl(appEnvironment.furl())                                    // Failure URL (furl)
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setIsDebug(appEnvironment.debug())                    // Integration environment - true (Debug)/ false(Production)
                .setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());           // Merchant ID

        try {
            mPaymentParams = builder.build();
            generateHashFromServer(mPaymentParams);
        } catch (Exception e) {
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds a form body from the parameters that the hash needs, posts it in the background, and
     * starts the payment only after the hash comes back.
     */
    private void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam mPaymentParams) {

        HashMap<String, String> params = mPaymentParams.getParams();

        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        // Keys are written in the order the hash endpoint receives them; the productinfo and
        // firstname values come from the payment map's "productInfo" and "firstName" entries.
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

        // Strips the trailing "&" left by concatParams, so "key=K&amount=49&" becomes
        // "key=K&amount=49".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // lets make an api call
        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        getHashesFromServerTask.execute(postParams);
    }


    /**
     * Produces one "key=value&" pair without URL encoding; for "amount" and "49" it gives
     * "amount=49&", and a null value becomes the text "null".
     */
    protected String concatParams(String key, String value) {
        return key + "=" + value + "&";
    }


    /**
     * Shows a progress dialog, posts the form body to the hash URL off the main thread, and on the
     * main thread either starts the payment flow with the returned hash or shows an error toast.
     */
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UserEditProduct.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        /**
         * Returns the "payment_hash" value from the JSON response, or an empty string when the
         * request, the read or the parsing throws.
         */
        @Override
        protected String doInBackground(String... strings) {
            String merchantHash = "";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(Constant.GenerateHash);
                String postParam = strings[0];

                // The body is turned into UTF-8 bytes first so Content-Length counts bytes rather
                // than characters.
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
                // Reads the response in chunks of 1024 bytes until read returns -1 at end of
                // stream.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                responseInputStream.close();

                System.out.println("Response " + responseStringBuffer.toString());

                JSONObject response = new JSONObject(responseStringBuffer.toString());

                // Every key of the response is visited, but only "payment_hash" is kept.
                Iterator<String> payuHashIterator = response.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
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
                // The connection is released on success and on every caught exception.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return merchantHash;
        }

        /**
         * Any empty hash stops the flow with a toast; otherwise the hash is attached and the
         * PayUmoney flow starts, and its result returns in onActivityResult under
         * REQUEST_CODE_PAYMENT.
         */
        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);
            progressDialog.dismiss();
            Log.e("PayUMoney", merchantHash + " ");
            if (merchantHash.isEmpty() || merchantHash.equals("")) {
                Toast.makeText(UserEditProduct.this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            } else {
                mPaymentParams.setMerchantHash(merchantHash);

                PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, UserEditProduct.this, R.style.AppTheme_default, false);
            }
        }
    }



}
