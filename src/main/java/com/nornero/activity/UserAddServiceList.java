/*
 * Lists the current user's service listings in a two-column grid. onCreate reads the user id from
 * Realm, builds the views and adapter, then calls getMyUserService. That method posts to
 * Constant.getAllUserService with only the auth headers and no body fields. The reply's
 * ServiceList is filtered on the device: entries whose user_id differs from the stored one are
 * skipped, and the rest become ServiceCreate rows. Tapping a row hands that ServiceCreate to
 * UserCreatService under the "serviceCreate" extra.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.adapter.ServiceListAdapter;
import com.nornero.model.ServiceCreate;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's own service listings: the listings of getAllUserService whose user_id is the stored
 * user's. Tapping one opens it in UserCreatService.
 */
public class UserAddServiceList extends AppCompatActivity {
    private static final String TAG = "UserAddServiceList";
    private Context context;
    /**
     * Stays "" without a stored user; entries then match only when their user_id is missing or
     * empty, since optString returns "" for a missing key.
     */
    private String user_id = "";
    private ImageView img_back;
    private TextView tvNoServices;
    private RecyclerView recyleviewMyService;
    private ServiceListAdapter serviceListAdapter;
    /**
     * Backing list owned by serviceListAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<ServiceCreate> serviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_add_service_list);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = getApplicationContext();
        UserClass user = RealmController.with(this).getUser();
        if (user != null) {
            user_id = user.getUser_id();
        }
        initializeViews();
        // Runs after initializeViews because the reply writes to serviceListAdapter and
        // tvNoServices.
        getMyUserService();
    }

    private void initializeViews() {
        img_back = findViewById(R.id.img_back);
        tvNoServices = findViewById(R.id.tvNoServices);
        recyleviewMyService = findViewById(R.id.recyleviewMyService);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceListAdapter = new ServiceListAdapter(serviceList, context, new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ServiceCreate item) {
                Intent intent = new Intent(context, UserCreatService.class);
                intent.putExtra("serviceCreate", item);
                startActivity(intent);
            }
        });
        // Two columns of items of varying height, scrolling vertically.
        recyleviewMyService.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyleviewMyService.setAdapter(serviceListAdapter);
    }

    private void getMyUserService() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.getAllUserService, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                // Cleared before parsing so a reload never duplicates entries.
                serviceList.clear();
                try {
                    // A reply without "result" or "ServiceList" throws here and jumps to the
                    // catch, leaving the list empty.
                    JSONArray serviceArray = new JSONObject(response).getJSONObject("result").getJSONArray("ServiceList");
                    for (int i = 0; i < serviceArray.length(); i++) {
                        JSONObject json = serviceArray.optJSONObject(i);
                        // Filtering happens here, not on the server: with user_id "12", an entry
                        // with user_id "15" is skipped and one with "12" is kept.
                        if (!json.optString("user_id").equals(user_id)) {
                            continue;
                        }
                        ServiceCreate serviceCreate = new ServiceCreate();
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
                        // Server keys and setters differ here: min_price fills Manprice, max_price
                        // fills Maxprice, tag_id fills the tag, and user_name fills the username.
                        serviceCreate.setManprice(json.optString("min_price"));
                        serviceCreate.setMaxprice(json.optString("max_price"));
                        serviceCreate.setTag(json.optString("tag_id"));
                        serviceCreate.setGoogle_place_id(json.optString("google_place_id"));
                        serviceCreate.setCity_name(json.optString("city_name"));
                        serviceCreate.setService_lat(json.optString("service_lat"));
                        serviceCreate.setService_long(json.optString("service_long"));
                        serviceCreate.setDate_time_added(json.optString("date_time_added"));
                        serviceList.add(serviceCreate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                serviceListAdapter.notifyDataSetChanged();
                // Set after notifying, so the empty message matches the final list, including the
                // empty list left by a parse error.
                tvNoServices.setVisibility(serviceList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                // On a network error the list and the empty message are left as they were.
                Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the
                // Authorization value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
