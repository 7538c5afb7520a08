/*
 * Shows a two-column staggered grid of products for one category, read from the JSON array shared
 * in Constant.jsonArrayAllProducts. On resume it either posts a form request carrying location,
 * price range, sort, radius, category, brand and model, then stores the returned array in that
 * shared field, or binds the stored array directly. bindAllProducts turns each JSON object into a
 * ProductMainClass, keeps those passing the category and discoverCategory checks, and hides the
 * grid when nothing suitable remains. Views and the session must exist before either path runs, so
 * onCreate and onCreateView come first. Tapping a product opens its description screen; tapping
 * the radius label opens the filter screen.
 */
package com.nornero.subfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.nornero.activity.FilterScreen;
import com.nornero.activity.UserMyProductDescription;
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

/**
 * Lists products from the shared array cached in Constant.jsonArrayAllProducts, filtered by
 * category_id and Constant.discoverCategory. It fetches from the server only when that cache is
 * null, a level (discoverCategory) is chosen or the user pulls to refresh.
 */
public class SubFragmentAllProducts extends Fragment {

    private static final String TAG = "SubFragmentAllProducts:";
    /**
     * Set from the "category_id" argument. An empty value makes bindAllProducts keep every
     * category except camera_id and lens_id; any other value keeps only products in that category.
     * getParams also sends it as selectedCategories.
     */
    public String category_id = "";
    /**
     * Set in onCreate and again in onAttach; the cast there requires the host context to be an
     * Activity.
     */
    Activity context;
    View view;
    SwipeRefreshLayout refresh_layout;
    RecyclerView recyleviewMyProducts;
    TextView tvProductListRadius, tvNoProducts;
    Session session;

    private ArrayList<ProductMainClass> productArrayList;
    private AllProductsListAdapter recycleAdapter_products;
    /**
     * True only while bindAllProducts runs on behalf of a server response, so that an empty or
     * all-featured result from the server does not start yet another fetch.
     */
    private boolean bindFromResponse = false;

    public static SubFragmentAllProducts newInstance() {
        return new SubFragmentAllProducts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so category_id and the list keep
        // their values across rotation.
        setRetainInstance(true);
        context = getActivity();
        // Session supplies the stored Google latitude and longitude that getAllProducts sends.
        session = new Session(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sub_fragment_all_products, container, false);
        initializeViews();

        if (getArguments() != null) {
            // Overwrites the empty default; without arguments category_id stays "" and the grid
            // shows all non-camera, non-lens categories.
            category_id = getArguments().getString("category_id");
            Log.e(TAG, "onCreateView: if" + category_id);
        } else {
            Log.e(TAG, "onCreateView: else");
        }

        //******** ADD SELECTED CATEGORY TO LIST ********//
        Constant.selectedCategoryList.clear();      //CLEAR LIST
        // The shared list now holds exactly this one id, so the categories string built next is
        // just category_id, e.g. ["12"] gives "12".
        Constant.selectedCategoryList.add(category_id);     //ADD SELECTED CATEGORY ID

        //******** MANAGE CATEGORY / BRAND / MODEL LISTS ********//
        manageCategoryBrandModel();

        return view;
    }

    //******** MANAGE CATEGORY / BRAND / MODEL LISTS ********//
    private void manageCategoryBrandModel() {
        // Joins each shared selection list into one comma-separated string for the request and
        // logs. Before API 26 String.join is unavailable, so the fallback appends a comma after
        // every item and trims the last one: ["3","7"] gives "3,7," and then "3,7". An empty list
        // gives "".
        if (Constant.selectedCategoryList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Constant.selectedCategories = String.join(",", Constant.selectedCategoryList);
            } else {
                StringBuilder selected = new StringBuilder();
                for (String category : Constant.selectedCategoryList) {
                    selected.append(category).append(",");
                }
                Constant.selectedCategories = selected.toString();
                // With a single empty id, "," is built and trimmed back to "", matching what
                // String.join returns.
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
                StringBuilder selected = new StringBuilder();
                for (String brand : Constant.selectedBrandList) {
                    selected.append(brand).append(",");
                }
                Constant.selectedBrands = selected.toString();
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
                StringBuilder selected = new StringBuilder();
                for (String model : Constant.selectedModelList) {
                    selected.append(model).append(",");
                }
                Constant.selectedModels = selected.toString();
                if (!Constant.selectedModels.isEmpty()) {
                    Constant.selectedModels = Constant.selectedModels.substring(0, Constant.selectedModels.length() - 1);
                }
            }
        } else {
            Constant.selectedModels = "";
        }
    }

    private void initializeViews() {
        recyleviewMyProducts = (RecyclerView) view.findViewById(R.id.recyleviewMyProducts);
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        tvProductListRadius = view.findViewById(R.id.tvProductListRadius);
        tvNoProducts = view.findViewById(R.id.tvNoProducts);

        // Hidden until a successful response or a non-empty bind shows it.
        tvProductListRadius.setVisibility(View.GONE);

        // This same list object is handed to the adapter, so bindAllProducts must clear and refill
        // it in place rather than replace it.
        productArrayList = new ArrayList<>();

        tvProductListRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared filter mode to 0 before the filter screen opens.
                Constant.filter = 0;
                Intent intent = new Intent(getActivity(), FilterScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //******** RECYCLE ADAPTER SETUP ********//
        recycleAdapter_products = new AllProductsListAdapter(context, productArrayList, new AllProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass productMainClass) {
                Intent intent = new Intent(context, UserMyProductDescription.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // ProductMainClass travels as an intent extra, so UserMyProductDescription receives it
                // through the intent.
                intent.putExtra("product_object", productMainClass);
                context.startActivity(intent);
            }
        });
        // Two columns in a vertical staggered grid, so cards of different heights pack without
        // gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyleviewMyProducts.setLayoutManager(staggeredGridLayoutManager);
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleviewMyProducts.setAdapter(recycleAdapter_products);
        // Item changes do not resize the RecyclerView itself, so it can skip re-measuring on data
        // updates.
        recyleviewMyProducts.setHasFixedSize(true);

        //******** REFRESH LAYOUT SETUP ********//
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always goes to the server, whatever the cache holds.
                getAllProducts();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        //******** FETCH ALL PRODUCTS FROM URL / LOCAL OBJECT ********//
        if (Constant.jsonArrayAllProducts == null || Constant.discoverCategory != 0) {
            getAllProducts();
            Log.e(TAG, "onResume: if");
        } else {
            Log.e(TAG, "onResume: else" + Constant.jsonArrayAllProducts.length());
            bindAllProducts();
        }
    }

    private void getAllProducts() {
        // Hidden while loading so a stale radius does not stay on screen.
        tvProductListRadius.setVisibility(View.GONE);

        final String user_lat, user_long;
        // Falls back to the default coordinates in Constant when either stored coordinate is null,
        // so the request always carries a location.
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        }

        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;
        // A pull has already started the spinner; this shows it for fetches started from onResume
        // or bindAllProducts.
        if (!refresh_layout.isRefreshing())
            refresh_layout.setRefreshing(true);

        Log.e(TAG, "==========================================");
        Log.e("userLatitude", finalUser_lat);
        Log.e("userLongitude", finalUser_long);
        Log.e("selectedMinPrice", Constant.selectedMinPrice);
        Log.e("selectedMaxPrice", Constant.selectedMaxPrice);
        Log.e("selectedSort", Constant.selectedSort);
        Log.e("selectedRadius", Constant.selectedRadius);
        Log.e("selectedCategories", Constant.selectedCategories);
        Log.e("selectedBrands", Constant.selectedBrands);
        Log.e("selectedModels", Constant.selectedModels);
        Log.e(TAG, "==========================================");

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getAllProducts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the spinner before parsing, so a JSONException below still leaves it
                // stopped.
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);
                Log.e(TAG, "getAllProducts: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "status" is missing or not numeric, which takes the
                    // no-products branch.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        tvProductListRadius.setVisibility(View.VISIBLE);
                        // With selectedRadius "10" the label reads "Within 10 kms".
                        tvProductListRadius.setText("Within " + Constant.selectedRadius + " kms");
                        JSONObject result = jsonObject.getJSONObject("result");
                        // Replaces the shared cache, so later onResume calls with discoverCategory
                        // 0 bind this array without a request.
                        Constant.jsonArrayAllProducts = result.getJSONArray("products_array");
                        bindFromResponse = true;
                        bindAllProducts();
                        // Reset right after the synchronous bind, so later binds from onResume can
                        // refetch again.
                        bindFromResponse = false;
                        Log.e(TAG, "getAllProducts: " + Constant.jsonArrayAllProducts.length());
                    } else {
                        // The filter message is set only when any shared selection list is
                        // non-empty; otherwise tvNoProducts keeps its layout text.
                        if (Constant.selectedCategoryList.size() > 0
                                || Constant.selectedBrandList.size() > 0
                                || Constant.selectedModelList.size() > 0) {
                            tvNoProducts.setText("Sorry, currently no products are available with selected filters!");
                        }
                        // Hiding the refresh layout hides the grid it contains.
                        refresh_layout.setVisibility(View.GONE);
                    }
                } catch (JSONException je) {
                    // A malformed body leaves the list and the cache as they were.
                    je.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);
                error.printStackTrace();
                // Volley calls this only after its retries are used up; the grid keeps its
                // previous contents.
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.e(TAG, "discover Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userLatitude", finalUser_lat);
                params.put("userLongitude", finalUser_long);
                params.put("selectedMinPrice", Constant.selectedMinPrice);
                params.put("selectedMaxPrice", Constant.selectedMaxPrice);
                params.put("selectedSort", Constant.selectedSort);
                params.put("selectedRadius", Constant.selectedRadius);
                // Sends this fragment's category_id, not the joined Constant.selectedCategories
                // string.
                params.put("selectedCategories", category_id);
                params.put("selectedBrands", Constant.selectedBrands);
                params.put("selectedModels", Constant.selectedModels);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String credentials = Constant.credentials;
                // NO_WRAP keeps the Base64 text on one line; a line break inside a header value
                // would break the header.
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                // Form encoding matches the key-value pairs returned by getParams for this POST.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };

        // The initial timeout, retry count and backoff keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on Volley's shared queue; both listeners are called on the main thread,
        // so they may touch views.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void bindAllProducts() {
        // Cleared first so repeated binds of the same array do not add each product twice.
        productArrayList.clear();

        // Shown here first; the checks after the loop hide them again when nothing suitable
        // remains.
        refresh_layout.setVisibility(View.VISIBLE);
        tvProductListRadius.setVisibility(View.VISIBLE);

        for (int i = 0; i < Constant.jsonArrayAllProducts.length(); i++) {
            JSONObject jsonObject = Constant.jsonArrayAllProducts.optJSONObject(i);
            ProductMainClass productMainClass = new ProductMainClass();
            productMainClass.setProduct_id(jsonObject.optString("product_id"));
            productMainClass.setUser_id(jsonObject.optString("user_id"));
            productMainClass.setTitle(jsonObject.optString("title"));
            productMainClass.setProduct_category_id(jsonObject.optString("product_category_id"));
            productMainClass.setProduct_brand_id(jsonObject.optString("product_brand_id"));
            productMainClass.setModel_id(jsonObject.optString("model_id"));
            productMainClass.setYear(jsonObject.optString("year"));
            productMainClass.setImage1_url(jsonObject.optString("image1_url"));
            productMainClass.setImage2_url(jsonObject.optString("image2_url"));
            productMainClass.setImage3_url(jsonObject.optString("image3_url"));
            productMainClass.setImage4_url(jsonObject.optString("image4_url"));
            productMainClass.setThumb1_url(jsonObject.optString("thumb1_url"));
            productMainClass.setThumb2_url(jsonObject.optString("thumb2_url"));
            productMainClass.setThumb3_url(jsonObject.optString("thumb3_url"));
            productMainClass.setThumb4_url(jsonObject.optString("thumb4_url"));
            productMainClass.setDescription(jsonObject.optString("description"));
            productMainClass.setTerms_conditions_id(jsonObject.optString("terms_conditions_id"));
            productMainClass.setRent_price_1day(jsonObject.optString("rent_price_1day"));
            productMainClass.setRent_price_3days(jsonObject.optString("rent_price_3days"));
            productMainClass.setRent_price_5days(jsonObject.optString("rent_price_5days"));
            productMainClass.setRent_price_7days(jsonObject.optString("rent_price_7days"));
            productMainClass.setSalePrice(jsonObject.optString("salePrice"));
            productMainClass.setTag(jsonObject.optString("tags"));
            productMainClass.setProduct_lat(jsonObject.optString("product_lat"));
            productMainClass.setProduct_long(jsonObject.optString("product_long"));
            productMainClass.setDate_time_aded(jsonObject.optString("date_time_aded"));
            productMainClass.setDate_time_modified(jsonObject.optString("date_time_modified"));
            productMainClass.setStatus(jsonObject.optString("status"));
            productMainClass.setProduct_distance(jsonObject.optString("product_distance"));
            productMainClass.setRent_price_1daytype(jsonObject.optString("rent_price_1daytype"));
            productMainClass.setView_count(jsonObject.optString("view_count"));
            productMainClass.setFeatured_status(jsonObject.optString("featured_status"));
            productMainClass.setDiscover_status(jsonObject.optString("discover_status"));
            // Category check first, then the discover level: for discoverCategory 1 to 5 only
            // products whose discover_status string equals that number stay, e.g. level 3 keeps
            // "3" and drops "1"; any other level keeps every product that passed the category
            // check.
            if (category_id.equals("")) {
                if (!jsonObject.optString("product_category_id").equals(Constant.camera_id)
                        && !jsonObject.optString("product_category_id").equals(Constant.lens_id)) {

                    if (Constant.discoverCategory == 1) {
                        if (jsonObject.optString("discover_status").equals("1"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 2) {
                        if (jsonObject.optString("discover_status").equals("2"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 3) {
                        if (jsonObject.optString("discover_status").equals("3"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 4) {
                        if (jsonObject.optString("discover_status").equals("4"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 5) {
                        if (jsonObject.optString("discover_status").equals("5"))
                            productArrayList.add(productMainClass);
                    } else {
                        productArrayList.add(productMainClass);
                    }
                }
            } else {
                if (jsonObject.optString("product_category_id").equals(category_id)) {
                    if (Constant.discoverCategory == 1) {
                        if (jsonObject.optString("discover_status").equals("1"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 2) {
                        if (jsonObject.optString("discover_status").equals("2"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 3) {
                        if (jsonObject.optString("discover_status").equals("3"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 4) {
                        if (jsonObject.optString("discover_status").equals("4"))
                            productArrayList.add(productMainClass);
                    } else if (Constant.discoverCategory == 5) {
                        if (jsonObject.optString("discover_status").equals("5"))
                            productArrayList.add(productMainClass);
                    } else {
                        productArrayList.add(productMainClass);
                    }
                }
            }
        }

        Log.e(TAG, "bindAllProducts: " + productArrayList.size());
        if (productArrayList.size() != 0) {
            // Becomes true at the first kept product whose featured_status is not "1", including
            // an empty value from a missing key. For statuses "1","1","0" it is true at index 2
            // and the grid is shown; for "1","1" it stays false.
            boolean isStatusZero = false;
            for (int i = 0; i < productArrayList.size(); i++) {
                if (productArrayList.get(i).getFeatured_status().equals("1")) {
                    isStatusZero = false;
                } else {
                    isStatusZero = true;
                    break;
                }
            }

            //******** ONLY FEATURED PRODUCTS LISTED: REFETCH AND HIDE LIST ********//
            if (!isStatusZero) {
                // With discoverCategory 0 a fresh fetch starts whatever the cache holds, unless this
                // bind comes from a fetch response. The null check only changes the log
                // line.
                if (Constant.discoverCategory == 0 && !bindFromResponse) {
                    if (Constant.jsonArrayAllProducts == null) {
                        getAllProducts();
                        Log.e(TAG, "bindAllProducts: if");
                    } else {
                        Log.e(TAG, "bindAllProducts: else" + Constant.jsonArrayAllProducts.length());
                        getAllProducts();
                    }
                }
                // Hidden even when no refetch starts, e.g. for a non-zero discover level or when
                // this bind came from a response.
                refresh_layout.setVisibility(View.GONE);
                tvProductListRadius.setVisibility(View.GONE);
            }
        } else {
            // An empty filtered result follows the same rule as a list of only featured products:
            // it refetches when discoverCategory is 0 (not from a fetch response) and hides the list.
            if (Constant.discoverCategory == 0 && !bindFromResponse) {
                if (Constant.jsonArrayAllProducts == null) {
                    getAllProducts();
                    Log.e(TAG, "bindAllProducts: if");
                } else {
                    Log.e(TAG, "bindAllProducts: else" + Constant.jsonArrayAllProducts.length());
                    getAllProducts();
                }
            }
            refresh_layout.setVisibility(View.GONE);
            tvProductListRadius.setVisibility(View.GONE);
        }
        // Runs on every path, so the adapter always reflects the cleared or refilled list, even
        // while the grid is hidden.
        recycleAdapter_products.notifyDataSetChanged();
    }
}
