/*
 * Lets the user pick an event type and a city, then asks the server for services near that city
 * and shows them in a two-column grid that opens UserCreatService on tap. onCreate wires the views
 * and requests location permission. It fills the event spinner from the shared Constant.eventsList
 * cache or fetches it through getEvents. Tapping the city label opens the Places autocomplete, and
 * onActivityResult stores the chosen place's id, name and coordinates in fields. The submit button
 * posts the selected event's id with those coordinates, and bindMyService turns the reply into
 * ServiceCreate items for the grid adapter.
 */
package com.nornero.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.adapter.ServiceListAdapter;
import com.nornero.customfonts.MySpinnerAdapter;
import com.nornero.fragment.FragmentViewAllCity;
import com.nornero.model.Event;
import com.nornero.model.ServiceCreate;
import com.nornero.model.UserClass;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.MyLocation;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog callbacks read the city chosen inside the dialog from Constant rather than from their
 * Bundle argument.
 */
public class Photogrphy_nerby extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {
    /**
     * Matched in onActivityResult to pick out the autocomplete result among returning activities.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private static final String TAG = "Photogrphy_nerby";

    private Spinner spnEventType;
    LinearLayout llSubmit;
    private Context context;
    ProgressDialog pDialog;
    private Session session;
    private Realm realm;

    /**
     * Spinner titles, kept in the same order as eventList so that one spinner position indexes
     * both lists.
     */
    ArrayList eventArray = new ArrayList<>();
    private MySpinnerAdapter eventAdapter;
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    private final String dialogTag = "dialog";
    private FullScreenDialogFragment dialogFragment;
    private final String categoryDialogTag = "categoryDialogTag";

    private PermissionUtils permissionUtils;
    private ArrayList<String> permissions = new ArrayList<>();
    private boolean isPermissionGranted;
    public TextView tvCity;
    public TextView tvLocation;

    /**
     * Event objects whose positions match the spinner entries; SerchUserLocService reads the event
     * id at the selected position.
     */
    private ArrayList<Event> eventList = new ArrayList<>();

    List<ServiceCreate> myServiceiList = new ArrayList<>();

    ServiceListAdapter serviceListAdapter;

    RecyclerView RecycleViewservice;

    private double userLatitude = 0.0, userLongitude = 0.0;

    private GoogleApiClient mGoogleApiClient;
    private static final int PLAY_SERVICES_REQUEST = 1000;
    private Location mLastLocation;
    private String gps_latitude;
    private String gps_longitude;
    private String lat;
    private String lon;

    boolean updateFlag = false;
    private String address;
    /**
     * latitude, longitude, placeId and placeName start empty and get values only in
     * saveLocationData, so a search before any city is picked posts empty coordinates.
     */
    public String user_id = "", mobileNo = "", email = "", eventType = "", budget = "", deadline = "", name = "", date = "", latitude = "", longitude = "", placeId = "", placeName = "", terms = "", Keyword = "";

    UserClass userClass;
    private String place_name;
    private String google_place_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photogrphy_nerby);
        context = this;
        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        spnEventType = (Spinner) findViewById(R.id.spnEventType);
        RecycleViewservice = (RecyclerView) findViewById(R.id.RecycleViewservice);
        llSubmit = (LinearLayout) findViewById(R.id.llSubmit);
        tvCity = (TextView) findViewById(R.id.tvCityUser);
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        session = new Session(context);
        // Asks for the location permissions with a rationale text under request code 1. The
        // outcome arrives through PermissionGranted, PartialPermissionGranted, PermissionDenied or
        // NeverAskAgain.
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);
        // After a recreation such as a rotation, the fragment manager restores the city dialog
        // under categoryDialogTag. This new activity instance is therefore registered again as its
        // confirm and discard listener.
        if (savedInstanceState != null) {
            // Get reference to the already created fragment
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(categoryDialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
        // placeName is still empty here, so the label starts blank until a city is chosen.
        tvCity.setText(placeName);
        // Events are cached in the static Constant.eventsList. A non-empty cache is bound at once;
        // otherwise getEvents fetches the list and binds it when the reply arrives.
        if (Constant.eventsList == null) {
            getEvents();
        } else if (Constant.eventsList != null) {
            if (Constant.eventsList.size() <= 0) {
                getEvents();
            } else {
                bindEvents();
            }
        }

        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.check_permission(permissions, "Need GPS permission for getting your location", 1);

        // The label opens the Places autocomplete picker, not the full-screen dialog built in
        // openCityFragment.
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCitySelection();
            }
         });

        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerchUserLocService();
            }
        });
    }

    private void openCityFragment() {
        // Hosts FragmentViewAllCity in a full-screen dialog with this activity as confirm and
        // discard listener. The tag matches the one onCreate looks up after recreation.
        Bundle fragmentArgs = new Bundle();
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCity.class, fragmentArgs)
                .build();

        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);
    }

    private void openCitySelection() {
        try {
            // Limits suggestions to cities in the country with code IN.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();

            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(1)
                            .setFilter(typeFilter)
                            .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 0 /* requestCode */).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode);
            Log.e(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns true only when Play services report SUCCESS. Otherwise it shows the resolution
        // dialog with PLAY_SERVICES_REQUEST when the user can resolve the error, or a long toast
        // when not, and returns false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_REQUEST).show();
            } else {
                Toast.makeText(context, "This device does not support google play services.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    private void getLocation() {
        // Does nothing until PermissionGranted has set the flag. A SecurityException from the
        // fused provider is caught and printed, leaving mLastLocation as it was.
        if (isPermissionGranted) {
            try {
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (mLastLocation != null) {
                Log.e(TAG, "getLocation: userLatitude: " + userLatitude);
                Log.e(TAG, "getLocation: userLongitude: " + userLongitude);
            }
        }

    }

    /**
     * Picking a city sets placeId, placeName, latitude and longitude. MyLocation derives the last
     * two from the string form of the place's LatLng, and SerchUserLocService posts them as
     * user_lat and user_long.
     */
    private void saveLocationData(Place place) {
        placeId = place.getId();
        placeName = String.valueOf(place.getName());
        latitude = MyLocation.getPlaceLat(String.valueOf(place.getLatLng()));
        longitude = MyLocation.getPlaceLong(String.valueOf(place.getLatLng()));
        tvCity.setText(placeName);
    }

    private void bindEvents() {
        // Appends each cached title to eventArray in cache order. eventList then refers to the
        // same list object as the cache, so a change through one shows in the other.
        for (int i = 0; i < Constant.eventsList.size(); i++)
            eventArray.add(Constant.eventsList.get(i).getEvent_title());
        eventList = Constant.eventsList;
        eventAdapter = new MySpinnerAdapter(context, android.R.layout.simple_spinner_item, eventArray);
        eventAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEventType.setAdapter(eventAdapter);
        eventAdapter.notifyDataSetChanged();
    }

    private void getEvents() {
        eventList.clear();
        // Both lists are emptied before the fetch so the reply does not append to an older set.
        // Each parsed event goes into the local list and the shared cache.
        Constant.eventsList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.getEvents,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, response);
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            int status = mainObject.optInt("status");
                            // Any other status, or a missing result or events key, leaves the
                            // spinner unbound; the JSONException is only printed.
                            if (status == 1) {
                                JSONObject resultObject = mainObject.getJSONObject("result");
                                JSONArray eventsArray = resultObject.getJSONArray("events");
                                for (int i = 0; i < eventsArray.length(); i++) {
                                    JSONObject object = eventsArray.getJSONObject(i);
                                    Event event = new Event();
                                    // service_id becomes the event id that SerchUserLocService
                                    // later sends as keyword, and service_name becomes the spinner
                                    // title. optString gives an empty string for a missing key.
                                    event.setEvent_id(object.optString("service_id"));
                                    event.setEvent_title(object.optString("service_name"));
                                    event.setEvent_img(object.optString("service_image"));
                                    eventList.add(event);
                                    Constant.eventsList.add(event);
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
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(Photogrphy_nerby.this, "Please try again...", Toast.LENGTH_SHORT).show();
            }
        }) {

            // With no getParams override this POST carries no form fields, only the Basic auth and
            // Content-Type headers.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                String credentialsString = "Basic "
                        + Base64.encodeToString(
                        Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", credentialsString);
                return headers;
            }
        };
        // Default Volley timeout and one retry. A multiplier of 1.0 keeps the timeout the same on
        // the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful autocomplete result is used. A cancelled picker leaves the previous
        // place, coordinates and label untouched.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            saveLocationData(place);
        }
    }

    @Override
    public void onConfirm(Bundle result) {
        // An empty selectedCityId shows the "Select City" prompt; otherwise the label shows
        // Constant.selectedCity. onDiscard below does the same, so both dialog outcomes end with
        // the same label.
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }
    }

    @Override
    public void onDiscard() {
        if (Constant.selectedCityId.equals("")) {
            tvCity.setText("Select City");
        } else {
            tvCity.setText(Constant.selectedCity);
        }

    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
        isPermissionGranted = true;
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.e("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.e("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {

    }

    private void SerchUserLocService() {
        // Cleared so results from an earlier search do not pile up; bindMyService builds a new
        // adapter from this list. The grid shows the cleared list when nothing is found.
        myServiceiList.clear();
        if (serviceListAdapter != null) serviceListAdapter.notifyDataSetChanged();
        // getSelectedItemPosition returns -1 when nothing is selected, for example before
        // bindEvents has run. The bounds check against eventList turns that into a toast instead
        // of an index error.
        if (spnEventType.getSelectedItemPosition() < 0 || spnEventType.getSelectedItemPosition() >= eventList.size()) {
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after validation and dismissed in both listeners, so each request that is
        // sent closes it.
        pDialog.show();
        // The check above returns early while the spinner is empty, so the position is valid here.
        eventType = eventList.get(spnEventType.getSelectedItemPosition()).getEvent_id();

        // Hides the soft keyboard from whichever view holds focus before searching. With no
        // focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.SerchUserLocService, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e(TAG, response);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    int status = mainObject.optInt("status");
                    // A status other than 1 leaves the grid showing the list cleared at the start
                    // of the search. A JSONException is printed after the dialog has already been
                    // dismissed.
                    if (status == 1) {
                        JSONObject resultObject = mainObject.getJSONObject("result");
                        JSONArray my_service_array = resultObject.getJSONArray("my_service_array");
                        bindMyService(my_service_array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Photogrphy_nerby.this, "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                // keyword carries the selected event id, not typed text. For example, choosing the
                // spinner entry at position 2 sends eventList.get(2).getEvent_id(). The
                // coordinates come from saveLocationData.
                map.put("keyword", eventType);
                map.put("user_lat", latitude);
                map.put("user_long", longitude);
                Log.e(TAG, "getParams: " + map.toString());
                map.toString();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The same Basic auth and form Content-Type headers as getEvents, built from
                // Constant.credentials on each request.
                Map<String, String> headers = new HashMap<String, String>();
                String credentialsString = "Basic "
                        + Base64.encodeToString(
                        Constant.credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", credentialsString);
                return headers;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void bindMyService(JSONArray my_service_array) {
        // Appends to myServiceiList, which SerchUserLocService has just cleared. optString turns
        // missing keys into empty strings, so a partial entry still becomes an item.
        for (int i = 0; i < my_service_array.length(); i++) {
            JSONObject jsonObject = my_service_array.optJSONObject(i);
            ServiceCreate serviceCreate = new ServiceCreate();
            serviceCreate.setId(jsonObject.optString("id"));
            serviceCreate.setUser_id(jsonObject.optString("user_id"));
            serviceCreate.setUsername(jsonObject.optString("user_name"));
            serviceCreate.setUserPRofile(jsonObject.optString("user_profile_pic_link"));
            serviceCreate.setService_id(jsonObject.optString("service_id"));
            serviceCreate.setTitle(jsonObject.optString("title"));
            serviceCreate.setImage1_url(jsonObject.optString("image1_url"));
            serviceCreate.setImage2_url(jsonObject.optString("image2_url"));
            serviceCreate.setImage3_url(jsonObject.optString("image3_url"));
            serviceCreate.setImage4_url(jsonObject.optString("image4_url"));
            serviceCreate.setThumb1_url(jsonObject.optString("thumb1_url"));
            serviceCreate.setThumb2_url(jsonObject.optString("thumb2_url"));
            serviceCreate.setThumb3_url(jsonObject.optString("thumb3_url"));
            serviceCreate.setThumb4_url(jsonObject.optString("thumb4_url"));
            serviceCreate.setManprice(jsonObject.optString("min_price"));
            serviceCreate.setMaxprice(jsonObject.optString("max_price"));
            serviceCreate.setTag(jsonObject.optString("tag_id"));
            serviceCreate.setGoogle_place_id(jsonObject.optString("google_place_id"));
            serviceCreate.setCity_name(jsonObject.optString("city_name"));
            serviceCreate.setService_lat(jsonObject.optString("service_lat"));
            serviceCreate.setService_long(jsonObject.optString("service_long"));
            serviceCreate.setDate_time_added(jsonObject.optString("date_time_added"));
            myServiceiList.add(serviceCreate);
        }

        //Adpter//
        serviceListAdapter = new ServiceListAdapter(myServiceiList, context, new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(final ServiceCreate item) {
                Intent intent = new Intent(context, UserCreatService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.d(TAG, "onItemClicked: ");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("serviceCreate", item);
                context.startActivity(intent);
            }
        });

        //Layout type of List//
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        // Two spans with orientation 1, which is vertical, so items flow down in two columns.
        RecycleViewservice.setLayoutManager(staggeredGridLayoutManager);
        // Keeps up to 20 off-screen item views before recycling them. setHasFixedSize tells
        // RecyclerView that adapter changes do not alter the view's own size.
        RecycleViewservice.setItemViewCacheSize(20);
        RecycleViewservice.setDrawingCacheEnabled(true);
        RecycleViewservice.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        RecycleViewservice.setAdapter(serviceListAdapter);
        RecycleViewservice.setHasFixedSize(true);

    }
}
