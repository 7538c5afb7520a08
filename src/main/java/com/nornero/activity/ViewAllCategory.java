/*
 * Shows every product category as a three-column grid of thumbnails and opens the product list for
 * the tapped category. Category data lives in the shared Constant.jsonArrayCategory. onCreate
 * binds from it directly when it is already set; otherwise it calls getHomeScreenData, which POSTs
 * to the home-screen endpoint, stores the returned arrays in Constant and then binds. Binding
 * clears categoryList, rebuilds it from the JSON array and notifies the adapter, and a swipe on
 * the refresh layout repeats the whole fetch.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.adapter.CategoryThumbnailAdapter;
import com.nornero.model.ProductCategoryClass;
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

public class ViewAllCategory extends AppCompatActivity {

    private static final String TAG = "View All Category :";
    //Progress dialog
    ProgressDialog pDialog;

    ImageView img_back;
    SwipeRefreshLayout refresh_layout;

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager3;
    private CategoryThumbnailAdapter categoryThumbnailAdapter;
    /**
     * Rows shown by the grid; the adapter is built over this list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<ProductCategoryClass> categoryList = new ArrayList<ProductCategoryClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_categories);
        AppController.ReportAnylytics(ViewAllCategory.this.getLocalClassName(),
                "Screen", "View");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");

        img_back = findViewById(R.id.img_backCategory);
        refresh_layout = findViewById(R.id.refresh_layoutCategory);
        recyclerView = findViewById(R.id.recycleViewAllCategory);

        /*--------------------------------------Category Object Adapter------------------------------------------*/

        categoryThumbnailAdapter = new CategoryThumbnailAdapter(this, categoryList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                ProductCategoryClass pcc = categoryList.get(pos);
                // Replaces any earlier selection so the product list opens filtered to exactly
                // this one category id; the selection travels through
                // Constant.selectedCategoryList rather than as an Intent extra.
                Constant.selectedCategoryList.clear();
                Constant.selectedCategoryList.add(pcc.getProduct_category_id());
                startActivity(new Intent(ViewAllCategory.this,ViewAllProducts.class));
            }
        });
        //  goes back to the previous screen
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to implement the back button
                ViewAllCategory.super.onBackPressed();
                finish();
            }
        });

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeScreenData();
            }
        });

        // Three columns, so a list of 7 categories fills rows of 3, 3 and 1.
        mLayoutManager3 = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(mLayoutManager3);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryThumbnailAdapter);

        // Reuses category data cached in Constant by an earlier load; only when nothing is cached
        // yet does the screen go to the network on open.
        if (Constant.jsonArrayCategory == null) {
            getHomeScreenData();
        } else {
            bindHomeScreenData();
        }
    }

    private void getHomeScreenData() {
        Log.e(TAG, "getHomeScreenData");

        // Starts the spinner for the call from onCreate; for a swipe the layout is already
        // refreshing, so the check leaves it as it is.
        if(!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Constant.getHomeScreenData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "getHomeScreenData: response length " + response.length());
                if(refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // Any status other than 1, or a body that is not JSON, leaves the cached
                    // arrays and the grid unchanged; only the spinner is stopped above.
                    if (mainJson.optInt("status") == 1) {
                        JSONObject resultJson = mainJson.getJSONObject("result");
                        Constant.jsonArrayBanners = resultJson.optJSONArray("bannerArray");
                        Constant.jsonArrayTopProduct = resultJson.optJSONArray("topProductArray");
                        Constant.jsonArrayTopRenters = resultJson.optJSONArray("topRentersArray");
                        // All four home-screen arrays are overwritten together, so other readers
                        // of Constant see this response too; optJSONArray stores null for any key
                        // the result lacks.
                        Constant.jsonArrayCategory = resultJson.optJSONArray("categoriesArray");
                        bindHomeScreenData();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "Error: " + error.getMessage());

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                byte[] credentialsBytes = Constant.credentials.getBytes();
                // Builds an HTTP Basic Authorization value from Constant.credentials; NO_WRAP
                // keeps the Base64 text on one line, since a header value cannot contain a line
                // break.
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

    /**
     * Clearing first keeps a repeat fetch or swipe refresh from appending copies of categories
     * already in the list.
     */
    private void bindHomeScreenData() {
        categoryList.clear();
        bindCategoryData();

    }

    private void bindCategoryData() {
        Log.e(TAG, "bindCategoryData: " + Constant.jsonArrayCategory);
        JSONArray jsonArray = Constant.jsonArrayCategory;
        for (int i = 0; i < jsonArray.length(); i++) {
            // A category missing any of the three fields, or an entry that is not an object, is
            // logged and skipped while the rest of the array is still bound.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ProductCategoryClass pcc = new ProductCategoryClass();
                pcc.setProduct_category_id(jsonObject.getString("product_category_id"));
                pcc.setProduct_category_name(jsonObject.getString("product_category_name"));
                // The image value is appended to Constant.AdminBaseURL with no separator added, so
                // a value of cats/a.png becomes AdminBaseURL immediately followed by cats/a.png.
                pcc.setProduct_category_image(Constant.AdminBaseURL + jsonObject.getString("product_category_image"));

                categoryList.add(pcc);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
                e.printStackTrace();
            }
        }
        // One notify after the loop redraws the whole grid once instead of once per added
        // category.
        categoryThumbnailAdapter.notifyDataSetChanged();
    }

}
