/*
 * Lets the user narrow a product list by category, brand, model, price range and radius, keeping
 * every choice in static fields of Constant so it survives leaving and re-entering the screen.
 * onCreate wires the views, puts the slider pins and labels back from those fields, and then
 * either fetches categories, brands and models in one authenticated POST or rebinds them from
 * arrays already cached in Constant. Picking a category resets all selections and opens a
 * full-screen brand dialog. Confirming either dialog calls bindValues, which turns the selected
 * brand and model ids into comma-separated names. Apply checks the typed price and area ranges,
 * starts the screen chosen by Constant.filter and finishes; clear resets the shared fields and
 * restarts this activity.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.appyvet.materialrangebar.RangeBar;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.CategoryFilterAdapter;
import com.nornero.fragment.FragmentViewAllBrand;
import com.nornero.fragment.FragmentViewAllModel;
import com.nornero.model.ProductBrandClass;
import com.nornero.model.ProductCategoryClass;
import com.nornero.model.ProductModelClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the confirm and discard listener of the brand and model dialogs, so a confirm in either
 * one comes back to onConfirm here.
 */
public class FilterScreen extends AppCompatActivity implements FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {

    private static final String TAG = "FilterScreen:";
    /**
     * The selected-category, brand and model labels show names rebuilt from the shared selection
     * lists, not ids.
     */
    TextView tvClearFilters, tvApplyFilters, tvSelectedCategory, tvSelectedBrand, tvSelectedModel, tvMinPrice, tvMaxPrice, tvMinRadius;
    SwipeRefreshLayout refresh_layout;
    LinearLayout linearSelectCategory, linearSelectBrand, linearSelectModel;
    ImageView img_back;
    private RecyclerView.LayoutManager mLayoutManager3;
    private RecyclerView recyclerView;
    private CategoryFilterAdapter adapter;
    private CardView cvBrands, cvModels;
    Context context;

    /**
     * Both bars are restored by pin index, so every change must store the index in Constant next
     * to the displayed text.
     */
    RangeBar rangeBarRadius, rangeBarPrice;
    private EditText etFrom, etTo, etAreaFrom, etAreaTo;

    /**
     * Tags under which the dialogs are shown, so the fragment manager can find them again after
     * the activity is recreated; the category tag is never used to show a dialog here.
     */
    final String categoryDialogTag = "categoryDialogTag";
    final String brandDialogTag = "brandDialogTag";
    final String modelDialogTag = "modelDialogTag";
    /**
     * Holds the most recently built dialog, which onBackPressed checks so that back closes an open
     * dialog before it leaves the screen.
     */
    FullScreenDialogFragment dialogFragment;

    /**
     * Category rows are owned by the adapter through this same list instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<ProductCategoryClass> categoryArrayList = new ArrayList<>();
    List<ProductBrandClass> brandArrayList = new ArrayList<>();
    List<ProductModelClass> modelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_screen);

        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        // The application context is kept only for the Toast in clearFilters.
        context = getApplicationContext();
        /// registering views

        tvClearFilters = findViewById(R.id.tvClearFilters);
        tvApplyFilters = findViewById(R.id.tvApplyFilters);
        img_back = findViewById(R.id.img_back);
        tvSelectedCategory = findViewById(R.id.tvSelectedCategory);
        tvSelectedBrand = findViewById(R.id.tvSelectedBrand);
        tvSelectedModel = findViewById(R.id.tvSelectedModel);

        tvMinRadius = findViewById(R.id.tvMinRadius);
        tvMinPrice = findViewById(R.id.tvMinPrice);
        tvMaxPrice = findViewById(R.id.tvMaxPrice);

        rangeBarRadius = findViewById(R.id.rangeBarRadius);
        rangeBarPrice = findViewById(R.id.rangeBarPrice);

        refresh_layout = findViewById(R.id.refresh_layout);

        linearSelectCategory = findViewById(R.id.linearSelectCategory);
        linearSelectBrand = findViewById(R.id.linearSelectBrand);
        linearSelectModel = findViewById(R.id.linearSelectModel);

        recyclerView = findViewById(R.id.recycleViewAllCategory);

        cvBrands = findViewById(R.id.cvBrands);
        cvModels = findViewById(R.id.cvModels);

        adapter = new CategoryFilterAdapter(FilterScreen.this, categoryArrayList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only one category can be selected at a time: all three shared selection lists
                // and the local brand and model lists are emptied, so no brand or model from a
                // previous category is kept before the new id is stored.
                ProductCategoryClass categoryClass = categoryArrayList.get(position);
                Constant.selectedCategoryList.clear();
                Constant.selectedBrandList.clear();
                Constant.selectedModelList.clear();
                brandArrayList.clear();
                modelArrayList.clear();

                Constant.selectedCategoryList.add(categoryClass.getProduct_category_id());
                // The brand dialog opens right away, so choosing a category leads straight into
                // brand selection.
                openBrandFragment();
            }
        });

        mLayoutManager3 = new GridLayoutManager(FilterScreen.this, 4);
        recyclerView.setLayoutManager(mLayoutManager3); // set LayoutManager to RecyclerView
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        etFrom = findViewById(R.id.etFrom);
        etTo = findViewById(R.id.etTo);
        etAreaFrom = findViewById(R.id.etAreaFrom);
        etAreaTo = findViewById(R.id.etAreaTo);

        // onClicks triggered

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

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant.filter records which screen opened this one: 0 home, 1 all products, 2
                // search, 3 featured products, 4 assignment dashboard; any other value starts
                // nothing and only finishes.
                if (Constant.filter == 0) {
                    startActivity(new Intent(FilterScreen.this, HomeScreen.class));
                } else if (Constant.filter == 1) {
                    startActivity(new Intent(FilterScreen.this, ViewAllProducts.class));
                } else if (Constant.filter == 2) {
                    startActivity(new Intent(FilterScreen.this, SearchAll.class));
                } else if (Constant.filter == 3) {
                    startActivity(new Intent(FilterScreen.this, ViewAllFeaturedProducts.class));
                } else if (Constant.filter == 4) {
                    startActivity(new Intent(FilterScreen.this, AssignmentDashboard.class));
                }
                Log.i(TAG, "onCreate: " + Constant.filter);
                finish();
            }
        });

        tvApplyFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As written, the block runs only when both price fields hold non-blank text. For
                // example, from 500 and to 200 puts an error on the to field and returns, so
                // nothing is saved and no screen is started. If either field is blank, the stored
                // prices stay as the slider last set them.
                if (!etFrom.getText().toString().trim().isEmpty() && (!etFrom.getText().toString().trim().equals("") || !etTo.getText().toString().trim().isEmpty()) && !etTo.getText().toString().trim().equals("")) {
                    int etFromInt = Integer.parseInt(String.valueOf(etFrom.getText().toString().trim()));
                    int etToInt = Integer.parseInt(String.valueOf(etTo.getText().toString().trim()));
                    if (etFromInt > etToInt) {
                        etTo.setError("Enter valid price!");
                        return;
                    }

                    // The untrimmed field text is what gets stored, and onCreate later displays it
                    // again as the price labels.
                    Constant.selectedMinPrice = etFrom.getText().toString();
                    Constant.selectedMaxPrice = etTo.getText().toString();

                }

                // Only the lower area value is stored, into selectedRadius; the upper value serves
                // only for the order check, and 10 to 5 is rejected the same way as a reversed
                // price.
                if (!etAreaFrom.getText().toString().trim().equals("") && !etAreaFrom.getText().toString().trim().isEmpty() &&
                        !etAreaTo.getText().toString().trim().equals("") && !etAreaTo.getText().toString().trim().isEmpty()) {
                    int etAreaFromInt = Integer.parseInt(String.valueOf(etAreaFrom.getText().toString().trim()));
                    int etAreaToInt = Integer.parseInt(String.valueOf(etAreaTo.getText().toString().trim()));
                    if (etAreaFromInt > etAreaToInt) {
                        etAreaTo.setError("Enter valid area range!");
                        return;
                    }
                    Constant.selectedRadius = etAreaFrom.getText().toString();
                }

                if (Constant.filter == 0) {
                    startActivity(new Intent(FilterScreen.this, HomeScreen.class));
                } else if (Constant.filter == 1) {
                    startActivity(new Intent(FilterScreen.this, ViewAllProducts.class));
                } else if (Constant.filter == 2) {
                    startActivity(new Intent(FilterScreen.this, SearchAll.class));
                } else if (Constant.filter == 3) {
                    startActivity(new Intent(FilterScreen.this, ViewAllFeaturedProducts.class));
                } else if (Constant.filter == 4) {
                    startActivity(new Intent(FilterScreen.this, AssignmentDashboard.class));
                }

                // startActivity only queues the launch, so these shared arrays are already null by
                // the time the started screen runs its onCreate.
                Constant.jsonArrayAllProducts = null;
                Constant.jsonArrayAllAssignments = null;
                finish();
            }
        });

        // After recreation the fragment manager restores an open dialog by itself, but this
        // activity instance is new, so the dialog is looked up by tag (brand first, then model)
        // and given this activity as its listeners again, so that confirm still reaches
        // bindValues.
        if (savedInstanceState != null) {
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(brandDialogTag);
            if (dialogFragment == null) {
                dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(modelDialogTag);
            }

            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
        tvClearFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });

        ///  radius sliders code implemented

        rangeBarRadius.setSeekPinByIndex(Constant.selectedRadiusInt);
        // Shows the stored radius text with its unit, for example "30 Kms" right after
        // clearFilters.
        tvMinRadius.setText(Constant.selectedRadius + " Kms");

        rangeBarRadius.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (leftPinValue == null) {
                    tvMinRadius.setText(leftPinValue + " Kms");
                    Constant.selectedRadius = leftPinValue;
                    Constant.selectedRadiusInt = leftPinIndex;
                } else {
                    tvMinRadius.setText(rightPinValue + " Kms");
                    Constant.selectedRadius = rightPinValue;
                    Constant.selectedRadiusInt = rightPinIndex;
                }
            }
        });

        ///  price sliders code implemented

        rangeBarPrice.setRangePinsByIndices(Constant.selectedMinInt, Constant.selectedMaxInt);
        // Labels and typed fields are filled from the stored price texts, so pressing apply
        // without touching anything saves the same values again.
        tvMaxPrice.setText(Constant.selectedMaxPrice + " Rs.");
        tvMinPrice.setText(Constant.selectedMinPrice + " Rs.");
        etFrom.setText(Constant.selectedMinPrice);
        etTo.setText(Constant.selectedMaxPrice);
        // Runs before any fetch result arrives; with empty selection lists it only sets both
        // labels to "All".
        bindValues();

        rangeBarPrice.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Each pin saves its index as well as its text, so setRangePinsByIndices can put
                // the pins back on the next visit, and fills the price field that apply reads.
                if (leftPinValue != null) {
                    tvMinPrice.setText(leftPinValue + " Rs.");
                    Constant.selectedMinInt = leftPinIndex;
                    Constant.selectedMinPrice = leftPinValue;
                    etFrom.setText(leftPinValue);
                }
                if (rightPinValue != null) {
                    tvMaxPrice.setText(rightPinValue + " Rs.");
                    Constant.selectedMaxInt = rightPinIndex;
                    Constant.selectedMaxPrice = rightPinValue;
                    etTo.setText(rightPinValue);
                }

            }
        });
        categoryArrayList.clear();

        // The three arrays are fetched once and cached in Constant; later visits rebind categories
        // from the cache without a network call.
        if (Constant.jsonArrayCategory == null) {
            CategoryBrandModelRequest();
        } else {
            bindCategories();
        }


        // pull down to refresh layout using swipe interface

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                categoryArrayList.clear();
                // A pull only fetches again when no category cache exists; otherwise
                // bindCategories rebinds from the cache, which also stops the spinner.
                if (Constant.jsonArrayCategory == null) {
                    CategoryBrandModelRequest();
                } else {
                    bindCategories();
                }
            }
        });
    }

    /**
     * Builds a fresh full-screen dialog each time, with FragmentViewAllModel as its content and an
     * empty confirm label, and stores it in dialogFragment so that back and recreation can reach
     * it.
     */
    private void openModelFragment() {
        Constant.addproduct = false;

        //Use builder to pass arguments
        Bundle arguments = new Bundle();
        FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);
        dialogFragment = builder.setTitle("Select Model")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllModel.class, arguments)
                .build();

        // Shown under modelDialogTag so that onCreate can find it by tag after recreation.
        dialogFragment.show(getSupportFragmentManager(), modelDialogTag);

    }

    /**
     * Same pattern as openModelFragment but with FragmentViewAllBrand as the content, shown under
     * brandDialogTag; it is opened both from a category click and from the brand row.
     */
    private void openBrandFragment() {
        Constant.addproduct = false;

        //Use builder to pass arguments
        Bundle arguments = new Bundle();
        FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);
        dialogFragment = builder.setTitle("Select Brand")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllBrand.class, arguments)
                .build();

        dialogFragment.show(getSupportFragmentManager(), brandDialogTag);
    }


    /**
     * Fetches categories, brands and models in a single POST and caches all three arrays in
     * Constant for every later visit. The spinner is shown while the request runs and is stopped
     * on both success and error.
     */
    private void CategoryBrandModelRequest() {
        if (refresh_layout.isRefreshing() == false) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest sr = new StringRequest(Request.Method.POST, Constant.getAllCategoriesBrandsModels,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        if (refresh_layout.isRefreshing()) {
                            refresh_layout.setRefreshing(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.optInt("status");
                            // Any status other than 1 leaves the caches as they were, and the
                            // spinner has already been stopped above.
                            if (status == 1) {

                                JSONObject result = jsonObject.getJSONObject("result");

                                // The arrays are assigned one after another, so a missing
                                // "all_brands" key throws after the categories are already cached;
                                // the exception is only printed.
                                Constant.jsonArrayCategory = result.getJSONArray("all_categories");
                                Constant.jsonArrayBrand = result.getJSONArray("all_brands");
                                Constant.jsonArrayModel = result.getJSONArray("all_models");

                                bindCategories();
                                // Brand and model names can be resolved only now that their arrays
                                // exist, so the labels are rebuilt after the categories.
                                bindValues();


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
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();

                // The credentials string goes out as an HTTP Basic Authorization header; NO_WRAP
                // keeps the Base64 text on one line, as a header value needs.
                byte[] data = Constant.credentials.getBytes();
                String auth = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);

                map.put("Content-Type", "application/x-www-form-urlencoded");
                map.put("Authorization", auth);
                return map;
            }

        };
        // Volley's default initial timeout, and one retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, (float) 1));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(sr);
    }


    /**
     * Empty selection lists show "All". Otherwise the matching binder rebuilds the names, which
     * needs the brand or model array cached in Constant.
     */
    private void bindValues() {

        if (Constant.selectedBrandList.isEmpty()) {
            tvSelectedBrand.setText("All");
        } else {
            bindBrands();
        }

        if (Constant.selectedModelList.isEmpty()) {
            tvSelectedModel.setText("All");
        } else {
            bindModels();
        }

    }

    /**
     * Walks every cached model, wraps each one in a ProductModelClass with an image URL built from
     * AdminBaseURL plus the relative path, and appends the name of each model whose id is in the
     * selection list.
     */
    private void bindModels() {
        tvSelectedModel.setText("");

        Log.e(TAG, "bindModels: " + Constant.selectedModelList);

        JSONArray result = Constant.jsonArrayModel;
        for (int i = 0; i < result.length(); i++) {

            JSONObject jsonObject = result.optJSONObject(i);

            ProductModelClass productModelClass = new ProductModelClass();
            productModelClass.setProduct_model_id(jsonObject.optString("product_model_id"));
            productModelClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            productModelClass.setProduct_category_id(jsonObject.optString("product_category_id"));
            productModelClass.setProduct_model_name(jsonObject.optString("product_model_name"));
            productModelClass.setProduct_model_image(Constant.AdminBaseURL + jsonObject.optString("product_model_image"));

            // The match is an exact string comparison of ids, so the selection list must hold ids
            // exactly as the server sends them.
            if (Constant.selectedModelList.contains(jsonObject.optString("product_model_id"))) {
                tvSelectedModel.append(jsonObject.optString("product_model_name") + ", ");
            }

            modelArrayList.add(productModelClass);

        }
        // drop the trailing comma
        String str = tvSelectedModel.getText().toString().trim();
        // For example, "A, B, " trims to "A, B," and dropping the last character gives "A, B";
        // with no matches the text stays empty.
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }
        tvSelectedModel.setText(str);

    }

    /**
     * Works like bindModels but on brands, and then makes the brand and model cards visible,
     * because a brand selection exists whenever this runs.
     */
    private void bindBrands() {
        tvSelectedBrand.setText("");

        Log.e(TAG, "bindBrands: " + Constant.selectedBrandList);

        JSONArray result = Constant.jsonArrayBrand;
        Log.e(TAG, "bindBrands: " + Constant.jsonArrayBrand);

        for (int i = 0; i < result.length(); i++) {

            JSONObject jsonObject = result.optJSONObject(i);

            ProductBrandClass productBrandClass = new ProductBrandClass();
            productBrandClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            productBrandClass.setProduct_brand_name(jsonObject.optString("product_brand_name"));
            productBrandClass.setProduct_category_id(jsonObject.optString("product_category_id"));

            if (Constant.selectedBrandList.contains(jsonObject.optString("product_brand_id"))) {
                tvSelectedBrand.append(jsonObject.optString("product_brand_name") + ", ");
            }

            brandArrayList.add(productBrandClass);

        }

        // drop the trailing comma
        String str = tvSelectedBrand.getText().toString().trim();
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }
        tvSelectedBrand.setText(str);

        cvBrands.setVisibility(View.VISIBLE);
        cvBrands.setEnabled(false);
        cvModels.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the category grid from the cached array, with each image given the AdminBaseURL
     * prefix, and then notifies the adapter; it also stops the spinner because it ends both the
     * network path and the refresh path.
     */
    private void bindCategories() {

        categoryArrayList.clear();

        if (refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(false);
        }
        // The selected-category label is only blanked here; no name is written back into it.
        tvSelectedCategory.setText("");
        Log.e(TAG, "bindCategories: " + Constant.selectedCategoryList);
        JSONArray result = Constant.jsonArrayCategory;

        for (int i = 0; i < result.length(); i++) {

            JSONObject jsonObject = result.optJSONObject(i);

            ProductCategoryClass productCategoryClass = new ProductCategoryClass();
            productCategoryClass.setProduct_category_id(jsonObject.optString("product_category_id"));
            productCategoryClass.setProduct_category_name(jsonObject.optString("product_category_name"));
            productCategoryClass.setProduct_category_image(Constant.AdminBaseURL + jsonObject.optString("product_category_image"));

            categoryArrayList.add(productCategoryClass);

        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Resets the price, radius and selection state in Constant to the defaults, keeping each pin
     * index paired with its text (price 0 and 150 showing "0" and "15000", radius 3 showing "30"),
     * then relaunches this screen with its own intent so onCreate redraws everything from those
     * values.
     */
    private void clearFilters() {

        Constant.selectedMinPrice = "0";
        Constant.selectedMaxPrice = "15000";
        Constant.selectedMinInt = 0;
        Constant.selectedMaxInt = 150;
        Constant.selectedRadius = "30";
        Constant.selectedRadiusInt = 3;

        // The joined selection strings are blanked together with their lists, so the screen
        // reading them sees no selection either.
        Constant.selectedCategories = "";
        Constant.selectedBrands = "";
        Constant.selectedModels = "";

        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();

        Toast.makeText(context, "Filters were cleared successfully...", Toast.LENGTH_SHORT).show();

        startActivity(getIntent());
        finish();
    }


    @Override
    public void onBackPressed() {
        // An open brand or model dialog gets the back press first, so back closes the dialog and
        // stays on this screen.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            // Unlike the back arrow, filter value 0 starts no screen here; the activity just
            // finishes.
            if (Constant.filter == 1) {
                startActivity(new Intent(this, ViewAllProducts.class));
            } else if (Constant.filter == 2) {
                startActivity(new Intent(this, SearchAll.class));
            } else if (Constant.filter == 3) {
                startActivity(new Intent(this, ViewAllFeaturedProducts.class));
            } else if (Constant.filter == 4) {
                startActivity(new Intent(this, AssignmentDashboard.class));
            }
            finish();
        }
    }


    /**
     * A confirm from either dialog rebuilds the brand and model labels from the shared selection
     * lists.
     */
    @Override
    public void onConfirm(Bundle result) {
        bindValues();
    }


    /**
     * Discarding a dialog leaves the labels as they were, because nothing is rebound.
     */
    @Override
    public void onDiscard() {
    }
}
