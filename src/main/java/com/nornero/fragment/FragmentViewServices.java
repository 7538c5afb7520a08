/*
 * Shows a full-screen dialog that lists services in a three-column grid, lets the user mark the
 * ones they offer, and posts that choice along with their profile fields. The service list and the
 * user's current services come from one POST and are cached in static Constant fields, so later
 * openings skip the network; serviceRequest turns the cached array into ServiceClass rows for the
 * adapter. Selection state is kept twice: as positions in the adapter's selectedPositions, and as
 * id and name pairs in Constant.selectedStrings. sendAllData joins the ids, and update_services
 * saves the server's profile reply into Realm before confirming the dialog.
 */
package com.nornero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;
import com.nornero.R;
import com.nornero.model.ServiceClass;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.CustomItemClickListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of a full-screen dialog; the controller passed to onDialogCreated is the one later used
 * to confirm with a result bundle.
 */
public class FragmentViewServices extends Fragment implements FullScreenDialogContent {
    private static final String TAG = "FragmentViewServices:";
    EditText etSearchHere;
    /**
     * The adapter holds this same list, so rows appended here appear after notifyDataSetChanged;
     * it is not cleared before serviceRequest appends rows.
     */
    List<ServiceClass> serviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SelectServiceAdapter service_adapter;
    private LinearLayout linearSearch;
    private LinearLayout llOk;
    private FullScreenDialogController dialogController;
    private Realm realm;
    private ProgressDialog pDialog;
    /**
     * Tells the update reply handler which case it is in: editing a Realm user already stored,
     * inside an open transaction, or building a new one that must be copied in.
     */
    private boolean updateFlag=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cat_brand_model, container, false);
        AppController.ReportAnylytics(this.getClass().getSimpleName(),"Screen","View");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecycleViewAllCategory);
        etSearchHere = (EditText) rootView.findViewById(R.id.etSearchHere);
        linearSearch = (LinearLayout) rootView.findViewById(R.id.linearSearch);
        llOk = (LinearLayout) rootView.findViewById(R.id.llOk);
        RealmController.with(this).refresh();
        // This Realm instance is the one whose transactions update_services opens and commits.
        realm = RealmController.with(this).getRealm();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        service_adapter = new SelectServiceAdapter(serviceList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping a service picks it for the screen that opened this dialog.
                ServiceClass serviceclass = serviceList.get(position);
                // The caller reads the pick from these static fields; dialogController is set in
                // onDialogCreated, which has to run before any tap reaches here.
                Constant.selectedServiceid = serviceclass.getService_id();
                Constant.selecteServiceName = serviceclass.getService_name();

                Bundle b = new Bundle();
                b.putString("result", "true");
                dialogController.confirm(b);

            }
        });

        etSearchHere.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the search key is handled: it hides the keyboard and reports the event as
                // consumed. Other actions return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(linearSearch.getWindowToken(), 0);

                    handled = true;
                }

                return handled;
            }
        });
        // The search field is hidden and the OK bar shown; OK sends the whole selection through
        // sendAllData.
        etSearchHere.setVisibility(View.GONE);
        llOk.setVisibility(View.VISIBLE);
        llOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAllData();
            }
        });
        // Three columns scrolling vertically; setHasFixedSize tells RecyclerView that content
        // changes do not resize the view itself.
        RecyclerView.LayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setAdapter(service_adapter);
        recyclerView.setHasFixedSize(true);

        // The static cache decides the path. With no cached array the list is fetched first, and
        // the fetch's reply calls serviceRequest. Otherwise rows are built at once.
        if (Constant.jsonArrayService ==null){
            getAllServices();
        }else {
            serviceRequest();
        }

        return rootView;
    }

    /**
     * Posts the user id with Basic auth and, on status 1, caches both arrays from result in
     * Constant before building rows. Any other status, malformed JSON or a network error only
     * closes the progress dialog and logs, leaving the grid empty.
     */
    private void getAllServices() {
        showProgressDialog("Please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getAllServices,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        hideProgressDialog();
                        try {
                            JSONObject obj2 = new JSONObject(response);
                            if (obj2.optInt("status") == 1) {
                                    JSONObject object = obj2.getJSONObject("result");
                                    // Both arrays are stored before serviceRequest runs, because
                                    // it walks jsonArrayMyServices as well as jsonArrayService.
                                    Constant.jsonArrayService = object.getJSONArray("service_list_array");
                                    Constant.jsonArrayMyServices = object.getJSONArray("my_services");
                                    serviceRequest();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", com.nornero.utils.Constant.user_id);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // NO_WRAP keeps the Base64 output on one line, so no line break lands inside the
                // header value.
                String auth = "Basic " +
                        Base64.encodeToString(com.nornero.utils.Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);

                return headers;
            }
        };


        // Default timeout, zero retries and backoff multiplier 1, so a failed POST is not sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Shown non-cancelable and indeterminate, so it stays up until hideProgressDialog runs from a
     * reply or error listener.
     */
    private void showProgressDialog(String msg) {
        pDialog.setMessage(msg);
        pDialog.setCancelable(false);
        pDialog.setIndeterminate(true);
        pDialog.show();

    }

    private void hideProgressDialog() {
        // Both listeners of each request call this, and the check skips the dismiss when the
        // dialog is not showing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Turns each cached service object into a ServiceClass and appends it, then refreshes
     * myoldservices from the cached my_services array. An object that throws JSONException, such
     * as one without service_image (read with getString, unlike the optString fields), is skipped
     * while the rest are still added.
     */
    private void serviceRequest() {

        if (Constant.jsonArrayService ==null){
            getAllServices();
        }else {
            JSONArray service_array = Constant.jsonArrayService ;
            for (int i = 0; i < service_array.length(); i++) {
                try {
                    JSONObject s = service_array.getJSONObject(i);
                    ServiceClass serviceClass = new ServiceClass();

                    serviceClass.setService_id(s.optString("service_id"));
                    serviceClass.setService_name(s.optString("service_name"));
                    serviceClass.setHome_status(s.optString("home_status"));
                    serviceClass.setService_image(s.getString("service_image"));
                    // selectedStrings is static, so selections made earlier in the session carry
                    // over to the new rows.
                    if (Constant.selectedStrings.contains(s.optString("service_id"))) {
                        serviceClass.setSelected(true);
                    }
                    if (Constant.addproduct) {
                        if (Constant.selectedStrings.equals(s.optString("service_id"))) {
                                serviceList.add(serviceClass);
                            }
                        }

                    serviceList.add(serviceClass);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // One notify after the loop redraws the whole grid.
            service_adapter.notifyDataSetChanged();

            // remember the services the user already offers
            Constant.myoldservices.clear();
            // Cleared first, so repeated calls do not stack duplicate ids. The adapter reads this
            // list while binding, which happens on a later layout pass after this method returns.
            for (int i = 0; i < Constant.jsonArrayMyServices.length(); i++) {
                try {
                    JSONObject myservices = Constant.jsonArrayMyServices.getJSONObject(i);
                    Constant.myoldservices.add(myservices.optString("service_id"));
                    Log.e(TAG, "serviceRequest: " + myservices.getString("service_id"));

                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {
        this.dialogController = dialogController;

    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialog) {
        Bundle bundle = new Bundle();
        bundle.putString("result", "true");
        dialog.confirm(bundle);
        return true; // return false if you don't want to close this Dialog
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialog) {
        dialog.discard();

        return true; // return false if you don't want to close this Dialog
    }

    /**
     * Posts the profile fields held in Constant plus the comma-joined service ids, and toasts the
     * message of any reply that parses. On status 1 the result fields are written to the stored
     * Realm user, or to a new one that is then copied in, and the dialog is confirmed with updated
     * set to true. Network errors only close the progress dialog.
     */
    private void update_services(final String selected_ids) {

        showProgressDialog("Loading..");

        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.createPhotographyProfile,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        hideProgressDialog();

                        try {

                            JSONObject obj = new JSONObject(response);

                            int status = obj.getInt("status");
                            String message = obj.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            if (status == 1) {

                                JSONObject res = obj.getJSONObject("result");

                                UserClass user = RealmController.with(getActivity()).getUser();
                                // A stored user is a managed object, so its setters must run
                                // inside the transaction opened here and committed below. A new
                                // UserClass is unmanaged, so it is filled first and then copied in
                                // within its own transaction.
                                if (user != null) {

                                    updateFlag = true;
                                    realm.beginTransaction();

                                } else {

                                    updateFlag = false;
                                    user = new UserClass();

                                }
                                user.setMyServicesCount(res.optInt("myservicesnotificationcount"));
                                user.setUserProfileStatus(res.optString("profile_status"));
                                user.setUserProfileType(res.optString("profile_type"));
                                user.setBusiness_title(res.optString("business_title"));
                                user.setBusiness_name(res.optString("business_name"));
                                user.setProfileCity(res.optString("city_id"));
                                // The city name comes from the value chosen in the app, not from
                                // the reply, which only carries city_id.
                                user.setProfileCityName(com.nornero.utils.Constant.selectedCity);
                                user.setProfileEmail(res.optString("email"));
                                user.setProfileMobile(res.optString("mobile"));

                                if (updateFlag) {

                                    realm.commitTransaction();

                                } else {

                                    realm.beginTransaction();
                                    realm.copyToRealm(user);
                                    realm.commitTransaction();
                                }


                                // The updated key tells the caller the profile was saved, unlike
                                // the result key sent by item taps and the toolbar confirm.
                                Bundle b = new Bundle();
                                b.putBoolean("updated", true);

                                dialogController.confirm(b);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Log.e(TAG, "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", com.nornero.utils.Constant.user_id);
                params.put("profileStatus", com.nornero.utils.Constant.profileType);
                params.put("businessName", com.nornero.utils.Constant.businessName);
                params.put("email", com.nornero.utils.Constant.email);
                params.put("mobile", com.nornero.utils.Constant.mobile);
                params.put("city", com.nornero.utils.Constant.city);
                params.put("services", selected_ids);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                String auth = "Basic " +
                        Base64.encodeToString(com.nornero.utils.Constant.credentials.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);

                return headers;
            }
        };


        // Zero retries, so the update is posted at most once per tap on OK.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Joins the ids in Constant.selectedStrings, which alternates ids and names, with commas and
     * posts the result. For example, ids 12, 15 and 20 become "12,15,20". An empty selection only shows a toast and sends
     * nothing. The joined value is also kept in Constant.selected_Service.
     */
    private void sendAllData() {
        // Reset first, so the joined string never carries ids from an earlier send.
        Constant.selected_Service = "";
        if (com.nornero.utils.Constant.selectedStrings.size() == 0) {
            Toast.makeText(getActivity(), "Please select at least one service.", Toast.LENGTH_SHORT).show();
        } else if (com.nornero.utils.Constant.selectedStrings.size() == 1) {
            // With a single entry there are no pairs to walk, so that value is sent as is.
            com.nornero.utils.Constant.selected_Service = com.nornero.utils.Constant.selected_Service + com.nornero.utils.Constant.selectedStrings.get(0);
            update_services(com.nornero.utils.Constant.selected_Service);

        } else {
            Constant.selected_Service = com.nornero.utils.Constant.selected_Service + com.nornero.utils.Constant.selectedStrings.get(0);

            // Stepping by 2 skips the names, because indexes 0, 2, 4 hold ids. For
            // ["12","A","15","B","20","C"] the result is "12", then "12,15", then "12,15,20".
            for (int i = 2; i < com.nornero.utils.Constant.selectedStrings.size(); i += 2) {
                com.nornero.utils.Constant.selected_Service = com.nornero.utils.Constant.selected_Service + "," + com.nornero.utils.Constant.selectedStrings.get(i);
            }


            update_services(com.nornero.utils.Constant.selected_Service);
            Log.e("  Constant.", com.nornero.utils.Constant.selected_Service);

        }



    }


    /**
     * Binds the service cells and keeps the selection both as adapter positions and as id and name
     * pairs in Constant.selectedStrings.
     */
    public class SelectServiceAdapter extends RecyclerView.Adapter {


        private List<ServiceClass> movieItems;
        CustomItemClickListener listener;
        /**
         * Adapter positions of selected cells; lookups cast the position to Integer, so indexOf
         * and contains compare values rather than treating the int as a list index.
         */
        public List<Integer> selectedPositions;

        public SelectServiceAdapter(List<ServiceClass> movieItems, CustomItemClickListener listener) {
            this.movieItems = movieItems;
            this.listener = listener;
            selectedPositions = new ArrayList<Integer>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridview_select_service, parent, false);
            // The click listener is set once per holder and reads the holder's position at tap
            // time, since a holder is reused for other rows.
            final MyViewHolder listHolder = new MyViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, listHolder.getPosition());
                }
            });
            return listHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder mainHolder = (MyViewHolder) holder;


            ServiceClass serviceClass = movieItems.get(position);
            Log.e(TAG, "onBindViewHolder: " + serviceClass.getService_name());

            // The id and name are kept on the holder, so the icon toggle adds or removes the exact
            // strings of the row it currently shows.
            mainHolder.str_id = serviceClass.getService_id();
            mainHolder.name = (serviceClass.getService_name());
            mainHolder.tv_name.setText(serviceClass.getService_name());

            Constant.service_id = serviceClass.getService_id();
            Log.e("sdss", serviceClass.getService_name());

            // preselect the services the user already offers
            for (int i = 0; i < com.nornero.utils.Constant.myoldservices.size(); i++) {
                if (com.nornero.utils.Constant.myoldservices.get(i).equals(serviceClass.getService_id())) {

                    // Only positions not already selected are added, so binding the same row again
                    // does not push a second id and name pair.
                    final int selectedIndex = service_adapter.selectedPositions.indexOf((Integer) position);
                    Log.e(TAG, "onBindViewHolder selectedIndex: " + selectedIndex);

                    if (selectedIndex == -1) {
                        mainHolder.img_select.setVisibility(View.VISIBLE);
                        service_adapter.selectedPositions.add((Integer) position);

                        com.nornero.utils.Constant.selectedStrings.add(mainHolder.str_id);
                        com.nornero.utils.Constant.selectedStrings.add(mainHolder.name);


                        Log.e(TAG, "onBindViewHolder: " + com.nornero.utils.Constant.selectedStrings);

                    }

                }

            }


            // Visibility is reset from selectedPositions on every bind, because a recycled holder
            // keeps the previous row's check mark.
            mainHolder.img_select.setVisibility(service_adapter.selectedPositions.contains(position) ? View.VISIBLE : View.GONE);

            // Tapping the icon toggles selection. Tapping elsewhere on the cell picks the service
            // through the listener set in onCreateViewHolder.
            mainHolder.imag_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // position is the one captured when this row was bound. Selecting appends the
                    // id, then the name; deselecting removes the first equal string of each from
                    // selectedStrings.
                    final int selectedIndex = service_adapter.selectedPositions.indexOf((Integer) position);

                    if (selectedIndex > -1) {
                        service_adapter.selectedPositions.remove(selectedIndex);

                        Constant.selectedStrings.remove(mainHolder.str_id);
                        Constant.selectedStrings.remove(mainHolder.name);

                    } else {
                        service_adapter.selectedPositions.add((Integer) position);

                        Constant.selectedStrings.add(mainHolder.str_id);
                        Constant.selectedStrings.add(mainHolder.name);


                        Log.e(TAG, "onClick: " + Constant.selectedStrings);

                    }

                    // The check mark is flipped from its current state rather than recomputed,
                    // matching the toggle above while the cell stays bound.
                    if (mainHolder.img_select.getVisibility() == View.VISIBLE) {
                        mainHolder.img_select.setVisibility(View.GONE);

                    } else {
                        mainHolder.img_select.setVisibility(View.VISIBLE);
                    }


                }
            });


            // The image URL is the admin base URL plus the stored path; the image is loaded at 300
            // by 300 and center-cropped, and a failed load shows the not-found picture.
            String imagUrl = Constant.AdminBaseURL + serviceClass.getService_image();
            Glide.with(getActivity()).
                    load(imagUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.loading_square_pic).fallback(R.drawable.not_found_sqaure_pic)
                    .error(R.drawable.not_found_sqaure_pic).override(300, 300).centerCrop())

                    .into(mainHolder.imag_icon);


        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            return (null != movieItems ? movieItems.size() : 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        /**
         * Holds the cell's views and the id and name of the row last bound to it.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public ImageView img_select;
            public ImageView imag_icon;
            public String str_id;
            public String name;

            public MyViewHolder(View view) {
                super(view);

                tv_name = (TextView) view.findViewById(R.id.TextViewName);
                img_select = (ImageView) view.findViewById(R.id.img_select);
                imag_icon = (ImageView) view.findViewById(R.id.ImageViewIcon);

            }
        }
    }


}
