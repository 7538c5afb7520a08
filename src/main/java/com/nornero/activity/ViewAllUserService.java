/*
 * Shows every user's service listing in a two-column staggered grid and opens the tapped listing
 * in UserCreatService. onCreate creates the session and wires the views and adapter in
 * initializeViews, then getAllUserService posts a request through the shared Volley queue in
 * AppController. The response handler clears serviceList, parses result.ServiceList into
 * ServiceCreate objects and refills that same list, and the adapter is notified after each change.
 * Pull-to-refresh reruns the same request, and both the success path and the error path stop the
 * refresh spinner. The parsed array is also stored in the static
 * Constant.jsonArraygetAllUSerService, where it outlives this screen.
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
import com.nornero.adapter.ServiceListAdapter;
import com.nornero.model.ServiceCreate;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllUserService extends AppCompatActivity {
    RecyclerView recyleviewMyProducts;
    ImageView img_back, img_filter, img_discover_sort, img_discover_search;
    TextView tvTitle, tvProductListRadius, tvNoProducts;
    /**
     * Holds the application context, not the activity. It is used for the session, the adapter and
     * starting the detail screen, which is why that start needs FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    private static final String TAG = "ViewAllProducts:";
    Session session;
    ServiceListAdapter serviceListAdapter;
    /**
     * The same list object is handed to ServiceListAdapter. Each change made to it here is
     * followed by notifyDataSetChanged so the grid matches it.
     */
    ArrayList<ServiceCreate> serviceList = new ArrayList<>();
    SwipeRefreshLayout refresh_layout;

    private int[] items1 = new int[]{R.string.bottomItem1, R.string.bottomItem2, R.string.bottomItem3, R.string.bottomItem4, R.string.bottomItem5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_all_user_service);
        context = getApplicationContext();
        session = new Session(context);
        initializeViews();
        getAllUserService();
    }

    private void initializeViews() {

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("All Service");
        recyleviewMyProducts = findViewById(R.id.recyleviewAllUserService);
        refresh_layout = findViewById(R.id.refresh_layout);

        img_back = findViewById(R.id.img_back);
        img_filter = findViewById(R.id.img_filter);
        img_discover_sort = findViewById(R.id.img_discover_sort);
        img_discover_search = findViewById(R.id.img_discover_search);

        tvNoProducts = findViewById(R.id.tvNoProducts);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        img_discover_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen on top of this one, so this list stays in the back stack
                // behind it.
                startActivity(new Intent(ViewAllUserService.this, SerchUserService.class));
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the shared static flag. No screen opens and the list is not reloaded
                // here, so the flag has effect only where Constant.filter is read.
                Constant.filter = 1;
            }
        });

        // Each tap opens UserCreatService with the tapped ServiceCreate in the serviceCreate
        // extra. For putExtra to accept it, ServiceCreate must be Serializable or Parcelable.
        serviceListAdapter = new ServiceListAdapter(serviceList, context, new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ServiceCreate item) {

                Intent intent = new Intent(context, UserCreatService.class);
                // NEW_TASK is required because context is the application context, and Android
                // refuses to start an activity from a non-activity context without it. CLEAR_TOP
                // makes a UserCreatService already in the task come forward and closes the
                // activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceCreate", item);
                context.startActivity(intent);


            }
        });



        // Two columns scrolling vertically; staggered rows let cards of different heights pack
        // without gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyleviewMyProducts.setLayoutManager(staggeredGridLayoutManager);
        // Keeps up to 20 off-screen item views bound, so scrolling back to them does not rebind
        // them.
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyleviewMyProducts.setAdapter(serviceListAdapter);
        recyleviewMyProducts.setHasFixedSize(true);

        // A swipe reruns the request. The spinner is cleared in the response listener or the error
        // listener.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllUserService();
            }
        });


        getAllUserService();
    }

    private void goToScreen(Class screen) {
        startActivity(new Intent(context, screen));
        finish();
    }

    private void getAllUserService() {
        // POSTs to Constant.getAllUserService with headers but no body parameters, and rebuilds
        // serviceList from the reply. Volley delivers both listeners on the main thread, so they
        // can touch views and the adapter directly.
        StringRequest strRequestMyProducts = new StringRequest(Request.Method.POST, Constant.getAllUserService,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Stops the pull-to-refresh spinner before parsing, so it stops whether or
                        // not the parsing below succeeds.
                        if (refresh_layout.isRefreshing())
                            refresh_layout.setRefreshing(false);


                        Log.e(TAG, response);
                        try {
                            // The list is cleared before parsing, so a malformed reply leaves an
                            // empty grid rather than stale rows.
                            serviceList.clear();
                            serviceListAdapter.notifyDataSetChanged();
                            JSONObject jsonObj = new JSONObject(response);
                            // Expected shape is {"result": {"ServiceList": [ {...}, ... ]}}. A
                            // missing key throws JSONException, which ends parsing.
                            JSONObject outputObj = jsonObj.getJSONObject("result");
                            Log.e(TAG, "onResponse: " + outputObj);
                            // The array is kept in a static field as well as being turned into
                            // rows, so it stays readable after this activity is gone.
                            Constant.jsonArraygetAllUSerService = outputObj.getJSONArray("ServiceList");
                            Log.e(TAG, "onResponse: " + Constant.jsonArraygetAllUSerService);
                            for (int i = 0; i < Constant.jsonArraygetAllUSerService.length(); i++) {
                                JSONObject json = null;
                                json = Constant.jsonArraygetAllUSerService.optJSONObject(i);

                                ServiceCreate serviceCreate = new ServiceCreate();

                                // optString returns an empty string for an absent key. For
                                // example, an entry without image2_url gets "" rather than null.
                                serviceCreate.setId(json.optString("id"));
                                serviceCreate.setUser_id(json.optString("user_id"));
                                serviceCreate.setUsername(json.optString("user_name"));
                                serviceCreate.setUserPRofile(json.optString("user_profile_pic_link"));
                                serviceCreate.setService_id(json.optString("service_id"));
                                serviceCreate.setTitle(json.optString("title"));
                                serviceCreate.setImage1_url(json.optString("image1_url"));
                                serviceCreate.setImage2_url(json.optString("image2_url"));
                                serviceCreate.setImage3_url(json.optString("image3_url"));
                                serviceCreate.setImage4_url(json.optString("image4_url"));
                                serviceCreate.setThumb1_url(json.optString("thumb1_url"));
                                serviceCreate.setThumb2_url(json.optString("thumb2_url"));
                                serviceCreate.setThumb3_url(json.optString("thumb3_url"));
                                serviceCreate.setThumb4_url(json.optString("thumb4_url"));
                                // min_price goes to setManprice and max_price to setMaxprice; both
                                // stay strings, with no numeric parsing.
                                serviceCreate.setManprice(json.optString("min_price"));
                                serviceCreate.setMaxprice(json.optString("max_price"));
                                serviceCreate.setTag(json.optString("tag_id"));
                                serviceCreate.setGoogle_place_id(json.optString("google_place_id"));
                                serviceCreate.setCity_name(json.optString("city_name"));
                                serviceCreate.setService_lat(json.optString("service_lat"));
                                serviceCreate.setService_long(json.optString("service_long"));
                                serviceCreate.setDate_time_added(json.optString("date_time_added"));

                                // Rows keep the server's order, so position i in the grid is
                                // element i of ServiceList.
                                serviceList.add(serviceCreate);
                                serviceListAdapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            // Parse errors are only printed. Any rows added before the failure
                            // stay in the list and on screen.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path clears the spinner too, so a failed refresh does not leave it
                // spinning.
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);

                VolleyLog.e(TAG, "Error: " + error.getMessage());
                // Shows Volley's message as a toast. When that message is null, the concatenation
                // with "" shows the text null.
                Toast.makeText(context, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                // Both headers go with every attempt, retries included: the form content type and
                // HTTP Basic auth from Constant.credentials. NO_WRAP keeps the Base64 text on one
                // line, since a newline would break the header value.
                Map<String, String> params = new HashMap<String, String>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }

        };

        // The initial timeout, retry count and backoff keep Volley's defaults.
        strRequestMyProducts.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only queues the request. The reply arrives later, so onCreate returns before the list is
        // filled.
        AppController.getInstance().addToRequestQueue(strRequestMyProducts);
    }

}
