/*
 * Collects a city and a profile type ("1" renter, "2" photographer) before the user reaches the
 * home screen. onCreate first fills both from the stored Realm user through bindProfile, then from
 * Session, so saved session values win. A city picked in the Places autocomplete screen arrives
 * through onActivityResult and saveLocationData. On submit the choices are checked and written to
 * Session, then either HomeScreen opens at once or createProfile posts them and writes the reply
 * into Realm. The selection fields are shared state that getParams reads when Volley builds the
 * request body.
 */
package com.nornero.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.nornero.R;
import com.nornero.fragment.FragmentViewAllCity;
import com.nornero.model.UserClass;
import com.nornero.realm.RealmController;
import com.nornero.utils.AppController;
import com.nornero.utils.Constant;
import com.nornero.utils.MyLocation;
import com.nornero.utils.PermissionUtils;
import com.nornero.utils.Session;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCreateProfile extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtils.PermissionResultCallback, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener {

    private static final String TAG = "UserCreateProfile";
    /**
     * Request code that onActivityResult checks to recognise the result of the Places autocomplete
     * screen; any other request code falls through both branches there.
     */
    private static final int REQUEST_CODE_AUTOCOMPLETE = 1;
    private Context context;
    private Realm realm;
    private TextView tvCity, tvSkip;
    private LinearLayout llSubmit;
    /**
     * Selection state written by bindProfile, the session prefill, saveLocationData and the radio
     * listener, and read by the submit check and getParams. An empty string means "not chosen
     * yet", which is what the submit validation tests for.
     */
    private String user_id, google_place_id = "", gps_latitude = "", gps_longitude = "",
            place_name = "", address = "", profileType = "";
    private Session session;
    private UserClass userClass;
    private RadioGroup rdoProfileType;
    private RadioButton rdoRenter, rdoPhotographer;
    private ArrayList<String> permissions = new ArrayList<>();
    private PermissionUtils permissionUtils;
    private ImageView imgViewBack;
    /**
     * Kept so onBackPressed can pass the back press to an open city dialog; categoryDialogTag is
     * used both to show that dialog and to find it again after recreation.
     */
    private FullScreenDialogFragment dialogFragment;
    private final String dialogTag = "dialog", categoryDialogTag = "categoryDialogTag";
    /**
     * updateFlag tells the response handler whether it edited an existing Realm user inside an
     * already open transaction or built a new object that still has to be copied in.
     */
    private boolean pwFlag = false, cpwFlag = false, updateFlag = false;
    private static final int LOCATION_REQUEST_CODE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_profile);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");
        context = this;
        session = new Session(this);
        realm = RealmController.with(this).getRealm();
        // Brings this Realm instance to its latest version so that getUser below sees writes
        // committed since the instance was opened.
        realm.refresh();

        initializeViews();

        //Get userClass
        userClass = RealmController.with(this).getUser();
        if (userClass != null) {
            user_id = userClass.getUser_id();
            Log.e(TAG, "onCreate: " + user_id);
            // Only a stored user whose profile status is "1" has its city and profile type loaded
            // into the form, and only then is Skip offered on this basis.
            if (userClass.getProfileStatus().equals("1")) {
                bindProfile(userClass);
                tvSkip.setVisibility(View.VISIBLE);
            } else {
                tvSkip.setVisibility(View.GONE);
            }
        }

        // Runs after the Realm check, so its Skip visibility overrides the one set above. With a
        // saved session status the city, coordinates and profile type are reloaded from Session,
        // replacing whatever bindProfile put into the fields.
        if (session.getProfileStatus() == null || session.getProfileStatus().isEmpty() || session.getProfileStatus().equals("")) {
            Log.e(TAG, "onCreate: if " + session.getProfileStatus());
            tvSkip.setVisibility(View.GONE);
        } else {
            tvSkip.setVisibility(View.VISIBLE);
            Log.e(TAG, "onCreate: else" + session.getProfileStatus());
            //set City
            tvCity.setText(session.get_google_place_name());
            place_name = session.get_google_place_name();
            google_place_id = session.get_google_place_id();
            gps_latitude = session.get_google_latitude();
            gps_longitude = session.get_google_longitude();
            profileType = session.getProfileType();

            // A stored profile type other than "1" or "2" leaves both buttons unchecked, but
            // profileType keeps that value and still passes the submit check.
            if (profileType.equals("1")) {
                rdoRenter.setChecked(true);
            } else if (profileType.equals("2")) {
                rdoPhotographer.setChecked(true);
            }
        }

        //Permissions
        permissionUtils = new PermissionUtils(this);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        String rationale = "Need SMS permission for auto read your OTP";
        // Asks for fine location under LOCATION_REQUEST_CODE. The result is forwarded to
        // permissionUtils in onRequestPermissionsResult, and the callbacks below only log it.
        permissionUtils.check_permission(permissions, rationale, LOCATION_REQUEST_CODE);

        // Re-attach the listeners to a dialog fragment restored after a configuration change
        if (savedInstanceState != null) {
            // After a configuration change the restored dialog has lost its listener references,
            // so they are set again on the instance found by tag.
            dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(categoryDialogTag);
            if (dialogFragment != null) {
                dialogFragment.setOnConfirmListener(this);
                dialogFragment.setOnDiscardListener(this);
            }
        }
        // Clears the shared static selection, so onConfirm and onDiscard show "Select City" until
        // another part of the app sets Constant.selectedCityId again.
        Constant.selectedCityId = "";
        Constant.selectedCity = "";
    }

    private void initializeViews() {
        imgViewBack = findViewById(R.id.imgViewBack);
        tvCity = findViewById(R.id.tvCity);

        tvSkip = findViewById(R.id.tvSkip);
        // Skip opens HomeScreen without finishing this activity and records HomeScreen as the
        // start screen.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeScreen.class);
                startActivity(intent);
                session.setStartScreen("HomeScreen");
                Log.e(TAG, "onClick: skip");
            }
        });

        llSubmit = findViewById(R.id.llSubmit);

        rdoProfileType = findViewById(R.id.rdoProfileType);
        rdoRenter = findViewById(R.id.rdoRenter);
        rdoPhotographer = findViewById(R.id.rdoPhotographer);
        // Maps whichever button is checked to profileType; if neither is checked, the last value
        // stays.
        rdoProfileType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rdoRenter.isChecked()) {
                    profileType = "1";
                    profileType = "1";
                }
                if (rdoPhotographer.isChecked()) {
                    profileType = "2";
                    profileType = "2";
                }
            }
        });

        imgViewBack.setOnClickListener(this);
        llSubmit.setOnClickListener(this);
        tvCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgViewBack:
                finish();
                break;
            case R.id.tvCity:
                openCitySelection();
                break;
            case R.id.llSubmit:
                // City is checked before profile type, so only one error shows at a time. Both
                // values must be non-empty before anything is saved.
                if (google_place_id == null || google_place_id.isEmpty() || google_place_id.equals("")) {
                    tvCity.setError("Select City");
                } else if (profileType.isEmpty() || profileType.equals("")) {
                    Toast.makeText(context, "Select Profile", Toast.LENGTH_SHORT).show();
                } else {
                    // Session is written before branching, so the next onCreate takes the session
                    // path and reloads these exact values even if the server call below fails.
                    session.set_google_place_id(google_place_id);
                    session.set_google_place_name(place_name);
                    session.set_google_latitude(gps_latitude);
                    session.set_google_longitude(gps_longitude);
                    session.setProfileStatus("1");
                    session.setProfileType(profileType);

                    // Without a stored Realm user there is no user_id to send, so only the session
                    // copy is kept and no request is made.
                    if (userClass == null) {
                        goToScreen(HomeScreen.class);
                        session.setStartScreen("HomeScreen");
                    } else {
                        createProfile();
                    }
                }
                break;
        }
    }

    /**
     * Copies the stored user's city and type into the views, fields and Session. The label prefers
     * cityName and falls back to city, but the session place name ends up as city because the
     * later write overrides it. For example, with cityName "X" and city "" the label shows "X"
     * while Session keeps "".
     */
    private void bindProfile(UserClass userClass) {
        if (userClass != null) {

            if (userClass.getCityName() != null && !userClass.getCityName().isEmpty() && !userClass.getCityName().equals("")) {
                tvCity.setText(userClass.getCityName());
                session.set_google_place_name(userClass.getCityName());
            } else {
                tvCity.setText(userClass.getCity());
                session.set_google_place_name(userClass.getCity());
            }

            //Set Profile Type
            if (userClass.getProfileType() != null && !userClass.getProfileType().isEmpty() && !userClass.getProfileType().equals("")) {
                if (userClass.getProfileType().equals("1")) {
                    rdoRenter.setSelected(true);
                    rdoRenter.setChecked(true);
                } else if (userClass.getProfileType().equals("2")) {
                    rdoPhotographer.setSelected(true);
                    rdoPhotographer.setChecked(true);
                } else {
                    rdoRenter.setChecked(false);
                    rdoPhotographer.setChecked(false);
                }
            }

            //Set Values
            google_place_id = userClass.getGoogle_place_id();
            place_name = userClass.getCity();
            gps_latitude = userClass.getGps_latitude();
            gps_longitude = userClass.getGps_longitude();
            profileType = userClass.getProfileType();

            // String.valueOf turns a null place id into the text "null" in Session, while
            // google_place_id keeps the raw null, which the submit check treats as no city.
            session.set_google_place_id(String.valueOf(userClass.getGoogle_place_id()));
            session.set_google_place_name(userClass.getCity());
            session.set_google_latitude(userClass.getGps_latitude());
            session.set_google_longitude(userClass.getGps_longitude());
        }
    }

    /**
     * Finishing this activity after starting the target means Back from the target does not return
     * to this form.
     */
    private void goToScreen(Class cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        finish();
    }

    private void openCitySelection() {
        try {
            // Limits suggestions to cities in the country with ISO code "IN" and opens the
            // full-screen picker; its result comes back through onActivityResult.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .setCountry("IN")
                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                    .build();
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(typeFilter)
                    .build(this);
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, e.getConnectionStatusCode(), 0)
                    .show();
        } catch (GooglePlayServicesNotAvailableException e) {
            String message = "Google Play Services is not available: " +
                    GoogleApiAvailability.getInstance().getErrorString(e.errorCode);

            Log.e(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK stores the chosen place. Any result other than OK or CANCELED, such as a picker
        // error, clears google_place_id so the submit asks for a city again. Cancel keeps the
        // earlier choice.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            saveLocationData(place);

        } else if (requestCode == REQUEST_CODE_AUTOCOMPLETE && resultCode != RESULT_CANCELED) {
            google_place_id = "";
        }
    }

    private void saveLocationData(Place place) {
        google_place_id = place.getId();

        // Coordinates are pulled from the string form of the LatLng by the MyLocation helpers;
        // Session receives the same values, computed a second time.
        gps_latitude = MyLocation.getPlaceLat(String.valueOf(place.getLatLng()));
        gps_longitude = MyLocation.getPlaceLong(String.valueOf(place.getLatLng()));
        place_name = String.valueOf(place.getName());
        address = String.valueOf(place.getAddress());

        Log.e(TAG, "saveLocationData: " + place_name);
        session.set_google_place_name(String.valueOf(place.getName()));
        session.set_google_place_id(String.valueOf(place.getId()));
        session.set_google_latitude(MyLocation.getPlaceLat(String.valueOf(place.getLatLng())));
        session.set_google_longitude(MyLocation.getPlaceLong(String.valueOf(place.getLatLng())));

        tvCity.setText(place_name);
    }

    /**
     * Posts the current selection with the push token and, on status 1, saves the returned user
     * into Realm and opens HomeScreen. The progress dialog is hidden in both listeners, so it
     * closes on success, failure and bad JSON alike.
     */
    private void createProfile() {
        showProgressDialog(context, "Authenticating...");
        //Get Refreshed Token
        String refreshedToken;
        // Falls back to an empty string so the refreshedToken parameter is never null when
        // getParams builds the map.
        if (FirebaseInstanceId.getInstance().getToken() != null) {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
        } else {
            refreshedToken = "";
        }
        final String finalRefreshedToken = refreshedToken;
        String url = Constant.createProfile;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The response carries the user's password, so it is not logged
                Log.e(TAG, "createProfile: response received");
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "status" is missing or not a number, so only an explicit
                    // 1 counts as success. The message is shown either way.
                    int status = jsonObject.optInt("status");
                    String message = jsonObject.optString("message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    if (status == 1) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // An existing user is a managed Realm object, so its setters must run
                        // inside a transaction, which is opened here and committed below. A new
                        // user is filled while unmanaged and then copied in its own transaction.
                        UserClass userClass = RealmController.with(UserCreateProfile.this).getUser();
                        if (userClass != null) {
                            updateFlag = true;
                            realm.beginTransaction();
                        } else {
                            updateFlag = false;
                            userClass = new UserClass();
                        }

                        userClass.setUser_id(result.optString("user_id"));
                        userClass.setUsername(result.optString("username"));
                        userClass.setName(result.optString("name"));
                        userClass.setEmail_id(result.optString("email"));
                        userClass.setPassword(result.optString("password"));
                        userClass.setMobile_no(result.optString("mobile"));
                        userClass.setAddress(result.optString("address"));
                        userClass.setCity(result.optString("city_name"));
                        userClass.setGoogle_place_id(result.optString("google_place_id"));
                        userClass.setGps_latitude(result.optString("gps_latitude"));
                        userClass.setGps_longitude(result.optString("gps_longitude"));
                        userClass.setProfile_pic_link(result.optString("profile_pic_link"));
                        userClass.setCover_pic_link(result.optString("cover_pic_link"));
                        userClass.setIs_mobile_verified(result.optString("is_mobile_verified"));
                        userClass.setIs_email_id_verified(result.optString("is_email_id_verified"));
                        userClass.setIs_location_verified(result.optString("is_location_verified"));
                        userClass.setIs_identity_verified(result.optString("is_identity_verified"));
                        userClass.setFirebase_status(result.optString("firebase_status"));
                        userClass.setCityId(result.optString("cityId"));
                        userClass.setCityName(result.optString("cityName"));
                        userClass.setProfileStatus(result.optString("profileStatus"));
                        userClass.setProfileStatus(result.optString("profileStatus"));
                        userClass.setProfileType(result.optString("profileType"));
                        userClass.setBusiness_name(result.optString("business_name"));

                        // Closes whichever transaction path was chosen above, so each branch
                        // commits exactly once.
                        if (updateFlag) {
                            realm.commitTransaction();
                        } else {
                            realm.beginTransaction();
                            realm.copyToRealm(userClass);
                            realm.commitTransaction();
                        }
                        // Navigation happens only after a successful save; any other status leaves
                        // the form open with just the server message.
                        goToScreen(HomeScreen.class);
                        session.setStartScreen("HomeScreen");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressDialog();
                Toast.makeText(getApplicationContext(), "Please try again...", Toast.LENGTH_SHORT).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, error.getMessage() + "," + error.toString());
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the values are the fields as they
                // stand then, not when createProfile was called.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("google_place_id", google_place_id);
                params.put("gps_latitude", gps_latitude);
                params.put("gps_longitude", gps_longitude);
                params.put("place_name", place_name);
                params.put("profileType", profileType);
                params.put("refreshedToken", finalRefreshedToken);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Basic authorization from Constant.credentials. NO_WRAP keeps the Base64 text on
                // one line, since a line break would split the header value.
                String auth = "Basic "
                        + Base64.encodeToString(Constant.credentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Zero retries: a single attempt is made, and any failure goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding the request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to PermissionUtils, which owns the request bookkeeping started in
        // onCreate.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code) {
        Log.e("PERMISSION", "GRANTED");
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
        Log.e("PERMISSION", "NEVER ASK AGAIN");
    }

    /**
     * Builds a full-screen city dialog around FragmentViewAllCity with an empty bundle and shows
     * it under categoryDialogTag, so onCreate can find it after recreation.
     */
    private void openCityFragment() {
        Bundle bundle = new Bundle();
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle("Select City")
                .setConfirmButton("")
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(FragmentViewAllCity.class, bundle)
                .build();

        dialogFragment.show(getSupportFragmentManager(), categoryDialogTag);
    }

    @Override
    public void onBackPressed() {
        // An open city dialog takes the back press first. Otherwise UserLogin becomes the start
        // screen and this activity finishes.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            session.setStartScreen("UserLogin");
            goToScreen(UserLogin.class);
        }
    }

    @Override
    public void onConfirm(Bundle result) {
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
}
