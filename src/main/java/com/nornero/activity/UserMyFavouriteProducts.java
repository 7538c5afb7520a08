/*
 * Shows the signed-in user's favourite products in a two-column grid backed by the shared list
 * field. onCreate first loads the stored user from Realm and sends the user to UserLogin when none
 * exists; otherwise it builds the views and adapter, then queues getMyFavouriteProducts and read.
 * getMyFavouriteProducts posts the user id and a location, rebuilds list from the reply and
 * switches between the grid and the empty panel; pull-to-refresh repeats that call. Both requests
 * carry the same Basic authorization header and go through the app-wide Volley queue.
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
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMyFavouriteProducts extends AppCompatActivity {
    private static final String TAG = "UserMyServices :";
    /**
     * Shared with the adapter by reference; the response handler clears and refills it in place,
     * and notifyDataSetChanged then makes the adapter show the new items.
     */
    List<ProductMainClass> list = new ArrayList<>();
    Context context;
    String id;
    TextView tvTitle, tvEdit;
    ImageView img_back;
    Intent intent;
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    private AllProductsListAdapter allProductsListAdapter;
    private LinearLayout lin_empty;
    private UserClass userClass;
    /**
     * Id of the stored user, set in onCreate before any request is queued and sent as the user_id
     * POST field by both requests.
     */
    private String user_id;
    TextView tvEmpty;

    private Session session;
    private String user_long;
    private String user_lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_my_friends);
        AppController.ReportAnylytics(getClass().getSimpleName(), "Screen", "View");
        // This is the application context, so intents started from it need FLAG_ACTIVITY_NEW_TASK,
        // as the item click handler adds.
        context = getApplicationContext();

        session = new Session(context);

        RealmController.with(this).refresh();

        userClass = RealmController.with(this).getUser();

        // With no stored user there is no id to send. The session is marked logged out, this
        // screen's name is recorded as the start screen, UserLogin is opened and onCreate returns
        // before any view lookup or request.
        if (userClass == null) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();

            session.isLoggedIn(false);
            session.setStartScreen("UserMyFavouriteProducts");
            startActivity(new Intent(this, UserLogin.class));
            finish();
            return;
        } else {
            user_id = userClass.getUser_id();
        }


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
        tvTitle.setText("My Favourite Products");
        tvEdit = findViewById(R.id.tvEdit);
        tvEdit.setVisibility(View.GONE);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recyclerViewServices);
        refresh_layout = findViewById(R.id.refresh_layout);

        allProductsListAdapter = new AllProductsListAdapter(UserMyFavouriteProducts.this, list, new AllProductsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ProductMainClass item) {
                Intent intent = new Intent(context, UserMyProductDescription.class);
                // NEW_TASK is required because context has no task of its own. CLEAR_TOP removes
                // any activities above an existing description screen in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The tapped product reaches the description screen under the key product_object.
                intent.putExtra("product_object", item);
                context.startActivity(intent);
            }
        });
        // Two vertical columns; each cell can have its own height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Keeps up to 20 off-screen item views ready before they are sent to the recycled pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setAdapter(allProductsListAdapter);
        // Declares that adapter changes never resize the RecyclerView itself. The empty state
        // toggles the list's visibility instead.
        recyclerView.setHasFixedSize(true);

        // Both requests are only queued here, and their replies may arrive in either order. read's
        // reply only logs, so it touches nothing that the list request uses.
        getMyFavouriteProducts();
        read();


        // A pull reruns the list request, and that request's success or error handler turns off
        // the spinner the gesture showed.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyFavouriteProducts();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Posts the user id and coordinates and replaces list with the returned products. The spinner
     * is turned on before queuing and off as the first step of both handlers, so it stops even
     * when parsing later fails.
     */
    private void getMyFavouriteProducts() {
        String finalUser_lat, finalUser_long;
        // Session coordinates are used only when both are present; if either is null, both come
        // from Constant.mumbaiLatitude and Constant.mumbaiLongitude, so the two values always come
        // from the same source. Each local is assigned once per branch, which keeps it effectively
        // final for capture by getParams.
        if (session.get_google_latitude() != null && session.get_google_longitude() != null) {
            finalUser_lat = session.get_google_latitude();
            finalUser_long = session.get_google_longitude();
        } else {
            finalUser_lat = Constant.mumbaiLatitude;
            finalUser_long = Constant.mumbaiLongitude;
        }

        // A call made from code does not show the spinner by itself, so it is switched on here.
        // During a pull it is already showing and stays as it is.
        if (!refresh_layout.isRefreshing()) {
            refresh_layout.setRefreshing(true);
        }

        if (!refresh_layout.isRefreshing())
            refresh_layout.setRefreshing(true);

        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.getMyFavouriteProducts,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);

                        // Stopped before parsing so a JSONException below cannot leave the spinner
                        // running.
                        if (refresh_layout.isRefreshing())
                            refresh_layout.setRefreshing(false);

                        // response
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // optInt returns 0 when status is missing or not a number, and that
                            // leads to the empty-panel branch.
                            int status = jObj.optInt("status");
                            if (status == 1) {
                                // getJSONObject and getJSONArray throw when result or productlist
                                // is missing. The catch below then leaves list and the visible
                                // panel unchanged.
                                JSONObject result = jObj.getJSONObject("result");
                                JSONArray jArray = result.getJSONArray("productlist");

                                // Cleared only once the array has been found, so a reply without
                                // productlist keeps the previous items.
                                list.clear();

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);

                                    ProductMainClass productMainClass = new ProductMainClass();

                                    // Every field is read with optString, so a missing key gives
                                    // an empty string instead of throwing.
                                    productMainClass.setProduct_id(jObject.optString("product_id"));
                                    productMainClass.setUser_id(jObject.optString("user_id"));
                                    productMainClass.setTitle(jObject.optString("title"));
                                    productMainClass.setProduct_category_id(jObject.optString("product_category_id"));
                                    productMainClass.setProduct_brand_id(jObject.optString("product_brand_id"));
                                    productMainClass.setModel_id(jObject.optString("model_id"));
                                    productMainClass.setYear(jObject.optString("year"));
                                    productMainClass.setImage1_url(jObject.optString("image1_url"));
                                    productMainClass.setImage2_url(jObject.optString("image2_url"));
                                    productMainClass.setImage3_url(jObject.optString("image3_url"));
                                    productMainClass.setImage4_url(jObject.optString("image4_url"));
                                    productMainClass.setThumb1_url(jObject.optString("thumb1_url"));
                                    productMainClass.setThumb2_url(jObject.optString("thumb2_url"));
                                    productMainClass.setThumb3_url(jObject.optString("thumb3_url"));
                                    productMainClass.setThumb4_url(jObject.optString("thumb4_url"));
                                    productMainClass.setDescription(jObject.optString("description"));
                                    productMainClass.setTerms_conditions_id(jObject.optString("terms_conditions_id"));
                                    productMainClass.setRent_price_1day(jObject.optString("rent_price_1day"));
                                    productMainClass.setRent_price_3days(jObject.optString("rent_price_3days"));
                                    productMainClass.setRent_price_5days(jObject.optString("rent_price_5days"));
                                    productMainClass.setRent_price_7days(jObject.optString("rent_price_7days"));
                                    productMainClass.setSalePrice(jObject.optString("salePrice"));
                                    productMainClass.setProduct_lat(jObject.optString("product_lat"));
                                    productMainClass.setProduct_long(jObject.optString("product_long"));
                                    productMainClass.setDate_time_aded(jObject.optString("date_time_aded"));
                                    productMainClass.setDate_time_modified(jObject.optString("date_time_modified"));
                                    productMainClass.setStatus(jObject.optString("status"));
                                    productMainClass.setProduct_distance(jObject.optString("product_distance"));
                                    productMainClass.setRent_price_1daytype(jObject.optString("rent_price_1daytype"));
                                    productMainClass.setView_count(jObject.optString("view_count"));
                                    productMainClass.setFeatured_status(jObject.optString("featured_status"));

                                    // Each array element becomes one grid item, in the server's
                                    // order.
                                    list.add(productMainClass);

                                }

                                // A later non-empty reply makes the list visible again after
                                // an empty one hid it.
                                if (list.size() > 0) {
                                    lin_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    allProductsListAdapter.notifyDataSetChanged();
                                } else {
                                    lin_empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    tvEmpty.setText("Sorry, currently no products are available!");
                                }

                            } else {
                                // Any status other than 1, including a missing one, shows the
                                // empty message and hides the grid. list itself keeps its previous
                                // items.
                                lin_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                tvEmpty.setText("Sorry, currently no products are available!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only stops the spinner and logs; the grid or
                        // empty panel stays as the last reply left it.
                        if (refresh_layout.isRefreshing())
                            refresh_layout.setRefreshing(false);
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
                params.put("user_long", finalUser_long);
                params.put("user_lat", finalUser_lat);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // NO_WRAP keeps the encoded credentials on one line, because a line break would
                // split the header value.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the same form encoding that Volley uses for the map from getParams.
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
     * Posts only user_id to Constant.readMyFriends and logs the reply. Nothing on screen depends
     * on the result, and neither handler touches the refresh spinner.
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
        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1,
        // which differs from the single-attempt policy of the list request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
        AppController.getInstance().addToRequestQueue(postRequest);
    }


}
