/*
 * Lists featured products around the user in a two-column staggered grid, with buttons to re-sort,
 * search or open the filter screen. getAllProducts POSTs the user's position plus the price, sort,
 * radius and category, brand and model selections held in static Constant fields. It stores the
 * returned products_array in Constant.jsonArrayAllFeaturedProducts, and bindAllProducts turns that
 * array into ProductMainClass rows for the adapter. onCreate must run initializeViews before the
 * first fetch, because getAllProducts and its callbacks use the views it looks up. The sort sheet
 * and swipe-to-refresh reload in place, both filter entry points finish this screen, and onDestroy
 * resets the shared filter fields to defaults.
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
import com.android.volley.RetryPolicy;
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

public class ViewAllFeaturedProducts extends AppCompatActivity {
    private static final String TAG = "ViewAllProducts:";
    TextView tvTitle, tvProductListRadius, tvNoProducts;
    RecyclerView recyleviewMyProducts;
    SwipeRefreshLayout refresh_layout;
    AllProductsListAdapter recycleAdapter_products;
    ImageView img_back, img_filter, img_discover_sort, img_discover_search;
    Context context;
    Session session;
    /**
     * Backing list handed to the adapter once in initializeViews; bindAllProducts clears and
     * refills this same object.
     */
    ArrayList<ProductMainClass> productArrayList = new ArrayList<>();
    /**
     * Sort menu labels in the order the bottom sheet shows them; a tapped position i is sent to
     * the server as sort code i + 1.
     */
    private int[] items1 = new int[]{
            R.string.bottomItem1, R.string.bottomItem2, R.string.bottomItem3,
            R.string.bottomItem4, R.string.bottomItem5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_products);

        AppController.ReportAnylytics(ViewAllFeaturedProducts.this.getLocalClassName(),
                "Screen", "View");

        context = getApplicationContext();
        session = new Session(context);

        initializeViews();
        // Joins the selected id lists into comma-separated strings before the first request reads
        // them.
        manageCategoryBrandModel();

        // Overwrites the category string just built by manageCategoryBrandModel, so the first
        // request goes out with an empty category selection while brands and models keep their
        // joined values.
        Constant.selectedCategories="";
        // Marks this screen with filter entry point 3, the same value the filter icon sets.
        Constant.filter = 3;
        getAllProducts();
    }

    /**
     * Turns each of the three selection lists into the comma-separated form the request sends,
     * writing an empty string when a list is empty. For ids 4 and 9 both branches give "4,9":
     * String.join produces it directly on API 26 and later, and on older releases a StringBuilder
     * builds "4,9," and then drops the last character.
     */
    private void manageCategoryBrandModel() {
        if (Constant.selectedCategoryList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedCategories = String.join(",", Constant.selectedCategoryList);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String str : Constant.selectedCategoryList) {
                    sb.append(str).append(",");
                }
                Constant.selectedCategories = sb.toString();
                // With a non-empty list the built string always ends in a comma, so removing the
                // last character takes off exactly that trailing separator.
                if (!Constant.selectedCategories.isEmpty()) {
                    Constant.selectedCategories = Constant.selectedCategories.substring(0, Constant.selectedCategories.length() - 1);
                }
            }
        } else {
            Constant.selectedCategories = "";
        }

        if (Constant.selectedBrandList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedBrands = String.join(",", Constant.selectedBrandList);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String str : Constant.selectedBrandList) {
                    sb.append(str).append(",");
                }
                Constant.selectedBrands = sb.toString();
                if (!Constant.selectedBrands.isEmpty()) {
                    Constant.selectedBrands = Constant.selectedBrands.substring(0, Constant.selectedBrands.length() - 1);
                }
            }
        } else {
            Constant.selectedBrands = "";
        }

        if (Constant.selectedModelList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedModels = String.join(",", Constant.selectedModelList);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String str : Constant.selectedModelList) {
                    sb.append(str).append(",");
                }
                Constant.selectedModels = sb.toString();
                if (!Constant.selectedModels.isEmpty()) {
                    Constant.selectedModels = Constant.selectedModels.substring(0, Constant.selectedModels.length() - 1);
                }
            }
        } else {
            Constant.selectedModels = "";
        }
    }

    private void initializeViews() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("All Sponsored Product");
        recyleviewMyProducts = findViewById(R.id.recyleviewAllProducts);
        refresh_layout = findViewById(R.id.refresh_layout);
        img_back = findViewById(R.id.img_back);
        img_filter = findViewById(R.id.img_filter);
        img_discover_sort = findViewById(R.id.img_discover_sort);
        img_discover_search = findViewById(R.id.img_discover_search);
        tvProductListRadius = findViewById(R.id.tvProductListRadius);
        tvNoProducts = findViewById(R.id.tvNoProducts);

        // Hidden until a successful response fills in the radius text.
        tvProductListRadius.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvProductListRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that FilterScreen was opened from the radius label (1) rather than from
                // the filter icon (3), then leaves this screen.
                Constant.filter = 1;
                goToScreen(FilterScreen.class);
            }
        });

        img_discover_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewAllFeaturedProducts.this, SearchAll.class));
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.filter = 3;
                goToScreen(FilterScreen.class);
            }
        });

        recycleAdapter_products = new AllProductsListAdapter(context, productArrayList, new AllProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass pmc) {
                Intent intent = new Intent(context, UserMyProductDescription.class);
                // The Intent is started from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work; CLEAR_TOP reuses a
                // description screen already in the task by closing the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("product_object", pmc);
                context.startActivity(intent);
            }
        });

        img_discover_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSortingModal();
            }
        });

        StaggeredGridLayoutManager mLayoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyleviewMyProducts.setLayoutManager(mLayoutManager2);
        // Keeps up to 20 off-screen product views ready so scrolling back to them does not rebind
        // them.
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleviewMyProducts.setAdapter(recycleAdapter_products);
        // Declares that adapter changes never alter the RecyclerView's own size, letting it skip
        // measuring itself again when the list is notified.
        recyleviewMyProducts.setHasFixedSize(true);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllProducts();
            }
        });
    }

    /**
     * Opens the given screen and finishes this one, so going back from that screen does not return
     * to this list.
     */
    private void goToScreen(Class classScreen) {
        Intent intent = new Intent(context, classScreen);
        startActivity(intent);
        finish();
    }

    private void openSortingModal() {
        BottomSheet.Builder b = new BottomSheet.Builder(this);
        b.setDarkTheme(false);
        b.setWindowDimming(150);
        b.setDividers(false);
        b.setFullWidth(true);
        b.setTitle("Sort By");

        b.setCellHeight(Utils.dp(this, 48));
        b.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Positions 0 to 4 map to sort codes "1" to "5"; any other position leaves
                // Constant.selectedSort as it was, yet the list is still reloaded.
                if (i == 0) {
                    Constant.selectedSort = "1";
                } else if (i == 1) {
                    Constant.selectedSort = "2";
                } else if (i == 2) {
                    Constant.selectedSort = "3";
                } else if (i == 3) {
                    Constant.selectedSort = "4";
                } else if (i == 4) {
                    Constant.selectedSort = "5";
                }
                // The new sort is read from Constant when the request builds its parameters, so
                // reloading is enough to apply it.
                getAllProducts();
            }
        });

        b.show();
    }

    private void getAllProducts() {
        //Here we will get user details like lat or long
        String user_lat;
        String user_long;
        tvProductListRadius.setVisibility(View.GONE);
        // use the session's lat and long, or the static mumbai lat and long when either is missing
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        }
        // The coordinates are copied into final locals because the anonymous request class reads
        // them later, in getParams.
        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;

        // For a swipe the layout already shows its spinner; for calls from onCreate and the sort
        // sheet this starts it, and both callbacks turn it off.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Constant.getAllFeaturedProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.e(TAG, response);
                try {
                    JSONObject mainJson = new JSONObject(response);

                    int status = mainJson.optInt("status");
                    if (status == 1) {
                        refresh_layout.setVisibility(View.VISIBLE);
                        tvProductListRadius.setVisibility(View.VISIBLE);
                        // Shows the radius that was sent, e.g. "Within 30 kms" with the default
                        // radius "30"; the text comes from Constant.selectedRadius, not from the
                        // response.
                        tvProductListRadius.setText("Within " + Constant.selectedRadius + " kms");
                        // getJSONArray throws when result or products_array is missing, which
                        // lands in the catch below and shows the retry toast instead of binding.
                        Constant.jsonArrayAllFeaturedProducts = mainJson.getJSONObject("result").getJSONArray("products_array");
                        bindAllProducts();
                    } else {
                        // The filter message is set only when some category, brand or model is
                        // selected; otherwise tvNoProducts keeps its current text.
                        if (Constant.selectedCategoryList.size() > 0 || Constant.selectedBrandList.size() > 0 || Constant.selectedModelList.size() > 0) {
                            tvNoProducts.setText("Sorry, currently no products are available with selected filters!");
                        }
                        // Hides the list, and with it swipe-to-refresh, for any status other than
                        // 1; a later status 1 response, such as one after a sort choice, makes it
                        // visible again.
                        refresh_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // The spinner was already stopped above, so a parse failure only shows a toast
                    // and leaves the previously bound products on screen.
                    e.printStackTrace();
                    Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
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
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("userLatitude", finalUser_lat);
                parms.put("userLongitude", finalUser_long);
                parms.put("selectedMinPrice", Constant.selectedMinPrice);
                parms.put("selectedMaxPrice", Constant.selectedMaxPrice);
                parms.put("selectedSort", Constant.selectedSort);
                parms.put("selectedRadius", Constant.selectedRadius);
                // Comma-separated ids from manageCategoryBrandModel, or an empty string when
                // nothing is selected.
                parms.put("selectedCategories", Constant.selectedCategories);
                parms.put("selectedBrands", Constant.selectedBrands);
                parms.put("selectedModels", Constant.selectedModels);
                return parms;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                byte[] credentialsBytes = Constant.credentials.getBytes();
                // Builds the HTTP Basic Authorization value from Constant.credentials; NO_WRAP
                // keeps the Base64 output free of line breaks, which a header value cannot
                // contain.
                String base64 = "Basic " + Base64.encodeToString(credentialsBytes, Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", base64);
                return headers;
            }
        };

        // The initial timeout, retries and backoff keep Volley's defaults.
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void bindAllProducts() {
        // Clearing first means each response replaces the previous list instead of adding to it.
        productArrayList.clear();

        for (int i = 0; i < Constant.jsonArrayAllFeaturedProducts.length(); i++) {
            JSONObject jsonObject = Constant.jsonArrayAllFeaturedProducts.optJSONObject(i);

            ProductMainClass pmc = new ProductMainClass();

            // optString gives an empty string for any missing key, so a product with partial data
            // is still added with blank fields rather than skipped.
            pmc.setProduct_id(jsonObject.optString("product_id"));
            pmc.setUser_id(jsonObject.optString("user_id"));
            pmc.setTitle(jsonObject.optString("title"));
            pmc.setProduct_category_id(jsonObject.optString("product_category_id"));
            pmc.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            pmc.setModel_id(jsonObject.optString("model_id"));
            pmc.setYear(jsonObject.optString("year"));
            pmc.setImage1_url(jsonObject.optString("image1_url"));
            pmc.setImage2_url(jsonObject.optString("image2_url"));
            pmc.setImage3_url(jsonObject.optString("image3_url"));
            pmc.setImage4_url(jsonObject.optString("image4_url"));
            pmc.setThumb1_url(jsonObject.optString("thumb1_url"));
            pmc.setThumb2_url(jsonObject.optString("thumb2_url"));
            pmc.setThumb3_url(jsonObject.optString("thumb3_url"));
            pmc.setThumb4_url(jsonObject.optString("thumb4_url"));
            pmc.setDescription(jsonObject.optString("description"));
            pmc.setTerms_conditions_id(jsonObject.optString("terms_conditions_id"));
            pmc.setRent_price_1day(jsonObject.optString("rent_price_1day"));
            pmc.setRent_price_3days(jsonObject.optString("rent_price_3days"));
            pmc.setRent_price_5days(jsonObject.optString("rent_price_5days"));
            pmc.setRent_price_7days(jsonObject.optString("rent_price_7days"));
            pmc.setSalePrice(jsonObject.optString("salePrice"));
            // The response key is tags while the setter is setTag.
            pmc.setTag(jsonObject.optString("tags"));
            pmc.setProduct_lat(jsonObject.optString("product_lat"));
            pmc.setProduct_long(jsonObject.optString("product_long"));
            pmc.setDate_time_aded(jsonObject.optString("date_time_aded"));
            pmc.setDate_time_modified(jsonObject.optString("date_time_modified"));
            pmc.setStatus(jsonObject.optString("status"));
            pmc.setProduct_distance(jsonObject.optString("product_distance"));
            pmc.setRent_price_1daytype(jsonObject.optString("rent_price_1daytype"));
            pmc.setView_count(jsonObject.optString("view_count"));
            pmc.setFeatured_status(jsonObject.optString("featured_status"));

            productArrayList.add(pmc);
        }

        // An empty products_array hides the grid and radius label even though the request
        // succeeded, as the non-success branch does.
        if (productArrayList.size() == 0) {
            refresh_layout.setVisibility(View.GONE);
            tvProductListRadius.setVisibility(View.GONE);
        }

        // One notify after the loop redraws the whole grid once instead of once per added product.
        recycleAdapter_products.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared filter state when this screen is destroyed, so the next product screen
        // starts from the defaults.
        clearFilters();
    }

    private void clearFilters() {
        // Restores the defaults together: price strings "0" and "15000" with the ints 0 and 150,
        // radius "30" with selectedRadiusInt 3, and no category, brand or model selection in
        // either string or list form.
        Constant.selectedMinPrice = "0";
        Constant.selectedMaxPrice = "15000";
        Constant.selectedMinInt = 0;
        Constant.selectedMaxInt = 150;
        Constant.selectedRadius = "30";
        Constant.selectedRadiusInt = 3;

        Constant.selectedCategories = "";
        Constant.selectedBrands = "";
        Constant.selectedModels = "";

        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();
    }
}
