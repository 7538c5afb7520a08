/*
 * Shows a user's services in a three-column grid, loaded from the server with a POST request,
 * either for another user passed in through the "userId" extra or for the logged-in user.
 * getMyServices runs once from onCreate and again on every swipe-to-refresh, always with the same
 * user_id field. Its response handler rebuilds serviceList, switches between the empty view and
 * the grid, and stores the raw response in the intent field. The edit button reads that same
 * intent field, so it does nothing until a successful response has arrived.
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
import com.nornero.adapter.UserMyServicesAdapter;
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

public class UserMyServices extends AppCompatActivity {

    private static final String TAG = "UserMyServices :";
    Context context;
    ImageView img_back;
    TextView tvEdit ,tvServiceTitle;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refresh_layout;
    private LinearLayout lin_empty;
    private UserMyServicesAdapter userMyServicesAdapter;
    List<ServiceClass> serviceList = new ArrayList<>();
    private Session session;
    private UserClass userClass;
    private String user_id;
    Intent intent;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_services);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");
        context = getApplicationContext();
        session = new Session(context);
        // The stored user is read from Realm only when logged in; the "userId" extra below can
        // still replace this id.
        RealmController.with(this).refresh();
        if (session.isLoggedIn()) {
            userClass = RealmController.with(this).getUser();
            user_id = userClass.getUser_id();
        }

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);

        tvServiceTitle = (TextView) findViewById(R.id.tvServiceTitle);

        tvEdit = (TextView) findViewById(R.id.tvEdit);

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen intent exists only once the services have loaded
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewServices);
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        Constant.flagMyServices = false;
        // The response handler clears and refills this same serviceList object before calling
        // notifyDataSetChanged, so the list must not be reassigned.
        userMyServicesAdapter = new UserMyServicesAdapter(UserMyServices.this, serviceList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                ServiceClass serviceClass = serviceList.get(position);

                id = serviceClass.getService_id();

                Bundle data = new Bundle();

                data.putString("categoryId", id);

                Log.e(TAG, "onItemClick: cid " + serviceClass.getService_id() + serviceClass.getService_name());

            }
        });

        // Three columns, scrolling vertically; item heights may differ per column.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.setAdapter(userMyServicesAdapter);
        recyclerView.setHasFixedSize(true);

        try {
            // A "userId" extra means another user's services are shown, so the edit button is
            // hidden and the title becomes the "userName" extra followed by "'s Services". Without
            // the extra it is the logged-in user's own list with the edit button visible.
            if (getIntent().hasExtra("userId")) {
                user_id = getIntent().getStringExtra("userId");
                tvEdit.setVisibility(View.GONE);
                tvServiceTitle.setText(getIntent().getStringExtra("userName")+"'s Services");
            }
            else {
               if (session.isLoggedIn()) {
                   user_id = userClass.getUser_id();
               }
               tvEdit.setVisibility(View.VISIBLE);
               tvServiceTitle.setText("My Services");
            }
        } catch (Exception e) {
            Log.e("Error:", e.getMessage());
            e.printStackTrace();
        }

        // First load; each refresh sends the same user_id again.
        getMyServices(user_id);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyServices(user_id);
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    private void goToScreen(Class clsname) {
        startActivity(new Intent(context, clsname));
        finish();
    }

    /**
     * The spinner is turned on here for the first load; during a swipe the layout is already
     * refreshing, so it is left as is.
     */
    private void getMyServices(final String user_id) {

        if (!refresh_layout.isRefreshing())
            refresh_layout.setRefreshing(true);

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getMyServices, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);

                // The spinner is stopped before parsing, so it also stops when the JSON below
                // throws.
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 for a missing "status", so only an explicit 1 counts as
                    // success and anything else shows the empty view.
                    if (jsonObject.optInt("status") == 1) {
                        // getJSONObject and getJSONArray throw if "result" or "user_service_array"
                        // is missing; the catch below then leaves the list and views as they were.
                        JSONArray serviceArray = jsonObject.getJSONObject("result").getJSONArray("user_service_array");

                          // The edit intent carries the whole raw response rather than the parsed
                          // list, and is only created on a successful status.
                          intent = new Intent(UserMyServices.this, EditMyServices.class);
                        intent.putExtra("service_response", response);

                        // Clearing first keeps a refresh from appending duplicates of the previous
                        // load.
                        serviceList.clear();

                        for (int i = 0; i < serviceArray.length(); i++) {

                            JSONObject subCatObject = serviceArray.getJSONObject(i);
                            ServiceClass serviceClass = new ServiceClass();
                            // optString yields an empty string for a missing key, so an entry with
                            // absent fields still becomes an item.
                            serviceClass.setService_id(subCatObject.optString("service_id"));
                            serviceClass.setService_name(subCatObject.optString("service_name"));
                            serviceClass.setHome_status(subCatObject.optString("home_status"));
                            serviceClass.setService_image(subCatObject.optString("service_image"));

                            serviceList.add(serviceClass);
                        }

                        // An empty array on a successful response shows the empty view; the
                        // adapter is only notified in the non-empty branch.
                        if (serviceList.size() <= 0) {
                            lin_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            lin_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            userMyServicesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        lin_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the spinner is stopped; the current list and
                // views stay unchanged.
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);

                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as a form field, matching the urlencoded Content-Type set in
                // getHeaders.
                params.put("user_id", user_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Base64 with NO_WRAP keeps the encoded credentials on one line, because a line
                // break inside a header value would split the header.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", auth);
                return params;
            }
        };
        // Zero retries means the POST is sent once, with the default timeout; the backoff
        // multiplier of 1.0 then has no effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
