/*
 * Lists the signed-in user's friends in a two-column grid and opens a friend's profile on tap.
 * onCreate reads the stored user from Realm, takes its id, sets up the views and an adapter over
 * friendsList, then queues getMyFriends and read. getMyFriends posts the user id, rebuilds
 * friendsList from friendslist in the reply while leaving out the user's own entry, and switches
 * between the grid and the empty panel; pull-to-refresh repeats it. Both requests carry a Basic
 * authorization header and go through the shared Volley queue.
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
import com.nornero.adapter.UserMyFriendsAdapter;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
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

public class UserMyFriends extends AppCompatActivity {
    private static final String TAG = "UserMyServices :";
    /**
     * Shared with the adapter by reference; the item click handler indexes into it by adapter
     * position.
     */
    List<UserClass> friendsList = new ArrayList<>();
    Context context;
    /**
     * Holds the user id of the most recently tapped friend.
     */
    String id;
    TextView tvTitle, tvEdit;
    ImageView img_back;
    Intent intent;
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    private UserMyFriendsAdapter userMyFriendsAdapter;
    private LinearLayout lin_empty;
    private UserClass userClass;
    private String user_id;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_friends);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");
        context = getApplicationContext();

        RealmController.with(this).refresh();

        userClass = RealmController.with(this).getUser();
        // user_id has to be set before getMyFriends runs, because both the POST parameters and the
        // self-exclusion check read it.
        user_id = userClass.getUser_id();

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_empty = findViewById(R.id.lin_empty);
        tvEmpty = findViewById(R.id.tvEmpty);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("My Friends");
        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recyclerViewServices);
        refresh_layout = findViewById(R.id.refresh_layout);

        // position comes from the adapter and indexes friendsList directly, so it matches the list
        // only after the adapter has been notified of the current contents.
        userMyFriendsAdapter = new UserMyFriendsAdapter(UserMyFriends.this, friendsList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                UserClass resultsObj = friendsList.get(position);
                id = resultsObj.getUser_id();
                Bundle bns = new Bundle();
                bns.putString("userId", id);
                // Started from the activity itself, so no NEW_TASK flag is needed. The friend's id
                // travels as the userId extra.
                Intent intent = new Intent(UserMyFriends.this, OtherUserProfile.class);
                intent.putExtra("userId", resultsObj.getUser_id());
                startActivity(intent);

                Log.e(TAG, "onItemClick: userId " + resultsObj.getUser_id());
            }
        });
        // Two vertical columns whose cells can differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setAdapter(userMyFriendsAdapter);
        recyclerView.setHasFixedSize(true);

        // Both requests are queued now and answered asynchronously; read's reply is only logged.
        getMyFriends();
        read();


        // A pull reruns getMyFriends, whose handlers turn the spinner off again.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyFriends();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Opens the given activity from the application context and closes this screen.
     */
    private void goToScreen(Class activity) {

        Intent i = new Intent(context, activity);

        startActivity(i);
        finish();
    }


    /**
     * Posts user_id and replaces friendsList with the returned friends, excluding the signed-in
     * user. The spinner goes on before queuing and off first thing in either handler.
     */
    private void getMyFriends() {
        // Calls made from code need the spinner switched on here; during a pull it is already on.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getAllMyFriends,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);

                        // Turned off before parsing so a JSONException cannot leave it spinning.
                        if (refresh_layout.isRefreshing()) {
                            refresh_layout.setRefreshing(false);
                        }

                        try {
                            JSONObject jObj = new JSONObject(response);

                            // A missing or non-numeric status reads as 0 and shows the empty
                            // panel.
                            int status = jObj.optInt("status");
                            if (status == 1) {

                                JSONObject result = jObj.getJSONObject("result");

                                // Throws when result or friendslist is missing, which skips the
                                // clear below and keeps the previous friends.
                                JSONArray jArray = result.getJSONArray("friendslist");

                                friendsList.clear();

                                for (int i = 0; i < jArray.length(); i++) {

                                    JSONObject jObject = jArray.getJSONObject(i);

                                    UserClass resultObject = new UserClass();

                                    // link_id is stored as linkId, city_name as city and
                                    // approve_date as date_time_added.
                                    resultObject.setUser_id(jObject.optString("user_id"));
                                    resultObject.setLinkId(jObject.optString("link_id"));
                                    resultObject.setName(jObject.optString("name"));
                                    resultObject.setMobile_no(jObject.optString("mobile_no"));
                                    resultObject.setEmail_id(jObject.optString("email_id"));
                                    resultObject.setCity(jObject.optString("city_name"));
                                    resultObject.setUsername(jObject.optString("username"));
                                    resultObject.setDob(jObject.optString("dob"));
                                    resultObject.setProfile_pic_link(jObject.optString("profile_pic_link"));
                                    resultObject.setCover_pic_link(jObject.optString("cover_pic_link"));
                                    resultObject.setProfile_pic_link_thumb(jObject.optString("profile_pic_link_thumb"));
                                    resultObject.setCover_pic_link_thumb(jObject.optString("cover_pic_link_thumb"));
                                    resultObject.setDate_time_added(jObject.optString("approve_date"));


                                    // Entries whose user_id equals the signed-in user's are
                                    // dropped after parsing. For example, with user_id "5" and a
                                    // reply listing users "5" and "9", only "9" is added.
                                    if (!user_id.equals(jObject.optString("user_id"))) {
                                        friendsList.add(resultObject);
                                    }
                                }

                                // An empty result after filtering shows the empty message and
                                // hides the list.
                                if (friendsList.size() > 0) {
                                    lin_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    userMyFriendsAdapter.notifyDataSetChanged();
                                } else {
                                    lin_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    tvEmpty.setText("Sorry, currently no friends are available!");
                                }
                            } else {

                                // Any status other than 1 hides the grid and shows the message;
                                // friendsList keeps its old entries.
                                lin_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                tvEmpty.setText("Sorry, currently no friends are available!");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only stop the spinner and log, leaving the grid or empty panel as
                        // it was.
                        if (refresh_layout.isRefreshing()) {
                            refresh_layout.setRefreshing(false);
                        }
                        VolleyLog.e(TAG, "Error: " + error.getMessage());
                        Log.e(TAG, "Error: " + error.getMessage());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // the POST parameters:
                params.put("user_id", user_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // NO_WRAP keeps the Base64 text on one line so the header value stays whole.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // One attempt with no retry, using Volley's default timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Posts user_id to Constant.readMyFriends and logs the reply; the status it parses is not
     * used, and the spinner is left alone.
     */
    private void read() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.readMyFriends,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "Request :" + response);

                        // response
                        try {
                            JSONObject jObj = new JSONObject(response);
                            jObj.optInt("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e(TAG, "Error: " + error.getMessage());
                        Log.e(TAG, "Error: " + error.getMessage());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // the POST parameters:
                params.put("user_id", user_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }


}
