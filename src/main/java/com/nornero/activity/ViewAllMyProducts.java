/*
 * Shows the signed-in user's products in a two-column staggered grid that can be refreshed by
 * swiping. onCreate wires up the views and adapter and reads the user id from the Realm-backed
 * controller. getAllProducts then posts that id and a latitude/longitude pair to the products
 * endpoint through the app-wide Volley queue. A successful response is stored in the static
 * Constant.jsonArrayAllProducts, which bindAllProducts copies into the list given to the adapter
 * before notifying it. Tapping a product opens the description screen with that product attached.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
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
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllMyProducts extends AppCompatActivity {
    private static final String TAG = "ViewAllProducts:";
    Context context;
    RecyclerView recyleviewMyProducts;
    TextView tvTitle,tvProductListRadius,tvNoProducts;
    ImageView img_filter,img_discover_sort,img_discover_search,img_back;
    /**
     * Cleared and refilled in place, never reassigned, so the reference handed to the adapter at
     * construction stays the one that receives the data.
     */
    ArrayList<ProductMainClass> productArrayList = new ArrayList<>();


    Session session;
    /**
     * Read once in onCreate and sent as the "userId" form field on every request, including swipe
     * refreshes.
     */
    String userId;
    SwipeRefreshLayout refresh_layout;
    AllProductsListAdapter recycleAdapter_products;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_products);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        // The application context is used for the adapter, toasts and starting the description
        // screen, which is why that launch adds FLAG_ACTIVITY_NEW_TASK.
        context=getApplicationContext();
        // Must run before getAllProducts, which reads refresh_layout and tvProductListRadius;
        // session is likewise created before the first request reads it.
        initializeViews();
        session=new Session(context);

        RealmController.with(this).getRealm();
        // Expects a stored user; the id is taken once here and reused for later refreshes.
        userId= RealmController.with(this).getUser().getUser_id();


        getAllProducts();
    }

    private void initializeViews() {
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("All Product");
        recyleviewMyProducts = (RecyclerView) findViewById(R.id.recyleviewAllProducts);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_filter = (ImageView) findViewById(R.id.img_filter);
        img_discover_sort = (ImageView) findViewById(R.id.img_discover_sort);
        img_discover_search = (ImageView) findViewById(R.id.img_discover_search);
        tvProductListRadius = (TextView) findViewById(R.id.tvProductListRadius);
        tvNoProducts=(TextView)findViewById(R.id.tvNoProducts);
        // Stays hidden until a response with status 1 fills in its text.
        tvProductListRadius.setVisibility(View.GONE);


        // This screen offers only the title and back button, so the filter, sort and search icons
        // are hidden.
        img_filter.setVisibility(View.GONE);
        img_discover_sort.setVisibility(View.GONE);
        img_discover_search.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recycleAdapter_products = new AllProductsListAdapter(context, productArrayList, new AllProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass productMainClass) {
                Intent in = new Intent(context, UserMyProductDescription.class);
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
                // CLEAR_TOP reuses an existing description screen in the stack.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The description screen reads the tapped product under the key "product_object".
                in.putExtra("product_object", productMainClass);
                context.startActivity(in);
                Log.e(TAG, "initializeViews: " + productMainClass.getTag());
            }
        });

        // Two vertical columns whose items may differ in height, so rows are staggered rather than
        // aligned.
        final StaggeredGridLayoutManager _sGridLayoutManager = new StaggeredGridLayoutManager(
                2, // The number of Columns in the grid
                StaggeredGridLayoutManager.VERTICAL);
        recyleviewMyProducts.setLayoutManager(_sGridLayoutManager);
        // Keeps up to 20 off-screen item views ready for reuse.
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyleviewMyProducts.setAdapter(recycleAdapter_products);
        // Tells the RecyclerView that changes to the adapter's contents don't change the view's
        // own size.
        recyleviewMyProducts.setHasFixedSize(true);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-runs the same request; the gesture has already shown the spinner, which is
                // why getAllProducts checks isRefreshing before setting it.
                getAllProducts();
            }
        });
    }

    /**
     * Opens nextScreen and finishes this activity, so pressing back doesn't return here.
     */
    private void goToScreen(Class nextScreen) {
        Intent intent = new Intent(context, nextScreen);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sends one request per call; the result arrives asynchronously in onResponse or
     * onErrorResponse, both of which clear the spinner.
     */
    private void getAllProducts() {
        String user_lat, user_long;

        tvProductListRadius.setVisibility(View.GONE);
        // Session coordinates are used only when both are non-null; otherwise both fall back to
        // the constants. For example, a stored latitude with a null longitude sends the two
        // fallback values, never a mixed pair.
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        } else {
            user_lat = (Constant.mumbaiLatitude);
            user_long = (Constant.mumbaiLongitude);
        }

        // Final copies are needed because the anonymous getParams override captures them.
        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;
        // Turns on the spinner for loads that don't come from the swipe gesture, such as the first
        // one from onCreate.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Constant.getMyProducts, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so the spinner stops even when the body isn't valid
                // JSON.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                Log.e(TAG, response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // optInt yields 0 for a missing or non-numeric status, so such a response
                    // takes the no-products branch.
                    int status = jobj.optInt("status");
                    if (status == 1) {
                        tvProductListRadius.setVisibility(View.VISIBLE);
                        // Uses Constant.selectedRadius as it stands when the response arrives; a
                        // value of 10 gives "Within 10 kms".
                        tvProductListRadius.setText("Within " + Constant.selectedRadius + " kms");
                        // getJSONObject and getJSONArray throw if "result" or "my_products_array"
                        // is absent, which lands in the catch with the list unchanged.
                        JSONObject jObjResult = jobj.getJSONObject("result");
                        // Kept in a static field that bindAllProducts reads, so the bind always
                        // uses the most recently stored array.
                        Constant.jsonArrayAllProducts = jObjResult.getJSONArray("my_products_array");
                        bindAllProducts();

                    } else {
                        // Only the grid is hidden, so the swipe gesture stays available for another
                        // refresh.
                        recyleviewMyProducts.setVisibility(View.GONE);
                        tvNoProducts.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // On malformed JSON the stack trace is the only output; the grid and labels
                    // keep their previous state.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Error in request

                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                // Shown for any Volley failure, including a timeout after the retry policy's
                // attempts run out.
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // getMessage may be null, in which case string concatenation prints "null".
                Log.d(TAG, error.getMessage() + "," + error.toString());

            }
        }) {

            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields, matching the url-encoded Content-Type set in getHeaders.
                Map<String, String> hashMap = new HashMap<String, String>();


                hashMap.put("userId", userId);

                hashMap.put("userLatitude", finalUser_lat);
                hashMap.put("userLongitude", finalUser_long);

                return hashMap;

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Basic auth value from the Base64 of Constant.credentials' bytes; NO_WRAP keeps
                // line breaks out of the header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };


        // Uses Volley's stock timeout, retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void bindAllProducts() {
        // Cleared first, so a refresh replaces the previous items instead of appending to them.
        productArrayList.clear();
        for (int i = 0; i < Constant.jsonArrayAllProducts.length(); i++) {
            JSONObject jObjSubCat = Constant.jsonArrayAllProducts.optJSONObject(i);
            ProductMainClass productMainClass = new ProductMainClass();
            // optString gives an empty string for a missing key, so absent fields become "" rather
            // than null.
            productMainClass.setProduct_id(jObjSubCat.optString("product_id"));
            productMainClass.setUser_id(jObjSubCat.optString("user_id"));
            productMainClass.setTitle(jObjSubCat.optString("title"));
            productMainClass.setProduct_category_id(jObjSubCat.optString("product_category_id"));
            productMainClass.setProduct_brand_id(jObjSubCat.optString("product_brand_id"));
            productMainClass.setModel_id(jObjSubCat.optString("model_id"));
            productMainClass.setYear(jObjSubCat.optString("year"));
            productMainClass.setImage1_url(jObjSubCat.optString("image1_url"));
            productMainClass.setImage2_url(jObjSubCat.optString("image2_url"));
            productMainClass.setImage3_url(jObjSubCat.optString("image3_url"));
            productMainClass.setImage4_url(jObjSubCat.optString("image4_url"));
            productMainClass.setThumb1_url(jObjSubCat.optString("thumb1_url"));
            productMainClass.setThumb2_url(jObjSubCat.optString("thumb2_url"));
            productMainClass.setThumb3_url(jObjSubCat.optString("thumb3_url"));
            productMainClass.setThumb4_url(jObjSubCat.optString("thumb4_url"));
            productMainClass.setDescription(jObjSubCat.optString("description"));
            productMainClass.setTerms_conditions_id(jObjSubCat.optString("terms_conditions_id"));
            productMainClass.setRent_price_1day(jObjSubCat.optString("rent_price_1day"));
            productMainClass.setRent_price_3days(jObjSubCat.optString("rent_price_3days"));
            productMainClass.setRent_price_5days(jObjSubCat.optString("rent_price_5days"));
            productMainClass.setRent_price_7days(jObjSubCat.optString("rent_price_7days"));
            productMainClass.setSalePrice(jObjSubCat.optString("salePrice"));
            // The server key "tags" feeds the model's tag field.
            productMainClass.setTag(jObjSubCat.optString("tags"));
            productMainClass.setProduct_lat(jObjSubCat.optString("product_lat"));
            productMainClass.setProduct_long(jObjSubCat.optString("product_long"));
            productMainClass.setDate_time_aded(jObjSubCat.optString("date_time_aded"));
            productMainClass.setDate_time_modified(jObjSubCat.optString("date_time_modified"));
            productMainClass.setStatus(jObjSubCat.optString("status"));
            productMainClass.setProduct_distance(jObjSubCat.optString("product_distance"));
            productMainClass.setRent_price_1daytype(jObjSubCat.optString("rent_price_1daytype"));
            productMainClass.setView_count(jObjSubCat.optString("view_count"));
            productMainClass.setFeatured_status(jObjSubCat.optString("featured_status"));
            productArrayList.add(productMainClass);
            Log.e(TAG, "bindAllProducts: " + productMainClass.getTag());
        }
        // An empty array also hides the radius label that onResponse has just shown, leaving only
        // the no-products message.
        if(productArrayList.size()==0) {
            recyleviewMyProducts.setVisibility(View.GONE);
            tvProductListRadius.setVisibility(View.GONE);
            tvNoProducts.setVisibility(View.VISIBLE);
        } else {
            // Shows the grid again after an earlier non-1 status or empty result had hidden it.
            recyleviewMyProducts.setVisibility(View.VISIBLE);
            tvNoProducts.setVisibility(View.GONE);
        }
        // Called after visibility is settled so the adapter redraws from the refilled list.
        recycleAdapter_products.notifyDataSetChanged();
    }

}
