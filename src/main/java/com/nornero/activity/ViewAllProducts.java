/*
 * Shows a two-column grid of products fetched from the server, filtered and sorted by static
 * fields in Constant that other screens also change. onCreate joins the selected category, brand
 * and model lists into comma-separated strings, then getAllProducts posts those strings with the
 * price range, sort code, radius and the user's coordinates. A status-1 response is stored in
 * Constant.jsonArrayAllProducts, and bindAllProducts refills productArrayList from it. The adapter
 * holds that same list. The filter icons, radius label and sort sheet drive new requests or other
 * screens, and onDestroy resets most filter fields to fixed defaults.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.adapter.AllProductsListAdapter;
import com.nornero.model.ProductMainClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

public class ViewAllProducts extends AppCompatActivity {
    private static final String TAG = "ViewAllProducts:";
    ImageView img_back, img_discover_search,img_filter,img_discover_sort;
    TextView tvProductListRadius, tvNoProducts, tvTitle;
    RecyclerView recyleviewMyProducts;
    /**
     * Backing list handed to the adapter once in initializeViews. bindAllProducts clears and
     * refills this same instance rather than replacing it, so notifyDataSetChanged alone is enough
     * to show new data.
     */
    ArrayList<ProductMainClass> productArrayList = new ArrayList<>();
    AllProductsListAdapter recycleAdapter_products;
    SwipeRefreshLayout refresh_layout;
    Context context;
    Session session;


    /**
     * Labels for the five sort options in the bottom sheet. Row position 0 to 4 maps to sort codes
     * "1" to "5" in openSortingModal, so the order here must match that mapping.
     */
    private int[] items1 = { R.string.bottomItem1,
            R.string.bottomItem2,
            R.string.bottomItem3,
            R.string.bottomItem4,
            R.string.bottomItem5};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_products);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        // The application context is kept here, not the activity. That is why the item click below
        // must add FLAG_ACTIVITY_NEW_TASK when it starts an activity.
        context = getApplicationContext();
        session = new Session(context);
        initializeViews();

        // Must run before getAllProducts, because getParams reads the joined strings built here,
        // not the selection lists themselves.
        manageCategoryBrandModel();
        getAllProducts();

    }

    /**
     * Turns each of the three selection lists into a comma-separated string in Constant, and an
     * empty list gives an empty string. For example, a category list holding "4" and "9" becomes
     * "4,9".
     */
    private void manageCategoryBrandModel() {
        //region category
        if (Constant.selectedCategoryList.size() > 0) {
            // String.join exists only from API 26. Older devices build the same string by
            // appending a comma after each item and cutting off the last character.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedCategories = String.join(",", Constant.selectedCategoryList);
            } else {
                StringBuilder newString = new StringBuilder();
                for (String cat : Constant.selectedCategoryList) {
                    newString.append(cat);
                    newString.append(",");
                }
                Constant.selectedCategories = newString.toString();
                // The list had at least one item, so the string is non-empty and the trailing
                // comma is removed: "4,9," becomes "4,9".
                if (!Constant.selectedCategories.isEmpty())
                    Constant.selectedCategories = Constant.selectedCategories.substring(0, Constant.selectedCategories.length() - 1);
            }
        } else {
            Constant.selectedCategories = "";
        }
        //endregion

        //region brand
        if (Constant.selectedBrandList.size() > 0) {
            // Same joining as for categories, applied to the brand selections.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedBrands = String.join(",", Constant.selectedBrandList);
            } else {
                StringBuilder newString = new StringBuilder();
                for (String div : Constant.selectedBrandList) {
                    newString.append(div);
                    newString.append(",");
                }
                Constant.selectedBrands = newString.toString();
                if (!Constant.selectedBrands.isEmpty())
                    Constant.selectedBrands = Constant.selectedBrands.substring(0, Constant.selectedBrands.length() - 1);
            }
        } else {
            Constant.selectedBrands = "";
        }
        //endregion

        //region model
        if (Constant.selectedModelList.size() > 0) {
            // Same joining again, for the model selections.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedModels = String.join(",", Constant.selectedModelList);
            } else {
                StringBuilder newString = new StringBuilder();
                for (String div : Constant.selectedModelList) {
                    newString.append(div);
                    newString.append(",");
                }
                Constant.selectedModels = newString.toString();
                if (!Constant.selectedModels.isEmpty())
                    Constant.selectedModels = Constant.selectedModels.substring(0, Constant.selectedModels.length() - 1);
            }
        } else {
            Constant.selectedModels = "";
        }
        //endregion

    }

    private void initializeViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("All Product");
        recyleviewMyProducts = findViewById(R.id.recyleviewAllProducts);
        refresh_layout = findViewById(R.id.refresh_layout);
        img_back = findViewById(R.id.img_back);
        img_filter = findViewById(R.id.img_filter);
        img_discover_sort = findViewById(R.id.img_discover_sort);
        img_discover_search = findViewById(R.id.img_discover_search);
        tvProductListRadius = findViewById(R.id.tvProductListRadius);
        tvNoProducts = findViewById(R.id.tvNoProducts);

        // The radius label stays hidden until a status-1 response sets its text and shows it.
        tvProductListRadius.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        tvProductListRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both filter entry points, this label and the filter icon, set Constant.filter to
                // 1 before opening FilterScreen.
                Constant.filter = 1;
                goToScreen(FilterScreen.class);
            }
        });
        img_discover_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewAllProducts.this, SearchAll.class));
            }
        });
        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.filter = 1;
                goToScreen(FilterScreen.class);
            }
        });

        // A tapped product is passed whole as the "product_object" extra, which requires
        // ProductMainClass to be Parcelable or Serializable.
        recycleAdapter_products = new AllProductsListAdapter(context, productArrayList, new AllProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass productMainClass) {
                Intent intent = new Intent(context, UserMyProductDescription.class);
                // An activity started from the application context rather than from an activity
                // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("product_object", productMainClass);
                context.startActivity(intent);
            }
        });

        img_discover_sort.setOnClickListener((View v) -> {
            openSortingModal();
        });


        StaggeredGridLayoutManager SGL = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyleviewMyProducts.setLayoutManager(SGL);
        // Keeps up to 20 off-screen item views bound before they are handed back for recycling.
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyleviewMyProducts.setAdapter(recycleAdapter_products);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes do not trigger a full re-layout of it.
        recyleviewMyProducts.setHasFixedSize(true);

        // Pull-to-refresh repeats the whole request with whatever filter and sort values Constant
        // holds at that moment.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllProducts();
            }
        });
    }

    /**
     * Finishing after the launch makes onDestroy, and so clearFilters, run when this screen is
     * left for another.
     */
    private void goToScreen(Class cls) {
        startActivity(new Intent(context, cls));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including when goToScreen finishes this screen to open
        // FilterScreen.
        clearFilters();
    }

    /**
     * Restores fixed default values for price, radius and the joined strings. selectedSort is not
     * touched, so a chosen sort order is still set after this screen is gone.
     */
    private void clearFilters(){
        Constant.selectedMinPrice = "0";
        Constant.selectedMaxPrice = "15000";
        Constant.selectedMinInt = 0;
        Constant.selectedMaxInt = 150;
        Constant.selectedRadius = "30";
        Constant.selectedRadiusInt = 3;
        Constant.selectedCategories = "";
        Constant.selectedBrands = "";
        Constant.selectedModels = "";
        // The lists are emptied in place rather than replaced, so any other code that holds these
        // list objects sees them empty as well.
        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();
    }

    /**
     * Builds a light, full-width bottom sheet without dividers, with 48dp rows, listing the labels
     * in items1.
     */
    private void openSortingModal(){
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setDarkTheme(false);
        builder.setWindowDimming(150);
        builder.setDividers(false);
        builder.setFullWidth(true);
        builder.setTitle("Sort By");
        builder.setCellHeight(Utils.dp(this, 48));
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, for example tapping the third row (index 2) sets
                // selectedSort to "3".
                if (which == 0) {
                    Constant.selectedSort = "1";
                } else if (which == 1) {
                    Constant.selectedSort = "2";
                } else if (which == 2) {
                    Constant.selectedSort = "3";
                } else if (which == 3) {
                    Constant.selectedSort = "4";
                } else if (which == 4) {
                    Constant.selectedSort = "5";
                }
                // Reloads at once with the new sort code. An index outside 0 to 4 would reload
                // with the previous code unchanged.
                getAllProducts();
            }
        });
        builder.show();
    }

    /**
     * Posts the current filters and location to Constant.getAllProducts. On status 1 it stores the
     * products array and rebuilds the grid, and any other status hides refresh_layout. The spinner
     * is stopped on both success and network error.
     */
    private void getAllProducts() {
        tvProductListRadius.setVisibility(View.GONE);
        String user_lat, user_long;
        // If either stored coordinate is null, both are taken from the fixed coordinates in
        // Constant, so a half-stored location is never mixed with a fallback value.
        if (session.get_google_latitude() == null || session.get_google_longitude() == null) {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        } else {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        }
        // Copies captured by getParams in the anonymous request subclass below.
        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;


        // Shows the spinner for calls from onCreate and the sort sheet. For a pull-to-refresh it
        // is already showing.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getAllProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.e(TAG, response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // optInt gives 0 when status is absent or not numeric, so such a response
                    // takes the no-products branch.
                    if (json.optInt("status") == 1) {
                        refresh_layout.setVisibility(View.VISIBLE);
                        tvProductListRadius.setVisibility(View.VISIBLE);
                        // Uses the radius value at response time. With the default from
                        // clearFilters this reads "Within 30 kms".
                        tvProductListRadius.setText("Within " + Constant.selectedRadius + " kms");
                        // getJSONObject and getJSONArray throw when result or products_array is
                        // missing. The catch below then leaves the list and stored array as they
                        // were.
                        JSONObject resultObject = json.getJSONObject("result");
                        Constant.jsonArrayAllProducts = resultObject.getJSONArray("products_array");
                        bindAllProducts();
                    } else {
                        // The filter-specific message is set only when a category, brand or model
                        // is selected. Otherwise tvNoProducts keeps whatever text it already has.
                        if (Constant.selectedCategoryList.size() > 0 || Constant.selectedBrandList.size() > 0 || Constant.selectedModelList.size() > 0) {
                            tvNoProducts.setText("Sorry, currently no products are available with selected filters!");
                        }
                        // Once hidden, refresh_layout stays gone until a later status-1 response
                        // makes it visible again, and bindAllProducts may hide it once more.
                        refresh_layout.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON only prints the trace. The spinner was already
                    // stopped at the top of onResponse.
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
                Map<String, String> params = new HashMap();
                params.put("userLatitude", finalUser_lat);
                params.put("userLongitude", finalUser_long);
                //handle min max radius filter.
                params.put("selectedMinPrice", Constant.selectedMinPrice);
                params.put("selectedMaxPrice", Constant.selectedMaxPrice);
                params.put("selectedSort", Constant.selectedSort);
                params.put("selectedRadius", Constant.selectedRadius);

                //handle category brand model filter.
                params.put("selectedCategories", Constant.selectedCategories);
                params.put("selectedBrands", Constant.selectedBrands);
                params.put("selectedModels", Constant.selectedModels);

                Log.e(TAG, "getParams: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Basic authentication: Constant.credentials is Base64-encoded with NO_WRAP so the
                // header value stays on one line.
                String base64EncodedCredentials = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", base64EncodedCredentials);
                return headers;
            }
        };
        // Volley's default initial timeout, Volley's default retry count and a backoff multiplier
        // of 1.0, so a retry keeps the same timeout.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        AppController.getInstance().addToRequestQueue(strRequest);
    }

    /**
     * Replaces productArrayList's contents with one ProductMainClass per entry of
     * Constant.jsonArrayAllProducts and copies every field as a string. optString gives an empty
     * string for a missing key.
     */
    private void bindAllProducts() {
        productArrayList.clear();
        ProductMainClass productMainClass;
        JSONObject jsonObjectContact;

        for (int i = 0; i < Constant.jsonArrayAllProducts.length(); i++) {
            jsonObjectContact = Constant.jsonArrayAllProducts.optJSONObject(i);
            productMainClass = new ProductMainClass();
            productMainClass.setProduct_id(jsonObjectContact.optString("product_id"));
            productMainClass.setUser_id(jsonObjectContact.optString("user_id"));
            productMainClass.setTitle(jsonObjectContact.optString("title"));
            productMainClass.setProduct_category_id(jsonObjectContact.optString("product_category_id"));
            productMainClass.setProduct_brand_id(jsonObjectContact.optString("product_brand_id"));
            productMainClass.setModel_id(jsonObjectContact.optString("model_id"));
            productMainClass.setYear(jsonObjectContact.optString("year"));
            productMainClass.setImage1_url(jsonObjectContact.optString("image1_url"));
            productMainClass.setImage2_url(jsonObjectContact.optString("image2_url"));
            productMainClass.setImage3_url(jsonObjectContact.optString("image3_url"));
            productMainClass.setImage4_url(jsonObjectContact.optString("image4_url"));
            productMainClass.setThumb1_url(jsonObjectContact.optString("thumb1_url"));
            productMainClass.setThumb2_url(jsonObjectContact.optString("thumb2_url"));
            productMainClass.setThumb3_url(jsonObjectContact.optString("thumb3_url"));
            productMainClass.setThumb4_url(jsonObjectContact.optString("thumb4_url"));
            productMainClass.setDescription(jsonObjectContact.optString("description"));
            productMainClass.setTerms_conditions_id(jsonObjectContact.optString("terms_conditions_id"));
            productMainClass.setRent_price_1day(jsonObjectContact.optString("rent_price_1day"));
            productMainClass.setRent_price_3days(jsonObjectContact.optString("rent_price_3days"));
            productMainClass.setRent_price_5days(jsonObjectContact.optString("rent_price_5days"));
            productMainClass.setRent_price_7days(jsonObjectContact.optString("rent_price_7days"));
            productMainClass.setSalePrice(jsonObjectContact.optString("salePrice"));
            productMainClass.setTag(jsonObjectContact.optString("tags"));
            productMainClass.setProduct_lat(jsonObjectContact.optString("product_lat"));
            productMainClass.setProduct_long(jsonObjectContact.optString("product_long"));
            productMainClass.setDate_time_aded(jsonObjectContact.optString("date_time_aded"));
            productMainClass.setDate_time_modified(jsonObjectContact.optString("date_time_modified"));
            productMainClass.setStatus(jsonObjectContact.optString("status"));
            productMainClass.setProduct_distance(jsonObjectContact.optString("product_distance"));
            productMainClass.setRent_price_1daytype(jsonObjectContact.optString("rent_price_1daytype"));
            productMainClass.setView_count(jsonObjectContact.optString("view_count"));
            productMainClass.setFeatured_status(jsonObjectContact.optString("featured_status"));

            productArrayList.add(productMainClass);
            Log.e(TAG, "bindAllProducts: " + productMainClass.getTag());
        }

        // Hide the grid when the list is empty or holds only featured products.
        if (productArrayList.size() != 0) {
            boolean flag = false;
            for (int i = 0; i < productArrayList.size(); i++) {
                // Any value other than "1" counts as non-featured, including the empty string from
                // a missing key. For example, statuses "1" then "0" set flag at index 1 and stop
                // the loop.
                if (!productArrayList.get(i).getFeatured_status().equals("1")) {
                    flag = true;
                    break;
                }
            }

            // When no such product exists, the grid and radius label are hidden. Both branches
            // differ only in what they log.
            if (!flag) {
                if (Constant.jsonArrayAllProducts == null) {
                    Log.e(TAG, "bindAllProducts: if" );
                } else {
                    Log.e(TAG, "bindAllProducts: else" + Constant.jsonArrayAllProducts.length());
                }
                refresh_layout.setVisibility(View.GONE);
                tvProductListRadius.setVisibility(View.GONE);
            }
        } else {

            if (Constant.jsonArrayAllProducts == null) {
                Log.e(TAG, "bindAllProducts: if" );
            } else {
                Log.e(TAG, "bindAllProducts: else" + Constant.jsonArrayAllProducts.length());
            }
            refresh_layout.setVisibility(View.GONE);
            tvProductListRadius.setVisibility(View.GONE);
        }


        // Runs after every rebuild, including when the grid was hidden, so the adapter sees the
        // current contents of productArrayList.
        recycleAdapter_products.notifyDataSetChanged();
    }


}
