/*
 * Searches services by keyword and shows the matches in a two-column grid. Pressing the keyboard's
 * search action runs check_keywords, which validates the text and hands it to searchProduct.
 * searchProduct posts the keyword to the server through the app-wide Volley queue, and a status-1
 * reply goes to bindMyProducts. bindMyProducts turns each JSON object into a ServiceCreate,
 * appends it to myServiceiList and attaches a fresh adapter. myServiceiList is the one list shared
 * by all three steps and is emptied before each request, and tapping a result opens
 * UserCreatService with the chosen item.
 */
package com.nornero.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class SerchUserService extends AppCompatActivity {

    /**
     * Log tag shared by the response and error listeners.
     */
    private static final String TAG = "SerchUserService :";

    Context context;

    EditText et_search;

    ImageView img_back,img_back2,img_filter,img_discover_search;

    Session session;

    ProgressDialog pDialog;

    Toolbar toolbar,toolbar2;

    RecyclerView recycleViewSearch;

    /**
     * Holds the results of the latest search only: searchProduct clears it, bindMyProducts refills
     * it, and every adapter built here is given this same list instance.
     */
    List<ServiceCreate> myServiceiList = new ArrayList<>();

    /**
     * Null until the first non-empty result, then replaced by a new adapter on each one;
     * searchProduct checks it for null before notifying.
     */
    ServiceListAdapter serviceListAdapterl;

    /**
     * Last validated query text, set by check_keywords.
     */
    String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch_user_service);

        context=this;

        // Reports a screen view under this activity's class name.
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");

        Log.e("IN SEARCH","IN SEARCH");

        session = new Session(getApplicationContext());

        initView();
    }

    private void initView() {

        et_search   = (EditText) findViewById(R.id.et_search);

        toolbar     = (Toolbar) findViewById(R.id.toolbar);

        toolbar2     = (Toolbar) findViewById(R.id.toolbar2);

        img_back    = (ImageView) findViewById(R.id.img_back_search);

        img_back2    = (ImageView) findViewById(R.id.img_back);

        recycleViewSearch = (RecyclerView) findViewById(R.id.RecycleViewSearch);

        img_filter = (ImageView) findViewById(R.id.img_filter);

        img_discover_search = (ImageView) findViewById(R.id.img_discover_search);

        myServiceiList.clear();

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a query; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    check_keywords();
                }
                return false;
            }

        });

        // One dialog instance is reused: shown when a request starts and dismissed in both the
        // response and the error listener.
        pDialog = new ProgressDialog(this);

        pDialog.setMessage("Please wait...");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });


        // Both back buttons close the screen the same way.
        img_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });


    }

    /**
     * Checks the trimmed text before any request; empty input or a single character only sets an
     * error on the field. For example, " a " trims to "a" of length 1 and shows the minimum-length
     * error, while "ab" passes and is searched.
     */
    private void check_keywords() {

        keywords = et_search.getText().toString().trim();
        if (keywords.isEmpty()) {

            et_search.setError("Please enter something");

        } else if (keywords.length()<2) {

            et_search.setError("Minimum 2 letters require");

        } else {

            searchProduct(keywords);
        }

    }

    /**
     * Sends one search request, hiding the soft keyboard first so it does not cover the progress
     * dialog and results.
     */
    private void searchProduct(final String keywords) {
        View view = SerchUserService.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) SerchUserService.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Cleared before the request so a new search never adds to the previous one's entries;
        // the grid shows the cleared list when nothing is found.
        myServiceiList.clear();
        // The previous adapter still wraps this same list, so notifying it shows the emptied grid
        // at once; before any result there is no adapter to notify.
        if (serviceListAdapterl != null) serviceListAdapterl.notifyDataSetChanged();
        pDialog.show();
        StringRequest movieReq = new StringRequest(Request.Method.POST, Constant.SerchUserService,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        Log.e(TAG, response);


                        try {
                            // The toolbars switch as soon as any reply arrives, before parsing, so
                            // the second toolbar shows even when the status is not 1 or the JSON
                            // is malformed.
                            toolbar.setVisibility(View.GONE);
                            toolbar2.setVisibility(View.VISIBLE);

                            JSONObject jsonObj = new JSONObject(response);

                            // optInt gives 0 for a missing or non-numeric status, so such replies
                            // bind nothing; a status-1 reply lacking result or my_user_array
                            // throws and is only printed.
                            if (jsonObj.optInt("status") == 1) {
                                JSONArray jsonArray = jsonObj.getJSONObject("result").getJSONArray("my_user_array");
                                bindMyProducts(jsonArray);
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays cleared and the toolbars are not
                // switched.
                pDialog.dismiss();

                Toast.makeText(SerchUserService.this, "Please try again...", Toast.LENGTH_SHORT).show();

                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("keyword", keywords);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // NO_WRAP keeps the Base64 output on one line, since a line break is not allowed
                // inside a header value.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);

                return headers;
            }
        };

        // Volley's default initial timeout, one retry, backoff multiplier 1.0. A failed POST can be
        // sent a second time.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,1,1.0f));

        // Queued on the app-wide Volley queue; Volley delivers both listeners on the main thread,
        // where they touch views.
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    /**
     * Appends one ServiceCreate per array element, reading every field with optString, so a
     * missing key becomes an empty string rather than an exception. It relies on searchProduct
     * having cleared the list first; without that clear, entries would add to the previous
     * search's.
     */
    private void bindMyProducts(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ServiceCreate model = new ServiceCreate();

            model.setId(jsonObject.optString("id"));

            model.setUser_id(jsonObject.optString("user_id"));
            model.setUsername(jsonObject.optString("user_name"));
            model.setUserPRofile(jsonObject.optString("user_profile_pic_link"));

            model.setService_id(jsonObject.optString("service_id"));


            model.setTitle(jsonObject.optString("title"));


            model.setImage1_url(jsonObject.optString("image1_url"));
            model.setImage2_url(jsonObject.optString("image2_url"));
            model.setImage3_url(jsonObject.optString("image3_url"));
            model.setImage4_url(jsonObject.optString("image4_url"));



            model.setThumb1_url(jsonObject.optString("thumb1_url"));
            model.setThumb2_url(jsonObject.optString("thumb2_url"));
            model.setThumb3_url(jsonObject.optString("thumb3_url"));
            model.setThumb4_url(jsonObject.optString("thumb4_url"));

            model.setManprice(jsonObject.optString("min_price"));
            model.setMaxprice(jsonObject.optString("max_price"));

            model.setTag(jsonObject.optString("tag_id"));

            model.setGoogle_place_id(jsonObject.optString("google_place_id"));

            model.setCity_name(jsonObject.optString("city_name"));

            model.setService_lat(jsonObject.optString("service_lat"));

            model.setService_long(jsonObject.optString("service_long"));

            model.setDate_time_added(jsonObject.optString("date_time_added"));

            myServiceiList.add(model);
            // Made visible again for each item, undoing a GONE left by an earlier empty search.
            recycleViewSearch.setVisibility(View.VISIBLE);

        }

        // A status-1 reply with an empty array ends here, and the grid is hidden rather than
        // showing an empty adapter.
        if(myServiceiList.size()==0){

            recycleViewSearch.setVisibility(View.GONE);
        }

        else
        {
            // A new adapter is built for each non-empty result and replaces whichever was attached
            // before.
            serviceListAdapterl = new ServiceListAdapter(myServiceiList, context, new ServiceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(ServiceCreate data) {

                    Intent intent = new Intent(context, UserCreatService.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP reuses an existing UserCreatService in the task by finishing the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The clicked model is passed whole under the key serviceCreate, so the opened
                    // screen receives every field parsed above.
                    intent.putExtra("serviceCreate",data);

                    context.startActivity(intent);

                }
            });

            Constant.flagOther=true;

            // Span count 2 and orientation 1, which is StaggeredGridLayoutManager.VERTICAL, give
            // two columns that scroll vertically.
            StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, 1);

            recycleViewSearch.setLayoutManager(mStaggeredLayoutManager);
            // Keeps up to 20 off-screen item views ready for reuse without rebinding.
            recycleViewSearch.setItemViewCacheSize(20);
            recycleViewSearch.setDrawingCacheEnabled(true);
            recycleViewSearch.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            recycleViewSearch.setAdapter(serviceListAdapterl);
            // Declares that adapter changes do not change the RecyclerView's own size, so it can
            // skip remeasuring itself on updates.
            recycleViewSearch.setHasFixedSize(true);


        }
    }

}
