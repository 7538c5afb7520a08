/*
 * Shows a single-column list of photography service sample images and opens ServiceSampleProfile
 * when any entry is tapped. onCreate wires the back button and the RecyclerView in init, then
 * getAllData fills the list with fixed image entries and refreshes the adapter. init must run
 * first, because getAllData uses both recyclerView and adapter. getAllAssignment posts to the
 * assignments endpoint and stores the returned array in static Constant state.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.nornero.adapter.PhotographyServiceAdapter;
import com.nornero.model.RentingOrders;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListPhotographyServices extends AppCompatActivity {

    private static String TAG = "ListPhotographyServices:";
    private ImageView img_back;
    private RecyclerView recyclerView;
    private Context context;
    private PhotographyServiceAdapter adapter;
    /**
     * The list handed to the adapter; getAllData appends to it and getAllAssignment clears it.
     */
    private ArrayList<RentingOrders> list = new ArrayList<RentingOrders>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photography_services);
        context = this;
        init();
        getAllData();
    }

    private void init() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // Every tap opens ServiceSampleProfile; the chosen item is not passed on, so every entry
        // leads to the same screen.
        adapter = new PhotographyServiceAdapter(context, list, new PhotographyServiceAdapter.AdapterListener() {
            @Override
            public void onItemSelected(RentingOrders item) {
                goToScreen(ServiceSampleProfile.class);
            }
        });
        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, gives a
        // single vertical column.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // Keeps up to 20 off-screen item views ready; the 12 entries from getAllData fit within
        // that.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that content changes do not alter its own size, so adapter updates do
        // not force the view itself to be re-measured.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Sends one form-encoded POST with Basic auth. On status 1, the assignments array under result
     * replaces Constant.jsonArrayAssignments. A missing status reads as 0 through optInt and
     * counts as failure, and malformed JSON is only printed.
     */
    private void getAllAssignment() {
        list.clear();
        final StringRequest strReq = new StringRequest(Request.Method.POST, Constant.getAssignments, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "getAssignment: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int status = jObj.optInt("status");
                    String message = jObj.optString("message");
                    // The server message is toasted whatever the status.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        JSONObject object = jObj.getJSONObject("result");
                        Constant.jsonArrayAssignments = object.getJSONArray("assignments");
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The form body carries a single field, user_id.
                params.put("user_id", "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The credentials from Constant are Base64-encoded with NO_WRAP so the
                // Authorization header value stays on one line.
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }

        };
        // Default timeout, zero retries and backoff multiplier 1, so a timeout or failure reaches
        // the error listener after a single attempt.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1f));
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void goToScreen(Class myclass) {
        Intent intent = new Intent(context, myclass);
        startActivity(intent);
    }

    /**
     * Builds 12 entries that each carry only an image address, several of them repeated. It then
     * re-attaches the adapter and calls notifyDataSetChanged so the appended items are drawn.
     */
    private void getAllData() {
        RentingOrders ob0 = new RentingOrders();
        ob0.setImage("https://photographer-one.example/wp-content/uploads/ocean-theme-boy-first-birthday-party-020.jpg");
        list.add(ob0);
        RentingOrders ob = new RentingOrders();
        ob.setImage("http://photographer-two.example/wp-content/uploads/2017/09/pre-wedding-photography05.jpg");
        list.add(ob);
        RentingOrders ob1 = new RentingOrders();
        ob1.setImage("https://photographer-three.example/wp-content/uploads/2018/03/norfolk-pre-wedding-photography.jpg");
        list.add(ob1);
        RentingOrders ob2 = new RentingOrders();
        ob2.setImage("https://www.advertisingphotography.in/wp-content/uploads/2017/04/Voss-Water-Splash-Creative-Advertising-Photography.jpg");
        list.add(ob2);
        RentingOrders ob3 = new RentingOrders();
        ob3.setImage("http://photographer-two.example/wp-content/uploads/2017/09/pre-wedding-photography05.jpg");
        list.add(ob3);
        RentingOrders ob4 = new RentingOrders();
        ob4.setImage("https://photographer-one.example/wp-content/uploads/ocean-theme-boy-first-birthday-party-020.jpg");
        list.add(ob4);
        RentingOrders ob5 = new RentingOrders();
        ob5.setImage("https://static.wixstatic.com/media/6bb881_1c830fc5146840079eda9dea0c52a64c~mv2_d_4009_2673_s_4_2.jpg/v1/fill/w_1600,h_1066,al_c,q_90/file.jpg");
        list.add(ob5);
        RentingOrders ob6 = new RentingOrders();
        ob6.setImage("https://photographer-one.example/wp-content/uploads/ocean-theme-boy-first-birthday-party-020.jpg");
        list.add(ob6);
        RentingOrders ob7 = new RentingOrders();
        ob7.setImage("https://d1haew79obdw6u.cloudfront.net/media/photos/full/2014/10/18/329266_324725_1413593814778.jpg");
        list.add(ob7);
        RentingOrders ob8 = new RentingOrders();
        ob8.setImage("https://www.advertisingphotography.in/wp-content/uploads/2017/04/Voss-Water-Splash-Creative-Advertising-Photography.jpg");
        list.add(ob8);
        RentingOrders ob9 = new RentingOrders();
        ob9.setImage("http://photographer-two.example/wp-content/uploads/2017/09/pre-wedding-photography05.jpg");
        list.add(ob9);
        RentingOrders ob10 = new RentingOrders();
        ob10.setImage("https://photographer-one.example/wp-content/uploads/ocean-theme-boy-first-birthday-party-020.jpg");
        list.add(ob10);
        RentingOrders ob11 = new RentingOrders();
        ob11.setImage("https://static.wixstatic.com/media/6bb881_1c830fc5146840079eda9dea0c52a64c~mv2_d_4009_2673_s_4_2.jpg/v1/fill/w_1600,h_1066,al_c,q_90/file.jpg");
        list.add(ob11);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
