/*
 * Shows a server-fetched list of assignments above a three-tab pager of SubFragmentMyOrders pages.
 * onResume reuses the JSON array cached in Constant.jsonArrayAllAssignments, or calls
 * getAllAssignments when there is none. The POST response stores that array and calls
 * bindAssignment, which rebuilds the adapter's list. The list keeps entries whose status matches
 * Constant.discoverCategory and, once an item has been tapped, whose service id matches that item.
 * Sort, filter and tab choices live in shared static fields of Constant that the request and other
 * screens read, and onDestroy resets the filter values.
 */
package com.nornero.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nornero.R;
import com.nornero.adapter.AssignmentListAdapter;
import com.nornero.model.AssignmentData;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.subfragment.SubFragmentMyOrders;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.Session;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.michaelbel.bottomsheet.BottomSheet;
import org.michaelbel.bottomsheet.Utils;

/**
 * The activity screen itself; views are bound in initializeViews, and data loading starts from
 * onResume rather than onCreate.
 */
public class AssignmentDashboard extends BaseActivity {


    Context context;
    TextView tvNoProducts, tvProductListRadius, tvSize, tvTitle, tvApplied;
    ImageView img_back, img_filter, img_discover_sort;
    RecyclerView recyleviewMyProducts;
    AssignmentListAdapter assignmentListAdapter;
    SwipeRefreshLayout refresh_layout;
    Session session;
    LinearLayout llsort, llfilter;
    /**
     * The list object is handed to AssignmentListAdapter once, so bindAssignment must clear and
     * refill this same instance and then notify, not assign a new list.
     */
    ArrayList<AssignmentData> list = new ArrayList<>();
    private static final String TAG = "AssignmentDashboard:";
    private UserClass userClass;
    private String user_id = "";
    int araySize;

    ViewPager viewPager;
    Adapter adapter;
    /**
     * An empty value means no service filter. It is set when an item is tapped and nothing in this
     * class clears it, so every later bindAssignment and request is narrowed to that item's
     * service.
     */
    String Serviceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_dashboard);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = this;
        session = new Session(this);
        RealmController.with(this).refresh();
        userClass = RealmController.with(this).getUser();

        if (userClass != null)
            user_id = userClass.getUser_id();

        // The adapter must exist before initializeViews, which attaches it to the RecyclerView. A
        // tap opens AssignmentDetails with the assignment id and its creator id.
        assignmentListAdapter = new AssignmentListAdapter(context, list, new AssignmentListAdapter.AdapterListener() {
            @Override
            public void onItemSelected(AssignmentData assignmentData) {
                Intent intent = new Intent(context, AssignmentDetails.class);
                intent.putExtra("id", assignmentData.getId());
                intent.putExtra("userid", assignmentData.getAsmentcreatid());
                // Stored before the detail screen opens, so the onResume that runs on return binds
                // only assignments with this service id.
                Serviceid = assignmentData.getServiceId();
                startActivity(intent);
            }
        });
        initializeViews();
    }


    private void initializeViews() {
        recyleviewMyProducts = findViewById(R.id.recyleviewAllProducts);
        refresh_layout = findViewById(R.id.refresh_layout);
        img_back = findViewById(R.id.img_back);
        img_filter = findViewById(R.id.img_filter);
        img_discover_sort = findViewById(R.id.img_discover_sort);
        llfilter = findViewById(R.id.llfilter);
        llsort = findViewById(R.id.llsort);
        img_discover_sort.setVisibility(View.VISIBLE);
        img_filter.setVisibility(View.VISIBLE);

        tvNoProducts = findViewById(R.id.tvNoProducts);
        tvProductListRadius = findViewById(R.id.tvProductListRadius);
        tvSize = findViewById(R.id.tvSize);
        tvApplied = findViewById(R.id.tvAppliedStuts);


        // The sort and filter icons were made visible above and are hidden again here, so their
        // net state is GONE. Sorting and filtering are reached through llsort, llfilter and the
        // radius label.
        tvProductListRadius.setVisibility(View.VISIBLE);
        img_discover_sort.setVisibility(View.GONE);
        img_filter.setVisibility(View.GONE);


        viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The pager has no adapter yet. The tabs fill in once setupViewPager sets one in onResume.
        tabLayout.setupWithViewPager(viewPager);

        // A span count of 1 with vertical orientation gives a single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyleviewMyProducts.setLayoutManager(staggeredGridLayoutManager);
        recyleviewMyProducts.setItemViewCacheSize(20);
        recyleviewMyProducts.setDrawingCacheEnabled(true);
        recyleviewMyProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyleviewMyProducts.setAdapter(assignmentListAdapter);
        recyleviewMyProducts.setHasFixedSize(true);

        // Pull-to-refresh always refetches from the server, even when a cached array exists.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllAssignments();
            }
        });


        // Constant.sub_fragment is 1-based and ViewPager positions are 0-based, so a stored 2
        // selects index 1, "Delivered". setupViewPager applies the same value again after it sets
        // the adapter.
        viewPager.setCurrentItem(Constant.sub_fragment - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved back as 1-based so the same tab is reselected on the next resume or
                // rebuild.
                Constant.sub_fragment = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvProductListRadius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Constant.filter is set to 4 before FilterScreen opens. goToScreen finishes this
                // activity, and its onDestroy then runs clearFilters on the shared filter fields.
                Constant.filter = 4;
                goToScreen(FilterScreen.class);
            }
        });


        llsort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openSortingModal();
            }
        });

        llfilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.filter = 4;
                goToScreen(FilterScreen.class);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        img_filter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.filter = 4;
                goToScreen(FilterScreen.class);
            }
        });

        img_discover_sort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openSortingModal();
            }
        });


    }

    /**
     * Starts the target screen and finishes this one, so pressing back from the target does not
     * return to this instance.
     */
    private void goToScreen(Class classs) {
        Intent intent = new Intent(context, classs);
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds all three pages on every onResume. Each page is a SubFragmentMyOrders that differs
     * only by its category_id argument: Constant.camera_id for "Progress", Constant.lens_id for
     * "Delivered" and an empty string for "On Hold".
     */
    private void setupViewPager(ViewPager viewPager) {
        Fragment fragmentTwo = new SubFragmentMyOrders();
        Bundle args = new Bundle();
        args.putString("category_id", Constant.camera_id);
        fragmentTwo.setArguments(args);


        Fragment fragmentthree = new SubFragmentMyOrders();
        Bundle args1 = new Bundle();
        args1.putString("category_id", Constant.lens_id);
        fragmentthree.setArguments(args1);

        Fragment fragmentfour = new SubFragmentMyOrders();
        Bundle args2 = new Bundle();
        args2.putString("category_id", "");
        fragmentfour.setArguments(args2);
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(fragmentTwo, "Progress");
        adapter.addFragment(fragmentthree, "Delivered");
        adapter.addFragment(fragmentfour, "On Hold");
        viewPager.setAdapter(adapter);
        // Restores the saved tab now that the pages exist.
        viewPager.setCurrentItem(Constant.sub_fragment - 1);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. Every addFragment
     * call must come before the adapter is given to the pager, because getCount reads the fragment
     * list's size.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }


    /**
     * A null cache triggers a network load. Otherwise the list is rebuilt from the cached array
     * with no request. The pager is rebuilt in both cases, and super.onResume runs last.
     */
    @Override
    public void onResume() {
        if (Constant.jsonArrayAllAssignments == null) {
            getAllAssignments();
            Log.e(TAG, "onResume: if");

        } else {
            Log.e(TAG, "onResume: else" + Constant.jsonArrayAllAssignments.length());

            bindAssignment();
        }

        setupViewPager(viewPager);


        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, and BaseActivity.onDestroy then dismisses any progress
        // dialog still showing.
        clearFilters();
        super.onDestroy();
    }

    /**
     * Resets the shared filter state: price "0" to "15000", selectedMinInt 0 and selectedMaxInt
     * 150, radius "30" with selectedRadiusInt 3, and empty category, brand and model selections.
     * Constant.selectedSort is not reset here.
     */
    private void clearFilters() {
        Constant.selectedMinPrice = "0";
        Constant.selectedMaxPrice = "15000";
        Constant.selectedMinInt = 0;
        Constant.selectedMaxInt = 150;
        Constant.selectedRadius = "30";
        Constant.selectedRadiusInt = 3;
        Constant.selectedCategories = "";
        Constant.selectedBrands = "";
        Constant.selectedModels = "";
        Constant.selectedCategoryList.clear();
        Constant.selectedBrandList.clear();
        Constant.selectedModelList.clear();
    }

    /**
     * The five sort labels, in the row order whose click index openSortingModal maps to a sort
     * code.
     */
    private int[] items1 = {
            R.string.bottomItem1,
            R.string.bottomItem2,
            R.string.bottomItem3,
            R.string.bottomItem4,
            R.string.bottomItem5
    };

    /**
     * Opens a bottom sheet of sort options. Choosing one updates the sort code and reloads from
     * the server.
     */
    private void openSortingModal() {

        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        builder.setDarkTheme(false);
        builder.setWindowDimming(150);
        builder.setDividers(false);
        builder.setFullWidth(true);
        builder.setTitle("Sort By");
        builder.setCellHeight(Utils.dp(this, 48));
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Row index 0–4 maps to selectedSort "1"–"5"; for example, tapping the third row
                // gives which == 2 and sends "3". Any other index leaves the sort unchanged but
                // still reloads.
                if (which == 0) {
                    Constant.selectedSort = "1";
                } else if (which == 1) {
                    Constant.selectedSort = "2";
                } else if (which == 2) {
                    Constant.selectedSort = "3";
                } else if (which == 3) {
                    Constant.selectedSort = "4";
                } else if (which == 4) {
                    Constant.selectedSort = "5";
                }
                getAllAssignments();
            }
        });
        builder.show();
    }

    /**
     * POSTs location, price, sort, radius and service filters. A status 1 reply caches
     * service_array and binds it; any other reply hides the list.
     */
    private void getAllAssignments() {
        // Hidden while loading. It reappears only on a status 1 reply or when bindAssignment runs.
        tvProductListRadius.setVisibility(View.GONE);
        String user_lat = "", user_long = "";
        // If either stored coordinate is null, both fall back to Constant.mumbaiLatitude and
        // Constant.mumbaiLongitude. Non-null values, including empty strings, are sent as they
        // are.
        if (session.get_google_latitude() == null || session.get_google_longitude() == null) {
            user_lat = Constant.mumbaiLatitude;
            user_long = Constant.mumbaiLongitude;
        } else {
            user_lat = session.get_google_latitude();
            user_long = session.get_google_longitude();
        }

        final String finalUser_lat = user_lat;
        final String finalUser_long = user_long;
        // Also starts the spinner for loads that did not come from a pull, such as a sort choice
        // or onResume.
        if (!refresh_layout.isRefreshing())
            refresh_layout.setRefreshing(true);

        // Both the spinner and this dialog are cleared in the success and error listeners, before
        // any parsing, so a JSON error cannot leave them showing.
        showProgressDialog(context, "Please wait...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getAllAsiments2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);
                Log.e(TAG, "getAssignment: " + response);
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    // The server message is toasted on every parsed reply, and a second time when
                    // status is not 1.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        tvProductListRadius.setVisibility(View.VISIBLE);
                        tvProductListRadius.setText("Within " + Constant.selectedRadius + " kms");
                        // A missing "result" or "service_array" throws JSONException, which is
                        // caught below, so the earlier cached array is kept and the list is not
                        // rebound.
                        Constant.jsonArrayAllAssignments = jsonObject.getJSONObject("result").getJSONArray("service_array");
                        bindAssignment();

                    } else {

                        // Hides the whole list area. bindAssignment makes it visible again on the
                        // next successful bind.
                        refresh_layout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry policy below allows zero retries, so this runs after the first failed
                // attempt.
                hideProgressDialog();
                if (refresh_layout.isRefreshing())
                    refresh_layout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("place_latitude", finalUser_lat);
                Log.e(TAG, "getParams: " + finalUser_lat);
                params.put("place_longitude", finalUser_long);
                params.put("selectedMinPrice", Constant.selectedMinPrice);
                params.put("selectedMaxPrice", Constant.selectedMaxPrice);
                params.put("selectedSort", Constant.selectedSort);
                params.put("selectedSortdRadius", Constant.selectedRadius);
                // Empty until an item has been tapped, then that item's service id.
                params.put("serviceid", Serviceid);

                Log.e(TAG, "getParams: " + params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String auth = "Basic " + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Uses the default timeout with zero retries, so the POST is sent once and the backoff
        // multiplier has no effect.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Rebuilds the list from Constant.jsonArrayAllAssignments, which must be non-null. Both
     * callers call it only after the array has been checked or set.
     */
    private void bindAssignment() {

        list.clear();
        refresh_layout.setVisibility(View.VISIBLE);
        tvProductListRadius.setVisibility(View.VISIBLE);
        for (int i = 0; i < Constant.jsonArrayAllAssignments.length(); i++) {

            JSONObject jsonObject = Constant.jsonArrayAllAssignments.optJSONObject(i);
            AssignmentData assignmentData = new AssignmentData();

            assignmentData.setId(jsonObject.optString("id"));
            assignmentData.setUserId(jsonObject.optString("user_id"));
            assignmentData.setAsmentcreatid(jsonObject.optString("assigmentCreatdID"));
            assignmentData.setUserName(jsonObject.optString("user_name"));
            assignmentData.setUserprofile(jsonObject.optString("user_profile_pic_link"));
            assignmentData.setEmail(jsonObject.optString("email"));
            assignmentData.setMobileNo(jsonObject.optString("mobile_no"));
            assignmentData.setDate(jsonObject.optString("date"));
            assignmentData.setPlaceId(jsonObject.optString("place_id"));
            assignmentData.setLocation(jsonObject.optString("place_name"));
            assignmentData.setPlaceLatitude(jsonObject.optString("place_latitude"));
            assignmentData.setPlaceLongitude(jsonObject.optString("place_longitude"));
            assignmentData.setServiceName(jsonObject.optString("event_type"));
            assignmentData.setBudget(jsonObject.optString("budget"));
            assignmentData.setDeadlineDate(jsonObject.optString("deadline_date"));
            assignmentData.setStatus(jsonObject.optString("status"));
            assignmentData.setCreatedDate(jsonObject.optString("created_status"));
            assignmentData.setLable(jsonObject.optString("lable"));
            assignmentData.setUniqueNumber(jsonObject.optString("unique_number"));
            assignmentData.setModifiedDate(jsonObject.optString("modified_date"));
            assignmentData.setCreatedDate(jsonObject.optString("created_date"));
            assignmentData.setCreatedTime(jsonObject.optString("created_time"));
            assignmentData.setServiceId(jsonObject.optString("service_id"));
            assignmentData.setService_image(jsonObject.optString("service_image"));
            assignmentData.setAssignMentApplied(jsonObject.optString("count"));



            araySize=list.size();

            // Items are kept by status: discoverCategory 0 keeps status "0", 1 keeps status "1",
            // and any other value keeps nothing. With Serviceid "7" and discoverCategory 1, only
            // entries with service_id "7" and status "1" are added.
            if(Serviceid.equals("")){
                if(Constant.discoverCategory==0){
                    if(jsonObject.optString("status").equals("0")){
                        list.add(assignmentData);
                    }
                }else if(Constant.discoverCategory==1){
                    if(jsonObject.optString("status").equals("1")){
                        list.add(assignmentData);
                    }
                }

            }else {
                if(jsonObject.optString("service_id").equals(Serviceid)){
                    if(Constant.discoverCategory==0){
                        if(jsonObject.optString("status").equals("0")){
                            list.add(assignmentData);
                        }
                    }else if(Constant.discoverCategory==1){
                        if(jsonObject.optString("status").equals("1")){
                            list.add(assignmentData);
                        }
                    }
                }


            }


        }

        // Updated after the loop, so the count text always matches the finished list.
        tvSize.setText(list.size() + "  AssignMents  ");

        // Called once after the full rebuild, so the RecyclerView redraws the finished list.
        assignmentListAdapter.notifyDataSetChanged();
    }


}
