/*
 * Lists services in a three-column grid, with Constant.serviceList acting as a cache shared beyond
 * this screen. onCreate binds the cached list when it has entries and otherwise calls getEvents.
 * getEvents posts to Constant.getEvents, fills the lists from the events array and then calls
 * bindEvents. bindEvents points serviceList at the shared list and creates a new adapter over it
 * on each call. Pull-to-refresh makes the same choice, so a non-empty cache is rebound rather than
 * fetched again.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nornero.adapter.AllServicesAdapter;
import com.nornero.model.ServiceClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllServices extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Context context;
    private Intent intent;
    private SwipeRefreshLayout refresh_layout;
    private List<ServiceClass> serviceList = new ArrayList<>();
    private AllServicesAdapter userMyServicesAdapter;
    private Session session;
    private String id, user_id;
    private static final String TAG = "ViewAllServices :";
    private ImageView img_back;
    private TextView tvServiceTitle, tvEdit;
    private LinearLayout lin_empty;
    private UserClass userClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_services);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");
        context = this.getApplicationContext();
        session = new Session(context);
        RealmController.with(this).refresh();
        // user_id is read from the stored user only for a logged-in session, and stays null
        // otherwise.
        if (session.isLoggedIn()) {
            userClass = RealmController.with(this).getUser();
            user_id = userClass.getUser_id();
        }

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_empty = findViewById(R.id.lin_empty);
        tvServiceTitle = findViewById(R.id.tvServiceTitle);
        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewServices);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // The adapter field is still null at this point. bindEvents creates and sets the adapter
        // once data is available.
        recyclerView.setAdapter(userMyServicesAdapter);
        recyclerView.setHasFixedSize(true);
        tvServiceTitle.setText("All Services");

        // A null or empty cache leads to a network load, while a filled cache is bound at once
        // without any request.
        if (Constant.serviceList == null) {
            getEvents();
        } else if (Constant.serviceList != null) {
            if (Constant.serviceList.size() <= 0) {
                getEvents();
            } else {
                bindEvents();
            }
        }

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a filled cache, pulling to refresh only rebinds the same list and stops the
                // spinner, and no request is sent.
                if (Constant.serviceList == null) {
                    getEvents();
                } else if (Constant.serviceList != null) {
                    if (Constant.serviceList.size() <= 0) {
                        getEvents();
                    } else {
                        bindEvents();
                    }
                }
            }
        });

    }

    public void onBackPressed() {
        finish();
    }

    private void goToScreen(Class cls) {
        startActivity(new Intent(context, cls));
        finish();

    }

    private void bindEvents() {
        Log.e(TAG, "bindEvents: "+Constant.serviceList.size() );
        // From here on serviceList and Constant.serviceList name one list object, which getEvents
        // relies on when it adds items.
        serviceList = Constant.serviceList;
        // The cast requires Constant.serviceList to be an ArrayList at runtime.
        userMyServicesAdapter = new AllServicesAdapter(context, (ArrayList<ServiceClass>) serviceList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                ServiceClass _event = serviceList.get(pos);
            }
        });
        recyclerView.setAdapter(userMyServicesAdapter);
        userMyServicesAdapter.notifyDataSetChanged();

        // Stops the spinner on the cache path. On the network path onResponse has already stopped
        // it.
        if (refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(false);
        }

    }

    private void getEvents() {

        // After an earlier bindEvents both fields are one list, so clearing here also empties the
        // shared cache before the reload.
        serviceList.clear();
        Constant.serviceList.clear();
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.getEvents, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only status 1 rebuilds and binds. Any other status leaves both lists cleared
                    // and does not call bindEvents.
                    if (json.optInt("status") == 1) {
                        JSONObject resultObject = json.getJSONObject("result");
                        JSONArray jsonArrayEvent = resultObject.getJSONArray("events");
                        for (int i = 0; i < jsonArrayEvent.length(); i++) {
                            JSONObject jsonObject = jsonArrayEvent.getJSONObject(i);
                            ServiceClass serviceClass = new ServiceClass();
                            serviceClass.setService_id(jsonObject.optString("service_id"));
                            serviceClass.setService_name(jsonObject.optString("service_name"));
                            serviceClass.setHome_status(jsonObject.optString("home_status"));
                            serviceClass.setService_image(jsonObject.optString("service_image"));
                            serviceList.add(serviceClass);
                            // Once serviceList aliases the shared list, the add above has already
                            // put the item there, and a second add would list each service twice.
                            // Before the first bind they are separate lists, so both need the
                            // item.
                            if (serviceList != Constant.serviceList) {
                                Constant.serviceList.add(serviceClass);
                            }
                        }
                        bindEvents();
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
            }
        }) {
            // Only headers are overridden, so this POST is sent without form parameters.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Basic authentication built the same way as in the product list request, encoded
                // with NO_WRAP to keep the header on one line.
                String base64EncodedCredentials = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", base64EncodedCredentials);
                return headers;
            }
        };
        // Volley's default initial timeout and retry count, backoff multiplier 1.0.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        AppController.getInstance().addToRequestQueue(strRequest);
    }
}
